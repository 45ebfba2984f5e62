/*
 * Struts2 action that signs a user into one of their domains and keeps the user, the domain and
 * any admin role in the HTTP session. The framework injects the request and response, request
 * parameters fill the credential fields, and then one entry method runs. loginAutoDomain and
 * loginByDn choose a domain code and pass control to login or loginById, which store the session
 * keys and pick a result name. A password login needs the hash parameter to equal the random value
 * kept in the session under session_sysrandom_key. Failures put text in errorMap and return
 * "input", "input_dn" or "updatePwdBySelf".
 */
package com.solravel.org.web.action.common;

import com.solravel.org.exception.LoginException;
import com.solravel.org.exception.UpdatePasswordException;
import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.services.DomainInfoService;
import com.solravel.org.services.LoginService;
import com.solravel.org.services.RoleService;
import com.solravel.security.model.AdminDomainInfo;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;

public class CopyOfLoginAction implements ServletRequestAware,ServletResponseAware
{
	private static final Logger logger = Logger.getLogger(CopyOfLoginAction.class);
	/**
	 * Holds the UTF-8 decoded "url" request parameter, set just before a "tojsp" or "toaction"
	 * result.
	 */
	private String gotourl;
	private HttpServletRequest request;
	private HttpServletResponse response;
	private String j_username;
	private String j_password;
	private String newPwd;
	private String domainId;
	/**
	 * Must equal the session's session_sysrandom_key value, or login rejects the password attempt.
	 */
	private String hash;
	/**
	 * Filled only when a user has more than one visible domain, for the "selectDomain" result.
	 */
	private List<DomainInfo> domainList ;
	
	/**
	 * Messages read through getErrorMap: "errorMessage" for login failures, "message" for the
	 * password change outcome.
	 */
	private Map<String,String> errorMap = new HashMap<String,String>();
	
	//登录后Session参数--------------------begin
	
	/*用户登录登陆放入session，当前登录用户*/
	public static final String currentUser = "currentUser";
	/*用户登录登陆放入session，当前用户选择的用户域*/
	public static final String currentDomain = "currentDomain";
	/*用户登录登陆放入session，当前用户选择的用户域ID*/
	public static final String currentDomainId = "currentDomainId";
	/*用户在当前域中的系统角色*/
	public static final String session_currentSysRole_key = "session_currentSysRole_key";
	/*用户在当前域中的管理域信息*/
	public static final String session_currentAdminDomainInfo_key = "session_currentAdminDomainInfo_key";
	/*用户登录登陆放入session，登录时用于校验的随机数*/
	public static final String session_sysrandom_key = "session_sysrandom_key";
	
	//登录后Session参数--------------------end
	
	private LoginService loginService ;
    private DomainInfoService domainInfoService ;
    private RoleService roleService;

    public List<DomainInfo> getDomainList() {
		return domainList;
	}

	public void setDomainList(List<DomainInfo> domainList) {
		this.domainList = domainList;
	}

	/**
	 * Called by Struts before the action method runs; every entry method reads the session through
	 * this request.
	 */
	public void setServletRequest(HttpServletRequest request) {
        this.request = request;
    }
		
	/**
	 * Fetched from OrgServiceFacade on first use and cached in the field; the role and domain
	 * service getters follow the same pattern.
	 */
	public LoginService getLoginService() {
		if(loginService == null){
			loginService =  OrgServiceFacade.getInstance().getLoginService();
		}
		return loginService;
	}
	
	public RoleService getRoleService()
	{
		if(roleService == null)
			roleService=OrgServiceFacade.getInstance().getRoleService();
		return roleService;
	}
	

