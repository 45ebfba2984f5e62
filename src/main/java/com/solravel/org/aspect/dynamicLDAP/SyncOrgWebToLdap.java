/*
 * Rebuilds an LDAP directory from organisation tables in a relational database. It deletes earlier
 * synchronised entries, recreates the base containers, and then writes one entry per user plus a
 * login principal, three entries per group and three per role. The static initializer loads
 * settings into LdapUtilBase, builds the shared connection pool and fetches the data source that
 * every SQL query uses, so it runs before any method. main fixes the order: init, then addUsers,
 * addGroups and addRoles. Group and role membership is not stored as member lists; the directory
 * resolves it from each user's cuField and cuSecretLevel values through a memberurl search.
 */
package com.solravel.org.aspect.dynamicLDAP;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.Base64;
import com.solravel.org.util.Conf;
import com.solravel.org.util.Md5;
import com.solravel.org.util.DBConnection;
import com.solravel.security.model.GroupInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.ConnectionPool;

public class SyncOrgWebToLdap {
	/**
	 * Source of every SQL query in the class, set once in the static initializer.
	 */
	private static DataSource dsODS;	
	/**
	 * Suffix under which the base container and the dc=hq, dc=user, dc=group and dc=role
	 * containers are built; every generated DN ends with it.
	 */
	public static String BASE_DN = "";
	/**
	 * Domain id that limits which roles are synchronised, both in addRoles and in getRoleIdOfUser.
	 */
	public static String PORTAL_DOMAIN_ID = "";
	//LDAP配置信息
	static{
		BASE_DN = Conf.getValue("calt.casc.ldap.basedn");
		PORTAL_DOMAIN_ID = Conf.getValue("calt.casc.ldap.portalDomainId");

		// LdapUtilBase fields must be assigned before the pool is constructed below, because the
		// pool reads HOST, PORT and the size limits from them.
		LdapUtilBase.USER_NAME = Conf.getValue("calt.casc.ldap.username");
		LdapUtilBase.PASSWORD = Conf.getValue("calt.casc.ldap.password");
		LdapUtilBase.HOST = Conf.getValue("calt.casc.ldap.host");
		LdapUtilBase.BASE_DN = BASE_DN;
		// Integer.parseInt throws NumberFormatException on a missing or non-numeric value, which
		// aborts class initialization.
		LdapUtilBase.PORT = Integer.parseInt(Conf.getValue("calt.casc.ldap.port"));
		LdapUtilBase.MIN_CONN_SIZE = Integer.parseInt(Conf.getValue("calt.casc.ldap.minsize"));
		LdapUtilBase.MAX_CONN_SIZE = Integer.parseInt(Conf.getValue("calt.casc.ldap.maxsize"));
		try {
			LdapUtilBase.CONNECTION_POOL = new ConnectionPool(LdapUtilBase.MIN_CONN_SIZE,LdapUtilBase.MAX_CONN_SIZE,LdapUtilBase.HOST,LdapUtilBase.PORT);
		} catch (LDAPException e) {
			// A pool failure is only printed, so this block leaves CONNECTION_POOL unassigned and
			// later getConnection calls depend on whatever LdapUtilBase does then.
			e.printStackTrace();
		}
		dsODS = OrgServiceFacade.getInstance().getDataSource();
	}

	public static void main(String[] args) throws LDAPException{
		// init must come first: it empties the containers and makes sure they exist before any
		// entry is added beneath them.
		SyncOrgWebToLdap syncLdap = new SyncOrgWebToLdap();	
		syncLdap.init();
		//同步用户
		syncLdap.addUsers();
		//同步组
		syncLdap.addGroups();
		//同步角色
		syncLdap.addRoles();
	}
	
	/**
	 * 描述：删除原有压入的数据，同时创建指定树结构
	 */
	private void init(){
		// Login principals are removed before the user tree, and containers are recreated last so
		// that the adds that follow have a parent.
		delAllDataFromSec();
		delAllDataFromCalt();
		createRootSuffix();
	}
	
