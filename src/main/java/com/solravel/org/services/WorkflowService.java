package com.solravel.org.services;

import com.solravel.security.model.GangWeiInfo;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.UserInfo;
import com.solravel.security.model.Wforg;

import java.util.List;

/**
 * <p>
 * 标题：工作流查询组织用户服务
 * 
 */
public interface WorkflowService {  
	
	//查询岗位代码
	public List<GangWeiInfo> queryGangWeiInfo(Long domainId,Long groupId,Long gangWeiId);
	
	//判断用户是否属于某个岗位
	public boolean checkUserInGangWeiInfo(Long domainId,Long groupId,Long gangWeiId,Long userId);
	
	/**
	 * 获得单位下所有用户ID,可选条件
	 * @param groupId				单位ID
	 * @param domainId				领域ID
	 * @param containsChild 		是否包含子单位
	 * @param userName 				用户名称
	 * @param enabled 				是否有效
	 * @param roleId				角色ID
	 * @return 返回用户ID和NAME属性
	 */
	public List<Object[]> getAllUserOfGroup(Long groupId,Long domainId,Boolean containsChild,String userName,Boolean enabled,Long roleId);
	
	/**
	 * 查询用户的上级
	 * @param userId
	 * @param lx  null 查全部 ,1 查上级部门 2查上级单位
	 * @return 返回某个用户上级单位的所有负责人
	 */
	public List<Object[]> queryLeaderOfUpGroup(Long userId,String leaderLx,Long groupId,String lx);
	
	/**
	 * 查询用户
	 * @param domainId
	 * @param groupId
	 * @param userName
	 * @param roleId
	 * @param gangWeiId
	 * @param leaderLx
	 * @return 用户集合
	 */
	public List<UserInfo> queryUserInfo(Long domainId,Long groupId,String userName,Long roleId,Long gangWeiId,String leaderLx);
	
	/**
	 * 查询某个用户可查看的单位id组
	 * @param domainId 		领域id
	 * @param userId		用户id
	 * @return 返回领域id,sign_group，及logcode组成的字符串
	 */
	public String getGroupIdsOfUser(Long domainId,String userId);
	
	/**
	 * 判断用户是否在某个单位
	 * @param userId
	 * @param groupId
	 * @return
	 */
	public boolean checkUserInGroup(Long userId,Long groupId);
	
	/**
	 * 判断用户是否在某个单位
	 * @param userId     用户ID
	 * @param groupId    部门ID
	 * @param domainId   领域ID
	 * @param containsChild 是否包含下级递规判断
	 * @param roleId     角色ID	
	 * @param userType   人员类型	
	 * @param enabled    是否有效
	 * @return           结果
	 */
	public boolean checkUserInGroup(Long userId,Long groupId,Long domainId,Boolean containsChild,Long roleId,String userType,Boolean enabled);
	
	/**
	 * 判断用户是否为某个角色
	 * @param userId	用户Id
	 * @param roleCode	角色代码
	 * @return
	 */
	public boolean checkUserInRole(Long userId,String roleCode);
	
	/**
	 * 文件发放时获取人员名称
	 * @return
	 */
	public String getUserNamesByIds(String userIds);
	
	/**
	 * 获取文件发放范围内单位的用户
	 * @param gangweiId
	 * @param domainIds
	 * @return
	 */
	public List<Object[]> getUserOfGangWeiInfo(Long gangweiId,String domainIds);
	
	/**
	 * 通过类型(写死)及单位组织获取相应类型下的用户信息集合
	 * @param groupIds
	 * @param containsChild
	 * @param userType
	 * @return
	 */
	public List<Object[]> getUserByGroupIds(String groupIds,boolean containsChild,String userType);
	
	/**
	 * 查询单位
	 * @param groupId
	 * @param domainId
	 * @return
	 */
	public List<GroupInfo> getGroupInfo(Long groupId,Long domainId,Long parentId,String enabled,Integer upgoreDown);
	
