package com.solravel.security.model;

/**
 * 流程中的组织角色 (wftype 见 GroupConstant.getWorkflowParas)
 */
public class Wforg {

	private Long id;

	private GroupInfo groupInfo;

	private UserInfo userInfo;

	private String wftype;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public GroupInfo getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public String getWftype() {
		return wftype;
	}

	public void setWftype(String wftype) {
		this.wftype = wftype;
	}

}
