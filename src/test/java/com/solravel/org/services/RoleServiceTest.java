package com.solravel.org.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.security.model.CategoryInfo;
import com.solravel.security.model.CodeInfo;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.FunctionInfo;
import com.solravel.security.model.NavigationInfo;
import com.solravel.security.model.RoleCodeInfo;
import com.solravel.security.model.RoleFunctionInfo;
import com.solravel.security.model.RoleInfo;
import com.solravel.security.model.RoleNavigationInfo;
import com.solravel.security.model.UserRoleInfo;

import java.util.Arrays;
import java.util.List;

import org.hibernate.SessionFactory;
import org.junit.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

public class RoleServiceTest {

	private final OrgServiceFacade f = OrgServiceFacade.getInstance();
	private final RoleService rs = f.getRoleService();
	private final DomainInfo portal = f.getDomainService().loadDomainInfo(1L);

	/** a role that is not a default role, in the portal domain */
	private RoleInfo role(String code) {
		RoleInfo role = new RoleInfo();
		role.setName(code + "角色");
		role.setCode(code);
		role.setIsDefault("0");
		role.setDomainInfo(portal);
		rs.saveOrUpdateRoleInfo(role);
		return role;
	}

	private void addUser(RoleInfo role, long userId) {
		UserRoleInfo ur = new UserRoleInfo();
		ur.setRoleInfo(role);
		ur.setUserInfo(f.getUserService().loadUserInfo(userId));
		rs.saveOrUpdateUserRoleInfo(ur);
	}

	private CodeInfo code(String value) {
		CategoryInfo cat = new CategoryInfo();
		cat.setName("密级");
		cat.setCode("cat" + value);
		f.getCategoryService().saveOrUpdateCategoryInfo(cat);
		CodeInfo code = new CodeInfo();
		code.setName("代码" + value);
		code.setValue(value);
		code.setCategoryInfo(cat);
		f.getCodeService().saveOrUpdateCodeInfo(code);
		return code;
	}

	private void grant(RoleInfo role, CodeInfo code, String pri, String miji) {
		RoleCodeInfo rc = new RoleCodeInfo();
		rc.setRoleInfo(role);
		rc.setCodeInfo(code);
		rc.setPri(pri);
		rc.setMiji(miji);
		rs.saveOrUpdateRoleCodeInfo(rc);
	}

