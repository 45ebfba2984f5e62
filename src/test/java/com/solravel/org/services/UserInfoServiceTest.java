package com.solravel.org.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.UserInfo;
import com.solravel.security.model.UserProfileInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class UserInfoServiceTest {

	private final UserInfoService service = OrgServiceFacade.getInstance().getUserService();

	private static List<String> names(List<UserInfo> list) {
		List<String> names = new ArrayList<String>();
		for (UserInfo u : list) {
			names.add(u.getLoginName());
		}
		return names;
	}

	private List<String> query(Long groupId, Boolean childOrg, Long domainId, Boolean isLocked, Boolean isAvailable, Long roleId,
			Boolean mustExistRole) {
		return names(service.queryUserInfo(null, null, null, null, null, groupId, childOrg, domainId, null, isLocked, isAvailable,
				roleId, mustExistRole, -1, -1));
	}

	@Test
	public void saveFindAndDelete() {
		UserInfo u = new UserInfo();
		u.setLoginName("zhaoliu");
		u.setEmail("zhaoliu@portal");
		u.setName("赵六");
		u.setDn("uid=zhaoliu");
		u.setStrIp("10.0.0.6");
		UserProfileInfo profile = new UserProfileInfo();
		profile.setOfficeTel("010-68000006");
		u.setUserProfileInfo(profile);
		service.saveOrUpdateUserInfo(u);

		UserInfo saved = service.queryUserByLoginName("zhaoliu");
		assertEquals("C4CA4238A0B923820DCC509A6F75849B", saved.getPassword());
		assertEquals("010-68000006", saved.getUserProfileInfo().getOfficeTel());
		assertEquals(u.getId(), service.queryUserByDn("uid=zhaoliu").getId());
		assertEquals(u.getId(), service.queryUserByIp("10.0.0.6").getId());
		assertNull(service.queryUserByIp(""));
		assertTrue(names(service.getFreeUserInfo()).contains("zhaoliu"));
		OrgServiceFacade.getInstance().getGroupService().addUserToGroup(u.getId() + "", "4");
		assertFalse(names(service.getFreeUserInfo()).contains("zhaoliu"));
		assertEquals(Long.valueOf(1), service.queryUserInfoTotalCount_tongxunlu(null, "68000006", null, null, null));

		service.delUserInfo(service.loadUserInfo(u.getId()));
		assertNull(service.queryUserByLoginName("zhaoliu"));
		assertEquals(Long.valueOf(0), service.queryUserInfoTotalCount_tongxunlu(null, "68000006", null, null, null));
		assertEquals(List.of("wangwu"), query(4L, false, null, null, null, null, null));
	}

	@Test
	public void queryFilters() {
		assertEquals(List.of("lisi"), query(2L, false, null, null, null, null, null));
		assertEquals(List.of("zhangsan", "lisi"), query(2L, true, null, null, null, null, null));
		assertEquals(Long.valueOf(2),
				service.queryUserInfoTotalCount(null, null, null, null, null, 2L, true, null, null, null, null, null, null));
		assertEquals(List.of("zhangsan", "lisi", "wangwu"), query(1L, true, 1L, null, true, null, null));
		assertEquals(List.of("zhangsan"), query(null, null, null, null, null, 1L, true));
		assertEquals(List.of("lisi", "wangwu"), query(1L, true, null, null, null, 1L, false));
		assertEquals(List.of("zhangsan"), names(service.queryUserInfo(null, null, null, null, null, null, null, null, 1L, null, null,
				null, null, -1, -1)));
		assertEquals(List.of("lisi"), names(service.queryUserInfo(null, null, null, "@portal", null, null, null, null, null, null, null,
				null, null, 1, 1)));
	}

	@Test
	public void lockedAtErrorTimeOfLock() {
		UserInfo u = service.queryUserByLoginName("wangwu");
		u.setErrorNum(4);
		service.saveOrUpdateUserInfo(u);
		assertEquals(List.of(), query(4L, false, null, true, null, null, null));
		assertEquals(List.of("wangwu"), query(4L, false, null, false, null, null, null));
		u.setErrorNum(5);
		service.saveOrUpdateUserInfo(u);
		assertEquals(List.of("wangwu"), query(4L, false, null, true, null, null, null));
		assertEquals(List.of(), query(4L, false, null, false, null, null, null));
		u.setErrorNum(null);
		service.saveOrUpdateUserInfo(u);
		assertEquals(List.of("wangwu"), query(4L, false, null, false, null, null, null));
	}

	@Test
	public void availablePerDomain() {
		service.setUnusable("3", 1L);
		assertEquals(List.of("zhangsan", "lisi"), query(null, null, 1L, null, true, null, null));
		assertEquals(List.of("wangwu"), query(null, null, 1L, null, false, null, null));
		List<UserInfo> users = List.of(service.loadUserInfo(1L), service.loadUserInfo(3L));
		assertEquals(List.of(true, false), service.getIsValid(users, 1L));
		service.setAvailable("3", 1L);
		assertEquals(List.of(true, true), service.getIsValid(users, 1L));

		// a domain of 质量部 and its child groups: no user is available there until set so
		DomainInfoService domainService = OrgServiceFacade.getInstance().getDomainService();
		DomainInfo d = new DomainInfo();
		d.setName("质量域");
		d.setCode("quality");
		domainService.saveOrUpdateDomainInfo(d);
		domainService.addGroupTodomain("2", d.getId() + "");
		assertEquals(List.of("zhangsan", "lisi"), query(null, null, d.getId(), null, false, null, null));
		service.setAvailable(d.getId(), 2L, false);
		assertEquals(List.of("lisi"), query(null, null, d.getId(), null, true, null, null));
		service.setAvailable(d.getId(), 2L, true);
		assertEquals(List.of("zhangsan", "lisi"), query(null, null, d.getId(), null, true, null, null));
	}

	@Test
	public void addressBook() {
		assertEquals(List.of("lisi"), names(service.queryUserInfo_tongxunlu(null, "68000002", null, null, null, -1, -1)));
		assertEquals(List.of("lisi", "zhangsan"), names(service.queryUserInfo_tongxunlu(null, null, null, 2L, true, -1, -1)));
		assertEquals(List.of("zhangsan"), names(service.queryUserInfo_tongxunlu(null, null, null, 2L, true, 1, 1)));
		assertEquals(List.of("wangwu"), names(service.queryUserInfo_tongxunlu("王", null, "wangwu", null, null, -1, -1)));
		assertEquals(Long.valueOf(2), service.queryUserInfoTotalCount_tongxunlu(null, null, null, 2L, true));
		assertEquals(Long.valueOf(1), service.queryUserInfoTotalCount_tongxunlu(null, null, null, 2L, false));
	}
}
