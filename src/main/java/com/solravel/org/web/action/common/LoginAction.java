package com.solravel.org.web.action.common;

import com.solravel.org.aspect.staticLDAP.SyncOrgWebToLdap;
import com.solravel.org.exception.LoginException;
import com.solravel.org.exception.UpdatePasswordException;
import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.services.DomainInfoService;
import com.solravel.org.services.LoginService;
import com.solravel.org.services.RoleService;
import com.solravel.org.util.Conf;
import com.solravel.org.util.Md5;
import com.solravel.security.model.AdminDomainInfo;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import lombok.Getter;
import lombok.Setter;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

public class LoginAction implements ServletRequestAware, ServletResponseAware {

	
	private static final Logger logger = Logger.getLogger(LoginAction.class);

	
	/**
	 * 用户转向的URL
	 */
	private String gotourl;

	// Fields

	private HttpServletRequest request;
	private HttpServletResponse response;

	/**
	 * 页面登录参数
	 */
	private String j_username;

	private String j_password;
	// 修改密码时录入的新密码
	private String newPwd;

	private String domainId;

	private String hash;

	@Getter
	@Setter
	private List<DomainInfo> domainList;

	/**
	 * 页面错误信息参数
	 */
	private Map<String, String> errorMap = new HashMap<String, String>();

	public static final String currentUser = "currentUser";
	public static final String currentDomain = "currentDomain";
	public static final String currentDomainId = "currentDomainId";
	public static final String session_currentSysRole_key = "session_currentSysRole_key";
	public static final String session_currentAdminDomainInfo_key = "session_currentAdminDomainInfo_key";
	public static final String session_sysrandom_key = "session_sysrandom_key";

	
	private LoginService loginService;

	private DomainInfoService domainInfoService;

	private RoleService roleService;


	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	public LoginService getLoginService() {
		if (loginService == null) {
			loginService = OrgServiceFacade.getInstance().getLoginService();
		}
		return loginService;
	}


	public RoleService getRoleService() {
		if (roleService == null) {
			roleService = OrgServiceFacade.getInstance().getRoleService();
		}
		return roleService;
	}


	public DomainInfoService getDomainInfoService() {
		if (domainInfoService == null) {
			domainInfoService = OrgServiceFacade.getInstance()
					.getDomainService();
		}
		return domainInfoService;
	}

	private List<DomainInfo> getShowDomainInfoList(List<DomainInfo> dList) {
		List<DomainInfo> showList = new ArrayList<DomainInfo>();
		for (DomainInfo domainInfo : dList) {
			if (domainInfo.getDescription() != null&& domainInfo.getDescription().equalsIgnoreCase("notshow")) {
				continue;
			}
			showList.add(domainInfo);
		}

		return showList;
	}

	/**
	 * 不需要输入域名，自动登陆
	 */
	public String loginAutoDomain() {
		String ca_username = (String) request.getSession().getAttribute("ca_username");
		if (ca_username != null && ca_username.length() > 1) {
			this.j_username = ca_username;
		}
		// 如果登录TAM
		String loginToTAM = request.getParameter("loginToTAM");
		if (loginToTAM != null && loginToTAM.equalsIgnoreCase("true")) {
			return loginForTAM();
		} else {

			if (domainId == null || domainId.trim().equals("")) {
				UserInfo userInfo = OrgServiceFacade.getInstance().getUserService().queryUserByLoginName(j_username);
				if (userInfo == null) {
					this.errorMap.put("errorMessage","不存在此用户名:" + this.j_username);
					return "input";
				}

				List<DomainInfo> dList = OrgServiceFacade.getInstance().getDomainService().getDomainInfosOfUser(userInfo.getId());
				dList = getShowDomainInfoList(dList);
				if (dList.size() == 0) {
					this.errorMap.put("errorMessage", "用户不属于任何域");
					return "input";
				}

				if (dList.size() == 1) {
					// 默认域
					domainId = dList.get(0).getCode();
					return login();
				}

				this.domainList = dList;
				return "selectDomain";

			} else {
				return login();

			}

		}
	}

