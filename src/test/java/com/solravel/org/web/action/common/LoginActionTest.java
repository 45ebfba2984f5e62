package com.solravel.org.web.action.common;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.Md5;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LoginActionTest extends ActionRequests {

	private String error() {
		return ((LoginAction) action()).getErrorMap().get("errorMessage");
	}

	private String userOfSession() {
		return ((UserInfo) session(LoginAction.currentUser)).getLoginName();
	}

	public void testLoginWithPassword() throws Exception {
		request.getSession().setAttribute(LoginAction.session_sysrandom_key, "n1");

		assertEquals("input", run("/login_login.action", "j_username", "zhangsan", "j_password", pwd("2", "n1"), "hash", "n1", "domainId", "portal"));
		assertEquals("用户名或密码错误", error());
		assertEquals("/login.jsp", response.getForwardedUrl());
		assertNull(session(LoginAction.currentUser));

		assertEquals("input", run("/login_login.action", "j_username", "zhangsan", "j_password", pwd("1", "n2"), "hash", "n2", "domainId", "portal"));
		assertEquals("验证参数错误", error());

		assertEquals("main", run("/login_login.action", "j_username", "zhangsan", "j_password", pwd("1", "n1"), "hash", "n1", "domainId", "portal"));
		assertEquals("/WEB-INF/jsp/main.jsp", response.getForwardedUrl());
		assertEquals("zhangsan", userOfSession());
		assertEquals("portal", ((DomainInfo) session(LoginAction.currentDomain)).getCode());
		assertEquals(1L, session(LoginAction.currentDomainId));
	}

	public void testLoginAutoDomain() throws Exception {
		request.getSession().setAttribute(LoginAction.session_sysrandom_key, "n1");
		assertEquals("main", run("/login_loginAutoDomain.action", "j_username", "zhangsan", "j_password", pwd("1", "n1"), "hash", "n1"));
		assertEquals("portal", ((DomainInfo) session(LoginAction.currentDomain)).getCode());

		assertEquals("input", run("/login_loginAutoDomain.action", "j_username", "nobody", "j_password", pwd("1", "n1"), "hash", "n1"));
		assertEquals("不存在此用户名:nobody", error());

		// 办公厅(wangwu 所在组)也属于第二个域
		DomainInfo d2 = new DomainInfo();
		d2.setName("二域");
		d2.setCode("d2");
		OrgServiceFacade.getInstance().getDomainService().saveOrUpdateDomainInfo(d2);
		OrgServiceFacade.getInstance().getDomainService().addGroupTodomain("4", d2.getId() + "");

		assertEquals("selectDomain", run("/login_loginAutoDomain.action", "j_username", "wangwu", "j_password", pwd("1", "n1"), "hash", "n1"));
		assertEquals("/WEB-INF/jsp/selectDomain.jsp", response.getForwardedUrl());
		LoginAction selecting = (LoginAction) action();
		assertEquals("n1", selecting.getHash());
		List<String> codes = new ArrayList<String>();
		for (DomainInfo d : selecting.getDomainList()) {
			codes.add(d.getCode());
		}
		assertTrue(codes.toString(), codes.contains("portal") && codes.contains("d2") && codes.size() == 2);

		// wangwu 须先改密码
		assertEquals("updatePwdBySelf", run("/login_loginAutoDomain.action", "j_username", "wangwu", "j_password", pwd("1", "n1"), "hash", "n1", "domainId", "d2"));
		assertEquals("/WEB-INF/jsp/updatePwd.jsp", response.getForwardedUrl());
		assertEquals("wangwu", userOfSession());
		assertEquals("d2", ((DomainInfo) session(LoginAction.currentDomain)).getCode());

		assertEquals("updatePwdBySelf", run("/login_updatePwd.action", "j_password", "9", "newPwd", "2"));
		assertEquals("原密码错误", ((LoginAction) action()).getErrorMap().get("message"));
		assertEquals("main", run("/login_updatePwd.action", "j_password", "1", "newPwd", "2"));
		assertEquals("修改密码成功", ((LoginAction) action()).getErrorMap().get("message"));
		UserInfo wangwu = OrgServiceFacade.getInstance().getUserService().queryUserByLoginName("wangwu");
		assertEquals(new Md5().getMD5ofStr("2"), wangwu.getPassword());
		assertEquals("0", wangwu.getNeedUpdatePassword());
	}

	public void testLoginWithoutPasswordAndSession() throws Exception {
		// 按 id 登录(lisi), 带转向地址
		assertEquals("main", run("/login_loginById.action", "j_username", "2", "domainId", "portal"));
		assertEquals("lisi", userOfSession());
		assertEquals("tojsp", run("/login_loginById.action", "j_username", "lisi", "domainId", "portal", "url", "%2Fhome.jsp%3Fa%3D1"));
		assertEquals("/home.jsp?a=1", response.getRedirectedUrl());
		assertEquals("toaction", run("/login_login.action", "j_username", "lisi", "domainId", "portal", "url", "/news_list.action"));
		assertEquals("/news_list.action", response.getRedirectedUrl());
		assertEquals("input", run("/login_loginById.action", "j_username", "999", "domainId", "portal"));
		assertEquals("用户不存在", error());

		// 无管理员角色的用户: 进入首页, session 中没有系统角色
		assertEquals("main", run("/login_loginByIdAdmin.action", "j_username", "lisi", "domainId", "1"));
		assertNull(session(LoginAction.session_currentSysRole_key));

		// 管理员: 系统角色放入 session
		UserInfo admin = new UserInfo();
		admin.setLoginName("secadmin");
		admin.setName("安全员");
		OrgServiceFacade.getInstance().getAdminService().saveAdmin(admin, 1L, 2L, "1");
		assertEquals("main", run("/login_loginByIdAdmin.action", "j_username", "secadmin@@1", "domainId", "1"));
		assertEquals("secadmin@@1", userOfSession());
		assertEquals("1", session(LoginAction.session_currentSysRole_key));
		assertNotNull(session(LoginAction.session_currentAdminDomainInfo_key));

		// 证书 DN
		request.getSession().setAttribute("ca_username", "nobody");
		assertEquals("input_dn", run("/login_loginByDn.action"));
		assertEquals("用户不存在", error());
		request.getSession().setAttribute("ca_username", "zhangsan");
		assertEquals("main", run("/login_loginByDn.action"));
		assertEquals("zhangsan", userOfSession());
		// a user without an email
		UserInfo noMail = new UserInfo();
		noMail.setLoginName("nomail");
		OrgServiceFacade.getInstance().getUserService().saveOrUpdateUserInfo(noMail);
		OrgServiceFacade.getInstance().getGroupService().addUserToGroup(noMail.getId() + "", "3");
		request.getSession().setAttribute("ca_username", "nomail");
		assertEquals("updatePwdBySelf", run("/login_loginByDn.action"));
		assertEquals("nomail", userOfSession());

		request.getSession().removeAttribute(LoginAction.currentDomain);
		assertEquals("main", run("/login_switchDomain.action", "domainId", "portal"));
		assertEquals("portal", ((DomainInfo) session(LoginAction.currentDomain)).getCode());
		// not into a domain the user does not belong to
		DomainInfo other = new DomainInfo();
		other.setName("其他");
		other.setCode("other");
		OrgServiceFacade.getInstance().getDomainService().saveOrUpdateDomainInfo(other);
		assertEquals("input", run("/login_switchDomain.action", "domainId", "other"));
		assertEquals("用户不属于该域", error());
		assertEquals("portal", ((DomainInfo) session(LoginAction.currentDomain)).getCode());

		assertEquals("input", run("/login_reLogin.action"));
		assertEquals("未登陆或Session过期，请重新登陆", error());

		assertEquals("input", run("/login_loginOut.action"));
		// 只留下 Struts 自己的 CSP nonce
		assertEquals("[nonce]", Collections.list(request.getSession().getAttributeNames()).toString());
	}
}
