/*
 * Maintains GangWeiInfo definitions and GangWei items, which tie a user, a group and a GangWeiInfo
 * together with a weight and an optional standaloneOrgId, all through Hibernate's current session.
 * The create, change and delete methods also write entries through the log service reached via
 * OrgServiceFacade. Item creation goes through the five-argument addGangWeiItem, which skips a
 * combination that already exists. The four-argument form supplies the standaloneOrgId from
 * AuditUnit, and the string form parses paired id lists. Queries build HQL from whichever filters
 * are non-null.
 */
package com.solravel.org.services;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.AuditUnit;
import com.solravel.security.model.GangWei;
import com.solravel.security.model.GangWeiInfo;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.UserInfo;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;

public class GangWeiServiceImp implements GangWeiService {

	private SessionFactory sessionFactory;
	private GroupService groupService;
	private UserInfoService userService;
	
	
	
	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	public void setUserService(UserInfoService userService) {
		this.userService = userService;
	}

	/**
	 * @param sessionFactory the sessionFactory to set
	 */
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public GangWeiInfo loadGangWeiInfo(Long id){
		return sessionFactory.getCurrentSession().load(GangWeiInfo.class, id);
	}
	
	public void saveOrUpdateGangWeiInfo(GangWeiInfo gangWeiInfo){
		
		// A null id means the record has not been saved yet, which selects the add log text
		// instead of the modify text. The log is written before saveOrUpdate assigns the id.
		if(gangWeiInfo.getId()==null){
			OrgServiceFacade.getInstance().getLogInfoService().saveLogInfo("岗位", "添加岗位（"+gangWeiInfo.getName()+"）", "添加岗位（"+gangWeiInfo.getName()+"）", "1", "1");
		}else{
			OrgServiceFacade.getInstance().getLogInfoService().saveLogInfo("岗位", "修改岗位（"+gangWeiInfo.getName()+"）", "修改岗位（"+gangWeiInfo.getName()+"）", "1", "1");
		}
		sessionFactory.getCurrentSession().saveOrUpdate(gangWeiInfo);
		
	}
	
	/**
	 * load returns a proxy, so an unknown id surfaces as an ObjectNotFoundException when the
	 * weight is set.
	 */
	public void updateGangWeiItemWeight(Long id, Long weight){
		GangWei gangWei = sessionFactory.getCurrentSession().load(GangWei.class, id);
		gangWei.setWeight(weight);
		sessionFactory.getCurrentSession().saveOrUpdate(gangWei);
		OrgServiceFacade.getInstance().getLogInfoService().saveLogInfo("岗位", "修改岗位排序", "修改岗位排序", "1", "1");
		
	}
	
	public List<GangWeiInfo> queryGangWeiInfo(Long domainId,String name){
		return this.queryGangWeiInfo(domainId, name, null);
	}
	
	/**
	 * When standaloneOrgId is given, a definition matches if it belongs to that org with isShare
	 * '0', if isShare is '1' whatever its owner, or if it has no owner. name is an exact match,
	 * not a pattern.
	 */
	public List<GangWeiInfo> queryGangWeiInfo(Long domainId,String name,String standaloneOrgId){
		String queryString = "from GangWeiInfo d where 1=1 ";
		if(domainId!=null){
			queryString += " and d.domainInfo.id="+domainId;
		}
		if(name!=null){
			queryString += " and d.name=:name";
		}
		if(standaloneOrgId!=null){
			queryString += " and ( (d.standaloneOrgId = :standaloneOrgId and d.isShare='0')" ;
			queryString += " or d.isShare='1'" ;
			queryString += " or d.standaloneOrgId is null )" ;
		}

		Query query = sessionFactory.getCurrentSession().createQuery(queryString);
		if(name!=null){
			query.setString("name", name);
		}
		if(standaloneOrgId!=null){
			query.setString("standaloneOrgId", standaloneOrgId);
		}
		return query.list();
	}

	public void delGangWeiInfo(Long id) {
		// The log title reads the id and name from the loaded entity before it is deleted.
		GangWeiInfo gangWeiInfo = this.loadGangWeiInfo(id);
		
		String titleString = "删除岗位（"+gangWeiInfo.getId()+","+gangWeiInfo.getName()+"）";
		OrgServiceFacade.getInstance().getLogInfoService().saveLogInfo("岗位", titleString, titleString, "2", "1");
		sessionFactory.getCurrentSession().delete(gangWeiInfo);
	}

