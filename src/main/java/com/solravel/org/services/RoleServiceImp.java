/*
 * Role-based access service built on Hibernate. It saves and deletes roles and the rows that link
 * a role to users, navigation modules, functions and data codes, and it answers permission
 * questions over those links. Every method works through sessionFactory.getCurrentSession(), so
 * each call must run where a current session is bound, usually inside a transaction. Many queries
 * treat a role whose isDefault is '1' as held by every user. A data grant is stored in
 * RoleCodeInfo.pri, where a '0' in the first, second or third character allows read, update or
 * delete. getRootRolesTree reuses getRoleInfo and turns the roles into tree XML through the
 * injected jaxb2Marshaller.
 */
package com.solravel.org.services;

import com.solravel.org.jaxb.dhtmlxtree.ItemType;
import com.solravel.org.jaxb.dhtmlxtree.ObjectFactory;
import com.solravel.org.jaxb.dhtmlxtree.TreeType;
import com.solravel.org.jaxb.dhtmlxtree.UserdataType;
import com.solravel.security.model.CodeInfo;
import com.solravel.security.model.FunctionInfo;
import com.solravel.security.model.NavigationInfo;
import com.solravel.security.model.RoleCodeInfo;
import com.solravel.security.model.RoleFunctionInfo;
import com.solravel.security.model.RoleInfo;
import com.solravel.security.model.RoleNavigationInfo;
import com.solravel.security.model.UserInfo;
import com.solravel.security.model.UserRoleInfo;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.transform.stream.StreamResult;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.oxm.Marshaller;

/**
 * Applies to the whole class because query.list() returns a raw List that each finder hands back
 * as a typed list.
 */
@SuppressWarnings("unchecked")
public class RoleServiceImp implements RoleService {

	/**
	 * Injected through the setter; no method checks it for null, so it must be set before any
	 * other call.
	 */
	private SessionFactory sessionFactory;

	/**
	 * Used only by getRootRolesTree to write the tree as XML.
	 */
	private Marshaller jaxb2Marshaller;

	public Marshaller getJaxb2Marshaller()
	{
		return jaxb2Marshaller;
	}

