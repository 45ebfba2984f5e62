/*
 * Links one DomainInfo to one CodeInfo by reference, with an id and two optional mask strings that
 * are stored and returned as given.
 */
package com.solravel.security.model;

/**
 * 字典关系实体
 */

public class DomainCodeInfo {
	
	private Long id;
	
	private DomainInfo domainInfo;
	
	private CodeInfo codeInfo;
	
	/**
	 * Both mask fields start null, and no code here applies them to the linked code's name or
	 * value.
	 */
	private String nameMask;
	
	private String valueMask;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public DomainInfo getDomainInfo() {
		return domainInfo;
	}

	public void setDomainInfo(DomainInfo domainInfo) {
		this.domainInfo = domainInfo;
	}

	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}

	public void setNameMask(String nameMask) {
		this.nameMask = nameMask;
	}

	public String getNameMask() {
		return nameMask;
	}

	public void setValueMask(String valueMask) {
		this.valueMask = valueMask;
	}

	public String getValueMask() {
		return valueMask;
	}
	
}
