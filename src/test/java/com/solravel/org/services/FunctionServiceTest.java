package com.solravel.org.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.security.model.FunctionInfo;
import com.solravel.security.model.RoleFunctionInfo;

import java.util.List;

import org.junit.Test;

public class FunctionServiceTest {

	private final OrgServiceFacade f = OrgServiceFacade.getInstance();
	private final FunctionService fs = f.getFunctionService();

	private FunctionInfo function(String code, String enabled, boolean inPortal) {
		FunctionInfo fun = new FunctionInfo();
		fun.setName(code + "功能");
		fun.setCode(code);
		fun.setEnabled(enabled);
		fun.setDomainInfo(inPortal ? f.getDomainService().loadDomainInfo(1L) : null);
		fs.saveOrUpdateFunctionInfo(fun);
		return fun;
	}

	private static String codes(List<FunctionInfo> list) {
		StringBuilder sb = new StringBuilder();
		for (FunctionInfo fun : list) {
			sb.append(sb.length() == 0 ? "" : ",").append(fun.getCode());
		}
		return sb.toString();
	}

	@Test
	public void saveQueryAndDeleteFunctions() {
		FunctionInfo export = function("doc.export", "0", true);
		function("doc.print", "1", true);
		function("doc.sign", "0", false);

		assertEquals("doc.export,doc.print,doc.sign", codes(fs.queryFunctionInfo(null, "doc.", null, null, -1, -1)));
		assertEquals("doc.export,doc.sign", codes(fs.queryFunctionInfo(null, "doc.", true, null, -1, -1)));
		assertEquals("doc.print", codes(fs.queryFunctionInfo(null, "doc.", false, 1L, -1, -1)));
		assertEquals("doc.export,doc.print", codes(fs.queryFunctionInfo("功能", null, null, 1L, -1, -1)));
		assertEquals("doc.print", codes(fs.queryFunctionInfo(null, "doc.", null, null, 1, 1)));
		assertEquals(Long.valueOf(2), fs.queryFunctionInfoTotalCount(null, "doc.", true, null));
		assertTrue(fs.existsThisCode("doc.export", null));
		assertFalse(fs.existsThisCode("doc.export", export.getId() + ""));
		assertFalse(fs.existsThisCode("doc.none", null));

		// a function is deleted with its role links
		RoleFunctionInfo rf = new RoleFunctionInfo();
		rf.setRoleInfo(f.getRoleService().loadRoleInfo(1L));
		rf.setFunctionInfo(export);
		f.getRoleService().saveOrUpdateRoleFunctionInfo(rf);
		assertTrue(f.getRoleService().containFunctionCode(3L, "doc.export"));
		fs.delFunctionInfo(fs.loadFunctionInfo(export.getId()));
		assertFalse(f.getRoleService().containFunctionCode(3L, "doc.export"));
		assertEquals("doc.print,doc.sign", codes(fs.queryFunctionInfo(null, "doc.", null, null, -1, -1)));
	}
}
