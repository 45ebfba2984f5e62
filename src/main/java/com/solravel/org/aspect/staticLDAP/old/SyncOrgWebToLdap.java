/*
 * Copies users, groups and roles from the organization service into an LDAP directory, using a
 * connection pool that the static block configures from Conf. main first creates the container
 * entries, then pushes each user with an email, then each group, then each role of the portal
 * domain. Every update deletes the old entries and adds new ones. A user gets an entry under
 * dc=user and a security principal whose secDN points back to it. A group or role becomes three
 * groupOfUniqueNames entries, one per level 0, 1 and 2. Most LDAP errors are printed and
 * swallowed, so a run keeps going.
 */
package com.solravel.org.aspect.staticLDAP.old;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.Base64;
import com.solravel.org.util.Conf;
import com.solravel.org.util.Md5;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.GroupUserInfo;
import com.solravel.security.model.RoleInfo;
import com.solravel.security.model.UserInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.ConnectionPool;

/**
 * 同步组织机构中的用户、组、角色数据到LDAP
 * 
 */
public class SyncOrgWebToLdap {
	/**
	 * Suffix under which every user, group and role DN here is built, for example "uid=5,dc=user,"
	 * + BASE_DN; the static block replaces the empty default.
	 */
	public static String BASE_DN = "";
	public static String PORTAL_DOMAIN_ID = "";
	static {
		// The LdapUtilBase fields must be set before the ConnectionPool is built, because the pool
		// is created from them. If the port or a pool size is not a decimal integer, parseInt
		// throws and loading this class fails.
		BASE_DN = Conf.getValue("calt.casc.ldap.basedn");
		PORTAL_DOMAIN_ID = Conf.getValue("calt.casc.ldap.portalDomainId");
		LdapUtilBase.USER_NAME = Conf.getValue("calt.casc.ldap.username");
		LdapUtilBase.PASSWORD = Conf.getValue("calt.casc.ldap.password");
		LdapUtilBase.HOST = Conf.getValue("calt.casc.ldap.host");
		LdapUtilBase.BASE_DN = BASE_DN;
		LdapUtilBase.PORT = Integer.parseInt(Conf
				.getValue("calt.casc.ldap.port"));
		LdapUtilBase.MIN_CONN_SIZE = Integer.parseInt(Conf
				.getValue("calt.casc.ldap.minsize"));
		LdapUtilBase.MAX_CONN_SIZE = Integer.parseInt(Conf
				.getValue("calt.casc.ldap.maxsize"));
		try {
			// If the pool cannot be created, the LDAPException is only printed and this block
			// assigns no pool. Later getConnection calls then depend on how LdapUtilBase handles
			// that.
			LdapUtilBase.CONNECTION_POOL = new ConnectionPool(
					LdapUtilBase.MIN_CONN_SIZE, LdapUtilBase.MAX_CONN_SIZE,
					LdapUtilBase.HOST, LdapUtilBase.PORT);
		} catch (LDAPException e) {
			e.printStackTrace();
		}
	}

	/**
	 * init runs first so the parent containers exist before children are added. addUsers already
	 * rebuilds each group and role a user belongs to, and addGroups and addRoles then rebuild them
	 * once more.
	 */
	public static void main(String[] args) throws LDAPException {
		SyncOrgWebToLdap syncLdap = new SyncOrgWebToLdap();
		syncLdap.init();
		syncLdap.addUsers();
		syncLdap.addGroups();
		syncLdap.addRoles();
	}

	private void init() {
		createRootSuffix();
	}

	private void delAllDataFromCalt() {

	}

	private void delAllDataFromSec() {

	}

