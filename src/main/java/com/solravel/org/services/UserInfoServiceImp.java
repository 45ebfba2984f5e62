/*
 * Stores and queries UserInfo records through Hibernate, and every method uses the session bound
 * to the current context. The filtered HQL lookups all go through queryUserInfoQueryString, which
 * builds one where clause; queryUserInfo orders and pages it and queryUserInfoTotalCount counts
 * it, and login-name lookup, getIsValid and group-wide setAvailable reuse it. The _tongxunlu pair
 * does the same with native SQL over the user, group and membership tables. Availability in a
 * domain is kept in UserDomainInfo rows, which setAvailable creates or sets to '1' and setUnusable
 * sets to '0'.
 */
package com.solravel.org.services;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.Conf;
import com.solravel.org.util.Md5;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.UserDomainInfo;
import com.solravel.security.model.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;

public class UserInfoServiceImp implements UserInfoService {
	/**
	 * Every method calls getCurrentSession, so calls must run where the factory has a current
	 * session.
	 */
	private SessionFactory sessionFactory;
	/**
	 * Used only to read a group's levelCode when child groups are included in a filter.
	 */
	private GroupService groupService;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	public void setGroupService(GroupService groupService) {
		this.groupService = groupService;
	}

	public UserInfo loadUserInfo(Long id) {
		// Hibernate load may return a proxy without reading the row, so a missing id surfaces only
		// when a property is first accessed.
		return sessionFactory.getCurrentSession().load(UserInfo.class, id);
	}

	public void saveOrUpdateUserInfo(UserInfo user) {
		// A null or empty password is replaced by the configured defaultPassword, or by the
		// literal fallback when that setting is empty, and stored as its MD5 string; a non-empty
		// password is saved unchanged.
		if (user.getPassword() == null || user.getPassword().equals("")) {
			String defaultPassword = Conf.getValue("defaultPassword");
			if (defaultPassword.equals(""))
				defaultPassword = "password";
			Md5 md5 = new Md5();
			user.setPassword(md5.getMD5ofStr(defaultPassword));

		}
		if (user.getUserProfileInfo() != null) {
			// Sets the profile's back reference so both sides point at each other before the save.
			user.getUserProfileInfo().setUserInfo(user);
		}
		user.setLastUpdate(new Date());
		// A user without an id gets ldap "0" on first save; any later save sets "5".
		if (user.getId() == null)
			user.setLdap("0");
		else
			user.setLdap("5");
		sessionFactory.getCurrentSession().saveOrUpdate(user);
	}

	public UserInfo queryUserByDn(String dn) {
		// A blank dn returns null without a query; the query matches dn exactly and, having no
		// order, returns an arbitrary one of several matches.
		if (dn == null || dn.trim().equals(""))
			return null;
		String queryString = "from UserInfo d where d.dn=:dn";
		List<UserInfo> list = sessionFactory.getCurrentSession().createQuery(queryString).setParameter("dn", dn).list();
		if (list.size() > 0)
			return list.get(0);
		else
			return null;
	}

	public UserInfo queryUserByIp(String ip) {
		// A blank ip returns null; matching on strIp is exact and the first of any matches is
		// returned.
		if (ip == null || ip.trim().equals(""))
			return null;
		String queryString = "from UserInfo d where d.strIp=:ip";
		List<UserInfo> list = sessionFactory.getCurrentSession().createQuery(queryString).setParameter("ip", ip).list();
		if (list.size() > 0)
			return list.get(0);
		else
			return null;
	}

	public UserInfo queryUserByLoginName(String loginName) {
		if (loginName == null || loginName.trim().equals(""))
			return null;
		// Goes through the shared filter with uid as an exact loginName match, so only users with
		// enabled '1' are found; -1 for both paging values means no limit.
		List<UserInfo> pList = queryUserInfo(null, null, loginName, null, null, null, null, null, null, null, null, null, null,
				-1, -1);
		if (pList.size() > 0)
			return pList.get(0);
		else
			return null;
	}

	public List<UserInfo> getFreeUserInfo() {
		Query query = sessionFactory.getCurrentSession().createQuery(
				"from UserInfo d where not exists(from d.groupUserInfos) and not exists(from AdminDomainInfo a where a.userInfo.id=d.id)");
		return query.list();

	}

