package com.solravel.org.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.Wforg;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class WorkflowServiceTest {

	private final WorkflowService service = OrgServiceFacade.getInstance().getWorkflowService();
	private final WforgService wforgService = OrgServiceFacade.getInstance().getWforgService();

	private static Set<Long> userIds(List<Object[]> rows) {
		Set<Long> ids = new HashSet<Long>();
		for (Object[] row : rows) {
			ids.add((Long) row[0]);
		}
		return ids;
	}

	private static Set<Long> set(Long... ids) {
		return new HashSet<Long>(Arrays.asList(ids));
	}

	@Test
	public void saveQueryDeleteWftypeOfUserInGroup() {
		wforgService.saveWforg(1L, 3L, "mishu");
		wforgService.saveWforg(1L, 3L, "mishu");
		List<Wforg> list = wforgService.queryWforg(3L, 1L, "mishu");
		assertEquals(1, list.size());
		assertEquals("检验处", list.get(0).getGroupInfo().getName());
		assertEquals("zhangsan", list.get(0).getUserInfo().getLoginName());
		assertEquals(Long.valueOf(2L), wforgService.queryWforg(null, null, "zhengzhi").get(0).getUserInfo().getId());
		assertEquals(1, service.queryWforgByCraze(1L, "3;4", "fuzhi;mishu").size());
		wforgService.delWforg(list.get(0).getId());
		assertEquals(0, wforgService.queryWforg(3L, 1L, null).size());
	}

	@Test
	public void groupAndUserLookupsByIds() {
		List<GroupInfo> groups = service.getGroupInfoByIds("3;1;3");
		assertEquals(2, groups.size());
		assertEquals("航天集团", groups.get(0).getName());
		assertEquals("wangwu", service.getUserInfoByIds(" 3").get(0).getLoginName());
		assertEquals("张三,王五", service.getUserNamesByIds("3;1"));
		assertTrue(Arrays.asList("2;3", "3;2").contains(service.getGroupIdsOfUser(1L, "1;2")));
		assertEquals("张三", service.getUserByName(1L, "张三").get(0).getName());
		assertEquals(1, service.getGroupChildren(2L).size());
	}

	@Test
	public void usersOfAPost() {
		List<Object[]> rows = service.getUserOfGangWeiInfo(1L, "质检员");
		assertArrayEquals(new Object[] { 1L, "张三", "zhangsan", 3L, "检验处", "处长" }, rows.get(0));
		assertEquals("zhangsan", service.queryUserInfo(1L, null, null, null, 1L, null).get(0).getLoginName());
		assertEquals(1, service.queryGangWeiInfo(1L, 1L, 3L).size());
		assertTrue(service.checkUserInGangWeiInfo(1L, 1L, 3L, 1L));
		assertFalse(service.checkUserInGangWeiInfo(1L, 1L, 2L, 1L));
		assertFalse(service.checkUserInGangWeiInfo(1L, 2L, null, 1L));
	}

	@Test
	public void usersUpAndDownTheTree() {
		// the parent of 检验处 is 质量部: its users and those of its children
		assertEquals(set(1L, 2L), userIds(service.getUserAndUpUserByGroupId(1L, 3L, null, null)));
		// 航天集团 has no parent: the users of the top-level groups, none here; no other top-level group of its level
		assertEquals(0, service.getUserAndUpUserByGroupId(1L, 1L, null, null).size());
		assertEquals(0, service.queryGroupInfo(1L, 1L, true, null, null).size());
		assertEquals(set(2L, 3L), userIds(service.getUserAndDownUserByGroupId(1L, 1L, null, null)));
		assertEquals(set(3L), userIds(service.getUserAndDownUserByGroupId(1L, 1L, "1", null)));
		assertEquals(0, service.getUserAndDownUserByGroupId(1L, 1L, null, 2).size());
		assertEquals(set(1L, 3L), userIds(service.getUserOfDownGroupIds(1L, "3;4", null, 0)));
		assertEquals(set(2L, 3L), userIds(service.getUserByGroupIds("1", true, null)));
		assertEquals(set(1L), userIds(service.getUserByGroupIds("3;1", false, null)));
	}

	@Test
	public void allUsersOfTheAncestorOfALevel() {
		// from 检验处 (level 3) up to 质量部 (level 2), with its child groups
		assertEquals(set(1L, 2L), userIds(service.getAllUserOfGroup(1L, 3L, true, null, null, 2L)));
		assertEquals(set(2L), userIds(service.getAllUserOfGroup(1L, 3L, false, null, null, 2L)));
		assertEquals(set(2L), userIds(service.getAllUserOfGroup(1L, 3L, true, "zhengzhi", null, 2L)));
		assertEquals(set(1L), userIds(service.getAllUserOfGroup(1L, 3L, true, "zhengzhi", true, 2L)));
		assertEquals(set(1L, 2L, 3L), userIds(service.getAllUserOfGroup(1L, 3L, true, null, null, 1L)));
	}

	@Test
	public void leadersOfTheUpperGroup() {
		wforgService.saveWforg(3L, 4L, "zhengzhi");
		assertEquals(set(2L), userIds(service.queryLeaderOfUpGroup(1L, null, 3L, "zhengzhi")));
		assertEquals(set(2L), userIds(service.queryLeaderOfUpGroup(1L, null, 3L, "all")));
		assertEquals(0, service.queryLeaderOfUpGroup(1L, "1", 3L, "zhengzhi").size());
		assertEquals(0, service.queryLeaderOfUpGroup(1L, null, 1L, "zhengzhi").size());
	}

	@Test
	public void checkUserInGroupRoleAndQueryUserAndOrg() {
		assertTrue(service.checkUserInGroup(1L, 3L));
		assertFalse(service.checkUserInGroup(1L, 2L));
		assertTrue(service.checkUserInGroup(1L, 1L, 2L, true, null, null, null));
		assertFalse(service.checkUserInGroup(1L, 1L, 2L, false, null, null, null));
		assertTrue(service.checkUserInGroup(1L, 1L, 3L, false, 1L, null, null));
		assertFalse(service.checkUserInGroup(1L, 2L, 2L, false, null, "zhengzhi", true));
		assertTrue(service.checkUserInRole(2L, "普通用户"));
		assertFalse(service.checkUserInRole(1L, "无此角色"));

		assertEquals(set(1L, 2L, 3L), userIds(service.queryUserAndOrg(1L, null, 1L, true, null, null, null, null, null, null, null, null)));
		assertEquals(set(2L, 3L), userIds(service.queryUserAndOrg(1L, null, 1L, true, null, null, null, null, null, null, 2L, true)));
		assertEquals(set(1L), userIds(service.queryUserAndOrg(1L, null, 2L, true, null, null, null, null, null, null, null, true)));
		assertEquals(set(1L), userIds(service.queryUserAndOrg(1L, null, null, null, 2, null, null, null, null, null, null, null)));
		assertEquals(set(3L), userIds(service.queryUserAndOrg(1L, null, null, null, null, null, "2", null, null, null, null, null)));
		assertEquals(0, service.queryUserAndOrg(2L, null, null, null, null, null, null, null, null, null, null, null).size());
	}
}
