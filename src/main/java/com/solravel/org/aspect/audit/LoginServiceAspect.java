/*
 * Audits logins, self-service password changes and user unlocks performed by LoginService. Login
 * and password change each have a pair of advice: one runs after a normal return and records
 * success, and the other runs when the call throws and records the exception message. The login
 * advice build a full LogInfo themselves, resolving the domain from its code, the user, that
 * user's system role in the domain and the client IP. The password and unlock advice use the
 * five-argument saveLogInfo. Every advice catches and prints its own exceptions, so audit problems
 * never alter what the audited call returns or throws.
 */
package com.solravel.org.aspect.audit;

import com.solravel.org.exception.LoginException;
import com.solravel.org.exception.UpdatePasswordException;
import com.solravel.org.services.AdminService;
import com.solravel.org.services.DomainInfoService;
import com.solravel.org.services.LogInfoService;
import com.solravel.org.services.UserInfoService;
import com.solravel.org.util.AuditUnit;
import com.solravel.security.model.AdminDomainInfo;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.LogInfo;
import com.solravel.security.model.UserInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;

/**
 * 登录、修改密码及解锁操作切面
 */
@Aspect
public class LoginServiceAspect {
    private LogInfoService logInfoService;
    private UserInfoService userService;
    private AdminService adminService;
    private DomainInfoService domainInfoService;

    private String module = "系统登录";

    public void setAdminService(AdminService adminService) {
        this.adminService = adminService;
    }

    public void setDomainInfoService(DomainInfoService domainInfoService) {
        this.domainInfoService = domainInfoService;
    }

    public void setUserService(UserInfoService userService) {
        this.userService = userService;
    }

    public void setLogInfoService(LogInfoService logInfoService) {
        this.logInfoService = logInfoService;
    }


