package com.solravel.security.model;

/**
 * 字典之间的关联
 */
public class CodeRelationInfo {

	private Long id;

	private CodeInfo codeInfo;

	private CodeInfo relationInfo;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public CodeInfo getCodeInfo() {
		return codeInfo;
	}

	public void setCodeInfo(CodeInfo codeInfo) {
		this.codeInfo = codeInfo;
	}

	public CodeInfo getRelationInfo() {
		return relationInfo;
	}

	public void setRelationInfo(CodeInfo relationInfo) {
		this.relationInfo = relationInfo;
	}

}
