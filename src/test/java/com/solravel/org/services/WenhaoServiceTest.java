package com.solravel.org.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.AuditUnit;
import com.solravel.org.web.action.common.LoginAction;
import com.solravel.security.model.Wenhao;

import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class WenhaoServiceTest {

	private final WenhaoService service = OrgServiceFacade.getInstance().getWenhaoService();

	private Wenhao save(String name, String deptid) {
		Wenhao wenhao = new Wenhao();
		wenhao.setName(name);
		wenhao.setCode("HT");
		wenhao.setYear("2024");
		wenhao.setFangxiang("fawen");
		wenhao.setFawentype("1");
		wenhao.setDeptid(deptid);
		service.saveWenhao(wenhao);
		return wenhao;
	}

	@Test
	public void saveQueryAddHaoDelete() {
		MockHttpSession session = new MockHttpSession();
		session.setAttribute(LoginAction.currentDomain, OrgServiceFacade.getInstance().getDomainService().loadDomainInfo(1L));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		AuditUnit.setRequest(request);
		Wenhao inDomain;
		try {
			inDomain = save("集团发文", "2");
		} finally {
			AuditUnit.setRequest(null);
		}
		Wenhao noDomain = save("处室发文", "2");
		assertNull(service.loadWenhao(noDomain.getId()).getDomainInfo());
		service.addHao(noDomain.getId());
		service.addHao(inDomain.getId());
		service.addHao(inDomain.getId());

		List<Wenhao> list = service.queryWenhao(null, "HT", "2024", "fawen", "1", "2");
		assertEquals(2, list.size());
		assertEquals("集团发文", list.get(0).getName());
		assertEquals(Integer.valueOf(2), list.get(0).getHao());
		assertEquals(1, service.queryWenhao(1L, null, "2024", null, null, null).size());
		assertEquals(0, service.queryWenhao(null, "HT", "2023", null, null, null).size());
		assertEquals(0, service.queryWenhao(null, null, null, null, null, "3").size());

		service.delWenhao(inDomain.getId());
		assertEquals(0, service.queryWenhao(1L, null, null, null, null, null).size());
	}
}
