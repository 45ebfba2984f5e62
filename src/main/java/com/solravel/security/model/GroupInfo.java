/*
 * Data holder for a group: a validated name and group code, an ordering weight, flags, contact
 * fields, and links to its parent and association sets. Most accessors store and return fields
 * directly, but getChildren reads no field: each call asks the group service obtained from
 * OrgServiceFacade for the children of this group's id. children_new is a separate list filled
 * only through its setter, so it can differ from what getChildren returns. getDeptmiji is an alias
 * that returns the same value as getMiji.
 */
package com.solravel.security.model;

import com.solravel.org.intraface.OrgServiceFacade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.validator.constraints.NotEmpty;

public class GroupInfo {

	private Long id;

	@NotEmpty
	private String name;

	/**
	 * weight starts at 0 and enabled at "1", so a new group has these values before any setter
	 * runs.
	 */
	private Integer weight = 0;

	private String enabled = "1";
	
	private Long jibie;
	
	private String levelCode;
	
	private String miji;
	
	private String description;
	
	@NotEmpty
	private String groupCode;
	
	private GroupInfo parent;

	/**
	 * children_new is an ArrayList, so unlike the sets it keeps insertion order and allows
	 * duplicates.
	 */
	private List<GroupInfo> children_new = new ArrayList<GroupInfo>(0);
	
	private Set<GroupDomainInfo> groupDomainInfos = new HashSet<GroupDomainInfo>(0);

	private Set<GroupUserInfo> groupUserInfos = new HashSet<GroupUserInfo>(0);
	
	private String path;
	/**
	 * isTrue is a boxed Boolean that starts null, so using it directly as a condition throws on
	 * unboxing until a value is set.
	 */
	private Boolean isTrue;
	private String dianbaoFlag;//点报属性标记

	private Long rootid;
	
	// 层级
	private int heshu = 0;
	
	private String bianhao;
	
	private String deptLeader;
	
	private String deptTel;
	
	private String deptEmail;
	
	/**
	 * ldap and legalEntity both default to the string "0", and their setters accept any string.
	 */
	private String ldap = "0";
	
	private String legalEntity = "0";
	
	private String deptAlias;
	
	public Set<GroupUserInfo> getGroupUserInfos() {
		return groupUserInfos;
	}

	public void setGroupUserInfos(Set<GroupUserInfo> groupUserInfos) {
		this.groupUserInfos = groupUserInfos;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public Long getJibie() {
		return jibie;
	}

	public void setJibie(Long jibie) {
		this.jibie = jibie;
	}

	public String getLevelCode() {
		return levelCode;
	}

	public void setLevelCode(String levelCode) {
		this.levelCode = levelCode;
	}

	public String getMiji() {
		return miji;
	}

	public void setMiji(String miji) {
		this.miji = miji;
	}

	public GroupInfo getParent() {
		return parent;
	}

	public void setParent(GroupInfo parent) {
		this.parent = parent;
	}

	public String getDescription() {
		return description;
	}

	public Set<GroupDomainInfo> getGroupDomainInfos() {
		return groupDomainInfos;
	}

	public void setGroupDomainInfos(Set<GroupDomainInfo> groupDomainInfos) {
		this.groupDomainInfos = groupDomainInfos;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
	public Boolean getIsTrue() {
		return isTrue;
	}

	public void setIsTrue(Boolean isTrue) {
		this.isTrue = isTrue;
	}

	public String getDianbaoFlag() {
		return dianbaoFlag;
	}

	public void setDianbaoFlag(String dianbaoFlag) {
		this.dianbaoFlag = dianbaoFlag;
	}

	/**
	 * 分配量父类的ID
	 */
	public Long getRootid() {
		return rootid;
	}

	public void setRootid(Long rootid) {
		this.rootid = rootid;
	}

	public int getHeshu() {
		return heshu;
	}

	public void setHeshu(int heshu) {
		this.heshu = heshu;
	}

	public String getBianhao() {
		return bianhao;
	}

	public void setBianhao(String bianhao) {
		this.bianhao = bianhao;
	}

	/**
	 * Returns exactly getMiji(), so any change to getMiji changes this result too.
	 */
	public String getDeptmiji() {
		return getMiji();
	}

	public String getLdap() {
		return ldap;
	}

	public void setLdap(String ldap) {
		this.ldap = ldap;
	}

	public List<GroupInfo> getChildren_new() {
		return children_new;
	}

	public void setChildren_new(List<GroupInfo> children_new) {
		this.children_new = children_new;
	}

	/**
	 * Each call goes to the service with this group's id and a null second argument, so the result
	 * is not cached and can change between calls. When id is null, the service's handling of a
	 * null id decides the result.
	 */
	public List<GroupInfo> getChildren() {
		return OrgServiceFacade.getInstance().getGroupService().getChildrenGroups(id, null);
	}

	public String getDeptLeader() {
		return deptLeader;
	}

	public void setDeptLeader(String deptLeader) {
		this.deptLeader = deptLeader;
	}

	public String getDeptTel() {
		return deptTel;
	}

	public void setDeptTel(String deptTel) {
		this.deptTel = deptTel;
	}

	public String getDeptEmail() {
		return deptEmail;
	}

	public void setDeptEmail(String deptEmail) {
		this.deptEmail = deptEmail;
	}

	public String getLegalEntity() {
		return legalEntity;
	}

	public void setLegalEntity(String legalEntity) {
		this.legalEntity = legalEntity;
	}

	public String getDeptAlias() {
		return deptAlias;
	}

	public void setDeptAlias(String deptAlias) {
		this.deptAlias = deptAlias;
	}
}
