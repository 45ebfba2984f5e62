package com.solravel.org.web.action.common;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.security.model.CategoryInfo;
import com.solravel.security.model.CodeInfo;
import com.solravel.security.model.DomainCodeInfo;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class CommonActionTest extends ActionRequests {

	protected void setUp() throws Exception {
		super.setUp();
		request.getSession().setAttribute(LoginAction.currentDomain, OrgServiceFacade.getInstance().getDomainService().queryByCode("portal"));
	}

	/** 树方法自己写出的 GBK 编码的 dhtmlxTree XML */
	private String tree(String uri, String... params) throws Exception {
		assertNull(run(uri, params));
		assertEquals("text/plain;charset=GBK", response.getContentType());
		return new String(response.getContentAsByteArray(), "GBK");
	}

	private CodeInfo code(String name, String value, CategoryInfo category, CodeInfo parent) {
		CodeInfo code = new CodeInfo();
		code.setName(name);
		code.setValue(value);
		code.setCategoryInfo(category);
		code.setParent(parent);
		OrgServiceFacade.getInstance().getCodeService().saveOrUpdateCodeInfo(code);
		DomainCodeInfo domainCode = new DomainCodeInfo();
		domainCode.setDomainInfo((DomainInfo) session(LoginAction.currentDomain));
		domainCode.setCodeInfo(code);
		OrgServiceFacade.getInstance().getCodeService().saveOrUpdateDomainCodeInfo(domainCode);
		return code;
	}

	public void testTrees() throws Exception {
		String levelCode = OrgServiceFacade.getInstance().getGroupService().loadGroupInfo(1L).getLevelCode();
		String xml = tree("/common_getRootGroups.action");
		assertTrue(xml, xml.contains("<item text=\"航天集团\" id=\"1\" open=\"1\" child=\"1\"><userdata name=\"levelCode\">" + levelCode + "</userdata>"));
		assertFalse(xml, xml.contains("id=\"2\""));

		xml = tree("/common_getGroupChildrenTree.action", "id", "2", "includeUsers", "true");
		assertTrue(xml, xml.contains("text=\"检验处\"") && xml.contains("<item text=\"李四\" id=\"2\"") && xml.contains("<userdata name=\"isUser\">true</userdata>"));
		xml = tree("/common_getGroupChildrenTree.action", "id", "2");
		assertTrue(xml, xml.contains("text=\"检验处\"") && !xml.contains("李四"));

		xml = tree("/common_getRootRolesTree.action", "domainId", "1");
		assertTrue(xml, xml.contains("<item text=\"普通用户\" id=\"1\""));

		CategoryInfo category = new CategoryInfo();
		category.setName("性别");
		category.setCode("xb");
		OrgServiceFacade.getInstance().getCategoryService().saveOrUpdateCategoryInfo(category);
		CodeInfo person = code("人", "0", category, null);
		CodeInfo man = code("男", "1", category, person);
		xml = tree("/common_getRootCodesTree.action", "categoryCode", "xb");
		assertTrue(xml, xml.contains("<item text=\"人\" id=\"" + person.getId() + "\" child=\"1\"") && !xml.contains("男"));
		xml = tree("/common_getCodesChildrenTree.action", "id", person.getId() + "");
		assertTrue(xml, xml.contains("<item text=\"男\" id=\"" + man.getId() + "\""));
	}

	private List<String> users() {
		List<String> names = new ArrayList<String>();
		for (UserInfo userInfo : ((CommonAction) action()).getUserInfoList()) {
			names.add(userInfo.getLoginName());
		}
		return names;
	}

	public void testSelectPagesAndUserLists() throws Exception {
		assertEquals("selectGroup", run("/common_selectGroup.action"));
		assertEquals("/WEB-INF/jsp/selectGroup.jsp", response.getForwardedUrl());
		assertEquals("0000", ((CommonAction) action()).getGrouplevelCodesOfdomain());
		assertEquals("selectUser", run("/common_selectUser.action"));
		assertEquals("0000", ((CommonAction) action()).getGrouplevelCodesOfdomain());
		assertEquals("selectCode", run("/common_selectCode.action"));
		assertEquals("selectRole", run("/common_selectRole.action"));
		request.getSession().removeAttribute(LoginAction.currentDomain);
		assertEquals("selectGroup", run("/common_selectGroup.action"));
		assertEquals("", ((CommonAction) action()).getGrouplevelCodesOfdomain());

		assertEquals("getUserListInGroup", run("/common_getUserListInGroup.action", "id", "2"));
		assertEquals("/WEB-INF/jsp/userList.jsp", response.getForwardedUrl());
		assertEquals("[lisi]", users().toString());
		assertEquals("getUserListInGroup", run("/common_getUserListInGroup.action", "id", "2", "miji", "2"));
		assertEquals("[lisi]", users().toString());
		assertEquals("getUserListInGroup", run("/common_getUserListInGroup.action", "id", "2", "miji", "3"));
		assertEquals("[]", users().toString());

		UserInfo free = new UserInfo();
		free.setLoginName("zhaoliu");
		free.setName("赵六");
		OrgServiceFacade.getInstance().getUserService().saveOrUpdateUserInfo(free);
		assertEquals("getUserListInGroup", run("/common_getUserListInGroup.action", "id", "-1"));
		assertEquals("[zhaoliu]", users().toString());

		// 重排层级码: 子组织的码以上级的码开头, 长4位
		assertNull(run("/common_initLevelCode.action"));
		assertEquals("ok", response.getContentAsString().trim());
		String root = OrgServiceFacade.getInstance().getGroupService().loadGroupInfo(1L).getLevelCode();
		String child = OrgServiceFacade.getInstance().getGroupService().loadGroupInfo(3L).getLevelCode();
		assertTrue(root + " " + child, root.length() == 4 && child.length() == 12 && child.startsWith(root));
	}
}
