/*
 * Reads and writes code entries, their categories and their links to domains, roles and other
 * codes, all through the current Hibernate session of the injected SessionFactory. Most lookups
 * build HQL text, inlining numeric ids and binding string filters as named parameters. The tree
 * methods run those lookups and map each CodeInfo to an ItemType carrying its id, name and a
 * "value" userdata entry, nest the items under a TreeType, and marshal it to an XML string with
 * the injected Marshaller. Both dependencies must be set through their setters before any method
 * runs. The paged query and its total count share one WHERE builder and one parameter binder,
 * which must stay in step.
 */
package com.solravel.org.services;

import com.solravel.org.jaxb.dhtmlxtree.ItemType;
import com.solravel.org.jaxb.dhtmlxtree.ObjectFactory;
import com.solravel.org.jaxb.dhtmlxtree.TreeType;
import com.solravel.org.jaxb.dhtmlxtree.UserdataType;
import com.solravel.org.util.AuditUnit;
import com.solravel.security.model.CategoryInfo;
import com.solravel.security.model.CodeInfo;
import com.solravel.security.model.CodeRelationInfo;
import com.solravel.security.model.DomainCodeInfo;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.RoleCodeInfo;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.stream.StreamResult;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.oxm.Marshaller;

/**
 * Stateless apart from the two injected collaborators, so one instance can serve all callers as
 * long as each caller has a current Hibernate session.
 */
public class CodeServiceImp implements CodeService{
	/**
	 * Source of the current session for every read and write below; queries fail if no session is
	 * bound to the calling context.
	 */
	private SessionFactory sessionFactory;
	/**
	 * Turns the JAXB tree objects into XML text in the tree-building methods; a failure there is
	 * caught, so the caller gets an empty or partial string.
	 */
	private Marshaller jaxb2Marshaller;
	
	public Marshaller getJaxb2Marshaller() {
		return jaxb2Marshaller;
	}

	public void setJaxb2Marshaller(Marshaller jaxb2Marshaller) {
		this.jaxb2Marshaller = jaxb2Marshaller;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}
	
	/**
	 * 根据id获得CodeInfo
	 */
	public CodeInfo loadCodeInfo(Long id){
		// Hibernate's load may return an uninitialized proxy, so a missing id only shows up as an
		// exception when the entity is first used; getCodeInfo below returns null instead.
		return sessionFactory.getCurrentSession().load(CodeInfo.class, id);
	}
	
	/**
	 * 根据id获得CodeInfo
	 */
	public CodeInfo getCodeInfo(Long id){
		return sessionFactory.getCurrentSession().get(CodeInfo.class, id);
	}
	
	public void saveOrUpdateCodeInfo(CodeInfo codeInfo){
		// saveOrUpdate inserts a transient instance and updates a detached one, so the same call
		// serves both the create and the edit paths.
		sessionFactory.getCurrentSession().saveOrUpdate(codeInfo);
	}
	
	public void saveOrUpdateDomainCodeInfo(DomainCodeInfo domainCodeInfo){
		sessionFactory.getCurrentSession().saveOrUpdate(domainCodeInfo);
	}
	
	public void saveOrUpdateCodeRelationInfo(CodeRelationInfo codeRelationInfo){
		sessionFactory.getCurrentSession().saveOrUpdate(codeRelationInfo);
	}

	public void delCodeRelationInfo(CodeRelationInfo codeRelationInfo) {
		sessionFactory.getCurrentSession().delete(codeRelationInfo);
	}
	
	/**
	 * 删除CodeInfo
	 */
	public void delCodeInfo(CodeInfo codeInfo){
		sessionFactory.getCurrentSession().delete(codeInfo);
	}
	
	/**
	 * 删除DomainCodeInfo
	 */
	public void delDomainCodeInfo(DomainCodeInfo domainCodeInfo){
		sessionFactory.getCurrentSession().delete(domainCodeInfo);
	}
	
	/**
	 * 查询一条记录
	 */
	public CodeRelationInfo loadCodeRelationInfo(Long codeId, Long relationId){
		// Both ids are written straight into the HQL text; a null id becomes the literal "null" in
		// the condition.
		StringBuffer sb = new StringBuffer();
		sb.append("from CodeRelationInfo where relationInfo.id=");
		sb.append(relationId);
		sb.append(" and codeInfo.id=");
		sb.append(codeId);
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		// When no row matches, a fresh empty CodeRelationInfo is returned rather than null, so
		// callers must test its fields to tell "not found"; with several matches only the first in
		// result order is kept.
		CodeRelationInfo codeRelationInfo = new CodeRelationInfo();
		if(query.list().size()>0)
			codeRelationInfo = (CodeRelationInfo)query.list().get(0);
		return codeRelationInfo;
	}
	
