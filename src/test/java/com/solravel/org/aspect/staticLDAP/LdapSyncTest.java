package com.solravel.org.aspect.staticLDAP;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.opensymphony.xwork2.ActionContext;
import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.services.GroupService;
import com.solravel.org.services.RoleService;
import com.solravel.org.services.UserInfoService;
import com.solravel.org.util.AuditUnit;
import com.solravel.org.util.DBConnection;
import com.solravel.org.util.Md5;
import com.solravel.org.web.action.common.CommonAction;
import com.solravel.org.web.action.common.LoginAction;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.RoleInfo;
import com.solravel.security.model.UserInfo;
import com.solravel.security.model.UserRoleInfo;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;

import org.hibernate.SessionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.orm.hibernate5.SessionHolder;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * The directory after the full load (SyncOrgWebToLdap.main), the queue replayed by CommonAction.syncLdap,
 * and LoginAction.loginForTAM, against an in-memory LDAP server holding ldap/base.ldif.
 */
public class LdapSyncTest {

	private static final String USERS = ",dc=user,dc=calt,dc=casc";
	private static final String SEC = ",cn=Users,secAuthority=Default";

	private static InMemoryDirectoryServer server;

	@BeforeClass
	public static void startLdapAndLoad() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=calt,dc=casc", "secAuthority=Default");
		config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
		config.setSchema(null);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		server = new InMemoryDirectoryServer(config);
		server.importFromLDIF(true, "ldap/base.ldif");
		server.startListening();
		System.setProperty("calt.casc.ldap.port", server.getListenPort() + "");
		SyncOrgWebToLdap.main(new String[0]);
	}

	@AfterClass
	public static void stopLdap() {
		server.shutDown(true);
	}

	@Test
	public void fullLoadWritesRootsAndSeededData() throws Exception {
		for (String root : new String[] { "dc=hq", "dc=user", "dc=group", "dc=role" }) {
			assertNotNull(root, server.getEntry(root + ",dc=calt,dc=casc"));
		}
		for (String userId : new String[] { "1", "2", "3" }) {
			assertNotNull(userId, server.getEntry("uid=" + userId + USERS));
		}
		assertEquals("zhangsan@portal", server.getEntry("uid=1" + USERS).getAttributeValue("mail"));
		assertEquals("uid=1" + USERS, server.getEntry("principalName=zhangsan@portal" + SEC).getAttributeValue("secDN"));
		assertEquals("uid=2" + USERS, server.getEntry("principalName=lisi@portal" + SEC).getAttributeValue("secDN"));
		// zhangsan (miji 2) is in group 3 and role 1 at level 2 only
		assertArrayEquals(new String[] { "uid=wpsadmin,cn=apps,dc=hq,dc=calt,DC=CASC", "uid=1" + USERS },
				server.getEntry("cn=3_2,dc=group,dc=calt,dc=casc").getAttributeValues("uniqueMember"));
		assertEquals(1, server.getEntry("cn=3_1,dc=group,dc=calt,dc=casc").getAttributeValues("uniqueMember").length);
		assertEquals(2, server.getEntry("cn=1_2,dc=role,dc=calt,dc=casc").getAttributeValues("uniqueMember").length);
	}

	@Test
	public void syncLdapReplaysTheQueue() throws Exception {
		OrgServiceFacade facade = OrgServiceFacade.getInstance();
		UserInfoService userService = facade.getUserService();
		GroupService groupService = facade.getGroupService();
		RoleService roleService = facade.getRoleService();

		UserInfo user = new UserInfo();
		user.setLoginName("syncuser");
		user.setName("同步");
		user.setEmail("syncuser@portal");
		user.setMiji("2");
		userService.saveOrUpdateUserInfo(user);
		GroupInfo group = new GroupInfo();
		group.setName("同步组");
		group.setMiji("3");
		group.setParent(groupService.getGroupInfo(1L));
		groupService.saveOrUpdateGroupInfo(group);
		groupService.addUserToGroup(user.getId() + "", group.getId() + "");
		RoleInfo role = new RoleInfo();
		role.setName("同步角色");
		role.setDomainInfo(facade.getDomainService().loadDomainInfo(1L));
		roleService.saveOrUpdateRoleInfo(role);
		UserRoleInfo userRole = new UserRoleInfo();
		userRole.setUserInfo(user);
		userRole.setRoleInfo(role);
		roleService.saveOrUpdateUserRoleInfo(userRole);
		UserInfo wangwu = userService.queryUserByLoginName("wangwu");
		wangwu.setEmail("wangwu2@portal");
		userService.saveOrUpdateUserInfo(wangwu);

		assertEquals("syncLdap ok", syncLdap());
		String userDn = "uid=" + user.getId() + USERS;
		assertEquals(userDn, server.getEntry("principalName=syncuser@portal" + SEC).getAttributeValue("secDN"));
		assertEquals("同步", server.getEntry(userDn).getAttributeValue("displayName"));
		assertEquals(userDn, server.getEntry("cn=" + group.getId() + "_2,dc=group,dc=calt,dc=casc").getAttributeValues("uniqueMember")[1]);
		assertEquals(userDn, server.getEntry("cn=" + role.getId() + "_2,dc=role,dc=calt,dc=casc").getAttributeValues("uniqueMember")[1]);
		// an email change moves the sec entry
		assertNotNull(server.getEntry("principalName=wangwu2@portal" + SEC));
		assertNull(server.getEntry("principalName=wangwu@portal" + SEC));
		assertEquals(0, DBConnection.getResultList(facade.getDataSource(), "select * from PORTAL_LDAP_STATUS").size());

		roleService.removeUsersByRoleId(role.getId(), user.getId() + "");
		roleService.delRoleInfo(role);
		groupService.delGroupInfo(group);
		userService.delUserInfo(user);
		assertEquals("syncLdap ok", syncLdap());
		assertNull(server.getEntry(userDn));
		assertNull(server.getEntry("principalName=syncuser@portal" + SEC));
		assertNull(server.getEntry("cn=" + group.getId() + "_0,dc=group,dc=calt,dc=casc"));
		assertNull(server.getEntry("cn=" + role.getId() + "_2,dc=role,dc=calt,dc=casc"));
		// the rows of the deleted role, group and user are done with
		assertEquals(0, DBConnection.getResultList(facade.getDataSource(), "select * from PORTAL_LDAP_STATUS").size());
	}

	@Test
	public void aMemberWithoutSecretLevelCountsAsLevelTwo() throws Exception {
		DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(), "update T_ANCS_SYSTEM_USERINFO set MIJI=null where ID=2");
		new SyncOrgWebToLdap().updateLDAPGroup("2", "group");
		assertEquals("uid=2" + USERS, server.getEntry("cn=2_2,dc=group,dc=calt,dc=casc").getAttributeValues("uniqueMember")[1]);
		assertEquals(1, server.getEntry("cn=2_1,dc=group,dc=calt,dc=casc").getAttributeValues("uniqueMember").length);
	}

	@Test(timeout = 60000)
	public void aFailedSyncKeepsItsRowAndGivesTheConnectionBack() throws Exception {
		OrgServiceFacade facade = OrgServiceFacade.getInstance();
		DBConnection.execSql(facade.getDataSource(), "delete from PORTAL_LDAP_STATUS");
		UserInfo wangwu = facade.getUserService().queryUserByLoginName("wangwu");
		wangwu.setName("王五改");
		facade.getUserService().saveOrUpdateUserInfo(wangwu);
		String password = LdapUtilBase.PASSWORD;
		LdapUtilBase.PASSWORD = "wrong";
		try {
			// more failed binds than the pool has connections
			for (int i = 0; i <= LdapUtilBase.MAX_CONN_SIZE; i++) {
				syncLdap();
			}
		} finally {
			LdapUtilBase.PASSWORD = password;
		}
		assertEquals(1, DBConnection.getResultList(facade.getDataSource(), "select * from PORTAL_LDAP_STATUS").size());
		assertEquals("syncLdap ok", syncLdap());
		assertEquals(0, DBConnection.getResultList(facade.getDataSource(), "select * from PORTAL_LDAP_STATUS").size());
		assertEquals("王五改", server.getEntry("uid=" + wangwu.getId() + USERS).getAttributeValue("displayName"));
	}

	@Test
	public void loginForTAMNeedsTheUserInLdap() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		assertEquals("main", loginForTAM("zhangsan", "1", response).loginForTAM());
		assertEquals("zhangsan", response.getHeader("am-eai-user-id"));
		response = new MockHttpServletResponse();
		assertEquals("main", loginForTAM("portaladmin", "portaladmin", response).loginForTAM());
		assertEquals("portaladmin", response.getHeader("am-eai-user-id"));
		LoginAction action = loginForTAM("portaladmin", "wrong", response);
		assertEquals("input", action.loginForTAM());
		assertEquals("管理员的用户名密码错误!", action.getErrorMap().get("errorMessage"));

		// a user saved but not synced yet
		UserInfo user = new UserInfo();
		user.setLoginName("tamuser");
		user.setEmail("tamuser@portal");
		user.setMiji("2");
		OrgServiceFacade.getInstance().getUserService().saveOrUpdateUserInfo(user);
		action = loginForTAM("tamuser", "1", response);
		action.setDomainId(null);
		assertEquals("input", action.loginForTAM());
		assertEquals("用户在LDAP中不存在", action.getErrorMap().get("errorMessage"));
	}

	private static LoginAction loginForTAM(String username, String password, MockHttpServletResponse response) {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.getSession().setAttribute(LoginAction.session_sysrandom_key, "r4nd");
		LoginAction action = new LoginAction();
		action.setServletRequest(request);
		action.setServletResponse(response);
		action.setJ_username(username);
		Md5 md5 = new Md5();
		action.setJ_password(md5.getMD5ofStr(md5.getMD5ofStr(password) + "r4nd"));
		action.setHash("r4nd");
		action.setDomainId("portal");
		return action;
	}

	// CommonAction.syncLdap writes to the response of the Struts ActionContext; the web app's
	// open-session-in-view filter keeps a Hibernate session open for the request
	private static String syncLdap() throws Exception {
		SessionFactory sessionFactory = (SessionFactory) OrgServiceFacade.getCtx().getBean("sessionFactory");
		TransactionSynchronizationManager.bindResource(sessionFactory, new SessionHolder(sessionFactory.openSession()));
		MockHttpServletRequest request = new MockHttpServletRequest();
		MockHttpServletResponse response = new MockHttpServletResponse();
		AuditUnit.setRequest(request);
		ActionContext.of().withServletRequest(request).withServletResponse(response).bind();
		try {
			CommonAction action = new CommonAction();
			action.setServletRequest(request);
			action.setServletResponse(response);
			action.syncLdap();
		} finally {
			ActionContext.clear();
			AuditUnit.setRequest(null);
			((SessionHolder) TransactionSynchronizationManager.unbindResource(sessionFactory)).getSession().close();
		}
		return response.getContentAsString().trim();
	}
}
