package com.solravel.org.services;

import com.solravel.security.model.DomainInfo;

import java.util.List;

/**
 * 域信息服务接口
 */
public interface DomainInfoService {
	
	/**
	 * 加载域实例
	 */
	public DomainInfo loadDomainInfo(Long id);
	
	/**
	 * 保存/修改域实例
	 */
	public void saveOrUpdateDomainInfo(DomainInfo domainInfo);
	
	/**
	 * 根据名称或简码查询域列表
	 */
	public List<DomainInfo> queryDomainInfo(String name,String code,int firstResult,int maxResults);
	
	/**
	 * 根据名称或简码查询域总数
	 */
	public Long queryDomainInfoTotalCount(String name,String code);
	
	/**
	 * 根据域名称查询域信息
	 */
	public DomainInfo queryByName(String name);
	
	/**
	 * 根据域简码查询域信息
	 */
	public DomainInfo queryByCode(String code);
	
	/**
	 * 删除域信息
	 */
	public void delDomainInfo(DomainInfo domainInfo);
	
	/**
	 * 将某些组织添加到域内
	 */
	public void addGroupTodomain(String groupIds,String domainId);
	
	/**
	 * 取得某域内所有组织的ID
	 */
	public String getGroupIdsOfdomain(Long domainId);
	
	/**
	 * 取得某域内所有组织的授权码
	 */
	public String getGrouplevelCodesOfdomain(Long domainId);
	
	/**
	 * 取得某域内的所有无效组织的授权码
	 */
	public String getInvalidGrouplevelCodesOfdomain(Long domainId);
	
	/**
	 * 取得某用户所属所有域信息
	 */
	public List<DomainInfo> getDomainInfosOfUser(Long userId);
	
	/**
	 * 返回组织是否在域中
	 */
	public boolean groupInDomain(Long groupId,Long domainId);
	
	/**
	 * 取得某组织所属所有域信息
	 */
	public List<DomainInfo> getDomainInfosOfGroup(Long groupId);
	
}