	public List<UserInfo> queryBackUpUserInfo() {
		Query query = sessionFactory.getCurrentSession().createQuery(
				"from UserInfo d where enabled='0' ");
		return query.list();
		
	}

	public List<UserInfo> queryUserInfo(Long id, String dn, String uid, String email, String emailAccurate, Long groupId,
			Boolean includeUserOfChildOrg, Long domainId, Long gangWeiId, Boolean isLocked, Boolean isAvailable,
			Long roleId, Boolean mustExistRole, int firstResult, int maxResults) {
		Query query = sessionFactory.getCurrentSession().createQuery(
				queryUserInfoQueryString(id, dn, uid, email, emailAccurate, groupId, includeUserOfChildOrg, domainId,
						gangWeiId, isLocked, isAvailable, roleId, mustExistRole) + " order by d.weight desc, d.id desc");

		// Values of zero or less leave paging off; for example firstResult 20 and maxResults 10
		// return the 21st to 30th rows in weight-then-id descending order.
		if (firstResult > 0)
			query = query.setFirstResult(firstResult);
		if (maxResults > 0)
			query = query.setMaxResults(maxResults);
		return query.list();
	}

	/**
	 * 判断用户是否可用
	 * 
	 * @param list
	 * @param domainId
	 * @return
	 */
	public List<Boolean> getIsValid(List<UserInfo> list, Long domainId) {
		List<Boolean> bList = new ArrayList<Boolean>();
		for (UserInfo userInfo : list) {
			// One query per user: an exact login name, membership of the domain and isAvailable
			// true. The availability test is applied only when domainId is not null; with a null
			// domainId, any enabled user with that login name counts as valid.
			if (queryUserInfo(null, null, userInfo.getLoginName(), null, null, null, null, domainId, null, null, true,
					null, null, -1, -1).size() > 0)
				bList.add(true);
			else
				bList.add(false);
		}
		return bList;
	}

	public Long queryUserInfoTotalCount(Long id, String dn, String uid, String email, String emailAccurate,
			Long groupId, Boolean includeUserOfChildOrg, Long domainId, Long gangWeiId, Boolean isLocked,
			Boolean isAvailable, Long roleId, Boolean mustExistRole) {
		Query query = sessionFactory.getCurrentSession().createQuery(
				"select count(*) "
						+ queryUserInfoQueryString(id, dn, uid, email, emailAccurate, groupId, includeUserOfChildOrg,
								domainId, gangWeiId, isLocked, isAvailable, roleId, mustExistRole));

		// HQL count(*) yields a Long, so the cast holds; the order by used for listing is left out
		// here.
		return (Long) query.uniqueResult();
	}

	/**
	 * Doubles single quotes so a value can sit inside a quoted query literal.
	 */
	private static String escape(String value) {
		// The value must not be null; callers check for null before calling. For example O'Brien
		// becomes O''Brien.
		return value.replace("'", "''");
	}

