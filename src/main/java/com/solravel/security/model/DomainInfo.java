/*
 * Data holder for a domain: an id, a validated name, a code, a description, a group of
 * sending-related strings, and two sets linking to group and user association objects. The
 * accessors simply store and return references. Both sets start empty and non-null, so callers can
 * add to them without a null check.
 */
package com.solravel.security.model;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

public class DomainInfo {
	private Long id;
	
	@NotEmpty
	@Length(min = 5, max = 20)
	private String name;

	private String code;

	private String description;
	
	/**
	 * sentCount is kept as a String, so any numeric use requires the caller to parse it.
	 */
	private String sentCount;
	
	private String sentHost;
	
	private String sentAddr;
	
	private String sendUser;
	
	private String sentPass;
	
	private String targetAddr;
	
	private Set<GroupDomainInfo> groupDomainInfos = new HashSet<GroupDomainInfo>(0);
	
	private Set<UserDomainInfo> userDomainInfos = new HashSet<UserDomainInfo>(0);
	
	public Set<UserDomainInfo> getUserDomainInfos() {
		return userDomainInfos;
	}

	public void setUserDomainInfos(Set<UserDomainInfo> userDomainInfos) {
		this.userDomainInfos = userDomainInfos;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Set<GroupDomainInfo> getGroupDomainInfos() {
		return groupDomainInfos;
	}

	public void setGroupDomainInfos(Set<GroupDomainInfo> groupDomainInfos) {
		this.groupDomainInfos = groupDomainInfos;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getSentCount() {
		return sentCount;
	}

	public void setSentCount(String sentCount) {
		this.sentCount = sentCount;
	}

	public String getSentHost() {
		return sentHost;
	}

	public void setSentHost(String sentHost) {
		this.sentHost = sentHost;
	}

	public String getSentAddr() {
		return sentAddr;
	}

	public void setSentAddr(String sentAddr) {
		this.sentAddr = sentAddr;
	}

	public String getSendUser() {
		return sendUser;
	}

	public void setSendUser(String sendUser) {
		this.sendUser = sendUser;
	}

	public String getSentPass() {
		return sentPass;
	}

	public void setSentPass(String sentPass) {
		this.sentPass = sentPass;
	}

	public String getTargetAddr() {
		return targetAddr;
	}

	public void setTargetAddr(String targetAddr) {
		this.targetAddr = targetAddr;
	}

	
	
}
