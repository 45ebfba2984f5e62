package com.solravel.security.model;

/**
 * 域管理员 (sysRole: 0 系统, 1 安全, 2 审计)
 */
public class AdminDomainInfo {

	private Long id;

	private UserInfo userInfo;

	private DomainInfo domainInfo;

	private GroupInfo groupInfo;

	private String sysRole;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public DomainInfo getDomainInfo() {
		return domainInfo;
	}

	public void setDomainInfo(DomainInfo domainInfo) {
		this.domainInfo = domainInfo;
	}

	public GroupInfo getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public String getSysRole() {
		return sysRole;
	}

	public void setSysRole(String sysRole) {
		this.sysRole = sysRole;
	}

}
