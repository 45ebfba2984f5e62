/*
 * Struts action behind the organisation-management pages. Some methods return a result name for a
 * selection page. Others write a tree as GBK-encoded plain text straight to the response and
 * return null, so no view is rendered. Lookups go through the OrgServiceFacade singleton and
 * usually pass the current domain id taken from AuditUnit. Request parameters are read through
 * AuditUnit.getRequest(), while getRootGroups reads the session through the request injected by
 * setServletRequest.
 */
package com.solravel.org.web.action.common;

import com.solravel.org.aspect.staticLDAP.SyncDBToLdap;
import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.AuditUnit;
import com.solravel.security.model.AdminDomainInfo;
import com.solravel.security.model.CodeInfo;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.GangWei;
import com.solravel.security.model.GangWeiInfo;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.interceptor.ServletRequestAware;
import org.apache.struts2.interceptor.ServletResponseAware;
import org.springframework.oxm.XmlMappingException;

public class CommonAction implements ServletRequestAware,ServletResponseAware {

	private HttpServletRequest request;
	private HttpServletResponse response;
	
	/**
	 * Filled by selectGroup and selectUser for the selection page to read through its getter.
	 */
	private String grouplevelCodesOfdomain;
	/**
	 * Filled by getUserListInGroup before it returns its result name, so the page can read it.
	 */
	private List<UserInfo> userInfoList;
	
	public String getGrouplevelCodesOfdomain() {
		return grouplevelCodesOfdomain;
	}
	
	public String execute(){
		return null;
	}

	public List<UserInfo> getUserInfoList() {
		return userInfoList;
	}

	public void setUserInfoList(List<UserInfo> userInfoList) {
		this.userInfoList = userInfoList;
	}

	public void setGrouplevelCodesOfdomain(String grouplevelCodesOfdomain) {
		this.grouplevelCodesOfdomain = grouplevelCodesOfdomain;
	}

	public String selectGroup()
	{
		Long domainId = null;
		// The domain id stays null when AuditUnit has no current domain, and that null is passed
		// on to the service unchanged; the same pattern recurs in later methods.
		if(AuditUnit.getDomainInfo() != null)
			domainId = AuditUnit.getDomainInfo().getId();
		grouplevelCodesOfdomain = 
			OrgServiceFacade.getInstance().getDomainService()
				.getGrouplevelCodesOfdomain(domainId);
		return "selectGroup";
	}
	
	public String selectCode()
	{
		return "selectCode";
	}
	
	public String selectRole()
	{
		return "selectRole";
	}
	
	/**
	 * The root group is chosen in two steps: the rootId parameter is parsed if present, then any
	 * admin domain stored in the session overrides it. Example: rootId=12 with a session admin
	 * domain whose group id is 3 builds the tree from 3; rootId=abc with no session entry passes
	 * null.
	 */
	public String getRootGroups() throws XmlMappingException, IOException
	{
		Long domainId = null;
		if(AuditUnit.getDomainInfo() != null)
			domainId = AuditUnit.getDomainInfo().getId();
		
		HttpServletResponse response = ServletActionContext.getResponse();
		
		String rootId=AuditUnit.getRequest().getParameter("rootId");
		Long root=null;
		if(rootId!=null&&!rootId.equals("")){
			// A non-numeric rootId is ignored, and root stays null rather than failing the
			// request.
			try{
				root=Long.parseLong(rootId);
			}catch(Exception e){
			}
		}
		
			// This reads the session from the field injected by setServletRequest, not from
			// AuditUnit.getRequest(); the attribute key is defined in LoginAction.
			AdminDomainInfo adminDomainInfo = (AdminDomainInfo)request.getSession().getAttribute(LoginAction.session_currentAdminDomainInfo_key);  
		if(adminDomainInfo!=null){
			root=adminDomainInfo.getGroupInfo().getId();
		}
		
		response.setContentType("text/plain;charset=GBK");
		// The tree text is encoded as GBK to match the charset declared in the content type;
		// returning null leaves Struts with no result to render.
		response.getOutputStream().write((OrgServiceFacade.getInstance().getGroupService().getRootGroupsTree(domainId,root,AuditUnit.getRequest().getParameter("includeFreeDept"))).getBytes("GBK"));
		return null;
		
	}
	