	/**
	 * 描述：清空根后缀下的user，group，role目录树
	 */
	private void delAllDataFromCalt(){
		// Only direct children of these three containers are removed; the containers themselves
		// stay and are re-added harmlessly by createRootSuffix.
		String user = "dc=user,"+BASE_DN;
		String group = "dc=group,"+BASE_DN;
		String role = "dc=role,"+BASE_DN;
		System.out.println("delChildren(user)");
		delChildren(user);
		System.out.println("delChildren(group)");
		delChildren(group);
		System.out.println("delChildren(role)");
		delChildren(role);
	}
	
	/**
	 * 描述：删除非管理员用户
	 */
	private void delAllDataFromSec(){
		LDAPConnection conn = null;
		try{
			// This search connection stays open while delByDn borrows a second pooled connection
			// for each deletion.
			conn = LdapUtilBase.getConnection();
			String[] attr = {"*"};
			//检索条件
			String filter = "(&(principalName=*@*)(!(principalName=*@hq1.corp.example)))";
			//检索所在节点
			String baseDn = "cn=Users, SECAUTHORITY=DEFAULT";
			//检索结果列表
			LDAPSearchResults res = conn.search(baseDn,LDAPConnection.SCOPE_ONE,filter,  attr, true);
			while (res.hasMoreElements()){//迭代遍历
				LDAPEntry le = res.next();
				delByDn(le.getDN());
			}
		}catch (Exception ex){
			// Any failure ends the scan and is only printed, so init still goes on to clear the
			// user, group and role trees.
			System.out.println(ex.getMessage());
		} finally {
			LdapUtilBase.closeConnection(conn);
		}
	}
	
