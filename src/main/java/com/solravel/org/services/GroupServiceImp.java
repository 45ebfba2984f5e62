/*
 * Serves group data from Hibernate and turns it into dhtmlxTree XML strings, marshalled through
 * JAXB. Groups form a tree whose levelCode strings grow by four digits per level, so most subtree
 * and domain tests are prefix matches on those codes. These are done either as HQL "like" clauses
 * or as Java indexOf checks against comma-joined code lists from DomainInfoService. Most reads go
 * through queryGroupInfo, which builds HQL from optional filters; the tree methods then filter its
 * rows and wrap each group in an ItemType carrying levelCode user data. Every database call made
 * here goes through sessionFactory.getCurrentSession(), so callers must have a current session
 * bound.
 */
package com.solravel.org.services;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.jaxb.dhtmlxtree.ItemType;
import com.solravel.org.jaxb.dhtmlxtree.ObjectFactory;
import com.solravel.org.jaxb.dhtmlxtree.TreeType;
import com.solravel.org.jaxb.dhtmlxtree.UserdataType;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.GroupInvalidInfo;
import com.solravel.security.model.GroupUserInfo;
import com.solravel.security.model.UserInfo;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.stream.StreamResult;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.oxm.Marshaller;

public class GroupServiceImp implements GroupService{
	private SessionFactory sessionFactory;
	private DomainInfoService domainInfoService;
	/**
	 * Spring OXM marshaller that turns the JAXB tree objects into XML text; every tree method here
	 * needs it set before use.
	 */
	private Marshaller jaxb2Marshaller;
	public Marshaller getJaxb2Marshaller() {
		return jaxb2Marshaller;
	}

	public void setJaxb2Marshaller(Marshaller jaxb2Marshaller) {
		this.jaxb2Marshaller = jaxb2Marshaller;
	}

