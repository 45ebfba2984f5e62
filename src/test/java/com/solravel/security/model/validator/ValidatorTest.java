package com.solravel.security.model.validator;

import static org.junit.Assert.assertEquals;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.GangWeiInfo;
import com.solravel.security.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.validation.BeanPropertyBindingResult;
import org.springframework.validation.Errors;
import org.springframework.validation.FieldError;
import org.springframework.validation.Validator;

public class ValidatorTest {

	private final OrgServiceFacade facade = OrgServiceFacade.getInstance();

	/** the rejected fields, each as field:code */
	private static List<String> rejected(Validator validator, Object target) {
		Errors errors = new BeanPropertyBindingResult(target, "target");
		validator.validate(target, errors);
		List<String> fields = new ArrayList<String>();
		for (FieldError e : errors.getFieldErrors()) {
			fields.add(e.getField() + ":" + e.getCode());
		}
		return fields;
	}

	private static UserInfo user(Long id, String loginName, String email) {
		UserInfo u = new UserInfo();
		u.setId(id);
		u.setLoginName(loginName);
		u.setEmail(email);
		return u;
	}

	private static DomainInfo domain(Long id, String name, String code) {
		DomainInfo d = new DomainInfo();
		d.setId(id);
		d.setName(name);
		d.setCode(code);
		return d;
	}

	private GangWeiInfo post(Long id, String name) {
		GangWeiInfo g = new GangWeiInfo();
		g.setId(id);
		g.setName(name);
		g.setDomainInfo(facade.getDomainService().loadDomainInfo(1L));
		return g;
	}

	@Test
	public void userInfoValidator() {
		Validator v = new UserInfoValidator(facade.getUserService());
		assertEquals(List.of(), rejected(v, user(null, "zhaoliu", "zhaoliu@portal")));
		assertEquals(List.of("email:Duplication", "loginName:Duplication"), rejected(v, user(null, "lisi", "zhangsan@portal")));
		assertEquals(List.of(), rejected(v, user(1L, "zhangsan", "zhangsan@portal")));
		assertEquals(List.of("email:Duplication"), rejected(v, user(1L, "zhangsan", "lisi@portal")));
		assertEquals(List.of("loginName:Duplication"), rejected(v, user(1L, "wangwu", "zhangsan@portal")));
	}

	@Test
	public void domainInfoValidator() {
		Validator v = new DomainInfoValidator(facade.getDomainService());
		assertEquals(List.of(), rejected(v, domain(null, "新域", "newcode")));
		assertEquals(List.of("name:Duplication"), rejected(v, domain(null, "门户", "newcode")));
		assertEquals(List.of("code:Duplication"), rejected(v, domain(null, "新域", "portal")));
		assertEquals(List.of(), rejected(v, domain(1L, "门户", "portal")));
		assertEquals(List.of("name:Duplication", "code:Duplication"), rejected(v, domain(99L, "门户", "portal")));
	}

	@Test
	public void gangWeiInfoValidator() {
		Validator v = new GangWeiInfoValidator(facade.getGangWeiService());
		assertEquals(List.of(), rejected(v, post(null, "检验员")));
		assertEquals(List.of("name:Duplication"), rejected(v, post(null, "质检员")));
		assertEquals(List.of(), rejected(v, post(1L, "质检员")));
		assertEquals(List.of("name:Duplication"), rejected(v, post(99L, "质检员")));
	}
}
