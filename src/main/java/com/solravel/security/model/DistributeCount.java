/*
 * Mutable record holding flowId, dictId, xid, a count, a name, a send date and several string
 * flags, exposed through getters and setters that store values unchanged. The setters do no
 * checking, so strings such as type or lianwang can hold any value, not only those listed in the
 * field comments.
 */
package com.solravel.security.model;

import java.util.Date;

public class DistributeCount {

	private Long id;

	private Long flowId;
	
	private Long dictId;

	/**
	 * countx is a primitive int, so it reads 0 when never set and cannot be null, unlike the Long
	 * id fields.
	 */
	private int countx;

	private String type;// 1 是部门 ,2 是岗位

	private Long xid;

	private String xname;

	/**
	 * setSenddate keeps the caller's Date object, so later changes to that Date show through
	 * getSenddate.
	 */
	private Date senddate;

	private String lianwang;// 是否联网。true联网,false不联网。

	private String temp;

	private String fangxiang;// 是发文还是收文。收文：true，发文false。

	/**
	 * weight is both a public field and a property, and writes through either path change the same
	 * value.
	 */
	public int weight;

	private String lwflag;

	private String ddAlias;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getFlowId() {
		return flowId;
	}

	public void setFlowId(Long flowId) {
		this.flowId = flowId;
	}

	public Long getDictId() {
		return dictId;
	}

	public void setDictId(Long dictId) {
		this.dictId = dictId;
	}

	public int getCountx() {
		return countx;
	}

	public void setCountx(int countx) {
		this.countx = countx;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getXid() {
		return xid;
	}

	public void setXid(Long xid) {
		this.xid = xid;
	}

	public String getXname() {
		return xname;
	}

	public void setXname(String xname) {
		this.xname = xname;
	}

	public Date getSenddate() {
		return senddate;
	}

	public void setSenddate(Date senddate) {
		this.senddate = senddate;
	}

	public String getLianwang() {
		return lianwang;
	}

	public void setLianwang(String lianwang) {
		this.lianwang = lianwang;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getFangxiang() {
		return fangxiang;
	}

	public void setFangxiang(String fangxiang) {
		this.fangxiang = fangxiang;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public String getLwflag() {
		return lwflag;
	}

	public void setLwflag(String lwflag) {
		this.lwflag = lwflag;
	}

	public String getDdAlias() {
		return ddAlias;
	}

	public void setDdAlias(String ddAlias) {
		this.ddAlias = ddAlias;
	}

}
