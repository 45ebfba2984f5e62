/*
 * Maintains administrator records (AdminDomainInfo) that tie a user to a domain, a system role and
 * optionally a group, all through the Hibernate current session. queryAdmin builds the filtered
 * query that the root lookup starts from. getRootAdminDomainInfos sorts that result by group level
 * code and keeps the admins of the first group, and isRootAdminDomainInfo tests membership in that
 * set by id. saveAdmin creates the user through the OrgServiceFacade user service before linking
 * it, and delAdmin removes both the link and the user.
 */
package com.solravel.org.services;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.security.model.AdminDomainInfo;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import org.hibernate.Query;
import org.hibernate.SessionFactory;

/**
 * 管理者信息服务实现
 */
public class AdminServiceImp implements AdminService {

	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * Null gives false. Otherwise the root set is recomputed for the admin's own domain and role,
	 * so getDomainInfo must not be null. Ids are compared with equals: admin id 7 against root ids
	 * 3 and 7 gives true.
	 */
	public boolean isRootAdminDomainInfo(AdminDomainInfo currentAdminDomainInfo) {
		if(currentAdminDomainInfo==null) return false;
		List<AdminDomainInfo> list = getRootAdminDomainInfos(currentAdminDomainInfo.getDomainInfo().getId(), currentAdminDomainInfo.getSysRole());
		for(AdminDomainInfo item:list){
			if(item.getId().equals(currentAdminDomainInfo.getId())){
				return true;
			}
		}
		return false;
	}	
	
	
	/**
	 * Sorting ascending by level code puts admins with no group first, because their code counts
	 * as empty. The first element then fixes the root group, and every admin of that same group is
	 * kept. With level codes empty, 001 and 001002, only the group-less admins are returned. With
	 * 001, 001 and 001002 on group ids 5, 5 and 9, the two group-5 admins are returned.
	 */
	public List<AdminDomainInfo> getRootAdminDomainInfos(Long domainId,String sysRole){
		List<AdminDomainInfo> adList = queryAdmin(null, domainId, sysRole);
		if(adList.size()==0){
			return adList;
		}
		Collections.sort(adList, new Comparator() {
			public int compare(Object o1, Object o2) {
				AdminDomainInfo adInfo1 = (AdminDomainInfo)o1;
				AdminDomainInfo adInfo2 = (AdminDomainInfo)o2;
				// 未指定机构的管理员管理全域, 排在最前
				String levelCode1 = adInfo1.getGroupInfo() == null ? "" : adInfo1.getGroupInfo().getLevelCode();
				String levelCode2 = adInfo2.getGroupInfo() == null ? "" : adInfo2.getGroupInfo().getLevelCode();
				return levelCode1.compareTo(levelCode2);
			}
		});
		List<AdminDomainInfo> list = new ArrayList<AdminDomainInfo>();
		AdminDomainInfo rootInfo = adList.get(0);
		for(AdminDomainInfo item:adList){
			// The identity test matches two null groups; the id comparison matches separate
			// instances of the same group.
			if(item.getGroupInfo() == rootInfo.getGroupInfo() || item.getGroupInfo() != null && rootInfo.getGroupInfo() != null
					&& Objects.equals(item.getGroupInfo().getId(), rootInfo.getGroupInfo().getId())){
				list.add(item);
			}
		}
		return list;
	}
	
	/**
	 * Each null argument drops its filter, so passing all nulls returns every admin record, and
	 * where 1=1 lets every filter start with and. The sysRole binding is guarded by the same test
	 * as its clause, so the named parameter is set exactly when it appears.
	 */
	public List<AdminDomainInfo> queryAdmin(Long userId, Long domainId,String sysRole) {
		String queryString = "from AdminDomainInfo d where 1=1";
		if(userId!=null){
			queryString += (" and d.userInfo.id = "+userId);
		}
		if(domainId!=null){
			queryString += (" and d.domainInfo.id="+domainId);
		}
		if(sysRole!=null){
			queryString+=(" and d.sysRole=:sysRole");
		}
		Query query = sessionFactory.getCurrentSession().createQuery(queryString);
		if(sysRole!=null){
			query.setString("sysRole", sysRole);
		}
		return query.list();
	}
	
	/**
	 * Runs one query per user and keeps input order. A user without an admin record in the domain
	 * yields a null entry, and more than one record makes uniqueResult throw.
	 */
	public List<AdminDomainInfo> getSysRole(List<UserInfo> userInfos,Long domainId){
		List<AdminDomainInfo> adminDomainInfos = new ArrayList<AdminDomainInfo>();
		for(UserInfo userInfo:userInfos){
			String queryString = "from AdminDomainInfo d where d.userInfo.id="+userInfo.getId()+" and d.domainInfo.id="+domainId;
			AdminDomainInfo adminDomainInfo = (AdminDomainInfo)sessionFactory.getCurrentSession().createQuery(queryString).uniqueResult();
			adminDomainInfos.add(adminDomainInfo);
		}
		return adminDomainInfos;
	}


	public String  saveAdmin(UserInfo userInfo,Long domainId,Long groupId,String sysRole) {
		String message = "";
		//为登录用户名添加域编号标识,以确保在同一域内无重复管理员
		userInfo.setLoginName(userInfo.getLoginName() + "@@" + domainId);
		if (userInfo.getEmail() == null) {
			userInfo.setEmail(userInfo.getLoginName());
		}
		if (OrgServiceFacade.getInstance().getUserService()
				.queryUserByLoginName(userInfo.getLoginName()) != null) {
			message = "同一个域内不可以建立多个相同登录名的管理员！";
			return message;
		}
		OrgServiceFacade.getInstance().getUserService().saveOrUpdateUserInfo(userInfo);		
		DomainInfo domainInfo = sessionFactory
				.getCurrentSession().load(DomainInfo.class, domainId);
		AdminDomainInfo adminDomainInfo = new AdminDomainInfo();
		adminDomainInfo.setDomainInfo(domainInfo);
		adminDomainInfo.setUserInfo(userInfo);
		adminDomainInfo.setSysRole(sysRole);
		if(groupId!=null){
			GroupInfo groupInfo = sessionFactory.getCurrentSession().load(GroupInfo.class, groupId);
			adminDomainInfo.setGroupInfo(groupInfo);
		}
		sessionFactory.getCurrentSession().save(adminDomainInfo);
		return message;
	}

	 public void delAdmin(Long id){
		 AdminDomainInfo adminDomainInfo = sessionFactory.getCurrentSession().load(AdminDomainInfo.class,id);
			UserInfo uInfo = adminDomainInfo.getUserInfo();
			sessionFactory.getCurrentSession().delete(adminDomainInfo);
			sessionFactory.getCurrentSession().delete(uInfo);
	 }

}
