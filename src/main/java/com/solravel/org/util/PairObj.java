package com.solravel.org.util;

/**
 * 键值对: 下拉选项的值与显示名
 */
public class PairObj {

	private String key;

	private String label;

	public PairObj(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}
}
