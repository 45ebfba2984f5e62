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
	public List<GangWeiInfo> queryGangWeiInfo(Long domainId,Long userId,Long groupId);
	
	//判断用户是否属于某个岗位
	public boolean checkUserInGangWeiInfo(Long gangWeiInfoId,Long userId,Long groupId,Long domainId);
	
	/**
	 * 获得单位下所有用户ID,可选条件
	 * @param domainId				领域ID
	 * @param groupId				单位ID
	 * @param includeUserOfChildOrg 		是否包含子单位
	 * @param wftype 				流程角色类型
	 * @param excludeWftype 				是否排除该流程角色类型
	 * @param deptJibie				部门级别
	 * @return 返回用户ID和NAME属性
	 */
	public List<Object[]> getAllUserOfGroup(Long domainId,Long groupId,Boolean includeUserOfChildOrg,String wftype,Boolean excludeWftype,Long deptJibie);
	
	/**
	 * 查询用户的上级
	 * @param domainId
	 * @param wftype  流程角色类型
	 * @return 返回某个用户上级单位的所有负责人
	 */
	public List<Object[]> queryLeaderOfUpGroup(Long domainId,String userMiji,Long currentGroupId,String wftype);
	
	/**
	 * 查询用户
	 * @param domainId
	 * @param userId
	 * @param leader
	 * @param groupId
	 * @param gangWeiId
	 * @param wftype
	 * @return 用户集合
	 */
	public List<UserInfo> queryUserInfo(Long domainId,Long userId,String leader,Long groupId,Long gangWeiId,String wftype);
	
	/**
	 * 查询某个用户可查看的单位id组
	 * @param domainId 		领域id
	 * @param userIds		用户id串
	 * @return 返回领域id,sign_group，及logcode组成的字符串
	 */
	public String getGroupIdsOfUser(Long domainId,String userIds);
	
	/**
	 * 判断用户是否在某个单位
	 * @param userId
	 * @param groupId
	 * @return
	 */
	public boolean checkUserInGroup(Long userId,Long groupId);
	
	/**
	 * 判断用户是否在某个单位
	 * @param domainId     领域ID
	 * @param userId    用户ID
	 * @param groupId   部门ID
	 * @param includeUserOfChildOrg 是否包含下级递规判断
	 * @param gangWeiId     岗位ID	
	 * @param wftype   流程角色类型	
	 * @param excludeWftype    是否排除该流程角色类型
	 * @return           结果
	 */
	public boolean checkUserInGroup(Long domainId,Long userId,Long groupId,Boolean includeUserOfChildOrg,Long gangWeiId,String wftype,Boolean excludeWftype);
	
	/**
	 * 判断用户是否为某个角色
	 * @param userId	用户Id
	 * @param roleName	角色名称
	 * @return
	 */
	public boolean checkUserInRole(Long userId,String roleName);
	
	/**
	 * 文件发放时获取人员名称
	 * @return
	 */
	public String getUserNamesByIds(String userIds);
	
	/**
	 * 获取文件发放范围内单位的用户
	 * @param domainId
	 * @param gangweiName
	 * @return
	 */
	public List<Object[]> getUserOfGangWeiInfo(Long domainId,String gangweiName);
	
	/**
	 * 通过类型(写死)及单位组织获取相应类型下的用户信息集合
	 * @param groupIds
	 * @param subGroup
	 * @param userMiji
	 * @return
	 */
	public List<Object[]> getUserByGroupIds(String groupIds,boolean subGroup,String userMiji);
	
	/**
	 * 查询单位
	 * @param domainId
	 * @param userId
	 * @return
	 */
	public List<GroupInfo> getGroupInfo(Long domainId,Long userId,Long jibie,String miji,Integer heshu);
	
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
	 * @param domainId
	 * @param groupId
	 * @param userMiji  
	 * @param heshu 单位层级 0查全部,1查0和1,2查0和2
	 * @return 返回用人员ID及规范后的姓名
	 */
	public List<Object[]> getUserAndUpUserByGroupId(Long domainId,Long groupId,String userMiji,Integer heshu);
	
	/**
	 * 通过GROUPID查询人员及下级人员集合
	 * @param domainId
	 * @param groupId
	 * @param userMiji  
	 * @param heshu 单位层级 0查全部,1查0和1,2查0和2
	 * @return 返回用人员ID及规范后的姓名
	 */
	public List<Object[]> getUserAndDownUserByGroupId(Long domainId,Long groupId,String userMiji,Integer heshu);
	
	/**
	 * 根据父机构ID获取人员集合时使用
	 * @param domainId
	 * @return
	 */
	public List<Object[]> getUserOfDownGroupIds(Long domainId,String groupIds,String userMiji,Integer heshu);

	/**
	 * 查询组织树型结构，可以根据单位名称无限查找子类
	 * @param domainId 	领域ID
	 * @param groupId	当前单位ID
	 * @param sameRoot			true=只查询同一上级下的同级单位,false=查询所有同级单位
	 * @param miji			密级
	 * @return GroupInfo集合,
	 */
	public List<GroupInfo> queryGroupInfo(Long domainId,Long groupId, boolean sameRoot,String miji,Integer heshu);
	
	/**
	 * 查询组织树型结构，可以根据单位名称无限查找子类
	 * @param domainId 	领域ID
	 * @param parentId	父单位ID
	 * @param anyParentId			true=只查询无限下级,false=只查询下一级
	 * @param miji  密级
	 * @param name			单位名称模糊查询
	 * @param jibie		单位级别
	 * @return GroupInfo集合,
	 */
	public List<GroupInfo> queryGroupInfo(Long domainId,Long parentId, boolean anyParentId,Long userId,String name,Long jibie,String miji,Integer heshu);
	
	/**
	 * 通过人员全称来获取人员对象
	 * @param userName		人员名称全称（部门名称-岗位名称-人员名称）
	 * @return 人员对象
	 */
	public List<UserInfo> getUserByName(Long domainId,String userName);
	
	/**
	 * 通过文档类型与单位来获取相应文档处理权限集合
	 * @param userId
	 * @param groupIds		单位ID串
	 * @param wftypes
	 * @return	预警信息对象集合
	 */
	public List<Wforg> queryWforgByCraze(Long userId,String groupIds,String wftypes);
	
	/**
	 * 根据单位id获取其子单位的list集合
	 * @param parentId
	 * @return
	 */
	public List<GroupInfo> getGroupChildren(Long parentId);
	
	 /*
     * @param domainId      领域ID
     * @param userId      用户ID
     * @param includeUserOfChildOrg 是否包含下级
     * @param userMiji     用户密级
     * @param gangWeiId      岗位Id
     * @param wftype     流程角色类型,all=正职或副职
     * @param excludeWftype     是否排除该流程角色类型
     * @param excludeSelf 包含下级时是否排除本单位
     * @return
     */
    public List<Object[]> queryUserAndOrg(Long domainId, Long userId, Long groupId,
            Boolean includeUserOfChildOrg, Integer heshu, String userMiji,
            String leader, Long gangWeiId, String wftype, Boolean excludeWftype,Long deptJibie,Boolean excludeSelf);
}
