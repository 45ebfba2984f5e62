/*
 * Declares the role operations of the org services: loading, saving and deleting roles, linking
 * roles to users, navigation entries, functions and codes, and answering permission checks and
 * code lists for a user. Paged lists take firstResult and maxResults. getRoleInfoTotalCount takes
 * the same filters as getRoleInfo, so a page and its total can be worked out together. Each
 * getNotExists* method takes a role id like its by-role list counterpart.
 */
package com.solravel.org.services;

import com.solravel.security.model.CodeInfo;
import com.solravel.security.model.FunctionInfo;
import com.solravel.security.model.NavigationInfo;
import com.solravel.security.model.RoleCodeInfo;
import com.solravel.security.model.RoleFunctionInfo;
import com.solravel.security.model.RoleInfo;
import com.solravel.security.model.RoleNavigationInfo;
import com.solravel.security.model.UserInfo;
import com.solravel.security.model.UserRoleInfo;

import java.util.List;

public interface RoleService {

	RoleInfo loadRoleInfo(Long id);

	void saveOrUpdateRoleInfo(RoleInfo roleInfo);

	void saveOrUpdateUserRoleInfo(UserRoleInfo userRoleInfo);

	void saveOrUpdateRoleCodeInfo(RoleCodeInfo roleCodeInfo);

	void saveOrUpdateRoleNavigationInfo(RoleNavigationInfo roleNavigationInfo);

	void saveOrUpdateRoleFunctionInfo(RoleFunctionInfo roleFunctionInfo);

	void delRoleInfo(RoleInfo roleInfo);

	void delRoleCodeInfo(RoleCodeInfo roleCodeInfo);

	RoleCodeInfo loadRoleCodeInfo(Long id);

	List<RoleInfo> getRoleInfo(String name, String code, Boolean enabled, Long domainId, String standaloneOrgId, int firstResult,
			int maxResults);

	/**
	 * Should get the same filter values as the matching getRoleInfo call, or the total will not
	 * describe the pages shown.
	 */
	Long getRoleInfoTotalCount(String name, String code, Boolean enabled, Long domainId, String standaloneOrgId);

	List<RoleInfo> getRolesOfUser(Long userId);

	/**
	 * The domainId overload adds a domain to the lookup; getNavigationCodesByUserId and
	 * getFunctionCodesByUserId have the same pair of forms.
	 */
	List<RoleInfo> getRolesOfUser(Long userId, Long domainId);

	String getRootRolesTree(Long domainId);

	/**
	 * The role id arrives here as a String, unlike the Long ids used elsewhere in this interface,
	 * so a Long id has to be converted before the call.
	 */
	boolean existsThisCode(String code, String roleId);

	List<String> getResourceCodesByUserId(Long userId);

	List<String> getNavigationCodesByUserId(Long userId);

	List<String> getNavigationCodesByUserId(Long userId, Long domainId);

	List<String> getFunctionCodesByUserId(Long userId);

	List<String> getFunctionCodesByUserId(Long userId, Long domainId);

	/**
	 * Takes a secret level string besides the user id, unlike getReadPriCodeIdsByUserId; both
	 * return Integer ids while the code ids passed to the has*DataPri checks are Long.
	 */
	List<Integer> getReadPriCodeIdsByUserIdAndUserSecretLevel(Long userId, String userSecretLevel);

	boolean containNavigationCode(Long userId, String navigationCode);

	boolean containRoleCode(Long userId, String roleCode);

	boolean containFunctionCode(Long userId, String functionCode);

	/**
	 * 功能域 具体数据是否可修改的权限控制
	 * 
	 * @param userId
	 * @param codeId
	 * @return
	 */
	boolean hasUpdateDataPri(Long userId, Long codeId);

	/**
	 * 功能域 具体数据是否可 删除的权限控制
	 * 
	 * @param userId
	 * @param codeId
	 * @return
	 */
	boolean hasDeleteDataPri(Long userId, Long codeId);

	/**
	 * 功能域 具体数据是否可 查询的权限控制
	 * 
	 * @param userId
	 * @param codeId
	 * @return
	 */
	boolean hasReadDataPri(Long userId, Long codeId);

	/**
	 * 得到某个人所有可以查询的权限数据id
	 * 
	 * @param userId
	 * @return
	 */
	List<Integer> getReadPriCodeIdsByUserId(Long userId);

	List<UserInfo> getUserInfosByRoleId(Long roleId, int firstResult, int maxResults);

	List<UserInfo> getUserInfosByRoleCode(String roleCode);

	/**
	 * The three getUserInfosByRoleCode overloads add a data id and then a secret level id to the
	 * same role code.
	 */
	List<UserInfo> getUserInfosByRoleCode(String roleCode, Long dataId);

	List<UserInfo> getUserInfosByRoleCode(String roleCode, String secretLevelId, Long dataId);

	/**
	 * Takes a domain id besides the role id and pages with firstResult and maxResults like
	 * getUserInfosByRoleId.
	 */
	List<UserInfo> getNotExistsUserInfos(Long roleId, Long domainId, int firstResult, int maxResults);

	List<NavigationInfo> getNavigationInfosByRoleId(Long roleId, String name, String code, int firstResult,
			int maxResults);

	List<NavigationInfo> getNotExistsNavigationInfos(Long roleId, Long domainId, String name, String code,
			int firstResult, int maxResults);

	List<FunctionInfo> getFunctionInfosByRoleId(Long roleId, String name, String code, int firstResult,
			int maxResults);

	List<FunctionInfo> getNotExistsFunctionInfos(Long roleId, Long domainId, String name, String code,
			int firstResult, int maxResults);

	List<RoleCodeInfo> getRoleCodeInfosByRoleId(Long roleId, String name, String value, int firstResult,
			int maxResults);

	List<CodeInfo> getNotExistsCodeInfos(Long roleId, Long categoryId, String name, String value, int firstResult,
			int maxResults);

	/**
	 * The ids to remove arrive in one String rather than a list; the navigation, function and code
	 * removals take theirs the same way.
	 */
	void removeUsersByRoleId(Long roleId, String userIds);

	void removeNavigationsByRoleId(Long roleId, String navIds);

	void removeFunctionsByRoleId(Long roleId, String funIds);

	void removeCodesByRoleId(Long roleId, String codeIds);

	List<UserInfo> getUserInfosByCodeId(String secretLevelId, Long codeId);

	List<UserInfo> getUserInfosByCodeId(Long codeId);

	void deleteNavByRoleId(Long roleId);

	List<RoleCodeInfo> getAllRoleCodeInfos();

	List<UserRoleInfo> getAllUserRoleInfos();

}