	private String queryUserInfoQueryString(Long id, String dn, String uid, String email, String emailAccurate,
			Long groupId, Boolean includeUserOfChildOrg, Long domainId, Long gangWeiId, Boolean isLocked,
			Boolean isAvailable, Long roleId, Boolean mustExistRole) {
		// Every filter appends its own " and " clause to this base, so only users with enabled '1'
		// are ever matched, and a blank string argument adds no clause.
		String queryString = "from UserInfo d where enabled='1' ";

		if (id != null)
			queryString += " and d.id=" + id;
		if (uid != null && !uid.trim().equals(""))
			queryString += " and d.loginName = '" + escape(uid) + "'";
		// The dn argument is matched as a substring of d.name, not of the dn field.
		if (dn != null && !dn.trim().equals(""))
			queryString += " and d.name like '%" + escape(dn) + "%'";
		if (email != null && !email.trim().equals(""))
			queryString += " and d.email like '%" + escape(email) + "%'";
		// email is a substring match and emailAccurate an exact one; when both are given, both
		// clauses apply.
		if (emailAccurate != null && !emailAccurate.trim().equals(""))
			queryString += " and d.email = '" + escape(emailAccurate) + "'";
		if (groupId != null) {
			// With child groups, any membership whose group levelCode starts with the chosen
			// group's levelCode matches; for levelCode "001", groups "001" and "001002" both
			// qualify.
			if (includeUserOfChildOrg != null && includeUserOfChildOrg) {
				GroupInfo groupInfo = groupService.loadGroupInfo(groupId);
				queryString += " and exists(from d.groupUserInfos op1 where op1.groupInfo.levelCode like '"
						+ groupInfo.getLevelCode() + "%' )";
			} else {
				queryString += " and exists(from d.groupUserInfos op1 where op1.groupInfo.id=" + groupId + ")";
			}

		}
		if (domainId != null) {
			// The user must belong to some group whose levelCode starts with the levelCode of a
			// group attached to the domain.
			queryString += " and exists(from DomainInfo da where da.id=" + domainId
					+ " and exists(from da.groupDomainInfos od where exists(from d.groupUserInfos op where op.groupInfo.levelCode like CONCAT( od.groupInfo.levelCode,'%' ) )   ) )";
		}
		if (gangWeiId != null) {
			queryString += " and exists(from GangWeiInfo gw where gw.id=" + gangWeiId
					+ " and exists(from gw.gangWeis gwitem where gwitem.userInfo.id=d.id ) )";
		}
		if (isLocked != null) {
			// The lock threshold comes from errorTimeOfLock, 5 when that setting is empty; with 5,
			// errorNum 4 counts as unlocked and 5 as locked, and a null errorNum counts as
			// unlocked.
			String errorTimeOfLock = Conf.getValue("errorTimeOfLock");
			if (errorTimeOfLock.equals(""))
				errorTimeOfLock = "5";
			if (isLocked)
				queryString += " and d.errorNum >=" + errorTimeOfLock;
			else
				queryString += " and (d.errorNum is null or d.errorNum<" + errorTimeOfLock + ")";
		}
		// Ignored unless domainId is also given. false matches users with no link row for the
		// domain as well as those whose row has available '0'.
		if (isAvailable != null && domainId != null) {
			if (isAvailable)
				queryString += " and exists(from d.userDomainInfos pd where pd.available='1' and pd.domainInfo.id="
						+ domainId + ")";
			else
				queryString += " and (not exists(from d.userDomainInfos pd1 where pd1.domainInfo.id=" + domainId
						+ ") or exists(from d.userDomainInfos pd2 where pd2.domainInfo.id=" + domainId
						+ " and pd2.available='0'))";
		}
		if (roleId != null) {
			// A null or false mustExistRole selects users who do not hold the role.
			if (mustExistRole != null && mustExistRole) {
				queryString += " and exists(from UserRoleInfo ur where ur.userInfo.id = d.id and ur.roleInfo.id="
						+ roleId + ")";
			} else {
				queryString += " and not exists(from UserRoleInfo ur where ur.userInfo.id = d.id and ur.roleInfo.id="
						+ roleId + ")";
			}
		}
		return queryString;
	}

	public List<UserInfo> queryUserInfo_tongxunlu(String userDn, String tel, String email, Long groupId,
			Boolean includeUserOfChildOrg, int firstResult, int maxResults) {
		// Orders by group weight, then user weight, then id. Because the query joins memberships,
		// a user in several matching groups appears once per group.
		String orderBy = " order by b.weight desc, d.weight desc, d.id";

		// Native SQL: addEntity maps the d.* columns back onto UserInfo.
		Query query = sessionFactory
				.getCurrentSession()
				.createSQLQuery(
						queryUserInfoQueryString_tongxunlu(userDn, tel, email, groupId, includeUserOfChildOrg)
								+ orderBy).addEntity("userInfo", UserInfo.class);

		if (firstResult > 0)
			query = query.setFirstResult(firstResult);
		if (maxResults > 0)
			query = query.setMaxResults(maxResults);
		return query.list();
	}

	public Long queryUserInfoTotalCount_tongxunlu(String userDn, String tel, String email, Long groupId,
			Boolean includeUserOfChildOrg) {
		Query query = sessionFactory.getCurrentSession().createSQLQuery(
				"select count(*) from ("
						+ queryUserInfoQueryString_tongxunlu(userDn, tel, email, groupId, includeUserOfChildOrg) + ")");

		// The type a native count returns depends on the driver, so it is read through Number.
		return ((Number) query.uniqueResult()).longValue();
	}

