package com.solravel.org.aspect.audit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.solravel.org.exception.LoginException;
import com.solravel.org.exception.UpdatePasswordException;
import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.AuditUnit;
import com.solravel.org.util.Md5;
import com.solravel.org.web.action.common.LoginAction;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.LogInfo;
import com.solravel.security.model.UserInfo;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

/**
 * Every audited service call leaves its LogInfo row, written by the aspects inside the service's transaction.
 */
public class AuditAspectTest {

	private final OrgServiceFacade facade = OrgServiceFacade.getInstance();

	@Before
	public void setUp() {
		UserInfo user = new UserInfo();
		user.setId(1L);
		user.setLoginName("zhangsan");
		user.setName("张三");
		DomainInfo domain = new DomainInfo();
		domain.setId(1L);
		domain.setName("门户");
		MockHttpSession session = new MockHttpSession();
		session.setAttribute(LoginAction.currentUser, user);
		session.setAttribute(LoginAction.currentDomain, domain);
		session.setAttribute(LoginAction.session_currentSysRole_key, "0");
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		request.setRemoteAddr("127.0.0.9");
		AuditUnit.setRequest(request);
	}

	@After
	public void tearDown() {
		AuditUnit.setRequest(null);
	}

	private List<LogInfo> logs(String title) {
		List<LogInfo> list = facade.getLogInfoService().queryLogInfo(null, null, null, null, null, null, null, title, null, null, null, 0, 0);
		list.removeIf(log -> !log.getTitle().equals(title));
		return list;
	}

	/** the one row titled so, written by the session's user in the session's domain */
	private LogInfo assertLog(String module, String title, String opType, String success) {
		List<LogInfo> list = logs(title);
		assertEquals(title, 1, list.size());
		LogInfo log = list.get(0);
		assertEquals(module, log.getModuleInApp());
		assertEquals(title, log.getTitle());
		assertEquals(opType + success, log.getOpType() + log.getSuccess());
		assertEquals("1 zhangsan 张三 1 门户 127.0.0.9", log.getUserId() + " " + log.getLoginName() + " " + log.getUserName()
				+ " " + log.getDomainId() + " " + log.getDomainName() + " " + log.getIp());
		return log;
	}

	@Test
	public void domainTrail() {
		DomainInfo domain = new DomainInfo();
		domain.setName("审计域");
		domain.setCode("audit");
		facade.getDomainService().saveOrUpdateDomainInfo(domain);
		facade.getDomainService().delDomainInfo(domain);
		assertEquals("更新域（审计域）信息", assertLog("域模块", "更新域（审计域）信息", "0", "1").getContent());
		assertLog("域模块", "删除域（审计域）信息", "0", "1");
	}

	@Test
	public void groupTrail() {
		GroupInfo group = new GroupInfo();
		group.setName("审计组");
		facade.getGroupService().saveOrUpdateGroupInfo(group);
		String id = group.getId() + "";
		facade.getGroupService().addUserToGroup("2", id);
		facade.getGroupService().delUserToGroup("2", id);
		facade.getGroupService().delGroupInfo(group);
		assertLog("组织机构", "更新组织机构（审计组," + id + "）信息", "0", "1");
		assertLog("组织机构", "移入人到组织机构（审计组," + id + "）李四,lisi,2; ", "0", "1");
		assertLog("组织机构", "移出人从组织机构（审计组," + id + "）李四,lisi,2; ", "0", "1");
		assertLog("组织机构", "删除组织机构（审计组," + id + "）信息", "0", "1");
	}

	@Test
	public void userTrail() {
		UserInfo user = new UserInfo();
		user.setLoginName("audituser");
		user.setName("审计用户");
		user.setEmail("audituser@portal");
		facade.getUserService().saveOrUpdateUserInfo(user);
		// the aspect compares with the row as it stood before the change
		user.setName("审计员");
		facade.getUserService().saveOrUpdateUserInfo(user);
		facade.getUserService().delUserInfo(user);
		assertLog("人员模块", "创建人员（审计用户," + user.getId() + ",audituser）", "0", "1");
		assertLog("人员模块", "修改人员信息（审计员," + user.getId() + ",audituser）,修改了姓名", "0", "1");
		assertLog("人员模块", "刪除人员（审计员," + user.getId() + ",audituser）信息", "0", "1");

		// a user stored without an email
		UserInfo noMail = new UserInfo();
		noMail.setLoginName("nomail");
		noMail.setName("无邮件");
		facade.getUserService().saveOrUpdateUserInfo(noMail);
		noMail.setEmail("nomail@portal");
		facade.getUserService().saveOrUpdateUserInfo(noMail);
		assertLog("人员模块", "修改人员信息（无邮件," + noMail.getId() + ",nomail）,修改了邮件", "0", "1");
	}

	@Test
	public void adminTrail() {
		UserInfo admin = new UserInfo();
		admin.setLoginName("auditadmin");
		admin.setName("审计管理员");
		facade.getAdminService().saveAdmin(admin, 1L, 1L, "2");
		facade.getAdminService().delAdmin(facade.getAdminService().queryAdmin(admin.getId(), 1L, null).get(0).getId());
		assertLog("管理员", "设置用户（审计管理员,auditadmin）为域（门户）的审计管理员", "0", "1");
		assertLog("管理员", "取消用户的管理员资格", "0", "1");
	}

	@Test
	public void loginTrail() throws Exception {
		String hash = "42";
		Md5 md5 = new Md5();
		facade.getLoginService().loginUser("zhangsan", md5.getMD5ofStr(md5.getMD5ofStr("1") + hash), hash, "portal");
		try {
			facade.getLoginService().loginUser("zhangsan", "wrong", hash, "portal");
			fail();
		} catch (LoginException e) {
		}
		for (String title : new String[] { "登录成功", "登录失败：用户名或密码错误" }) {
			LogInfo log = assertLog("系统登录", title, title.equals("登录成功") ? "0" : "2", title.equals("登录成功") ? "1" : "0");
			assertEquals("0 3", log.getLogType() + " " + log.getSysRole());
		}
	}

	@Test
	public void passwordAndUnlockTrail() throws Exception {
		facade.getLoginService().updatePwdBySelf("3", "1", "1");
		try {
			facade.getLoginService().updatePwdBySelf("3", "wrong", "2");
			fail();
		} catch (UpdatePasswordException e) {
		}
		// unLock(long) binds its argument by name to unLock_AfterReturning(Long userId)
		facade.getLoginService().unLock(3);
		assertEquals("修改自己的密码", assertLog("修改密码", "修改自己的密码", "0", "1").getContent());
		assertEquals("0", assertLog("修改密码", "修改自己的密码:原密码错误", "2", "0").getSysRole());
		assertLog("解锁用户", "解锁用户（王五,wangwu）", "0", "1");
	}

	@Test
	public void noLogOutsideAWebRequest() {
		AuditUnit.setRequest(null);
		facade.getLogInfoService().saveLogInfo("无请求", "无请求的日志", "无请求的日志", "0", "1");
		assertEquals(0, logs("无请求的日志").size());
	}
}
