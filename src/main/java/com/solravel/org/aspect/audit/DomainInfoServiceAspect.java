/*
 * Records an audit log entry after DomainInfoService saves or deletes a domain or assigns
 * organisations to one, using advice that runs only when the intercepted call returns normally.
 * Each advice builds one message, uses it as both title and content, and passes it with this
 * aspect's module label to LogInfoService.saveLogInfo. The services are injected through the
 * setters and must be set before any advice fires.
 */
package com.solravel.org.aspect.audit;

import com.solravel.org.services.DomainInfoService;
import com.solravel.org.services.LogInfoService;
import com.solravel.security.model.DomainInfo;

import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class DomainInfoServiceAspect {
    private LogInfoService logInfoService;
    private DomainInfoService domainInfoService;


    private String module = "域模块";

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


    /**
     * args(domainInfo) narrows the match to calls whose single argument is a DomainInfo, and binds
     * it so its name can go into the message.
     */
    @AfterReturning(pointcut = "execution(* com.solravel.org.services.DomainInfoService.saveOrUpdateDomainInfo(..)) && args(domainInfo)")
    public void saveOrUpdateDomainInfo_AfterReturning(DomainInfo domainInfo) {

        try {
            String message = "更新域（" + domainInfo.getName() + "）信息";
            String opType = "0";
            String success = "1";
            String title = message;
            logInfoService.saveLogInfo(module, title, message, opType, success);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @AfterReturning(pointcut = "execution(* com.solravel.org.services.DomainInfoService.delDomainInfo(..)) && args(domainInfo)")
    public void delDomainInfo_AfterReturning(DomainInfo domainInfo) {

        try {
            String message = "删除域（" + domainInfo.getName() + "）信息";
            String opType = "0";
            String success = "1";
            String title = message;
            logInfoService.saveLogInfo(module, title, message, opType, success);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @AfterReturning(pointcut = "execution(* com.solravel.org.services.DomainInfoService.addGroupTodomain(..)) && args(groupInfoIds,domainId)")
    public void addGroupTodomain_AfterReturning(String groupInfoIds, String domainId) {

        try {
            // The domain id arrives as a String and is parsed here; a non-numeric id throws
            // NumberFormatException, which the catch below absorbs, so no entry is written.
            DomainInfo domainInfo = domainInfoService.loadDomainInfo(new Long(domainId));
            String message = "将组织机构分配到域（" + domainInfo.getName() + "）（" + groupInfoIds + "）";
            String opType = "0";
            String success = "1";
            String title = message;
            logInfoService.saveLogInfo(module, title, message, opType, success);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
