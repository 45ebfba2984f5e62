package com.solravel.security.model;

/**
 * 安全策略
 */
public class ConfigInfo {

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
