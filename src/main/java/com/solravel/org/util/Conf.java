package com.solravel.org.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取 classpath 上的 conf.properties; 同名的系统属性优先, 不存在的键返回 ""
 */
public class Conf {

	private static final Properties props = new Properties();

	static {
		try (InputStream in = Conf.class.getClassLoader().getResourceAsStream("conf.properties")) {
			if (in != null) {
				props.load(new java.io.InputStreamReader(in, "UTF-8"));
			}
		} catch (IOException e) {
			throw new IllegalStateException("conf.properties", e);
		}
	}

	public static String getValue(String key) {
		return System.getProperty(key, props.getProperty(key, ""));
	}
}