	public DomainInfoService getDomainInfoService() {
		if(domainInfoService == null)
		{
			domainInfoService = OrgServiceFacade.getInstance().getDomainService();
		}
		return domainInfoService;
	}
	
	
	/**
	 * Builds a new list and leaves dList unchanged. It drops any domain whose description equals
	 * "notshow" in any case, and keeps domains with a null description. For example, descriptions
	 * null, "NotShow" and "x" keep the first and third.
	 */
	private List<DomainInfo> getShowDomainInfoList(List<DomainInfo> dList)
	{
		List<DomainInfo> showList = new ArrayList<DomainInfo>();
		for(DomainInfo domainInfo:dList)
		{
			if(domainInfo.getDescription() != null && (domainInfo.getDescription().equalsIgnoreCase("notshow") ))
				continue;
			else
				showList.add(domainInfo);
		}
		return showList;
	}
	
	
	/**
	 * A session "ca_username" longer than one character replaces j_username. If domainId is given,
	 * control goes straight to login. Otherwise the visible domains are counted: zero gives
	 * "input", one supplies its code, and more give "selectDomain".
	 */
	public String loginAutoDomain()
	{
		System.out.println(j_username+"---"+"******"+"-------"+domainId);
		String ca_username = (String)request.getSession().getAttribute("ca_username");

		if(ca_username != null && ca_username.length()>1)
		{
			j_username = ca_username;
		}
		if(domainId != null && !domainId.trim().equals("") )
			return login();
		else
		{ 
			UserInfo userInfo = OrgServiceFacade.getInstance().getUserService().queryUserByLoginName(j_username);
			if(userInfo == null)
			{
				this.errorMap.put("errorMessage", "不存在此用户名");
				return "input";
			}
			
			List<DomainInfo> dList = OrgServiceFacade.getInstance().getDomainService().getDomainInfosOfUser(userInfo.getId());
			dList = getShowDomainInfoList(dList);
			if(dList.size()==0)
			{
				this.errorMap.put("errorMessage", "用户不属于任何域");
				return "input";
			}
			else if(dList.size()==1 )
			{
				// The code, not the id, is stored, because login and loginById look the domain up
				// with queryByCode.
				domainId = dList.get(0).getCode();
				return login();
			}
			else
			{
				domainList = dList;
				return "selectDomain";
			}
		}
	}
	
	/**
	 * domainId is read as a domain code here. The switch is allowed only when a session user
	 * exists and the domain's id is among that user's domains. Only the two domain keys change,
	 * and the admin role keys stay as they were.
	 */
	public String switchDomain()
	{
	   DomainInfo domainInfo = getDomainInfoService().queryByCode(domainId);
	   UserInfo userInfo = (UserInfo)request.getSession().getAttribute(currentUser);
	   //只能切换到当前用户所属的域
	   if(userInfo == null || domainInfo == null || getDomainInfoService().getDomainInfosOfUser(userInfo.getId()).stream()
			   .noneMatch(d -> d.getId().equals(domainInfo.getId())))
	   {
		   this.errorMap.put("errorMessage", "用户不属于该域");
		   return "input";
	   }
	   setAttrOfDomain(request.getSession(),domainInfo);
	   return "main";
	}
	
	public String login()
	{
		// A null or empty password turns this into a passwordless lookup through loginById.
		if(j_password ==null ||j_password.equals(""))
		{
			return loginById();
		}
		HttpSession session = request.getSession();
		String sysrandom = (String)session.getAttribute(session_sysrandom_key);
		UserInfo userInfo = new UserInfo();
		// A missing session value fails. A null hash also fails, because equals is called on the
		// non-null session value.
		if (sysrandom!=null && sysrandom.equals(hash)) {
			try {
				userInfo = getLoginService().loginUser(j_username, j_password, hash, domainId);
			} catch (LoginException e) {
				this.errorMap.put("errorMessage", e.getMessage());
				return "input";
			}
		}
		else
		{
			this.errorMap.put("errorMessage", "验证参数错误");
			return "input";
		}
		
	   session.setAttribute(currentUser, userInfo);
	   DomainInfo domainInfo = getDomainInfoService().queryByCode(domainId);
	   // The code must match a domain, since setAttrOfDomain dereferences the result.
	   setAttrOfDomain(session,domainInfo);
       customLogin(session,userInfo,domainInfo);
       loginToTAM(session,userInfo,domainInfo);
       String calogin = request.getParameter("calogin");
		// This check comes before URL routing, so a pending forced password change wins over a
		// requested url. getNeedUpdatePassword must be non-null here.
		if(domainId != null && userInfo.getNeedUpdatePassword().equals("1") && calogin ==null)
		{
			return "updatePwdBySelf";
		}
	   if(logger.isDebugEnabled()){
			logger.debug("login() - end");
		}
	   String url = request.getParameter("url");
	   if(url != null &&!url.trim().equals(""))
	   {
		   try {
		   			// UTF-8 is a charset every JVM must support. For example,
		   			// "%2Fmain.jsp%3Fa%3D1" decodes to "/main.jsp?a=1", which contains ".jsp" and
		   			// gives "tojsp".
		   			url = URLDecoder.decode(url, "UTF-8");
		   } catch (UnsupportedEncodingException e) {
				e.printStackTrace();
		   }
			this.setGotourl(url);
			if(url.toLowerCase().indexOf(".jsp")!=-1)
				return "tojsp"; 
			else 
				return "toaction";
	   }
	   else
			return "main";
	}
	
	
	
	
	/**
	 * 通过用户id登录，适用于单点登录 或者 平台管理员登录 
	 * @return
	 */
	public String loginByIdAdmin()
	{
		// Unlike loginById, this checks no password and does not call loginUser. domainId is
		// parsed as a numeric domain id, not a code. The admin role keys are set only when
		// getSysRole returns entries.
		HttpSession session = request.getSession();

		UserInfo userInfo = null;
		try
		{
			//尝试用id找用户名
			Long userId = null;
			try
			{
				// A numeric name such as "1024" is taken as a user id. Anything else, null
				// included, throws NumberFormatException, which is swallowed so the login name
				// lookup runs.
				userId = Long.parseLong(j_username);
			}
			catch(Exception e){}
			
			if(userId !=null)
				userInfo = OrgServiceFacade.getInstance().getUserService().loadUserInfo(userId);
			else
				userInfo = OrgServiceFacade.getInstance().getUserService().queryUserByLoginName(j_username);
			
		}
		catch(Exception ex)
		{
			this.errorMap.put("errorMessage", "用户不存在");
			return "input";
		}
		// domainId must be a decimal number here; otherwise the NumberFormatException propagates.
		DomainInfo domainInfo = getDomainInfoService().loadDomainInfo(Long.parseLong(domainId));

	      //在此域中是否管理员角色
		   List<UserInfo> pList = new ArrayList<UserInfo>();
		   pList.add(userInfo);
		   List<AdminDomainInfo> sList = OrgServiceFacade.getInstance().getAdminService().getSysRole(pList, Long.parseLong(domainId));
		   if(sList.size()>0)
		   {
			   // Only the first admin entry is kept when getSysRole returns several.
			   session.setAttribute(session_currentAdminDomainInfo_key, sList.get(0));
			   session.setAttribute(session_currentSysRole_key, sList.get(0).getSysRole());
		   }
	      
	      session.setAttribute(currentDomain, domainInfo);
	      session.setAttribute(currentDomainId, domainInfo.getId());
	      session.setAttribute(currentUser, userInfo);
	      
	      String url = request.getParameter("url");
		   if(url != null &&!url.trim().equals(""))
		   {
			   try {
			   			url = URLDecoder.decode(url, "UTF-8");
			   } catch (UnsupportedEncodingException e) {
					e.printStackTrace();
			   }
				this.setGotourl(url);
				if(url.toLowerCase().indexOf(".jsp")!=-1)
					return "tojsp"; 
				else 
					return "toaction";
		   }
		   else
				return "main";
		
		
	}
	
