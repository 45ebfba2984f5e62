package com.solravel.org.util;

/**
 * 标准 Base64 编码
 */
public class Base64 {

	public static String encodeBytes(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
