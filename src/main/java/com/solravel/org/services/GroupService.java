package com.solravel.org.services;

import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.GroupInvalidInfo;

import java.util.List;

/**
 * Group (department) operations. The overloads differ only by extra filter or tree options.
 */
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
	 * @param rootId 如果不为空，以该部门为根节点
	 * @return
	 */
	String getRootGroupsTree(Long domainId, Long rootId);

	/**
	 * The same root tree with an extra includeFreeDept option, passed as a String.
	 */
	String getRootGroupsTree(Long domainId, Long rootId, String includeFreeDept);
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
	 * @param anyParentId 是否不按父节点过滤 
	 * @return
	 */
	List<GroupInfo> queryGroupInfo(Long domainId,Long parentId,boolean anyParentId,Long userId,String name,Long jibie,String miji,Integer heshu,int firstResult,int maxResults);
	
	/**
	 * The same query with an extra allChildren flag. The shorter overload has no such flag.
	 */
	List<GroupInfo> queryGroupInfo(Long domainId,Long parentId,boolean anyParentId,boolean allChildren,Long userId,String name,Long jibie,String miji,Integer heshu,int firstResult,int maxResults);
	
	/**
	 * 取最大levelCode的值
	 * @param parentId
	 * @return
	 */
	String getMaxGroupLevelCode(Long parentId);

	void addUserToGroup(String userIds, String groupId);
	
	void delUserToGroup(String userIds, String groupId);
	
	void initLevelCode();

	List<GroupInfo> getGroupOfUser(Long domainId, Long userId);
	
	List<GroupInfo> getRootGroups_tongxunlu(Long domainId);
	
	String getRootGroupsTree_tongxunlu(Long domainId, Long rootId);
	String getGroupChildrenTree_tongxunlu(long parentId,Long domainId);
	List<GroupInfo> getChildrenGroups_tongxunlu(Long parentId,Long domainId);

	List<GroupInfo> getChildrenGroupInfo(Long domainId,Long parentId,boolean allChildren);

	/**
	 * Reads the GroupInvalidInfo records, and the two methods below add and remove them.
	 * DomainServiceImp reads the same records by domain id.
	 */
	List<GroupInvalidInfo> queryInvalidGroupInfo(Long domainId,Long groupId,Long rootGroupId);
	void setInvalidGroupInfo(Long domainId, Long groupId);
	void removeInvalidGroupInfo(Long id);

	List<GroupInfo> getLegalGroupOfUser(Long userId);

	/**
	 * 
	 * @param parentId
	 * @param domainId
	 * @param includeUsers 是否包含部门下的用户
	 * @return
	 */
	String getGroupChildrenTree(long parentId,Long domainId,boolean includeUsers);

	List<GroupInfo> getGroupInfoByAlias(Long domainId, String alias);
	
}
