/*
 * Declares the service contract for code categories (CategoryInfo) and their domain-scoped form
 * (DomainCategoryInfo): loading, saving, deleting, code-duplicate checks and paged queries. The
 * query methods take a firstResult offset and a maxResults size, and each filtered list query has
 * a matching total-count method with the same filters.
 */
package com.solravel.org.services;

import com.solravel.security.model.CategoryInfo;
import com.solravel.security.model.DomainCategoryInfo;

import java.util.List;

/**
 * Several delete methods take categoryIds as one String, while loadCategoryInfo takes a single
 * Long id.
 */
public interface CategoryService {

	/**
	 * 加载代码类别实例
	 */
	public CategoryInfo loadCategoryInfo(Long id);
	
	/**
	 * 保存/修改代码类别实例
	 */
	public void saveOrUpdateCategoryInfo(CategoryInfo categoryInfo);


	/**
	 * 保存/修改域内代码类别实例
	 */
	public void saveOrUpdateDomainCategoryInfo(DomainCategoryInfo domainCategoryInfo);
	
	/**
	 * 删除代码类别
	 */
	public void delCategoryInfo(CategoryInfo categoryInfo);
	
	/**
	 * 判断代码类别编码是否有重复
	 */
	public boolean existsThisCode(String code,String categoryId);

	/**
	 * 删除域内代码类别
	 */
	public void delDomainCategoryInfo(Long domainId,String categoryIds);
	
	
	/**
	 * 删除域内代码
	 */
	public void delDomainCodeInfoByCategory(Long domainId,String categoryIds);
	
	/**
	 * 添加条件查询代码类别
	 */
	public List<CategoryInfo> queryCategoryInfo(String name,String code,Long domainId,int firstResult, int maxResults);
	
	/**
	 * 添加条件查询代码类别
	 */
	public Long queryCategoryInfoTotalCount(String name,String code,Long domainId);
	
	/**
	 * 根据关键字查询代码类别
	 */
	public List<CategoryInfo> searchCategoryInfo(String key,Long domainId,int firstResult,int maxResults);
	
	/**
	 * 添加条件查询代码类别
	 */
	public List<CategoryInfo> queryCategoryInfo(String name,String code,Long domainId,String standaloneOrgId,int firstResult, int maxResults);
	
	/**
	 * Takes the same filters as the paged queryCategoryInfo overload with standaloneOrgId, minus
	 * firstResult and maxResults, and returns the total as a Long.
	 */
	public Long queryCategoryInfoTotalCount(String name,String code,Long domainId,String standaloneOrgId);
	
	/**
	 * 根据域编号查询不存在域内代码类别
	 */	
	public List<CategoryInfo> getNotExistsCategoryInfosByDomainId(Long domainId,String key,int firstResult, int maxResults);

}