	/**
	 * 切换域
	 */
	public String switchDomain() {
		DomainInfo domainInfo = getDomainInfoService().queryByCode(this.domainId);
		UserInfo userInfo = (UserInfo) request.getSession().getAttribute(currentUser);
		// 只能切换到当前用户所属的域
		if (userInfo == null || domainInfo == null || getDomainInfoService().getDomainInfosOfUser(userInfo.getId()).stream()
				.noneMatch(d -> d.getId().equals(domainInfo.getId()))) {
			this.errorMap.put("errorMessage", "用户不属于该域");
			return "input";
		}
		setAttrOfDomain(request.getSession(), domainInfo);
		return "main";
	}

	/**
	 * 登陆TAM
	 */
	public String loginForTAM() {
		if (j_password != null && !j_password.equals("")) {
			HttpSession session = request.getSession();
			String sysrandom = (String) session.getAttribute(LoginAction.session_sysrandom_key);

			if (sysrandom == null || !sysrandom.equals(this.hash)) {
				this.errorMap.put("errorMessage", "验证参数错误");
				return "input";
			}
		}

		// 如果输入的是管理员用户名，按管理员登录
		String portalAdminUsername = Conf.getValue("portal.admin.username");
		String portalAdminPassword = Conf.getValue("portal.admin.password");
		if (portalAdminUsername.equals(this.j_username)) {
			Md5 md5 = new Md5();
			portalAdminPassword = md5.getMD5ofStr(portalAdminPassword);
			portalAdminPassword = md5.getMD5ofStr(portalAdminPassword + this.hash);
			if (portalAdminPassword.equals(this.j_password)) {
				response.addHeader("am-eai-user-id", this.j_username);
				return "main";
			} else {
				this.errorMap.put("errorMessage", "管理员的用户名密码错误!");
				return "input";
			}
		}

		// 登陆
		try {
			UserInfo userInfo = this.getLoginService().loginUser(this.j_username, // loginName
					this.j_password, this.hash, this.domainId);

			// 查询LDAP中是否有

			SyncOrgWebToLdap syncOrgWebToLdap = new SyncOrgWebToLdap();
			if (syncOrgWebToLdap.findUserEntry(userInfo.getId() + "") == null) {
				throw new LoginException("用户在LDAP中不存在");
			}

			if (syncOrgWebToLdap.findSecDnByCaltEmail(userInfo.getEmail()) == null) {
				throw new LoginException("用户在TAM中不存在");
			}

			response.addHeader("am-eai-user-id", userInfo.getLoginName());

			return "main";

		} catch (LoginException e) {
			this.errorMap.put("errorMessage", e.getMessage());
			return "input";
		}

	}

