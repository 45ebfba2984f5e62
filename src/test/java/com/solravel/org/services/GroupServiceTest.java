package com.solravel.org.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.GroupInvalidInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GroupServiceTest {

	private final GroupService service = OrgServiceFacade.getInstance().getGroupService();

	private GroupInfo save(String name, Long parentId) {
		GroupInfo g = new GroupInfo();
		g.setName(name);
		if (parentId != null) {
			g.setParent(service.loadGroupInfo(parentId));
		}
		service.saveOrUpdateGroupInfo(g);
		return g;
	}

	private static List<Long> ids(List<GroupInfo> list) {
		List<Long> ids = new ArrayList<Long>();
		for (GroupInfo g : list) {
			ids.add(g.getId());
		}
		return ids;
	}

	@Test
	public void saveGivesLevelCodesAndDeleteRemoves() {
		// the first child of a group without children gets <parent>0000, the next one <parent>0001
		GroupInfo child = save("检测室", 3L);
		assertEquals("0000000000000000", child.getLevelCode());
		assertEquals("0000000000000001", save("计量室", 3L).getLevelCode());
		GroupInfo leaf = save("一组", child.getId());
		assertEquals("00000000000000000000", leaf.getLevelCode());
		assertEquals(2, service.getChildrenGroups(3L, null).size());
		assertEquals(4, service.getChildrenGroupInfo(null, 3L, true).size());

		service.addUserToGroup("1,2", leaf.getId() + "");
		service.addUserToGroup("1", leaf.getId() + "");
		assertEquals(List.of(3L, leaf.getId()), ids(service.getGroupOfUser(null, 1L)));
		assertEquals(List.of(3L, leaf.getId()), ids(service.getGroupOfUser(1L, 1L)));
		service.delUserToGroup("2", leaf.getId() + "");
		assertEquals(List.of(2L), ids(service.getGroupOfUser(null, 2L)));

		service.delGroupInfo(leaf);
		assertNull(service.getGroupInfo(leaf.getId()));
		assertEquals(List.of(3L), ids(service.getGroupOfUser(null, 1L)));
	}

	@Test
	public void treesAreDhtmlxXml() {
		String roots = service.getRootGroupsTree(1L, null, "true");
		assertTrue(roots, roots.contains("<tree id=\"0\"") && roots.contains("text=\"航天集团\" id=\"1\" open=\"1\" child=\"1\""));
		assertTrue(roots, roots.contains("id=\"-1\""));
		String children = service.getGroupChildrenTree(1L, 1L);
		assertTrue(children, children.contains("<tree id=\"1\"") && children.contains("id=\"2\"") && children.contains("id=\"4\""));
		assertTrue(children, children.contains("<userdata name=\"levelCode\">00000001</userdata>"));
		String all = service.getAllGroupsTree();
		assertTrue(all, all.contains("<item text=\"检验处\" id=\"3\" open=\"1\"><userdata name=\"levelCode\">000000000000</userdata>"));
	}

	@Test
	public void domainTreeShowsItsGroupsTheirAncestorsAndNoInvalidGroup() {
		DomainInfoService domainService = OrgServiceFacade.getInstance().getDomainService();
		com.solravel.security.model.DomainInfo d = new com.solravel.security.model.DomainInfo();
		d.setName("办公厅域");
		d.setCode("office");
		domainService.saveOrUpdateDomainInfo(d);
		domainService.addGroupTodomain("4", d.getId() + "");
		assertTrue(service.getRootGroupsTree(d.getId(), null).contains("id=\"1\""));
		String children = service.getGroupChildrenTree(1L, d.getId());
		assertTrue(children, children.contains("id=\"4\"") && !children.contains("id=\"2\""));
		assertEquals(List.of(4L, 43L), ids(service.queryGroupInfo(d.getId(), null, true, null, null, null, null, null, -1, -1)));

		service.setInvalidGroupInfo(1L, 3L);
		service.setInvalidGroupInfo(1L, 3L);
		List<GroupInvalidInfo> invalid = service.queryInvalidGroupInfo(1L, 3L, null);
		assertEquals(1, invalid.size());
		assertEquals("检验处", invalid.get(0).getGroupInfo().getName());
		assertFalse(service.getGroupChildrenTree(2L, 1L).contains("id=\"3\""));
		assertTrue(service.getGroupChildrenTree(2L, null).contains("id=\"3\""));
		assertTrue(service.getChildrenGroups(2L, 1L).isEmpty());
		assertTrue(service.getGroupOfUser(1L, 1L).isEmpty());
		service.removeInvalidGroupInfo(invalid.get(0).getId());
		assertTrue(service.getGroupChildrenTree(2L, 1L).contains("id=\"3\""));
	}

	@Test
	public void legalGroupAliasAndInitLevelCode() {
		assertEquals(List.of(1L), ids(service.getLegalGroupOfUser(1L)));
		assertEquals(List.of(2L), ids(service.getGroupInfoByAlias(1L, "中国质量部")));
		assertNull(service.getGroupInfoByAlias(1L, ""));

		GroupInfo g = service.getGroupInfo(4L);
		g.setLevelCode("9999");
		service.saveOrUpdateGroupInfo(g);
		service.initLevelCode();
		assertEquals("00000001", service.getGroupInfo(4L).getLevelCode());
		assertEquals("000000000000", service.getGroupInfo(3L).getLevelCode());
	}
}
