package com.solravel.org.services;

import com.solravel.org.exception.LoginException;
import com.solravel.org.exception.UpdatePasswordException;
import com.solravel.security.model.UserInfo;

/**
 * Login entry points for ordinary users, system administrators and domain administrators. The
 * first two take a hash and a domain code, domain admins a domain name. Failed logins raise
 * LoginException, and a rejected self password change raises UpdatePasswordException.
 */
public interface LoginService {
	/**
	 * 系统用户登录
	 * @param loginName
	 * @param password
	 * @param hash
	 * @param domainCode
	 * @return
	 */
	public UserInfo loginUser(String loginName,String password, String hash, String domainCode)throws LoginException;
	
	/**
	 * 系统管理员登录
	 * @param loginName
	 * @param password
	 * @param hash
	 * @param domainCode
	 * @return
	 */
	public UserInfo loginThreeAdmin(String loginName,String password, String hash, String domainCode)throws LoginException;
	
	/**
	 * 域管理员登录
	 * @param loginName
	 * @param password
	 * @param domainname
	 * @return
	 */
	public UserInfo loginDomainAdmin(String loginName,String password, String domainname)throws LoginException;
	
	/**
	 * 用户自己修改密码
	 * @param userId
	 * @param oldPassword
	 * @param newPassword
	 */
	public void updatePwdBySelf(String userId,String oldPassword,String newPassword  ) throws UpdatePasswordException;
	
	/**
	 * 管理员为用户重设密码
	 * @param adminLoginName
	 * @param userLoginName
	 */
	public void updatePwdByAdmin(String adminLoginName,String userLoginName);
	
	/**
	 * 为用户解锁
	 * @param userId
	 */
	public void unLock(long userId);
}