	public void setDomainInfoService(DomainInfoService domainInfoService) {
		this.domainInfoService = domainInfoService;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	/**
	 * Returns null when no row has this id, unlike loadGroupInfo.
	 */
	public GroupInfo getGroupInfo(Long id) {
		return sessionFactory.getCurrentSession().get(GroupInfo.class, id);
	}

	/**
	 * May hand back an uninitialised proxy, in which case a missing row only surfaces as an error
	 * once a property is read.
	 */
	public GroupInfo loadGroupInfo(Long id) {
		return sessionFactory.getCurrentSession().load(GroupInfo.class, id);
	}

	public void saveOrUpdateGroupInfo(GroupInfo groupInfo) {
		// A level code is computed only for groups that have none yet, from the parent's id, so it
		// happens before the save; e.g. a new group under a parent whose children already reach
		// "00010003" gets "00010004".
		if(groupInfo.getLevelCode()==null){
			Long parentId=null;
			if(groupInfo.getParent()!=null)
				parentId=groupInfo.getParent().getId();
			groupInfo.setLevelCode(this.getMaxGroupLevelCode(parentId));
		}
		// The ldap flag is overwritten on every save: "0" when the group has no id yet, "2" when
		// it already has one.
		if(groupInfo.getId()==null){
			groupInfo.setLdap("0");
		}else{
			groupInfo.setLdap("2");
		}
		sessionFactory.getCurrentSession().saveOrUpdate(groupInfo);
	}

	public void delGroupInfo(GroupInfo groupInfo) {
		// Works on a freshly loaded instance, so the argument needs only its id set.
		GroupInfo g = this.loadGroupInfo(groupInfo.getId());
		GroupInfo p = g.getParent();
		// Taking the group out of its parent's child collection keeps the loaded parent consistent
		// with the delete in the same session.
		if(p!=null)
			p.getChildren_new().remove(g);
		sessionFactory.getCurrentSession().delete(g);
	}
	
	public String getAllGroupsTree(){
		// Enabled root groups come from the query; each is then expanded recursively, so the whole
		// tree lands in one document.
		List<GroupInfo> rootGroups = this.queryGroupInfo(null, null, false, null, null, null, null, null, -1, -1);
		//JAXB树
		TreeType treeType = new TreeType();
		treeType.setId("0");
		for (GroupInfo groupInfo : rootGroups) {
			ItemType itemType = this.getAllGroupsTree(groupInfo);
			treeType.getItem().add(itemType);
		}
		
		ObjectFactory objectFactory = new ObjectFactory();
		StringWriter sw = new StringWriter();
		// A marshalling failure is only printed, and whatever the writer holds, possibly an empty
		// string, is returned.
		try{
			jaxb2Marshaller.marshal(objectFactory.createTree(treeType), new StreamResult(sw));
		}catch(Exception e){
			e.printStackTrace();
		}
		return sw.toString();
	}
	
	/**
	 * A root is kept for a domain when its level code equals or begins some code in the domain's
	 * list; e.g. with codes "00010002,0003", root "0001" matches ",00010002" and "0003" matches
	 * itself, while "0002" is dropped.
	 */
	public List<GroupInfo> getRootGroups(Long domainId) {
		List<GroupInfo> list = this.queryGroupInfo(null, null, false, null, null, null, null, null, -1, -1);
		if(domainId==null)
			return list;
		else{
			String levelCodes = this.domainInfoService.getGrouplevelCodesOfdomain(domainId);
			// Wrapping the list in commas lets every entry, including the first, be matched from
			// its start.
			levelCodes = ","+levelCodes+",";
			List<GroupInfo> resultList = new ArrayList<GroupInfo>();
			for (GroupInfo groupInfo : list) {
				if(levelCodes.indexOf(","+groupInfo.getLevelCode())!=-1)
					resultList.add(groupInfo);
			}
			return resultList;
		}
	}
	
	/**
	 * Only the top level is emitted; items that have child groups get child="1" so the client
	 * knows they can be expanded later.
	 */
	public String getRootGroupsTree(Long domainId,Long rootId,String includeFreeDept){
		List<GroupInfo> rootGroups = new ArrayList<GroupInfo>();
		// A given rootId wins over domainId, which is then not consulted.
		if(rootId!=null)
			rootGroups.add(this.loadGroupInfo(rootId));
		else
			rootGroups = this.getRootGroups(domainId);
		//JAXB树
		TreeType treeType = new TreeType();
		treeType.setId("0");
		for (GroupInfo groupInfo : rootGroups) {
			ItemType itemType = new ItemType();
			itemType.setId(groupInfo.getId()+"");
			itemType.setText(groupInfo.getName());
			itemType.setOpen("1");
			UserdataType userdataType = new UserdataType();
			userdataType.setName("levelCode");
			userdataType.setValue(groupInfo.getLevelCode());
			itemType.getUserdata().add(userdataType);
			if(!groupInfo.getChildren_new().isEmpty()){
				itemType.setChild("1");
			}
			treeType.getItem().add(itemType);
		}
		// Only the text "true", in any case, adds the extra item with id -1 after the real roots.
		if(includeFreeDept!=null&&includeFreeDept.equalsIgnoreCase("true")){
			ItemType itemType = new ItemType();
			itemType.setId("-1");
			itemType.setText("自由用户");
			itemType.setOpen("1");
			treeType.getItem().add(itemType);
		}
		
		ObjectFactory objectFactory = new ObjectFactory();
		StringWriter sw = new StringWriter();
		try{
			jaxb2Marshaller.marshal(objectFactory.createTree(treeType), new StreamResult(sw));
		}catch(Exception e){
			e.printStackTrace();
		}
		return sw.toString();
	}
	
	public String getRootGroupsTree(Long domainId,Long rootId){
		return getRootGroupsTree(domainId,rootId,null);
	}

	public List<GroupInfo> getChildrenGroups(Long parentId,Long domainId) {
		return queryGroupInfo(domainId, parentId, false, null, null, null, null, null, -1, -1);
	}
	
	/**
	 * Adds the group once if its level code starts with any of the given codes, i.e. it lies
	 * inside one of those subtrees.
	 */
	private void addChildGroup(String codes[],GroupInfo groupInfo,List<GroupInfo> resultList){
		for (String code : codes) {
			if(groupInfo.getLevelCode().indexOf(code)==0){
				resultList.add(groupInfo);
				break;
			}
		}
	}
	
	/**
	 * Drops groups lying under any subtree the domain marks invalid, by prefix match on level
	 * codes; a null or blank list returns the input unchanged. Example: invalid "00010002" removes
	 * "000100020001" but keeps "00010003".
	 */
	private List<GroupInfo> deleteInvalidGroupForTree(List<GroupInfo> list,Long domainId){
		String invalidLevelCodes = this.domainInfoService.getInvalidGrouplevelCodesOfdomain(domainId);
		if(invalidLevelCodes==null||invalidLevelCodes.trim().equals(""))
			return list;
		else{
			List<GroupInfo> resultList = new ArrayList<GroupInfo>();
			String invalidCodes[] = invalidLevelCodes.split(",");
			for (GroupInfo groupInfo : list) {
				boolean valid = true;
				for (String invalidCode : invalidCodes) {
					if(groupInfo.getLevelCode().indexOf(invalidCode)==0){
						valid = false;
						break;
					}
				}
				if(valid)
					resultList.add(groupInfo);
			}
			return resultList;
		}
	}
	
	public String getGroupChildrenTree(long parentId,Long domainId){
		return getGroupChildrenTree(parentId,domainId,false);
	}
	
	public String getGroupChildrenTree(long parentId,Long domainId,boolean includeUsers) {
		// Children are read without the domain filter, then narrowed in Java: invalid subtrees
		// first, then the domain's codes.
		List<GroupInfo> list = this.getChildrenGroups(parentId,null);
		list = this.deleteInvalidGroupForTree(list, domainId);
		if(domainId!=null){
			String levelCodes = this.domainInfoService.getGrouplevelCodesOfdomain(domainId);
			String codes[] = levelCodes.split(",");
			levelCodes = ","+levelCodes+",";
			List<GroupInfo> resultList = new ArrayList<GroupInfo>();
			// A child is kept if it equals or is an ancestor of a domain code (first test) or lies
			// inside a domain subtree (addChildGroup); e.g. with domain code "0001", child
			// "00010002" fails the first test but passes the second.
			for (GroupInfo groupInfo : list) {
				if(levelCodes.indexOf(","+groupInfo.getLevelCode())!=-1)
					resultList.add(groupInfo);
				else{
					addChildGroup(codes,groupInfo,resultList);
				}
			}
			list = resultList;
		}
		//JAXB树
		TreeType treeType = new TreeType();
		// The tree's id is the parent id the items were fetched for.
		treeType.setId(parentId+"");
		for (GroupInfo groupInfo : list) {
			ItemType itemType = new ItemType();
			itemType.setId(groupInfo.getId()+"");
			itemType.setText(groupInfo.getName());
			if(!groupInfo.getChildren_new().isEmpty()){
				itemType.setChild("1");
			}
			// A group with no child groups but at least one user still gets child="1", so it stays
			// expandable when users are shown; this costs one count query per group.
			if(includeUsers){
				//查询组下用户个数
				Long childrenNum = OrgServiceFacade.getInstance().getUserService().queryUserInfoTotalCount(null, null, null, null, null, groupInfo.getId(), false, null, null, null, true, null, null);
				if(childrenNum>0){
					itemType.setChild("1");
				}
			}
			UserdataType userdataType = new UserdataType();
			userdataType.setName("levelCode");
			userdataType.setValue(groupInfo.getLevelCode());
			itemType.getUserdata().add(userdataType);
			treeType.getItem().add(itemType);
		}
		
		// Users placed directly in parentId are appended after the groups and tagged isUser=true,
		// since their ids come from a different table than group ids.
		if(includeUsers){
			List<UserInfo> userList = OrgServiceFacade.getInstance().getUserService().queryUserInfo(null, null, null, null, null, parentId, false, null, null, null, true, null, null, -1, -1);
			//将用户添加在树中
			for (UserInfo userInfo : userList) {
				ItemType itemType = new ItemType();
				itemType.setId(userInfo.getId()+"");
				itemType.setText(userInfo.getName());
				UserdataType userdataType = new UserdataType();
				userdataType.setName("isUser");
				userdataType.setValue("true");
				itemType.getUserdata().add(userdataType);
				treeType.getItem().add(itemType);
			}
		}
	
		ObjectFactory objectFactory = new ObjectFactory();
		StringWriter sw = new StringWriter();
		try{
			jaxb2Marshaller.marshal(objectFactory.createTree(treeType), new StreamResult(sw));
		}catch(Exception e){
			e.printStackTrace();
		}
		return sw.toString();
	}
	
	/**
	 * Recursive helper: one item per group with five user-data entries, followed by every child
	 * from getChildren_new, which is not filtered by the enabled flag that applied to the roots.
	 */
	private ItemType getAllGroupsTree(GroupInfo groupInfo){
		ItemType itemType = new ItemType();
		itemType.setId(groupInfo.getId()+"");
		itemType.setText(groupInfo.getName());
		itemType.setOpen("1");
		UserdataType userdataType = new UserdataType();
		userdataType.setName("levelCode");
		userdataType.setValue(groupInfo.getLevelCode());
		itemType.getUserdata().add(userdataType);
		
		userdataType = new UserdataType();
		userdataType.setName("enabled");
		userdataType.setValue(groupInfo.getEnabled());
		itemType.getUserdata().add(userdataType);
		
		userdataType = new UserdataType();
		userdataType.setName("weight");
		userdataType.setValue(groupInfo.getWeight() + "");
		itemType.getUserdata().add(userdataType);
		
		userdataType = new UserdataType();
		userdataType.setName("miji");
		userdataType.setValue(groupInfo.getMiji()+"");
		itemType.getUserdata().add(userdataType);
		
		userdataType = new UserdataType();
		userdataType.setName("heshu");
		userdataType.setValue(groupInfo.getHeshu()+"");
		itemType.getUserdata().add(userdataType);
		
		for (GroupInfo child : groupInfo.getChildren_new()) {
			itemType.getItem().add(this.getAllGroupsTree(child));
		}
		return itemType;
	}
	
	/**
	 * Rebuilds every level code: all are nulled in bulk and flushed, then codes are reassigned by
	 * walking down from the enabled roots in query order.
	 */
	public void initLevelCode() {
		Query query = this.sessionFactory.getCurrentSession().createQuery("update GroupInfo d set d.levelCode = null");
		query.executeUpdate();
		sessionFactory.getCurrentSession().flush();
		// After the bulk null, max(levelCode) over any set of siblings starts out empty, so
		// numbering restarts at "0000" for the first group at each level.
		List<GroupInfo> list = queryGroupInfo(null, null, false, null, null, null, null, null, -1, -1);
		for (GroupInfo info : list) {
			initLevelCode(info);
		}
	}

	/**
	 * The parent's code is written before recursing because a first child reads its parent's code
	 * through a query in getMaxGroupLevelCode; siblings are numbered in the order getChildren_new
	 * yields them.
	 */
	private void initLevelCode(GroupInfo groupInfo) {	
		Long parentId=null;
		if(groupInfo.getParent()!=null&&groupInfo.getParent().getId()!=null)
			parentId=groupInfo.getParent().getId();
		groupInfo.setLevelCode(this.getMaxGroupLevelCode(parentId));
		sessionFactory.getCurrentSession().update(groupInfo);
		for (GroupInfo info : groupInfo.getChildren_new()) {
			initLevelCode(info);
		}
	}
	
	/**
	 * Next free code under a parent: the highest sibling code with its last four digits
	 * incremented and zero-padded. Example: max "00020007" splits into "0002" and "0007", giving
	 * "00020008".
	 */
	public String getMaxGroupLevelCode(Long parentId){
		String parentCode=null,code=null;
		String sql=null;
		if(parentId==null)
			sql="select max(d.levelCode) from GroupInfo d where d.parent is null";
		else
			sql="select max(d.levelCode) from GroupInfo d where d.parent.id="+parentId;
		String maxCode = (String) this.sessionFactory.getCurrentSession().createQuery(sql).uniqueResult();
		// No siblings yet: the suffix starts at "0000", prefixed by the parent's own code or by
		// nothing for a root, so the first root gets "0000" and the first child of "0002" gets
		// "00020000".
		if(maxCode==null||maxCode.equals("")){
			code="0000";
			if(parentId==null)
				parentCode="";
			else
				parentCode=(String) this.sessionFactory.getCurrentSession().createQuery("select d.levelCode from GroupInfo d where d.id="+parentId).uniqueResult();
		}else{
			parentCode=maxCode.substring(0, maxCode.length()-4);
			code = maxCode.substring(maxCode.length()-4);
			// Integer parsing drops leading zeros, so the loop below restores the width; a suffix
			// of 9999 gives "10000", which needs no padding.
			code = (new Integer(code)+1)+"";
			while(code.length()<4)
				code = "0" + code;
		}
		return parentCode + code;
	}
	/**
	 * Both arguments are id strings; userIds is comma separated and each part must parse as a
	 * long, or a NumberFormatException stops the loop with earlier links already in the session.
	 */
	public void addUserToGroup(String userIds, String groupId) {
		GroupInfo groupInfo = this.loadGroupInfo(new Long(groupId));
		String userInfoIds[] = userIds.split(",");
		for (String id : userInfoIds) {
			Query query = this.sessionFactory.getCurrentSession().createQuery("from GroupUserInfo d where d.groupInfo.id =:groupId and d.userInfo.id =:userId");
			query.setLong("groupId", new Long(groupId)).setLong("userId", new Long(id));
			// A link is created only if none exists for this pair, so repeating a call adds no
			// duplicates.
			if(query.list().size()<=0){
				UserInfo userInfo = this.sessionFactory.getCurrentSession().load(UserInfo.class, new Long(id));
				GroupUserInfo groupUserInfo = new GroupUserInfo();
				groupUserInfo.setGroupInfo(groupInfo);
				groupUserInfo.setUserInfo(userInfo);
				this.sessionFactory.getCurrentSession().saveOrUpdate(groupUserInfo);
			}
		}

	}

	/**
	 * Runs one bulk delete per user id; ids with no link simply delete zero rows.
	 */
	public void delUserToGroup(String userIds, String groupId) {
		String userInfoIds[] = userIds.split(",");
		for (String id : userInfoIds) {
			Query query = this.sessionFactory.getCurrentSession().createQuery("delete from GroupUserInfo d where d.groupInfo.id =:groupId and d.userInfo.id =:userId");
			query.setLong("groupId", new Long(groupId)).setLong("userId", new Long(id));
			query.executeUpdate();
		}

	}
	
	public List<GroupInfo> getGroupOfUser(Long domainId,Long userId) {
		// anyParentId is true, so the user's groups are found anywhere in the tree, optionally
		// limited to the domain.
		return this.queryGroupInfo(domainId, null, true, userId, null, null, null, null, -1, -1);
	}

	/**
	 * Maps each group of the user to its nearest legal-entity group, keeping the first occurrence
	 * of each id in query order; groups with no such ancestor are skipped.
	 */
	public List<GroupInfo> getLegalGroupOfUser(Long userId) {
		List<GroupInfo> gList = this.queryGroupInfo(null, null, true, userId, null, null, null, null, -1, -1);
		List<GroupInfo> resultList = new ArrayList<GroupInfo>();
		for (GroupInfo gInfo : gList) {
			GroupInfo legalGroupInfo = getLegalGroupByGroupInfo(gInfo);
			if(legalGroupInfo==null)
				continue;
			boolean alreadyInsert = false;
			for(GroupInfo g:resultList){
				if(g.getId().equals(legalGroupInfo.getId())){
					alreadyInsert = true;
					break;
				}
			}
			if(!alreadyInsert)
				resultList.add(legalGroupInfo);
		}
		return resultList;
	}
	
	/**
	 * Walks up from the group itself, so a group whose legalEntity is "1" returns itself; null
	 * once the walk passes the root without a match.
	 */
	private GroupInfo getLegalGroupByGroupInfo(GroupInfo gInfo){
		GroupInfo groupInfo = gInfo;
		while(groupInfo!=null){
			if(groupInfo.getLegalEntity()!=null&&groupInfo.getLegalEntity().equals("1"))
				return groupInfo;
			groupInfo = groupInfo.getParent();
		}
		return null;
	}

	
	public List<GroupInfo> getChildrenGroupInfo(Long domainId,Long parentId,boolean allChildren) {
		// A null parentId returns null, as does any failure while building or running the query.
		if(parentId==null) return null;
		try{
			String queryString="from GroupInfo d where enabled='1' ";
			if(domainId!=null)
				queryString+=" and exists(from DomainInfo da where da.id="+domainId+" and exists( from da.groupDomainInfos od where d.levelCode like CONCAT( od.groupInfo.levelCode,'%' )  ) "+
						" and not exists( from GroupInvalidInfo gi where gi.domainId=da.id and exists( from GroupInfo ggg where ggg.id=gi.groupId and "
						+ "d.levelCode like CONCAT( ggg.levelCode,'%' )  )  ) )";
			// The prefix match also matches the parent's own code, so the parent itself is in the
			// result when it is enabled and in the domain; e.g. parent "0001" matches "0001",
			// "00010002" and deeper.
			if(allChildren){
				GroupInfo pInfo = this.loadGroupInfo(parentId);
				queryString+=" and d.levelCode like CONCAT( '"+pInfo.getLevelCode() +"','%' )";
			}else{
				queryString+=" and d.parent.id ="+parentId;
			}
			Query query=this.sessionFactory.getCurrentSession().createQuery(queryString+" order by d.weight desc");
			return query.list();
		}catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}

	/**
	 * Runs the HQL from queryGroupInfoQueryString sorted by weight descending; paging applies only
	 * for positive values, so -1 means no offset and no limit. Any failure is printed and null
	 * returned, not an empty list.
	 */
	public List<GroupInfo> queryGroupInfo(Long domainId,Long parentId,boolean anyParentId,boolean allChildren,Long userId,String name,Long jibie,
			String miji,Integer heshu,int firstResult,int maxResults) {
		try {
			Query query=this.sessionFactory.getCurrentSession().createQuery(this.queryGroupInfoQueryString(domainId, parentId, anyParentId, allChildren, userId, name, jibie, miji, heshu)+" order by d.weight desc");
			if (firstResult > 0) {
				query = query.setFirstResult(firstResult);
			}
			if (maxResults > 0) {
				query = query.setMaxResults(maxResults);
			}
			return query.list();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}
	
	public List<GroupInfo> queryGroupInfo(Long domainId,Long parentId,boolean anyParentId,Long userId,String name,Long jibie,
			String miji,Integer heshu,int firstResult,int maxResults){
		return queryGroupInfo(domainId,parentId,anyParentId,false,userId,name,jibie,miji,heshu,firstResult,maxResults);
	}
	
	/**
	 * Filters are appended in order to a base that keeps enabled groups only. The domain clause
	 * keeps groups inside any of the domain's group subtrees and outside every subtree listed as
	 * invalid for that domain.
	 */
	private String queryGroupInfoQueryString(Long domainId,Long parentId,boolean anyParentId,boolean allChildren,Long userId,String name,Long jibie,
			String miji,Integer heshu){
		String queryString="from GroupInfo d where enabled='1' ";
		if(domainId!=null)
			queryString+=" and exists(from DomainInfo da where da.id="+domainId+" and exists( from da.groupDomainInfos od where d.levelCode like CONCAT( od.groupInfo.levelCode,'%' )  ) "+
			" and not exists( from GroupInvalidInfo gi where gi.domainId=da.id and exists( from GroupInfo ggg where ggg.id=gi.groupId and "
			+ "d.levelCode like CONCAT( ggg.levelCode,'%' )  )  ) "+")";
		if(userId!=null)
			queryString+=" and exists( from d.groupUserInfos gu where gu.userInfo.id="+userId+"  )";
		// With anyParentId false a null parentId means root groups only; with it true the parent
		// is not restricted at all.
		if(!anyParentId){
			if(parentId!=null){
				if(allChildren){//按层级码前缀匹配所有下级部门
					GroupInfo pInfo = this.loadGroupInfo(parentId);
					queryString+=" and d.levelCode like CONCAT( '"+pInfo.getLevelCode() +"','%' )";
				}else{
					queryString+=" and d.parent.id ="+parentId;
				}
			}else
				queryString+=" and d.parent is null";
		}
		// Single quotes are doubled before the text is placed in the literal.
		if(name != null && ! name.trim().equals(""))
			queryString+=" and d.name like '%"+name.replace("'", "''")+"%'";
		if(jibie != null)
			queryString+=" and d.jibie = "+jibie;
		// miji is compared as a string, so the bound follows string order.
		if(miji!=null&&!miji.trim().equals("")){
			queryString+=" and d.miji<='"+miji.replace("'", "''")+"'";
		}
		// heshu 0 accepts stored values 0, 1 and 2; 1 accepts 0 and 1; 2 accepts 0 and 2; any
		// other value adds no condition.
		if(heshu!=null){
			if(heshu==0){
				queryString+=" and (d.heshu = 0 or d.heshu = 1 or d.heshu = 2)";
			}else if(heshu==1){
				queryString+=" and (d.heshu = 0 or d.heshu = 1)";
			}else if(heshu==2){
				queryString+=" and (d.heshu = 0 or d.heshu = 2)";
			}
		}
		return queryString;
	}
	

	public List<GroupInvalidInfo> queryInvalidGroupInfo(Long domainId, Long groupId, Long rootGroupId) {
		String queryString="from GroupInvalidInfo d where 1=1 ";
		// A rootGroupId limits results to invalid entries whose group lies in that root's subtree,
		// by level-code prefix.
		if(rootGroupId!=null){
			GroupInfo groupInfo = this.loadGroupInfo(rootGroupId);
			queryString += " and exists(from GroupInfo g where g.id=d.groupId and g.levelCode like '"+groupInfo.getLevelCode()+"%' )";
		}
		if(domainId!=null)
			queryString+=" and d.domainId = "+domainId;
		if(groupId!=null)
			queryString+=" and d.groupId = "+groupId;
		Query query= sessionFactory.getCurrentSession().createQuery(queryString);
		List<GroupInvalidInfo> list = query.list();
		// Each row gets its domain and group objects attached; failures are swallowed so a broken
		// reference leaves that field unset instead of failing the whole list.
		for(GroupInvalidInfo info:list){
			try {
				if(info.getDomainId()!=null)
					info.setDomainInfo(this.domainInfoService.loadDomainInfo(info.getDomainId()));
			} catch (Exception e) {
			}
			try {
				if(info.getGroupId()!=null)
					info.setGroupInfo(this.loadGroupInfo(info.getGroupId()));
			} catch (Exception e) {
			}
		}
		return list;
	}
	
	public void setInvalidGroupInfo(Long domainId,Long groupId){
		// Does nothing when the pair is already recorded, so this method stores a given domain and
		// group at most once.
		if(this.queryInvalidGroupInfo(domainId, groupId,null).size()>0)
			return ;
		GroupInvalidInfo info = new GroupInvalidInfo();
		info.setDomainId(domainId);
		info.setGroupId(groupId);
		sessionFactory.getCurrentSession().saveOrUpdate(info);
	}
	
	public void removeInvalidGroupInfo(Long id){
		sessionFactory.getCurrentSession().delete(sessionFactory.getCurrentSession().load(GroupInvalidInfo.class, id));
	}
	
	/**
	 * Like getRootGroups, but first drops roots whose path is set to anything other than "1"; a
	 * null path is kept.
	 */
	public List<GroupInfo> getRootGroups_tongxunlu(Long domainId) {
		List<GroupInfo> list = this.queryGroupInfo(null, null, false, null, null, null, null, null, -1, -1);
		List<GroupInfo> showList = new ArrayList<GroupInfo>();
		for(GroupInfo gInfo:list){
			if(gInfo.getPath()!=null&&!(gInfo.getPath().equals("1")))
				continue;
			showList.add(gInfo);
		}
		list = showList;
		
		if(domainId==null)
			return list;
		else{
			String levelCodes = this.domainInfoService.getGrouplevelCodesOfdomain(domainId);
			levelCodes = ","+levelCodes+",";
			List<GroupInfo> resultList = new ArrayList<GroupInfo>();
			for (GroupInfo groupInfo : list) {
				if(levelCodes.indexOf(","+groupInfo.getLevelCode())!=-1)
					resultList.add(groupInfo);
			}
			return resultList;
		}
	}
	
	/**
	 * Same output shape as getRootGroupsTree, without the extra id -1 item.
	 */
	public String getRootGroupsTree_tongxunlu(Long domainId,Long rootId){
		List<GroupInfo> rootGroups = new ArrayList<GroupInfo>();
		if(rootId!=null)
			rootGroups.add(this.loadGroupInfo(rootId));
		else
			rootGroups = this.getRootGroups_tongxunlu(domainId);
		//JAXB树
		TreeType treeType = new TreeType();
		treeType.setId("0");
		for (GroupInfo groupInfo : rootGroups) {
			ItemType itemType = new ItemType();
			itemType.setId(groupInfo.getId()+"");
			itemType.setText(groupInfo.getName());
			itemType.setOpen("1");
			UserdataType userdataType = new UserdataType();
			userdataType.setName("levelCode");
			userdataType.setValue(groupInfo.getLevelCode());
			itemType.getUserdata().add(userdataType);
			if(!groupInfo.getChildren_new().isEmpty()){
				itemType.setChild("1");
			}
			treeType.getItem().add(itemType);
		}
		ObjectFactory objectFactory = new ObjectFactory();
		StringWriter sw = new StringWriter();
		try{
			jaxb2Marshaller.marshal(objectFactory.createTree(treeType), new StreamResult(sw));
		}catch(Exception e){
			e.printStackTrace();
		}
		return sw.toString();
	}
	
	/**
	 * Applies the same path rule to the children of parentId, with domainId passed to the query.
	 */
	public List<GroupInfo> getChildrenGroups_tongxunlu(Long parentId,Long domainId) {
		List<GroupInfo> list = queryGroupInfo(domainId, parentId, false, null, null, null, null, null, -1, -1);
		List<GroupInfo> showList = new ArrayList<GroupInfo>();
		for(GroupInfo gInfo:list){
			if(gInfo.getPath()!=null&&!(gInfo.getPath().equals("1")))
				continue;
			showList.add(gInfo);
		}
		return showList;
	}
	
	/**
	 * Unlike getGroupChildrenTree, invalid subtrees are not removed here and users are never
	 * added; only the path rule and the domain code filter apply.
	 */
	public String getGroupChildrenTree_tongxunlu(long parentId,Long domainId) {
		List<GroupInfo> list = this.getChildrenGroups_tongxunlu(parentId,null);
		if(domainId!=null){
			String levelCodes = this.domainInfoService.getGrouplevelCodesOfdomain(domainId);
			String codes[] = levelCodes.split(",");
			levelCodes = ","+levelCodes+",";
			List<GroupInfo> resultList = new ArrayList<GroupInfo>();
			for (GroupInfo groupInfo : list) {
				if(levelCodes.indexOf(","+groupInfo.getLevelCode())!=-1)
					resultList.add(groupInfo);
				else{
					addChildGroup(codes,groupInfo,resultList);
				}
			}
			list = resultList;
		}
		//JAXB树
		TreeType treeType = new TreeType();
		treeType.setId(parentId+"");
		for (GroupInfo groupInfo : list) {
			ItemType itemType = new ItemType();
			itemType.setId(groupInfo.getId()+"");
			itemType.setText(groupInfo.getName());
			if(!groupInfo.getChildren_new().isEmpty()){
				itemType.setChild("1");
			}
			UserdataType userdataType = new UserdataType();
			userdataType.setName("levelCode");
			userdataType.setValue(groupInfo.getLevelCode());
			itemType.getUserdata().add(userdataType);
			treeType.getItem().add(itemType);
		}
		
		ObjectFactory objectFactory = new ObjectFactory();
		StringWriter sw = new StringWriter();
		try{
			jaxb2Marshaller.marshal(objectFactory.createTree(treeType), new StreamResult(sw));
		}catch(Exception e){
			e.printStackTrace();
		}
		return sw.toString();
	}
	
	/**
	 * A blank alias returns null; otherwise deptAlias must match exactly among enabled groups,
	 * with the same domain clause as queryGroupInfo and no ordering. Errors also give null.
	 */
	public List<GroupInfo> getGroupInfoByAlias(Long domainId, String alias){
		if(alias==null||alias.trim().equals(""))
			return null;
		try{
			String queryString="from GroupInfo d where enabled='1' ";
			if(domainId!=null)
			queryString+=" and exists(from DomainInfo da where da.id="+domainId+" and exists( from da.groupDomainInfos od where d.levelCode like CONCAT( od.groupInfo.levelCode,'%' )  ) "+
			" and not exists( from GroupInvalidInfo gi where gi.domainId=da.id and exists( from GroupInfo ggg where ggg.id=gi.groupId and "
			+ "d.levelCode like CONCAT( ggg.levelCode,'%' )  )  ) "
			+")";
			if(alias!=null)
				queryString+=" and d.deptAlias ='"+alias.replace("'", "''")+"'";
			Query query=this.sessionFactory.getCurrentSession().createQuery(queryString);
			return query.list();
		}catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}
}
