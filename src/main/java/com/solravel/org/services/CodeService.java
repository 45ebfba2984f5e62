/*
 * Declares the operations on codes (CodeInfo) grouped in categories. It covers loading and saving
 * codes, their per-domain entries (DomainCodeInfo), relations between codes (CodeRelationInfo) and
 * role links (RoleCodeInfo). It also declares paged queries with matching count methods and tree
 * views returned as strings. Several lookups come in overloads where an extra domainId or userId
 * argument narrows the result.
 */
package com.solravel.org.services;

import com.solravel.security.model.CodeInfo;
import com.solravel.security.model.CodeRelationInfo;
import com.solravel.security.model.DomainCodeInfo;
import com.solravel.security.model.RoleCodeInfo;

import java.util.List;

/**
 * Query and count methods are declared in pairs that take the same filter arguments, so an
 * implementation can page a list and report its total from one set of filters. Only the list side
 * takes firstResult and maxResults.
 */
public interface CodeService {

	/**
	 * 根据代码id得到代码信息
	 */
	public CodeInfo getCodeInfo(Long id); 
	
	/**
	 * 加载代码实例
	 */
	public CodeInfo loadCodeInfo(Long id);
	
	/**
	 * 保存/修改代码实例
	 */
	public void saveOrUpdateCodeInfo(CodeInfo codeInfo);


	/**
	 * 保存/修改域内代码实例
	 */
	public void saveOrUpdateDomainCodeInfo(DomainCodeInfo domainCodeInfo);
	
	/**
	 * 保存/修改代码关联信息
	 */
	public void saveOrUpdateCodeRelationInfo(CodeRelationInfo codeRelationInfo);
	
	/**
	 * 删除代码关联信息
	 */
	public void delCodeRelationInfo(CodeRelationInfo codeRelationInfo);
	
	/**
	 * 取得域内代码实例
	 */
	public DomainCodeInfo loadDomainCodeInfo(Long domainId,Long codeId);
	
	/**
	 * 取得某域内的所有代码
	 */
	public List<DomainCodeInfo> getDomainCodeInfosBydomainId(Long domainId,Long categoryId);

	/**
	 * 删除代码
	 */
	public void delCodeInfo(CodeInfo codeInfo);
	
	/**
	 * 删除域内代码
	 */
	public void delDomainCodeInfo(DomainCodeInfo domainCodeInfo);

	/**
	 * 根据下级编号取得代码关联信息
	 */
	public CodeRelationInfo loadCodeRelationInfo(Long codeId,Long relationId);
	
	
	/**
	 * 判断同一代码类别中是否有相同中文名称的
	 */
	public boolean existsThisValue(String codeId,String value,String categoryId);

	/**
	 * 根据域编号和代码类别编号查询不存在域内的所有代码信息
	 */
	public List<CodeInfo> getCodeInfos(Long domainId,String categoryCode);

	/**
	 * 根据域编号和代码类别编号查询不存在域内的所有代码信息,排除其父级中编号为该代码的子代码
	 */
	public List<CodeInfo> getCodeInfos(Long userId,Long domainId,String categoryCode);

	/**
	 * 根据当前用户登录名查询其所有上级代码信息
	 */
	public List<CodeInfo> getUpCodeInfos(String codeId);
	
	/**
	 * 根据代码编号和代码类别编号查询代码信息
	 */
	public CodeInfo getCodeInfo(String categoryCode,String value);
	
	
	/**
	 * 根据关键字,代码类别编号查询代码信息
	 */
	public List<CodeInfo> queryCodeInfo(String name, String value,Long categoryId,int firstResult, int maxResults);
	
	/**
	 * 根据关键字,代码类别编号查询代码信息总数
	 */
	
	public Long queryCodeInfoTotalCount(String name, String value,Long categoryId);

	
	/**
	 * 得到某种类别代码的以根代码为根节点的树
	 */
	public String getRootCodesTree(String categoryCode,Long domainId);

	/**
	 * 得到以某节点为根节点的树
	 */
	public String getCodesChildrenTree(Long parentId,Long domainId);
	
	/**
	 * 得到某种类别的根代码
	 */
	public List<CodeInfo> getRootCodes(String categoryCode,Long domainId);

	/**
	 * 指定域内得到某种类别的根代码
	 */
	public List<CodeInfo> getRootCodes(String categoryCode,Long domainId,Long userId);
	
	/**
	 * 得到某代码的下级代码
	 */
	public List<CodeInfo> getChildrenCodes(Long parentId,Long domainId);
	
	/**
	 * 指定域内得到某代码的下级代码
	 */
	public List<CodeInfo> getChildrenCodes(Long parentId,Long domainId,Long userId);
	
	
	/**
	 * 取得某个类别中不含代码编号为codeId的代码
	 */
	public List<CodeInfo> getNoSelfCodeInfo(Long categoryId, Long codeId);

	/**
	 * 根据代码Id获取所有相关联的代码
	 */
	public List<CodeInfo> getRelationListByCodeId(Long codeId);

	/**
	 * 取得可以与此类代码关联,但尚未建立关联的代码关联信息列表
	 */
	public List<CodeInfo> getNotExistsCodeRelationInfos(Long codeId,
			Long categoryId, String name,String value,int firstResult,int maxResults);
	
	/**
	 * 得到所有代码树
	 */
	public String getAllCodesTree();
	
	/**
	 * 得到域内所有代码树
	 */
	public String getAllCodesTree(Long domainId);
	
	/**
	 * 得到某种类别代码的完整树
	 */
	public String getRootAllCodesTree(String categoryCode,Long domainId);

	/**
	 * 判断同一类型中是否存在同一代码
	 */
	boolean exists(String id, String type);
	
	/**
	 * 取得所有代码关联信息
	 */
	public List<CodeRelationInfo> getAllCodeRelations();
	
	/**
	 * Looks up role-code links by code id and role id.
	 */
	public List<RoleCodeInfo> getRoleCodeInfos(Long codeId,Long roleId);

	/**
	 * Widens the three-filter queryCodeInfo with a category code, a domain and a standalone
	 * organisation id. The last of these has the same name as the organisation parameter in the
	 * category queries.
	 */
	public List<CodeInfo> queryCodeInfo(String name, String value,
			Long categoryId, String categoryCode,Long domainId,String standaloneOrgId,int firstResult,
			int maxResults);
	
	/**
	 * Takes the same filters as the wider queryCodeInfo except paging, so passing identical
	 * arguments keeps a page and its total consistent.
	 */
	public Long queryCodeInfoTotalCount(String name, String value,
			Long categoryId, String categoryCode,Long domainId,String standaloneOrgId);

}