	private String queryUserInfoQueryString_tongxunlu(String userDn, String tel, String email, Long groupId,
			Boolean includeUserOfChildOrg) {
		// Only users whose path is '1' or null are included.
		String queryString = "select d.* from T_ANCS_SYSTEM_USERINFO d, T_ANCS_SYSTEM_GROUPINFO b, T_ANCS_SYSTEM_USERGROUP c "
				+ "where d.id=c.user_id and c.group_id=b.id and (d.path='1' or d.path is null)";

		if (userDn != null && !userDn.trim().equals(""))
			queryString += " and d.name like '%" + escape(userDn) + "%'";

		if (tel != null && !tel.trim().equals(""))
			queryString += " and exists( select * from T_ANCS_SYSTEM_USERPROFILEINFO f where f.USER_ID=d.id and ( f.officeTel like '%"
					+ escape(tel) + "%' or f.mobile like '%" + escape(tel) + "%' or f.homeTel like '%" + escape(tel) + "%') )";

		if (email != null && !email.trim().equals(""))
			queryString += " and d.email like '%" + escape(email) + "%'";

		if (groupId != null) {
			if (includeUserOfChildOrg != null && includeUserOfChildOrg) {
				GroupInfo groupInfo = groupService.loadGroupInfo(groupId);
				queryString += " and b.levelCode like '" + groupInfo.getLevelCode() + "%'";
			} else {
				queryString += " and b.id = " + groupId;
			}
		}
		return queryString;
	}

	public void delUserInfo(UserInfo user) {
		sessionFactory.getCurrentSession().delete(user);
	}

	public void setAvailable(Long domainId, Long groupId, Boolean includeChildGroup) {
		// Selects the users of the group, optionally with its child groups, who are not available
		// in the domain, then marks each through the user service obtained from OrgServiceFacade.
		DomainInfo domainInfo = sessionFactory.getCurrentSession().load(DomainInfo.class, domainId);
		List<UserInfo> uList = queryUserInfo(null, null, null, null, null, groupId, includeChildGroup, domainId, null,
				null, false, null, null, -1, -1);
		for (UserInfo userInfo : uList) {
			OrgServiceFacade.getInstance().getUserService().setAvailable(userInfo, domainInfo);
		}
	}

	public void setAvailable(UserInfo userInfo, DomainInfo domainInfo) {
		Query query = sessionFactory.getCurrentSession().createQuery(
				"from UserDomainInfo d where d.domainInfo.id=" + domainInfo.getId() + " and d.userInfo.id=" + userInfo.getId());
		// uniqueResult throws if more than one link row exists for this user and domain.
		UserDomainInfo userDomainInfo = (UserDomainInfo) query.uniqueResult();
		if (userDomainInfo != null)
			userDomainInfo.setAvailable("1");
		else {
			userDomainInfo = new UserDomainInfo();
			userDomainInfo.setAvailable("1");
			userDomainInfo.setDomainInfo(domainInfo);
			userDomainInfo.setUserInfo(userInfo);
		}
		sessionFactory.getCurrentSession().saveOrUpdate(userDomainInfo);
	}

	public void setAvailable(String userInfoIds, Long domainId) {
		// Ids are split on commas and parsed without trimming: "3,7" gives 3 and 7, while "3, 7"
		// fails on " 7", and an empty string fails on its single empty piece.
		String userInfoId[] = userInfoIds.split(",");
		for (String pId : userInfoId) {
			// Loaded inside the loop, but the same session hands back the same DomainInfo instance
			// each time.
			DomainInfo domainInfo = sessionFactory.getCurrentSession().load(DomainInfo.class, domainId);
			UserInfo userInfo = loadUserInfo(new Long(pId));
			OrgServiceFacade.getInstance().getUserService().setAvailable(userInfo, domainInfo);
		}
	}

	public void setUnusable(String userInfoIds, Long domainId) {
		String userInfoId[] = userInfoIds.split(",");
		for (String pId : userInfoId) {
			Query query = sessionFactory.getCurrentSession().createQuery(
					"from UserDomainInfo d where d.domainInfo.id=:domainId and d.userInfo.id=:userId");
			query.setParameter("domainId", domainId).setLong("userId", new Long(pId));
			UserDomainInfo userDomainInfo = (UserDomainInfo) query.uniqueResult();
			// Users with no link row are skipped; the shared filter already treats them as
			// unavailable.
			if (userDomainInfo != null) {
				userDomainInfo.setAvailable("0");
				sessionFactory.getCurrentSession().saveOrUpdate(userDomainInfo);
			}
		}
	}

}