	/**
	 * 查询一条记录
	 */
	public DomainCodeInfo loadDomainCodeInfo(Long domainId, Long codeId){
		StringBuffer sb = new StringBuffer();
		sb.append("from DomainCodeInfo where domainInfo.id=");
		sb.append(domainId);
		sb.append(" and codeInfo.id=");
		sb.append(codeId);
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		// Same rule as above: no match yields a new empty DomainCodeInfo, never null.
		DomainCodeInfo domainCodeInfo = new DomainCodeInfo();
		if(query.list().size()>0)
			domainCodeInfo = (DomainCodeInfo)query.list().get(0);
		return domainCodeInfo;
	}
	
	/**
	 * 查询分类列表
	 */
	public List<CategoryInfo> getAllCategoryInfos(){
		StringBuffer sb = new StringBuffer();
		sb.append("from CategoryInfo order by code");
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		return (List<CategoryInfo>)query.list();
	}
	
	/**
	 * 查询机构所拥有的分类列表
	 */
	public List<CategoryInfo> getAllCategoryInfosByDomainId(Long domainId){
		StringBuffer sb = new StringBuffer();
		sb.append("from CategoryInfo d ");
		// The exists subquery keeps a category once even if several DomainCategoryInfo rows link
		// it to the domain, and drops categories with no link at all.
		sb.append(" where exists(from DomainCategoryInfo b ");
		sb.append(" where b.categoryInfo.id = d.id ");
		sb.append(" and b.domainInfo.id=");
		sb.append(domainId);
		sb.append(")");
		sb.append("order by code");
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		return (List<CategoryInfo>)query.list();
	}
	
	/**
	 * Returns the domain's code links restricted to codes whose category has the given id; no
	 * ordering is applied.
	 */
	public List<DomainCodeInfo> getDomainCodeInfosBydomainId(Long domainId, Long categoryId){
		StringBuffer sb = new StringBuffer();
		sb.append("from DomainCodeInfo where domainInfo.id=");
		sb.append(domainId);
		sb.append(" and codeInfo.categoryInfo.id=");
		sb.append(categoryId);
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		return (List<DomainCodeInfo>)query.list();
	}
	
	/**
	 * 判断值为value的CodeInfo是否存在
	 * @param codeId
	 * @param value
	 * @param categoryId
	 */
	public boolean existsThisValue(String codeId, String value, String categoryId){
		// Uniqueness check for a code value within one category; when codeId is given the code
		// itself is excluded, so saving an edited code with its unchanged value does not count as
		// a clash.
		boolean b = false;
		StringBuffer sb = new StringBuffer();
		sb.append("select count(*) from CodeInfo where value=:value");
		sb.append(" and categoryInfo.id=:categoryId");
		// An empty or null codeId means a new code, so every code in the category is compared.
		// Example: codeId "5", value "A", categoryId "3" counts codes in category 3 with value "A"
		// other than id 5.
		boolean hasCodeId = !(codeId==null || codeId.equals("") );
		if(hasCodeId){
			sb.append(" and id<>:codeId");
		}

		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		query.setString("value", value);
		// categoryId must be a numeric string; null throws NullPointerException on trim and
		// non-digits throw NumberFormatException.
		query.setLong("categoryId", Long.parseLong(categoryId.trim()));
		if(hasCodeId){
			query.setLong("codeId", Long.parseLong(codeId.trim()));
		}
		// count(*) comes back as a Long, so any positive count means the value is already taken.
		if ((Long)query.uniqueResult()>0){
			b = true;
		}
		return b;
	}
	/**
	 * 查询代码列表
	 */
	public List<CodeInfo> getCodeInfos(Long userId, Long domainId, String categoryCode){
		StringBuffer queryString = new StringBuffer();
		queryString.append("from CodeInfo d");
		// A missing domain, user or category code, or a whitespace-only category code, returns an
		// empty list without touching the database.
		if(null == domainId || null == categoryCode
				 || categoryCode.trim().equals("") || null == userId){
			return new ArrayList<CodeInfo>();
		}
		// A code qualifies only if it is linked to the domain, belongs to the category with the
		// given code, and has at least one role link that passes the user test below.
		queryString.append(" where exists(from DomainCodeInfo b where b.codeInfo.id = d.id");
		queryString.append(" and b.domainInfo.id =");
		queryString.append(domainId);
		queryString.append(")");
		queryString.append(" and categoryInfo.code=:categoryCode");
		queryString.append(" and exists(from RoleCodeInfo c where c.codeInfo.id = d.id ");
		// The role test passes when the linked role is marked default ('1') or when the user holds
		// that role through a UserRoleInfo row, so default roles open a code to every user.
		queryString.append(" and (c.roleInfo.isDefault = '1'");
		queryString.append(" or exists(from UserRoleInfo b where b.roleInfo.id = c.roleInfo.id");
		queryString.append(" and b.userInfo.id =");
		queryString.append(userId);
		queryString.append("))");
		queryString.append(")");
		queryString.append(" order by d.sequence");

		Query query = sessionFactory.getCurrentSession().createQuery(queryString.toString());
		query.setString("categoryCode", categoryCode);
		return (List<CodeInfo>)query.list();
	}
	/**
	 * 查询代码列表
	 */
	public List<CodeInfo> getCodeInfos(Long domainId, String categoryCode){
		StringBuffer queryString = new StringBuffer();
		queryString.append("from CodeInfo d");
		// Only the category code is required; the domain filter is optional here, unlike the
		// user-aware overload above.
		if(null == categoryCode
				 || categoryCode.trim().equals("")){
			return new ArrayList<CodeInfo>();
		}
		queryString.append(" where exists(from DomainCodeInfo b where b.codeInfo.id = d.id");
		// With a null domainId the subquery still requires some DomainCodeInfo link, so codes
		// linked to no domain at all are left out.
		if(domainId != null){
			queryString.append(" and b.domainInfo.id =");
			queryString.append(domainId);
		}
		queryString.append(")");
		queryString.append(" and categoryInfo.code=:categoryCode");

		queryString.append(" order by d.sequence");

		Query query = sessionFactory.getCurrentSession().createQuery(queryString.toString());
		query.setString("categoryCode", categoryCode);
		return (List<CodeInfo>)query.list();
	}
	