    /**
     * 登录成功
     */
    @AfterReturning(
            pointcut = "(execution(* com.solravel.org.services.LoginService.loginThreeAdmin(..)) " +
                    "|| execution(* com.solravel.org.services.LoginService.loginUser(..))) &&" +
                    "args(loginName,*,*,domainCode)",
            returning = "userInfo"
    )
    public void loginThreeAdmin_AfterReturning(String loginName, String domainCode, UserInfo userInfo) {
        // Matches both login methods when they are called with four arguments whose first and last
        // are Strings; returning = "userInfo" binds the result and limits the match to calls whose
        // return value is a UserInfo.
        try {
            // The domain is resolved by its code and the first match is taken; an unknown code
            // leaves the list empty, get(0) throws, and the catch absorbs it, so no entry is
            // written.
            List<DomainInfo> dList = domainInfoService.queryDomainInfo(null, domainCode, -1, -1);
            Long domainId = dList.get(0).getId();
            List<UserInfo> pList = new ArrayList<UserInfo>();
            pList.add(userInfo);
            LogInfo logInfo = new LogInfo();
            logInfo.setDomainId(domainId + "");
            logInfo.setDomainName(domainInfoService.loadDomainInfo(domainId).getName());
            // getSysRole is given a one-element list holding the logged-in user, so only the first
            // result is read; when the result is empty or its first entry is null, the role falls
            // back to the literal "3".
            List<AdminDomainInfo> sList = adminService.getSysRole(pList, domainId);
            if (sList.size() > 0 && sList.get(0) != null) {
                logInfo.setSysRole(sList.get(0).getSysRole());
            } else {
                logInfo.setSysRole("3");
            }
            logInfo.setLoginName(userInfo.getLoginName());
            logInfo.setUserId(userInfo.getId() + "");
            logInfo.setUserName(userInfo.getName());
            logInfo.setIp(AuditUnit.getIp());
            logInfo.setOpdate(new Date());
            logInfo.setModuleInApp(module);
            logInfo.setTitle("登录成功");
            logInfo.setContent("登录成功");
            logInfo.setLogType("0");
            logInfo.setOpType("0");
            logInfo.setSuccess("1");
            logInfoService.saveLogInfo(logInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录失败
     */
    @AfterThrowing(
            pointcut = "(execution(* com.solravel.org.services.LoginService.loginThreeAdmin(..)) " +
                    "|| execution(* com.solravel.org.services.LoginService.loginUser(..))) &&" +
                    "args(loginName,*,*,domainCode)",
            throwing = "ex"
    )
    public void loginThreeAdmin_AfterThrowing(String loginName, String domainCode, LoginException ex) {
        // Because the parameter is declared as LoginException, this advice runs only when the
        // thrown exception is a LoginException; other exceptions from the login methods pass
        // through with no entry.
        try {
            List<DomainInfo> dList = domainInfoService.queryDomainInfo(null, domainCode, -1, -1);
            // Without a matching domain there is nothing to attach the entry to, so the method
            // returns silently.
            if (dList.size() == 0) {
                return;
            }
            Long domainId = dList.get(0).getId();
            // A failed login returns no UserInfo, so the user is looked up by login name alone and
            // the first match is used; an unknown login name writes nothing.
            List<UserInfo> pList = userService.queryUserInfo(null, null, loginName,
                    null, null, null, null, null, null, null,
                    null, null, null, -1, -1);
            if (pList.size() == 0) {
                return;
            }

            UserInfo userInfo = pList.get(0);
            LogInfo logInfo = new LogInfo();
            logInfo.setDomainId(domainId + "");
            logInfo.setDomainName(domainInfoService.loadDomainInfo(domainId).getName());
            List<AdminDomainInfo> sList = adminService.getSysRole(pList, domainId);
            if (sList.get(0) != null) {
                logInfo.setSysRole(sList.get(0).getSysRole());
            } else {
                logInfo.setSysRole("3");
            }
            logInfo.setLoginName(userInfo.getLoginName());
            logInfo.setUserId(userInfo.getId() + "");
            logInfo.setUserName(userInfo.getName());
            logInfo.setIp(AuditUnit.getIp());
            logInfo.setOpdate(new Date());
            logInfo.setModuleInApp(module);
            // The exception message is appended to both title and content, so the reason for the
            // failure is kept in the entry.
            logInfo.setTitle("登录失败：" + ex.getMessage());
            logInfo.setContent("登录失败：" + ex.getMessage());
            logInfo.setLogType("0");
            logInfo.setOpType("2");
            logInfo.setSuccess("0");
            logInfoService.saveLogInfo(logInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 修改密码成功
     */
    @AfterReturning(
            pointcut = "execution(* com.solravel.org.services.LoginService.updatePwdBySelf(..))"
    )
    public void updatePwdBySelf_AfterReturning() {
        try {
            String message = "修改自己的密码";
            String opType = "0";
            String success = "1";
            String title = "修改密码";
            // No user or argument is bound here, so the entry carries only fixed text.
            logInfoService.saveLogInfo(title, message, message, opType, success);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改密码失败
     */
    @AfterThrowing(
            pointcut = "execution(* com.solravel.org.services.LoginService.updatePwdBySelf(..))",
            throwing = "ex"
    )
    public void updatePwdBySelf_AfterThrowing(UpdatePasswordException ex) {
        // Runs only when the thrown exception is an UpdatePasswordException, adds its message
        // after a colon, and sets opType "2" and success "0", the same flags the failed-login path
        // uses.
        try {
            String message = "修改自己的密码" + ":" + ex.getMessage();
            String opType = "2";
            String success = "0";
            String title = "修改密码";
            logInfoService.saveLogInfo(title, message, message, opType, success);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * args(userId,..) binds the first argument, which must be a Long for the advice to match, and
     * ignores any others.
     */
    @AfterReturning(pointcut = "execution(* com.solravel.org.services.LoginService.unLock(..)) && args(userId,..)")
    public void unLock_AfterReturning(Long userId) {
        try {
            // The user is reloaded by id so the entry can show the name and login name; if the
            // load fails, the catch prints the error and no entry is written.
            UserInfo userInfo = userService.loadUserInfo(userId);

            String message = "解锁用户（" + userInfo.getName() + "," + userInfo.getLoginName() + "）";
            String opType = "0";
            String success = "1";
            String title = "解锁用户";
            logInfoService.saveLogInfo(title, message, message, opType, success);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
