/*
 * Rejects a DomainInfo whose name or code is already used, looking both up through the
 * DomainInfoService given at construction. An edit (nonzero id) fails only when the match has a
 * different id, while an add fails on any match. Each rejection goes on the name or code field
 * with error code Duplication.
 */
package com.solravel.security.model.validator;

import com.solravel.org.services.DomainInfoService;
import com.solravel.security.model.DomainInfo;

import java.util.List;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class DomainInfoValidator implements Validator {

	private DomainInfoService domainInfoService;

	public DomainInfoValidator(DomainInfoService domainInfoService) {
		this.domainInfoService = domainInfoService;
	}

	public boolean supports(Class<?> clazz) {
		return DomainInfo.class.equals(clazz);
	}

	public void validate(Object target, Errors errors) {
		DomainInfo domainInfo = (DomainInfo) target;
		if ((domainInfo.getId() != null) && (domainInfo.getId() != 0)) {// 如果id不为空时，为修改，验证名字、代码是否重复
			DomainInfo old = domainInfoService.queryByName(domainInfo.getName());
			if (old != null && !old.getId().equals(domainInfo.getId())) {
				errors.rejectValue("name", "Duplication");
			}
			// old is reset so the name match above is not taken as a code match when the code
			// query returns nothing.
			old = null;
			List<DomainInfo> list = domainInfoService.queryDomainInfo(null,domainInfo.getCode(), -1, -1);
			if(list.size()>0){
				old=list.get(0);
			}
			if (old != null && !old.getId().equals(domainInfo.getId())) {
				errors.rejectValue("code", "Duplication");
			}
		} else {// 其他为添加，验证名字、代码是否存在
			// When adding, a null name or code skips that lookup, so the field is never rejected.
			if(domainInfo.getName()!=null){
				DomainInfo old = domainInfoService.queryByName(domainInfo.getName());
				if (old != null) {
					errors.rejectValue("name", "Duplication");
				}
			}
			if(domainInfo.getCode()!=null){
				List<DomainInfo> list = domainInfoService.queryDomainInfo(null,domainInfo.getCode(), -1, -1);
				if(list.size()>0){
					errors.rejectValue("code", "Duplication");
				}
			}
		}
	}
}
