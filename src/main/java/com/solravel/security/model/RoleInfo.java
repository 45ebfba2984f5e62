/*
 * Holds one role's data as a mutable bean: scalar attributes kept as strings, a link to a
 * DomainInfo, and four sets of related RoleNavigationInfo, RoleFunctionInfo, RoleCodeInfo and
 * UserRoleInfo objects. Each getter returns the stored reference and each setter replaces it
 * without copying, so a caller that changes a returned set changes this object's set. No call
 * order is required, and the @NotEmpty rules are checked only when a Bean Validation validator is
 * run on the object.
 */
package com.solravel.security.model;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.validator.constraints.NotEmpty;

public class RoleInfo {

	private Long id;
	/**
	 * name and code must be non-null and non-empty when validated; no constructor sets them, so a
	 * newly created RoleInfo fails validation until both are set.
	 */
	@NotEmpty
	private String name;
	@NotEmpty
	private String code;
	/**
	 * Flags are strings rather than booleans: a new role starts with enabled "0", isDefault "1"
	 * and ldap "0", while isShare stays null.
	 */
	private String enabled = "0";
	private String comm;
	private String isDefault = "1";
	private String ldap = "0";
	private String isShare;
	private String standaloneOrgId;
	private DomainInfo domainInfo;
	/**
	 * Sets start empty so their getters return non-null on a new object; passing null to a setter
	 * removes that guarantee.
	 */
	private Set<RoleNavigationInfo> roleNavigationInfos = new HashSet<RoleNavigationInfo>(
			0);
	private Set<RoleFunctionInfo> roleFunctionInfos = new HashSet<RoleFunctionInfo>(
			0);

	public Set<UserRoleInfo> getUserRoleInfos() {
		return userRoleInfos;
	}

	public void setUserRoleInfos(Set<UserRoleInfo> userRoleInfos) {
		this.userRoleInfos = userRoleInfos;
	}

	public Set<RoleCodeInfo> getRoleCodeInfos() {
		return roleCodeInfos;
	}

	public void setRoleCodeInfos(Set<RoleCodeInfo> roleCodeInfos) {
		this.roleCodeInfos = roleCodeInfos;
	}

	/**
	 * These fields are declared below the accessors that use them, which Java allows for instance
	 * fields.
	 */
	private Set<RoleCodeInfo> roleCodeInfos = new HashSet<RoleCodeInfo>(0);
	private Set<UserRoleInfo> userRoleInfos = new HashSet<UserRoleInfo>(0);

	public Set<RoleFunctionInfo> getRoleFunctionInfos() {
		return roleFunctionInfos;
	}

	public void setRoleFunctionInfos(Set<RoleFunctionInfo> roleFunctionInfos) {
		this.roleFunctionInfos = roleFunctionInfos;
	}

	public Set<RoleNavigationInfo> getRoleNavigationInfos() {
		return roleNavigationInfos;
	}

	public void setRoleNavigationInfos(
			Set<RoleNavigationInfo> roleNavigationInfos) {
		this.roleNavigationInfos = roleNavigationInfos;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public DomainInfo getDomainInfo() {
		return domainInfo;
	}

	public void setDomainInfo(DomainInfo domainInfo) {
		this.domainInfo = domainInfo;
	}

	public String getLdap() {
		return ldap;
	}

	public void setLdap(String ldap) {
		this.ldap = ldap;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public String getStandaloneOrgId() {
		return standaloneOrgId;
	}

	public void setStandaloneOrgId(String standaloneOrgId) {
		this.standaloneOrgId = standaloneOrgId;
	}

	public String getIsShare() {
		return isShare;
	}

	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}

}
