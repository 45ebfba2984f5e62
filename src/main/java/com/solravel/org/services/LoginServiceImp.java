package com.solravel.org.services;

import com.solravel.org.exception.LoginException;
import com.solravel.org.exception.UpdatePasswordException;
import com.solravel.org.util.Conf;
import com.solravel.org.util.Md5;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.UserInfo;

import java.util.Date;
import java.util.List;

/**
 * 登录与密码服务。
 * 页面提交的密码为 Md5(Md5(明文) + hash), hash 为 session 中的随机数; 库中存 Md5(明文)。
 */
public class LoginServiceImp implements LoginService {

	private UserInfoService userService;

	private DomainInfoService domainInfoService;

	private AdminService adminService;

	public void setUserService(UserInfoService userService) {
		this.userService = userService;
	}

	public void setDomainInfoService(DomainInfoService domainInfoService) {
		this.domainInfoService = domainInfoService;
	}

	public void setAdminService(AdminService adminService) {
		this.adminService = adminService;
	}

	public UserInfo loginUser(String loginName, String password, String hash, String domainCode) throws LoginException {
		UserInfo userInfo = userService.queryUserByLoginName(loginName);
		if (userInfo == null) {
			throw new LoginException("用户名或密码错误");
		}
		checkLock(userInfo);
		if (domainCode != null && !domainCode.trim().equals("")) {
			DomainInfo domainInfo = queryDomainByCode(domainCode);
			boolean inDomain = false;
			for (DomainInfo dInfo : domainInfoService.getDomainInfosOfUser(userInfo.getId())) {
				inDomain = inDomain || dInfo.getId().equals(domainInfo.getId());
			}
			if (!inDomain) {
				throw new LoginException("用户不属于该域");
			}
		}
		return checkPassword(userInfo, password == null || password.equals("") || hashed(userInfo, hash).equals(password));
	}

	public UserInfo loginThreeAdmin(String loginName, String password, String hash, String domainCode) throws LoginException {
		UserInfo userInfo = queryAdminUser(loginName, queryDomainByCode(domainCode));
		return checkPassword(userInfo, password == null || password.equals("") || hashed(userInfo, hash).equals(password));
	}

	public UserInfo loginDomainAdmin(String loginName, String password, String domainname) throws LoginException {
		DomainInfo domainInfo = domainInfoService.queryByName(domainname);
		if (domainInfo == null) {
			throw new LoginException("域不存在");
		}
		UserInfo userInfo = queryAdminUser(loginName, domainInfo);
		return checkPassword(userInfo, password != null && new Md5().getMD5ofStr(password).equals(userInfo.getPassword()));
	}

	public void updatePwdBySelf(String userId, String oldPassword, String newPassword) throws UpdatePasswordException {
		try {
			// 不用 load: 不存在的用户会使事务只能回滚
			List<UserInfo> list = userService.queryUserInfo(Long.parseLong(userId), null, null, null, null, null, null, null,
					null, null, null, null, null, -1, -1);
			if (list.size() == 0) {
				throw new UpdatePasswordException("用户不存在");
			}
			UserInfo userInfo = list.get(0);
			Md5 md5 = new Md5();
			if (oldPassword == null || !md5.getMD5ofStr(oldPassword).equals(userInfo.getPassword())) {
				throw new UpdatePasswordException("原密码错误");
			}
			userInfo.setPassword(md5.getMD5ofStr(newPassword));
			userInfo.setNeedUpdatePassword("0");
			userInfo.setLastUpdatePasswordTime(new Date());
			userService.saveOrUpdateUserInfo(userInfo);
		} catch (UpdatePasswordException e) {
			throw e;
		} catch (Exception e) {
			throw new UpdatePasswordException("修改密码失败：" + e.getMessage());
		}
	}

	/**
	 * 密码为空时由用户服务设为默认密码
	 */
	public void updatePwdByAdmin(String adminLoginName, String userLoginName) {
		UserInfo userInfo = userService.queryUserByLoginName(userLoginName);
		userInfo.setPassword(null);
		userInfo.setNeedUpdatePassword("1");
		userService.saveOrUpdateUserInfo(userInfo);
	}

	public void unLock(long userId) {
		userService.loadUserInfo(userId).setErrorNum(0);
	}

	private DomainInfo queryDomainByCode(String domainCode) throws LoginException {
		DomainInfo domainInfo = domainInfoService.queryByCode(domainCode);
		if (domainInfo == null) {
			throw new LoginException("域不存在");
		}
		return domainInfo;
	}

	/**
	 * 三员与域管理员的账号为 AdminService.saveAdmin 建立的 "登录名@@域id"
	 */
	private UserInfo queryAdminUser(String loginName, DomainInfo domainInfo) throws LoginException {
		UserInfo userInfo = userService.queryUserByLoginName(loginName + "@@" + domainInfo.getId());
		if (userInfo == null || adminService.queryAdmin(userInfo.getId(), domainInfo.getId(), null).size() == 0) {
			throw new LoginException("管理员用户名或密码错误");
		}
		checkLock(userInfo);
		return userInfo;
	}

	private String hashed(UserInfo userInfo, String hash) {
		return new Md5().getMD5ofStr(userInfo.getPassword() + hash);
	}

	private void checkLock(UserInfo userInfo) throws LoginException {
		String errorTimeOfLock = Conf.getValue("errorTimeOfLock");
		if (errorTimeOfLock.equals(""))
			errorTimeOfLock = "5";
		if (userInfo.getErrorNum() != null && userInfo.getErrorNum() >= Integer.parseInt(errorTimeOfLock)) {
			throw new LoginException("用户已被锁定，请联系管理员解锁");
		}
	}

	/**
	 * 密码错误时错误次数加一; 成功时清零并记录登录时间
	 */
	private UserInfo checkPassword(UserInfo userInfo, boolean passwordRight) throws LoginException {
		int errorNum = userInfo.getErrorNum() == null ? 0 : userInfo.getErrorNum();
		if (!passwordRight) {
			userInfo.setErrorNum(errorNum + 1);
			throw new LoginException("用户名或密码错误");
		}
		userInfo.setErrorNum(0);
		userInfo.setLastLoginTime(new Date());
		if (userInfo.getNeedUpdatePassword() == null) {
			userInfo.setNeedUpdatePassword("1");
		}
		return userInfo;
	}
}
