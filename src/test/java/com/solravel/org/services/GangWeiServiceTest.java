package com.solravel.org.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.AuditUnit;
import com.solravel.org.web.action.common.LoginAction;
import com.solravel.security.model.AdminDomainInfo;
import com.solravel.security.model.GangWei;
import com.solravel.security.model.GangWeiInfo;
import com.solravel.security.model.GroupInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class GangWeiServiceTest {

	private final GangWeiService service = OrgServiceFacade.getInstance().getGangWeiService();

	private Long newPost(String name, String standaloneOrgId, String isShare) {
		GangWeiInfo info = new GangWeiInfo();
		info.setName(name);
		info.setStandaloneOrgId(standaloneOrgId);
		info.setIsShare(isShare);
		info.setDomainInfo(OrgServiceFacade.getInstance().getDomainService().loadDomainInfo(1L));
		service.saveOrUpdateGangWeiInfo(info);
		return info.getId();
	}

	private Set<Long> ids(String standaloneOrgId) {
		Set<Long> ids = new HashSet<Long>();
		for (GangWeiInfo info : service.queryGangWeiInfo(1L, null, standaloneOrgId)) {
			ids.add(info.getId());
		}
		return ids;
	}

	@Test
	public void postsPerDomain() {
		Long own = newPost("秘书", "3", "0");
		Long shared = newPost("司机", "4", "1");
		Long other = newPost("文书", "4", "0");
		assertEquals("质检员", service.queryGangWeiInfo(1L, "质检员").get(0).getName());
		assertTrue(ids(null).contains(other));
		assertEquals(0, service.queryGangWeiInfo(2L, null).size());
		// an organisation sees its own posts, the shared ones and those of no organisation
		Set<Long> seen = ids("3");
		assertTrue(seen.contains(1L) && seen.contains(own) && seen.contains(shared));
		assertFalse(seen.contains(other));
		assertEquals(other, service.queryGangWeiInfo(1L, "文书", "4").get(0).getId());
	}

	@Test
	public void postItemsForUserAndGroup() {
		Long post = newPost("收发员", null, null);
		service.addGangWeiItem(2L, post, 2L, 5L, "2");
		service.addGangWeiItem(2L, post, 2L, 9L, "2");
		service.addGangWeiItem("1,3", "3,4", post);
		List<GangWei> items = service.queryGangWeiItem(null, post, null, 1L);
		assertEquals(3, items.size());
		assertEquals(Long.valueOf(5L), items.get(0).getWeight());
		assertEquals(Long.valueOf(2L), items.get(0).getUserInfo().getId());
		assertEquals(1, service.queryGangWeiItem(3L, post, 4L, null).size());
		assertEquals(0, service.queryGangWeiItem(null, post, null, 2L).size());
		// an item of organisation 2 is hidden from organisation 3
		assertEquals(2, service.queryGangWeiItem(null, post, null, null, "3").size());

		Long itemId = service.queryGangWeiItem(3L, post, null, null).get(0).getId();
		service.updateGangWeiItemWeight(itemId, 7L);
		assertEquals(itemId, service.queryGangWeiItem(null, post, null, null).get(0).getId());
		service.delGangWeiItem(itemId);
		assertEquals(0, service.queryGangWeiItem(3L, post, null, null).size());
	}

	@Test
	public void itemTakesTheOrganisationOfTheSessionAndGoesWithItsPost() {
		Long post = newPost("保密员", null, null);
		AdminDomainInfo admin = new AdminDomainInfo();
		admin.setGroupInfo(new GroupInfo());
		admin.getGroupInfo().setId(4L);
		MockHttpSession session = new MockHttpSession();
		session.setAttribute(LoginAction.session_currentAdminDomainInfo_key, admin);
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		AuditUnit.setRequest(request);
		try {
			service.addGangWeiItem(3L, post, 4L, 1L);
		} finally {
			AuditUnit.setRequest(null);
		}
		service.addGangWeiItem(1L, post, 3L, 0L);
		List<GangWei> items = service.queryGangWeiItem(null, post, null, null);
		assertEquals("4", items.get(0).getStandaloneOrgId());
		assertNull(items.get(1).getStandaloneOrgId());

		service.delGangWeiInfo(post);
		assertEquals(0, service.queryGangWeiInfo(1L, "保密员").size());
		assertEquals(0, service.queryGangWeiItem(null, post, null, null).size());
	}
}
