/*
 * Keeps the LDAP directory in step with the portal's user, group and role records by running
 * after-returning advice on the organisation service methods that delete, save or relink them.
 * Every advice passes the affected id to a private helper and catches any exception, printing it
 * so an LDAP failure never reaches the caller of the service method that has already returned.
 * Updates delete the existing LDAP entries and rebuild them from freshly loaded service data, each
 * helper using its own new SyncOrgWebToLdap. A user entry carries that user's group and role ids,
 * so membership changes are synced by rebuilding the affected users.
 */
package com.solravel.org.aspect.dynamicLDAP;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.RoleInfo;
import com.solravel.security.model.UserInfo;
import com.solravel.security.model.UserRoleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import netscape.ldap.LDAPEntry;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class PortalLdapAspect {

	/********************* delete start ************************/

	/**
	 * 删除用户,同步删除ldap
	 * 
	 * @param userInfo
	 */
	@AfterReturning(pointcut = "(execution(* com.solravel.org.services.UserInfoService.delUserInfo(..)) ) "
			+ "&&args(userInfo)")
	public void delUserInfo_AfterReturning(UserInfo userInfo) {
		// A null userInfo throws here and is only printed, while a null id turns into the text
		// "null" through string concatenation.
		try {
			// 用户被删除 同步删除ldap
			delUser(userInfo.getId() + "");

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 删除组,同步删除ldap
	 * 
	 * @param groupInfo
	 */
	@AfterReturning(pointcut = "(execution(* com.solravel.org.services.GroupService.delGroupInfo(..)) ) "
			+ "&&args(groupInfo)")
	public void delGroupInfo_AfterReturning(GroupInfo groupInfo) {
		try {
			// 组被删除 同步删除ldap
			delGroup(groupInfo.getId() + "");

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 删除角色,同步删除ldap
	 * 
	 * @param roleInfo
	 */
	@AfterReturning(pointcut = "(execution(* com.solravel.org.services.RoleService.delRoleInfo(..)) ) "
			+ "&&args(roleInfo)")
	public void delRoleInfo_AfterReturning(RoleInfo roleInfo) {
		try {
			// 角色被删除 同步删除ldap
			delRole(roleInfo.getId() + "");

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Each group maps to three LDAP entries whose cn is the id plus _0, _1 or _2 under dc=group;
	 * for id 42 the first DN is "cn=42_0,dc=group," followed by BASE_DN. The three deletes are
	 * separate calls.
	 */
	private void delGroup(String id) {

		SyncOrgWebToLdap ldap = new SyncOrgWebToLdap();

		// 组0
		ldap.delByDn("cn=" + id + "_0,dc=group," + SyncOrgWebToLdap.BASE_DN);
		// 组1
		ldap.delByDn("cn=" + id + "_1,dc=group," + SyncOrgWebToLdap.BASE_DN);
		// 组2
		ldap.delByDn("cn=" + id + "_2,dc=group," + SyncOrgWebToLdap.BASE_DN);

	}

	/**
	 * Same layout as delGroup but under dc=role, so role 7 loses cn=7_0, cn=7_1 and cn=7_2.
	 */
	private void delRole(String id) {

		SyncOrgWebToLdap ldap = new SyncOrgWebToLdap();

		// 角色0
		ldap.delByDn("cn=" + id + "_0,dc=role," + SyncOrgWebToLdap.BASE_DN);
		// 角色1
		ldap.delByDn("cn=" + id + "_1,dc=role," + SyncOrgWebToLdap.BASE_DN);
		// 角色2
		ldap.delByDn("cn=" + id + "_2,dc=role," + SyncOrgWebToLdap.BASE_DN);

	}

	/**
	 * A user has two entries: the uid entry under dc=user for person and calendar data, and a
	 * mailbox entry whose DN is looked up from the uid DN.
	 */
	private void delUser(String id) {

		SyncOrgWebToLdap ldap = new SyncOrgWebToLdap();

		// 删除 人员、日历信息
		String caltDn = "uid=" + id + ",dc=user," + SyncOrgWebToLdap.BASE_DN;
		ldap.delByDn(caltDn);

		// 删除 邮箱信息
		String secDn = ldap.findSecDnByCaltDn(caltDn);
		// The mailbox DN comes from findSecDnByCaltDn, which is called after the uid entry has
		// already been deleted.
		ldap.delByDn(secDn);

	}

	/********************* delete end ************************/

	/********************* 处理group用户关系 start ************************/
	/**
	 * 组中增加用户,同步更新这些用户的ldap信息
	 * 
	 * @param userIds
	 *            用户id
	 * @param groupId
	 *            组id
	 */
	@AfterReturning(pointcut = "(execution(* com.solravel.org.services.GroupService.addUserToGroup(..)) ) "
			+ "&&args(userIds,groupId)")
	public void addUserToGroup_AfterReturning(String userIds, String groupId) {
		// Adding users to a group only changes the group list stored on each user entry, so the
		// listed users are rebuilt and groupId is not used.
		try {

			updateUsers(userIds);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/********************* 处理group用户关系 end ************************/

	/********************* 修改group role user等addOrUpdate处理 start ************************/
	/**
	 * 同步删除用户，之后再新增
	 * 
	 * @param userIds
	 *            用户id
	 * @param groupId
	 *            组id
	 */
	@AfterReturning(pointcut = "(execution(* com.solravel.org.services.GroupService.delUserToGroup(..)) ) "
			+ "&&args(userIds,groupId)")
	public void delUserToGroup_AfterReturning(String userIds, String groupId) {
		try {

			// Removal is handled like addition: each listed user is rebuilt from the current
			// membership.
			updateUsers(userIds);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 新增或修改组后,同步删除再新增该组的ldap信息
	 * 
	 * @param groupInfo
	 */
	@AfterReturning(pointcut = "(execution(* com.solravel.org.services.GroupService.saveOrUpdateGroupInfo(..)) ) "
			+ "&&args(groupInfo)")
	public void saveOrUpdateGroupInfo_AfterReturning(GroupInfo groupInfo) {
		try {

			// Only the group's own three entries are rebuilt; member user entries keep whatever
			// group ids they already hold.
			updateGroupLdap(groupInfo.getId() + "");

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 角色中删除用户（一次可以选择多个用户，所以用userIds为单位）
	 * 
	 * @param roleId
	 *            角色id
	 * @param userIds
	 *            用户id
	 */
	@AfterReturning(pointcut = "(execution(* com.solravel.org.services.RoleService.removeUsersByRoleId(..)) ) "
			+ "&&args(roleId,userIds)")
	public void removeUsersByRoleId_AfterReturning(Long roleId, String userIds) {
		try {

			// Rebuilds the listed users from their current roles; roleId itself is not used.
			updateUsers(userIds);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 新增或修改角色后,同步更新拥有该角色的用户以及该角色的ldap信息
	 * 
	 * @param roleInfo
	 */
	@AfterReturning(pointcut = "(execution(* com.solravel.org.services.RoleService.saveOrUpdateRoleInfo(..)) ) "
			+ "&&args(roleInfo)")
	public void saveOrUpdateRoleInfo_AfterReturning(RoleInfo roleInfo) {
		try {

			// 更新拥有该角色的用户的ldap信息
			Set<UserRoleInfo> userRoleInfos = roleInfo.getUserRoleInfos();
			// Users holding the role are rebuilt first, then the role's own entries; a null or
			// empty set goes straight to the role update.
			if (userRoleInfos != null && userRoleInfos.size() > 0) {
				for (UserRoleInfo userRoleInfo : userRoleInfos) {
					UserInfo userInfo = userRoleInfo.getUserInfo();

					// updateUserLdap reloads the user and its roles from the services, so the data
					// written does not come from this roleInfo.
					updateUserLdap(userInfo.getId() + "");

				}
			}

			// 更新role
			updateRoleLdap(roleInfo.getId() + "");

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 新增或修改人员后,同步更新该人员的ldap信息（含组和角色）
	 * 
	 * @param userInfo
	 */
	@AfterReturning(pointcut = "(execution(* com.solravel.org.services.UserInfoService.saveOrUpdateUserInfo(..)) ) "
			+ "&&args(userInfo)")
	public void saveOrUpdateUserInfo_AfterReturning(UserInfo userInfo) {
		try {

			// 整体更新这个用户,组和角色信息在里面
			updateUserLdap(userInfo.getId() + "");

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Ids are split on commas with no trimming: "3,7" rebuilds user 3 then user 7, but "3, 7"
	 * fails on " 7" in parseLong. An exception for one id ends the loop, so later ids are skipped.
	 * An empty string yields one empty id, whose delete runs before parseLong throws.
	 */
	private void updateUsers(String userIds) {
		// userIds 以逗号分隔
		String[] userInfoIds = userIds.split(",");
		for (String id : userInfoIds) {
			// 整体更新这个用户,组和角色信息在里面
			updateUserLdap(id);
		}
	}

	/********************* 修改group role user等addOrUpdate处理 end ************************/

	/********************* ldap处理 start ************************/

	/**
	 * 目前用户组和角色用同一个方法更新
	 * 
	 * @param userId
	 */
	private void updateUserLdap(String userId) {

		// 先删除该用户
		delUser(userId);

		// 查找用户信息
		UserInfo userInfo = OrgServiceFacade.getInstance().getUserService()
				.loadUserInfo(Long.parseLong(userId));
		
		// 查找该用户在门户系统中的角色信息
		List<RoleInfo> roleList = OrgServiceFacade.getInstance()
				.getRoleService().getRolesOfUser(userInfo.getId(),
						Long.parseLong(SyncOrgWebToLdap.PORTAL_DOMAIN_ID));
		// 查找该用户所在的组信息
		List<GroupInfo> groupList = OrgServiceFacade.getInstance()
				.getGroupService().getGroupOfUser(null, userInfo.getId());

		// 角色
		List<String> roleIdList = new ArrayList<String>();
		// 组
		List<String> groupIdList = new ArrayList<String>();

		// Ids become strings for the entry builder; only roles in the portal domain were requested
		// above.
		for (RoleInfo roleInfo : roleList) {
			roleIdList.add(String.valueOf(roleInfo.getId()));
		}

		for (GroupInfo groupInfo : groupList) {
			groupIdList.add(String.valueOf(groupInfo.getId()));
		}

		// 再同步该用户为新

		SyncOrgWebToLdap ldap = new SyncOrgWebToLdap();

		// 执行同步 人员信息
		LDAPEntry caltEntry = ldap.getUserLDAPEntry(userId, userInfo.getName(),
				userInfo.getEmail(), userInfo.getPassword(),
				userInfo.getMiji(), userInfo.getIsCAOnly(), groupIdList,
				roleIdList);
		// 插入ldap
		ldap.addEntry(caltEntry);

		// 执行同步 邮箱信息
		LDAPEntry secEntry = ldap.getPrincipalLDAPEntry(userInfo.getEmail(),
				userId);
		// The mailbox entry is keyed by the user's email and id, and is the entry delUser finds
		// again through findSecDnByCaltDn.
		ldap.addEntry(secEntry);

	}

	/**
	 * Unlike roles, groups are rebuilt with no domain check; String.valueOf writes the text "null"
	 * for a null name.
	 */
	private void updateGroupLdap(String groupId) {

		// 先删除该组
		delGroup(groupId);

		// 再更新该组为新

		SyncOrgWebToLdap ldap = new SyncOrgWebToLdap();

		// 查找组信息
		GroupInfo groupInfo = OrgServiceFacade.getInstance().getGroupService()
				.loadGroupInfo(Long.parseLong(groupId));
		// The three entries differ only in the suffix passed as the last argument.
		LDAPEntry caltEntry = null;
		// 每个组在ldap中有 _0、_1、_2 三个条目
		caltEntry = ldap.getGroupLDAPEntry(String.valueOf(groupInfo.getId()), String.valueOf(groupInfo.getName()), "0");
		ldap.addEntry(caltEntry);

		caltEntry = ldap.getGroupLDAPEntry(String.valueOf(groupInfo.getId()), String.valueOf(groupInfo.getName()), "1");
		ldap.addEntry(caltEntry);

		caltEntry = ldap.getGroupLDAPEntry(String.valueOf(groupInfo.getId()), String.valueOf(groupInfo.getName()), "2");
		ldap.addEntry(caltEntry);

	}

	/**
	 * The role is loaded before anything is deleted, so the domain check below decides whether its
	 * LDAP entries are touched at all.
	 */
	private void updateRoleLdap(String roleId) {

		// 查找角色信息
		RoleInfo roleInfo = OrgServiceFacade.getInstance().getRoleService()
				.loadRoleInfo(Long.parseLong(roleId));

		// 满足所属系统是门户的角色才会被同步ldap
		if (roleInfo.getDomainInfo() == null
				|| !(roleInfo.getDomainInfo().getId() + "")
						.equals(SyncOrgWebToLdap.PORTAL_DOMAIN_ID)) {
			// The comparison is on strings: if PORTAL_DOMAIN_ID is "1" and the role's domain id is
			// 2, "2" does not equal "1" and the method returns with the old entries left in place.
			return;
		}

		// 先删除该角色
		delRole(roleId);

		// 再更新该角色为新
		SyncOrgWebToLdap ldap = new SyncOrgWebToLdap();
		LDAPEntry caltEntry = null;
		// 每个角色在ldap中有 _0、_1、_2 三个条目

		caltEntry = ldap.getRoleLDAPEntry(String.valueOf(roleInfo.getId()), String.valueOf(roleInfo.getName()), "0");
		// 插入ldap
		ldap.addEntry(caltEntry);

		caltEntry = ldap.getRoleLDAPEntry(String.valueOf(roleInfo.getId()), String.valueOf(roleInfo.getName()), "1");
		// 插入ldap
		ldap.addEntry(caltEntry);

		caltEntry = ldap.getRoleLDAPEntry(String.valueOf(roleInfo.getId()), String.valueOf(roleInfo.getName()), "2");
		// 插入ldap
		ldap.addEntry(caltEntry);

	}

	/********************* ldap处理 end ************************/

}
