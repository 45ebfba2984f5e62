/*
 * Stores, deletes and searches FunctionInfo records through Hibernate's current session. The paged
 * search and its count build the same where-clause from optional filters and bind the same name
 * and code parameters; only the search adds ordering by code. A separate check reports whether a
 * code is already used by a function other than the one being edited.
 */
package com.solravel.org.services;

import com.solravel.security.model.FunctionInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;

public class FunctionServiceImp implements FunctionService {
	
	private SessionFactory sessionFactory;

	/**
	 * @param sessionFactory the sessionFactory to set
	 */
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public FunctionInfo loadFunctionInfo(Long id){
		return sessionFactory.getCurrentSession().load(FunctionInfo.class, id);
	}
	
	public void saveOrUpdateFunctionInfo(FunctionInfo functionInfo){
		sessionFactory.getCurrentSession().saveOrUpdate(functionInfo);
	}
	
	public void delFunctionInfo(FunctionInfo functionInfo){
		sessionFactory.getCurrentSession().delete(functionInfo);
	}

	/**
	 * Results are ordered by code. A firstResult or maxResults of zero or less leaves that bound
	 * unset, so 0,0 returns every match.
	 */
	public List<FunctionInfo> queryFunctionInfo(String name,String code,Boolean enabled,Long domainId,int firstResult,int maxResults){
		Query query = sessionFactory.getCurrentSession().createQuery(this.queryFunctionInfoQueryString(name,code,enabled,domainId)+" order by d.code");
		this.setFunctionInfoQueryParameters(query, name, code);
		if(firstResult>0){
			query = query.setFirstResult(firstResult);
		}
		if(maxResults>0){
			query = query.setMaxResults(maxResults);
		}
		return query.list();
	}
	
	public Long queryFunctionInfoTotalCount(String name,String code,Boolean enabled,Long domainId){
		// The count omits the order by clause but otherwise reuses the search's where-clause and
		// bindings.
		Query query = sessionFactory.getCurrentSession().createQuery("select count(*) " + this.queryFunctionInfoQueryString(name, code,enabled,domainId));
		this.setFunctionInfoQueryParameters(query, name, code);
		return (Long) query.uniqueResult();
	}
	
	/**
	 * Both name and code are wrapped in % for substring matching, e.g. code "sys" binds "%sys%".
	 * The blank test must match the builder's, or a named parameter goes unbound or is unknown to
	 * the query.
	 */
	private void setFunctionInfoQueryParameters(Query query,String name,String code){
		if(name != null && !name.trim().equals("")){
			query.setString("name", "%" + name + "%");
		}
		if(code != null && !code.trim().equals("")){
			query.setString("code", "%" + code + "%");
		}
	}
	
	private String queryFunctionInfoQueryString(String name,String code,Boolean enabled,Long domainId){
		StringBuffer queryString = new StringBuffer();
		queryString.append("from FunctionInfo d where 1=1 ");
		
		if(name != null && !name.trim().equals("")){
			queryString.append(" and d.name like :name");
		}
		
		if(code != null && !code.trim().equals("")){
			queryString.append(" and d.code like :code");
		}
		// A null enabled adds no filter; TRUE requires the stored value '0' and FALSE requires
		// '1'.
		if(enabled != null){
			if(enabled){
				queryString.append(" and d.enabled ='0'");
			}else{
				queryString.append(" and d.enabled ='1'");
			}
		}
		if(domainId!=null){
			queryString.append(" and domainInfo.id="+domainId);
		}
		return queryString.toString();
	}

	/**
	 * Counts functions with exactly this code, excluding funId when one is given. For example,
	 * editing function 7 with code "A" returns true only if another row holds "A". A non-numeric
	 * funId makes Long.valueOf throw NumberFormatException.
	 */
	public boolean existsThisCode(String code,String funId) {
		boolean rt = false;
		StringBuffer queryString = new StringBuffer();
		queryString.append("select count(*) from FunctionInfo where code=:code");
		if(funId!=null && !funId.equals("")){
			queryString.append(" and id<>:funId");
		}
		Query query = sessionFactory.getCurrentSession().createQuery(queryString.toString());
		query.setString("code", code);
		if(funId!=null && !funId.equals("")){
			query.setLong("funId", Long.valueOf(funId));
		}
		
		if((Long)query.uniqueResult()>0){
			rt = true;
		}
		return rt;
	}
}
