/*
 * Mirrors user, group and role changes into LDAP through SyncOrgWebToLdap once the advised service
 * methods return. Deletions find the entry by id and kind ("user", "group" or "role") and remove
 * it. Updates reload the current record through OrgServiceFacade, build a fresh entry whose DN is
 * cn=<escaped name_id>,dc=<kind>,BASE_DN, delete the old DN and add the new entry. Groups and
 * roles also get their three dynamic-group entries rebuilt, and users also get a secondary
 * principal entry. Each advice catches and prints its own exceptions, so an LDAP failure never
 * reaches the service caller.
 */
package com.solravel.org.aspect.caltcascLDAP.copy;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.RoleInfo;
import com.solravel.security.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import netscape.ldap.LDAPEntry;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class PortalLdapAspect {
	

	/**
	 * Removes the user's main entry and then the secondary entry found from that same main DN.
	 */
	@AfterReturning("(execution(* com.solravel.org.services.UserInfoService.delUserInfo(..)) ) &&args(userInfo)")
	public void delUserInfo_AfterReturning(UserInfo userInfo) {
		try {
			SyncOrgWebToLdap syncLdap = new SyncOrgWebToLdap();
			String caltDn = syncLdap.findDnById(String.valueOf(userInfo.getId()),
					"user");
			syncLdap.delByDn(caltDn);
			syncLdap.delByDn(syncLdap.findSecDnByCaltDn(caltDn));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Besides the group entry itself, also removes the three dynamic-group entries keyed by the
	 * group id.
	 */
	@AfterReturning("(execution(* com.solravel.org.services.GroupService.delGroupInfo(..)) ) &&args(groupInfo)")
	public void delGroupInfo_AfterReturning(GroupInfo groupInfo) {
		try {
			SyncOrgWebToLdap syncLdap = new SyncOrgWebToLdap();
			String caltDn = syncLdap.findDnById(String.valueOf(groupInfo.getId()),
					"group");
			syncLdap.delByDn(caltDn);
			delDgroupLdap(String.valueOf(groupInfo.getId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@AfterReturning("(execution(* com.solravel.org.services.RoleService.delRoleInfo(..)) ) &&args(roleInfo)")
	public void delRoleInfo_AfterReturning(RoleInfo roleInfo) {
		try {
			SyncOrgWebToLdap syncLdap = new SyncOrgWebToLdap();
			String caltDn = syncLdap.findDnById(String.valueOf(roleInfo.getId()),
					"role");
			syncLdap.delByDn(caltDn);
			delDgroupLdap(String.valueOf(roleInfo.getId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The userIds argument is not used. The whole member list of the group is rebuilt from the
	 * service, which covers the delUserToGroup advice below as well.
	 */
	@AfterReturning("(execution(* com.solravel.org.services.GroupService.addUserToGroup(..)) ) &&args(userIds,groupId)")
	public void addUserToGroup_AfterReturning(String userIds,String groupId) {
		try {
			updateGroupLdap(groupId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@AfterReturning("(execution(* com.solravel.org.services.GroupService.delUserToGroup(..)) ) &&args(userIds,groupId)")
	public void delUserToGroup_AfterReturning(String userIds,String groupId) {
		try {
			updateGroupLdap(groupId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@AfterReturning("(execution(* com.solravel.org.services.GroupService.saveOrUpdateGroupInfo(..)) ) &&args(groupInfo)")
	public void saveOrUpdateGroupInfo_AfterReturning(GroupInfo groupInfo) {
		try {
			updateGroupLdap(String.valueOf(groupInfo.getId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The Long role id is turned into a String here and parsed back to a long inside
	 * updateRoleLdap.
	 */
	@AfterReturning("(execution(* com.solravel.org.services.RoleService.removeUsersByRoleId(..)) ) &&args(roleId,userIds)")
	public void removeUsersByRoleId_AfterReturning(Long roleId,String userIds) {
		try {
			updateRoleLdap(String.valueOf(roleId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@AfterReturning("(execution(* com.solravel.org.services.RoleService.saveOrUpdateRoleInfo(..)) ) &&args(roleInfo)")
	public void saveOrUpdateRoleInfo_AfterReturning(RoleInfo roleInfo) {
		try {
			updateRoleLdap(String.valueOf(roleInfo.getId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@AfterReturning("(execution(* com.solravel.org.services.UserInfoService.saveOrUpdateUserInfo(..)) ) &&args(userInfo)")
	public void saveOrUpdateUserInfo_AfterReturning(UserInfo userInfo) {
		try {
			updateUserLdap(String.valueOf(userInfo.getId()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	
	/**
	 * Removes the three dynamic-group entries found by id suffixes _0, _1 and _2, then adds three
	 * new entries built from newGroupCn with the codes "0", "1" and "2".
	 */
	private void updateDgroupLdap(String id,String newGroupCn){
		SyncOrgWebToLdap syncLdap = new SyncOrgWebToLdap();
		
		this.delDgroupLdap(id);
		
		syncLdap.addEntry(syncLdap.getDgroupLDAPEntry(newGroupCn,"0"));
		syncLdap.addEntry(syncLdap.getDgroupLDAPEntry(newGroupCn,"1"));
		syncLdap.addEntry(syncLdap.getDgroupLDAPEntry(newGroupCn,"2"));
	}
	private void delDgroupLdap(String id){
		SyncOrgWebToLdap syncLdap = new SyncOrgWebToLdap();
		
		syncLdap.delByDn(syncLdap.findDnById(id + "_0",
				"dGroup"));
		syncLdap.delByDn(syncLdap.findDnById(id + "_1",
		"dGroup"));
		syncLdap.delByDn(syncLdap.findDnById(id + "_2",
		"dGroup"));
	}
	private void updateGroupLdap(String groupId){
		SyncOrgWebToLdap syncLdap = new SyncOrgWebToLdap();

		GroupInfo groupInfo = OrgServiceFacade.getInstance()
				.getGroupService()
				.loadGroupInfo(Long.parseLong(groupId));
		// For name "R&D, East" and id 12, this gives cn=R&D\, East_12,dc=group,BASE_DN.
		String newCaltdn = "cn=" + escapeDnValue(groupInfo.getName() + "_"
		+ groupInfo.getId()) + ",dc=group,"
		+ SyncOrgWebToLdap.BASE_DN;
		
		// This is the DN currently stored for this id. It can differ from newCaltdn after a
		// rename, which is why it is looked up rather than rebuilt.
		String caltDn = syncLdap.findDnById(String.valueOf(groupInfo.getId()),
				"group");	
		
		// A group with no parent passes the literal text "null" as its parent id. Roles always
		// pass "null".
		String parentId = groupInfo.getParent()==null?"null":String.valueOf(groupInfo.getParent().getId());
		
		LDAPEntry updateGroup = syncLdap.getGroupLDAPEntry(String.valueOf(groupInfo.getId()),
				groupInfo.getName()
				+ "", parentId, getUserDnOfGroup(groupId), newCaltdn);
		// The old DN is deleted before the add, so a renamed group leaves no stale entry and an
		// unchanged DN does not collide with the entry being added.
		syncLdap.delByDn(caltDn);
		syncLdap.addEntry(updateGroup);
		
		
		//同步动态组信息
		this.updateDgroupLdap(groupId,groupInfo.getName()+"_"+groupInfo.getId());
	}
	/**
	 * 
	 * @param groupId
	 * @return 管理员dn及该机构下的用户dn
	 */
	private List<String> getUserDnOfGroup(String groupId){
		// The fixed administrator DN is always the first member, so the list is never empty even
		// when the group has no users.
		List<String> dnList = new ArrayList<String>();
		dnList.add("uid=wpsadmin,cn=apps,dc=hq,dc=example,DC=COM");
		List<UserInfo> uList = OrgServiceFacade.getInstance()
				.getUserService()
				.queryUserInfo(
								null,
								null,
								null,
								null,
								null,
								Long.parseLong(groupId),
								false,
								null,
								null,
								null,
								null,
								null,
								null, -1, -1);
		for(UserInfo userInfo:uList){
			String dn = "cn=" + escapeDnValue(userInfo.getName()
					+ "_" + userInfo.getId()) + ",dc=user,"
					+ SyncOrgWebToLdap.BASE_DN;
			dnList.add(dn);
		}
		return dnList;
	}
	
	/**
	 * Returns early for roles with no domain or outside the portal domain, so neither the role
	 * entry nor its dynamic groups are touched. The domain id is compared as a String.
	 */
	private void updateRoleLdap(String roleId){
		RoleInfo roleInfo = OrgServiceFacade.getInstance()
				.getRoleService()
				.loadRoleInfo(Long.parseLong(roleId));
		
		//只处理门户域下的角色
		if(roleInfo.getDomainInfo()==null||!String.valueOf(roleInfo.getDomainInfo().getId())
				.equals(SyncOrgWebToLdap.PORTAL_DOMAIN_ID)){
			return;
		}
		
		SyncOrgWebToLdap syncLdap = new SyncOrgWebToLdap();
		
		String newCaltdn = "cn=" + escapeDnValue(roleInfo.getName() + "_"
		+ roleInfo.getId()) + ",dc=role,"
		+ SyncOrgWebToLdap.BASE_DN;
		
		String caltDn = syncLdap.findDnById(String.valueOf(roleInfo.getId()),
				"role");	
		
		
		LDAPEntry updateGroup = syncLdap.getGroupLDAPEntry(String.valueOf(roleInfo.getId()),
				roleInfo.getName()
				+ "", "null", getUserDnOfRole(roleId), newCaltdn);
		syncLdap.delByDn(caltDn);
		syncLdap.addEntry(updateGroup);
		
		this.updateDgroupLdap(roleId,roleInfo.getName()+"_"+roleInfo.getId());
	}
	
	/**
	 * 
	 * @param roleId
	 * @return 只包括自身,没子角色
	 */
	private List<String> getUserDnOfRole(String roleId){
		List<String> dnList = new ArrayList<String>();
		// As for groups, the administrator DN is always added before the role's own users. Users
		// of child roles are not included.
		dnList.add("uid=wpsadmin,cn=apps,dc=hq,dc=example,DC=COM");

		List<UserInfo> uList = OrgServiceFacade.getInstance()
				.getRoleService()
				.getUserInfosByRoleId(Long.parseLong(roleId), -1, -1);
		for(UserInfo userInfo:uList){
			String dn = "cn=" + escapeDnValue(userInfo.getName()
					+ "_" + userInfo.getId()) + ",dc=user,"
					+ SyncOrgWebToLdap.BASE_DN;
			dnList.add(dn);
		}
		return dnList;
	}
	
	
	/**
	 * The user is reloaded by id, so the entry reflects the stored record, including password,
	 * miji and the CA-only flag, rather than the object passed to the advised call.
	 */
	private void updateUserLdap(String userId){
		UserInfo userInfo = OrgServiceFacade.getInstance()
		.getUserService()
		.loadUserInfo(Long.parseLong(userId));
		

		SyncOrgWebToLdap syncLdap = new SyncOrgWebToLdap();

		String newCaltdn = "cn=" + escapeDnValue(userInfo.getName() + "_"
				+ userInfo.getId()) + ",dc=user,"
				+ SyncOrgWebToLdap.BASE_DN;
		
		String caltDn = syncLdap.findDnById(String.valueOf(userInfo.getId()),
				"user");		

		LDAPEntry updateUser = syncLdap.getUserLDAPEntry(
				String.valueOf(userInfo.getId()), userInfo
				.getName(), userInfo.getEmail(),userInfo.getPassword() , userInfo.getMiji(),userInfo.getIsCAOnly(),newCaltdn);
		syncLdap.delByDn(caltDn);
		syncLdap.addEntry(updateUser);
		
		
		// email + "" turns a null email into the text "null".
		LDAPEntry secUpdateUser = syncLdap.getPrincipalLDAPEntry(
				userInfo.getEmail() + "", newCaltdn);
		// The secondary entry is found from the old DN, so a renamed user's previous secondary
		// entry is still located and removed.
		syncLdap.delByDn(syncLdap.findSecDnByCaltDn(caltDn));
		syncLdap.addEntry(secUpdateUser);
	}
	
	/**
	 * Puts a backslash in front of any of , + " \ < > ; = anywhere in the value, in front of #
	 * only as the first character, and in front of a space only at the start or end.
	 * String.valueOf turns null into "null". Example: " a#b " becomes "\ a#b\ ", while "#x"
	 * becomes "\#x".
	 */
	private static String escapeDnValue(String value) {
		String v = String.valueOf(value);
		StringBuilder sb = new StringBuilder();
		int len = v.length();
		for (int i = 0; i < len; i++) {
			char c = v.charAt(i);
			if (",+\"\\<>;=".indexOf(c) >= 0 || (c == '#' && i == 0)
					|| (c == ' ' && (i == 0 || i == len - 1))) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}
	
	
}
