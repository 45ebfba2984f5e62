/*
 * Manages DomainInfo records and their links to groups through Hibernate's current session, so
 * every call must run where a current session is bound. A group counts as inside a domain when its
 * levelCode starts with the levelCode of a group linked to that domain. The paged search and its
 * total count share one where-clause builder and one parameter binder, and the two must apply the
 * same blank-input test. Linked groups are replaced as a whole and read back as comma-joined id or
 * level-code strings.
 */
package com.solravel.org.services;

import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.GroupDomainInfo;
import com.solravel.security.model.GroupInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;

public class DomainServiceImp implements DomainInfoService {

	/**
	 * Set by setter injection; getCurrentSession ties each call to the session bound to the
	 * calling context.
	 */
	private SessionFactory sessionFactory;
	private GroupService groupService;

	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	/**
	 * @param sessionFactory the sessionFactory to set
	 */
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * Hibernate load may return an uninitialised proxy, so a missing id is only reported when the
	 * proxy is first accessed.
	 */
	public DomainInfo loadDomainInfo(Long id){
		return sessionFactory.getCurrentSession().load(DomainInfo.class, id);
	}
	
	/**
	 * Fetches every domain reachable from the group by level-code prefix and compares ids with
	 * equals, so a null domainId yields false.
	 */
	public boolean groupInDomain(Long groupId,Long domainId){
		List<DomainInfo> dList=getDomainInfosOfGroup(groupId);
		for (DomainInfo domainInfo : dList) {
			if(domainInfo.getId().equals(domainId)){
				return true;
			}
		}
		return false;
	}
	
	public List<DomainInfo> getDomainInfosOfGroup(Long groupId) {
		// Example: a domain linked to a group with levelCode "001" matches group "001" itself and
		// its descendant "001002", since both are LIKE "001%".
		String queryString ="from DomainInfo da where exists(from da.groupDomainInfos od where exists(from GroupInfo g where g.id="+groupId+" and g.levelCode like CONCAT( od.groupInfo.levelCode,'%' ) ) )";
		
		Query query = sessionFactory.getCurrentSession()
				.createQuery(queryString);
		return query.list();
	}
	/**
	 * Same prefix rule as getDomainInfosOfGroup, but it starts from every group the user belongs
	 * to through GroupUserInfo; one matching membership is enough.
	 */
	public List<DomainInfo> getDomainInfosOfUser(Long userId) {
		String queryString ="from DomainInfo da where exists(from da.groupDomainInfos od where exists(from GroupUserInfo op where op.userInfo.id="+userId+" and op.groupInfo.levelCode like CONCAT( od.groupInfo.levelCode,'%' ) ) )";
		
		Query query = sessionFactory.getCurrentSession()
				.createQuery(queryString);
		return query.list();
	}
	
	
	public void saveOrUpdateDomainInfo(DomainInfo domainInfo){
		sessionFactory.getCurrentSession().saveOrUpdate(domainInfo);
	}

	public List<DomainInfo> queryDomainInfo(String name,String code,int firstResult,int maxResults){
		Query query = sessionFactory.getCurrentSession().createQuery(this.queryDomainInfoQueryString(name,code));
		this.setDomainInfoQueryParameters(query, name, code);
		// A firstResult or maxResults of zero or less leaves that bound unset, so passing 0,0
		// returns every match.
		if(firstResult>0){
			query = query.setFirstResult(firstResult);
		}
		if(maxResults>0){
			query = query.setMaxResults(maxResults);
		}
		return query.list();
	}
	
	/**
	 * Prefixes the same from-clause with select count(*), so the total agrees with
	 * queryDomainInfo's filter.
	 */
	public Long queryDomainInfoTotalCount(String name,String code){
		Query query = sessionFactory.getCurrentSession().createQuery("select count(*) " + this.queryDomainInfoQueryString(name,code));
		this.setDomainInfoQueryParameters(query, name, code);
		return (Long) query.uniqueResult();
	}
	
	/**
	 * Must use the same blank test as queryDomainInfoQueryString, because binding a name the query
	 * lacks, or leaving one unbound, makes Hibernate throw. Name becomes a substring pattern, e.g.
	 * "sales" binds "%sales%", while code stays an exact match.
	 */
	private void setDomainInfoQueryParameters(Query query,String name,String code){
		if(name != null && !name.trim().equals("")){
			query.setString("name", "%"+name+"%");
		}
		if(code != null && !code.trim().equals("")){
			query.setString("code", code);
		}
	}
	
