/*
 * Answers workflow routing lookups about users, groups (GroupInfo), domains, GangWeiInfo posts and
 * Wforg records, mostly read-only, using the current Hibernate session. Most methods build an HQL
 * string by appending conditions to a base such as "where 1=1", then bind any named parameters and
 * call list(). Semicolon-separated id lists are split, trimmed and parsed by parseId into OR
 * chains. The user-and-group queries return Object[] rows in the column order user id, name,
 * loginName, group id, group name, zhiwu, weight. Many methods delegate to the injected services,
 * so every setter must be called before use, and a session must be bound to the current context.
 */
package com.solravel.org.services;

import com.solravel.security.model.GangWei;
import com.solravel.security.model.GangWeiInfo;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.RoleInfo;
import com.solravel.security.model.UserInfo;
import com.solravel.security.model.Wforg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.Query;
import org.hibernate.SessionFactory;

public class WorkflowServiceImp implements WorkflowService {
	/**
	 * Each query runs through getCurrentSession(), so callers must run inside a context that has a
	 * current session bound.
	 */
	private SessionFactory sessionFactory;
	private GroupService groupService;
	private UserInfoService userService;
	private DomainInfoService domainInfoService;
	private GangWeiService gangWeiService;
	private RoleService roleService;
	private WforgService wforgService;


	public void setWforgService(WforgService wforgService) {
		this.wforgService = wforgService;
	}

	public void setRoleService(RoleService roleService) {
		this.roleService = roleService;
	}

