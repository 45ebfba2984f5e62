/*
 * Records LDAP synchronization tasks. AspectJ advice runs after user, group and role service
 * methods return normally, and for each qualifying call it inserts one row into PORTAL_LDAP_STATUS
 * holding the module, the action and up to three arguments. Each row's ID comes from
 * HIBERNATE_SEQUENCE through getId, and all SQL goes through the data source of the
 * OrgServiceFacade singleton. Role advice records only roles whose domain id matches
 * SyncOrgWebToLdap.PORTAL_DOMAIN_ID, while the group and user save advice look up the stored table
 * row to decide what to record. Every advice catches and prints any exception, so a failure here
 * never reaches the caller of the service method.
 */
package com.solravel.org.aspect.staticLDAP;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.DBConnection;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.RoleInfo;
import com.solravel.security.model.UserInfo;

import java.text.MessageFormat;
import java.util.Map;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class PortalLdapAspect {

	/**
	 * MessageFormat turns each doubled quote into one literal quote, so {1} to {5} land inside SQL
	 * string literals while {0}, the sequence value, stays unquoted. For example, ID 42, user,
	 * delete and user 7 give values(42,'user','delete','7','','').
	 */
	private String insertTem = "insert into PORTAL_LDAP_STATUS(ID,MODULE,ACTION,ARG1,ARG2,ARG3) values({0},''{1}'',''{2}'',''{3}'',''{4}'',''{5}'')";

	/**
	 * Draws the next HIBERNATE_SEQUENCE value and returns it as a String, so MessageFormat inserts
	 * it verbatim instead of applying number formatting such as digit grouping.
	 */
	private String getId() {
		String sql = "select HIBERNATE_SEQUENCE.nextval id from dual ";
		// 获取单条数据库数据
		Map dataRowMap = (Map) DBConnection.getResultList(OrgServiceFacade
				.getInstance().getDataSource(), sql).get("ROW0");

		// The query aliases the value as id, so the first row, stored under key ROW0, is read by
		// that lowercase key; if no row comes back this line throws a NullPointerException, which
		// the calling advice catches.
		return dataRowMap.get("id") + "";
	}

	// 转义SQL字符串字面量中的单引号
	private String escapeSql(String value) {
		if (value == null) {
			return null;
		}
		// Doubles each quote so the value stays inside its literal, e.g. a'b becomes a''b; the
		// String arguments of the group and role membership advice pass through here, while
		// numeric ids are concatenated as they are.
		return value.replace("'", "''");
	}

	/********************* delete start ************************/

	/**
	 * 删除用户,记录同步ldap的任务
	 * 
	 * @param userInfo
	 */
	@AfterReturning(pointcut = "(execution(* com.solravel.org.services.UserInfoService.delUserInfo(..)) ) "
			+ "&&args(userInfo)")
	public void delUserInfo_AfterReturning(UserInfo userInfo) {
		try {
			// 用户被删除 同步Ldap
			String insertSql = MessageFormat.format(insertTem, getId(), "user",
					"delete", userInfo.getId() + "", "", "");
			DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(),
					insertSql);

		} catch (Exception exception) {
			// Swallowing the exception leaves the intercepted service call's result untouched;
			// only the task row goes unwritten.
			exception.printStackTrace();
		}
	}

	/**
	 * 删除组,记录同步ldap的任务
	 * 
	 * @param groupInfo
	 */
	@AfterReturning(pointcut = "(execution(* com.solravel.org.services.GroupService.delGroupInfo(..)) ) "
			+ "&&args(groupInfo)")
	public void delGroupInfo_AfterReturning(GroupInfo groupInfo) {
		try {
			// 组被删除 同步Ldap
			String insertSql = MessageFormat.format(insertTem, getId(),
					"group", "delete", groupInfo.getId() + "", "", "");
			DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(),
					insertSql);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 删除角色,记录同步ldap的任务（只处理属于门户的角色）
	 * 
	 * @param roleInfo
	 */
	@AfterReturning(pointcut = "(execution(* com.solravel.org.services.RoleService.delRoleInfo(..)) ) "
			+ "&&args(roleInfo)")
	public void delRoleInfo_AfterReturning(RoleInfo roleInfo) {
		try {
			// 角色被删除 同步Ldap
			if (!getDomainIdOfRole(roleInfo.getId()).equals(
					SyncOrgWebToLdap.PORTAL_DOMAIN_ID)) {
				// A role outside the portal domain leaves no task row. The domain is read from
				// T_ANCS_SYSTEM_ROLEINFO after the delete has returned; if no row comes back,
				// getDomainIdOfRole throws and the catch below prints it.
				return;
			}
			String insertSql = MessageFormat.format(insertTem, getId(), "role",
					"delete", roleInfo.getId() + "", "", "");
			DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(),
					insertSql);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/********************* delete end ************************/

	/********************* 处理group用户关系 start ************************/
	/**
	 * 组中增加用户,记录同步ldap的任务
	 * 
	 * @param userIds
	 *            用户id
	 * @param groupId
	 *            组id
	 */
	@AfterReturning(pointcut = "(execution(* com.solravel.org.services.GroupService.addUserToGroup(..)) ) "
			+ "&&args(userIds,groupId)")
	public void addUserToGroup_AfterReturning(String userIds, String groupId) {
		try {
			// ARG1 holds the group id and ARG2 the user id string, the reverse of the parameter
			// order; delUserToGroup writes the same layout with its own action name.
			String insertSql = MessageFormat.format(insertTem, getId(),
					"group", "addUserToGroup", escapeSql(groupId),
					escapeSql(userIds), "");
			DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(),
					insertSql);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/********************* 处理group用户关系 end ************************/

	/********************* 修改group role user等addOrUpdate处理 start ************************/
	/**
	 * 组中删除用户,记录同步ldap的任务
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
			String insertSql = MessageFormat.format(insertTem, getId(),
					"group", "delUserToGroup", escapeSql(groupId),
					escapeSql(userIds), "");
			DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(),
					insertSql);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 保存组后,若组表中查不到该组,记录同步ldap的任务
	 * 
	 * @param groupInfo
	 */
	@AfterReturning(pointcut = "(execution(* com.solravel.org.services.GroupService.saveOrUpdateGroupInfo(..)) ) "
			+ "&&args(groupInfo)")
	public void saveOrUpdateGroupInfo_AfterReturning(GroupInfo groupInfo) {
		try {
			// 查找组是否已经存在
			Map dataMap = DBConnection
					.getROW0(
							OrgServiceFacade.getInstance().getDataSource(),
							"select * from T_ANCS_SYSTEM_GROUPINFO where id=" +
									groupInfo.getId());
			// A null first row means no group with that id was found when queried after the save
			// returned; only then is a task written, otherwise this call records nothing.
			if (dataMap == null) {
				// 如果组不存在，同步新建
				String insertSql = MessageFormat.format(insertTem, getId(),
						"group", "saveOrUpdateGroupInfo",
						groupInfo.getId() + "", "", "");
				DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(),
						insertSql);
			}

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * Returns the role's domain_id as a String for comparison with
	 * SyncOrgWebToLdap.PORTAL_DOMAIN_ID; a null column yields the text "null", and a missing row
	 * throws a NullPointerException that the calling advice catches.
	 */
	private String getDomainIdOfRole(Long roleId) {
		// 查找角色所属系统
		Map dataMap = DBConnection
				.getROW0(
						OrgServiceFacade.getInstance().getDataSource(),
						"select * from T_ANCS_SYSTEM_ROLEINFO where id=" +
								roleId);
		return dataMap.get("domain_id") + "";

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
			// 查找角色是否属于门户
			if (!getDomainIdOfRole(roleId).equals(
					SyncOrgWebToLdap.PORTAL_DOMAIN_ID)) {
				return;
			}
			// ARG1 is the role id and ARG2 the escaped user id string, so one row covers all users
			// passed in a single removal call.
			String insertSql = MessageFormat.format(insertTem, getId(), "role",
					"removeUsersByRoleId", roleId + "", escapeSql(userIds), "");
			DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(),
					insertSql);

		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 保存属于门户的角色后,记录同步ldap的任务
	 * 
	 * @param roleInfo
	 */
	@AfterReturning(pointcut = "(execution(* com.solravel.org.services.RoleService.saveOrUpdateRoleInfo(..)) ) "
			+ "&&args(roleInfo)")
	public void saveOrUpdateRoleInfo_AfterReturning(RoleInfo roleInfo) {
		try {
			// 查找角色是否属于门户
			if (!(roleInfo.getDomainInfo().getId() + "")
					.equals(SyncOrgWebToLdap.PORTAL_DOMAIN_ID)) {
				// Unlike the delete and removal advice, the domain comes from the argument's
				// DomainInfo with no database lookup; a null DomainInfo throws into the catch, so
				// nothing is recorded.
				return;
			}
			String insertSql = MessageFormat.format(insertTem, getId(), "role",
					"saveOrUpdateRoleInfo", roleInfo.getId() + "", "", "");
			DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(),
					insertSql);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * 保存人员后,记录同步ldap的任务；email或密级变化时ARG2为yes
	 * 
	 * @param userInfo
	 */
	@AfterReturning(pointcut = "(execution(* com.solravel.org.services.UserInfoService.saveOrUpdateUserInfo(..)) ) "
			+ "&&args(userInfo)")
	public void saveOrUpdateUserInfo_AfterReturning(UserInfo userInfo) {
		try {
			// 登录名含@@的用户不同步
			if (userInfo.getLoginName().indexOf("@@") != -1) {
				// Login names containing @@ are skipped entirely; a null login name throws into
				// the catch and is likewise not recorded.
				return;
			}
			// 查找是否存在此用户，来判断是否是新增还是修改
			Map dataMap = DBConnection
					.getROW0(
							OrgServiceFacade.getInstance().getDataSource(),
							"select * from T_ANCS_SYSTEM_USERINFO where id=" +
									userInfo.getId());
			// No stored row means the call is recorded as action save with ARG2 set to no; a found
			// row takes the update branch instead.
			if (dataMap == null) { // insert
				String insertSql = MessageFormat.format(insertTem, getId(),
						"user", "save", userInfo.getId() + "", "no", "");
				DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(),
						insertSql);
			} else { // update

				String email = (String) dataMap.get("email");
				String miji = (String) dataMap.get("miji");
				// ARG2 becomes yes when the incoming miji or email differs from the stored row,
				// e.g. an unchanged miji with a changed email gives update with yes. A null miji
				// or email on the argument throws here, before either row is written.
				if (userInfo.getMiji().equals(miji)
						&& userInfo.getEmail().equals(email)) { // email 和密级未变化
					String insertSql = MessageFormat.format(insertTem, getId(),
							"user", "update", userInfo.getId() + "", "no", "");
					DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(),
							insertSql);
				} else {
					// email 或密级有变化
					String insertSql = MessageFormat.format(insertTem, getId(),
							"user", "update", userInfo.getId() + "", "yes", "");
					DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(),
							insertSql);
				}

			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	/********************* 修改group role user等addOrUpdate处理 end ************************/

}
