package com.solravel.org.util;

import com.solravel.org.web.action.common.LoginAction;
import com.solravel.security.model.AdminDomainInfo;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.UserInfo;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * 审计信息: 当前请求及其 session 中的用户、域、系统角色。
 * 作为 web.xml 中的过滤器, 在每个请求前后设置和清除当前请求; 没有请求或 session 时各方法返回 null。
 */
public class AuditUnit implements Filter {

	private static final ThreadLocal<HttpServletRequest> currentRequest = new ThreadLocal<HttpServletRequest>();

	public static void setRequest(HttpServletRequest request) {
		if (request == null) {
			currentRequest.remove();
		} else {
			currentRequest.set(request);
		}
	}

	public static HttpServletRequest getRequest() {
		return currentRequest.get();
	}

	private static Object getSessionAttribute(String name) {
		HttpServletRequest request = getRequest();
		HttpSession session = request == null ? null : request.getSession(false);
		return session == null ? null : session.getAttribute(name);
	}

	public static DomainInfo getDomainInfo() {
		return (DomainInfo) getSessionAttribute(LoginAction.currentDomain);
	}

	public static UserInfo getUserInfo() {
		return (UserInfo) getSessionAttribute(LoginAction.currentUser);
	}

	public static String getSysRole() {
		return (String) getSessionAttribute(LoginAction.session_currentSysRole_key);
	}

	public static String getIp() {
		HttpServletRequest request = getRequest();
		return request == null ? null : request.getRemoteAddr();
	}

	/**
	 * 当前管理员所管组织的id
	 */
	public static String getStandaloneOrgId() {
		AdminDomainInfo adminDomainInfo = (AdminDomainInfo) getSessionAttribute(LoginAction.session_currentAdminDomainInfo_key);
		if (adminDomainInfo == null || adminDomainInfo.getGroupInfo() == null) {
			return null;
		}
		return adminDomainInfo.getGroupInfo().getId() + "";
	}

	public void init(FilterConfig filterConfig) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		setRequest((HttpServletRequest) request);
		try {
			chain.doFilter(request, response);
		} finally {
			setRequest(null);
		}
	}

	public void destroy() {
	}
}