	/**
	 * 描述：创建指定结构
	 */
	private void createRootSuffix(){
		LDAPConnection conn = null;
		try{
			LDAPAttributeSet attrSet = null;
			LDAPEntry entry = null;
			LDAPAttribute attr = null;
			conn = LdapUtilBase.getConnection();
			
			// Each add has its own try, so an entry that already exists or fails does not stop the
			// later ones. The parent, BASE_DN, is added first because LDAP requires a parent to
			// exist before a child is added.
			try{
				//1.添加总后缀
				attrSet = new LDAPAttributeSet();
				attr = new LDAPAttribute("objectClass");
				attr.addValue("domain");
				attr.addValue("top");
				attrSet.add(attr);
				entry = new LDAPEntry(BASE_DN , attrSet);
				conn.add(entry);
			}catch (Exception ex){
				System.out.println(ex.getMessage()+"建立根失败");
			}
			
			try{
				//2.添加dc=hq层级关系
				attrSet = new LDAPAttributeSet();
				attr = new LDAPAttribute("objectClass");
				attr.addValue("domain");
				attr.addValue("top");
				attrSet.add(attr);
				entry = new LDAPEntry("dc=hq,"+BASE_DN , attrSet);
				conn.add(entry);
			}catch (Exception ex){
				System.out.println(ex.getMessage()+"建立hq失败");
			}
			
			try{
				//3.添加dc=user层级关系
				attrSet = new LDAPAttributeSet();
				attr = new LDAPAttribute("objectClass");
				attr.addValue("domain");
				attr.addValue("top");
				attrSet.add(attr);
				entry = new LDAPEntry("dc=user,"+BASE_DN , attrSet);
				conn.add(entry);
			}catch (Exception ex){
				System.out.println(ex.getMessage()+"建立用户根失败");
			}
			
			try{
				//4.添加dc=group层级关系
				attrSet = new LDAPAttributeSet();
				attr = new LDAPAttribute("objectClass");
				attr.addValue("domain");
				attr.addValue("top");
				attrSet.add(attr);
				entry = new LDAPEntry("dc=group,"+BASE_DN , attrSet);
				conn.add(entry);
			}catch (Exception ex){
				System.out.println(ex.getMessage()+"建立组根失败");
			}
			
			try{
				//5.添加dc=role层级关系
				attrSet = new LDAPAttributeSet();
				attr = new LDAPAttribute("objectClass");
				attr.addValue("domain");
				attr.addValue("top");
				attrSet.add(attr);
				entry = new LDAPEntry("dc=role,"+BASE_DN , attrSet);
				conn.add(entry);
			}catch (Exception ex){
				System.out.println(ex.getMessage()+"建立role根失败");
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}finally {
			LdapUtilBase.closeConnection(conn);
		}
	}
	
	/**
	 * Deletes one entry on its own pooled connection. Failures, for example a missing entry or one
	 * that still has children, are printed and not rethrown, so callers keep looping.
	 */
	public void delByDn(String dn){
		LDAPConnection conn = null;
		try{
			conn = LdapUtilBase.getConnection();
			conn.delete(dn);
			System.out.println("del= "+dn);
		}catch (Exception ex){
			System.out.println(ex.getMessage());
		} finally {
			LdapUtilBase.closeConnection(conn);
		}
	}
	
	/**
	 * Removes one level only. The user, group and role entries written by this class have no
	 * children, so one level empties those containers.
	 */
	private void delChildren(String dn){
		LDAPConnection conn = null;
		try{
			conn = LdapUtilBase.getConnection();
			String[] attr = {"*"};
			//检索条件
			String filter = "(objectclass=*)";
			//检索所在节点
			String baseDn = dn;
			//检索结果列表
			LDAPSearchResults res = conn.search(baseDn,
					LDAPConnection.SCOPE_ONE,
					filter,
					attr,
					true);
			// A failed deletion is reported inside delByDn and the loop continues with the next
			// child.
			while (res.hasMoreElements()){//迭代遍历
				LDAPEntry le = res.next();
				delByDn(le.getDN());
			}
		}catch (Exception ex){
			System.out.println(ex.getMessage());
		} finally {
			LdapUtilBase.closeConnection(conn);
		}
	}
	
	public void addUsers(){
		LDAPConnection conn = null;
		try{
			conn = LdapUtilBase.getConnection();
			
			//获取用户列表
			String sql = "select * from T_ANCS_SYSTEM_USERINFO where EMAIL is not null";
			// Rows come back keyed "ROW0", "ROW1" and so on, with lower-case column names, so the
			// loop reads them by index from 0 to size-1.
			Map dataMap = DBConnection.getResultList(dsODS, sql);
			for(int i=0;i<dataMap.size(); i++){
				Map rowMap  = (Map) dataMap.get("ROW"+i);
				// A bad row is printed and skipped; the shared connection stays open for the
				// remaining rows.
				try{//一个条目失败时继续同步其余的
				// String.valueOf turns a NULL column into the text "null", so the arguments below
				// are never Java null, and the empty-value checks in getUserLDAPEntry only catch
				// empty strings.
				String userId = String.valueOf(rowMap.get("id"));
				
				//根据用户ID，找到用户对应的组信息和角色信息
				LDAPEntry caltEntry = getUserLDAPEntry(userId, 
						String.valueOf(rowMap.get("name")), /* displayname */
						String.valueOf(rowMap.get("email")), /* mail */
						String.valueOf(rowMap.get("password")), /*userPassword*/
						String.valueOf(rowMap.get("miji")),    /* 秘级 */
						String.valueOf(rowMap.get("iscaonly")),/* 是否CA登录 */
						getGroupIdOfUser(userId), /* 组 */
						getRoleIdOfUser(userId)   /* 角色 */);
				// If the user entry cannot be added, the principal below is skipped too, because
				// both adds share one try.
				conn.add(caltEntry);
				
				//将用户信息同步到principle表中
				LDAPEntry secEntry = getPrincipalLDAPEntry(String.valueOf(rowMap.get("email")), userId);
				conn.add(secEntry);
				
				System.out.println("addUsers: uid="+userId+",dc=user,"+BASE_DN);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			LdapUtilBase.closeConnection(conn);
		}
	}
	
	public void addGroups(){
		LDAPConnection conn = null;
		try{
			conn = LdapUtilBase.getConnection();
			
			//获取组列表
			String sql = "select * from T_ANCS_SYSTEM_GROUPINFO";
			Map dataMap = DBConnection.getResultList(dsODS, sql);
			for(int i=0;i<dataMap.size(); i++){
				Map rowMap  = (Map) dataMap.get("ROW"+i);
				try{//一个条目失败时继续同步其余的
				// Every group id gets three entries, cn=<id>_0, cn=<id>_1 and cn=<id>_2. If one
				// add fails, the remaining levels for that group are skipped.
				LDAPEntry caltEntry = null;
				/*
				 * 同步组信息，每个组信息存3份，每份对应一个密级
				 */
				caltEntry = getGroupLDAPEntry(String.valueOf(rowMap.get("id")), 
						String.valueOf(rowMap.get("name")),"0");
				conn.add(caltEntry);
				System.out.println("addGroups: "+caltEntry.getDN());
				caltEntry = getGroupLDAPEntry(String.valueOf(rowMap.get("id")), 
						String.valueOf(rowMap.get("name")),"1");
				conn.add(caltEntry);
				System.out.println("addGroups: "+caltEntry.getDN());
				caltEntry = getGroupLDAPEntry(String.valueOf(rowMap.get("id")), 
						String.valueOf(rowMap.get("name")),"2");
				conn.add(caltEntry);
				System.out.println("addGroups: "+caltEntry.getDN());
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			LdapUtilBase.closeConnection(conn);
		}
	}
	
	public void addRoles(){
		LDAPConnection conn = null;
		try{
			conn = LdapUtilBase.getConnection();
			
			//获取门户域下的角色列表
			String sql = "select * from T_ANCS_SYSTEM_ROLEINFO where DOMAIN_ID="+PORTAL_DOMAIN_ID;
			Map dataMap = DBConnection.getResultList(dsODS, sql);
			for(int i=0;i<dataMap.size(); i++){
				Map rowMap  = (Map) dataMap.get("ROW"+i);
				try{//一个条目失败时继续同步其余的
				LDAPEntry caltEntry = null;
				/*
				 * 同步角色信息，每个角色信息存3份，每份对应一个密级
				 */
				caltEntry = getRoleLDAPEntry(String.valueOf(rowMap.get("id")), 
						String.valueOf(rowMap.get("name")),"0");
				conn.add(caltEntry);
				System.out.println("addRoles: "+caltEntry.getDN());
				caltEntry = getRoleLDAPEntry(String.valueOf(rowMap.get("id")), 
						String.valueOf(rowMap.get("name")),"1");
				conn.add(caltEntry);
				System.out.println("addRoles: "+caltEntry.getDN());
				caltEntry = getRoleLDAPEntry(String.valueOf(rowMap.get("id")), 
						String.valueOf(rowMap.get("name")),"2");
				conn.add(caltEntry);
				System.out.println("addRoles: "+caltEntry.getDN());
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			LdapUtilBase.closeConnection(conn);
		}
	}
	
	/**
	 * Returns the ids of the groups the user belongs to, found by joining the group, user-group
	 * and user tables. The list is empty when the user has no group, and a new list is built on
	 * each call.
	 */
	public List<String> getGroupIdOfUser(String userId){
		List<String> groupIdList = new ArrayList<String>();
		String sql="select a.* from T_ANCS_SYSTEM_GROUPINFO a, T_ANCS_SYSTEM_USERGROUP b, T_ANCS_SYSTEM_USERINFO c "
			+"where a.id=b.GROUP_ID and b.USER_ID=c.id and c.id="+userId;
		Map dataMap = DBConnection.getResultList(dsODS, sql);
		for(int i=0;i<dataMap.size(); i++){
			
			Map rowMap = (Map) dataMap.get("ROW"+i);
			groupIdList.add(String.valueOf(rowMap.get("id")));
		}
		return groupIdList;
	}
	
	/**
	 * Same join as getGroupIdOfUser but through the user-role table, and limited to roles whose
	 * domain_id is PORTAL_DOMAIN_ID.
	 */
	public List<String> getRoleIdOfUser(String userId){
		List<String> roleIdList = new ArrayList<String>();
		String sql="select a.* from T_ANCS_SYSTEM_ROLEINFO a, T_ANCS_SYSTEM_USERROLEINFO b, T_ANCS_SYSTEM_USERINFO c "
			+"where a.domain_id='"+PORTAL_DOMAIN_ID+"' and a.id=b.ROLE_ID and b.USER_ID=c.id and c.id="+userId;
		Map dataMap = DBConnection.getResultList(dsODS, sql);
		for(int i=0;i<dataMap.size(); i++){
			
			Map rowMap = (Map) dataMap.get("ROW"+i);
			roleIdList.add(String.valueOf(rowMap.get("id")));
		}
		return roleIdList;
	}
	
	/**
	 * Builds a user entry at uid=<userId>,dc=user,BASE_DN. Most attributes carry fixed values;
	 * name, email, password, miji, isCAOnly and the group and role ids come from the caller.
	 */
	public LDAPEntry getUserLDAPEntry(String userId, String name, String email, String password
			, String miji, String isCAOnly, List<String> groupIdList, List<String> roleIdList){
		LDAPAttributeSet attrSet = new LDAPAttributeSet();
		LDAPAttribute attr = null;
		 //定义条目的对象类
		attr = new LDAPAttribute("objectClass" );
		attr.addValue("CaltPerson" );
		//定义条目的其他对象类
		attr.addValue("person" );
		attr.addValue("inetOrgPerson" );
		attr.addValue("organizationalPerson" );
		attr.addValue("top" );
		attrSet.add(attr);
		
		// 用户公共名：姓名+用户编号
		attr = new LDAPAttribute("cn");
		attr.addValue(name+"_"+userId);
		attrSet.add(attr);
		
		// 单位编号
		attr = new LDAPAttribute("cuCompanyNumber" );
		attr.addValue("123456789" );
		attrSet.add(attr);
		
		//性别
		attr = new LDAPAttribute("cuGender" );
		attr.addValue("false" );
		attrSet.add(attr);
		//证件号
		attr = new LDAPAttribute("cuIdentityNumber" );
		attr.addValue("123456789" );
		attrSet.add(attr);
		//CA标识
		attr = new LDAPAttribute("cuIsCAValid" );
		
		//补充：CA标识
		if(isCAOnly!=null){
			// Only a case-insensitive "true" marks the user as CA-valid; any other text, including
			// "null", gives "false".
			if(isCAOnly.equalsIgnoreCase("true")){
				attr.addValue( "true");
			} else {
				attr.addValue( "false");
			}
		} else {
			attr.addValue("false" );
		}
		attrSet.add(attr);
		
		//顺序号
		attr = new LDAPAttribute("cuOrder" );
		attr.addValue("0" );
		attrSet.add(attr);
		//个人表中的职务
		attr = new LDAPAttribute("cuPosition" );
		attr.addValue("null" );
		attrSet.add(attr);
		
		/*********************************
		 将组和角色合并为组，每个组按密级拆分为多个条目
		 组[领域]，定义为多值属性，值为：组ID_密级
		**********************************/
		groupIdList.addAll(roleIdList);
		if(groupIdList.size()==0){
			// With no group or role, the placeholder id "null" still gives cuField three values.
			groupIdList.add("null");
		}
		attr = new LDAPAttribute("cuField" );
		// Example: groups [5] and roles [9] give cuField 5_0, 5_1, 5_2, 9_0, 9_1, 9_2. A user at
		// level 1 then matches the memberurl of cn=5_1 and cn=5_2 but not cn=5_0.
		for(String groupId : groupIdList){
			attr.addValue(groupId+"_0");
			attr.addValue(groupId+"_1");
			attr.addValue(groupId+"_2");
		}
		attrSet.add(attr);
		
		//数据密级，为空时默认为2
		attr = new LDAPAttribute("cuSecretLevel" );
		if( miji != null&& !miji.equals("")){
			attr.addValue(miji);
		} else {
			// An empty level defaults to "2", which matches only the level-2 copy of each group or
			// role.
			attr.addValue("2");
		}
		attrSet.add(attr);
		
		//人员当前状态
		attr = new LDAPAttribute("cuWorkStatus" );
		attr.addValue("0" );
		attrSet.add(attr);
		
		//部门编码
		attr = new LDAPAttribute("departmentNumber" );
		attr.addValue("123456789" );
		attrSet.add(attr);
		
		//显示名
		attr = new LDAPAttribute("displayName" );
		attr.addValue(name );
		attrSet.add(attr);
		
		attr = new LDAPAttribute("employeeNumber" );
		attr.addValue( "123456789");
		attrSet.add(attr);
		
		attr = new LDAPAttribute("mail" );
		attr.addValue( email );
		attrSet.add(attr);
		
		//组织机构名称
		attr = new LDAPAttribute("o" );
		attr.addValue("null" );
		attrSet.add(attr);
		
		//部门名称
		attr = new LDAPAttribute("ou" );
		attr.addValue("null" );
		attrSet.add(attr);
		
		attr = new LDAPAttribute("sn" );
		attr.addValue(name);//姓
		attrSet.add(attr);
		
		attr = new LDAPAttribute("title" );
		try {
			// title holds the Base64 of the email's UTF-8 bytes. The catch cannot run in practice,
			// since Java always supports UTF-8.
			attr.addValue( Base64.encodeBytes(email.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			attr.addValue("null" );
		}
		attrSet.add(attr);
		
		//用户标识|用户登录名
		attr = new LDAPAttribute("uid" );
		attr.addValue( userId);
		attrSet.add(attr);
		
		//用户密码
		attr = new LDAPAttribute("userPassword" );
		if(password != null &&!password.equals("")){
			attr.addValue( password);
		} else {
			// When the row has no password, the MD5 of the configured default password is stored
			// instead.
			attr.addValue(new Md5().getMD5ofStr(Conf.getValue("defaultPassword"))); // 新用户的默认密码
		}
		attrSet.add(attr);
		
		//组装用户的dn,ldap树路径
		String dn = "uid="+userId+",dc=user,"+BASE_DN;
		return new LDAPEntry( dn, attrSet );
	}

	/**
	 * 描述：每个组信息存3份，每份对应一个密级
	 */
	public LDAPEntry getGroupLDAPEntry(String groupId, String groupName, String miji){
		LDAPAttributeSet attrSet = new LDAPAttributeSet();
		LDAPAttribute attr = null;
		attr = new LDAPAttribute("objectClass" );
		attr.addValue("groupOfURLs" );
		//定义条目的其他对象类
		attr.addValue("top" );	
		attr.addValue("ibm-nestedGroup" );
		attr.addValue("groupOfUniqueNames" );
		attr.addValue("groupOfNames" );
		attrSet.add(attr);
		
		attr = new LDAPAttribute("description" );
		attr.addValue(groupName);
		attrSet.add(attr);
		
		String memberurl=null;
		// Level n admits users whose cuSecretLevel is 0 to n and whose cuField has <groupId>_n.
		// For group 7 at level "1", the filter is
		// (&(cuField=7_1)(|(cuSecretLevel=0)(cuSecretLevel=1))).
		if(miji.equals("0")){
			memberurl = "ldap:///dc=user,"+BASE_DN+"??sub?" +
			"(&(cuField="+groupId+"_"+miji+")" +
			"(|" +
				"(cuSecretLevel=0)" +				
			"))";
		}else if(miji.equals("1")){
			memberurl = "ldap:///dc=user,"+BASE_DN+"??sub?" +
			"(&(cuField="+groupId+"_"+miji+")" +
			"(|" +
				"(cuSecretLevel=0)" +
				"(cuSecretLevel=1)" +
			"))";
		}else if(miji.equals("2")){
			memberurl = "ldap:///dc=user,"+BASE_DN+"??sub?" +
			"(&(cuField="+groupId+"_"+miji+")" +
			"(|" +
				"(cuSecretLevel=0)" +
				"(cuSecretLevel=1)" +
				"(cuSecretLevel=2)" +
			"))";
		}
		attr = new LDAPAttribute("memberurl" );
		attr.addValue(memberurl);
		attrSet.add(attr);
		
		// Long.parseLong throws on a non-numeric id, and addGroups catches it for that row.
		List<GroupInfo> gList = OrgServiceFacade.getInstance().getGroupService().getChildrenGroupInfo(null, Long.parseLong(groupId), false);
		if(gList.size()>0){
			attr = new LDAPAttribute("ibm-memberGroup" );
			for(GroupInfo gInfo : gList){
				// Child groups are linked at the same level. For example, parent 3 at level "1"
				// with child 4 gets cn=4_1,dc=group,BASE_DN.
				attr.addValue("cn="+gInfo.getId()+"_"+miji+",dc=group,"+BASE_DN);
			}
			attrSet.add(attr);
		}
		
		// groupOfUniqueNames and groupOfNames require uniqueMember and member values in the
		// standard schema, so each group gets one fixed member here.
		attr = new LDAPAttribute("uniquemember" );
		attr.addValue("uid=wpsadmin,cn=apps,dc=hq,dc=corp,DC=EXAMPLE");
		attrSet.add(attr);
		
		attr = new LDAPAttribute("member" );
		attr.addValue("uid=wpsadmin,cn=apps,dc=hq,dc=corp,DC=EXAMPLE");
		attrSet.add(attr);
		
		String dn = "cn="+groupId+"_"+miji+",dc=group,"+BASE_DN;
		return new LDAPEntry( dn, attrSet );
	}

	/**
	 * 描述：每个角色信息存3份，每份对应一个密级
	 */
	public LDAPEntry getRoleLDAPEntry(String roleId, String roleName, String miji){
		LDAPAttributeSet attrSet = new LDAPAttributeSet();
		LDAPAttribute attr = null;
		attr = new LDAPAttribute("objectClass" );
		attr.addValue("groupOfURLs" );
		//定义条目的其他对象类
		attr.addValue("top" );	
		attrSet.add(attr);
		
		attr = new LDAPAttribute("description" );
		attr.addValue(roleName);
		attrSet.add(attr);
		
		String memberurl=null;
		if(miji.equals("0")){
			memberurl = "ldap:///dc=user,"+BASE_DN+"??sub?" +
			"(&(cuField="+roleId+"_"+miji+")" +
			"(|" +
				"(cuSecretLevel=0)" +				
			"))";
		}else if(miji.equals("1")){
			memberurl = "ldap:///dc=user,"+BASE_DN+"??sub?" +
			"(&(cuField="+roleId+"_"+miji+")" +
			"(|" +
				"(cuSecretLevel=0)" +
				"(cuSecretLevel=1)" +
			"))";
		}else if(miji.equals("2")){
			memberurl = "ldap:///dc=user,"+BASE_DN+"??sub?" +
			"(&(cuField="+roleId+"_"+miji+")" +
			"(|" +
				"(cuSecretLevel=0)" +
				"(cuSecretLevel=1)" +
				"(cuSecretLevel=2)" +
			"))";
		}
		attr = new LDAPAttribute("memberurl" );
		attr.addValue(memberurl);
		attrSet.add(attr);
		
		String dn = "cn="+roleId+"_"+miji+",dc=role,"+BASE_DN;
		return new LDAPEntry( dn, attrSet );
	}
	
	/**
	 * 描述：生成principleName,  sec节点
	 */
	public LDAPEntry getPrincipalLDAPEntry(String principalName, String userId){

		LDAPAttributeSet attrSet = new LDAPAttributeSet();
		LDAPAttribute attr = null;
		
		//定义登录类型
		attr = new LDAPAttribute("secLoginType" );
		attr.addValue("Default:LDAP" );
		attrSet.add(attr);
		
		//登录名
		attr = new LDAPAttribute("secDomainId" );
		attr.addValue("Default%"+principalName );
		attrSet.add(attr);
		
		attr = new LDAPAttribute("secpwdvalid" );
		attr.addValue("TRUE" );
		attrSet.add(attr);
		
		//登录账号名称
		attr = new LDAPAttribute("principalName" );
		attr.addValue(principalName );
		attrSet.add(attr);
		
		attr = new LDAPAttribute("secacctvalid" );
		attr.addValue("true");
		attrSet.add(attr);
		
		attr = new LDAPAttribute("objectclass" );
		attr.addValue("secUser" );
		//定义条目的其他对象类
		attr.addValue("eUser" );
		attr.addValue("cimManagedElement" );
		attr.addValue("top" );
		attrSet.add(attr);
		
		//对应user表中人员的dn
		attr = new LDAPAttribute("secDN" );
		String secDN = "uid="+userId+",dc=user,"+BASE_DN;
		attr.addValue(secDN );
		attrSet.add(attr);
		
		attr = new LDAPAttribute("secHasPolicy" );
		attr.addValue("false" );
		attrSet.add(attr);
		
		attr = new LDAPAttribute("secAuthority" );
		attr.addValue("Default" );
		attrSet.add(attr);
		
		attr = new LDAPAttribute("secpwdlastchanged" );
		attr.addValue("20101018090300.0Z" );
		attrSet.add(attr);
		
		attr = new LDAPAttribute("secUUID" );
		//在压入的时候动态生成：时间戳_登录名
		attr.addValue((new Date().getTime())+"_"+principalName);
		attrSet.add(attr);
		
		String dn = "principalName="+principalName+", cn=Users, SECAUTHORITY=DEFAULT";
		return new LDAPEntry( dn, attrSet );
	}
	
	/**
	 * Replaces the dc value of one fixed entry; main does not call this method.
	 */
	public void modify(){
		LDAPConnection conn = null;
		try{
			conn = LdapUtilBase.getConnection();
			LDAPAttribute attr = new LDAPAttribute("dc",
			"1235" );
			LDAPModification mod = new LDAPModification( LDAPModification.REPLACE,
			attr );
			conn.modify("dc=111111,dc=corp,DC=EXAMPLE", mod);
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			LdapUtilBase.closeConnection(conn);
		}
	}
	
	//根据用户树的节点dn，在sec树下面查找对应dn
	public String findSecDnByCaltDn(String caltDn){
		LDAPConnection conn = null;
		try{
			conn = LdapUtilBase.getConnection();
			String[] attr = {"*"};
			//检索条件
			String filter = "(&(secDN="+escapeFilterValue(caltDn)+"))";
			//检索所在节点
			String baseDn = "cn=Users, SECAUTHORITY=DEFAULT";
			//检索结果列表
			LDAPSearchResults res = conn.search(baseDn,
					LDAPConnection.SCOPE_ONE,
					filter,
					attr,
					true);
			if (res.hasMoreElements()){
				LDAPEntry le = res.next();
				return le.getDN();
			} else {
				return null;
			}
		}catch (Exception ex){
			System.out.println(ex.getMessage());
		} finally {
			LdapUtilBase.closeConnection(conn);
		}
		return null;
	}
	
	//转义LDAP过滤器值中的特殊字符
	private static String escapeFilterValue(String value){
		if(value == null){
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for(char c : value.toCharArray()){
			switch(c){
				case '\\': sb.append("\\5c"); break;
				case '*': sb.append("\\2a"); break;
				case '(': sb.append("\\28"); break;
				case ')': sb.append("\\29"); break;
				case '\0': sb.append("\\00"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Adds a single prepared entry on its own pooled connection. Failures such as an existing DN
	 * or a missing parent are printed, not thrown.
	 */
	public void addEntry(LDAPEntry entry){
		LDAPConnection conn = null;
		try{
			conn = LdapUtilBase.getConnection();
			//插入记录
			conn.add(entry);
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			LdapUtilBase.closeConnection(conn);
		}
	}
	
}