	public void setJaxb2Marshaller(Marshaller jaxb2Marshaller)
	{
		this.jaxb2Marshaller = jaxb2Marshaller;
	}

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}

	
	/**
	 * Session.load may hand back an uninitialised proxy, so a missing id can surface only when a
	 * property of the result is first read.
	 */
	public RoleInfo loadRoleInfo(Long id) {
		return sessionFactory.getCurrentSession().load(RoleInfo.class,id);
	}
	
	/**
	 * The ldap flag is chosen before saveOrUpdate because saving a new role assigns its id, and
	 * after that the null-id test could no longer tell a new role from an edited one.
	 */
	public void saveOrUpdateRoleInfo(RoleInfo roleInfo) {
		if (roleInfo.getId() == null) { //新角色的ldap状态设为0，已有角色修改后设为2
			roleInfo.setLdap("0");
		} else {
			roleInfo.setLdap("2");
		}
		sessionFactory.getCurrentSession().saveOrUpdate(roleInfo);
	}
	
	public void saveOrUpdateUserRoleInfo(UserRoleInfo userRoleInfo) {
		sessionFactory.getCurrentSession().saveOrUpdate(userRoleInfo);
	}
	
	public void saveOrUpdateRoleCodeInfo(RoleCodeInfo roleCodeInfo) {
		sessionFactory.getCurrentSession().saveOrUpdate(roleCodeInfo);
	}
	
	public void saveOrUpdateRoleNavigationInfo(RoleNavigationInfo roleNavigationInfo) {
		sessionFactory.getCurrentSession().saveOrUpdate(roleNavigationInfo);
	}
	
	public void saveOrUpdateRoleFunctionInfo(RoleFunctionInfo roleFunctionInfo) {
		sessionFactory.getCurrentSession().saveOrUpdate(roleFunctionInfo);
	}
	
	public void delRoleInfo(RoleInfo roleInfo) {
		sessionFactory.getCurrentSession().delete(roleInfo);
	}
	
	public void delRoleCodeInfo(RoleCodeInfo roleCodeInfo) {
		sessionFactory.getCurrentSession().delete(roleCodeInfo);
	}
	
	
	public RoleCodeInfo loadRoleCodeInfo(Long id) {
		return sessionFactory.getCurrentSession().load(RoleCodeInfo.class,id);
	}
	
	/**
	 * 判断code字段的值是否存在。
	 */
	public boolean existsThisCode(String code, String roleId) {
		// Matches the code exactly with '=', not with like, so a partial code never counts as
		// taken.
		boolean flag = false;
		StringBuffer sBuffer=new StringBuffer();
		sBuffer.append("select count(*) from RoleInfo where code=:code");
		// When a role is being edited, its own row is left out, so saving it with its unchanged
		// code is not reported as a clash.
		if (roleId!=null && !roleId.equals("")) {
			sBuffer.append(" and id<>");
			// The id goes through Long.parseLong before it is appended, so only a number reaches
			// the query text; a non-numeric or blank-after-trim roleId throws
			// NumberFormatException here.
			sBuffer.append(Long.parseLong(roleId.trim()));
		}
		Query query = sessionFactory.getCurrentSession().createQuery(sBuffer.toString());
		query.setString("code", code);
		if((Long)query.uniqueResult() > 0) {
			flag = true;
		}
		
		return flag;
	}
	
	/**角色信息查询
	 * 
	 */
	public List<RoleInfo> getRoleInfo(String name, String code, Boolean enabled, Long domainId,String standaloneOrgId, int firstResult, int maxResults) {
		// Builds its where clause with the same helper as getRoleInfoTotalCount, so a page and its
		// total always use the same filter; the ordering is appended only here because a count
		// needs none.
		String qs = queryRoleInfoQueryString(name, code, enabled, domainId,standaloneOrgId);
		qs += " order by d.code";
		Query query = sessionFactory.getCurrentSession().createQuery(qs);
		setRoleInfoQueryParameters(query, name, code, standaloneOrgId);
		// A firstResult of 0 or less leaves the query starting at the first row, and a maxResults
		// of 0 or less leaves it unbounded; getRootRolesTree passes -1 for both to fetch every
		// role.
		if (firstResult>0) {
			query = query.setFirstResult(firstResult);
		}
		if (maxResults>0) {	
			query = query.setMaxResults(maxResults);
		}
		return query.list();
	}
	
	public Long getRoleInfoTotalCount(String name, String code, Boolean enabled, Long domainId,String standaloneOrgId) {
		String qs = queryRoleInfoQueryString(name, code, enabled, domainId,standaloneOrgId);
		// Works by prefixing the helper's text, which always begins with "from RoleInfo d", so the
		// select goes in front without further rewriting.
		qs = "select count(*) " + qs;
		Query query = sessionFactory.getCurrentSession().createQuery(qs);
		setRoleInfoQueryParameters(query, name, code, standaloneOrgId);
		return (Long)query.uniqueResult();
	}
	
	/**
	 * 角色信息查询条件
	 * @param name
	 * @param code
	 * @param enabled
	 * @param domainId
	 * @param standaloneOrgId
	 * @return
	 */
	private String queryRoleInfoQueryString(String name, String code, Boolean enabled, Long domainId,String standaloneOrgId) {
		// Always starts with "where 1=1" so each optional condition can be added as " and ..." in
		// any combination.
		StringBuffer queryString = new StringBuffer();
		queryString.append("from RoleInfo d where 1=1 ");
		if (name != null && !name.trim().equals("")) {
			queryString.append(" and d.name like :name");
		}
		if (code != null && !code.trim().equals("")) {
			queryString.append(" and d.code like :code");
		}
		// The mapping is inverted against intuition: enabled=true selects rows whose enabled
		// column is '0', and false selects '1'; null adds no condition.
		if (enabled != null) {
			if (enabled) {
				queryString.append(" and d.enabled ='0'");
			}	
			else {
				queryString.append(" and d.enabled ='1'");
			}
		}
		if (domainId != null) {
			// Appended as a literal rather than bound, so it needs no matching step in
			// setRoleInfoQueryParameters.
			queryString.append(" and domainInfo.id=" + domainId);
		}
		if(standaloneOrgId != null && !standaloneOrgId.trim().equals("")){
			// With an org id of 7, this keeps roles of org 7 that are not shared, every role
			// marked shared by any org, and roles with no org at all.
			queryString.append(" and ( (d.standaloneOrgId = :standaloneOrgId and d.isShare='0') or d.isShare='1' or d.standaloneOrgId is null )");
		}
		return queryString.toString();
		
	}
	
	/**
	 * 为角色信息查询条件绑定参数
	 */
	private void setRoleInfoQueryParameters(Query query, String name, String code, String standaloneOrgId) {
		if (name != null && !name.trim().equals("")) {
			query.setString("name", "%" + name + "%");
		}
		if (code != null && !code.trim().equals("")) {
			query.setString("code", "%" + code + "%");
		}
		if(standaloneOrgId != null && !standaloneOrgId.trim().equals("")){
			query.setString("standaloneOrgId", standaloneOrgId);
		}
	}
	
	/**
	 * 根据用户ID查询资源编码集合，并封装到一个集合中
	 * isIncludeNav 查询用户所拥有的模块权限
	 * isIncludeFun 查询用户所拥有的功能权限
	 */
	private List<String> queryResourceCodesByUserId(Long userId, Boolean isIncludeNav, Boolean isIncludeFun) {
		List<String>	resourcesCode = new ArrayList<String>();
		if (userId != null) {
			StringBuffer sb=new StringBuffer();
			sb.append("from UserRoleInfo d where d.roleInfo.isDefault = '1' or d.userInfo.id=");
			sb.append(userId);
			Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
			Iterator it = query.list().iterator();
			String code = "";
			while (it.hasNext()) {
				UserRoleInfo userRoleInfo = (UserRoleInfo) it.next();
				
				if (isIncludeNav) {
					Iterator<RoleNavigationInfo> itNav = userRoleInfo.getRoleInfo().getRoleNavigationInfos().iterator();
					while (itNav.hasNext()) {
						RoleNavigationInfo roleNavigationInfo = itNav.next();
						code = roleNavigationInfo.getNavigationInfo().getCode();
						resourcesCode.add(code);
					}
				}
				
				if (isIncludeFun) {
					Iterator<RoleFunctionInfo> itFun = userRoleInfo.getRoleInfo().getRoleFunctionInfos().iterator();
					while (itFun.hasNext()) {
						RoleFunctionInfo roleFunctionInfo = itFun.next();
						code = roleFunctionInfo.getFunctionInfo().getCode();
						resourcesCode.add(code);
					}
				}
			}
		}
		
		return resourcesCode;
	}
	
	/**
	 * 根据用户ID查询资源编码集合，并封装到一个集合中
	 * isIncludeNav 查询用户所拥有的模块权限
	 * isIncludeFun 查询用户所拥有的功能权限
	 */
	private List<String> queryResourceCodesByUserId(Long userId, Long domainId, Boolean isIncludeNav, Boolean isIncludeFun) {
		List<String>	resourcesCode = new ArrayList<String>();
		if (userId != null) {
			StringBuffer sb=new StringBuffer();
			sb.append("from UserRoleInfo d where (d.roleInfo.isDefault = '1' or  d.userInfo.id=");
			sb.append(userId);
			sb.append(") and roleInfo.domainInfo.id=");
			sb.append(domainId);
			Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
			Iterator it = query.list().iterator();
			String code = "";
			while (it.hasNext()) {
				UserRoleInfo userRoleInfo = (UserRoleInfo) it.next();
				
				if (isIncludeNav) {
					Iterator<RoleNavigationInfo> itNav = userRoleInfo.getRoleInfo().getRoleNavigationInfos().iterator();
					while (itNav.hasNext()) {
						RoleNavigationInfo roleNavigationInfo = itNav.next();
						code = roleNavigationInfo.getNavigationInfo().getCode();
						resourcesCode.add(code);
					}
				}
				
				if (isIncludeFun) {
					Iterator<RoleFunctionInfo> itFun = userRoleInfo.getRoleInfo().getRoleFunctionInfos().iterator();
					while (itFun.hasNext()) {
						RoleFunctionInfo roleFunctionInfo = itFun.next();
						code = roleFunctionInfo.getFunctionInfo().getCode();
						resourcesCode.add(code);
					}
				}
			}
		}
		
		return resourcesCode;
	}
	
	/**
	 *根据用户ID，获取用户所拥有的模块和功能
	 */
	public List<String> getResourceCodesByUserId(Long userId) {
		return queryResourceCodesByUserId(userId, true, true);
	}
	
	/**
	 *根据用户ID,获取用户所拥有的模块权限，包括用户自身拥有的角色和isDefault=1的角色拥有的模块权限
	 */
	public List<String> getNavigationCodesByUserId(Long userId) {
		// Only the navigation flag is set, so function collections are never touched.
		return queryResourceCodesByUserId(userId, true, false);
	}
	
	/**
	 *根据用户ID,获取用户在某机构所拥有的模块权限
	 */
	public List<String> getNavigationCodesByUserId(Long userId, Long domainId) {
		return queryResourceCodesByUserId(userId, domainId, true, false);
	}
	
	/**
	 *根据用户ID,获取用户所拥有的功能权限，包括用户自身拥有的角色和isDefault=1的角色拥有的功能权限
	 * @param userId
	 * @return
	 */
	public List<String> getFunctionCodesByUserId(Long userId) {
		return queryResourceCodesByUserId(userId, false, true);
	}
	
	/**
	 *根据用户ID,获取用户在某机构所拥有的功能权限
	 */
	public List<String> getFunctionCodesByUserId(Long userId, Long domainId) {
		return queryResourceCodesByUserId(userId, domainId, false, true);
	}
	
	/**
	 * 获取一个人所拥有的角色
	 */
	@SuppressWarnings("unchecked")
	public List<RoleInfo> getRolesOfUser(Long userId) {	
		String qs = "from RoleInfo d where 1=1 and exists(from d.userRoleInfos ur where ur.userInfo.id=" + userId + ")";
		Query query = sessionFactory.getCurrentSession().createQuery(qs);
		return query.list();
	}
	
	/**
	 * 获取一个人在某机构所拥有的角色
	 */
	@SuppressWarnings("unchecked")
	public List<RoleInfo> getRolesOfUser(Long userId,Long domainId) {	
		// Limited to one domain, and the or-branch adds that domain's default roles even when the
		// user has no row for them.
		String qs = "from RoleInfo d where 1=1 and d.domainInfo.id="+domainId+" and (exists(from d.userRoleInfos ur where ur.userInfo.id=" + userId + ") or d.isDefault = '1')";
		Query query = sessionFactory.getCurrentSession().createQuery(qs);
		return query.list();
	}
	
	/**
	 * 判断用户是否拥有该roleCode角色
	 */
	public boolean containRoleCode(Long userId, String roleCode) {
		// Returns false without querying when userId is null or roleCode is null or blank.
		boolean flag = false;
		if (userId != null && roleCode != null && !roleCode.trim().equals("")) {
			StringBuffer queryString = new StringBuffer();
			// Counts UserRoleInfo rows, so a default role matches only if some user is linked to
			// it; the role code is matched exactly.
			queryString.append("select count(*) from UserRoleInfo d where roleInfo.code=:roleCode");
			queryString.append(" and (d.roleInfo.isDefault = '1' or  d.userInfo.id =");
			queryString.append(userId);
			queryString.append(")");
			Query query = sessionFactory.getCurrentSession().createQuery(queryString.toString());
			query.setString("roleCode", roleCode);
			if((Long)query.uniqueResult() > 0) {
				flag = true;
			}
		}
		
		return flag;
	}
	
	/**
	 * 判断用户是否拥有该navigationCode模块权限
	 */
	public boolean containNavigationCode(Long userId, String navigationCode) {
		boolean flag = false;
		if (userId != null && navigationCode != null && !navigationCode.trim().equals("")) {
			StringBuffer queryString = new StringBuffer();
			// Starts from RoleNavigationInfo, so a default role that grants the module counts even
			// when no user is linked to it; this differs from the list built by
			// queryResourceCodesByUserId.
			queryString.append("select count(*) from RoleNavigationInfo d where navigationInfo.code=:navigationCode");
			queryString.append(" and (d.roleInfo.isDefault = '1' or exists(from UserRoleInfo b where b.roleInfo.id = d.roleInfo.id");
			queryString.append(" and b.userInfo.id =");
			queryString.append(userId);
			queryString.append("))");
			Query query = sessionFactory.getCurrentSession().createQuery(queryString.toString());
			query.setString("navigationCode", navigationCode);
			if((Long)query.uniqueResult() > 0) {
				flag = true;
			}
		}
		
		return flag;
	}
	
	/**
	 * 判断用户是否拥有该functionCode功能权限
	 */
	public boolean containFunctionCode(Long userId, String functionCode) {
		boolean flag = false;
		if (userId != null && functionCode != null && !functionCode.trim().equals("")) {
			StringBuffer queryString = new StringBuffer();
			// Same shape as containNavigationCode, applied to function grants.
			queryString.append("select count(*) from RoleFunctionInfo d where functionInfo.code=:functionCode");
			queryString.append(" and (d.roleInfo.isDefault = '1' or exists(from UserRoleInfo b where b.roleInfo.id = d.roleInfo.id");
			queryString.append(" and b.userInfo.id =");
			queryString.append(userId);
			queryString.append("))");
			Query query = sessionFactory.getCurrentSession().createQuery(queryString.toString());
			query.setString("functionCode", functionCode);
			if((Long)query.uniqueResult() > 0) {
				flag = true;
			}
		}
		
		return flag;
	}
	
	/**
	 * 获取用户在某密级有阅读权限的数据codeId
	 */
	public List<Integer> getReadPriCodeIdsByUserIdAndUserSecretLevel(Long userId, String userSecretLevel) {
		// Collects codes the user may read (pri starting with '0') whose miji is at or above the
		// given level, through the user's own roles or any default role.
		List<Integer> codeIds = new ArrayList<Integer>();
		if (userId != null && userSecretLevel != null && !userSecretLevel.equals("")) {
			
			StringBuffer sb=new StringBuffer();
			sb.append("from RoleCodeInfo d where d.pri like '0%'");
			sb.append(" and d.miji >=:userSecretLevel");
			sb.append(" and (d.roleInfo.isDefault = '1' or exists(from UserRoleInfo b where b.roleInfo.id = d.roleInfo.id");
			sb.append(" and b.userInfo.id =");
			sb.append(userId);
			sb.append("))");
			Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
			query.setString("userSecretLevel", userSecretLevel);
			Iterator it = query.list().iterator();
			while (it.hasNext()) {
				RoleCodeInfo roleCodeInfo = (RoleCodeInfo) it.next();
				// The id goes through a string to reach Integer, so an id outside the int range
				// throws NumberFormatException. A code granted by two roles appears twice.
				codeIds.add(Integer.valueOf(String.valueOf(roleCodeInfo.getCodeInfo().getId())));
			}
		}
		
		return codeIds;
	}
	
	/**
	 * 获取用户具有阅读权限的数据codeId
	 */
	public List<Integer> getReadPriCodeIdsByUserId(Long userId) {
		// Same as the level-filtered version without the miji condition; an empty list comes back
		// when userId is null.
		List<Integer> codeIds = new ArrayList<Integer>();
		if (userId != null) {
			
			StringBuffer sb=new StringBuffer();
			sb.append("from RoleCodeInfo d where d.pri like '0%'");
			sb.append(" and (d.roleInfo.isDefault = '1' or exists(from UserRoleInfo b where b.roleInfo.id = d.roleInfo.id");
			sb.append(" and b.userInfo.id =");
			sb.append(userId);
			sb.append("))");
			Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
			Iterator it = query.list().iterator();
			while (it.hasNext()) {
				RoleCodeInfo roleCodeInfo = (RoleCodeInfo) it.next();
				codeIds.add(Integer.valueOf(String.valueOf(roleCodeInfo.getCodeInfo().getId())));
			}
		}
		
		return codeIds;
	}
	
	/**
	 * 判断用户是否对该数据有阅读权限
	 */
	public boolean hasReadDataPri(Long userId, Long codeId) {
		boolean flag = false;
		if (userId != null && codeId != null) {
			StringBuffer queryString = new StringBuffer();
			queryString.append("select count(*) from RoleCodeInfo d where codeInfo.id=");
			queryString.append(codeId);
			// The like pattern reads one character of pri: '0%' needs a '0' in the first position.
			queryString.append(" and d.pri like '0%'");
			queryString.append(" and (d.roleInfo.isDefault = '1' or exists(from UserRoleInfo b where b.roleInfo.id = d.roleInfo.id");
			queryString.append(" and b.userInfo.id =");
			queryString.append(userId);
			queryString.append("))");
			Query query = sessionFactory.getCurrentSession().createQuery(queryString.toString());
			if((Long)query.uniqueResult() > 0) {
				flag = true;
			}
		}
		
		return flag;
	}
	
	/**
	 * 判断用户是否对该数据有修改权限
	 */
	public boolean hasUpdateDataPri(Long userId, Long codeId) {
		boolean flag = false;
		if (userId != null && codeId != null) {
			StringBuffer queryString = new StringBuffer();
			queryString.append("select count(*) from RoleCodeInfo d where codeInfo.id=");
			queryString.append(codeId);
			// '_0%' skips any first character and needs a '0' second. For pri "001" read and
			// update pass while delete fails, since its third character is '1'.
			queryString.append(" and d.pri like '_0%'");
			queryString.append(" and (d.roleInfo.isDefault = '1' or exists(from UserRoleInfo b where b.roleInfo.id = d.roleInfo.id");
			queryString.append(" and b.userInfo.id =");
			queryString.append(userId);
			queryString.append("))");
			Query query = sessionFactory.getCurrentSession().createQuery(queryString.toString());
			if((Long)query.uniqueResult() > 0) {
				flag = true;
			}
		}
		
		return flag;
	}
	
	/**
	 * 判断用户是否对该数据有删除权限
	 */
	public boolean hasDeleteDataPri(Long userId, Long codeId) {
		boolean flag = false;
		if (userId != null && codeId != null) {
			StringBuffer queryString = new StringBuffer();
			queryString.append("select count(*) from RoleCodeInfo d where codeInfo.id=");
			queryString.append(codeId);
			// '__0%' skips two characters and needs a '0' third.
			queryString.append(" and d.pri like '__0%'");
			queryString.append(" and (d.roleInfo.isDefault = '1' or exists(from UserRoleInfo b where b.roleInfo.id = d.roleInfo.id");
			queryString.append(" and b.userInfo.id =");
			queryString.append(userId);
			queryString.append("))");
			Query query = sessionFactory.getCurrentSession().createQuery(queryString.toString());
			if((Long)query.uniqueResult() > 0) {
				flag = true;
			}
		}
		
		return flag;
	}

	/**
	 * 获得某角色下的用户信息
	 */
	@SuppressWarnings("unchecked")
	public List<UserInfo> getUserInfosByRoleId(Long roleId, int firstResult,
			int maxResults) {
		// Lists only users with an explicit UserRoleInfo row for the role; default roles are not
		// expanded to everyone. Heaviest weight comes first, and paging follows the same 0-or-less
		// rule as getRoleInfo.
		StringBuffer sb=new StringBuffer();
		sb.append("from UserInfo d where exists(from UserRoleInfo b where b.userInfo.id = d.id");
		sb.append(" and b.roleInfo.id=");
		sb.append(roleId);
		sb.append(")");
		sb.append(" order by d.weight desc");
		
		
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		if (firstResult>0) {
			query = query.setFirstResult(firstResult);
		}
		if (maxResults>0) {	
			query = query.setMaxResults(maxResults);
		}
		return query.list();
	}
	
	/**
	 * 获得某角色下的用户信息
	 */
	@SuppressWarnings("unchecked")
	public List<UserInfo> getUserInfosByRoleCode(String roleCode) {
		// Matches the role code exactly and returns every member without paging.
		StringBuffer sb=new StringBuffer();
		sb.append("from UserInfo d where exists(from UserRoleInfo b where b.userInfo.id = d.id");
		sb.append(" and b.roleInfo.code=:roleCode)");
		sb.append(" order by d.weight desc");
		
		
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		query.setString("roleCode", roleCode);
		
		return query.list();
	}
	
	/**
	 * 获取某角色下且关联某个具体数据的所有用户信息
	 * @param roleCode  角色编码
	 * @param dataId	数据id
	 * @return  用户信息列表
	 */
	@SuppressWarnings("unchecked")
	public List<UserInfo> getUserInfosByRoleCode(String roleCode,Long dataId) {
		StringBuffer sb=new StringBuffer();
		// The two exists clauses are separate, so a user qualifies when holding the role code and
		// also having read on the data through any of the user's roles, not necessarily that same
		// role.
		sb.append("from UserInfo d where exists(from UserRoleInfo b where b.userInfo.id = d.id");
		sb.append(" and b.roleInfo.code=:roleCode)");
		sb.append(" and exists(from UserRoleInfo e where e.userInfo.id = d.id");
		sb.append(" and exists(from RoleCodeInfo f where f.roleInfo.id = e.roleInfo.id and f.pri like '0%'");
		sb.append(" and f.codeInfo.id = ");
		sb.append(dataId);
		sb.append("))");
		sb.append(" order by d.weight desc");
		
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		query.setString("roleCode", roleCode);
		
		return query.list();
	}
	
	/**
	 * 获取关联具体的某个数据，且密级小于等于某级的所有用户信息
	 * @param secretLevelId
	 * @param codeId 数据id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<UserInfo> getUserInfosByCodeId(String secretLevelId, Long codeId) {
		StringBuffer sb = new  StringBuffer();
		// Read access is taken only from roles the user is explicitly linked to; default roles do
		// not count here.
		sb.append("from UserInfo d where exists(from UserRoleInfo e where e.userInfo.id = d.id");
		sb.append(" and exists(from RoleCodeInfo f where f.roleInfo.id = e.roleInfo.id and f.pri like '0%'");
		sb.append(" and f.codeInfo.id = ");
		sb.append(codeId);
		sb.append("))");
		// Keeps users whose miji is at or below the given level, the opposite direction to
		// getReadPriCodeIdsByUserIdAndUserSecretLevel.
		sb.append(" and d.miji <=:secretLevelId");
		sb.append(" order by d.weight desc");
		
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		query.setString("secretLevelId", secretLevelId);
		
		return query.list();
	}
	
	/**
	 * Same as the level-filtered version with the miji condition dropped.
	 */
	@SuppressWarnings("unchecked")
	public List<UserInfo> getUserInfosByCodeId(Long codeId) {
		StringBuffer sb = new  StringBuffer();
		sb.append("from UserInfo d where exists(from UserRoleInfo e where e.userInfo.id = d.id");
		sb.append(" and exists(from RoleCodeInfo f where f.roleInfo.id = e.roleInfo.id and f.pri like '0%'");
		sb.append(" and f.codeInfo.id = ");
		sb.append(codeId);
		sb.append("))");
		sb.append(" order by d.weight desc");
		
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		
		return query.list();
	}
	
	/**
	 * 查询指定角色编码下关联具体的某个数据，且密级小于等于某级的所有用户信息
	 * @param roleCode 角色编码
	 * @param secretLevelId 密级
	 * @param dataId 数据id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<UserInfo> getUserInfosByRoleCode(String roleCode,
			String secretLevelId, Long dataId) {
		
		// Combines the role-code test, read access to the data through any of the user's roles,
		// and the miji ceiling; all three must hold.
		StringBuffer sb = new  StringBuffer();
		sb.append("from UserInfo d where exists(from UserRoleInfo b where b.userInfo.id = d.id");
		sb.append(" and b.roleInfo.code=:roleCode)");
		sb.append(" and exists(from UserRoleInfo e where e.userInfo.id = d.id");
		sb.append(" and exists(from RoleCodeInfo f where f.roleInfo.id = e.roleInfo.id and f.pri like '0%'");
		sb.append(" and f.codeInfo.id = ");
		sb.append(dataId);
		sb.append("))");
		sb.append(" and d.miji <=:secretLevelId");
		sb.append(" order by d.weight desc");
		
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		query.setString("roleCode", roleCode);
		query.setString("secretLevelId", secretLevelId);
		
		return query.list();
	}

	/**
	 * 获得某机构下未在某角色中的用户信息
	 */
	@SuppressWarnings("unchecked")
	public List<UserInfo> getNotExistsUserInfos(Long roleId, Long domainId,
			int firstResult,int maxResults) {
		// Candidates for adding to a role: users linked to the domain through UserDomainInfo who
		// have no row for this role. Paging follows the same rule as getRoleInfo.
		StringBuffer sb=new StringBuffer();
		sb.append("from UserInfo d where not exists(from UserRoleInfo b where b.userInfo.id = d.id");
		sb.append(" and b.roleInfo.id=");
		sb.append(roleId);
		sb.append(")");
		sb.append(
		" and exists(from UserDomainInfo c where c.userInfo.id = d.id");
		sb.append(" and c.domainInfo.id=");
		sb.append(domainId);
		sb.append(")");
		sb.append(" order by d.weight desc");
		
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		if (firstResult>0) {
			query = query.setFirstResult(firstResult);
		}
		if (maxResults>0) {	
			query = query.setMaxResults(maxResults);
		}
		return query.list();
	}

	/**
	 * 获得角色下的模块信息
	 */
	@SuppressWarnings("unchecked")
	public List<NavigationInfo> getNavigationInfosByRoleId(Long roleId, String name, String code, int firstResult,int maxResults) 
	{
		// Name and code use the same blank test when the text is built and when the parameters are
		// bound; results sort by weight descending, then code.
		StringBuffer sb=new StringBuffer();
		sb.append("from NavigationInfo d where exists(from RoleNavigationInfo b where b.navigationInfo.id = d.id");
		sb.append(" and b.roleInfo.id=");
		sb.append(roleId);
		sb.append(")");
		if (name != null && !name.trim().equals("")) {
			sb.append(" and d.name like :name");
		}
		if (code != null && !code.trim().equals("")) {
			sb.append(" and d.code like :code");
		}
		sb.append(" order by d.weight desc,d.code");
		
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		if (name != null && !name.trim().equals("")) {
			query.setString("name", "%" + name + "%");
		}
		if (code != null && !code.trim().equals("")) {
			query.setString("code", "%" + code + "%");
		}
		if (firstResult>0) {
			query = query.setFirstResult(firstResult);
		}
		if (maxResults>0) {	
			query = query.setMaxResults(maxResults);
		}
		return query.list();
		
	}

	/**
	 * 获得未在角色下的模块信息
	 */
	@SuppressWarnings("unchecked")
	public List<NavigationInfo> getNotExistsNavigationInfos(Long roleId, Long domainId, String name, String code, int firstResult, int maxResults) {
		// Offers modules not yet in the role that belong to the given domain or to no domain.
		StringBuffer sb=new StringBuffer();
		sb.append("from NavigationInfo d where not exists(from RoleNavigationInfo b where b.navigationInfo.id = d.id");
		sb.append(" and b.roleInfo.id=");
		sb.append(roleId);
		sb.append(")");
		
		if (name != null && !name.trim().equals("")) {
			sb.append(" and d.name like :name");
		}
		if (code != null && !code.trim().equals("")) {
			sb.append(" and d.code like :code");
		}
		sb.append(" and (d.domainInfo.id=");
		sb.append(domainId);
		sb.append(" or d.domainInfo.id is null)");
		sb.append(" order by d.weight desc,d.code");
			
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		if (name != null && !name.trim().equals("")) {
			query.setString("name", "%" + name + "%");
		}
		if (code != null && !code.trim().equals("")) {
			query.setString("code", "%" + code + "%");
		}
		if (firstResult>0) {
			query = query.setFirstResult(firstResult);
		}
		if (maxResults>0) {	
			query = query.setMaxResults(maxResults);
		}
			
		return query.list();
	}

	/**
	 * 获得某角色下的功能信息
	 */
	@SuppressWarnings("unchecked")
	public List<FunctionInfo> getFunctionInfosByRoleId(Long roleId,
			String name, String code, int firstResult, int maxResults) {
		// Sorted by code only, unlike the navigation lists, which sort by weight first.
		StringBuffer sb=new StringBuffer();
		sb.append("from FunctionInfo d where exists(from RoleFunctionInfo b where b.functionInfo.id = d.id");
		sb.append(" and b.roleInfo.id=");
		sb.append(roleId);
		sb.append(")");
		
		if (name != null && !name.trim().equals("")) {
			sb.append(" and d.name like :name");
		}
		if (code != null && !code.trim().equals("")) {
			sb.append(" and d.code like :code");
		}
		sb.append(" order by d.code");

		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());	
		if (name != null && !name.trim().equals("")) {
			query.setString("name", "%" + name + "%");
		}
		if (code != null && !code.trim().equals("")) {
			query.setString("code", "%" + code + "%");
		}
		if (firstResult>0) {
			query = query.setFirstResult(firstResult);
		}
		if (maxResults>0) {	
			query = query.setMaxResults(maxResults);
		}
		return query.list();
	}

	/**
	 * 获得未在某角色下的功能信息
	 */
	@SuppressWarnings("unchecked")
	public List<FunctionInfo> getNotExistsFunctionInfos(Long roleId, Long domainId, String name, String code, 
			int firstResult, int maxResults) {
		// Same domain rule as getNotExistsNavigationInfos: the given domain or none.
		StringBuffer sb=new StringBuffer();
		sb.append("from FunctionInfo d where not exists(from RoleFunctionInfo b where b.functionInfo.id = d.id");
		sb.append(" and b.roleInfo.id=");
		sb.append(roleId);
		sb.append(")");
		
		if (name != null && !name.trim().equals("")) {
			sb.append(" and d.name like :name");
		}
		if (code != null && !code.trim().equals("")) {
			sb.append(" and d.code like :code");
		}
		sb.append(" and (d.domainInfo.id=");
		sb.append(domainId);
		sb.append(" or d.domainInfo.id is null)");
		sb.append(" order by d.code");
		
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		if (name != null && !name.trim().equals("")) {
			query.setString("name", "%" + name + "%");
		}
		if (code != null && !code.trim().equals("")) {
			query.setString("code", "%" + code + "%");
		}
		if (firstResult>0) {
			query = query.setFirstResult(firstResult);
		}
		if (maxResults>0) {	
			query = query.setMaxResults(maxResults);
		}
		return query.list();
	}

	/**
	 * 获得某角色下的角色数据信息
	 */
	@SuppressWarnings("unchecked")
	public List<RoleCodeInfo> getRoleCodeInfosByRoleId(Long roleId,
			String name, String value, int firstResult, int maxResults) {
		// Filters on the linked CodeInfo name and value and sorts by category code, then by each
		// code's sequence.
		StringBuffer sb=new StringBuffer();
		sb.append("from RoleCodeInfo d where d.roleInfo.id=");
		sb.append(roleId);
		
		if (name != null && !name.trim().equals("")) {
			sb.append(" and d.codeInfo.name like :name");
		}
		if (value != null && !value.trim().equals("")) {
			sb.append(" and d.codeInfo.value like :value");
		}
		sb.append(" order by d.codeInfo.categoryInfo.code,d.codeInfo.sequence");
		
		
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		if (name != null && !name.trim().equals("")) {
			query.setString("name", "%" + name + "%");
		}
		if (value != null && !value.trim().equals("")) {
			query.setString("value", "%" + value + "%");
		}
		if (firstResult>0) {
			query = query.setFirstResult(firstResult);
		}
		if (maxResults>0) {	
			query = query.setMaxResults(maxResults);
		}
		return query.list();
	}

	/**
	 * 获得未在角色下的所有数据权限
	 */
	@SuppressWarnings("unchecked")
	public List<CodeInfo> getNotExistsCodeInfos(Long roleId,
			Long categoryId, String name, String value, int firstResult,
			int maxResults) {
		// Restricted to one category and sorted by sequence; both filters are wrapped in '%' for a
		// contains match.
		StringBuffer sb=new StringBuffer();
		sb.append("from CodeInfo d where not exists(from RoleCodeInfo b");
		sb.append(" where b.codeInfo.id=d.id and b.roleInfo.id=");
		sb.append(roleId);
		sb.append(")");
		sb.append(" and d.categoryInfo.id=");
		sb.append(categoryId);
		if (name != null && !name.trim().equals("")) {
			sb.append(" and d.name like :name");
		}
		if (value != null && !value.trim().equals("")) {
			sb.append(" and d.value like :value");
		}
		sb.append(" order by sequence");

		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		if (name != null && !name.trim().equals("")) {
			query.setString("name", "%" + name + "%");
		}
		if (value != null && !value.trim().equals("")) {
			query.setString("value", "%" + value + "%");
		}
		if (firstResult>0) {
			query = query.setFirstResult(firstResult);
		}
		if (maxResults>0) {	
			query = query.setMaxResults(maxResults);
		}
		return query.list();
	}
	
	/**
	 * 批量将用户移出角色
	 * @param roleId
	 * @param userIds
	 */
	public void removeUsersByRoleId(Long roleId, String userIds) {
		// StringTokenizer skips empty tokens and trim removes spaces, so "3, 5,,7" removes users
		// 3, 5 and 7; a non-numeric token throws and stops the loop, leaving earlier deletions in
		// the session.
		StringTokenizer st = new StringTokenizer(userIds,",");
		while(st.hasMoreTokens()) {
			Long userId = Long.parseLong(st.nextToken().trim());
			UserRoleInfo userRoleInfo = getUserRoleInfo(userId, roleId);
			// getUserRoleInfo returns a blank object with a null id when no link exists, so such
			// ids are skipped.
			if (userRoleInfo.getId() == null) continue; // 用户不在该角色中
			// The role is managed by the session, so this ldap change is written with the delete
			// when the session flushes.
			userRoleInfo.getRoleInfo().setLdap("2");
			sessionFactory.getCurrentSession().delete(getUserRoleInfo(userId, roleId));
		}
	}
	
	/**
	 * 批量将模块移出角色
	 * @param roleId
	 * @param navIds
	 */
	public void removeNavigationsByRoleId(Long roleId, String navIds) {
		// Unlike removeUsersByRoleId, this neither skips ids the role lacks nor changes the role's
		// ldap flag.
		StringTokenizer st = new StringTokenizer(navIds,",");
		while(st.hasMoreTokens()) {
			Long navId = Long.parseLong(st.nextToken().trim());
			sessionFactory.getCurrentSession().delete(getRoleNavigationInfo(navId, roleId));
		}
	}
	
	/**
	 * 批量将功能移出角色
	 * @param roleId
	 * @param funIds
	 */
	public void removeFunctionsByRoleId(Long roleId, String funIds) {
		StringTokenizer st = new StringTokenizer(funIds,",");
		while(st.hasMoreTokens()) {
			Long funId = Long.parseLong(st.nextToken().trim());
			sessionFactory.getCurrentSession().delete(getRoleFunctionInfo(funId, roleId));
		}
	}
	
	/**
	 * 批量将数据权限移出角色
	 * @param roleId
	 * @param codeIds
	 */
	public void removeCodesByRoleId(Long roleId, String codeIds) {
		// Ids are CodeInfo ids; the lookup finds the RoleCodeInfo row that links each one to the
		// role.
		StringTokenizer st = new StringTokenizer(codeIds,",");
		while(st.hasMoreTokens()) {
			Long codeId = Long.parseLong(st.nextToken().trim());
			sessionFactory.getCurrentSession().delete(getRoleCodeInfo(codeId, roleId));
		}
	}

	/**
	 * 根据用户Id和角色Id获取UserRoleInfo
	 */
	public UserRoleInfo getUserRoleInfo(Long userId, Long roleId) {
		// Never returns null: when no row matches, the result is a new UserRoleInfo whose id is
		// null, which is what removeUsersByRoleId tests. When several rows match, only the first
		// is returned.
		StringBuffer sb=new StringBuffer();
		sb.append("from UserRoleInfo where userInfo.id=");
		sb.append(userId);
		sb.append(" and roleInfo.id=");
		sb.append(roleId);
		
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		
		UserRoleInfo userRoleInfo = new UserRoleInfo();
		if (query.list().size()>0) {
			userRoleInfo = (UserRoleInfo) query.list().get(0);
		}
		return userRoleInfo;
	}

	/**
	 * 根据模块Id和角色Id获取RoleNavigationInfo
	 * @param navId
	 * @param roleId
	 * @return
	 */
	public RoleNavigationInfo getRoleNavigationInfo(Long navId, Long roleId) {
		StringBuffer sb=new StringBuffer();
		sb.append("from RoleNavigationInfo where navigationInfo.id=");
		sb.append(navId);
		sb.append(" and roleInfo.id=");
		sb.append(roleId);
		
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		
		// Same blank-instance rule as getUserRoleInfo: a new object with no id when the pair is
		// not found.
		RoleNavigationInfo roleNavigationInfo = new RoleNavigationInfo();
		if (query.list().size()>0) {
			roleNavigationInfo = (RoleNavigationInfo) query.list().get(0);
		}
		return roleNavigationInfo;
	}

	/**
	 * 根据功能Id和角色Id获取RoleFunctionInfo
	 * @param funId
	 * @param roleId
	 * @return
	 */
	public RoleFunctionInfo getRoleFunctionInfo(Long funId, Long roleId) {
		StringBuffer sb=new StringBuffer();
		sb.append("from RoleFunctionInfo where functionInfo.id=");
		sb.append(funId);
		sb.append(" and roleInfo.id=");
		sb.append(roleId);
		
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		
		// Returns a fresh RoleFunctionInfo when the function is not in the role.
		RoleFunctionInfo roleFunctionInfo = new RoleFunctionInfo();
		if (query.list().size()>0) {
			roleFunctionInfo = (RoleFunctionInfo) query.list().get(0);
		}
		return roleFunctionInfo;
	}

	/**
	 * 根据数据Id和角色Id获取RoleCodeInfo
	 * @param codeId
	 * @param roleId
	 * @return
	 */
	public RoleCodeInfo getRoleCodeInfo(Long codeId, Long roleId) {
		StringBuffer sb=new StringBuffer();
		sb.append("from RoleCodeInfo where codeInfo.id=");
		sb.append(codeId);
		sb.append(" and roleInfo.id=");
		sb.append(roleId);
		
		Query query = sessionFactory.getCurrentSession().createQuery(sb.toString());
		
		// Returns a fresh RoleCodeInfo when the code is not in the role.
		RoleCodeInfo roleCodeInfo = new RoleCodeInfo();
		if (query.list().size()>0) {
			roleCodeInfo = (RoleCodeInfo) query.list().get(0);
		}
		return roleCodeInfo;
	}
	
	/**
	 * 获得某指定机构的所有角色根节点
	 */
	
	public String getRootRolesTree(Long domainId) { 
		// Passing null for every filter except the domain, and -1 for paging, fetches all roles of
		// the domain sorted by code.
		List<RoleInfo> roleInfos = getRoleInfo(null, null, null, domainId, null, -1, -1);
		TreeType treeType=new TreeType();
		// The root node has id "0"; each role becomes a closed item at level 1 with its child flag
		// set to "0".
		treeType.setId("0");
		for (RoleInfo roleInfo : roleInfos) {
			ItemType item=new ItemType();
			item.setId(roleInfo.getId()+"");
			item.setText(roleInfo.getName());
			item.setOpen("0");//是否打开,1:是,0:否
			UserdataType ut=new UserdataType();
			ut.setName("levelCode");
			ut.setValue("1");//一级目录为1,二级目录为2,以此类推
			item.getUserdata().add(ut);
			item.setChild("0");//是否有子级目录
			treeType.getItem().add(item);
		}
		ObjectFactory objectFactory=new ObjectFactory();
		
		StringWriter sw=new StringWriter();
		try {
			// Any marshalling error is printed and swallowed, so the method then returns whatever
			// text was written so far, possibly nothing.
			jaxb2Marshaller.marshal(objectFactory.createTree(treeType), new StreamResult(sw));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sw.toString();
	}

	public void deleteNavByRoleId(Long roleId) {
		// A bulk HQL delete runs straight against the database, so RoleNavigationInfo collections
		// already loaded in this session still list the removed rows.
		Query query = sessionFactory.getCurrentSession().createQuery("delete from RoleNavigationInfo d where d.roleInfo.id =" + roleId);
		query.executeUpdate();
	}

	public List<RoleCodeInfo> getAllRoleCodeInfos() {
		// Loads every row with no filter or paging.
		Query query = sessionFactory.getCurrentSession().createQuery("from RoleCodeInfo");
		return query.list();
	}

	public List<UserRoleInfo> getAllUserRoleInfos() {
		// Loads every user-role link with no filter or paging.
		Query query = sessionFactory.getCurrentSession().createQuery("from UserRoleInfo");
		return query.list();
	}
	
	

}