	/**
	 * 查询机构所拥有的代码列表
	 */
	public List<CodeInfo> getCodeInfoByDomainId(Long domainId){
		// Returns codes of every level linked to the domain, sorted by sequence; the category is
		// not considered.
		StringBuffer queryString = new StringBuffer();
		queryString.append("from CodeInfo d");
		queryString.append(" where exists(from DomainCodeInfo b where b.codeInfo.id = d.id");
		queryString.append(" and b.domainInfo.id =");
		queryString.append(domainId);
		queryString.append(")");

		queryString.append(" order by d.sequence");

		Query query = sessionFactory.getCurrentSession().createQuery(queryString.toString());
		return (List<CodeInfo>)query.list();
	}
	
	/**
	 * 查询根代码列表
	 */
	private List<CodeInfo> getRootCodeInfoByDomainId(Long domainId){
		StringBuffer queryString = new StringBuffer();
		queryString.append("from CodeInfo d");
		queryString.append(" where exists(from DomainCodeInfo b where b.codeInfo.id = d.id");
		queryString.append(" and b.domainInfo.id =");
		queryString.append(domainId);
		queryString.append(")");
		queryString.append(" and d.parent is null");
		queryString.append(" order by d.sequence");

		Query query = sessionFactory.getCurrentSession().createQuery(queryString.toString());
		return (List<CodeInfo>)query.list();
	}
	
	/**
	 * 查询某层次以上的代码列表
	 */
	public List<CodeInfo> getUpCodeInfos(String codeId){
		// Returns codes in the same category as the given code whose value is not greater than its
		// value, the code itself included. Example: values "01", "02", "03" and codeId pointing at
		// "02" give "01" and "02"; values are compared by the database as strings.
		StringBuffer queryString = new StringBuffer();
		queryString.append("from CodeInfo d");
		// A null or empty codeId returns an empty list and runs no query.
		if (null == codeId || codeId.equals("")){
			return new ArrayList<CodeInfo>();
		}
		queryString.append(" where exists(from CodeInfo b where b.categoryInfo.id = d.categoryInfo.id");
		queryString.append(" and d.value<=b.value");
		queryString.append(" and b.id =:codeId");
		queryString.append(")");
		queryString.append(" order by d.sequence");
		Query query = sessionFactory.getCurrentSession().createQuery(queryString.toString());
		query.setLong("codeId", Long.parseLong(codeId.trim()));
		return (List<CodeInfo>)query.list();
	}
	
	

	/**
	 * 查询分类下除指定代码之外的其他所有代码
	 */
	public List<CodeInfo> getNoSelfCodeInfo(Long categoryId, Long codeId){
		// Lists the other codes of a category for the current standalone organization: codes
		// private to it (isShare '0'), shared codes ('1'), and codes with no organization.
		StringBuffer sb = new StringBuffer();
		sb.append("from CodeInfo d");
		sb.append(" where categoryInfo.id="+categoryId);
		sb.append(" and id<>"+codeId);
		sb.append(" and ( (d.standaloneOrgId = :standaloneOrgId and d.isShare='0')"
				+ " or d.isShare='1' or d.standaloneOrgId is null )");		
		sb.append(" order by d.sequence");
		
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		// The organization id comes from AuditUnit at call time and is bound as a string, matching
		// the string column compared in the HQL.
		query.setString("standaloneOrgId", String.valueOf(AuditUnit.getStandaloneOrgId()));
		return (List<CodeInfo>)query.list();
	}

