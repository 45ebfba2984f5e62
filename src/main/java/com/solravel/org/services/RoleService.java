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

	void saveOrUpdateRoleInfo(RoleInfo role);

	void saveOrUpdateUserRoleInfo(UserRoleInfo userRole);

	void saveOrUpdateRoleCodeInfo(RoleCodeInfo roleCode);

	void saveOrUpdateRoleNavigationInfo(RoleNavigationInfo roleNavigation);

	void saveOrUpdateRoleFunctionInfo(RoleFunctionInfo roleFunction);

	void delRoleInfo(RoleInfo roleInfo);

	void delRoleCodeInfo(RoleCodeInfo rcInfo);

	RoleCodeInfo loadRoleCodeInfo(Long id);

	List<RoleInfo> getRoleInfo(String name, String code, Boolean isSystem, Long domainId, String userId, int firstResult,
			int maxResults);

	Long getRoleInfoTotalCount(String name, String code, Boolean isSystem, Long domainId, String userId);

	List<RoleInfo> getRolesOfUser(Long userId);

	List<RoleInfo> getRolesOfUser(Long userId, Long domainId);

	String getRootRolesTree(Long domainId);

	boolean existsThisCode(String code, String roleId);

	List<String> getResourceCodesByUserId(Long userId);

	List<String> getNavigationCodesByUserId(Long userId);

	List<String> getNavigationCodesByUserId(Long userId, Long domainId);

	List<String> getFunctionCodesByUserId(Long userId);

	List<String> getFunctionCodesByUserId(Long userId, Long domainId);

	List<Integer> getReadPriCodeIdsByUserIdAndUserSecretLevel(Long userId, String isSecurityCheck);

	boolean containNavigationCode(Long userId, String code);

	boolean containRoleCode(Long userId, String code);

	boolean containFunctionCode(Long userId, String code);

	/**
	 * 功能域 具体数据是否可修改的权限控制
	 * 
	 * @param userId
	 * @param dataId
	 * @return
	 */
	boolean hasUpdateDataPri(Long userId, Long dataId);

	/**
	 * 功能域 具体数据是否可 删除的权限控制
	 * 
	 * @param userId
	 * @param dataId
	 * @return
	 */
	boolean hasDeleteDataPri(Long userId, Long dataId);

	/**
	 * 功能域 具体数据是否可 查询的权限控制
	 * 
	 * @param userId
	 * @param dataId
	 * @return
	 */
	boolean hasReadDataPri(Long userId, Long dataId);

	/**
	 * 得到某个人所有可以查询的权限数据id
	 * 
	 * @param userId
	 * @return
	 */
	List<Integer> getReadPriCodeIdsByUserId(Long userId);

	List<UserInfo> getUserInfosByRoleId(Long roleId, int firstResult, int maxResults);

	List<UserInfo> getUserInfosByRoleCode(String code);

	List<UserInfo> getUserInfosByRoleCode(String code, Long domainId);

	List<UserInfo> getUserInfosByRoleCode(String code, String dn, Long domainId);

	List<UserInfo> getNotExistsUserInfos(Long domainId, Long roleId, int firstResult, int maxResults);

	List<NavigationInfo> getNavigationInfosByRoleId(Long roleId, String parentId, String type, int firstResult,
			int maxResults);

	List<NavigationInfo> getNotExistsNavigationInfos(Long roleId, Long domainId, String parentId, String type,
			int firstResult, int maxResults);

	List<FunctionInfo> getFunctionInfosByRoleId(Long roleId, String parentId, String type, int firstResult,
			int maxResults);

	List<FunctionInfo> getNotExistsFunctionInfos(Long roleId, Long domainId, String parentId, String type,
			int firstResult, int maxResults);

	List<RoleCodeInfo> getRoleCodeInfosByRoleId(Long roleId, String parentId, String isDirectory, int firstResult,
			int maxResults);

	List<CodeInfo> getNotExistsCodeInfos(Long roleId, Long domainId, String name, String isdirectory, int firstResult,
			int maxResults);

	void removeUsersByRoleId(Long roleId, String keys);

	void removeNavigationsByRoleId(Long roleId, String keys);

	void removeFunctionsByRoleId(Long roleId, String keys);

	void removeCodesByRoleId(Long roleId, String keys);

	List<UserInfo> getUserInfosByCodeId(String code, Long roleId);

	List<UserInfo> getUserInfosByCodeId(Long roleCodeId);

	void deleteNavByRoleId(Long roleId);

	List<RoleCodeInfo> getAllRoleCodeInfos();

	List<UserRoleInfo> getAllUserRoleInfos();

}
