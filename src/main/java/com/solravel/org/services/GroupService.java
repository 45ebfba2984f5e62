package com.solravel.org.services;

import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.GroupInvalidInfo;

import java.util.List;

public interface GroupService {
	/**
	 * 查询一个部门，建议使用loadGroupInfo(Long id)
	 * @param id
	 * @return
	 */
	GroupInfo getGroupInfo(Long id);
	
	/**
	 * 查询一个部门
	 * @param id
	 * @return
	 */
	GroupInfo loadGroupInfo(Long id);
	
	/**
	 * 保存或更新一个部门
	 * @param groupInfo
	 */
	void saveOrUpdateGroupInfo(GroupInfo groupInfo);
	
	/**
	 * 删除一个部门
	 * @param groupInfo
	 */
	void delGroupInfo(GroupInfo groupInfo);
	
	/**
	 * 
	 * @param domainId
	 * @param groupId 如果不为空，取groupId的顶级父节点
	 * @return
	 */
	String getRootGroupsTree(Long domainId, Long groupId);

	String getRootGroupsTree(Long domainId, Long groupId, String standaloneOrgId);
	/**
	 * 取某个节点的子节点树 
	 * @param parentId
	 * @return
	 */
	String getGroupChildrenTree(long parentId,Long domainId);
	
	/**
	 * 取所有部门树，包括离职人员，离职部门，已合并
	 * @return
	 */
	String getAllGroupsTree();
	
	/**
	 * 根据所属领域取所有顶级节点
	 * @param domainId
	 * @return
	 */
	List<GroupInfo> getRootGroups(Long domainId);
	
	/**
	 * 根据父结点取所有子结点
	 * @param parentId
	 * @return
	 */
	List<GroupInfo> getChildrenGroups(Long parentId,Long domainId);
	
	/**
	 * 查询全部部门
	 * @param parentId 如果为空，将取得所有的结点
	 * @param includeDisabled 是否包括不可用的节点 
	 * @return
	 */
	List<GroupInfo> queryGroupInfo(Long domainId,Long parentId,boolean includeDisabled,Long currentGroupId,String name,Long roleId,String code,Integer status,int firstResult,int maxResults);
	
	List<GroupInfo> queryGroupInfo(Long domainId,Long parentId,boolean includeDisabled,boolean onlySelectedDomain,Long currentGroupId,String name,Long roleId,String code,Integer status,int firstResult,int maxResults);
	
	/**
	 * 取最大levelCode的值
	 * @param groupId
	 * @return
	 */
	String getMaxGroupLevelCode(Long groupId);

	void addUserToGroup(String currentGroupIds, String groupId);
	
	void delUserToGroup(String currentGroupIds, String groupId);
	
	void initLevelCode();

	List<GroupInfo> getGroupOfUser(Long userId, Long domainId);
	
	List<GroupInfo> getRootGroups_tongxunlu(Long domainId);
	
	String getRootGroupsTree_tongxunlu(Long domainId, Long groupId);
	String getGroupChildrenTree_tongxunlu(long parentId,Long domainId);
	List<GroupInfo> getChildrenGroups_tongxunlu(Long parentId,Long domainId);

	List<GroupInfo> getChildrenGroupInfo(Long parentId,Long domainId,boolean includeDisabled);

	List<GroupInvalidInfo> queryInvalidGroupInfo(Long domainId,Long groupId,Long userId);
	void setInvalidGroupInfo(Long groupId, Long domainId);
	void removeInvalidGroupInfo(Long id);

	List<GroupInfo> getLegalGroupOfUser(Long userId);

	/**
	 * 
	 * @param parentId
	 * @param domainId
	 * @param onlySelectedDomain 只选择指定领域部门
	 * @return
	 */
	String getGroupChildrenTree(long parentId,Long domainId,boolean onlySelectedDomain);

	List<GroupInfo> getGroupInfoByAlias(Long domainId, String alias);
	
}
