package com.solravel.org.services;

import static org.junit.Assert.assertEquals;

import com.solravel.org.intraface.OrgServiceFacade;

import java.util.Map;

import org.junit.Test;

public class HRServiceTest {

	private final HRService service = OrgServiceFacade.getInstance().getHRService();

	private static Object column(Map rows, int row, String column) {
		return ((Map) rows.get("ROW" + row)).get(column);
	}

	@Test
	public void queryUserPagesOverTheEmployees() {
		Map page = service.queryUser(null, null, null, null, 1, 1);
		assertEquals(1, page.size());
		assertEquals("李四", column(page, 0, "c_name"));
		page = service.queryUser(null, "张", null, null, 0, 10);
		assertEquals(2, page.size());
		assertEquals(101L, ((Number) column(page, 0, "c_oid_emp")).longValue());
		assertEquals("张小明", column(page, 1, "c_name"));
		assertEquals(Long.valueOf(3L), service.queryUserTotalCount(null, null, null, ""));
		assertEquals(Long.valueOf(2L), service.queryUserTotalCount(null, "张", null, null));
	}

	@Test
	public void queryUserByIdNameOrIdCard() {
		assertEquals("张小明", column(service.queryUser(103, null, null, null, 0, 5), 0, "c_name"));
		assertEquals("李四", column(service.queryUser(null, null, "19810202", null, 0, 5), 0, "c_name"));
		assertEquals(0, service.queryUser(102, "张", null, null, 0, 5).size());
		// a quote in the name is escaped, not a broken statement
		assertEquals(Long.valueOf(0L), service.queryUserTotalCount(null, "O'Neil", null, null));
		assertEquals(Long.valueOf(1L), service.queryUserTotalCount(101, null, "0011", "x@y"));
	}
}