	/**
	 * Each of the five adds has its own try, so an add that fails, for example because the entry
	 * already exists, does not stop the rest. The root at BASE_DN is added first because the other
	 * four are its children.
	 */
	private void createRootSuffix() {
		LDAPConnection conn = null;
		try {
			LDAPAttributeSet attrSet = null;
			LDAPEntry entry = null;
			LDAPAttribute attr = null;
			conn = LdapUtilBase.getConnection();
			try {
				// 建立根
				attrSet = new LDAPAttributeSet();
				// objectclass
				attr = new LDAPAttribute("objectClass");
				attr.addValue("domain");
				attr.addValue("top");
				attrSet.add(attr);

				entry = new LDAPEntry(BASE_DN, attrSet);
				conn.add(entry);
			} catch (Exception ex) {
				System.out.println(ex.getMessage() + "建立根失败");
			}
			try {
				// 建立hq
				attrSet = new LDAPAttributeSet();
				// objectclass
				attr = new LDAPAttribute("objectClass");
				attr.addValue("domain");
				attr.addValue("top");
				attrSet.add(attr);

				entry = new LDAPEntry("dc=hq," + BASE_DN, attrSet);
				conn.add(entry);
			} catch (Exception ex) {
				System.out.println(ex.getMessage() + "建立hq失败");
			}
			try {
				// 建立用户根
				attrSet = new LDAPAttributeSet();
				// objectclass
				attr = new LDAPAttribute("objectClass");
				attr.addValue("domain");
				attr.addValue("top");
				attrSet.add(attr);

				entry = new LDAPEntry("dc=user," + BASE_DN, attrSet);
				conn.add(entry);
			} catch (Exception ex) {
				System.out.println(ex.getMessage() + "建立用户根失败");
			}

			try {
				// 建立组根
				attrSet = new LDAPAttributeSet();
				// objectclass
				attr = new LDAPAttribute("objectClass");
				attr.addValue("domain");
				attr.addValue("top");
				attrSet.add(attr);

				entry = new LDAPEntry("dc=group," + BASE_DN, attrSet);
				conn.add(entry);
			} catch (Exception ex) {
				System.out.println(ex.getMessage() + "建立组根失败");
			}

			try {
				// 建立role根
				attrSet = new LDAPAttributeSet();
				// objectclass
				attr = new LDAPAttribute("objectClass");
				attr.addValue("domain");
				attr.addValue("top");
				attrSet.add(attr);

				entry = new LDAPEntry("dc=role," + BASE_DN, attrSet);
				conn.add(entry);
			} catch (Exception ex) {
				System.out.println(ex.getMessage() + "建立role根失败");
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			LdapUtilBase.closeConnection(conn);
		}

	}

	/**
	 * Any exception, such as for an absent entry or a null DN, is printed and swallowed. This lets
	 * the delete-then-add updates run for entries that do not exist yet.
	 */
	public void delByDn(String dn) {
		LDAPConnection conn = null;
		try {
			conn = LdapUtilBase.getConnection();
			conn.delete(dn);
			System.out.println("del= " + dn);
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		} finally {
			LdapUtilBase.closeConnection(conn);
		}
	}

	/**
	 * Searches one level only, asking for attribute names without values, and deletes each direct
	 * child through delByDn. delByDn takes a second pooled connection for every child while the
	 * search connection stays open.
	 */
	private void delChildren(String dn) {
		LDAPConnection conn = null;
		try {
			conn = LdapUtilBase.getConnection();
			String attr[] = { "*" }; // Attributes names to retrive
			String filter = "(objectclass=*)";
			LDAPSearchResults res = conn.search(dn, LDAPConnection.SCOPE_ONE,
					filter, attr, true);
			while (res.hasMoreElements()) {
				LDAPEntry le = res.next();
				delByDn(le.getDN());
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
		} finally {
			LdapUtilBase.closeConnection(conn);
		}

	}

	// 从ldap删除单个User
	public void deleteLDAPUser(String userId) {
		// The security entry is found by a search on its secDN value, which needs only the DN
		// string, so deleting the user entry first does not affect the lookup. If no match is
		// found, null goes to delByDn, which prints the error.
		String dn = "uid=" + userId + ",dc=user," + BASE_DN;
		delByDn(dn);
		delByDn(findSecDnByCaltDn(dn));

	}

	/**
	 * The user is loaded here and again inside getUserLDAPEntry. If the email is null, the old
	 * entries are already deleted when getUserLDAPEntry throws, so the exception reaches the
	 * caller with no entries left for that user.
	 */
	public void updateLDAPUser(String userId) {
		// 得到User
		UserInfo userInfo = OrgServiceFacade.getInstance().getUserService().loadUserInfo(Long.parseLong(userId));
		// 将User删除
		deleteLDAPUser(userId);

		// 增加User

		// CalT
		LDAPEntry caltEntry = getUserLDAPEntry(userInfo.getId() + "");
		// addEntry swallows failures, so this line prints the DN even when the add did not
		// succeed.
		addEntry(caltEntry);
		System.out.println("addUser: " + caltEntry.getDN());

		// Security
		LDAPEntry secEntry = getPrincipalLDAPEntry(userInfo.getEmail(), caltEntry.getDN());
		// The principal is keyed by email, and its secDN holds the DN of the user entry just
		// built, which findSecDnByCaltDn later searches on.
		addEntry(secEntry);
		System.out.println("addUserSEC: " + secEntry.getDN());
		// 根据User找组
		// 添加组
		Set<GroupUserInfo> groupUserInfo = userInfo.getGroupUserInfos();
		// Member lists are regenerated from the service rather than patched, so each group of the
		// user is rebuilt in full to include or drop this user.
		for (GroupUserInfo item : groupUserInfo) {
			updateLDAPGroup(item.getGroupInfo().getId() + "", "group");
		}
		// 根据User找角色
		// 添加角色
		List<RoleInfo> roleList = OrgServiceFacade.getInstance().getRoleService().getRolesOfUser(Long.parseLong(userId), Long.parseLong(PORTAL_DOMAIN_ID));
		// Only roles in PORTAL_DOMAIN_ID are rebuilt, matching the scope of addRoles.
		for (RoleInfo roleInfo : roleList) {
			updateLDAPGroup(roleInfo.getId() + "", "role");
		}
	}

	public void deleteLDAPGroup(String groupId, String type) {
		// 将Group删除
		// 3个级别的，都要删除
		delByDn("cn=" + groupId + "_0,dc=" + type + "," + BASE_DN);
		delByDn("cn=" + groupId + "_1,dc=" + type + "," + BASE_DN);
		delByDn("cn=" + groupId + "_2,dc=" + type + "," + BASE_DN);
	}

	public void updateLDAPGroup(String groupId, String type) {
		// 将Group删除
		deleteLDAPGroup(groupId, type);
		LDAPEntry entry0 = getGroupLDAPEntry(groupId, "0", type);
		LDAPEntry entry1 = getGroupLDAPEntry(groupId, "1", type);
		LDAPEntry entry2 = getGroupLDAPEntry(groupId, "2", type);

		addEntry(entry0);
		System.out.println("add " + type + ": " + entry0.getDN());

		addEntry(entry1);
		System.out.println("add " + type + ": " + entry1.getDN());

		addEntry(entry2);
		System.out.println("add " + type + ": " + entry2.getDN());
	}

	/**
	 * The try wraps the whole loop, so a RuntimeException for one user ends the run for all users
	 * after it. Users with a null email are skipped because getUserLDAPEntry throws for them; an
	 * empty email is not skipped.
	 */
	private void addUsers() {
		LDAPConnection conn = null;
		try {
			conn = LdapUtilBase.getConnection();

			List<UserInfo> uList = OrgServiceFacade.getInstance().getUserService()
					.queryUserInfo(null, null, null, null, null, null, null, null, null, null, null, null, null, -1, -1);
			for (UserInfo userInfo : uList) {
				// 邮箱为空跳过
				if (userInfo.getEmail() == null)
					continue;
				updateLDAPUser(userInfo.getId() + "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			LdapUtilBase.closeConnection(conn);
		}
	}

	/**
	 * Every listed group is rebuilt at all three levels. As in addUsers, one exception stops the
	 * loop.
	 */
	private void addGroups() {
		LDAPConnection conn = null;
		try {
			conn = LdapUtilBase.getConnection();
			List<GroupInfo> gList = OrgServiceFacade.getInstance().getGroupService()
					.queryGroupInfo(null, null, true, null, null, null, null, null, -1, -1);
			for (GroupInfo groupInfo : gList) {
				updateLDAPGroup(groupInfo.getId() + "", "group");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			LdapUtilBase.closeConnection(conn);
		}
	}

	/**
	 * If PORTAL_DOMAIN_ID is not numeric, parseLong throws inside the try and the exception is
	 * only printed, so no roles are synced.
	 */
	public void addRoles() {
		LDAPConnection conn = null;
		try {
			conn = LdapUtilBase.getConnection();
			List<RoleInfo> rList = OrgServiceFacade.getInstance().getRoleService()
					.getRoleInfo(null, null, null, Long.parseLong(PORTAL_DOMAIN_ID), null, -1, -1);
			for (RoleInfo roleInfo : rList) {
				updateLDAPGroup(roleInfo.getId() + "", "role");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			LdapUtilBase.closeConnection(conn);
		}
	}

	/**
	 * Levels are compared as strings. For single-digit values this matches the numbers: a user at
	 * "1" is added to the level-2 entry because "1".compareTo("2") is -1, but is not added to the
	 * level-0 entry. A user with no level counts as "2" and appears only in the level-2 entry. The
	 * fixed DN added first means the member list is never empty.
	 */
	private List<String> getUserDnOfRole(String roleId, String roleMiji) {
		List<String> dnList = new ArrayList<String>();
		dnList.add("uid=wpsadmin,cn=apps,dc=hq,dc=calt,DC=CASC");
		List<UserInfo> uList = OrgServiceFacade.getInstance().getRoleService().getUserInfosByRoleId(Long.parseLong(roleId), -1, -1);
		for (UserInfo userInfo : uList) {
			// 判断用户是否满足级别(未设密级的用户按2级, 同其条目的cuSecretLevel)
			String miji = userInfo.getMiji() == null || userInfo.getMiji().equals("") ? "2" : userInfo.getMiji();
			if (miji.compareTo(roleMiji) <= 0) {
				String dn = "uid=" + userInfo.getId() + ",dc=user," + BASE_DN;
				dnList.add(dn);
			}
		}
		return dnList;
	}

	/**
	 * Same rules as getUserDnOfRole, but members come from the user query, with the group id as
	 * the sixth argument.
	 */
	private List<String> getUserDnOfGroup(String groupId, String groupMiji) {
		List<String> dnList = new ArrayList<String>();
		dnList.add("uid=wpsadmin,cn=apps,dc=hq,dc=calt,DC=CASC");
		List<UserInfo> uList = OrgServiceFacade.getInstance().getUserService()
				.queryUserInfo(null, null, null, null, null, Long.parseLong(groupId), null, null, null, null, null, null, null, -1, -1);
		for (UserInfo userInfo : uList) {
			// 判断用户是否满足级别(未设密级的用户按2级, 同其条目的cuSecretLevel)
			String miji = userInfo.getMiji() == null || userInfo.getMiji().equals("") ? "2" : userInfo.getMiji();
			if (miji.compareTo(groupMiji) <= 0) {
				String dn = "uid=" + userInfo.getId() + ",dc=user," + BASE_DN;
				dnList.add(dn);
			}
		}
		return dnList;
	}

	/**
	 * The type chooses both the member source and the service that supplies the name. The name
	 * goes into description, while the DN uses the id and level. For example, "7", "1", "group"
	 * gives cn=7_1,dc=group,BASE_DN.
	 */
	private LDAPEntry getGroupLDAPEntry(String groupId, String miji, String type) {
		List<String> memberList = null;
		String name = null;
		if (type.equals("group")) {
			memberList = getUserDnOfGroup(groupId, miji);
			name = OrgServiceFacade.getInstance().getGroupService().loadGroupInfo(Long.parseLong(groupId)).getName();
		} else if (type.equals("role")) {
			memberList = getUserDnOfRole(groupId, miji);
			name = OrgServiceFacade.getInstance().getRoleService().loadRoleInfo(Long.parseLong(groupId)).getName();
		} else {
			throw new RuntimeException("参数错误!");
		}
		LDAPAttributeSet attrSet = new LDAPAttributeSet();
		LDAPAttribute attr = null;
		// objectClass
		attr = new LDAPAttribute("objectClass");
		attr.addValue("top");
		attr.addValue("groupOfUniqueNames");
		attrSet.add(attr);
		// description
		attr = new LDAPAttribute("description");
		attr.addValue(name);
		attrSet.add(attr);
		// o
		attr = new LDAPAttribute("o");
		attr.addValue("null");
		attrSet.add(attr);
		// uniquemember
		attr = new LDAPAttribute("uniquemember");
		for (String userDn : memberList) {
			attr.addValue(userDn);
		}
		attrSet.add(attr);
		// 构造dn
		String dn = "cn=" + groupId + "_" + miji + ",dc=" + type + "," + BASE_DN;

		return new LDAPEntry(dn, attrSet);
	}

	/**
	 * Throws before building anything when the email is null. Several attributes get fixed values
	 * rather than data from the user.
	 */
	private LDAPEntry getUserLDAPEntry(String userId) {
		UserInfo userInfo = OrgServiceFacade.getInstance().getUserService().loadUserInfo(Long.parseLong(userId));
		if (userInfo.getEmail() == null) {
			throw new RuntimeException("用户userId=" + userId + ",邮件地址为空");
		}
		LDAPAttributeSet attrSet = new LDAPAttributeSet();
		LDAPAttribute attr = null;

		// objectclass
		attr = new LDAPAttribute("objectClass");
		attr.addValue("CaltPerson");
		attr.addValue("person");
		attr.addValue("inetOrgPerson");
		attr.addValue("organizationalPerson");
		attr.addValue("top");
		attrSet.add(attr);
		// cn
		attr = new LDAPAttribute("cn");
		attr.addValue(userInfo.getName() + "_" + userId);
		attrSet.add(attr);
		// cuCompanyNumber
		attr = new LDAPAttribute("cuCompanyNumber");
		attr.addValue("123456789");
		attrSet.add(attr);
		// cuGender
		attr = new LDAPAttribute("cuGender");
		attr.addValue("false");
		attrSet.add(attr);
		// cuIdentityNumber
		attr = new LDAPAttribute("cuIdentityNumber");
		attr.addValue("123456789");
		attrSet.add(attr);
		// cuIsCAValid
		attr = new LDAPAttribute("cuIsCAValid");
		// The value is "true" only when isCAOnly equals "true" ignoring case; null or any other
		// text gives "false".
		if (userInfo.getIsCAOnly() != null) {
			if (userInfo.getIsCAOnly().equalsIgnoreCase("true")) {
				attr.addValue("true");
			} else {
				attr.addValue("false");
			}
		} else {
			attr.addValue("false");
		}
		attrSet.add(attr);
		// cuOrder
		attr = new LDAPAttribute("cuOrder");
		attr.addValue("0");
		attrSet.add(attr);
		// cuPosition
		attr = new LDAPAttribute("cuPosition");
		attr.addValue("null");
		attrSet.add(attr);
		// cuSecretLevel
		attr = new LDAPAttribute("cuSecretLevel");
		// The default "2" matches the level that getUserDnOfGroup and getUserDnOfRole assume for
		// users without a level, so membership and this attribute agree.
		if (userInfo.getMiji() == null || userInfo.getMiji().equals("")) {
			attr.addValue("2");
		} else {
			attr.addValue(userInfo.getMiji());
		}
		attrSet.add(attr);
		// cuWorkStatus
		attr = new LDAPAttribute("cuWorkStatus");
		attr.addValue("0");
		attrSet.add(attr);
		// departmentNumber
		attr = new LDAPAttribute("departmentNumber");
		attr.addValue("123456789");
		attrSet.add(attr);
		// displayName
		attr = new LDAPAttribute("displayName");
		attr.addValue(userInfo.getName());
		attrSet.add(attr);
		// employeeNumber
		attr = new LDAPAttribute("employeeNumber");
		attr.addValue("123456789");
		attrSet.add(attr);
		// mail
		attr = new LDAPAttribute("mail");
		attr.addValue(userInfo.getEmail());
		attrSet.add(attr);
		// o
		attr = new LDAPAttribute("o");
		attr.addValue("null");
		attrSet.add(attr);
		// ou
		attr = new LDAPAttribute("ou");
		attr.addValue("null");
		attrSet.add(attr);
		// sn
		attr = new LDAPAttribute("sn");
		attr.addValue(userInfo.getName());
		attrSet.add(attr);
		// title
		attr = new LDAPAttribute("title");
		try {
			// title stores the email as Base64 of its UTF-8 bytes. Java always supports UTF-8, so
			// the catch branch is not expected to run.
			attr.addValue(Base64.encodeBytes(userInfo.getEmail().getBytes(
					"utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			attr.addValue("null");
		}
		attrSet.add(attr);
		// userPassword
		attr = new LDAPAttribute("userPassword");
		// A null or empty password is replaced by the MD5 of the configured default password; any
		// other password is stored as given.
		if (userInfo.getPassword() == null || userInfo.getPassword().equals("")) {
			attr.addValue(new Md5().getMD5ofStr(Conf.getValue("defaultPassword"))); // 新用户的默认密码
		} else {
			attr.addValue(userInfo.getPassword());
		}
		attrSet.add(attr);
		// This DN must stay the same form as the one in deleteLDAPUser and in the group member
		// lists, or deletes and memberships would point at other entries.
		String dn = "uid=" + userId + ",dc=user," + BASE_DN;
		return new LDAPEntry(dn, attrSet);
	}

	/**
	 * principalName is the user's email, and secDN links this entry to the user entry. secUUID
	 * joins the current epoch milliseconds with the name, so each re-add gets a new value.
	 */
	private LDAPEntry getPrincipalLDAPEntry(String principalName, String secDN) {
		LDAPAttributeSet attrSet = new LDAPAttributeSet();
		LDAPAttribute attr = null;
		// secLoginType
		attr = new LDAPAttribute("secLoginType");
		attr.addValue("Default:LDAP");
		attrSet.add(attr);
		// secDomainId
		attr = new LDAPAttribute("secDomainId");
		attr.addValue("Default%" + principalName);
		attrSet.add(attr);
		// secpwdvalid
		attr = new LDAPAttribute("secpwdvalid");
		attr.addValue("TRUE");
		attrSet.add(attr);
		// principalName
		attr = new LDAPAttribute("principalName");
		attr.addValue(principalName);
		attrSet.add(attr);
		// secacctvalid
		attr = new LDAPAttribute("secacctvalid");
		attr.addValue("true");
		attrSet.add(attr);
		// objectclass
		attr = new LDAPAttribute("objectclass");
		attr.addValue("secUser");
		attr.addValue("eUser");
		attr.addValue("cimManagedElement");
		attr.addValue("top");
		attrSet.add(attr);
		// secDN
		attr = new LDAPAttribute("secDN");
		attr.addValue(secDN);
		attrSet.add(attr);
		// secHasPolicy
		attr = new LDAPAttribute("secHasPolicy");
		attr.addValue("false");
		attrSet.add(attr);
		// secAuthority
		attr = new LDAPAttribute("secAuthority");
		attr.addValue("Default");
		attrSet.add(attr);
		// secpwdlastchanged
		attr = new LDAPAttribute("secpwdlastchanged");
		attr.addValue("20101018090300.0Z");
		attrSet.add(attr);
		// secUUID
		attr = new LDAPAttribute("secUUID");
		attr.addValue(new Date().getTime() + "_" + principalName);
		attrSet.add(attr);

		// The parent DN is a fixed literal, not built from BASE_DN, and must match the search base
		// in findSecDnByCaltDn.
		return new LDAPEntry("principalName=" + principalName
				+ ", cn=Users, SECAUTHORITY=DEFAULT", attrSet);
	}

	private void modify() {
		LDAPConnection conn = null;
		try {
			conn = LdapUtilBase.getConnection();

			// Replaces all values of dc with one new value on an entry whose DN is written in
			// full. main does not call this method.
			LDAPAttribute attr = new LDAPAttribute("dc");
			attr.addValue("1235");
			LDAPModification mod = new LDAPModification(
					LDAPModification.REPLACE, attr);

			conn.modify("dc=111111,dc=calt,DC=CASC", mod);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			LdapUtilBase.closeConnection(conn);
		}

	}

	/**
	 * Returns the DN of the first entry one level under the Users container whose secDN equals
	 * caltDn. It returns null when there is no match and also when any exception occurs.
	 */
	private String findSecDnByCaltDn(String caltDn) {
		LDAPConnection conn = null;
		try {
			conn = LdapUtilBase.getConnection();
			String attr[] = { "*" }; // Attributes names to retrive
			// The DN is escaped before being placed in the filter, so characters such as * or ( in
			// it cannot change the search.
			String filter = "(&(secDN=" + escapeFilterValue(caltDn) + "))";
			String baseDn = "cn=Users, SECAUTHORITY=DEFAULT";
			LDAPSearchResults res = conn.search(baseDn,
					LDAPConnection.SCOPE_ONE, filter, attr, true);
			if (res.hasMoreElements()) {
				LDAPEntry le = res.next();
				return le.getDN();
			} else {
				return null;
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			return null;
		} finally {
			LdapUtilBase.closeConnection(conn);
		}
	}

	// 转义LDAP过滤器中的特殊字符
	private static String escapeFilterValue(String value) {
		// Each special character becomes a backslash and two hex digits, and other characters are
		// copied unchanged. For example, a(b)* becomes a\28b\29\2a. A null value throws
		// NullPointerException at toCharArray.
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Each call takes its own pooled connection and returns it in finally. Add failures are
	 * printed, not thrown, so callers cannot tell whether the entry was created.
	 */
	private void addEntry(LDAPEntry entry) {
		LDAPConnection conn = null;
		try {
			conn = LdapUtilBase.getConnection();
			conn.add(entry);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			LdapUtilBase.closeConnection(conn);
		}
	}

}
