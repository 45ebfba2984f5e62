/*
 * Data holder for a function entry with a validated name and code, a URL, a comment, an enabled
 * flag, its DomainInfo and a set of RoleFunctionInfo links. The set starts empty and non-null, and
 * the accessors return the same instance they store.
 */
package com.solravel.security.model;

import java.util.HashSet;
import java.util.Set;

import org.hibernate.validator.constraints.NotEmpty;

public class FunctionInfo {

	private Long id;

	@NotEmpty
	private String name;

	@NotEmpty
	private String code;

	/**
	 * enabled is a String defaulting to "0", and nothing here restricts it to any particular set
	 * of values.
	 */
	private String enabled = "0";
	
	private String comm;
	
	private String url;
	
	private DomainInfo domainInfo;
	
	private Set<RoleFunctionInfo> roleFunctionInfos = new HashSet<RoleFunctionInfo>(0);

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

	public void setRoleFunctionInfos(Set<RoleFunctionInfo> roleFunctionInfos) {
		this.roleFunctionInfos = roleFunctionInfos;
	}

	public Set<RoleFunctionInfo> getRoleFunctionInfos() {
		return roleFunctionInfos;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
	
	
}
