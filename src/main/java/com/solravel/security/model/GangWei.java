/*
 * Joins a UserInfo, a GangWeiInfo and a GroupInfo into one record with an id, a weight and a
 * standaloneOrgId. Every field starts null, and the accessors store and return references
 * unchanged.
 */
package com.solravel.security.model;

public class GangWei {
	
	private Long id;
	
	/**
	 * weight is a boxed Long, so unboxing an unset value into a long throws NullPointerException.
	 */
	private Long weight;
	
	private UserInfo userInfo;
	
	private GangWeiInfo gangWeiInfo;
	
	private GroupInfo groupInfo;
	
	private String standaloneOrgId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getWeight() {
		return weight;
	}

	public void setWeight(Long weight) {
		this.weight = weight;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public GangWeiInfo getGangWeiInfo() {
		return gangWeiInfo;
	}

	public void setGangWeiInfo(GangWeiInfo gangWeiInfo) {
		this.gangWeiInfo = gangWeiInfo;
	}

	public GroupInfo getGroupInfo() {
		return groupInfo;
	}

	public void setGroupInfo(GroupInfo groupInfo) {
		this.groupInfo = groupInfo;
	}

	public String getStandaloneOrgId() {
		return standaloneOrgId;
	}

	public void setStandaloneOrgId(String standaloneOrgId) {
		this.standaloneOrgId = standaloneOrgId;
	}
	
}
