package com.solravel.security.model;

import java.util.HashSet;
import java.util.Set;

/**
 * 岗位
 */
public class GangWeiInfo {

	private Long id;

	private String name;

	private String standaloneOrgId;

	private String isShare;

	private DomainInfo domainInfo;

	private Set<GangWei> gangWeis = new HashSet<GangWei>(0);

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

	public DomainInfo getDomainInfo() {
		return domainInfo;
	}

	public void setDomainInfo(DomainInfo domainInfo) {
		this.domainInfo = domainInfo;
	}

	public Set<GangWei> getGangWeis() {
		return gangWeis;
	}

	public void setGangWeis(Set<GangWei> gangWeis) {
		this.gangWeis = gangWeis;
	}

}
