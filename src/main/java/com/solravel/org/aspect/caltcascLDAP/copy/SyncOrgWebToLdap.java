package com.solravel.org.aspect.caltcascLDAP.copy;

import com.solravel.org.util.Base64;
import com.solravel.org.util.Conf;
import com.solravel.org.util.Md5;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.util.ConnectionPool;

/**
 * caltcascLDAP.copy.PortalLdapAspect使用的LDAP同步工具（条目以cn=名称_id命名，未接入运行配置）
 */
public class SyncOrgWebToLdap {
	public static String BASE_DN = "";
	public static String PORTAL_DOMAIN_ID = "";
	static {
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
			LdapUtilBase.CONNECTION_POOL = new ConnectionPool(
					LdapUtilBase.MIN_CONN_SIZE, LdapUtilBase.MAX_CONN_SIZE,
					LdapUtilBase.HOST, LdapUtilBase.PORT);
		} catch (LDAPException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在dc=type树下按id查找条目（cn为 名称_id）
	 * 
	 * @param id
	 *            用户、组、角色的id；dGroup为 id_密级
	 * @param type
	 *            user、group、role或dGroup
	 * @return 条目的dn，找不到时返回null
	 */
	public String findDnById(String id, String type) {
		return findFirstDn("dc=" + type + "," + BASE_DN, "(cn=*_" + escapeFilterValue(id) + ")");
	}

	// 在baseDn下一层按过滤器查找第一个条目的dn，找不到时返回null
	private String findFirstDn(String baseDn, String filter) {
		LDAPConnection conn = null;
		try {
			conn = LdapUtilBase.getConnection();
			String attr[] = { "*" }; // Attributes names to retrive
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

	// 根据用户树的节点dn，在sec树下面查找对应dn
	public String findSecDnByCaltDn(String caltDn) {
		return findFirstDn("cn=Users, SECAUTHORITY=DEFAULT", "(&(secDN=" + escapeFilterValue(caltDn) + "))");
	}

	public void addEntry(LDAPEntry entry) {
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

	/**
	 * 用户条目，dn由调用方给出
	 */
	public LDAPEntry getUserLDAPEntry(String userId, String name,
			String email, String password, String miji, String isCAOnly,
			String dn) {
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
		// cn：姓名+用户编号
		attr = new LDAPAttribute("cn");
		attr.addValue(name + "_" + userId);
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
		if (isCAOnly != null) {
			if (isCAOnly.equalsIgnoreCase("true")) {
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
		// cuSecretLevel，为空时默认为2
		attr = new LDAPAttribute("cuSecretLevel");
		if (miji == null || miji.equals("")) {
			attr.addValue("2");
		} else {
			attr.addValue(miji);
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
		attr.addValue(name);
		attrSet.add(attr);
		// employeeNumber
		attr = new LDAPAttribute("employeeNumber");
		attr.addValue("123456789");
		attrSet.add(attr);
		// mail
		attr = new LDAPAttribute("mail");
		attr.addValue(email);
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
		attr.addValue(name);
		attrSet.add(attr);
		// title
		attr = new LDAPAttribute("title");
		try {
			attr.addValue(Base64.encodeBytes(email.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			attr.addValue("null");
		}
		attrSet.add(attr);
		// uid：用户标识
		attr = new LDAPAttribute("uid");
		attr.addValue(userId);
		attrSet.add(attr);
		// userPassword
		attr = new LDAPAttribute("userPassword");
		if (password == null || password.equals("")) {
			attr.addValue(new Md5().getMD5ofStr(Conf.getValue("defaultPassword"))); // 新用户的默认密码
		} else {
			attr.addValue(password);
		}
		attrSet.add(attr);

		return new LDAPEntry(dn, attrSet);
	}

	/**
	 * sec树下的principal条目
	 */
	public LDAPEntry getPrincipalLDAPEntry(String principalName, String secDN) {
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

		return new LDAPEntry("principalName=" + principalName
				+ ", cn=Users, SECAUTHORITY=DEFAULT", attrSet);
	}

	/**
	 * 组或角色条目（静态组），成员为memberList，dn由调用方给出
	 * 
	 * @param id
	 *            组id或角色id
	 * @param name
	 *            名称
	 * @param parentId
	 *            上级组id，没有时为"null"
	 * @param memberList
	 *            成员dn
	 * @param dn
	 *            条目dn
	 */
	public LDAPEntry getGroupLDAPEntry(String id, String name, String parentId,
			List<String> memberList, String dn) {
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
		// o：上级组id
		attr = new LDAPAttribute("o");
		attr.addValue(parentId);
		attrSet.add(attr);
		// uniquemember
		attr = new LDAPAttribute("uniquemember");
		for (String userDn : memberList) {
			attr.addValue(userDn);
		}
		attrSet.add(attr);

		return new LDAPEntry(dn, attrSet);
	}

	/**
	 * 动态组条目，每个组或角色按密级存3份
	 * 
	 * @param cn
	 *            名称_id
	 * @param miji
	 *            密级 0、1、2
	 */
	public LDAPEntry getDgroupLDAPEntry(String cn, String miji) {
		LDAPAttributeSet attrSet = new LDAPAttributeSet();
		LDAPAttribute attr = null;
		// objectClass
		attr = new LDAPAttribute("objectClass");
		attr.addValue("groupOfURLs");
		attr.addValue("top");
		attrSet.add(attr);
		// description
		attr = new LDAPAttribute("description");
		attr.addValue(cn);
		attrSet.add(attr);
		// memberurl：cuField为 cn_密级 且密级不高于miji的用户
		String memberurl = null;
		if (miji.equals("0")) {
			memberurl = "ldap:///dc=user," + BASE_DN + "??sub?"
					+ "(&(cuField=" + escapeFilterValue(cn + "_" + miji) + ")"
					+ "(|"
					+ "(cuSecretLevel=0)"
					+ "))";
		} else if (miji.equals("1")) {
			memberurl = "ldap:///dc=user," + BASE_DN + "??sub?"
					+ "(&(cuField=" + escapeFilterValue(cn + "_" + miji) + ")"
					+ "(|"
					+ "(cuSecretLevel=0)"
					+ "(cuSecretLevel=1)"
					+ "))";
		} else if (miji.equals("2")) {
			memberurl = "ldap:///dc=user," + BASE_DN + "??sub?"
					+ "(&(cuField=" + escapeFilterValue(cn + "_" + miji) + ")"
					+ "(|"
					+ "(cuSecretLevel=0)"
					+ "(cuSecretLevel=1)"
					+ "(cuSecretLevel=2)"
					+ "))";
		}
		attr = new LDAPAttribute("memberurl");
		attr.addValue(memberurl);
		attrSet.add(attr);

		String dn = "cn=" + escapeDnValue(cn + "_" + miji) + ",dc=dGroup,"
				+ BASE_DN;
		return new LDAPEntry(dn, attrSet);
	}

	// 转义LDAP过滤器中的特殊字符
	private static String escapeFilterValue(String value) {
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

	// 转义DN属性值中的特殊字符
	private static String escapeDnValue(String value) {
		String v = String.valueOf(value);
		StringBuilder sb = new StringBuilder();
		int len = v.length();
		for (int i = 0; i < len; i++) {
			char c = v.charAt(i);
			if (",+\"\\<>;=".indexOf(c) >= 0 || (c == '#' && i == 0)
					|| (c == ' ' && (i == 0 || i == len - 1))) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

}
