/*
 * Records an audit entry after the admin service's saveAdmin and delAdmin methods return normally.
 * Each advice builds a readable message and passes it to logInfoService under the shared module
 * label. The services are injected through setters and must be set before any advised call runs.
 * Both advices catch and print any exception, so a failure in auditing never propagates to the
 * advised call.
 */
package com.solravel.org.aspect.audit;

import com.solravel.org.services.DomainInfoService;
import com.solravel.org.services.LogInfoService;
import com.solravel.org.services.UserInfoService;
import com.solravel.org.util.GroupConstant;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.UserInfo;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AdminServiceAspect {
    private UserInfoService userService;
    private DomainInfoService domainInfoService;
    private LogInfoService logInfoService;


    /**
     * Module label written with every entry from both advices.
     */
    private String module = "管理员";

    public LogInfoService getLogInfoService() {
        return logInfoService;
    }

    public void setLogInfoService(LogInfoService logInfoService) {
        this.logInfoService = logInfoService;
    }

    public DomainInfoService getDomainInfoService() {
        return domainInfoService;
    }

    public void setDomainInfoService(DomainInfoService domainInfoService) {
        this.domainInfoService = domainInfoService;
    }

    public UserInfoService getUserService() {
        return userService;
    }

    public void setUserService(UserInfoService userService) {
        this.userService = userService;
    }

    @AfterReturning(pointcut = "execution(* com.solravel.org.services.AdminService.saveAdmin(..)) " +
            "&& args(userInfo,domainId,groupId,sysRole)", returning = "retVal")
    public void saveAdmin_AfterReturning(UserInfo userInfo, Long domainId, Long groupId, String sysRole, String retVal) {
        /**
         * 0. 系统管理员
         * 1. 安全管理员
         * 2. 审计管理员
         * 3. 普通用户
         */
        try {
            String roleDesc = "";
            // Any sysRole other than the three constants leaves roleDesc empty, so the message
            // ends with no role. A null sysRole throws here, and the catch drops the entry.
            if (sysRole.equals(GroupConstant.SYSADMIN_ROLE)) {
                roleDesc = "系统管理员";
            } else if (sysRole.equals(GroupConstant.SECADMIN_ROLE)) {
                roleDesc = "安全管理员";
            } else if (sysRole.equals(GroupConstant.AUDITADMIN_ROLE)) {
                roleDesc = "审计管理员";
            }
            DomainInfo domainInfo = domainInfoService.loadDomainInfo(domainId);
            // Keeps the text before the first "@@": "admin@@d1" becomes "admin". If the name has
            // no "@@", indexOf returns -1, substring throws, and no entry is logged.
            String loginName = userInfo.getLoginName().substring(0, userInfo.getLoginName().indexOf("@@"));
            String message = "设置用户（" + userInfo.getName() + "," + loginName + "）为域（"
                    + domainInfo.getName() + "）的" + roleDesc;
            String opType = "0";
            String success = "1";
            String title = message;
            // An empty return value is logged with opType "0" and success "1". Any other string is
            // logged with opType "2" and success "0". A null retVal throws and skips the entry.
            if (retVal.equals("")) {
                opType = "0";
                success = "1";
            } else {
                opType = "2";
                success = "0";
            }
            logInfoService.saveLogInfo(module, title, message, opType, success);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @AfterReturning(pointcut = "execution(* com.solravel.org.services.AdminService.delAdmin(..)) " +
            "&& args(id)")
    public void delAdmin_AfterReturning(Long id) {

        try {
            // The message is fixed and does not include the id argument. The entry is always
            // logged with success "1".
            String message = "取消用户的管理员资格";
            String opType = "0";
            String success = "1";
            String title = message;
            logInfoService.saveLogInfo(module, title, message, opType, success);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
