/*
 * Persists DistributeDD definitions and DistributeCount entries through the Hibernate current
 * session. Both query methods add a clause only for each supplied filter and sort by weight
 * descending. Saving a definition fills in a domain from AuditUnit when none is set. Deletes load
 * the entity by id and then delete it.
 */
package com.solravel.org.services;

import com.solravel.org.util.AuditUnit;
import com.solravel.security.model.DistributeCount;
import com.solravel.security.model.DistributeDD;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;

/**
 * 三合一分发服务实现
 */
public class DistributeServiceImp implements DistributeService {

	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public DistributeDD loadDistributeDD(Long id) {
		return sessionFactory.getCurrentSession().load(DistributeDD.class, id);
	}
	
	public DistributeCount loadDistributeCount(Long id) {
		return sessionFactory.getCurrentSession().load(DistributeCount.class, id);
	}

	/**
	 * Only a definition without a domain takes the one returned by AuditUnit.getDomainInfo(); an
	 * existing domain is kept.
	 */
	public void saveOrUpdateDistributeDD(DistributeDD distributeDD) {
		if(distributeDD.getDomainInfo()==null){
			distributeDD.setDomainInfo(AuditUnit.getDomainInfo());
		}
		sessionFactory.getCurrentSession().saveOrUpdate(distributeDD);
	}

	public void saveOrUpdateDistributeCount(DistributeCount distributeCount) {
		sessionFactory.getCurrentSession().saveOrUpdate(distributeCount);
	}
	
	/**
	 * 根据HQL查询结果
	 */
	public List queryByHQL(String hql){
		// Runs the given HQL as written, with no parameters bound, so it must be a complete query.
		Query query = sessionFactory.getCurrentSession().createQuery(hql);
		return query.list();
	}

	/**
	 * A null domainId, or a string that is blank after trimming, drops that filter, so passing all
	 * nulls returns every definition. Bound string values are not trimmed. The numeric id is
	 * written into the query, while strings are bound by name.
	 */
	public List<DistributeDD> queryDistributeDD(Long domainId,String ddtype,String fenfatype,String lianwang) {
		String queryString = "from DistributeDD d where 1=1 ";
		boolean hasDdtype = ddtype!= null&& !ddtype.trim().equals("");
		boolean hasFenfatype = fenfatype!= null&& !fenfatype.trim().equals("");
		boolean hasLianwang = lianwang!= null&& !lianwang.trim().equals("");
		if(domainId!= null){
			queryString += (" and d.domainInfo.id=" + domainId);
		}
		if(hasDdtype){
			queryString += (" and d.ddtype=:ddtype");
		}
		if(hasFenfatype){
			queryString += (" and d.fenfatype=:fenfatype");
		}
		if(hasLianwang){
			queryString += (" and d.lianwang=:lianwang");
		}

		
		// The ordering is appended after every condition because it must close the query.
		queryString += (" order by d.weight desc ");
		
		Query query = sessionFactory.getCurrentSession().createQuery(queryString);
		if(hasDdtype){
			query.setString("ddtype", ddtype);
		}
		if(hasFenfatype){
			query.setString("fenfatype", fenfatype);
		}
		if(hasLianwang){
			query.setString("lianwang", lianwang);
		}
		
		return query.list();
	}
	
	
	/**
	 * Follows the same pattern as queryDistributeDD. Type, temp and fangxiang are bound when not
	 * blank, and flowId and dictId are written into the query when not null.
	 */
	public List<DistributeCount> queryDistributeCount(String type,Long flowId,String temp,String fangxiang,Long dictId) {
		String queryString = "from DistributeCount d where 1=1 ";
		boolean hasType = type!= null&& !type.trim().equals("");
		boolean hasTemp = temp!= null&& !temp.trim().equals("");
		boolean hasFangxiang = fangxiang!= null&& !fangxiang.trim().equals("");
		if(hasType){
			queryString += (" and d.type=:type");
		}
		if(flowId!= null){
			queryString += (" and flowId=" + flowId);
		}
		if(hasTemp){
			queryString += (" and d.temp=:temp");
		}
		if(hasFangxiang){
			queryString += (" and d.fangxiang=:fangxiang");
		}
		if(dictId!= null){
			queryString += (" and dictId=" + dictId);
		}
		
		queryString += (" order by d.weight desc ");
		
		Query query = sessionFactory.getCurrentSession().createQuery(queryString);
		if(hasType){
			query.setString("type", type);
		}
		if(hasTemp){
			query.setString("temp", temp);
		}
		if(hasFangxiang){
			query.setString("fangxiang", fangxiang);
		}
		
		return query.list();
	}
	
	
	public void delDistributeDD(Long id) {
		sessionFactory.getCurrentSession().delete(loadDistributeDD(id));
	}

	public void delDistributeCount(Long id) {
		sessionFactory.getCurrentSession().delete(loadDistributeCount(id));
	}
	
}