	public String getGroupChildrenTree() throws XmlMappingException, IOException
	{
		Long domainId = null;
		if(AuditUnit.getDomainInfo() != null)
			domainId = AuditUnit.getDomainInfo().getId();
		
		// The id parameter is required: a missing or non-numeric value makes parseLong throw
		// NumberFormatException.
		long id=Long.parseLong(AuditUnit.getRequest().getParameter("id"));
		String includeUsersParam=AuditUnit.getRequest().getParameter("includeUsers");
		boolean includeUsers=false;
		// Only the text true, in any letter case, includes users; a missing or different value
		// leaves them out.
		if(includeUsersParam!=null&&includeUsersParam.equalsIgnoreCase("true"))
			includeUsers=true;
		
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/plain;charset=GBK");
		response.getOutputStream().write((OrgServiceFacade.getInstance().getGroupService().getGroupChildrenTree(id,domainId,includeUsers)).getBytes("GBK"));
		
		return null;
		
	}
	public String getRootRolesTree() throws XmlMappingException, IOException
	{
		// Here the domain id comes from the request, not from AuditUnit, and must be numeric, or
		// the Long constructor throws.
		Long domainId = new Long(AuditUnit.getRequest().getParameter("domainId"));
		
		HttpServletResponse response = ServletActionContext.getResponse();
		
		response.setContentType("text/plain;charset=GBK");
		response.getOutputStream().write((OrgServiceFacade.getInstance().getRoleService().getRootRolesTree(domainId)).getBytes("GBK"));
		
		return null;
		
	}
	public String getRootCodesTree() throws XmlMappingException, IOException
	{
		String categoryCode = AuditUnit.getRequest().getParameter("categoryCode");
		
		HttpServletResponse response = ServletActionContext.getResponse();
		
		response.setContentType("text/plain;charset=GBK");
		// Unlike the group methods, this calls AuditUnit.getDomainInfo().getId() without a null
		// check, so a current domain must be set.
		response.getOutputStream().write((OrgServiceFacade.getInstance().getCodeService().getRootCodesTree(categoryCode,AuditUnit.getDomainInfo().getId())).getBytes("GBK"));
		return null;
		
	}
	public String getCodesChildrenTree() throws XmlMappingException, IOException
	{
		Long id=new Long(AuditUnit.getRequest().getParameter("id"));
		
		HttpServletResponse response = ServletActionContext.getResponse();
		response.setContentType("text/plain;charset=GBK");
		response.getOutputStream().write((OrgServiceFacade.getInstance().getCodeService().getCodesChildrenTree(id,AuditUnit.getDomainInfo().getId())).getBytes("GBK"));
		return null;
		
	}
	public List<CodeInfo> getRootCodes(String categoryCode) {
		return OrgServiceFacade.getInstance().getCodeService().getRootCodes(categoryCode,AuditUnit.getDomainInfo().getId());
	}
	public List<CodeInfo> getUpCodeInfos(String codeId){
		return OrgServiceFacade.getInstance().getCodeService().getUpCodeInfos(codeId);
	}
	
	public CodeInfo loadCodeInfo(Long id){
		return OrgServiceFacade.getInstance().getCodeService().loadCodeInfo(id);
	}
	public UserInfo loadUserInfo(Long id) {
		return OrgServiceFacade.getInstance().getUserService().loadUserInfo(id);
	}
	
	public GroupInfo loadGroupInfo(Long id){
		return OrgServiceFacade.getInstance().getGroupService().loadGroupInfo(id);
	}

	public GangWeiInfo loadGangWeiInfo(Long id) {
		return OrgServiceFacade.getInstance().getGangWeiService().loadGangWeiInfo(id);
	}
	/**
	 * Looks up GangWeiInfo records by name in the current domain and returns the items of the
	 * first match only; when nothing matches it returns null, not an empty list.
	 */
	public List<GangWei> getGangWeiItemList(String gangWeiInfoName) {
		Long domainId=null;
		if(AuditUnit.getDomainInfo()!=null)
			domainId=AuditUnit.getDomainInfo().getId();
		
		List<GangWeiInfo> gList=OrgServiceFacade.getInstance().getGangWeiService().queryGangWeiInfo(domainId, gangWeiInfoName,null);
		if(gList.size()==0)
			return null;
		else
			return OrgServiceFacade.getInstance().getGangWeiService().queryGangWeiItem(null, gList.get(0).getId(), null,null);
	}
	
	public List<DomainInfo> getAllDomainInfo(){
		return OrgServiceFacade.getInstance().getDomainService().queryDomainInfo(null, null, -1, -1);
	}
	
	/**
	 * Runs the group service's level-code initialisation, then writes ok to the response; an
	 * IOException while writing is printed, not rethrown.
	 */
	public String initLevelCode()
	{
		HttpServletResponse response = ServletActionContext.getResponse();
		OrgServiceFacade.getInstance().getGroupService().initLevelCode();
		try {
			response.getWriter().println("ok");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public String selectUser()
	{
		Long domainId = null;
		if(AuditUnit.getDomainInfo() != null)
			domainId = AuditUnit.getDomainInfo().getId();
		grouplevelCodesOfdomain = 
			OrgServiceFacade.getInstance().getDomainService()
				.getGrouplevelCodesOfdomain(domainId);
		return "selectUser";
	}
	
	
	public String getUserListInGroup()
	{
		
		Long groupId=new Long(AuditUnit.getRequest().getParameter("id"));
		// -1 stands for users not assigned to any group
		if(groupId.longValue()==-1)
		{
			// This branch returns before miji and the domain are read, so neither one affects the
			// result for -1.
			userInfoList = OrgServiceFacade.getInstance().getUserService().getFreeUserInfo();
			return "getUserListInGroup";
		}
		String miji = AuditUnit.getRequest().getParameter("miji");
		
		Long domainId = null;
		if(AuditUnit.getDomainInfo() != null)
			domainId = AuditUnit.getDomainInfo().getId();
		
		List<UserInfo> list = OrgServiceFacade.getInstance().getUserService().queryUserInfo(null, null, null, null, null, groupId, null, domainId, 
				null, null, true, null, null,-1, -1);
		// miji is compared as a string, and users whose value sorts at or after the parameter are
		// kept: with miji=1, users with "1" or "2" stay and "0" is dropped; with no parameter the
		// query result is used unfiltered.
		if(miji != null)
		{
			userInfoList = new ArrayList<UserInfo>();
			for(UserInfo userInfo : list)
			{
				if(userInfo.getMiji().compareTo(miji) >= 0)
					userInfoList.add(userInfo);
			}
			
		}
		else
			userInfoList = list;
		
		return "getUserListInGroup";
	}

	public void setServletRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void setServletResponse(HttpServletResponse response) {
		this.response = response;
	}
	
	public String syncLdap()
	{
		// The sync runs in the request thread before the confirmation is written, so the text
		// appears only if syncLdap returns without throwing.
		new SyncDBToLdap().syncLdap();
		HttpServletResponse response = ServletActionContext.getResponse();
		try {
			response.getWriter().println("syncLdap ok");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
