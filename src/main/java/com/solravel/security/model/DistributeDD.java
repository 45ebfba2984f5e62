package com.solravel.security.model;

/**
 * 分发
 */
public class DistributeDD {

	private Long id;

	private DomainInfo domainInfo;

	private String ddtype;

	private String fenfatype;

	private String lianwang;

	private Integer weight = 0;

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

	public String getDdtype() {
		return ddtype;
	}

	public void setDdtype(String ddtype) {
		this.ddtype = ddtype;
	}

	public String getFenfatype() {
		return fenfatype;
	}

	public void setFenfatype(String fenfatype) {
		this.fenfatype = fenfatype;
	}

	public String getLianwang() {
		return lianwang;
	}

	public void setLianwang(String lianwang) {
		this.lianwang = lianwang;
	}

	public Integer getWeight() {
		return weight;
	}

	public void setWeight(Integer weight) {
		this.weight = weight;
	}

}
