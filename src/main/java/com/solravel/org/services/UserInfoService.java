/*
 * Declares lookup, save, delete and availability operations for users. queryUserInfo and
 * queryUserInfoTotalCount take the same filter arguments so that one page and its total match, and
 * the two _tongxunlu methods pair the same way. The setAvailable overloads mark users available in
 * a domain by group, by an id string or one user at a time, while setUnusable takes an id string
 * and a domain.
 */
package com.solravel.org.services;

import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.UserInfo;

import java.util.List;

public interface UserInfoService {
	UserInfo loadUserInfo(Long id);

	void saveOrUpdateUserInfo(UserInfo user);

	public List<UserInfo> queryUserInfo(Long id, String dn, String uid, String email, String emailAccurate,
			Long groupId, Boolean includeUserOfChildOrg, Long domainId, Long gangWeiId, Boolean isLocked,
			Boolean isAvailable, Long roleId, Boolean mustExistRole, int firstResult, int maxResults);

	public Long queryUserInfoTotalCount(Long id, String dn, String uid, String email, String emailAccurate,
			Long groupId, Boolean includeUserOfChildOrg, Long domainId, Long gangWeiId, Boolean isLocked,
			Boolean isAvailable, Long roleId, Boolean mustExistRole);

	/**
	 * Returns one flag per user in list, in the same order as the list.
	 */
	List<Boolean> getIsValid(List<UserInfo> list, Long domainId);

	void delUserInfo(UserInfo user);

	void setAvailable(Long domainId, Long groupId, Boolean includeChildGroup);

	void setAvailable(String userInfoIds, Long domainId);

	void setUnusable(String userInfoIds, Long domainId);

	void setAvailable(UserInfo userInfo, DomainInfo domainInfo);

	UserInfo queryUserByLoginName(String loginName);

	UserInfo queryUserByDn(String dn);

	public List<UserInfo> queryUserInfo_tongxunlu(String userDn, String tel, String email, Long groupId,
			Boolean includeUserOfChildOrg, int firstResult, int maxResults);

	public Long queryUserInfoTotalCount_tongxunlu(String userDn, String tel, String email, Long groupId,
			Boolean includeUserOfChildOrg);

	List<UserInfo> getFreeUserInfo();

	List<UserInfo> queryBackUpUserInfo();

	UserInfo queryUserByIp(String ip);

}