	/**
	 * 查询代码列表
	 */
	public List<CodeInfo> queryCodeInfo(String name, String value,
			Long categoryId, int firstResult, int maxResults){
		
		// Passes null for category code, domain and organization, so only name, value and category
		// id can filter.
		return queryCodeInfo(name, value,
	            categoryId, null, null, null, firstResult, maxResults);
	}
	/**
	 * 带分页查询代码列表
	 */
	@SuppressWarnings("unchecked")
	public List<CodeInfo> queryCodeInfo(String name, String value,
            Long categoryId,String categoryCode,
            Long domainId,
            String standaloneOrgId,int firstResult, int maxResults){
		// The WHERE clause comes from the same helper the count uses, so a page and its total
		// always apply the same filters.
		String queryString = queryCodeInfoQueryString(name, value,
	            categoryId,categoryCode,domainId,standaloneOrgId);
		// This list is sorted by descending sequence, unlike the other code lists here, which sort
		// ascending.
		queryString=queryString+" order by d.sequence desc";
		Query query = sessionFactory.getCurrentSession().createQuery(queryString);
		setQueryCodeInfoParameters(query, name, value, categoryCode, standaloneOrgId);
		// Zero or negative bounds are treated as "not set": firstResult -1 starts at the first row
		// and maxResults -1 returns all rows, which is how getAllCodesTree() fetches every code.
		if (firstResult > 0)
			query = query.setFirstResult(firstResult);
		if (maxResults > 0)
			query = query.setMaxResults(maxResults);

		return (List<CodeInfo>) query.list();
	}
	/**
	 * 分页查询代码列表总数
	 */
	public Long queryCodeInfoTotalCount(String name, String value, Long categoryId){
		return queryCodeInfoTotalCount(name, value, categoryId,null,null,null);
	}
	
	/**
	 * 分页查询代码列表总数
	 */
	public Long queryCodeInfoTotalCount(String name, String value,
									Long categoryId,String categoryCode,
							            Long domainId,
							            String standaloneOrgId){
		String queryString = queryCodeInfoQueryString(name, value,
				categoryId,categoryCode,domainId,standaloneOrgId);
		// Prefixing "select count(*) " onto the shared "from CodeInfo d where ..." text turns the
		// filter into a count; no ordering is appended because a count does not need one.
		Query query =sessionFactory.getCurrentSession().createQuery("select count(*) "+queryString);
		setQueryCodeInfoParameters(query, name, value, categoryCode, standaloneOrgId);
		return (Long)query.uniqueResult();
	}
	
	private String queryCodeInfoQueryString(String name, String value, Long categoryId,String categoryCode,
            Long domainId,
            String standaloneOrgId){
		StringBuffer queryString = new StringBuffer();
		// "where 1=1" lets every optional filter start with " and" whether or not an earlier
		// filter was added.
		queryString.append("from CodeInfo d where 1=1 ");
		// A filter is added only when its string is non-null and not blank after trimming; each
		// named parameter added here must be bound in setQueryCodeInfoParameters under the same
		// condition, or Hibernate rejects the query for an unbound parameter.
		if(null != name && !name.trim().equals("")){
			queryString.append(" and d.name like :name");
		}
		if(null != value && !value.trim().equals("")){
			// Value matches exactly here, while name matches as a substring once the binder wraps
			// it in wildcards.
			queryString.append(" and value = :value");
		}
		if(null != categoryId){
			queryString.append(" and categoryInfo.id="+categoryId);
		}
		if(null != categoryCode && !categoryCode.trim().equals(""))
			queryString.append(" and d.categoryInfo.code = :categoryCode");
		
		// The domain filter goes through the category's own domain, not through DomainCodeInfo
		// links as getCodeInfos and getRootCodes do.
		if(null != domainId)
			queryString.append(" and d.categoryInfo.domainInfo.id="+domainId);
		
		if(null != standaloneOrgId && !standaloneOrgId.trim().equals(""))
			queryString.append(" and ( (d.standaloneOrgId = :standaloneOrgId and d.isShare='0')"
				+ " or d.isShare='1' or d.standaloneOrgId is null )");
		return queryString.toString();
	}

