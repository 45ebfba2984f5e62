package com.solravel.org.util;

import java.io.ObjectInputFilter;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

/**
 * 在数据源的独立连接上执行 SQL; 结果为 "ROW0".."ROWn-1" 到 (小写列名 -> 值) 的 Map
 */
public class DBConnection {

	/** 结果 Map 中可能有的类, 从文件读回时只接受这些 (ObjectInputStream.setObjectInputFilter) */
	public static final ObjectInputFilter RESULT_FILTER = ObjectInputFilter.Config
			.createFilter("java.util.HashMap;java.util.Map$Entry;java.lang.*;java.math.*;java.util.Date;java.sql.Timestamp;java.sql.Date;java.sql.Time;!*");

	public static Map getResultList(DataSource ds, String sql, Object... params) {
		Map<String, Map<String, Object>> rows = new HashMap<String, Map<String, Object>>();
		try (Connection conn = ds.getConnection();
				PreparedStatement stmt = prepare(conn, sql, params);
				ResultSet rs = stmt.executeQuery()) {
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

	/** params: the values of the statement's ? placeholders, in order */
	public static int execSql(DataSource ds, String sql, Object... params) {
		try (Connection conn = ds.getConnection(); PreparedStatement stmt = prepare(conn, sql, params)) {
			return stmt.executeUpdate();
		} catch (SQLException e) {
			throw new IllegalStateException(sql, e);
		}
	}

	private static PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException {
		PreparedStatement stmt = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			stmt.setObject(i + 1, params[i]);
		}
		return stmt;
	}
}
