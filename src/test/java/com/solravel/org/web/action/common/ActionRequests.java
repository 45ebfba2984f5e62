package com.solravel.org.web.action.common;

import com.solravel.org.util.AuditUnit;
import com.solravel.org.util.Md5;
import com.solravel.org.web.filter.OpenSessionInViewFilter;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.junit.StrutsTestCase;
import org.apache.struts2.dispatcher.PrepareOperations;
import org.apache.struts2.dispatcher.mapper.ActionMapping;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 经 web.xml 的过滤器 AuditUnit 与 OpenSessionInViewFilter, 按 struts.xml 执行 action; 各次请求共用一个 session。
 */
abstract class ActionRequests extends StrutsTestCase {

	private ActionInvocation invocation;

	/** 返回 action 的结果名 */
	protected String run(String uri, String... params) throws Exception {
		request.removeAllParameters();
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		request.setRequestURI(uri);
		request.removeAttribute(ServletActionContext.STRUTS_VALUESTACK_KEY);
		request.removeAttribute("javax.servlet.error.exception");
		response = new MockHttpServletResponse();
		// 同 StrutsPrepareAndExecuteFilter: 每个请求一个新的 ActionContext
		ActionContext.clear();
		new PrepareOperations(dispatcher).createActionContext(request, response);
		ActionMapping mapping = getActionMapping(request);
		new AuditUnit().doFilter(request, response, (req, res) -> new OpenSessionInViewFilter().doFilter(req, res,
				(req2, res2) -> dispatcher.serviceAction((HttpServletRequest) req2, (HttpServletResponse) res2, mapping)));
		if (request.getAttribute("javax.servlet.error.exception") != null) {
			throw (Exception) request.getAttribute("javax.servlet.error.exception");
		}
		assertTrue(uri, response.getStatus() == 200 || response.getStatus() == 302);
		invocation = ActionContext.getContext().getActionInvocation();
		assertNotNull(uri + ": no action ran", invocation);
		return invocation.getResultCode();
	}

	protected Object action() {
		return invocation.getAction();
	}

	protected Object session(String name) {
		return request.getSession().getAttribute(name);
	}

	/** 登录页脚本提交的密码: MD5(MD5(密码) + hash) */
	protected static String pwd(String password, String hash) {
		Md5 md5 = new Md5();
		return md5.getMD5ofStr(md5.getMD5ofStr(password) + hash);
	}
}
