/*
 * Data holder for a code entry: a validated name and value, string flags, an ordering number, and
 * links to its DomainInfo, CategoryInfo and parent code. The parent reference and the children set
 * form a tree only as far as callers keep both sides in step, because nothing here updates one
 * when the other changes. All sets start empty and non-null, and every accessor stores or returns
 * the caller's reference directly.
 */
package com.solravel.security.model;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.validator.constraints.NotEmpty;

public class CodeInfo {

	private Long id;

	@NotEmpty
	private String name;

	@NotEmpty
	private String value;

	/**
	 * enabled defaults to the string "0" and sequence to 0, so sequence is not null until a caller
	 * explicitly sets null.
	 */
	private String enabled = "0";

	private Integer sequence = 0;
	
	private String comm;
	
	private String miji;
	
	private String isShare;
	
	private DomainInfo domainInfo;

	/**
	 * setParent does not add this object to the parent's children set, so callers that want both
	 * sides consistent must update each one.
	 */
	private CodeInfo parent;

	private Set<CodeInfo> children = new HashSet<CodeInfo>(0);

	private Set<DomainCodeInfo> domainCodeInfos = new HashSet<DomainCodeInfo>(0);

	private Set<RoleCodeInfo> roleCodeInfos = new HashSet<RoleCodeInfo>(0);

	/**
	 * codeRelations and relationCodes both hold CodeRelationInfo objects in two separate sets;
	 * which side of a relation each set holds depends on the code that fills them.
	 */
	private Set<CodeRelationInfo> codeRelations = new HashSet<CodeRelationInfo>(0);
	
	private Set<CodeRelationInfo> relationCodes = new HashSet<CodeRelationInfo>(0);
	
	private CategoryInfo categoryInfo;
	
	private String standaloneOrgId;
	
	public Set<RoleCodeInfo> getRoleCodeInfos() {
		return roleCodeInfos;
	}

	public void setRoleCodeInfos(Set<RoleCodeInfo> roleCodeInfos) {
		this.roleCodeInfos = roleCodeInfos;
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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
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

	public Integer getSequence() {
		return sequence;
	}

	public void setSequence(Integer sequence) {
		this.sequence = sequence;
	}

	public CategoryInfo getCategoryInfo() {
		return categoryInfo;
	}

	public void setCategoryInfo(CategoryInfo categoryInfo) {
		this.categoryInfo = categoryInfo;
	}

	public CodeInfo getParent() {
		return parent;
	}

	public void setParent(CodeInfo parent) {
		this.parent = parent;
	}

	public Set<CodeInfo> getChildren() {
		return children;
	}

	public void setChildren(Set<CodeInfo> children) {
		this.children = children;
	}

	public Set<DomainCodeInfo> getDomainCodeInfos() {
		return domainCodeInfos;
	}

	public void setDomainCodeInfos(Set<DomainCodeInfo> domainCodeInfos) {
		this.domainCodeInfos = domainCodeInfos;
	}

	public void setDomainInfo(DomainInfo domainInfo) {
		this.domainInfo = domainInfo;
	}

	public DomainInfo getDomainInfo() {
		return domainInfo;
	}

	public void setMiji(String miji) {
		this.miji = miji;
	}

	public String getMiji() {
		return miji;
	}

	public void setCodeRelations(Set<CodeRelationInfo> codeRelations) {
		this.codeRelations = codeRelations;
	}

	public Set<CodeRelationInfo> getCodeRelations() {
		return codeRelations;
	}

	public void setRelationCodes(Set<CodeRelationInfo> relationCodes) {
		this.relationCodes = relationCodes;
	}

	public Set<CodeRelationInfo> getRelationCodes() {
		return relationCodes;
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
