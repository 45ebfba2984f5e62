package com.solravel.org.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.AuditUnit;
import com.solravel.org.web.action.common.LoginAction;
import com.solravel.security.model.AdminDomainInfo;
import com.solravel.security.model.CategoryInfo;
import com.solravel.security.model.CodeInfo;
import com.solravel.security.model.CodeRelationInfo;
import com.solravel.security.model.DomainCategoryInfo;
import com.solravel.security.model.DomainCodeInfo;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.RoleCodeInfo;
import com.solravel.security.model.RoleInfo;
import com.solravel.security.model.UserRoleInfo;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class CodeServiceTest {

	private final OrgServiceFacade f = OrgServiceFacade.getInstance();
	private final CodeService cs = f.getCodeService();
	private final CategoryService cats = f.getCategoryService();
	private final DomainInfo portal = f.getDomainService().loadDomainInfo(1L);

	@After
	public void clearRequest() {
		AuditUnit.setRequest(null);
	}

	private CategoryInfo category(String code) {
		CategoryInfo cat = new CategoryInfo();
		cat.setName(code + "类");
		cat.setCode(code);
		cat.setDomainInfo(portal);
		cats.saveOrUpdateCategoryInfo(cat);
		DomainCategoryInfo dc = new DomainCategoryInfo();
		dc.setDomainInfo(portal);
		dc.setCategoryInfo(cat);
		cats.saveOrUpdateDomainCategoryInfo(dc);
		return cat;
	}

	/** a code of the category, in the portal domain unless inDomain is false */
	private CodeInfo code(CategoryInfo cat, CodeInfo parent, String name, String value, int sequence, boolean inDomain) {
		CodeInfo code = new CodeInfo();
		code.setName(name);
		code.setValue(value);
		code.setSequence(sequence);
		code.setCategoryInfo(cat);
		code.setParent(parent);
		cs.saveOrUpdateCodeInfo(code);
		if (inDomain) {
			DomainCodeInfo dc = new DomainCodeInfo();
			dc.setDomainInfo(portal);
			dc.setCodeInfo(code);
			cs.saveOrUpdateDomainCodeInfo(dc);
		}
		return code;
	}

	private static String names(List<CodeInfo> codes) {
		StringBuilder sb = new StringBuilder();
		for (CodeInfo c : codes) {
			sb.append(sb.length() == 0 ? "" : ",").append(c.getName());
		}
		return sb.toString();
	}

	@Test
	public void dictionaryOfCategoriesAndCodes() {
		CategoryInfo area = category("area");
		Long catId = area.getId();
		CodeInfo bj = code(area, null, "北京", "11", 1, true);
		CodeInfo hd = code(area, bj, "海淀", "1101", 3, true);
		code(area, bj, "朝阳", "1102", 2, true);
		CodeInfo sh = code(area, null, "上海", "31", 4, false);

		assertTrue(cats.existsThisCode("area", null));
		assertFalse(cats.existsThisCode("area", catId + ""));
		assertEquals(catId, cats.queryCategoryInfo(null, "are", 1L, -1, -1).get(0).getId());
		assertEquals(Long.valueOf(1), cats.queryCategoryInfoTotalCount(null, "are", 1L));
		assertEquals(catId, cats.searchCategoryInfo("area类", 1L, -1, -1).get(0).getId());
		assertTrue(cats.getNotExistsCategoryInfosByDomainId(1L, "area", -1, -1).isEmpty());

		assertEquals("北京", names(cs.getRootCodes("area", 1L)));
		assertEquals("北京,上海", names(cs.getRootCodes("area", null)));
		assertEquals("朝阳,海淀", names(cs.getChildrenCodes(bj.getId(), 1L)));
		String tree = cs.getRootCodesTree("area", 1L);
		assertTrue(tree, tree.contains("text=\"北京\" id=\"" + bj.getId() + "\" child=\"1\""));
		assertFalse(tree, tree.contains("上海"));
		tree = cs.getCodesChildrenTree(bj.getId(), 1L);
		assertTrue(tree, tree.contains("<tree id=\"" + bj.getId() + "\"") && tree.contains("朝阳") && tree.contains("海淀"));
		tree = cs.getAllCodesTree(1L);
		assertTrue(tree, tree.matches(".*area类.*北京.*海淀.*") && !tree.contains("上海"));
		tree = cs.getAllCodesTree();
		assertTrue(tree, tree.contains("上海"));
		// a child code once, under its parent
		assertEquals(tree, tree.indexOf("海淀"), tree.lastIndexOf("海淀"));

		assertEquals("海淀", names(cs.queryCodeInfo("淀", null, catId, -1, -1)));
		assertEquals(Long.valueOf(1), cs.queryCodeInfoTotalCount("淀", null, catId));
		assertEquals("上海,海淀,朝阳,北京", names(cs.queryCodeInfo(null, null, null, "area", 1L, null, -1, -1)));
		assertEquals(Long.valueOf(4), cs.queryCodeInfoTotalCount(null, null, null, "area", 1L, null));
		assertEquals(hd.getId(), cs.getCodeInfo("area", "1101").getId());
		assertTrue(cs.existsThisValue(null, "11", catId + ""));
		assertFalse(cs.existsThisValue(bj.getId() + "", "11", catId + ""));

		CodeRelationInfo rel = new CodeRelationInfo();
		rel.setCodeInfo(bj);
		rel.setRelationInfo(sh);
		cs.saveOrUpdateCodeRelationInfo(rel);
		assertEquals("上海", names(cs.getRelationListByCodeId(bj.getId())));
		assertEquals("北京,朝阳,海淀", names(cs.getNotExistsCodeRelationInfos(bj.getId(), catId, null, null, -1, -1)));
		assertEquals(rel.getId(), cs.loadCodeRelationInfo(bj.getId(), sh.getId()).getId());

		// codes go with their domain, role and relation links
		RoleCodeInfo rc = new RoleCodeInfo();
		rc.setRoleInfo(f.getRoleService().loadRoleInfo(1L));
		rc.setCodeInfo(hd);
		rc.setPri("000");
		f.getRoleService().saveOrUpdateRoleCodeInfo(rc);
		cs.delCodeInfo(cs.loadCodeInfo(hd.getId()));
		cs.delCodeInfo(cs.loadCodeInfo(sh.getId()));
		assertEquals("朝阳", names(cs.getChildrenCodes(bj.getId(), 1L)));
		assertTrue(cs.getRelationListByCodeId(bj.getId()).isEmpty());
		assertTrue(cs.getRoleCodeInfos(hd.getId(), null).isEmpty());

		cats.delDomainCodeInfoByCategory(1L, catId + "");
		assertTrue(cs.getRootCodes("area", 1L).isEmpty());
		cats.delDomainCategoryInfo(1L, catId + "");
		assertEquals(catId, cats.getNotExistsCategoryInfosByDomainId(1L, "area", -1, -1).get(0).getId());
		cats.delCategoryInfo(cats.loadCategoryInfo(catId));
		assertTrue(cats.queryCategoryInfo(null, "area", null, -1, -1).isEmpty());
		assertTrue(cs.queryCodeInfo(null, null, catId, -1, -1).isEmpty());
	}

	@Test
	public void codesFollowTheUsersRolesAndTheAdminsOrg() {
		CategoryInfo level = category("level");
		CodeInfo secret = code(level, null, "秘密", "1", 1, true);
		CodeInfo inner = code(level, secret, "内部", "0", 2, true);
		code(level, secret, "公开", "9", 3, true);
		CodeInfo top = code(level, null, "绝密", "3", 4, true);
		RoleInfo role = new RoleInfo();
		role.setName("保密员");
		role.setCode("secrecy");
		role.setIsDefault("0");
		role.setDomainInfo(portal);
		f.getRoleService().saveOrUpdateRoleInfo(role);
		UserRoleInfo ur = new UserRoleInfo();
		ur.setRoleInfo(role);
		ur.setUserInfo(f.getUserService().loadUserInfo(2L));
		f.getRoleService().saveOrUpdateUserRoleInfo(ur);
		for (CodeInfo c : new CodeInfo[] { secret, inner }) {
			RoleCodeInfo rc = new RoleCodeInfo();
			rc.setRoleInfo(role);
			rc.setCodeInfo(c);
			rc.setPri("111");
			f.getRoleService().saveOrUpdateRoleCodeInfo(rc);
		}
		assertEquals("秘密", names(cs.getRootCodes("level", 1L, 2L)));
		assertEquals("内部", names(cs.getChildrenCodes(secret.getId(), 1L, 2L)));
		assertTrue(cs.getRootCodes("level", 1L, 3L).isEmpty());
		assertEquals("秘密,内部", names(cs.getCodeInfos(2L, 1L, "level")));

		// a code of one org, not shared, is seen only by that org's administrator
		top.setStandaloneOrgId("3");
		top.setIsShare("0");
		cs.saveOrUpdateCodeInfo(top);
		assertEquals(Long.valueOf(4), cs.queryCodeInfoTotalCount(null, null, level.getId(), null, null, "3"));
		assertEquals("公开,内部,秘密", names(cs.queryCodeInfo(null, null, level.getId(), null, null, "4", -1, -1)));
		assertEquals("内部,公开", names(cs.getNoSelfCodeInfo(level.getId(), secret.getId())));
		AdminDomainInfo admin = new AdminDomainInfo();
		admin.setGroupInfo(f.getGroupService().loadGroupInfo(3L));
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.getSession().setAttribute(LoginAction.session_currentAdminDomainInfo_key, admin);
		AuditUnit.setRequest(request);
		assertEquals("内部,公开,绝密", names(cs.getNoSelfCodeInfo(level.getId(), secret.getId())));
	}
}
