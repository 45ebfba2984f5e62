/*
 * Writes an audit log entry after each successful call to the advised user service methods: save
 * or update, delete, both setAvailable overloads and setUnusable. Each advice builds a readable
 * message from the call's arguments, sometimes looked up again through the domain, group or user
 * services, and hands it to logInfoService under the fixed module label. Every advice catches and
 * prints its own exceptions, so a failed lookup or log write skips that entry and is never thrown
 * back to the caller of the service method.
 */
package com.solravel.org.aspect.audit;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.services.DomainInfoService;
import com.solravel.org.services.GroupService;
import com.solravel.org.services.LogInfoService;
import com.solravel.org.util.DBConnection;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.UserInfo;

import java.util.Map;
import java.util.Objects;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class UserInfoServiceAspect {
	/**
	 * These three services are filled in through the setters below, and the advice methods use
	 * them without null checks, so they must be set before any advised call. Only the
	 * three-argument setAvailable advice needs groupService.
	 */
	private LogInfoService logInfoService;
	private GroupService groupService;
	private DomainInfoService domainInfoService;
	/**
	 * Passed as the first argument of every saveLogInfo call, so all entries from this aspect are
	 * grouped under one module.
	 */
	private String module = "人员模块";

	public LogInfoService getLogInfoService() {
		return logInfoService;
	}

	public void setLogInfoService(LogInfoService logInfoService) {
		this.logInfoService = logInfoService;
	}

	public GroupService getGroupService() {
		return groupService;
	}

	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	public DomainInfoService getDomainInfoService() {
		return domainInfoService;
	}

	public void setDomainInfoService(DomainInfoService domainInfoService) {
		this.domainInfoService = domainInfoService;
	}

	/**
	 * Runs only when saveOrUpdateUserInfo returns normally and binds its single UserInfo argument.
	 * A null loginName throws inside the try, so nothing is logged.
	 */
	@AfterReturning("execution(* com.solravel.org.services.UserInfoService.saveOrUpdateUserInfo(..)) && args(userInfo)")
	public void saveOrUpdateUserInfo_AfterReturning(UserInfo userInfo) {
		try {
			if (userInfo.getLoginName().indexOf("@@") != -1) {// 登录名含"@@"的用户不记录日志
				return;
			}
			String message = this.getUpdateDesc(userInfo);
			this.logInfoService.saveLogInfo(this.module, message, message, "0",
					"1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the stored row for the user's id. If there is no row, the message is a creation
	 * message; otherwise it is a modification message followed by one marker for each of name,
	 * email, loginname and miji that differs from the incoming object.
	 */
	private String getUpdateDesc(UserInfo userInfo) {
		String result = null;

		// The id is joined straight into the SQL. A null map is taken to mean no row, and the
		// column values are read by lowercase keys.
		Map ua = DBConnection.getROW0(OrgServiceFacade.getInstance()
				.getDataSource(),"select * from T_ANCS_SYSTEM_USERINFO where id="
						+ userInfo.getId());

		if (ua == null) {
			result = "创建人员（" + userInfo.getName() + "," + userInfo.getId()
					+ "," + userInfo.getLoginName() + "）";
		} else {
			result = "修改人员信息（" + userInfo.getName() + "," + userInfo.getId()
					+ "," + userInfo.getLoginName() + "）";

			String name = (String) ua.get("name");
			String email = (String) ua.get("email");
			String loginname = (String) ua.get("loginname");
			String miji = (String) ua.get("miji");

			// Objects.equals treats two nulls as equal, so a null stored name compared with a null
			// incoming name adds nothing. A stored null email against "a@b" adds the email marker.
			if (!Objects.equals(name, userInfo.getName())) {
				result += ",修改了姓名";
			}
			if (!Objects.equals(email, userInfo.getEmail())) {
				result += ",修改了邮件";
			}
			if (!Objects.equals(loginname, userInfo.getLoginName())) {
				result += ",修改了登录名";
			}
			if (!Objects.equals(miji, userInfo.getMiji())) {
				result += ",修改了密级";
			}
		}		
		
		return result;

	}

	/**
	 * The message uses only the fields of the deleted object as passed in, with no database
	 * lookup.
	 */
	@AfterReturning("execution(* com.solravel.org.services.UserInfoService.delUserInfo(..)) && args(userInfo)")
	public void delUserInfo_AfterReturning(UserInfo userInfo) {
		try {
			String message = "刪除人员（" + userInfo.getName() + ","
					+ userInfo.getId() + "," + userInfo.getLoginName() + "）信息";
			this.logInfoService.saveLogInfo(this.module, message, message, "0",
					"1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The args clause matches only a setAvailable call whose runtime arguments are Long, Long and
	 * Boolean, so this advice and the (String, Long) advice below each fire for their own
	 * overload.
	 */
	@AfterReturning("execution(* com.solravel.org.services.UserInfoService.setAvailable(..)) && args(domainId,groupId,includeChildGroup)")
	public void setAvailable_AfterReturning(Long domainId, Long groupId,
			Boolean includeChildGroup) {
		try {
			DomainInfo domainInfo = this.domainInfoService
					.loadDomainInfo(domainId);

			GroupInfo groupInfo = this.groupService.loadGroupInfo(groupId);
			String message = "设置机构(" + groupInfo.getName() + ")下的人员在域内("
					+ domainInfo.getName() + ")有效";

			this.logInfoService.saveLogInfo(this.module, message, message, "0",
					"1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@AfterReturning("execution(* com.solravel.org.services.UserInfoService.setAvailable(..)) && args(userIds,domainId)")
	public void setAvailable_AfterReturning(String userIds, Long domainId) {
		try {
			DomainInfo domainInfo = this.domainInfoService
					.loadDomainInfo(domainId);

			String message = "设置人员在域内(" + domainInfo.getName() + ")有效。";
			// For "3,7", two users are loaded and "name,login,3; name,login,7; " is appended. A
			// non-numeric piece such as the empty middle of "3,,7" makes parseLong throw, and then
			// no entry is saved at all.
			String[] ids = userIds.split(",");
			for (String id : ids) {
				UserInfo info = OrgServiceFacade.getInstance()
				.getUserService()
				.loadUserInfo(Long.parseLong(id));
				message += info.getName() + "," + info.getLoginName() + ","
						+ info.getId() + "; ";
			}
			this.logInfoService.saveLogInfo(this.module, message, message, "0",
					"1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@AfterReturning("execution(* com.solravel.org.services.UserInfoService.setUnusable(..)) && args(userIds,domainId)")
	public void setUnusable_AfterReturning(String userIds, Long domainId) {
		try {
			DomainInfo domainInfo = this.domainInfoService
					.loadDomainInfo(domainId);

			// Works like the setAvailable list case above, with a different opening phrase and no
			// full stop before the user list.
			String message = "设置人员在域内(" + domainInfo.getName() + ")无效";
			String[] ids = userIds.split(",");
			for (String id : ids) {
				UserInfo info = OrgServiceFacade.getInstance()
				.getUserService()
				.loadUserInfo(Long.parseLong(id));
				message += info.getName() + "," + info.getLoginName() + ","
						+ info.getId() + "; ";
			}
			this.logInfoService.saveLogInfo(this.module, message, message, "0",
					"1");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