	public void addGangWeiItem(String userIds, String groupIds, Long gangWeiId) {
		// User and group ids pair up by position, so "5,6" with "10,11" adds user 5 in group 10
		// and user 6 in group 11. groupIds needs at least as many entries as userIds, and an empty
		// token makes Long.parseLong throw NumberFormatException.
		String userIdArray[] = userIds.split(",");
		String groupIdArray[] = groupIds.split(",");
		
		for (int i = 0; i < userIdArray.length; i++) {
			Long userId = Long.parseLong(userIdArray[i]);
			Long groupId = Long.parseLong(groupIdArray[i]);
			
			// Items added this way get weight 0, and the standaloneOrgId comes from the
			// four-argument overload.
			this.addGangWeiItem(userId, gangWeiId, groupId, 0L);
			
			GroupInfo groupInfo = groupService.loadGroupInfo(groupId);
			UserInfo userInfo = userService.loadUserInfo(userId);
			GangWeiInfo gangWeiInfo = this.loadGangWeiInfo(gangWeiId);
			
			String titleString = "添加岗位明细（"+userInfo.getName()+","+gangWeiInfo.getName()+","+groupInfo.getName()+"）";
			OrgServiceFacade.getInstance().getLogInfoService().saveLogInfo("岗位", titleString, titleString, "0", "1");
			
		}
	}
	
	public void addGangWeiItem(Long userId, Long gangWeiId,
			Long groupId, Long weight, String standaloneOrgId) {
		// The duplicate check passes no domainId and no standaloneOrgId filter. A matching user,
		// GangWeiInfo and group under any org therefore ends the call with no insert and no log.
		List<GangWei> gwList = this.queryGangWeiItem(userId, gangWeiId, groupId, null);
		if(gwList.size()>0){
			return;
		}
		GroupInfo groupInfo = groupService.loadGroupInfo(groupId);
		UserInfo userInfo = userService.loadUserInfo(userId);
		GangWeiInfo gangWeiInfo = this.loadGangWeiInfo(gangWeiId);
		
		GangWei gangWei = new GangWei();
		gangWei.setGangWeiInfo(gangWeiInfo);
		gangWei.setGroupInfo(groupInfo);
		gangWei.setUserInfo(userInfo);
		gangWei.setWeight(weight);
		
		gangWei.setStandaloneOrgId(standaloneOrgId);
		
		sessionFactory.getCurrentSession().saveOrUpdate(gangWei);
		OrgServiceFacade.getInstance().getLogInfoService().saveLogInfo("岗位", "添加岗位明细（"+userInfo.getName()+","+gangWeiInfo.getName()+","+groupInfo.getName()+"）", "添加岗位明细（"+userInfo.getName()+","+gangWeiInfo.getName()+","+groupInfo.getName()+"）", "0", "1");
		
	}
	
	/**
	 * Delegates with AuditUnit.getStandaloneOrgId() as the owning org.
	 */
	public void addGangWeiItem(Long userId, Long gangWeiId,Long groupId, Long weight) {
		
		this.addGangWeiItem(userId, gangWeiId, groupId, weight, AuditUnit.getStandaloneOrgId());
	}

	public void delGangWeiItem(Long id) {
		GangWei gangWei = sessionFactory.getCurrentSession().load(GangWei.class, id);
		
		// The title reads the item's associations before delete, while they can still be fetched
		// through the loaded entity.
		String titleString = "删除岗位明细（"+gangWei.getId()+","+gangWei.getGangWeiInfo().getName()+","+gangWei.getUserInfo().getName()+","+gangWei.getGroupInfo().getName()+"）";
		
		sessionFactory.getCurrentSession().delete(gangWei);
		OrgServiceFacade.getInstance().getLogInfoService().saveLogInfo("岗位", titleString, titleString, "2", "1");
	}

	/**
	 * Each non-null argument narrows the result, and all nulls return every item. The
	 * standaloneOrgId filter also keeps items with no org. Results come highest weight first.
	 */
	public List<GangWei> queryGangWeiItem(Long userId, Long gangWeiId,
			Long groupId, Long domainId, String standaloneOrgId) {

		String queryString = "from GangWei d where 1=1 ";
		if(userId!=null){
			queryString += " and d.userInfo.id = "+userId;
		}
		if(gangWeiId!=null){
			queryString += " and d.gangWeiInfo.id = "+gangWeiId;
		}
		if(groupId!=null){
			queryString += " and d.groupInfo.id = "+groupId;
		}
		if(domainId!=null){
			queryString += " and exists(from d.gangWeiInfo gw where gw.domainInfo.id="+domainId+" )";
		}
		if(standaloneOrgId!=null){
			queryString += " and (d.standaloneOrgId = :standaloneOrgId or d.standaloneOrgId is null)";
		}
		queryString += " order by d.weight desc";
		Query query = sessionFactory.getCurrentSession().createQuery(queryString);
		if(standaloneOrgId!=null){
			query.setString("standaloneOrgId", standaloneOrgId);
		}
		return query.list();
	}
	
	public List<GangWei> queryGangWeiItem(Long userId, Long gangWeiId,
			Long groupId, Long domainId) {
		return this.queryGangWeiItem(userId, gangWeiId, groupId, domainId, null);
	}
	
}
