/*
 * Rejects a UserInfo whose email or login name is already used, checking each through
 * UserInfoService.queryUserInfo with one filter set and the rest null. An edit (nonzero id) fails
 * only when one matching record has a different id, and an add fails on any match. Errors go on
 * the email or loginName field with code Duplication.
 */
package com.solravel.security.model.validator;

import com.solravel.org.services.UserInfoService;
import com.solravel.security.model.UserInfo;

import java.util.List;

import org.springframework.validation.Errors;
import org.springframework.validation.Validator;

public class UserInfoValidator implements Validator {

	private UserInfoService userInfoService;

	public UserInfoValidator(UserInfoService userInfoService) {
		this.userInfoService = userInfoService;
	}

	public boolean supports(Class<?> clazz) {
		return UserInfo.class.equals(clazz);
	}

	public void validate(Object target, Errors errors) {
		UserInfo userInfo = (UserInfo) target;
		if ((userInfo.getId() != null) && (userInfo.getId() != 0)) {// 如果id不为空时，为修改，验证邮箱、登陆账号是否重复
			UserInfo old = null;
			List<UserInfo> pList = userInfoService.queryUserInfo(null, null, null,
					null, userInfo.getEmail(), null, null, null, null, null,
					null, null, null, -1, -1);
			// For an edit, a match counts only when exactly one record comes back. Zero or several
			// results leave old null and raise no email error.
			if (pList.size() == 1) {
				old = pList.get(0);
			}
			if (old != null && !old.getId().equals(userInfo.getId())) {
				errors.rejectValue("email", "Duplication");
			}
			// old is reset so the email match is not compared against the login name.
			old = null;
			pList = userInfoService.queryUserInfo(null, null, userInfo.getLoginName(),
					null, null, null, null, null, null, null, null, null, null,
					-1, -1);
			if (pList.size() == 1) {
				old = pList.get(0);
			}
			if (old != null && !old.getId().equals(userInfo.getId())) {
				errors.rejectValue("loginName", "Duplication");
			}
		} else {// 其他为添加，只要验证登陆账号、邮箱是否存在
			if (userInfo.getEmail() != null) {
				List<UserInfo> pList = userInfoService.queryUserInfo(null, null,
						null, null, userInfo.getEmail(), null, null, null,
						null, null, null, null, null, -1, -1);
				if (pList.size() >= 1) {
					errors.rejectValue("email", "Duplication");
				}
			}
			if (userInfo.getLoginName() != null) {
				List<UserInfo> pList = userInfoService.queryUserInfo(null, null, userInfo
						.getLoginName(), null, null, null, null, null, null,
						null, null, null, null, -1, -1);
				if (pList.size() >= 1) {
					errors.rejectValue("loginName", "Duplication");
				}
			}
		}
	}
}
