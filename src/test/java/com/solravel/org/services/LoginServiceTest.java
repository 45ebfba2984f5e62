package com.solravel.org.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.solravel.org.exception.LoginException;
import com.solravel.org.exception.UpdatePasswordException;
import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.DBConnection;
import com.solravel.org.util.Md5;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.UserInfo;

import java.util.Map;

import org.junit.Test;

public class LoginServiceTest {

	private static final String HASH = "8f3a1c";

	private final OrgServiceFacade facade = OrgServiceFacade.getInstance();

	private final LoginService loginService = facade.getLoginService();

	/** what the login page sends: Md5(Md5(plain) + hash) */
	private static String sent(String plain) {
		Md5 md5 = new Md5();
		return md5.getMD5ofStr(md5.getMD5ofStr(plain) + HASH);
	}

	private Map user(long id) {
		return DBConnection.getROW0(facade.getDataSource(),
				"select PASSWORD, ERRORNUM, NEEDUPDATEPASSWORD, LASTLOGINTIME, LASTUPDATEPASSWORDTIME from T_ANCS_SYSTEM_USERINFO where ID=" + id);
	}

	private int errorNum(long id) {
		return ((Number) user(id).get("errornum")).intValue();
	}

	private void assertLoginFails(String message, String loginName, String password, String domainCode) {
		try {
			loginService.loginUser(loginName, password, HASH, domainCode);
			fail("login of " + loginName + " should fail");
		} catch (LoginException e) {
			assertEquals(message, e.getMessage());
		}
	}

	@Test
	public void loginUserByPassword() throws Exception {
		UserInfo userInfo = loginService.loginUser("zhangsan", sent("1"), HASH, "portal");
		assertEquals(Long.valueOf(1), userInfo.getId());
		assertNotNull(user(1).get("lastlogintime"));
		// no password: a login without a password check; needUpdatePassword is never null
		DBConnection.execSql(facade.getDataSource(), "update T_ANCS_SYSTEM_USERINFO set NEEDUPDATEPASSWORD=NULL where ID=3");
		assertEquals("1", loginService.loginUser("wangwu", "", null, null).getNeedUpdatePassword());
		assertNotNull(loginService.loginUser("zhangsan", null, null, "portal"));

		assertLoginFails("用户名或密码错误", "nobody", sent("1"), "portal");
		assertLoginFails("域不存在", "zhangsan", sent("1"), "nodomain");
		DomainInfo other = new DomainInfo();
		other.setName("其他域");
		other.setCode("other");
		facade.getDomainService().saveOrUpdateDomainInfo(other);
		assertLoginFails("用户不属于该域", "zhangsan", sent("1"), "other");
		assertEquals(0, errorNum(1));
	}

	@Test
	public void wrongPasswordsLockTheUser() throws Exception {
		for (int i = 1; i <= 5; i++) {
			assertLoginFails("用户名或密码错误", "lisi", sent("2"), "portal");
			// the count is committed although the login threw
			assertEquals(i, errorNum(2));
		}
		assertLoginFails("用户已被锁定，请联系管理员解锁", "lisi", sent("1"), "portal");
		assertEquals(5, errorNum(2));
	}

	@Test
	public void unLock() throws Exception {
		DBConnection.execSql(facade.getDataSource(), "update T_ANCS_SYSTEM_USERINFO set ERRORNUM=5 where ID=3");
		loginService.unLock(3);
		assertEquals(0, errorNum(3));
		assertEquals(Long.valueOf(3), loginService.loginUser("wangwu", sent("1"), HASH, "portal").getId());
	}

	@Test
	public void loginThreeAdmin() throws Exception {
		UserInfo admin = new UserInfo();
		admin.setLoginName("sysadmin");
		admin.setName("系统管理员");
		admin.setPassword(new Md5().getMD5ofStr("1"));
		assertEquals("", facade.getAdminService().saveAdmin(admin, 1L, 1L, "0"));

		assertEquals("sysadmin@@1", loginService.loginThreeAdmin("sysadmin", sent("1"), HASH, "portal").getLoginName());
		try {
			loginService.loginThreeAdmin("sysadmin", sent("2"), HASH, "portal");
			fail();
		} catch (LoginException e) {
			assertEquals(1, errorNum(admin.getId()));
		}
		// an ordinary user is no three-admin
		try {
			loginService.loginThreeAdmin("zhangsan", sent("1"), HASH, "portal");
			fail();
		} catch (LoginException e) {
			assertEquals("管理员用户名或密码错误", e.getMessage());
		}
	}

	@Test
	public void loginDomainAdmin() throws Exception {
		UserInfo admin = new UserInfo();
		admin.setLoginName("domainadmin");
		admin.setName("域管理员");
		admin.setPassword(new Md5().getMD5ofStr("1"));
		assertEquals("", facade.getAdminService().saveAdmin(admin, 1L, null, "1"));

		assertEquals(admin.getId(), loginService.loginDomainAdmin("domainadmin", "1", "门户").getId());
		try {
			loginService.loginDomainAdmin("domainadmin", "2", "门户");
			fail();
		} catch (LoginException e) {
			assertEquals(1, errorNum(admin.getId()));
		}
		try {
			loginService.loginDomainAdmin("domainadmin", "1", "无此域");
			fail();
		} catch (LoginException e) {
			assertEquals("域不存在", e.getMessage());
		}
	}

	@Test
	public void updatePwdBySelf() throws Exception {
		DBConnection.execSql(facade.getDataSource(), "update T_ANCS_SYSTEM_USERINFO set PASSWORD='" + new Md5().getMD5ofStr("old")
				+ "', NEEDUPDATEPASSWORD='1' where ID=2");
		try {
			loginService.updatePwdBySelf("2", "wrong", "new");
			fail();
		} catch (UpdatePasswordException e) {
			assertEquals("原密码错误", e.getMessage());
		}
		loginService.updatePwdBySelf("2", "old", "new");
		Map row = user(2);
		assertEquals(new Md5().getMD5ofStr("new"), row.get("password"));
		assertEquals("0", row.get("needupdatepassword"));
		assertNotNull(row.get("lastupdatepasswordtime"));
		try {
			loginService.updatePwdBySelf("999", "old", "new");
			fail();
		} catch (UpdatePasswordException e) {
			assertEquals("用户不存在", e.getMessage());
		}
	}

	@Test
	public void updatePwdByAdmin() throws Exception {
		DBConnection.execSql(facade.getDataSource(), "update T_ANCS_SYSTEM_USERINFO set PASSWORD='X', NEEDUPDATEPASSWORD='0' where ID=1");
		loginService.updatePwdByAdmin("admin", "zhangsan");
		Map row = user(1);
		assertEquals(new Md5().getMD5ofStr("1"), row.get("password"));
		assertEquals("1", row.get("needupdatepassword"));
	}
}
