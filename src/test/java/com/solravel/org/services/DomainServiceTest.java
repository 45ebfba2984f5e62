package com.solravel.org.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.security.model.DomainInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DomainServiceTest {

	private final DomainInfoService service = OrgServiceFacade.getInstance().getDomainService();

	private DomainInfo save(String name, String code) {
		DomainInfo d = new DomainInfo();
		d.setName(name);
		d.setCode(code);
		service.saveOrUpdateDomainInfo(d);
		return d;
	}

	private static List<Long> ids(List<DomainInfo> list) {
		List<Long> ids = new ArrayList<Long>();
		for (DomainInfo d : list) {
			ids.add(d.getId());
		}
		return ids;
	}

	@Test
	public void domainLifecycle() {
		DomainInfo a = save("分页域甲", "pageA");
		DomainInfo b = save("分页域乙", "pageB");
		assertEquals(Long.valueOf(2), service.queryDomainInfoTotalCount("分页域", null));
		assertEquals(Long.valueOf(1), service.queryDomainInfoTotalCount("分页域", "pageB"));
		assertEquals(2, service.queryDomainInfo("分页域", null, -1, -1).size());
		List<DomainInfo> page = service.queryDomainInfo("分页域", null, 1, 1);
		assertEquals(1, page.size());
		assertEquals(a.getId(), service.queryByCode("pageA").getId());
		assertEquals(b.getId(), service.queryByName("分页域乙").getId());

		// 办公厅 (4, 00000001) only: its users and groups belong to the domain, not those of 质量部
		service.addGroupTodomain("4", a.getId() + "");
		assertEquals("4", service.getGroupIdsOfdomain(a.getId()));
		assertEquals("00000001", service.getGrouplevelCodesOfdomain(a.getId()));
		assertTrue(ids(service.getDomainInfosOfUser(3L)).contains(a.getId()));
		assertFalse(ids(service.getDomainInfosOfUser(1L)).contains(a.getId()));
		assertTrue(ids(service.getDomainInfosOfGroup(4L)).containsAll(List.of(1L, a.getId())));
		assertTrue(service.groupInDomain(4L, a.getId()));
		assertFalse(service.groupInDomain(2L, a.getId()));
		assertFalse(service.groupInDomain(1L, a.getId()));

		// a second assignment replaces the first
		service.addGroupTodomain("2,3", a.getId() + "");
		assertEquals("00000000,000000000000", service.getGrouplevelCodesOfdomain(a.getId()));
		assertTrue(service.groupInDomain(3L, a.getId()));
		assertFalse(service.groupInDomain(4L, a.getId()));
		// an empty list removes every group
		service.addGroupTodomain("", a.getId() + "");
		assertEquals("", service.getGroupIdsOfdomain(a.getId()));

		service.delDomainInfo(service.queryByCode("pageA"));
		service.delDomainInfo(b);
		assertNull(service.queryByCode("pageA"));
		assertEquals(Long.valueOf(0), service.queryDomainInfoTotalCount("分页域", null));
		assertEquals("", service.getGroupIdsOfdomain(a.getId()));
		assertEquals(1, service.getDomainInfosOfUser(1L).size());
	}
}