	/**
	 * 通过用户id登录，适用于单点登录 或者 平台管理员登录 
	 * @return
	 */
	public String loginById()
	{
		// This is where login() goes for an empty password. It resolves the user the same way as
		// loginByIdAdmin and then calls loginUser with a null password and hash. It does not add
		// the response header that login() adds.
		HttpSession session = request.getSession();
		
		UserInfo userInfo = null;
		try
		{
			//尝试用id找用户名
			Long userId = null;
			try
			{
				userId = Long.parseLong(j_username);
			}
			catch(Exception e){}
			
			if(userId !=null)
				userInfo = OrgServiceFacade.getInstance().getUserService().loadUserInfo(userId);
			else
				userInfo = OrgServiceFacade.getInstance().getUserService().queryUserByLoginName(j_username);
			
		}
		catch(Exception ex)
		{
			this.errorMap.put("errorMessage", "用户不存在");
			return "input";
		}
		if(userInfo == null)
		{
			this.errorMap.put("errorMessage", "用户不存在");
			return "input";
		}

		try {
			// The resolved login name is passed, so an id given in j_username is turned into a
			// name first.
			userInfo = getLoginService().loginUser(userInfo.getLoginName(), null, null, domainId);
		} catch (LoginException e) {
			this.errorMap.put("errorMessage", e.getMessage());
			return "input";
		}
		session.setAttribute(currentUser, userInfo);
		DomainInfo domainInfo = getDomainInfoService().queryByCode(domainId);
		setAttrOfDomain(session,domainInfo);
		customLogin(session,userInfo,domainInfo);
		String calogin = request.getParameter("calogin");
		if(domainId != null && userInfo.getNeedUpdatePassword().equals("1") && calogin ==null)
		{
			return "updatePwdBySelf";
		}
	      
	      String url = request.getParameter("url");
		   if(url != null &&!url.trim().equals(""))
		   {
			   try {
			   			url = URLDecoder.decode(url, "UTF-8");
			   } catch (UnsupportedEncodingException e) {
					e.printStackTrace();
			   }
				this.setGotourl(url);
				if(url.toLowerCase().indexOf(".jsp")!=-1)
					return "tojsp"; 
				else 
					return "toaction";
		   }
		   else
				return "main";
		
		
	}
	
	
	
