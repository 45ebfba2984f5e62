package com.solravel.org.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.security.model.AdminDomainInfo;
import com.solravel.security.model.UserInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AdminServiceTest {

	private final AdminService service = OrgServiceFacade.getInstance().getAdminService();
	private final UserInfoService userService = OrgServiceFacade.getInstance().getUserService();

	private UserInfo user(String loginName) {
		UserInfo u = new UserInfo();
		u.setLoginName(loginName);
		u.setName(loginName);
		return u;
	}

	@Test
	public void saveQueryAndDeleteAdmin() {
		UserInfo admin = user("sysadmin");
		assertEquals("", service.saveAdmin(admin, 1L, 1L, "0"));
		assertEquals("sysadmin@@1", admin.getLoginName());
		UserInfo saved = userService.queryUserByLoginName("sysadmin@@1");
		assertEquals("sysadmin@@1", saved.getEmail());
		assertEquals("C4CA4238A0B923820DCC509A6F75849B", saved.getPassword());
		assertFalse(service.saveAdmin(user("sysadmin"), 1L, 2L, "0").equals(""));

		List<AdminDomainInfo> admins = service.queryAdmin(saved.getId(), 1L, null);
		assertEquals(1, admins.size());
		assertEquals("0", admins.get(0).getSysRole());
		assertEquals(Long.valueOf(1), admins.get(0).getGroupInfo().getId());
		assertTrue(service.queryAdmin(saved.getId(), 1L, "2").isEmpty());
		List<AdminDomainInfo> roles = service.getSysRole(Arrays.asList(saved, userService.loadUserInfo(1L)), 1L);
		assertEquals(admins.get(0).getId(), roles.get(0).getId());
		assertNull(roles.get(1));
		assertFalse(userService.getFreeUserInfo().stream().anyMatch(u -> u.getId().equals(saved.getId())));

		service.delAdmin(admins.get(0).getId());
		assertTrue(service.queryAdmin(saved.getId(), null, null).isEmpty());
		assertNull(userService.queryUserByLoginName("sysadmin@@1"));
	}

	@Test
	public void rootAdminsAreThoseOfTheTopmostGroup() {
		service.saveAdmin(user("secA"), 1L, 2L, "1");
		service.saveAdmin(user("secB"), 1L, 1L, "1");
		service.saveAdmin(user("secC"), 1L, 1L, "1");
		service.saveAdmin(user("audit"), 1L, 3L, "2");
		List<AdminDomainInfo> roots = service.getRootAdminDomainInfos(1L, "1");
		assertEquals(2, roots.size());
		for (AdminDomainInfo root : roots) {
			assertEquals(Long.valueOf(1), root.getGroupInfo().getId());
			assertTrue(service.isRootAdminDomainInfo(root));
		}
		AdminDomainInfo secA = service.queryAdmin(userService.queryUserByLoginName("secA@@1").getId(), 1L, "1").get(0);
		assertFalse(service.isRootAdminDomainInfo(secA));
		assertFalse(service.isRootAdminDomainInfo(null));
		assertEquals(1, service.getRootAdminDomainInfos(1L, "2").size());

		// an administrator without a group administers the whole domain
		service.saveAdmin(user("auditAll"), 1L, null, "2");
		roots = service.getRootAdminDomainInfos(1L, "2");
		assertEquals(1, roots.size());
		assertNull(roots.get(0).getGroupInfo());
		assertTrue(service.isRootAdminDomainInfo(roots.get(0)));
	}
}
