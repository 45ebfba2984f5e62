/*
 * Writes audit log entries after GroupService saves or deletes an organisation, or moves users
 * into or out of one; each advice fires only when the intercepted method returns normally. The
 * save and delete advice log the group's name and id. The membership advice load the group through
 * the injected GroupService and each user through the OrgServiceFacade singleton, appending one
 * segment per user. All of them hand the module, a title, the content and fixed type and success
 * flags to LogInfoService.saveLogInfo, and catch any exception so logging never changes the
 * audited call's outcome.
 */
package com.solravel.org.aspect.audit;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.services.GroupService;
import com.solravel.org.services.LogInfoService;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.UserInfo;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class GroupServiceAspect {
    private LogInfoService logInfoService;
    private GroupService groupService;


    private String module = "组织机构";

    public LogInfoService getLogInfoService() {
        return logInfoService;
    }

    public void setLogInfoService(LogInfoService logInfoService) {
        this.logInfoService = logInfoService;
    }

    public GroupService getGroupService() {
        return groupService;
    }

    public void setGroupService(GroupService groupService) {
        this.groupService = groupService;
    }

    @AfterReturning(pointcut = "execution(* com.solravel.org.services.GroupService.saveOrUpdateGroupInfo(..)) && args(groupInfo)")
    public void saveOrUpdateGroupInfo_AfterReturning(GroupInfo groupInfo) {

        try {
            String message = "更新组织机构（" + groupInfo.getName() + "," + groupInfo.getId() + "）信息";
            String opType = "0";
            String success = "1";
            String title = message;
            logInfoService.saveLogInfo(module, title, message, opType, success);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @AfterReturning(pointcut = "execution(* com.solravel.org.services.GroupService.delGroupInfo(..)) && args(groupInfo)")
    public void delGroupInfo_AfterReturning(GroupInfo groupInfo) {

        try {
            String message = "删除组织机构（" + groupInfo.getName() + "," + groupInfo.getId() + "）信息";
            String opType = "0";
            String success = "1";
            String title = message;
            logInfoService.saveLogInfo(module, title, message, opType, success);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The binding names make both arguments Strings: a comma-separated list of user ids and the id
     * of the target group.
     */
    @AfterReturning(pointcut = "execution(* com.solravel.org.services.GroupService.addUserToGroup(..)) && args(userIds,groupId)")
    public void addUserToGroup_AfterReturning(String userIds, String groupId) {

        try {
            GroupInfo groupInfo = groupService.loadGroupInfo(new Long(groupId));
            String message = "移入人到组织机构（" + groupInfo.getName() + "," + groupInfo.getId() + "）";
            String opType = "0";
            String success = "1";

            // Ids are split on commas, so "12,15" yields two lookups and appends "name,login,12;
            // name,login,15; " to the message. Trailing commas are dropped by split, but an empty
            // token such as the one in "12,,15" fails Long.parseLong, and the catch then drops the
            // whole entry.
            String[] userInfoIds = userIds.split(",");
            UserInfo userInfo = null;

            for (String id : userInfoIds) {
                userInfo = OrgServiceFacade.getInstance()
                        .getUserService().loadUserInfo(Long.parseLong(id));
                message += (userInfo.getName() + "," + userInfo.getLoginName() + "," + userInfo.getId() + "; ");
            }
            // Unlike the save and delete advice, the accumulated user list is used for both title
            // and content, so the title grows with the number of users.
            logInfoService.saveLogInfo(module, message, message, opType, success);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @AfterReturning(pointcut = "execution(* com.solravel.org.services.GroupService.delUserToGroup(..)) && args(userIds,groupId)")
    public void delUserToGroup_AfterReturning(String userIds, String groupId) {

        try {
            GroupInfo groupInfo = groupService.loadGroupInfo(new Long(groupId));
            // Mirrors addUserToGroup_AfterReturning with the same id parsing and per-user lookup,
            // but runs after the removal has returned.
            String message = "移出人从组织机构（" + groupInfo.getName() + "," + groupInfo.getId() + "）";
            String opType = "0";
            String success = "1";

            String[] userInfoIds = userIds.split(",");
            UserInfo userInfo = null;

            for (String id : userInfoIds) {
                userInfo = OrgServiceFacade.getInstance()
                        .getUserService().loadUserInfo(Long.parseLong(id));
                message += (userInfo.getName() + "," + userInfo.getLoginName() + "," + userInfo.getId() + "; ");
            }
            logInfoService.saveLogInfo(module, message, message, opType, success);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