	/**
	 * 为queryCodeInfoQueryString生成的查询绑定参数
	 */
	private void setQueryCodeInfoParameters(Query query, String name, String value, String categoryCode,
            String standaloneOrgId){
		// The name is wrapped for a substring match without trimming: "bank" binds "%bank%", and "
		// ab " binds "% ab %".
		if(null != name && !name.trim().equals(""))
			query.setString("name", "%"+name+"%");
		if(null != value && !value.trim().equals(""))
			query.setString("value", value);
		if(null != categoryCode && !categoryCode.trim().equals(""))
			query.setString("categoryCode", categoryCode);
		if(null != standaloneOrgId && !standaloneOrgId.trim().equals(""))
			query.setString("standaloneOrgId", standaloneOrgId);
	}

	/**
	 * Returns the first code with the given value in the category with the given code, or a new
	 * empty CodeInfo when none matches, never null.
	 */
	public CodeInfo getCodeInfo(String categoryCode, String value){
		CodeInfo codeInfo = new CodeInfo();
		StringBuffer sb = new StringBuffer();
		sb.append("from CodeInfo where value=:value");
		sb.append(" and categoryInfo.code=:categoryCode");
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		query.setString("value", value);
		query.setString("categoryCode", categoryCode);
		if(query.list().size()>0)
			codeInfo= (CodeInfo)query.list().get(0);
		return codeInfo;
	}

	/**
	 * 根据分类code获得根代码
	 */
	public List<CodeInfo> getRootCodes(String categoryCode, Long domainId) {
		return getRootCodes(categoryCode, domainId, null);
	}
	/**
	 * 根据分类code获得根代码，userId不为null时只返回该用户有权限的代码
	 */
	public List<CodeInfo> getRootCodes(String categoryCode, Long domainId,
			Long userId) {
		// Top-level codes of the category; the domain filter uses DomainCodeInfo links, and the
		// optional user filter applies the same default-role-or-assigned-role test as
		// getCodeInfos.
		String sql = "from CodeInfo d where d.categoryInfo.code=:categoryCode ";
		if (domainId != null)
			sql += " and exists(from DomainCodeInfo b where b.codeInfo.id = d.id and b.domainInfo.id ="
					+ domainId + ")";
		if (userId != null)
			sql += " and exists(from RoleCodeInfo c where c.codeInfo.id = d.id and (c.roleInfo.isDefault = '1' or exists(from UserRoleInfo bb where bb.roleInfo.id = c.roleInfo.id"
					+ "  and bb.userInfo.id =" + userId + ")))";
		sql += " and d.parent is null";
		sql += " order by d.sequence";
		Query query = sessionFactory.getCurrentSession().createQuery(sql);
		query.setString("categoryCode", categoryCode);
		return (List<CodeInfo>) query.list();
	}

	/**
	 * 根据分类code获得根代码及其下一级代码组成的树
	 */
	public String getRootAllCodesTree(String categoryCode, Long domainId) {
		// Builds a two-level tree: the category's root codes in the domain, each with its direct
		// domain-linked children nested under it; deeper levels are not loaded.
		List<CodeInfo> rootCodeInfos = getRootCodes(categoryCode, domainId);
		TreeType treeType = new TreeType();
		// The tree's own id is "0" here, while getCodesChildrenTree uses the parent code's id
		// instead.
		treeType.setId("0");
		for (CodeInfo codeInfo : rootCodeInfos) {
			ItemType itemType = new ItemType();
			itemType.setId(codeInfo.getId()+"");
			itemType.setText(codeInfo.getName());
			UserdataType userdataType = new UserdataType();
			userdataType.setName("value");
			userdataType.setValue(codeInfo.getValue());
			itemType.getUserdata().add(userdataType);
			// The child flag is set from the code's full children collection, whether or not those
			// children pass the domain filter used for the nested items.
			if (!codeInfo.getChildren().isEmpty())
				itemType.setChild("1");

			List<ItemType> itemTypeList = getCodesChildrenItemType(codeInfo
					.getId(), domainId);
			for (ItemType item : itemTypeList) {
				itemType.getItem().add(item);
			}

			treeType.getItem().add(itemType);
		}
		ObjectFactory objectFactory = new ObjectFactory();
		StringWriter sw = new StringWriter();
		try {
			// The tree is wrapped by the JAXB ObjectFactory before marshalling so it is written as
			// the tree element into the string writer.
			jaxb2Marshaller.marshal(objectFactory.createTree(treeType),
					new StreamResult(sw));
		} catch (Exception e) {
			// Marshalling errors are printed and swallowed; the method then returns whatever the
			// writer holds, which may be an empty string.
			e.printStackTrace();
		}
		return sw.toString();
	}
	
