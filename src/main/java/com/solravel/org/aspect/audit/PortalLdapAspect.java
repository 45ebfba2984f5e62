/*
 * After user, group and role service methods return, adds rows to PORTAL_LDAP_STATUS holding an
 * ID, module, action and up to three arguments. Each row's ID comes from a fresh sequence value.
 * The INSERT is built with MessageFormat from insertTem and run through DBConnection on the
 * facade's data source. Methods that take a comma-separated id list insert one row per id. A
 * failure partway through keeps the rows already inserted, because the exception is printed and
 * swallowed. setAvailable re-saves the user with its ldap flag set to "0" instead of adding a
 * status row.
 */
package com.solravel.org.aspect.audit;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.DBConnection;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.RoleInfo;
import com.solravel.security.model.UserInfo;

import java.text.MessageFormat;
import java.util.Map;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class PortalLdapAspect {
    /**
     * In MessageFormat, a doubled quote produces one literal quote. So {1} to {5} land inside SQL
     * string literals, while {0} stays a bare number. The substituted arguments are not escaped by
     * MessageFormat, which is why callers pass them through quote().
     */
    private String insertTem = "insert into PORTAL_LDAP_STATUS(ID,MODULE,ACTION,ARG1,ARG2,ARG3) " +
            "values({0},''{1}'',''{2}'',''{3}'',''{4}'',''{5}'')";

    private String getId() {
        String sql = "select HIBERNATE_SEQUENCE.nextval id from dual ";
        // Reads column "id" from the row stored under "ROW0". Returning a String keeps
        // MessageFormat from adding digit grouping: a Long 12345 would be rendered "12,345" and
        // break the VALUES list.
        Map dataRowMap = (Map) DBConnection.getResultList(OrgServiceFacade.getInstance().getDataSource(), sql).get("ROW0");
        return "" + dataRowMap.get("id");
    }

    // Doubles single quotes so a value cannot break out of its SQL string literal
    private String quote(String value) {
        // "o'x" becomes "o''x". A null is returned unchanged, and MessageFormat writes it as the
        // text "null".
        return value == null ? null : value.replace("'", "''");
    }

    @AfterReturning(
            pointcut = "(execution(* com.solravel.org.services.UserInfoService.delUserInfo(..))" +
                    ") &&args(userInfo)"

    )
    public void delUserInfo_AfterReturning(UserInfo userInfo) {
        try {
            // Appending "" turns the id into a String, so MessageFormat does not group its digits.
            String insertSql = MessageFormat.format(insertTem, getId(), "user", "delete",
                    userInfo.getId() + "", "", "");
            DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(), insertSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @AfterReturning(
            pointcut = "(execution(* com.solravel.org.services.GroupService.delGroupInfo(..))" +
                    ") &&args(groupInfo)"

    )
    public void delGroupInfo_AfterReturning(GroupInfo groupInfo) {
        try {
            String insertSql = MessageFormat.format(insertTem, getId(), "group", "delete",
                    groupInfo.getId() + "", "", "");
            DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(), insertSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @AfterReturning(
            pointcut = "(execution(* com.solravel.org.services.RoleService.delRoleInfo(..))" +
                    ") &&args(roleInfo)"

    )
    public void delRoleInfo_AfterReturning(RoleInfo roleInfo) {
        try {
            String insertSql = MessageFormat.format(insertTem, getId(), "role", "delete",
                    roleInfo.getId() + "", "", "");
            DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(), insertSql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @AfterReturning(
            pointcut = "(execution(* com.solravel.org.services.GroupService.addUserToGroup(..))" +
                    ") &&args(userIds,groupId)"

    )
    public void addUserToGroup_AfterReturning(String userIds, String groupId) {
        try {

            // "3,7" inserts two rows, and each calls getId. "3,,7" also inserts a row with an
            // empty user id. Trailing empty entries are dropped by split.
            String[] userInfoIds = userIds.split(",");
            String insertSql;
            for (String id : userInfoIds) {
                insertSql = MessageFormat.format(insertTem, getId(), "group", "addUserToGroup",
                        quote(id), quote(groupId), "");
                DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(), insertSql);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @AfterReturning(
            pointcut = "(execution(* com.solravel.org.services.GroupService.delUserToGroup(..))" +
                    ") &&args(userIds,groupId)"

    )
    public void delUserToGroup_AfterReturning(String userIds, String groupId) {
        try {

            // Same loop as addUserToGroup, with the action delUserToGroup.
            String[] userInfoIds = userIds.split(",");
            String insertSql;
            for (String id : userInfoIds) {
                insertSql = MessageFormat.format(insertTem, getId(), "group", "delUserToGroup",
                        quote(id), quote(groupId), "");
                DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(), insertSql);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @AfterReturning(
            pointcut =
                    "(execution(* com.solravel.org.services.UserInfoService.setAvailable(..))" +
                            ") &&args(pInfo,dInfo)"

    )
    public void setAvailable_AfterReturning(UserInfo pInfo, DomainInfo dInfo) {
        try {
            // Marks the user's ldap flag "0" and saves it through the facade's user service.
            pInfo.setLdap("0");
            OrgServiceFacade.getInstance().getUserService().saveOrUpdateUserInfo(pInfo);
            System.out.println("??????????????????????sampleuser");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @AfterReturning(
            pointcut =
                    "(execution(* com.solravel.org.services.UserInfoService.setUnusable(..))" +
                            ") &&args(userIds,domainId)"

    )
    public void setUnusable_AfterReturning(String userIds, Long domainId) {
        try {
            String[] userInfoIds = userIds.split(",");
            String insertSql;
            for (String pId : userInfoIds) {
                // Inserts one "invalid" row per id. Only the user id is recorded in the arguments.
                insertSql = MessageFormat.format(insertTem, getId(), "user", "invalid", quote(pId), "", "");
                DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(), insertSql);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
