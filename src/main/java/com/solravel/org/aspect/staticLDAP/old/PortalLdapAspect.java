/*
 * AspectJ advice that mirrors organization changes into LDAP after service methods return
 * normally. Each advice binds the service call's arguments, creates a new SyncOrgWebToLdap, and
 * then deletes or refreshes the matching user or group entry. Roles go through the group calls
 * with the "role" type string. Exceptions are printed and swallowed, so an LDAP failure never
 * changes the service call's outcome, and nothing here retries it.
 */
package com.solravel.org.aspect.staticLDAP.old;

import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.RoleInfo;
import com.solravel.security.model.UserInfo;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class PortalLdapAspect {
	 
	/**
	 * args(userInfo) limits the match to calls whose single argument is a UserInfo. The numeric id
	 * is turned into a string with ""+.
	 */
	@AfterReturning(pointcut="(execution(* com.solravel.org.services.UserInfoService.delUserInfo(..)) ) &&args(userInfo)")
	public void delUserInfo_AfterReturning(UserInfo userInfo) {
			try{
				SyncOrgWebToLdap sol = new SyncOrgWebToLdap();
				sol.deleteLDAPUser(""+userInfo.getId());
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	@AfterReturning(pointcut="(execution(* com.solravel.org.services.GroupService.delGroupInfo(..)) ) &&args(groupInfo)")
	public void delGroupInfo_AfterReturning(GroupInfo groupInfo) {
		try{
			SyncOrgWebToLdap sol = new SyncOrgWebToLdap();
			sol.deleteLDAPGroup(""+groupInfo.getId(),"group");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@AfterReturning(pointcut="(execution(* com.solravel.org.services.RoleService.delRoleInfo(..)) ) &&args(roleInfo)")
	public void delRoleInfo_AfterReturning(RoleInfo roleInfo) {
		try{
			SyncOrgWebToLdap sol = new SyncOrgWebToLdap();
			sol.deleteLDAPGroup(""+roleInfo.getId(),"role");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * userIds is bound only to match the two-argument signature. The whole group entry is
	 * refreshed from groupId instead of being updated per user.
	 */
	@AfterReturning(pointcut="(execution(* com.solravel.org.services.GroupService.addUserToGroup(..)) ) &&args(userIds,groupId)")
	public void addUserToGroup_AfterReturning(String userIds,String groupId){
		try{
			SyncOrgWebToLdap sol = new SyncOrgWebToLdap();
			sol.updateLDAPGroup(groupId,"group");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@AfterReturning(pointcut="(execution(* com.solravel.org.services.GroupService.delUserToGroup(..)) ) &&args(userIds,groupId)")
	public void delUserToGroup_AfterReturning(String userIds,String groupId){
		try{
			SyncOrgWebToLdap sol = new SyncOrgWebToLdap();
			sol.updateLDAPGroup(groupId,"group");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@AfterReturning(pointcut="(execution(* com.solravel.org.services.GroupService.saveOrUpdateGroupInfo(..)) ) &&args(groupInfo)")
	public void saveOrUpdateGroupInfo_AfterReturning(GroupInfo groupInfo){
		try{
			SyncOrgWebToLdap sol = new SyncOrgWebToLdap();
			sol.updateLDAPGroup(""+groupInfo.getId(),"group");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The argument order here is roleId then userIds, the reverse of the group membership advice.
	 * roleId is a Long and becomes a string by concatenation.
	 */
	@AfterReturning(pointcut="(execution(* com.solravel.org.services.RoleService.removeUsersByRoleId(..)) ) &&args(roleId,userIds)")
	public void removeUsersByRoleId_AfterReturning(Long roleId,String userIds){
		try{
			SyncOrgWebToLdap sol = new SyncOrgWebToLdap();
			sol.updateLDAPGroup(roleId+"","role");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@AfterReturning(pointcut="(execution(* com.solravel.org.services.RoleService.saveOrUpdateRoleInfo(..)) ) &&args(roleInfo)")
	public void saveOrUpdateRoleInfo_AfterReturning(RoleInfo roleInfo){
		try{
			SyncOrgWebToLdap sol = new SyncOrgWebToLdap();
			sol.updateLDAPGroup(roleInfo.getId()+"","role");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//UserInfoService
	@AfterReturning(pointcut="(execution(* com.solravel.org.services.UserInfoService.saveOrUpdateUserInfo(..)) ) &&args(userInfo)")
	public void saveOrUpdateUserInfo_AfterReturning(UserInfo userInfo){
		try{
			SyncOrgWebToLdap sol = new SyncOrgWebToLdap();
			sol.updateLDAPUser(userInfo.getId()+"");
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
