package com.solravel.org.util;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

/**
 * 在数据源的独立连接上执行 SQL; 结果为 "ROW0".."ROWn-1" 到 (小写列名 -> 值) 的 Map
 */
public class DBConnection {

	public static Map getResultList(DataSource ds, String sql) {
		Map<String, Map<String, Object>> rows = new HashMap<String, Map<String, Object>>();
		try (Connection conn = ds.getConnection();
				Statement stmt = conn.createStatement();
				ResultSet rs = stmt.executeQuery(sql)) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				HashMap<String, Object> row = new HashMap<String, Object>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					Object value = rs.getObject(i);
					if (value instanceof Clob) {
						value = rs.getString(i);
					}
					row.put(md.getColumnLabel(i).toLowerCase(), value);
				}
				rows.put("ROW" + rows.size(), row);
			}
		} catch (SQLException e) {
			throw new IllegalStateException(sql, e);
		}
		return rows;
	}

	public static Map getROW0(DataSource ds, String sql) {
		return (Map) getResultList(ds, sql).get("ROW0");
	}

	public static int execSql(DataSource ds, String sql) {
		try (Connection conn = ds.getConnection(); Statement stmt = conn.createStatement()) {
			return stmt.executeUpdate(sql);
		} catch (SQLException e) {
			throw new IllegalStateException(sql, e);
		}
	}
}