	/**
	 * 通过证书DN登录
	 * @return
	 */
	public String loginByDn()
	{
		//直接取出DN名即可
		j_username = (String)request.getSession().getAttribute("ca_username");
		
		
		// The DN comes from the session "ca_username". It is matched first as a DN and then as a
		// login name.
		UserInfo userInfo = OrgServiceFacade.getInstance().getUserService().queryUserByDn(j_username);
		if(userInfo == null)
			userInfo = OrgServiceFacade.getInstance().getUserService().queryUserByLoginName(j_username);
			
		if(userInfo == null)
		{
			this.errorMap.put("errorMessage", "用户不存在");
			return "input_dn";
		}
		//get Domain
		List<DomainInfo> dList = OrgServiceFacade.getInstance().getDomainService().getDomainInfosOfUser(userInfo.getId());
		dList = getShowDomainInfoList(dList);
		if(dList.size()==0)
		{
			this.errorMap.put("errorMessage", "用户不属于任何域");
			return "input_dn";
		}
		else
		{
			String domainCode = null;
			for(DomainInfo dInfo : dList)
			{
				// The first visible domain whose code ends the user's email is chosen, otherwise
				// the first visible domain. For example, an email ending in "abc" picks the domain
				// with code "abc".
				if(userInfo.getEmail() != null && userInfo.getEmail().endsWith(dInfo.getCode()))
				{
					domainCode = dInfo.getCode();
					break;
				}
			}
			if(domainCode ==null)
				domainCode = dList.get(0).getCode();
			
			domainId = domainCode;
			// loginById resolves j_username again, so it is set to the found login name.
			j_username = userInfo.getLoginName();
		}
		
		return loginById();
		
	}
	
	
	/**
	 * 登录后的扩展处理，供子类覆盖
	 * @param session
	 * @param currentUserInfo
	 * @param currentDomainInfo
	 */
	protected void customLogin(HttpSession session, UserInfo currentUserInfo,DomainInfo currentDomainInfo) {
		
	}
	
	
	/**
	 * 加入对TAM的支持
	 * @param currentUserInfo
	 * @param currentDomainInfo
	 */
	private void loginToTAM(HttpSession session, UserInfo currentUserInfo,DomainInfo currentDomainInfo)
	{
		// Puts the login name in the "am-eai-user-id" response header; only login() calls this.
		response.addHeader("am-eai-user-id", currentUserInfo.getLoginName());
	}
	

	/**
	 * 将当前域信息放入session
	 * @param session
	 * @param domainInfo
	 */
	private void setAttrOfDomain(HttpSession session, DomainInfo domainInfo)
	{
		// Writes the object and its id together; the login methods and switchDomain rely on both
		// keys being set.
		session.setAttribute(currentDomain, domainInfo);
		session.setAttribute(currentDomainId, domainInfo.getId());
	}
	

	public String reLogin()
	{
		// Fixed prompt shown on the "input" page when no session user is present.
		this.errorMap.put("errorMessage", "未登陆或Session过期，请重新登陆");
		return "input";
	}
	
	/**
	 * 退出
	 * @return
	 */
	public String loginOut()
	{
		
		// Names are copied into a set first, so attributes are not removed while their enumeration
		// is being read. The session itself stays valid and is only emptied.
		HttpSession session = request.getSession();
		Enumeration e =  session.getAttributeNames();
		Set<String> nameSet = new HashSet<String>();
		while(e.hasMoreElements())
			nameSet.add((String)e.nextElement());
		for(String sessionName : nameSet)
		{
			session.removeAttribute(sessionName);
		}	
		return "input";
	}

	
	/**
	 * 修改密码
	 * @return
	 */
	public String updatePwd()
	{
		
		 // Requires a logged-in session user, since its id is dereferenced.
		 HttpSession session = request.getSession();
		 UserInfo userInfo = (UserInfo)session.getAttribute(currentUser);
		try {
			// On success, this uses the same url routing as login. An UpdatePasswordException
			// returns to "updatePwdBySelf" with its message.
			getLoginService().updatePwdBySelf(String.valueOf(userInfo.getId()), j_password, newPwd);
			errorMap.put("message", "修改密码成功");

			   String url = request.getParameter("url");
			   if(url != null &&!url.trim().equals(""))
			   {
				   try {
				   			url = URLDecoder.decode(url, "UTF-8");
				   } catch (UnsupportedEncodingException e) {
						e.printStackTrace();
				   }
					this.setGotourl(url);
					if(url.toLowerCase().indexOf(".jsp")!=-1)
						return "tojsp"; 
					else 
						return "toaction";
			   }
			   else
					return "main";
			
		} catch (UpdatePasswordException e) {
			errorMap.put("message", e.getMessage());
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

	/**
	 * Injected by Struts; loginToTAM writes its header through this response.
	 */
	public void setServletResponse(HttpServletResponse response) {
		this.response = response ;
	}
}
