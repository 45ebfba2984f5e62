/*
 * Finds employees in T_PORTAL_EMPLOYEE_TEMP by optional id, name and ID-card filters, returning
 * one page of rows or the total match count. Both public methods wrap the same filtered, ordered
 * query from queryUserString and run it against the data source held by OrgServiceFacade.
 */
package com.solravel.org.services;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.DBConnection;

import java.util.Map;

public class HRServiceImp implements HRService{

	@SuppressWarnings("unchecked")
	public Map queryUser(Integer id, String name, String idCard, String email,
			int firstResult, int maxResults) {
		String sql="";
		sql += "select * from";
		sql += " (";
		// Aliasing rownum as con keeps the inner numbering, so the outer query can filter on a
		// lower bound that rownum itself cannot satisfy.
		sql += " select t.* , rownum as con from";
		sql += " (";
		sql += queryUserString(id,name,idCard,email);
		sql += " ) t";
		// With zero-based firstResult 20 and maxResults 10, this keeps rows 1 to 30 and the outer
		// filter keeps con 21 to 30.
		sql += " where rownum <= " + (firstResult + maxResults);
		sql += " )";
		sql += "  where con >= " + (firstResult + 1);        		
		return DBConnection.getResultList(
				OrgServiceFacade.getInstance().getDataSource(), sql);
	}

	public Long queryUserTotalCount(Integer id, String name, String idCard,
			String email) {
		
		Map dataMap =  DBConnection.getROW0(
				OrgServiceFacade.getInstance().getDataSource(),
				"select count(*) as cou from (" + queryUserString(id,name,idCard,email) + ")"
		);
		return Long.parseLong(dataMap.get("cou") + "");		
	}
	private String queryUserString(Integer id, String name, String idCard,
			String email) {
		// The "1=1" lets each optional filter start with " and".
		String queryString = "select d.* from T_PORTAL_EMPLOYEE_TEMP d where 1=1 ";
		if (id != null) {
			queryString += " and d.C_OID_EMP = " + id;
		}
		if (name != null && !name.trim().equals("")) {
			queryString += " and d.C_NAME like '%" + escapeSql(name) + "%'";
		}
		if (idCard != null && !idCard.trim().equals("")) {
			queryString += " and d.C_IDCARD like '%" + escapeSql(idCard) + "%'";
		}
		// email 不参与查询条件
		if (email != null && !email.trim().equals("")) {
		}
		queryString += " order by d.C_OID_EMP";
		return queryString;
	}

	// 转义SQL字符串中的单引号
	private String escapeSql(String value) {
		// Doubling single quotes keeps the value inside the quoted LIKE literal.
		return value.replace("'", "''");
	}
}