	/** the ids of the entities, in their order */
	private static String ids(List<?> list) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Object o : list) {
				sb.append(sb.length() == 0 ? "" : ",").append(o.getClass().getMethod("getId").invoke(o));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static boolean has(List<?> list, Long... ids) {
		return Arrays.stream(ids).allMatch(i -> ("," + ids(list) + ",").contains("," + i + ","));
	}

	@Test
	public void roleWithUsersNavigationsFunctionsAndCodes() {
		RoleInfo role = role("auditor");
		Long roleId = role.getId();
		assertEquals("0", role.getLdap());
		assertTrue(rs.existsThisCode("auditor", null));
		assertFalse(rs.existsThisCode("auditor", roleId + ""));

		addUser(role, 2L);
		FunctionInfo fun = new FunctionInfo();
		fun.setName("审计");
		fun.setCode("fun.audit");
		f.getFunctionService().saveOrUpdateFunctionInfo(fun);
		RoleFunctionInfo rf = new RoleFunctionInfo();
		rf.setRoleInfo(role);
		rf.setFunctionInfo(fun);
		rs.saveOrUpdateRoleFunctionInfo(rf);
		final NavigationInfo nav = new NavigationInfo();
		nav.setName("审计模块");
		nav.setCode("nav.audit");
		nav.setWeight(1);
		nav.setDomainInfo(portal);
		new TransactionTemplate((PlatformTransactionManager) OrgServiceFacade.getCtx().getBean("transactionManager"))
				.executeWithoutResult(s -> ((SessionFactory) OrgServiceFacade.getCtx().getBean("sessionFactory"))
						.getCurrentSession().save(nav));
		RoleNavigationInfo rn = new RoleNavigationInfo();
		rn.setRoleInfo(role);
		rn.setNavigationInfo(nav);
		rs.saveOrUpdateRoleNavigationInfo(rn);
		CodeInfo code = code("1");
		grant(role, code, "000", "3");

		assertEquals("2", ids(rs.getUserInfosByRoleId(roleId, -1, -1)));
		assertEquals("2", ids(rs.getUserInfosByRoleCode("auditor")));
		assertEquals("1,3", ids(rs.getNotExistsUserInfos(roleId, 1L, -1, -1)));
		assertEquals(nav.getId() + "", ids(rs.getNavigationInfosByRoleId(roleId, null, null, -1, -1)));
		assertEquals("", ids(rs.getNotExistsNavigationInfos(roleId, 1L, null, null, -1, -1)));
		assertEquals(fun.getId() + "", ids(rs.getFunctionInfosByRoleId(roleId, null, null, -1, -1)));
		assertEquals("", ids(rs.getNotExistsFunctionInfos(roleId, 1L, null, null, -1, -1)));
		assertEquals(code.getId(), rs.getRoleCodeInfosByRoleId(roleId, null, null, -1, -1).get(0).getCodeInfo().getId());
		assertEquals("", ids(rs.getNotExistsCodeInfos(roleId, code.getCategoryInfo().getId(), null, null, -1, -1)));

		assertTrue(has(rs.getRolesOfUser(2L), roleId));
		assertTrue(has(rs.getRolesOfUser(2L, 1L), 1L, roleId));
		assertTrue(rs.getRootRolesTree(1L).contains("text=\"auditor角色\""));
		assertTrue(rs.containRoleCode(2L, "auditor"));
		assertTrue(rs.containNavigationCode(2L, "nav.audit"));
		assertTrue(rs.containFunctionCode(2L, "fun.audit"));
		assertTrue(rs.getResourceCodesByUserId(2L).containsAll(Arrays.asList("nav.audit", "fun.audit")));
		assertEquals(Arrays.asList("nav.audit"), rs.getNavigationCodesByUserId(2L, 1L));
		assertEquals(Arrays.asList("fun.audit"), rs.getFunctionCodesByUserId(2L, 1L));
		assertTrue(rs.getReadPriCodeIdsByUserId(2L).contains(code.getId().intValue()));

		rs.removeUsersByRoleId(roleId, "2");
		rs.removeNavigationsByRoleId(roleId, nav.getId() + "");
		rs.removeFunctionsByRoleId(roleId, fun.getId() + "");
		rs.removeCodesByRoleId(roleId, code.getId() + "");
		assertEquals("2", rs.loadRoleInfo(roleId).getLdap());
		assertFalse(rs.containRoleCode(2L, "auditor"));
		assertFalse(rs.containNavigationCode(2L, "nav.audit"));
		assertFalse(rs.containFunctionCode(2L, "fun.audit"));
		assertFalse(rs.hasReadDataPri(2L, code.getId()));
		assertFalse(has(rs.getRolesOfUser(2L), roleId));

		// a role is deleted with the links it still has
		addUser(role, 3L);
		grant(role, code, "000", "3");
		rs.delRoleInfo(rs.loadRoleInfo(roleId));
		assertEquals("", ids(rs.getRolesOfUser(3L)));
		assertEquals(0, rs.getRoleCodeInfosByRoleId(roleId, null, null, -1, -1).size());
	}

	@Test
	public void rightsFollowTheFlagsTheSecretLevelAndDefaultRoles() {
		RoleInfo role = role("reader");
		addUser(role, 2L);
		CodeInfo readOnly = code("2");
		CodeInfo deleteOnly = code("3");
		grant(role, readOnly, "011", "2");
		grant(role, deleteOnly, "110", "4");
		Long r = readOnly.getId(), d = deleteOnly.getId();

		assertTrue(rs.hasReadDataPri(2L, r));
		assertFalse(rs.hasUpdateDataPri(2L, r));
		assertFalse(rs.hasDeleteDataPri(2L, r));
		assertFalse(rs.hasReadDataPri(2L, d));
		assertFalse(rs.hasUpdateDataPri(2L, d));
		assertTrue(rs.hasDeleteDataPri(2L, d));
		assertFalse(rs.hasReadDataPri(3L, r));
		assertTrue(rs.getReadPriCodeIdsByUserIdAndUserSecretLevel(2L, "2").contains(r.intValue()));
		assertFalse(rs.getReadPriCodeIdsByUserIdAndUserSecretLevel(2L, "3").contains(r.intValue()));
		assertFalse(rs.getReadPriCodeIdsByUserId(2L).contains(d.intValue()));
		assertEquals("2", ids(rs.getUserInfosByRoleCode("reader", r)));
		assertEquals("", ids(rs.getUserInfosByRoleCode("reader", d)));
		assertEquals("2", ids(rs.getUserInfosByRoleCode("reader", "2", r)));
		assertEquals("", ids(rs.getUserInfosByRoleCode("reader", "1", r)));
		assertEquals("2", ids(rs.getUserInfosByCodeId("2", r)));
		assertEquals("", ids(rs.getUserInfosByCodeId("1", r)));

		// the seed's role 'user' is a default role: every user has it and its rights
		assertTrue(rs.containRoleCode(3L, "user"));
		assertFalse(rs.containRoleCode(3L, "reader"));
		RoleInfo everyone = role("everyone");
		everyone.setIsDefault("1");
		rs.saveOrUpdateRoleInfo(everyone);
		grant(everyone, deleteOnly, "011", "4");
		assertTrue(rs.hasReadDataPri(3L, d));
		assertTrue(has(rs.getRolesOfUser(3L, 1L), 1L, everyone.getId()));
	}
}
