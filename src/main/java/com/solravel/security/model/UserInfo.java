/*
 * Holds one user's account data as a mutable bean: string attributes with preset defaults, a boxed
 * weight and errorNum, several Date values, and links to GroupUserInfo, UserDomainInfo and
 * UserProfileInfo objects. Getters hand back the stored reference and setters overwrite it with no
 * checks or copies, so any value, including null, can be stored. The @NotEmpty and @Email
 * constraints have effect only when a Bean Validation validator runs on the object.
 */
package com.solravel.security.model;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.NotEmpty;

public class UserInfo {

	private Long id;
	@NotEmpty
	private String loginName;
	@Email
	@NotEmpty
	private String email;
	@NotEmpty
	private String name;
	private String gender;
	/**
	 * A new user starts with miji "2"; zhiwu, mobile and phone start null.
	 */
	private String miji = "2";
	private String zhiwu;
	private String mobile;
	private String phone;
	/**
	 * weight and errorNum start at 0, so they are non-null on a new object, but a setter can store
	 * null and unboxing that value to int would throw NullPointerException.
	 */
	private Integer weight = 0;
	private String password;
	private Integer errorNum = 0;
	/**
	 * Date fields start null; Date is mutable and the getter returns the same instance, so calling
	 * a setter method on the returned Date alters this object's value too.
	 */
	private Date lastLoginTime;
	private Date lastUpdatePasswordTime;
	/**
	 * needUpdatePassword starts as the string "1", not a boolean, so callers compare it as text.
	 */
	private String needUpdatePassword = "1";
	/**
	 * Both sets start empty, so getters return non-null until a setter replaces them.
	 */
	private Set<GroupUserInfo> groupUserInfos = new HashSet<GroupUserInfo>(0);
	private Set<UserDomainInfo> userDomainInfos = new HashSet<UserDomainInfo>(0);
	/**
	 * Left null until set; callers reading profile data must handle a missing profile.
	 */
	private UserProfileInfo userProfileInfo;
	private Date lastUpdate;

	public UserProfileInfo getUserProfileInfo() {
		return userProfileInfo;
	}

	public void setUserProfileInfo(UserProfileInfo userProfileInfo) {
		this.userProfileInfo = userProfileInfo;
	}

	public Set<UserDomainInfo> getUserDomainInfos() {
		return userDomainInfos;
	}

	public void setUserDomainInfos(Set<UserDomainInfo> userDomainInfos) {
		this.userDomainInfos = userDomainInfos;
	}

	/**
	 * These fields are declared after the accessors above, which Java permits; their defaults
	 * apply on construction regardless of where they appear.
	 */
	private String ldap = "0";
	private String isCAOnly = "0";
	private String hrId;
	/**
	 * A new user starts with enabled "1", while a new RoleInfo starts with enabled "0", so the two
	 * classes differ in their initial flag.
	 */
	private String enabled = "1";
	private String path;
	private String leader = "0";
	/**
	 * skincss starts as "blue"; strIp, deptid, dn, photoPath and describe start null.
	 */
	private String skincss = "blue";
	private String strIp;
	private String deptid;
	private String dn;
	private String photoPath;
	private String describe;

	public String getNeedUpdatePassword() {
		return needUpdatePassword;
	}

	public void setNeedUpdatePassword(String needUpdatePassword) {
		this.needUpdatePassword = needUpdatePassword;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public Set<GroupUserInfo> getGroupUserInfos() {
		return groupUserInfos;
	}

	public void setGroupUserInfos(Set<GroupUserInfo> groupUserInfos) {
		this.groupUserInfos = groupUserInfos;
	}

	public String getMiji() {
		return miji;
	}

	public void setMiji(String miji) {
		this.miji = miji;
	}

	public String getZhiwu() {
		return zhiwu;
	}

	public void setZhiwu(String zhiwu) {
		this.zhiwu = zhiwu;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * The value is stored exactly as passed; this class applies no transformation to it.
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	public Integer getErrorNum() {
		return errorNum;
	}

	/**
	 * Accepts any Integer, including negatives and null; this class applies no bounds.
	 */
	public void setErrorNum(Integer errorNum) {
		this.errorNum = errorNum;
	}

	public Date getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(Date lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public Date getLastUpdatePasswordTime() {
		return lastUpdatePasswordTime;
	}

	public void setLastUpdatePasswordTime(Date lastUpdatePasswordTime) {
		this.lastUpdatePasswordTime = lastUpdatePasswordTime;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getLeader() {
		return leader;
	}

	public void setLeader(String leader) {
		this.leader = leader;
	}

	public String getSkincss() {
		return skincss;
	}

	public void setSkincss(String skincss) {
		this.skincss = skincss;
	}

	public String getStrIp() {
		return strIp;
	}

	public void setStrIp(String strIp) {
		this.strIp = strIp;
	}

	public String getDeptid() {
		return deptid;
	}

	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	public String getDn() {
		return dn;
	}

	public void setDn(String dn) {
		this.dn = dn;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public void setLastUpdate(Date lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getLdap() {
		return ldap;
	}

	public void setLdap(String ldap) {
		this.ldap = ldap;
	}

	public String getIsCAOnly() {
		return isCAOnly;
	}

	public void setIsCAOnly(String isCAOnly) {
		this.isCAOnly = isCAOnly;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getHrId() {
		return hrId;
	}

	public void setHrId(String hrId) {
		this.hrId = hrId;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

}
