/*
 * Stores code categories (CategoryInfo) and their assignment to domains (DomainCategoryInfo)
 * through the Hibernate current session. The paged list and its count both build on
 * queryCategoryInfoQueryString and setCategoryInfoQueryParameters, so a page and its total apply
 * the same filters. The keyword search and the not-in-domain lookup build their own query, with
 * one searchKey bound to both name and code. Domain membership is tested with an exists subquery
 * on DomainCategoryInfo. Bulk deletes take comma-separated id strings through parseIds.
 */
package com.solravel.org.services;

import com.solravel.security.model.CategoryInfo;
import com.solravel.security.model.DomainCategoryInfo;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;

public class CategoryServiceImp implements CategoryService {
	
	private SessionFactory sessionFactory;
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}
	
	/**
	 * Hibernate load may hand back a proxy, so a missing id surfaces on first use rather than as
	 * null.
	 */
	public CategoryInfo loadCategoryInfo(Long id) {
		return sessionFactory.getCurrentSession().load(CategoryInfo.class, id);
	}
	
	public void saveOrUpdateCategoryInfo(CategoryInfo categoryInfo) {
		sessionFactory.getCurrentSession().saveOrUpdate(categoryInfo);
	}

	public void saveOrUpdateDomainCategoryInfo(DomainCategoryInfo domainCategoryInfo) {
		sessionFactory.getCurrentSession().saveOrUpdate(domainCategoryInfo);
	}

	
	public void delCategoryInfo(CategoryInfo categoryInfo) {
		sessionFactory.getCurrentSession().delete(categoryInfo);
	}

	/**
	 * Counts categories with this exact code, leaving out the category whose id is given so that
	 * an edit does not clash with its own code. If code A1 is held only by id 5 and categoryId is
	 * 5, the count is 0 and the result is false. A non-numeric categoryId throws
	 * NumberFormatException.
	 */
	public boolean existsThisCode(String code,String categoryId) {
		boolean b=false;
		StringBuffer sb = new StringBuffer();
		sb.append("select count(*) from CategoryInfo where code=:code");
		if(categoryId!= null && !categoryId.equals("")){
			sb.append(" and id<>:categoryId");
		}
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		query.setString("code", code);
		if(categoryId!= null && !categoryId.equals("")){
			query.setLong("categoryId", Long.parseLong(categoryId.trim()));
		}
		Long n=(Long)query.uniqueResult();
		if(n>0){
			b=true;
		}
		return b;
	}

	
	/**
	 * Removes only this domain's code entries whose code belongs to one of the listed categories;
	 * a null or empty id string does nothing. The bulk delete runs in the database, so entities
	 * already loaded in the session are not updated.
	 */
	public void delDomainCodeInfoByCategory(Long domainId, String categoryIds) {
		//删除域内代码
		if(categoryIds!= null && !categoryIds.equals("")){
			StringBuffer sb = new StringBuffer();
			sb.append("Delete from DomainCodeInfo d");
			sb.append(" where domainInfo.id=").append(domainId);
			sb.append(" and exists(from CodeInfo b where b.id = d.codeInfo.id");
			sb.append(" and b.categoryInfo.id in (:categoryIds))");
			Query q = sessionFactory.getCurrentSession().createQuery(sb.toString());
			q.setParameterList("categoryIds", parseIds(categoryIds));
			q.executeUpdate();				
		}
	}
	
	
	/**
	 * Removes the listed categories from this domain only; the domain entries of their codes are
	 * left to delDomainCodeInfoByCategory.
	 */
	public void delDomainCategoryInfo(Long domainId, String categoryIds) {
		//删除域内代码类别
		if(categoryIds!= null && !categoryIds.equals("")){
			StringBuffer sb = new StringBuffer();
			sb.append("Delete from DomainCategoryInfo");
			sb.append(" where domainInfo.id=").append(domainId);
			sb.append(" and categoryInfo.id in (:categoryIds)");
			Query q = sessionFactory.getCurrentSession().createQuery(sb.toString());
			q.setParameterList("categoryIds", parseIds(categoryIds));
			q.executeUpdate();				
		}
	}

	/**
	 * Splits on commas, trims and skips blanks, so ' 3, ,7,' gives [3, 7]. A non-numeric piece
	 * throws NumberFormatException.
	 */
	private List<Long> parseIds(String ids) {
		List<Long> list = new ArrayList<Long>();
		for (String s : ids.split(",")) {
			if (!s.trim().equals("")) {
				list.add(Long.valueOf(s.trim()));
			}
		}
		return list;
	}


	
	public List<CategoryInfo> queryCategoryInfo(String name,String code,Long domainId, int firstResult, int maxResults){
		return queryCategoryInfo(name,code,domainId,null,firstResult,maxResults);
	}
	
	public Long queryCategoryInfoTotalCount(String name,String code,Long domainId){
		return queryCategoryInfoTotalCount(name,code,domainId,null);
	}

	/**
	 * Results are sorted by code. A firstResult or maxResults of zero or less leaves that paging
	 * limit unset, so 0 and 0 return every match.
	 */
	public List<CategoryInfo> queryCategoryInfo(String name,String code,Long domainId,String standaloneOrgId, int firstResult,int maxResults) {
		Query query = sessionFactory.getCurrentSession().createQuery(
				queryCategoryInfoQueryString(name,code,domainId,standaloneOrgId) + " order by d.code");
		setCategoryInfoQueryParameters(query, name, code, standaloneOrgId);

		if (firstResult > 0) {
			query = query.setFirstResult(firstResult);
		}
		if (maxResults > 0) {
			query = query.setMaxResults(maxResults);
		}
		return (List<CategoryInfo>)query.list();
		
	}
	
	/**
	 * A key that is blank after trimming adds no filter. Otherwise the untrimmed key is wrapped in
	 * % and matched as a substring of name or code, and one binding serves both occurrences.
	 */
	public List<CategoryInfo> searchCategoryInfo(String key,Long domainId, int firstResult,int maxResults) {
		StringBuffer queryString = new StringBuffer();
		queryString.append("from CategoryInfo d where 1=1 ");
		boolean hasKey = key != null && !key.trim().equals("");
		if (hasKey) {
			queryString.append(" and (d.name like :searchKey");
			queryString.append(" or d.code like :searchKey)");
		}
		if (domainId != null) {
			queryString.append(" and exists(from DomainCategoryInfo b");
			queryString.append(" where b.categoryInfo.id = d.id");
			queryString.append(" and b.domainInfo.id=").append(domainId)
					.append(")");
		}
		queryString.append(" order by d.code");
		Query query = sessionFactory.getCurrentSession().createQuery(
				queryString.toString());
		if (hasKey) {
			query.setString("searchKey", "%" + key + "%");
		}
		if (firstResult > 0) {
			query = query.setFirstResult(firstResult);
		}
		if (maxResults > 0) {
			query = query.setMaxResults(maxResults);
		}
		return (List<CategoryInfo>) query.list();
	}

	
	/**
	 * Prefixes the shared from clause with select count(*) and adds no ordering.
	 */
	public Long queryCategoryInfoTotalCount(String name,String code,Long domainId,String standaloneOrgId) {
		Query query = sessionFactory.getCurrentSession().createQuery("select count(*) "+
				queryCategoryInfoQueryString(name,code,domainId,standaloneOrgId));
		setCategoryInfoQueryParameters(query, name, code, standaloneOrgId);
		return (Long) query.uniqueResult();
	}

	
	/**
	 * Given an organisation, a category passes if that organisation owns it and isShare is 0, if
	 * isShare is 1, or if it has no owner. For organisation X, a category owned by Y with isShare
	 * 0 is dropped, and one owned by Y with isShare 1 is kept.
	 */
	private String queryCategoryInfoQueryString(String name,String code, Long domainId,String standaloneOrgId) {
		StringBuffer queryString = new StringBuffer();
		queryString.append("from CategoryInfo d where 1=1 ");
		if (name != null && !name.trim().equals("")) {
			queryString.append(" and d.name like :name");
		}
		if (code != null && !code.trim().equals("")) {
			queryString.append(" and d.code like :code");
		}
		if(standaloneOrgId!=null && !standaloneOrgId.trim().equals("")){
			queryString.append(" and ( ");
			queryString.append(" (d.standaloneOrgId = :standaloneOrgId and d.isShare='0')");
			queryString.append(" or d.isShare='1' ");
			queryString.append(" or d.standaloneOrgId is null )");
		}
		if (domainId != null) {
			queryString.append(" and exists(from DomainCategoryInfo b");
			queryString.append(" where b.categoryInfo.id = d.id");
			queryString.append(" and b.domainInfo.id=").append(domainId)
					.append(")");
		}

		return queryString.toString();
	}

	/**
	 * 为queryCategoryInfoQueryString生成的查询设置参数
	 */
	private void setCategoryInfoQueryParameters(Query query, String name, String code, String standaloneOrgId) {
		// These tests must mirror the clauses of queryCategoryInfoQueryString one for one, so each
		// named parameter is bound exactly when it is in the query. Name and code get % on both
		// sides for substring matching.
		if (name != null && !name.trim().equals("")) {
			query.setString("name", "%" + name + "%");
		}
		if (code != null && !code.trim().equals("")) {
			query.setString("code", "%" + code + "%");
		}
		if(standaloneOrgId!=null && !standaloneOrgId.trim().equals("")){
			query.setString("standaloneOrgId", standaloneOrgId);
		}
	}


	/**
	 * 根据域编号查询不存在域内代码类别
	 */
	public List<CategoryInfo> getNotExistsCategoryInfosByDomainId(Long domainId,String key,int firstResult,int maxResults) {
		// Offers the categories not yet assigned to the domain, optionally narrowed by a keyword
		// on name or code, sorted by code and paged like the other queries.
		StringBuffer sb = new StringBuffer();
		sb.append("from CategoryInfo d");
		sb.append(" where not exists(from DomainCategoryInfo b");
		sb.append(" where b.categoryInfo.id = d.id");
		sb.append(" and b.domainInfo.id=").append(domainId).append(")");
		boolean hasKey = key != null && !key.trim().equals("");
		if (hasKey) {
			sb.append(" and (d.name like :searchKey");
			sb.append(" or d.code like :searchKey)");
		}
		sb.append(" order by d.code");
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		if (hasKey) {
			query.setString("searchKey", "%" + key + "%");
		}
		if (firstResult > 0) {
			query = query.setFirstResult(firstResult);
		}
		if (maxResults > 0) {
			query = query.setMaxResults(maxResults);
		}
		return (List<CategoryInfo>)query.list();
	}
	
	
}