	private String queryDomainInfoQueryString(String name,String code){
		// The constant 1=1 lets every optional filter begin with "and".
		String queryString = "from DomainInfo d where 1=1 ";
		if(name != null && !name.trim().equals("")){
			queryString += " and d.name like :name";
		}
		
		if(code != null && !code.trim().equals("")){
			queryString += " and d.code = :code";
		}
		
		return queryString;
	}
	
	/**
	 * uniqueResult returns null when nothing matches and throws NonUniqueResultException when two
	 * domains share the name; queryByCode behaves the same way.
	 */
	public DomainInfo queryByName(String name){
		Query query = sessionFactory.getCurrentSession().createQuery("from DomainInfo d where d.name = :name");
		query.setString("name", name);
		return (DomainInfo) query.uniqueResult();
	}

	public DomainInfo queryByCode(String code){
		Query query = sessionFactory.getCurrentSession().createQuery("from DomainInfo d where d.code = :code");
		query.setString("code", code);
		return (DomainInfo) query.uniqueResult();
	}
	
	public void delDomainInfo(DomainInfo domainInfo){
		sessionFactory.getCurrentSession().delete(domainInfo);
	}
	
	public void addGroupTodomain(String groupInfoIds,String domainId){
		
		// All existing links of the domain are removed before the new list is inserted, so the
		// call replaces the links rather than merging them.
		Query query = sessionFactory.getCurrentSession().createQuery("delete from GroupDomainInfo d where d.domainInfo.id = :domainId");
		query.setLong("domainId", new Long(domainId));
		query.executeUpdate();
		
		DomainInfo domainInfo = this.loadDomainInfo(new Long(domainId));
		
		// Splitting "3,,5" gives "3", "" and "5", and the empty token is skipped. Any other
		// non-numeric token makes new Long throw NumberFormatException after the delete has
		// already run.
		String groupIdArray[] = groupInfoIds.split(",");
		for(String groupId:groupIdArray){
			if(groupId.equals("")) continue; // 空串: 移除域内所有机构
			GroupInfo groupInfo = sessionFactory.getCurrentSession().load(GroupInfo.class,new Long(groupId));
			GroupDomainInfo groupDomainInfo = new GroupDomainInfo();
			groupDomainInfo.setDomainInfo(domainInfo);
			groupDomainInfo.setGroupInfo(groupInfo);
			sessionFactory.getCurrentSession().saveOrUpdate(groupDomainInfo);
		}
	}

	/**
	 * Returns linked group ids joined by commas, e.g. groups 4 and 9 give "4,9", and "" when the
	 * domain has none.
	 */
	public String getGroupIdsOfdomain(Long domainId) {
		String groupIds = "";
			Query query = sessionFactory.getCurrentSession().createQuery("from GroupDomainInfo d where d.domainInfo.id =" + domainId);
			List<GroupDomainInfo> list = query.list();
			for(GroupDomainInfo groupDomainInfo: list){
				groupIds += groupDomainInfo.getGroupInfo().getId();
				groupIds += ",";
			}
		if (!groupIds.equals("")) {
			// Drops the trailing comma left by the loop; skipped when nothing was appended.
			groupIds = groupIds.substring(0, groupIds.length() - 1);
		}
		return groupIds;
	}

	public String getGrouplevelCodesOfdomain(Long domainId) {
		String levelCodes = "";
		// A null domainId returns "" without querying.
		if (domainId == null) {
			return levelCodes;
		}
		Query query = sessionFactory.getCurrentSession()
				.createQuery("from GroupDomainInfo d where d.domainInfo.id ="+ domainId);
		List<GroupDomainInfo> list = query.list();
		for (GroupDomainInfo groupDomainInfo : list) {
			levelCodes += groupDomainInfo.getGroupInfo().getLevelCode();
			levelCodes += ",";
		}
		if (!levelCodes.equals("")) {
			levelCodes = levelCodes.substring(0, levelCodes.length() - 1);
		}
		return levelCodes;
	}

	public String getInvalidGrouplevelCodesOfdomain(Long domainId) {
		String levelCodes = "";
		if(domainId==null){
			return levelCodes;
		}
		// Selects groups that have a GroupInvalidInfo row for this domain and joins their level
		// codes with commas, giving "" when there are none.
		Query query = sessionFactory.getCurrentSession().createQuery("from GroupInfo d where exists(from GroupInvalidInfo gi where gi.groupId=d.id and gi.domainId="+domainId+") ");
		List<GroupInfo> list = query.list();
		for(GroupInfo gi:list){
			levelCodes += gi.getLevelCode();
			levelCodes += ",";
		}
		if (!levelCodes.equals("")) {
			levelCodes = levelCodes.substring(0, levelCodes.length() - 1);
		}
		return levelCodes;
	}
}