	/**
	 * 登陆
	 */
	public String login() {
		// 没有密码时按用户名或ID登陆
		if (j_password != null && !j_password.equals("")) {
			HttpSession session = request.getSession();
			String sysrandom = (String) session.getAttribute(LoginAction.session_sysrandom_key);
			UserInfo userInfo = new UserInfo();
			if (sysrandom != null && sysrandom.equals(hash)) {
				try {
					userInfo = this.getLoginService().loginUser(j_username, // loginName
							j_password, hash, domainId);
				} catch (LoginException e) {
					this.errorMap.put("errorMessage", e.getMessage());
					return "input";
				}
			} else {
				this.errorMap.put("errorMessage", "验证参数错误");
				return "input";
			}

			session.setAttribute(currentUser, userInfo);
			DomainInfo domainInfo = getDomainInfoService().queryByCode(domainId);
			setAttrOfDomain(session, domainInfo);
			customLogin(session, userInfo, domainInfo);
			String calogin = request.getParameter("calogin");
			if (this.domainId != null&& userInfo.getNeedUpdatePassword().equals("1")&& calogin == null) {
				return "updatePwdBySelf";
			} else {
				logger.debug("login() - end");
				
				// 判断是否有转向URL
				
				String url = request.getParameter("url");
				if (url != null && !url.trim().equals("")) {
					
				try {
					url = URLDecoder.decode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
					
					this.setGotourl(url);
					if(url.toLowerCase().indexOf(".jsp")!=-1){
						return "tojsp";
					}
					else{
						return "toaction";
					}
					
				}
				return "main";
			}

		} else {
			return this.loginById();
		}

	}

	
	/**
	 * 根据传入的ID登陆,域会在该函数中设置
	 */
	public String loginByIdAdmin() {
		HttpSession session = request.getSession();
		UserInfo userInfo = null;

		try {
			Long userId = null;
			try {
				userId = Long.parseLong(this.j_username);
			} catch (Exception e) {

			}
			if (userId != null) {
				userInfo = OrgServiceFacade.getInstance().getUserService().loadUserInfo(userId);
			} else {
				userInfo = OrgServiceFacade.getInstance().getUserService().queryUserByLoginName(this.j_username);
			}
		} catch (Exception ex) {
			this.errorMap.put("errorMessage", "用户不存在");
			return "input";
		}

		// 设置域
		DomainInfo domainInfo = getDomainInfoService().loadDomainInfo(Long.parseLong(this.domainId));

		// 查询该用户在该域的系统角色
		List<UserInfo> pList = new ArrayList<UserInfo>();
		pList.add(userInfo);
		List<AdminDomainInfo> sList = OrgServiceFacade.getInstance().getAdminService().getSysRole(pList, Long.parseLong(this.domainId));
		if (sList.size() > 0 && sList.get(0) != null) {
			session.setAttribute(session_currentAdminDomainInfo_key, sList.get(0));
			session.setAttribute(session_currentSysRole_key, sList.get(0).getSysRole());
		}

		session.setAttribute(currentDomain, domainInfo);
		session.setAttribute(currentDomainId, domainInfo.getId());
		session.setAttribute(currentUser, userInfo);

		String url = request.getParameter("url");
		if (url != null && !url.trim().equals("")) {
		try {
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
			
			
			this.setGotourl(url);
			
			if(url.toLowerCase().indexOf(".jsp")!=-1){
				return "tojsp";
			}
			else{
				return "toaction";
			}
			
		}
		return "main"; 

	}
	
	
	/**
	 * 根据传入的ID登陆
	 */
	public String loginById() {
		HttpSession session = request.getSession();
		UserInfo userInfo = null;

		try {
			Long userId = null;
			try {
				userId = Long.parseLong(this.j_username);
			} catch (Exception e) {

			}
			if (userId != null) {
				userInfo = OrgServiceFacade.getInstance().getUserService().loadUserInfo(userId);
			} else {
				userInfo = OrgServiceFacade.getInstance().getUserService().queryUserByLoginName(this.j_username);
			}
		} catch (Exception ex) {
			this.errorMap.put("errorMessage", "用户不存在");
			return "input";
		}
		if (userInfo == null) {
			this.errorMap.put("errorMessage", "用户不存在");
			return "input";
		}

		try {
			userInfo = this.getLoginService().loginUser(userInfo.getLoginName(), // loginName
					null, null, domainId);
		} catch (LoginException e) {
			this.errorMap.put("errorMessage", e.getMessage());
			return "input";
		}

		session.setAttribute(currentUser, userInfo);
		DomainInfo domainInfo = getDomainInfoService().queryByCode(domainId);
		setAttrOfDomain(session, domainInfo);
		customLogin(session, userInfo, domainInfo);
		String calogin = request.getParameter("calogin");
		if (this.domainId != null && userInfo.getNeedUpdatePassword().equals("1") && calogin == null) {
			return "updatePwdBySelf";
		} else {
			
			
			// 判断是否有转向URL
			
			String url = request.getParameter("url");
			if (url != null && !url.trim().equals("")) {
				
				try {
					url = URLDecoder.decode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				
				this.setGotourl(url);
				
				if(url.toLowerCase().indexOf(".jsp")!=-1){
					return "tojsp";
				}
				else{
					return "toaction";
				}
				
			}
			return "main";
		}
	}

	/**
	 * 根据DN登陆
	 */
	public String loginByDn() {
		j_username = (String) request.getSession().getAttribute("ca_username");
		UserInfo userInfo = OrgServiceFacade.getInstance().getUserService().queryUserByDn(j_username);
		if (userInfo == null) {
			userInfo = OrgServiceFacade.getInstance().getUserService().queryUserByLoginName(j_username);
		}
		if (userInfo == null) {
			this.errorMap.put("errorMessage", "用户不存在");
			return "input_dn";
		}

		List<DomainInfo> dList = OrgServiceFacade.getInstance().getDomainService().getDomainInfosOfUser(userInfo.getId());
		dList = getShowDomainInfoList(dList);
		if (dList.size() == 0) {
			this.errorMap.put("errorMessage", "用户不属于任何域");
			return "input_dn";
		}

		String domainCode = null;
		for (DomainInfo dInfo : dList) {
			if (userInfo.getEmail() != null && userInfo.getEmail().endsWith(dInfo.getCode())) {
				domainCode = dInfo.getCode();
				break;
			}
		}
		if (domainCode == null) {
			domainCode = dList.get(0).getCode();
		}

		domainId = domainCode;
		j_username = userInfo.getLoginName();
		return this.loginById();
	}

	/**
	 * 子类扩展的登录事件。
	 * 
	 * @param session
	 * @param currentUserInfo
	 * @param currentDomainInfo
	 */
	protected void customLogin(HttpSession session, UserInfo currentUserInfo,DomainInfo currentDomainInfo) {

	}

	/**
	 * 将域的相关信息放入session.
	 * 
	 * @param session
	 * @param domainInfo
	 */
	private void setAttrOfDomain(HttpSession session, DomainInfo domainInfo) {

		session.setAttribute(LoginAction.currentDomain, domainInfo);
		session.setAttribute(LoginAction.currentDomainId, domainInfo.getId());

	}

	public String reLogin() {
		errorMap.put("errorMessage", "未登陆或Session过期，请重新登陆");
		return "input";
	}

	/**
	 * 退出登录
	 */
	@SuppressWarnings("unchecked")
	public String loginOut() {
		HttpSession session = request.getSession();
		Enumeration e = session.getAttributeNames();
		Set<String> nameSet = new HashSet<String>();
		while (e.hasMoreElements()) {
			nameSet.add((String) e.nextElement());
		}
		Iterator<String> iter = nameSet.iterator();
		while (iter.hasNext()) {
			String sessionName = iter.next();
			session.removeAttribute(sessionName);

		}

		return "input";
	}

	/**
	 * 修改密码
	 */
	public String updatePwd() {
		HttpSession session = request.getSession();
		UserInfo userInfo = (UserInfo) session.getAttribute(currentUser);
		try {
			this.getLoginService().updatePwdBySelf(String.valueOf(userInfo.getId()), this.j_password, newPwd);
			this.errorMap.put("message", "修改密码成功");
			
			
			// 判断是否有转向URL
			String url = request.getParameter("url");
			if (url != null && !url.trim().equals("")) {
				
				try {
					url = URLDecoder.decode(url, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				
				this.setGotourl(url);
				
				if(url.toLowerCase().indexOf(".jsp")!=-1){
					return "tojsp";
				}
				else{
					return "toaction";
				}
				
			}
			return "main";
		} catch (UpdatePasswordException e) {
			this.errorMap.put("message", e.getMessage());
			return "updatePwdBySelf";
		}

	}

	public String getJ_username() {
		return j_username;
	}

	public void setJ_username(String j_username) {
		this.j_username = j_username;
	}

	public String getJ_password() {
		return j_password;
	}

	public void setJ_password(String j_password) {
		this.j_password = j_password;
	}

	public String getDomainId() {
		return domainId;
	}

	public void setDomainId(String domainId) {
		this.domainId = domainId;
	}

	public String getHash() {
		return hash;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public Map<String, String> getErrorMap() {
		return errorMap;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	public String getGotourl() {
		return gotourl;
	}

	public void setGotourl(String gotourl) {
		this.gotourl = gotourl;
	}

	public void setServletResponse(HttpServletResponse response) {
		this.response = response;

	}

}
