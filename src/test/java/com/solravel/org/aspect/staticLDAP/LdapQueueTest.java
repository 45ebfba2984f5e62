package com.solravel.org.aspect.staticLDAP;

import static org.junit.Assert.assertEquals;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.services.GroupService;
import com.solravel.org.services.RoleService;
import com.solravel.org.services.UserInfoService;
import com.solravel.org.util.DBConnection;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.RoleInfo;
import com.solravel.security.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * PortalLdapAspect leaves a PORTAL_LDAP_STATUS row for every user, group and portal role change.
 */
public class LdapQueueTest {

	private final OrgServiceFacade facade = OrgServiceFacade.getInstance();

	@Before
	public void emptyQueue() {
		DBConnection.execSql(facade.getDataSource(), "delete from PORTAL_LDAP_STATUS");
	}

	@Test
	public void userChangesAreQueued() {
		UserInfoService userService = facade.getUserService();
		UserInfo user = new UserInfo();
		user.setLoginName("queueuser");
		user.setEmail("queueuser@portal");
		user.setMiji("2");
		userService.saveOrUpdateUserInfo(user);
		userService.saveOrUpdateUserInfo(user);
		user.setEmail("queueuser2@portal");
		userService.saveOrUpdateUserInfo(user);
		user.setMiji("1");
		userService.saveOrUpdateUserInfo(user);
		userService.delUserInfo(user);
		// the accounts of the administrators ("name@@domainId") are not synced
		UserInfo admin = new UserInfo();
		admin.setLoginName("admin@@1");
		userService.saveOrUpdateUserInfo(admin);

		String id = user.getId() + "";
		assertEquals(Arrays.asList("user save " + id + " no", "user update " + id + " no", "user update " + id + " yes",
				"user update " + id + " yes", "user delete " + id + " null"), queue());
	}

	@Test
	public void groupChangesAreQueued() {
		GroupService groupService = facade.getGroupService();
		GroupInfo group = new GroupInfo();
		group.setName("队列组");
		group.setParent(groupService.getGroupInfo(1L));
		groupService.saveOrUpdateGroupInfo(group);
		// saving an existing group queues nothing
		groupService.saveOrUpdateGroupInfo(group);
		groupService.addUserToGroup("1,2", group.getId() + "");
		groupService.delUserToGroup("2", group.getId() + "");
		groupService.delGroupInfo(group);

		String id = group.getId() + "";
		assertEquals(Arrays.asList("group saveOrUpdateGroupInfo " + id + " null", "group addUserToGroup " + id + " 1,2",
				"group delUserToGroup " + id + " 2", "group delete " + id + " null"), queue());
	}

	@Test
	public void rolesOfThePortalDomainOnlyAreQueued() {
		RoleService roleService = facade.getRoleService();
		RoleInfo role = new RoleInfo();
		role.setName("队列角色");
		role.setDomainInfo(facade.getDomainService().loadDomainInfo(1L));
		roleService.saveOrUpdateRoleInfo(role);
		roleService.delRoleInfo(role);
		roleService.removeUsersByRoleId(1L, "1");

		DomainInfo other = new DomainInfo();
		other.setName("其他");
		other.setCode("other");
		facade.getDomainService().saveOrUpdateDomainInfo(other);
		RoleInfo otherRole = new RoleInfo();
		otherRole.setName("其他角色");
		otherRole.setDomainInfo(other);
		roleService.saveOrUpdateRoleInfo(otherRole);
		roleService.delRoleInfo(otherRole);

		String id = role.getId() + "";
		assertEquals(Arrays.asList("role saveOrUpdateRoleInfo " + id + " null", "role delete " + id + " null",
				"role removeUsersByRoleId 1 1"), queue());
	}

	private List<String> queue() {
		Map rows = DBConnection.getResultList(facade.getDataSource(), "select * from PORTAL_LDAP_STATUS order by id");
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < rows.size(); i++) {
			Map row = (Map) rows.get("ROW" + i);
			list.add(row.get("module") + " " + row.get("action") + " " + row.get("arg1") + " " + row.get("arg2"));
		}
		return list;
	}
}
