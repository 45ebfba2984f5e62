package com.solravel.org.services;

import com.solravel.security.model.ConfigInfo;
import com.solravel.security.model.LogInfo;

import java.io.File;
import java.util.List;

public interface LogInfoService {
	public void saveLogInfo(LogInfo logInfo);

	public LogInfo loadLogInfo(Long id);

	public ConfigInfo getConfigInfo();

	public void updateConfigInfo(ConfigInfo configInfo);

	public void saveLogInfo(String moduleInApp, String title, String content,
			String opType, String success);

	public List<LogInfo> queryLogInfo(String domainId, String sysRole,
			String logType, String opType, String success, String userId,
			String loginName, String title, String beginDate, String endDate,
			String rootGroupId, int firstResult, int maxResults);

	public Long queryLogInfoTotalCount(String domainId, String sysRole,
			String logType, String opType, String success, String userId,
			String loginName, String title, String beginDate, String endDate,
			String rootGroupId);

	public File[] getBackupedFiles();

	public String backup(String beginDate, Long domainInfoId) throws Exception;

	public String retrieve(String beginDate) throws Exception;

	public void logBackupAndSendMail(Long domainInfoId) throws Exception;
}
