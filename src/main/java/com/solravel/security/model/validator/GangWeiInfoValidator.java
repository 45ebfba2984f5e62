/*
 * Rejects a GangWeiInfo whose name is already taken within its DomainInfo, using one query to the
 * GangWeiService given at construction. An edit (nonzero id) fails only if the first match has
 * another id, and an add fails on any match.
 */
package com.solravel.security.model.validator;

import com.solravel.org.services.GangWeiService;
import com.solravel.security.model.GangWeiInfo;

import java.util.List;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class GangWeiInfoValidator implements Validator {

	private GangWeiService gangWeiService;

	public GangWeiInfoValidator(GangWeiService gangWeiService) {
		this.gangWeiService = gangWeiService;
	}

	public boolean supports(Class<?> clazz) {
		return GangWeiInfo.class.equals(clazz);
	}

	public void validate(Object target, Errors errors) {
		GangWeiInfo gangWeiInfo = (GangWeiInfo) target;
		// getDomainInfo() must not be null, or this throws a NullPointerException before any field
		// is checked.
		List<GangWeiInfo> list = gangWeiService.queryGangWeiInfo(gangWeiInfo.getDomainInfo()
				.getId(), gangWeiInfo.getName(), null);
		if ((gangWeiInfo.getId() != null) && (gangWeiInfo.getId() != 0)) {// 更新
			GangWeiInfo old = null;
			if (list.size() > 0) {
				old = list.get(0);
			}
			if (old != null && !old.getId().equals(gangWeiInfo.getId())) {
				errors.rejectValue("name", "Duplication");
			}
		} else {// 新增
			if (list.size() > 0) {
				errors.rejectValue("name", "Duplication");
			}
		}
	}
}
