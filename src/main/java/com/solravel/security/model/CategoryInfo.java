/*
 * Plain data holder for a category: a validated name and code, optional strings, a link to one
 * DomainInfo, and two sets of related CodeInfo and DomainCategoryInfo objects. The getters and
 * setters store and return the same references without copying or checking, so callers share the
 * collection instances with this object.
 */
package com.solravel.security.model;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.validator.constraints.NotEmpty;

public class CategoryInfo {
	
	private Long id;

	@NotEmpty
	private String name;

	@NotEmpty
	private String code;
	
	private String comm;
	
	/**
	 * isTree starts as the string "1", so a new instance reports that value until setIsTree
	 * changes it.
	 */
	private String isTree = "1";
	
	private String standaloneOrgId;
	
	private String isShare;
	
	private DomainInfo domainInfo;
	
	private Set<CodeInfo> codeInfos = new HashSet<CodeInfo>(0);
	
	private Set<DomainCategoryInfo> domainCategoryInfos = new HashSet<DomainCategoryInfo>(0);

	public Set<CodeInfo> getCodeInfos() {
		return codeInfos;
	}

	public void setCodeInfos(Set<CodeInfo> codeInfos) {
		this.codeInfos = codeInfos;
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

	public String getIsTree() {
		return isTree;
	}

	public void setIsTree(String isTree) {
		this.isTree = isTree;
	}

	public DomainInfo getDomainInfo() {
		return domainInfo;
	}

	public void setDomainInfo(DomainInfo domainInfo) {
		this.domainInfo = domainInfo;
	}

	public Set<DomainCategoryInfo> getDomainCategoryInfos() {
		return domainCategoryInfos;
	}

	public void setDomainCategoryInfos(
			Set<DomainCategoryInfo> domainCategoryInfos) {
		this.domainCategoryInfos = domainCategoryInfos;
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