	public void setGangWeiService(GangWeiService gangWeiService) {
		this.gangWeiService = gangWeiService;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	public void setUserService(UserInfoService userService) {
		this.userService = userService;
	}

	public void setDomainInfoService(DomainInfoService domainInfoService) {
		this.domainInfoService = domainInfoService;
	}

	/**
	 * Null arguments add no condition, so queryWforgByCraze(null, null, null) returns every Wforg.
	 * For wftypes "a;b" the clause becomes "( d.wftype=:wftype0 or d.wftype=:wftype1 )" with each
	 * value bound, while group ids are parsed to Long and written into the string.
	 */
	public List<Wforg> queryWforgByCraze(Long userId, String groupIds,
			String wftypes) {
		String queryString = "from Wforg d where 1=1 ";
		if (userId != null) {
			queryString += " and d.userInfo.id=" + userId;
		}
		String[] wftypeArray = null;
		if (wftypes != null) {
			wftypeArray = wftypes.split(";");
			String condition = "";
			for (int i = 0; i < wftypeArray.length; i++) {
				condition += " d.wftype=:wftype" + i + " or";
			}
			// Each term ends in " or", so dropping the last two characters removes the final "or"
			// and leaves a harmless trailing space.
			condition = condition.substring(0, condition.length() - 2);
			queryString += " and (" + condition + ")";
		}
		if (groupIds != null) {
			String[] groupIdArray = groupIds.split(";");
			String condition = "";
			for (String groupId : groupIdArray) {
				condition += " d.groupInfo.id=" + parseId(groupId) + " or";
			}
			condition = condition.substring(0, condition.length() - 2);
			queryString += " and (" + condition + ")";
		}
		Query query = sessionFactory.getCurrentSession()
				.createQuery(queryString);
		// The parameter names must match the wftype0..wftypeN placeholders built above, index for
		// index.
		if (wftypeArray != null) {
			for (int i = 0; i < wftypeArray.length; i++) {
				query.setParameter("wftype" + i, wftypeArray[i]);
			}
		}
		return query.list();
	}

	/**
	 * The domain filter keeps a user only if one of the user's groups has a levelCode starting
	 * with the levelCode of a group linked to the domain, which covers the whole subtree under
	 * each domain root. A blank or null userName adds no name filter, and the result is ordered by
	 * weight, highest first.
	 */
	public List<UserInfo> getUserByName(Long domainId, String userName){
		String queryString = "from UserInfo d where 1=1 ";
		if (domainId != null) {			
			queryString += " and exists(from DomainInfo da where da.id="
				+ domainId + " and exists(from da.groupDomainInfos od "
				+ "where exists(from d.groupUserInfos op where op.groupInfo.levelCode like CONCAT( od.groupInfo.levelCode,'%' ) )" 
				+ "   ) )";
		}
		if (userName != null && !userName.trim().equals("")) {
			queryString += " and d.name = :userName";
		}
		Query query = sessionFactory.getCurrentSession().createQuery(
				queryString + " order by d.weight desc");
		if (userName != null && !userName.trim().equals("")) {
			query.setParameter("userName", userName);
		}
		return query.list();
	}
	/**
	 * Passes only userId and groupId to the count query and treats any count above zero as
	 * membership.
	 */
	public boolean checkUserInGroup(Long userId, Long groupId) {
		if (userService.queryUserInfoTotalCount(userId, null, null, null, null,
				groupId, false, null, null, null, null, null, null) > 0)
			return true;
		return false;
	}

	public boolean checkUserInGroup(Long domainId, Long userId, Long groupId,
			Boolean includeUserOfChildOrg, Long gangWeiId, String wftype, Boolean excludeWftype) {
		// Leaves heshu, miji, leader, jibie and excludeSelf unset, so any row matching the domain,
		// group, post and wftype filters counts as membership.
		List<Object[]> list = queryUserAndOrg(domainId, userId, groupId, includeUserOfChildOrg, null, null, null, gangWeiId, wftype, excludeWftype, null, null);
		if (list.size() > 0)
			return true;
		return false;
	}

	public boolean checkUserInRole(Long userId, String roleName) {
		// Only the first role returned for the name is checked, and an unknown role name yields
		// false.
		List<RoleInfo> rList = roleService.getRoleInfo(roleName, null, null,
				null, null, -1, -1);
		if (rList.size() == 0)
			return false;
		return roleService.containRoleCode(userId, rList.get(0).getCode());
	}

	public List<Object[]> getUserOfGangWeiInfo(Long domainId,
			String gangweiName) {
		// Returns null rather than an empty list when no GangWeiInfo matches, and only the first
		// match is used.
		List<GangWeiInfo> gList = gangWeiService.queryGangWeiInfo(domainId,
				gangweiName, null);
		if (gList.size() == 0)
			return null;
		List<Object[]> result = new ArrayList<Object[]>();
		for (GangWei gangWei : gList.get(0).getGangWeis()) {
			// Each row has six columns and no weight column, unlike the other user-and-group rows,
			// and rows keep the order of getGangWeis().
			List rowList = new ArrayList<Object>();
			rowList.add(gangWei.getUserInfo().getId());
			rowList.add(gangWei.getUserInfo().getName());
			rowList.add(gangWei.getUserInfo().getLoginName());
			rowList.add(gangWei.getGroupInfo().getId());
			rowList.add(gangWei.getGroupInfo().getName());
			rowList.add(gangWei.getUserInfo().getZhiwu());
			result.add(rowList.toArray());
		}
		return result;
	}

	public boolean checkUserInGangWeiInfo(Long gangWeiInfoId, Long userId,
			Long groupId, Long domainId) {
		// Membership holds when the post id is among the posts the user holds, optionally within
		// groupId and domainId; a null gangWeiInfoId never matches because Long.equals(null) is
		// false.
		List<GangWeiInfo> gList = queryGangWeiInfo(domainId, userId, groupId);
		for (GangWeiInfo gangWeiInfo : gList) {
			if (gangWeiInfo.getId().equals(gangWeiInfoId))
				return true;
		}
		return false;
	}

	public List<GangWeiInfo> queryGangWeiInfo(Long domainId, Long userId,
			Long groupId) {
		String queryString = "from GangWeiInfo d where 1=1 ";
		if (domainId != null) {
			queryString += " and d.domainInfo.id=" + domainId;
		}
		// The user condition is always added, while the domain and group conditions are optional.
		queryString += " and exists( from d.gangWeis gw where gw.userInfo.id="
				+ userId;
		if (groupId != null) {
			queryString += " and gw.groupInfo.id=" + groupId;
		}
		queryString += ")";
		Query query = sessionFactory.getCurrentSession().createQuery(
				queryString);
		return query.list();
	}

	/*
	 * 下属用户
	 */
	public List<Object[]> getUserOfDownGroupIds(Long domainId, String groupIds,
			String userMiji, Integer heshu) {
		// A row is produced for each user and group pair where the user belongs to the group, so a
		// user in two listed groups appears twice.
		String queryString = "select distinct d.id,d.name,d.loginName,g.id,g.name,d.zhiwu,d.weight "
				+ "  from UserInfo d, GroupInfo g where exists(from g.groupUserInfos gu where gu.userInfo.id=d.id)";
		if (domainId != null) {
			queryString += " and exists(from DomainInfo da where da.id=" + domainId
					+ " and exists( from da.groupDomainInfos od "
					+ "where g.levelCode like CONCAT( od.groupInfo.levelCode,'%' )  ) )";
		}
		// The miji comparison is done in the query against the bound string, so its ordering
		// follows the mapped column type.
		if (userMiji != null && !userMiji.trim().equals("")) {
			queryString += " and d.miji<=:userMiji";
		}
		// heshu 0 accepts groups whose heshu is 0, 1 or 2, heshu 1 accepts 0 or 1, and heshu 2
		// accepts 0 or 2; any other value adds no filter.
		if (heshu != null) {
			if (heshu == 0) {
				queryString += " and (g.heshu = 0 or g.heshu = 1 or g.heshu = 2)";
			} else if (heshu == 1) {
				queryString += " and (g.heshu = 0 or g.heshu = 1)";
			} else if (heshu == 2) {
				queryString += " and (g.heshu = 0 or g.heshu = 2)";
			}
		}
		// groupIds is required: a null value fails on split, and an empty or non-numeric entry
		// fails in parseId.
		String[] groupIdArray = groupIds.split(";");
		String condition = "";
		for (String groupId : groupIdArray) {
			condition += " g.id=" + parseId(groupId) + " or";
		}
		condition = condition.substring(0, condition.length() - 2);
		queryString += " and (" + condition + ")";
		Query query = sessionFactory.getCurrentSession().createQuery(
				queryString + " order by d.weight desc");
		if (userMiji != null && !userMiji.trim().equals("")) {
			query.setParameter("userMiji", userMiji);
		}
		return query.list();
	}

	public List<GroupInfo> getGroupInfoByIds(String groupIds) {
		String[] groupIdArray = groupIds.split(";");
		// The set drops repeated id strings before the OR chain is built; " 1" and "1" are
		// distinct strings but parse to the same id, giving a repeated term that matches the same
		// rows.
		Set<String> idSet = new HashSet<String>();
		for (String groupId : groupIdArray) {
			idSet.add(groupId);
		}
		String queryString = "from GroupInfo d where 1=1 ";
		String condition = "";
		for (String groupId : idSet) {
			condition += " d.id=" + parseId(groupId) + " or";
		}
		condition = condition.substring(0, condition.length() - 2);
		queryString += " and (" + condition + ")";
		Query query = sessionFactory.getCurrentSession().createQuery(
				queryString + " order by d.weight desc");
		return query.list();
	}
	
	/**
	 * Works like getGroupInfoByIds, giving distinct users ordered by weight, highest first, and
	 * ids with no user are left out.
	 */
	public List<UserInfo> getUserInfoByIds(String userIds) {
		String[] userIdArray = userIds.split(";");
		Set<String> idSet = new HashSet<String>();
		for (String userId : userIdArray) {
			idSet.add(userId);
		}
		String queryString = "from UserInfo d where 1=1 ";
		String condition = "";
		for (String userId : idSet) {
			condition += " d.id=" + parseId(userId) + " or";
		}
		condition = condition.substring(0, condition.length() - 2);
		queryString += " and (" + condition + ")";
		Query query = sessionFactory.getCurrentSession().createQuery(
				queryString + " order by d.weight desc");
		return query.list();
	}
	/**
	 * 传入一组用户ID，如：1;2;5;8；返回按权重排序、由逗号分隔的用户名，如：用户1,用户2,用户M
	 */
	public String getUserNamesByIds(String userIds) {
		// Runs one query per distinct id and skips ids whose query returns no row. For ids "1;2"
		// with weights 5 and 9, the result is the name of user 2, a comma, then the name of user
		// 1.
		String result = "";
		List<Object[]> list = new ArrayList<Object[]>();
		String[] userIdArray = userIds.split(";");
		Set<String> idSet = new HashSet<String>();
		for (String userId : userIdArray) {
			idSet.add(userId);
		}
		for (String userId : idSet) {
			String queryString = "select d.name, d.weight from UserInfo d where d.id= " + parseId(userId);
			Object []objs = (Object[])sessionFactory.getCurrentSession().createQuery(
			queryString).uniqueResult();
			if(objs != null){
				list.add(objs);
			}
		}
		// Subtracting a1's weight from a2's sorts higher weights first; the cast expects weight to
		// come back as Integer.
		Collections.sort(list, new Comparator () {
			public int compare(Object o1, Object o2) {
				Object[] a1 = (Object[])o1;
				Object[] a2 = (Object[])o2;
				return (((Integer)a2[1]).intValue() - ((Integer)a1[1]).intValue());
			}
		});
		for (Object[] objs : list) {
			result += objs[0] + ",";
		}
		// Strips the trailing comma only when at least one name was appended, so no matches gives
		// "".
		if(!result.equals("")){
			result = result.substring(0, result.length() - 1);
		}
		return result;
	}
	// 由当前group查找上级的用户、部门
	public List<Object[]> getUserAndUpUserByGroupId(Long domainId, Long groupId,
			String userMiji, Integer heshu) {
		String queryString = "select distinct d.id,d.name,d.loginName,g.id,g.name,d.zhiwu,d.weight "
				+ "  from UserInfo d, GroupInfo g where exists(from g.groupUserInfos gu where gu.userInfo.id=d.id)";
		// The group is loaded before the query is built, because the condition below needs its
		// parent.
		GroupInfo pGroup = groupService.loadGroupInfo(groupId).getParent();
		if (domainId != null) {
			queryString += " and exists(from DomainInfo da where da.id=" + domainId
					+ " and exists( from da.groupDomainInfos od "
					+ "where g.levelCode like CONCAT( od.groupInfo.levelCode,'%' )  ) )";
		}
		if (userMiji != null && !userMiji.trim().equals("")) {
			queryString += " and d.miji<=:userMiji";
		}
		if (heshu != null) {
			if (heshu == 0) {
				queryString += " and (g.heshu = 0 or g.heshu = 1 or g.heshu = 2)";
			} else if (heshu == 1) {
				queryString += " and (g.heshu = 0 or g.heshu = 1)";
			} else if (heshu == 2) {
				queryString += " and (g.heshu = 0 or g.heshu = 2)";
			}
		}
		// For group 7 with parent 3 the condition is "g.id=3 or g.parent.id=3", which gives the
		// parent and every child of the parent, group 7 included; a top-level group instead gives
		// all groups without a parent.
		if (groupId != null) {
			// 顶层部门没有上级: 取各顶层部门
			queryString += pGroup == null ? " and g.parent is null" : " and (g.id="+pGroup.getId()+" or g.parent.id="+pGroup.getId()+")";
		}
		
		Query query = sessionFactory.getCurrentSession().createQuery(
				queryString + " order by d.weight desc");
		if (userMiji != null && !userMiji.trim().equals("")) {
			query.setParameter("userMiji", userMiji);
		}
		return query.list();
	}
	
	// 由当前group查找下级的用户、部门
	public List<Object[]> getUserAndDownUserByGroupId(Long domainId, Long groupId,
			String userMiji, Integer heshu) {
		String queryString = "select distinct d.id,d.name,d.loginName,g.id,g.name,d.zhiwu,d.weight " 
				+ "  from UserInfo d, GroupInfo g where exists(from g.groupUserInfos gu where gu.userInfo.id=d.id)";
		if (domainId != null) {
			queryString += " and exists(from DomainInfo da where da.id=" + domainId
					+ " and exists( from da.groupDomainInfos od "
					+ "where g.levelCode like CONCAT( od.groupInfo.levelCode,'%' )  ) )";
		}
		if (userMiji != null && !userMiji.trim().equals("")) {
			queryString += " and d.miji<=:userMiji";
		}
		if (heshu != null) {
			if (heshu == 0) {
				queryString += " and (g.heshu = 0 or g.heshu = 1 or g.heshu = 2)";
			} else if (heshu == 1) {
				queryString += " and (g.heshu = 0 or g.heshu = 1)";
			} else if (heshu == 2) {
				queryString += " and (g.heshu = 0 or g.heshu = 2)";
			}
		}
		// Matches the group itself and its direct children only; deeper descendants are not
		// included, unlike the levelCode prefix match in queryUserAndOrg.
		if (groupId != null) {
			queryString += " and (g.id="+groupId+" or g.parent.id="+groupId+")";
		}
		
		Query query = sessionFactory.getCurrentSession().createQuery(
				queryString + " order by d.weight desc");
		if (userMiji != null && !userMiji.trim().equals("")) {
			query.setParameter("userMiji", userMiji);
		}
		return query.list();
	}
	
	
	public List<GroupInfo> getGroupChildren(Long parentId) {
		return groupService.queryGroupInfo(null, parentId, false, null, null,
				null, null, null, -1, -1);
	}

	// 得到domainId单位下的所有部门
	public List<GroupInfo> getGroupInfo(Long domainId, Long userId,
			Long jibie, String miji,Integer heshu) {
		// anyParentId true with no parentId asks for groups at any depth, narrowed by user, jibie,
		// miji and heshu.
		return groupService.queryGroupInfo(domainId, null, true, userId, null,
				jibie, miji, heshu, -1, -1);
	}

	public List<GroupInfo> queryGroupInfo(Long domainId, Long parentId,
			boolean anyParentId, Long userId, String name, Long jibie, String miji, Integer heshu) {
		return groupService.queryGroupInfo(domainId, parentId, anyParentId,
				userId, name, jibie, miji, heshu, -1, -1);
	}

	public List<GroupInfo> queryGroupInfo(Long domainId, Long groupId,
			boolean sameRoot, String miji,Integer heshu) {
		// Finds groups with the same jibie as groupId; with sameRoot they must also share its
		// parent, a top-level group passing a null parent id.
		GroupInfo groupInfo = groupService.loadGroupInfo(groupId);
		List<GroupInfo> resultList = null;
		if (sameRoot) {
			resultList = groupService.queryGroupInfo(domainId, groupInfo
					.getParent() == null ? null : groupInfo.getParent().getId(), false, null, null, groupInfo
					.getJibie(), miji, heshu, -1, -1);
		} else
			resultList = groupService.queryGroupInfo(domainId, null, true, null,
					null, groupInfo.getJibie(), miji,heshu, -1, -1);
		// The group itself is removed from the list. If it is absent, self stays null and
		// remove(null) leaves a list with no null elements unchanged.
		GroupInfo self = null;
		for (GroupInfo item : resultList) {
			if (item.getId().equals(groupId)) {
				self = item;
				break;
			}
		}
		resultList.remove(self);
		return resultList;
	}

	public List<Object[]> getUserByGroupIds(String groupIds, boolean subGroup,
			String userMiji) {

		String queryString = "select distinct d.id,d.name,d.loginName,g.id,g.name,d.zhiwu,d.weight "
				+ "  from UserInfo d, GroupInfo g where exists(from g.groupUserInfos gu where gu.userInfo.id=d.id)";

		if (userMiji != null && !userMiji.trim().equals("")) {
			queryString += " and d.miji<=:userMiji";
		}

		String[] groupIdArray = groupIds.split(";");
		String condition = "";
		// With subGroup true only direct children of the listed groups match, not the listed
		// groups themselves; with false only the listed groups match.
		for (String groupId : groupIdArray) {
			if (subGroup)
				condition += " g.parent.id=" + parseId(groupId) + " or";
			else
				condition += " g.id=" + parseId(groupId) + " or";
		}
		condition = condition.substring(0, condition.length() - 2);
		queryString += " and ( " + condition + ") ";
		queryString += " order by d.weight desc";

		Query query = sessionFactory.getCurrentSession().createQuery(
				queryString);
		if (userMiji != null && !userMiji.trim().equals("")) {
			query.setParameter("userMiji", userMiji);
		}
		return query.list();
	}


	/**
	 * Returns distinct ids of groups holding any of the listed users, joined with ";". For users
	 * "4;9" in groups 2 and 5 this gives "2;5", or "" when none match; no order is requested.
	 */
	public String getGroupIdsOfUser(Long domainId, String userIds) {
		String queryString = "select distinct(d.id) from GroupInfo d where 1=1 ";

		if (domainId != null) {
			queryString += " and exists(from DomainInfo da where da.id=" + domainId
					+ " and exists( from da.groupDomainInfos od "
					+ "where d.levelCode like CONCAT( od.groupInfo.levelCode,'%' )  ) )";
		}
		String[] userIdArray = userIds.split(";");
		String condition = "";
		for (String userId : userIdArray) {
			condition += " gu.userInfo.id=" + parseId(userId) + " or";
		}
		condition = condition.substring(0, condition.length() - 2);
		queryString += " and exists( from d.groupUserInfos gu where "
				+ condition + " )";
		Query query = sessionFactory.getCurrentSession().createQuery(
				queryString);
		List list = query.list();
		String result = "";
		for (Object obj : list) {
			result += obj.toString() + ";";
		}
		if (!result.equals(""))
			result = result.substring(0, result.length() - 1);
		return result;
	}

	public List<Object[]> getAllUserOfGroup(Long domainId, Long groupId,
			Boolean includeUserOfChildOrg,String wftype, Boolean excludeWftype, Long deptJibie) {
		GroupInfo groupInfo = groupService.loadGroupInfo(groupId);
		// 沿上级查找，直到级别为deptJibie或不在域中的部门
		while (groupInfo != null) {
			if (!groupInfo.getJibie().equals(deptJibie)
					&& domainInfoService.groupInDomain(groupInfo.getId(),
							domainId))
				groupInfo = groupInfo.getParent();
			else
				break;
		}
		if (groupInfo == null)
			return null;
		return queryUserAndOrg(domainId, null, groupInfo.getId(), includeUserOfChildOrg, null,
				null, null, null, wftype, excludeWftype, null, null);

	}

	/**
	 * Unlike queryUserAndOrg, this returns UserInfo entities, one per user, and the post and
	 * wftype conditions accept the user in any group.
	 */
	public List<UserInfo> queryUserInfo(Long domainId, Long userId,
			String leader, Long groupId, Long gangWeiId, String wftype) {
		String queryString = "from UserInfo d where 1=1 ";
		if (domainId != null) {
			queryString += " and exists(from DomainInfo da where da.id="
					+ domainId + " and exists(from da.groupDomainInfos od "
					+ "where exists(from d.groupUserInfos op where op.groupInfo.levelCode like CONCAT( od.groupInfo.levelCode,'%' ) )" + 
							"   ) )";
		}
		if (userId != null) {			
			queryString += " and d.id = "
				+ userId;
		}
		// leader follows the same widening as heshu: "0" accepts '0', '1' or '2', "1" accepts '0'
		// or '1', "2" accepts '0' or '2', and other values add nothing.
		if (leader != null && !leader.trim().equals("")) {			
			if(leader.equals("0")){
				queryString += " and (d.leader = '0' or d.leader = '1' or d.leader = '2')";
			}else if(leader.equals("1")){
				queryString += " and (d.leader = '0' or d.leader = '1')";
			}else if(leader.equals("2")){
				queryString += " and (d.leader = '0' or d.leader = '2')";
			}
		}
		if (groupId != null) {
			queryString += " and exists(from d.groupUserInfos op1 where op1.groupInfo.id="
				+ groupId + ")";
		}
		if (gangWeiId != null) {
			queryString += " and exists(from GangWeiInfo gw where gw.id="
				+ gangWeiId + " and exists(from gw.gangWeis gwitem where gwitem.userInfo.id=d.id ) )";
		}
		if (wftype != null && !wftype.trim().equals("")) {
			queryString += " and exists(from Wforg wf where wf.userInfo.id=d.id and wf.wftype=:wftype)";
		}
		Query query = sessionFactory.getCurrentSession().createQuery(
				queryString + " order by d.weight desc");
		if (wftype != null && !wftype.trim().equals("")) {
			query.setParameter("wftype", wftype);
		}
		return query.list();
	}
	public List<Object[]> queryLeaderOfUpGroup(Long domainId, String userMiji, Long currentGroupId, String wftype) {
		List<Object[]> result = new ArrayList<Object[]>();
		// A group without a parent gives an empty list, not null. Otherwise only members of the
		// parent group itself are returned, filtered by miji and wftype, and no leader condition
		// is passed.
		GroupInfo parentGroup = groupService.loadGroupInfo(currentGroupId).getParent();
		if(parentGroup == null){
			return result;
		}
		return queryUserAndOrg(domainId, null,
				parentGroup.getId(), null, null, userMiji, null, null, wftype, null, null, null);
	}

	/*
	 * 从域中查看用户、部门
	 */
	public List<Object[]> queryUserAndOrg(Long domainId, Long userId,
			Long groupId, Boolean includeUserOfChildOrg, Integer heshu,String userMiji,
			String leader,Long gangWeiId, String wftype, Boolean excludeWftype, Long deptJibie, Boolean excludeSelf) {
		// Joins UserInfo and GroupInfo through group membership, so each user and group pair is a
		// row, ordered by group id and then weight, highest first.
		String queryString = "select distinct d.id,d.name,d.loginName,g.id,g.name,d.zhiwu,d.weight "
				+ "  from UserInfo d, GroupInfo g where exists(from g.groupUserInfos gu where gu.userInfo.id=d.id)";
		if (domainId != null) {
			queryString += " and exists(from DomainInfo da where da.id=" + domainId
					+ " and exists( from da.groupDomainInfos od "
					+ "where g.levelCode like CONCAT( od.groupInfo.levelCode,'%' )  ) )";
		}
		if (userId != null) {			
			queryString += " and d.id =" + userId;
		}
		// With includeUserOfChildOrg the levelCode prefix covers the whole subtree: "001002"
		// matches "001002" and "001002003". excludeSelf only takes effect in this branch and drops
		// the starting group.
		if (groupId != null) {
			if (includeUserOfChildOrg != null
					&& includeUserOfChildOrg.booleanValue()) {
				GroupInfo groupInfo = groupService.loadGroupInfo(groupId);
				queryString += " and g.levelCode like '"
						+ groupInfo.getLevelCode() + "%'";
				if(excludeSelf != null && excludeSelf.booleanValue()) {
					queryString += " and g.id <>" + groupId;
				}
			} else
				queryString += " and g.id=" + groupId;
		}
		if (heshu != null) {
			if (heshu == 0) {
				queryString += " and (g.heshu = 0 or g.heshu = 1 or g.heshu = 2)";
			} else if (heshu == 1) {
				queryString += " and (g.heshu = 0 or g.heshu = 1)";
			} else if (heshu == 2) {
				queryString += " and (g.heshu = 0 or g.heshu = 2)";
			}
		}
		
		if (userMiji != null && !userMiji.trim().equals("")) {
			queryString += " and d.miji<=:userMiji";
		}
		if (leader != null && !leader.trim().equals("")) {			
			if(leader.equals("0")){
				queryString += " and (d.leader = '0' or d.leader = '1' or d.leader = '2')";
			}else if(leader.equals("1")){
				queryString += " and (d.leader = '0' or d.leader = '1')";
			}else if(leader.equals("2")){
				queryString += " and (d.leader = '0' or d.leader = '2')";
			}
		}

		// Here the post must be held by the user in this same group, not just in any group.
		if (gangWeiId != null) {
			queryString += " and exists(from GangWeiInfo gw where gw.id="
				+ gangWeiId + " and exists(from gw.gangWeis gwitem where gwitem.userInfo.id=d.id and gwitem.groupInfo.id=g.id) )";
		}
		// "all", in any letter case, matches the two fixed types inline; any other value is bound
		// as :wftype. excludeWftype turns the check into not exists, and in every case the Wforg
		// must belong to the same user and group.
		if (wftype != null && !wftype.trim().equals("")) {
			if(wftype.equalsIgnoreCase("all")) {
				if(excludeWftype != null && excludeWftype.booleanValue()) {
					queryString += " and not exists(from Wforg wf where wf.userInfo.id=d.id and wf.groupInfo.id=g.id and (wf.wftype='zhengzhi' or wf.wftype='fuzhi'))";				
				}else{
					queryString += " and exists(from Wforg wf where wf.userInfo.id=d.id and wf.groupInfo.id=g.id and (wf.wftype='zhengzhi' or wf.wftype='fuzhi'))";				
				}
			}else {
				if(excludeWftype != null && excludeWftype.booleanValue()) {
					queryString += " and not exists(from Wforg wf where wf.userInfo.id=d.id and wf.groupInfo.id=g.id and wf.wftype=:wftype)";				
				}else{
					queryString += " and exists(from Wforg wf where wf.userInfo.id=d.id and wf.groupInfo.id=g.id and wf.wftype=:wftype)";				
				}
			}

			
		}
		if(deptJibie != null) {
			queryString += " and g.jibie = " + deptJibie;
		}
		queryString += " order by g.id, d.weight desc";
		Query query = sessionFactory.getCurrentSession().createQuery(
				queryString);
		if (userMiji != null && !userMiji.trim().equals("")) {
			query.setParameter("userMiji", userMiji);
		}
		// The test mirrors the string building above, because with "all" the query has no :wftype
		// placeholder to bind.
		if (wftype != null && !wftype.trim().equals("") && !wftype.equalsIgnoreCase("all")) {
			query.setParameter("wftype", wftype);
		}
		List<Object[]> resultList = (List<Object[]>)query.list();
		// Prints the row count and the final query text to standard output on every call.
		System.out.println("public List<Object[]> queryUserAndOrg======================================size=" + resultList.size());
		System.out.println(queryString);
		return resultList;
	}

	/**
	 * Trims before parsing, so " 5 " gives 5, while a blank or non-numeric entry throws
	 * NumberFormatException.
	 */
	private static Long parseId(String id) {
		return Long.valueOf(id.trim());
	}

}