	/**
	 * Returns the parent's direct children in the domain as flat items, each flagged when it has
	 * children of its own; with a null domainId no domain filter applies.
	 */
	public List<ItemType> getCodesChildrenItemType(Long parentId, Long domainId){
		List<CodeInfo> list = getChildrenCodes(parentId,domainId);
		List<ItemType> itemTypeList = new ArrayList<ItemType>();
		for (CodeInfo codeInfo : list) {
			ItemType itemType = new ItemType();
			itemType.setId(codeInfo.getId()+"");
			itemType.setText(codeInfo.getName());
			if (!codeInfo.getChildren().isEmpty())
				itemType.setChild("1");
			UserdataType userdataType = new UserdataType();
			userdataType.setName("value");
			userdataType.setValue(codeInfo.getValue());
			itemType.getUserdata().add(userdataType);
			
            itemTypeList.add(itemType);
		}
		return itemTypeList;
	}

	/**
	 * 根据分类code获得根代码组成的树
	 */
	public String getRootCodesTree(String categoryCode, Long domainId) {
		// Only root codes are emitted; nodes with children get the child flag, and
		// getCodesChildrenTree can supply their children for a given parent id.
		List<CodeInfo> rootCodeInfos = getRootCodes(categoryCode, domainId);
		TreeType treeType = new TreeType();
		treeType.setId("0");
		for (CodeInfo codeInfo : rootCodeInfos) {
			ItemType itemType = new ItemType();
			itemType.setId(codeInfo.getId()+"");
			itemType.setText(codeInfo.getName());
			UserdataType userdataType = new UserdataType();
			userdataType.setName("value");
			userdataType.setValue(codeInfo.getValue());
			itemType.getUserdata().add(userdataType);
			if (!codeInfo.getChildren().isEmpty())
				itemType.setChild("1");
			treeType.getItem().add(itemType);
		}
		ObjectFactory objectFactory = new ObjectFactory();
		StringWriter sw = new StringWriter();
		try {
			jaxb2Marshaller.marshal(objectFactory.createTree(treeType),
					new StreamResult(sw));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sw.toString();
	}
	
	public List<CodeInfo> getChildrenCodes(Long parentId, Long domainId){
		return getChildrenCodes(parentId, domainId, null);
	}

	public List<CodeInfo> getChildrenCodes(Long parentId, Long domainId,
			Long userId) {
		// Selects direct children by parent id; the domain and user filters follow the same rules
		// as getRootCodes.
		String sql = "from CodeInfo d where d.parent.id=" + parentId;
		if (domainId != null)
			sql += " and exists(from DomainCodeInfo b where b.codeInfo.id = d.id and b.domainInfo.id ="
					+ domainId + ")";
		if (userId != null)
			sql += " and exists(from RoleCodeInfo c where c.codeInfo.id = d.id and  (c.roleInfo.isDefault = '1' or exists(from UserRoleInfo bb where bb.roleInfo.id = c.roleInfo.id"
					+ "  and bb.userInfo.id =" + userId + ")))";
		sql += " order by d.sequence";
		Query query = sessionFactory.getCurrentSession().createQuery(sql);
		return (List<CodeInfo>) query.list();
	}
	
	public String getAllCodesTree(Long domainId){
		// Top nodes are the domain's categories, each open and carrying its category code as
		// "code" userdata; under each go that category's root codes in the domain with all their
		// descendants.
		List<CategoryInfo> rootCategorys = getAllCategoryInfosByDomainId(domainId);
		List<CodeInfo> codes = getRootCodeInfoByDomainId(domainId);
		
		//将codeInfo按categoryId的code存入map
    	Map<String,List<CodeInfo>> maps = new HashMap<String,List<CodeInfo>>();
    	// Groups the domain's root codes by category code; codes with no category are skipped, and
    	// the contains check, which relies on CodeInfo equality, keeps a code from being listed
    	// twice in one group.
    	for (CodeInfo codeInfo : codes) {
    		if(codeInfo.getCategoryInfo()!=null){
    			String categoryCode = codeInfo.getCategoryInfo().getCode();
    			if(!maps.containsKey(categoryCode)){
    				List<CodeInfo> codesForMaps = new ArrayList<CodeInfo>();
    				codesForMaps.add(codeInfo);
    				maps.put(categoryCode, codesForMaps);
        		}
        		else{
        			if(!maps.get(categoryCode).contains(codeInfo)){
        				maps.get(categoryCode).add(codeInfo);
        			}
        		}
    		}
		}
		
		TreeType treeType = new TreeType();
		treeType.setId("0");
		for(CategoryInfo categoryInfo: rootCategorys){
			ItemType itemType = new ItemType();
			itemType.setId(categoryInfo.getId()+"");
			itemType.setText(categoryInfo.getName());
			itemType.setOpen("1");
			UserdataType userdataType = new UserdataType();
			userdataType.setName("code");
			userdataType.setValue(categoryInfo.getCode());
			itemType.getUserdata().add(userdataType);
			
			List<CodeInfo> codeInfoByCategoryCode 
				= maps.get(categoryInfo.getCode());
			// A category with no root codes in the domain gets no entry in the map and is emitted
			// as an empty node.
			if(codeInfoByCategoryCode != null)
				for (CodeInfo codeInfo : codeInfoByCategoryCode) {
					// Descendants are loaded through each code's children collection, so below the
					// roots they are not filtered by domain.
					itemType.getItem().add(getAllCodesTree(codeInfo));
				}
			
			treeType.getItem().add(itemType);
		}
		
		ObjectFactory objectFactory = new ObjectFactory();
		StringWriter sw = new StringWriter();
		try {
			jaxb2Marshaller.marshal(objectFactory.createTree(treeType),
					new StreamResult(sw));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sw.toString();
	}

	public String getAllCodesTree(){
		List<CategoryInfo> rootCategorys = getAllCategoryInfos();
		// Fetches every code, because -1 disables both paging bounds, in descending sequence
		// order, so roots end up under their categories in that order rather than ascending.
		List<CodeInfo> codes = queryCodeInfo(null, null, null, -1, -1);
		
		//将codeInfo按categoryId的code存入map(只放根代码, 下级代码由getAllCodesTree(codeInfo)递归加入)
    	Map<String,List<CodeInfo>> maps = new HashMap<String,List<CodeInfo>>();
    	for (CodeInfo codeInfo : codes) {
    		// The full code list holds every level, so only parentless codes are grouped here;
    		// their descendants are added by the recursive getAllCodesTree(CodeInfo).
    		if(codeInfo.getCategoryInfo()!=null && codeInfo.getParent()==null){
    			String categoryCode = codeInfo.getCategoryInfo().getCode();
    			if(!maps.containsKey(categoryCode)){
    				List<CodeInfo> codesForMaps = new ArrayList<CodeInfo>();
    				codesForMaps.add(codeInfo);
    				maps.put(categoryCode, codesForMaps);
        		}
        		else{
        			if(!maps.get(categoryCode).contains(codeInfo)){
        				maps.get(categoryCode).add(codeInfo);
        			}
        		}
    		}
		}
		
		TreeType treeType = new TreeType();
		treeType.setId("0");
		for(CategoryInfo categoryInfo: rootCategorys){
			ItemType itemType = new ItemType();
			itemType.setId(categoryInfo.getId()+"");
			itemType.setText(categoryInfo.getName());
			itemType.setOpen("1");
			UserdataType userdataType = new UserdataType();
			userdataType.setName("code");
			userdataType.setValue(categoryInfo.getCode());
			itemType.getUserdata().add(userdataType);
			
			List<CodeInfo> codeInfoByCategoryCode 
				= maps.get(categoryInfo.getCode());
			if(codeInfoByCategoryCode != null)
				for (CodeInfo codeInfo : codeInfoByCategoryCode) {
					itemType.getItem().add(getAllCodesTree(codeInfo));
				}
			
			treeType.getItem().add(itemType);
		}
		
		ObjectFactory objectFactory = new ObjectFactory();
		StringWriter sw = new StringWriter();
		try {
			jaxb2Marshaller.marshal(objectFactory.createTree(treeType),
					new StreamResult(sw));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sw.toString();
	}

	/**
	 * Recursively builds an open node for the code and every descendant via its children
	 * collection; recursion depth equals the hierarchy depth, so the parent links must form no
	 * cycle.
	 */
	private ItemType getAllCodesTree(CodeInfo codeInfo) {
		ItemType itemType = new ItemType();
		itemType.setId(codeInfo.getId()+"");
		itemType.setText(codeInfo.getName());
		itemType.setOpen("1");
		UserdataType valueuserdataType = new UserdataType();
		valueuserdataType.setName("value");
		valueuserdataType.setValue(codeInfo.getValue());
		itemType.getUserdata().add(valueuserdataType);
		for(CodeInfo child:codeInfo.getChildren()){
			itemType.getItem().add(getAllCodesTree(child));
		}
		return itemType;
	}

	/**
	 * 根据codeId找关联的关系表
	 */
	public List<CodeInfo> getRelationListByCodeId(Long codeId) {
		// Returns the codes on the relation side of CodeRelationInfo rows whose codeInfo is the
		// given code, sorted by category code and then by sequence.
		Query query = sessionFactory.getCurrentSession().
		createQuery("from CodeInfo d where exists(from CodeRelationInfo b where b.relationInfo.id = d.id and b.codeInfo.id ="+
					codeId+") "+" order by d.categoryInfo.code,d.sequence");
		return (List<CodeInfo>) query.list();
	}
	
	/**
	 * 根据父代码获得为级联选择准备的下一级代码树
	 */
	public String getCodesChildrenTree(Long parentId, Long domainId){
		List<CodeInfo> list = getChildrenCodes(parentId,domainId);
		TreeType treeType = new TreeType();
		// The tree id is the parent's id as text, e.g. parentId 12 gives "12", and a null parentId
		// gives "null".
		treeType.setId(parentId+"");
		for (CodeInfo codeInfo : list) {
			ItemType itemType = new ItemType();
			itemType.setId(codeInfo.getId()+"");
			itemType.setText(codeInfo.getName());
			if (!codeInfo.getChildren().isEmpty())
				itemType.setChild("1");
			UserdataType userdataType = new UserdataType();
			userdataType.setName("value");
			userdataType.setValue(codeInfo.getValue());
			itemType.getUserdata().add(userdataType);
			treeType.getItem().add(itemType);
		}
		ObjectFactory objectFactory = new ObjectFactory();
		StringWriter sw = new StringWriter();
		try {
			jaxb2Marshaller.marshal(objectFactory.createTree(treeType),
					new StreamResult(sw));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sw.toString();
	}

	/**
	 * Pages through the category's codes that are not yet related to the given code, for picking
	 * new relations; both name and value match as substrings here, and paging bounds follow the
	 * same zero-or-negative rule as queryCodeInfo.
	 */
	public List<CodeInfo> getNotExistsCodeRelationInfos(Long codeId, Long categoryId, String name, String value, int firstResult, int maxResults){
		StringBuffer sb = new StringBuffer();
		sb.append("from CodeInfo d where not exists(from CodeRelationInfo b");
		sb.append(" where b.relationInfo.id=d.id and b.codeInfo.id=");
		sb.append(codeId);
		sb.append(")");
		sb.append(" and d.categoryInfo.id=");
		sb.append(categoryId);
		if(null != name && !name.trim().equals("")){
			sb.append(" and d.name like :name");
		}
		if(null != value && !value.trim().equals("")){
			sb.append(" and d.value like :value");
		}
		sb.append(" order by sequence");
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		if(null != name && !name.trim().equals(""))
			query.setString("name", "%"+name+"%");
		if(null != value && !value.trim().equals(""))
			query.setString("value", "%"+value+"%");
		if (firstResult > 0)
			query = query.setFirstResult(firstResult);
		if (maxResults > 0)
			query = query.setMaxResults(maxResults);
		return query.list();
	}

	/**
	 * Returns true for a null or blank id, so an empty reference counts as valid. Otherwise "code"
	 * looks up a CodeInfo and "org" a GroupInfo, and the result is true only if a row exists with
	 * a non-null name; any other type gives false.
	 */
	public boolean exists(String id, String type) {
		boolean b=false;
		if(id!=null && !id.trim().equals("")){
			if(type.equals("code")){
				// The id must be numeric: new Long throws NumberFormatException otherwise, and a
				// null type with a non-blank id throws NullPointerException.
				CodeInfo c = getCodeInfo(new Long(id));
				if(c!=null && c.getName()!=null){
					b=true;
				}
			}else if(type.equals("org")){
				GroupInfo g = getGroupInfo(new Long(id));
				if(g!=null && g.getName()!=null){
					b=true;
				}
			}
		}else{
			b=true;
		}
		return b;
	}
	public GroupInfo getGroupInfo(Long id) {
		return sessionFactory.getCurrentSession().get(GroupInfo.class, id);
	}

	public List<RoleCodeInfo> getRoleCodeInfos(Long codeId, Long roleId) {
		// Both filters are optional; with both ids null every RoleCodeInfo row is returned.
		String queryString = "from RoleCodeInfo d where 1=1 ";
		if(null != codeId)
			queryString+=" and d.codeInfo.id="+codeId;
		if(null != roleId)
			queryString+=" and d.roleInfo.id="+roleId;

		Query query = sessionFactory.getCurrentSession().createQuery(queryString);
		return (List<RoleCodeInfo>)query.list();
	}

	/**
	 * 获得所有关系
	 */
	public List<CodeRelationInfo> getAllCodeRelations(){
		// Loads every code relation row with no filter or ordering.
		Query query = sessionFactory.getCurrentSession().createQuery("from CodeRelationInfo");
		return (List<CodeRelationInfo>)query.list();
	}
}
