package com.solravel.security.model;

/**
 * 文号
 */
public class Wenhao {

	private Long id;

	private DomainInfo domainInfo;

	private String name;

	private String code;

	private String year;

	private String fangxiang;

	private String fawentype;

	private String deptid;

	private Integer hao = 0;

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

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getFangxiang() {
		return fangxiang;
	}

	public void setFangxiang(String fangxiang) {
		this.fangxiang = fangxiang;
	}

	public String getFawentype() {
		return fawentype;
	}

	public void setFawentype(String fawentype) {
		this.fawentype = fawentype;
	}

	public String getDeptid() {
		return deptid;
	}

	public void setDeptid(String deptid) {
		this.deptid = deptid;
	}

	public Integer getHao() {
		return hao;
	}

	public void setHao(Integer hao) {
		this.hao = hao;
	}

}
