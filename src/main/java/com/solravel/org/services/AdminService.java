package com.solravel.org.services;

import com.solravel.security.model.AdminDomainInfo;
import com.solravel.security.model.UserInfo;

import java.util.List;

/**
 * 管理者信息服务接口
 */
public interface AdminService {

	/**
	 * @return 得到根管理者
	 */
	List<AdminDomainInfo> getRootAdminDomainInfos(Long domainId,String sysRole);
	
	/**
	 * @return 判断当前admin是否在根管理列表中
	 */
	boolean isRootAdminDomainInfo(AdminDomainInfo currentAdminDomainInfo);


	/**
	 * 得到管理者信息
	 * @param domainId 域id
	 * @param sysRole 系统角色
	 */
	List<AdminDomainInfo> queryAdmin(Long userId,Long domainId,String sysRole);
	
	/**
	 * 保存认证机关管理者,同一域内登录名不可重复
	 */
	String saveAdmin(UserInfo userInfo,Long domainId,Long groupId,String sysRole);
	
	/**
	 * 删除管理者
	 */
	void delAdmin(Long id);
	
	/**
	 * 根据UserList得到多个用户的级别
	 * @param userInfos
	 */
	List<AdminDomainInfo> getSysRole(List<UserInfo> userInfos,Long domainId);
}