	/**
	 * 通过单位ID串来获取对应的单位信息集合
	 * @param groupIds
	 * @return
	 */
	public List<GroupInfo> getGroupInfoByIds(String groupIds);
	
	/**
	 * 通过人员ID串来获取对应的人员信息集合
	 * @param userIds
	 * @return
	 */
	public List<UserInfo> getUserInfoByIds(String userIds);
	
	/**
	 * 通过GROUPID查询人员及上级人员集合
	 * @param groupId
	 * @param domainId
	 * @param groupType  
	 * @param upgoreDown 向上查询true,补上全部false,
	 * @return 返回用人员ID及规范后的姓名
	 */
	public List<Object[]> getUserAndUpUserByGroupId(Long groupId,Long domainId,String groupType,Integer upgoreDown);
	
	/**
	 * 通过GROUPID查询人员及下级人员集合
	 * @param groupId
	 * @param domainId
	 * @param groupType  
	 * @param upgoreDown 向上查询true,补上全部false,
	 * @return 返回用人员ID及规范后的姓名
	 */
	public List<Object[]> getUserAndDownUserByGroupId(Long groupId,Long domainId,String groupType,Integer upgoreDown);
	
	/**
	 * 根据父机构ID获取人员集合时使用
	 * @param parentId
	 * @return
	 */
	public List<Object[]> getUserOfDownGroupIds(Long parentId,String domainIds,String autherName,Integer upgoreDown);

	/**
	 * 查询组织树型结构，可以根据单位名称无限查找子类
	 * @param domainId 	领域ID
	 * @param parentId	父单位ID
	 * @param status			true=只查询无限下级,false=只查询下一级
	 * @param name			单位名称模糊查询
	 * @return GroupInfo集合,
	 */
	public List<GroupInfo> queryGroupInfo(Long domainId,Long parentId, boolean status,String name,Integer lx);
	
	/**
	 * 查询组织树型结构，可以根据单位名称无限查找子类
	 * @param domainId 	领域ID
	 * @param parentId	父单位ID
	 * @param status			true=只查询无限下级,false=只查询下一级
	 * @param roleCode  **roleCode为角色信息****USERINFO**传值0时为不须判断单位与人员信息
	 * @param name			单位名称模糊查询
	 * @param userId		用户ID
	 * @return GroupInfo集合,
	 */
	public List<GroupInfo> queryGroupInfo(Long domainId,Long parentId, boolean status,Long groupId,String name,Long userId,String roleCode,Integer lx);
	
	/**
	 * 通过人员全称来获取人员对象
	 * @param userName		人员名称全称（部门名称-岗位名称-人员名称）
	 * @return 人员对象
	 */
	public List<UserInfo> getUserByName(Long domainId,String userName);
	
	/**
	 * 通过文档类型与单位来获取相应文档处理权限集合
	 * @param craze
	 * @param docType		文档类型
	 * @param groupId
	 * @return	预警信息对象集合
	 */
	public List<Wforg> queryWforgByCraze(Long craze,String docType,String groupId);
	
	/**
	 * 根据单位id获取其子单位的list集合
	 * @param groupId
	 * @return
	 */
	public List<GroupInfo> getGroupChildren(Long groupId);
	
	 /*
     * @param domainId      领域ID
     * @param parentId      不要父级ID时传入0或者NULL
     * @param containsChild 是否包含下级
     * @param groupType     单位类型
     * @param roleId      角色Id
     * @param userName     可按人员名称查询(模糊查询)
     * @param enabled     是否有效
     * @param fix 角色ROLE_CRAZE权限用户
     * @return
     */
    public List<Object[]> queryUserAndOrg(Long domainId, Long parentId, Long groupId,
            Boolean containsChild, Integer jiBie, String groupType,
            String autherName, Long roleId, String userName, Boolean enabled,Long craze,Boolean fix);
}
