/*
 * Data holder for a navigation entry: a validated name and code, a URL, a target type and its
 * content, an enabled flag, a weight, its DomainInfo and its RoleNavigationInfo links. It forms a
 * tree through parent plus two child holders, an unordered children set and an ordered childList.
 * Nothing here keeps these in step with each other or with parent.
 */
package com.solravel.security.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.validator.constraints.NotEmpty;

public class NavigationInfo {
	
	private Long id;

	@NotEmpty
	private String name;
	
	@NotEmpty
	private String code;
	
	/**
	 * enabled starts as "0" and weight as 0, so a new entry has both values before any setter
	 * runs.
	 */
	private String enabled = "0";
	
	private String url;
	
	private String targetType;
	
	private String targetTypeContent;
	
	private Integer weight = 0;

	private DomainInfo domainInfo;
	
	private Set<RoleNavigationInfo> roleNavigationInfos = new HashSet<RoleNavigationInfo>(0);
	
	private NavigationInfo parent;
	
	/**
	 * children is a HashSet, so its iteration order is not defined, whereas childList is an
	 * ArrayList and keeps insertion order.
	 */
	private Set<NavigationInfo> children = new HashSet<NavigationInfo>(0);
	
	private List<NavigationInfo> childList = new ArrayList<NavigationInfo>();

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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public void setRoleNavigationInfos(Set<RoleNavigationInfo> roleNavigationInfos) {
		this.roleNavigationInfos = roleNavigationInfos;
	}

	public Set<RoleNavigationInfo> getRoleNavigationInfos() {
		return roleNavigationInfos;
	}

	/**
	 * setParent changes only this reference; the parent's children and childList are left as they
	 * were.
	 */
	public void setParent(NavigationInfo parent) {
		this.parent = parent;
	}

	public NavigationInfo getParent() {
		return parent;
	}

	public void setChildren(Set<NavigationInfo> children) {
		this.children = children;
	}

	public Set<NavigationInfo> getChildren() {
		return children;
	}

	public void setTargetType(String targetType) {
		this.targetType = targetType;
	}

	public String getTargetType() {
		return targetType;
	}

	public void setChildList(List<NavigationInfo> childList) {
		this.childList = childList;
	}

	public List<NavigationInfo> getChildList() {
		return childList;
	}

	public void setTargetTypeContent(String targetTypeContent) {
		this.targetTypeContent = targetTypeContent;
	}

	public String getTargetTypeContent() {
		return targetTypeContent;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public Integer getWeight() {
		return weight;
	}
	
}
