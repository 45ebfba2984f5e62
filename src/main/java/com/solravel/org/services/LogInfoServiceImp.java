/*
 * Writes audit log entries through Hibernate and queries them with optional filters. The filters
 * are built as HQL text. It also moves one month of a domain's log rows between the log table and
 * a serialized file in the configured backup directory. Both saveLogInfo overloads save the entry
 * and then hand it to sendMailForDangerousLog. queryLogInfo and queryLogInfoTotalCount build their
 * HQL from the same filter builder, so a page and its count always match. backup writes rows to a
 * file and then deletes them from the table, and retrieve reverses this; both are synchronized on
 * the instance. logBackupAndSendMail calls backup when the log count passes a domain's mail limit.
 */
package com.solravel.org.services;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.AuditUnit;
import com.solravel.org.util.Conf;
import com.solravel.org.util.DBConnection;
import com.solravel.org.util.DateUtil;
import com.solravel.org.util.MailUtil;
import com.solravel.security.model.ConfigInfo;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.LogInfo;
import com.solravel.security.model.UserInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.SessionFactory;

public class LogInfoServiceImp implements LogInfoService {

	/**
	 * Set through the setter. Every method calls getCurrentSession, so callers must run where the
	 * factory has a current session bound.
	 */
	private SessionFactory sessionFactory;

	public void setSessionFactory(SessionFactory sessionFactory) {
		this.sessionFactory = sessionFactory;
	}
	/**
	 * Exceptions from save reach the caller here, unlike the string overload. Mail errors are
	 * caught inside sendMailForDangerousLog, so they never undo the save.
	 */
	public void saveLogInfo(LogInfo logInfo) {
		sessionFactory.getCurrentSession().save(logInfo);
		
		//发送给邮箱
		sendMailForDangerousLog(logInfo);
	}
	
	/**
	 * Hibernate's load may return a proxy without reading the row, so an unknown id fails on first
	 * use of the entity, not here.
	 */
	public LogInfo loadLogInfo(Long id) {
		return sessionFactory.getCurrentSession().load(LogInfo.class, id);
	}

	/**
	 * Takes the first row in whatever order the query returns. Returns null when the table is
	 * empty.
	 */
	public ConfigInfo getConfigInfo() {
		List list = sessionFactory.getCurrentSession().createQuery(
				"from ConfigInfo").list();
		if (list.size() > 0)
			return (ConfigInfo) list.get(0);
		return null;
	}

	public void updateConfigInfo(ConfigInfo configInfo) {
		sessionFactory.getCurrentSession().saveOrUpdate(configInfo);
		// Passes opType "0", so this entry never triggers the danger mail, which is sent only for
		// "2".
		saveLogInfo("安全策略",
				   "修改密码与锁定安全策略", 
				   "修改密码与锁定安全策略", 
				   "0", "1");
	}

	
	/**
	 * Fills the entry from the AuditUnit context. The domain id and name default to "-1" when
	 * there is no domain, sysRole defaults to "3", and logType is always "1". Every exception is
	 * caught and printed, so callers never see a failure. If AuditUnit returns no user, getId
	 * throws at the user step and nothing is saved.
	 */
	public void saveLogInfo(String moduleInApp, String title, String content,
			String opType, String success) {
		
			try{
				LogInfo logInfo=new LogInfo();
				DomainInfo domainInfo= AuditUnit.getDomainInfo();
				if(domainInfo==null){
					logInfo.setDomainId("-1");
					logInfo.setDomainName("-1");
				}else{
					logInfo.setDomainId(domainInfo.getId()+"");
					logInfo.setDomainName(domainInfo.getName());
				}
				
				String sysRole= AuditUnit.getSysRole();
				if(sysRole==null) logInfo.setSysRole("3");
				else logInfo.setSysRole(sysRole);
						
				UserInfo userInfo=AuditUnit.getUserInfo();
				logInfo.setUserId(userInfo.getId()+"");
				logInfo.setLoginName(userInfo.getLoginName());
				logInfo.setUserName(userInfo.getName());
				
				logInfo.setIp(AuditUnit.getIp());
				logInfo.setOpdate(new Date());
				logInfo.setModuleInApp(moduleInApp);
				logInfo.setTitle(title);
				logInfo.setContent(content);
				logInfo.setLogType("1");
				logInfo.setOpType(opType);
				logInfo.setSuccess(success);
				sessionFactory.getCurrentSession().save(logInfo);
				
				//发送给邮箱
				sendMailForDangerousLog(logInfo);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		
	}
	
	public List<LogInfo> queryLogInfo(String domainId, String sysRole,
			String logType, String opType, String success, String userId,
			String loginName, String title, String beginDate, String endDate,
			String rootGroupId, int firstResult, int maxResults) {
		// The order by is added here, not in the shared builder, because the count query cannot
		// carry it.
		Query query = sessionFactory.getCurrentSession().createQuery(
				queryLogInfoQueryString(domainId, sysRole, logType, opType,
						success, userId, loginName, title, beginDate, endDate,rootGroupId)
						+ " order by d.opdate desc");
		// A value of zero or less means no offset or no limit, so passing 0 and 0 returns every
		// match.
		if (firstResult > 0)
			query = query.setFirstResult(firstResult);
		if (maxResults > 0)
			query = query.setMaxResults(maxResults);
		return query.list();
	}

	public Long queryLogInfoTotalCount(String domainId, String sysRole,
			String logType, String opType, String success, String userId,
			String loginName, String title, String beginDate, String endDate,
			String rootGroupId) {
		// The builder's text starts with "from LogInfo", so the prefix forms a full count query.
		// uniqueResult returns that count as a Long.
		Query query = sessionFactory.getCurrentSession().createQuery(
				"select count(*) "
						+ queryLogInfoQueryString(domainId, sysRole, logType,
								opType, success, userId, loginName, title,
								beginDate, endDate,rootGroupId));
		return (Long) query.uniqueResult();
	}

	private String queryLogInfoQueryString(String domainId, String sysRole,
			String logType, String opType, String success, String userId,
			String loginName, String title, String beginDate, String endDate,
			String rootGroupId) {

		// "where 1=1" lets every optional filter start with " and". Each filter applies only when
		// its value is non-null and not blank, and string values pass through escapeQuote. For
		// example, a title of O'Neil is written as 'O''Neil'.
		String queryString = "from LogInfo d where 1=1 ";
		// One search term is matched as a substring in the title, the content and the module name
		// at once.
		if (title != null && !title.trim().equals(""))
			queryString += " and (d.title like '%" + escapeQuote(title)
					+ "%' or d.content like '%" + escapeQuote(title) + "%' or d.moduleInApp like '%"
					+ escapeQuote(title) + "%')";

		// The date checks do not trim, so a value of only spaces is still added and fails inside
		// to_date.
		if (beginDate != null && !beginDate.equals("")) {
			// Both bounds are inclusive whole days: a yyyy-MM-dd beginDate counts from midnight,
			// and endDate counts through 23:59:59 of that day.
			queryString += " and d.opdate>=to_date('" + escapeQuote(beginDate)
					+ " 00:00:00','yyyy-MM-dd HH24:mi:ss')";
		}
		if (endDate != null && !endDate.equals("")) {
			queryString += " and d.opdate<=to_date('" + escapeQuote(endDate)
					+ " 23:59:59','yyyy-MM-dd HH24:mi:ss')";
		}

		if (domainId != null && !domainId.trim().equals("")) {
			queryString += " and d.domainId='" + escapeQuote(domainId) + "'";
		}

		if (sysRole != null && !sysRole.trim().equals("")) {
			queryString += " and d.sysRole = '" + escapeQuote(sysRole) + "'";

			//授权管理员只能查看自己组织下日志
			GroupInfo gInfo=null;
			// gInfo is loaded only when rootGroupId is non-blank. Both branches below check the
			// same condition before they use it. A non-numeric rootGroupId throws
			// NumberFormatException.
			if (rootGroupId != null && !rootGroupId.trim().equals(""))
				gInfo=OrgServiceFacade.getInstance().getGroupService().loadGroupInfo(Long.parseLong(rootGroupId));
			if(sysRole.equals("3")){
				if (rootGroupId != null && !rootGroupId.trim().equals("")){
					// A levelCode prefix match selects the root group and every group under it.
					// userId is stored as text, so TO_NUMBER converts it for comparison with the
					// numeric user id. Entries with no user are kept.
					queryString += " and (exists(from GroupUserInfo gu where gu.groupInfo.levelCode like '"+gInfo.getLevelCode()+"%'"
							+" and gu.userInfo.id=TO_NUMBER(d.userId)) or d.userId is null)" ;
				}
			}
			else {
				// Roles other than "3" are limited only when both rootGroupId and domainId are
				// given. Kept entries are those by administrators of that domain within the group
				// subtree, those with no user, and those whose user no longer exists.
				if (rootGroupId != null && !rootGroupId.trim().equals("")
						&& domainId != null && !domainId.trim().equals(""))
					queryString += " and (exists(from AdminDomainInfo ad where ad.domainInfo.id="+Long.parseLong(domainId.trim())+" and ad.groupInfo.levelCode like '"+gInfo.getLevelCode()+"%'"
							+" and ad.userInfo.id=TO_NUMBER(d.userId)) or d.userId is null " +
									"or not exists(from UserInfo u where u.id=TO_NUMBER(d.userId)) " +
									")" ; 
			}
		}

		if (logType != null && !logType.trim().equals("")) {
			queryString += " and d.logType = '" + escapeQuote(logType) + "'";
		}

		if (opType != null && !opType.trim().equals("")) {
			queryString += " and d.opType = '" + escapeQuote(opType) + "'";
		}

		if (success != null && !success.trim().equals("")) {
			queryString += " and d.success = '" + escapeQuote(success) + "'";
		}

		if (userId != null && !userId.trim().equals("")) {
			queryString += " and d.userId = '" + escapeQuote(userId) + "'";
		}
		if (loginName!= null && !loginName.trim().equals("")) {
			queryString += " and d.loginName = '" + escapeQuote(loginName) + "'";
		}
		return queryString;
	}

	// 转义查询字符串中的单引号
	private String escapeQuote(String value){
		// Callers check for null first; a null value would throw here.
		return value.replace("'", "''");
	}
	
	/**
	 * Returns an empty array when the path setting is empty or the directory is missing. Otherwise
	 * it lists files named "<current domain id>-", the pattern backup uses for its file names.
	 */
	public File[] getBackupedFiles(){
		String logBackupPath=Conf.getValue("logBackupPath");
		if(logBackupPath.equals("")){
			return new File[0];
		}
		
		final File  dir=new File(logBackupPath);
		if(!dir.exists() || !dir.isDirectory())
			return new File[0];
		
		return dir.listFiles(
				new FilenameFilter(){
					public boolean accept(File dirTemp, String name){
						if(name.startsWith(AuditUnit.getDomainInfo().getId()+"-")){
							 return true;
						}else{
							 return false;
						}												 
					}
				}
		);
	}
	
	
	/**
	 * The checks run in a fixed order: the setting, the directory, the file name, whether the file
	 * already exists, then the month. Rows are deleted only after the file is written. If the read
	 * or the write throws, the exception leaves the method before the delete runs.
	 */
	public synchronized String backup(String beginDate, Long domainInfoId) throws Exception{
	    String logBackupPath=Conf.getValue("logBackupPath");
	    if(logBackupPath.equals("")){
	    	return "备份目录配置项不存在";
	    }
	    
	    File  dir=new File(logBackupPath);
		if(!dir.exists() || !dir.isDirectory()){
			return "配置的备份目录不存在";
		}
		
		File outputFile = new File(dir, domainInfoId+"-"+beginDate);
		// A beginDate that contains a path separator or ".." gives a file whose canonical parent
		// is not dir, so it is refused.
		if (!isDirectChild(dir, outputFile)){
			return "指定的日志备份文件无效！";
		}
		if (outputFile.exists()){
			return "指定月份日志备份已经存在！";
		}
		
		String currentMonth= DateUtil.getFmtDate(new Date(), "yyyy-MM");
		// Zero-padded yyyy-MM strings sort in month order. So compareTo >= 0 means the current
		// month or a later one.
		if(beginDate.compareTo(currentMonth)>=0){ 
			return "不能备份当前月份及以后月份的日志！";
		}
		
		Date searchDate=DateUtil.getDate("yyyy-MM", beginDate);
		// firstDay names the next month and is the exclusive upper bound. addMonths handles the
		// move into the next year.
		Date nextMonth=DateUtil.addMonths(searchDate, 1);
		String firstDay=DateUtil.getFmtDate(nextMonth, "yyyy-MM");
		
		// This native SQL clause is used by both the select and the delete, so the rows deleted
		// are the ones selected for the file.
		String where=" from  T_ANCS_SYSTEM_LOGINFO m where m.opdate>=to_date('"+escapeQuote(beginDate)+"-01 00:00:00','yyyy-MM-dd HH24:mi:ss') and m.opdate<to_date('"+firstDay+"-01 00:00:00','yyyy-MM-dd HH24:mi:ss') and m.DOMAINID='"+domainInfoId+"'";
		ObjectOutputStream objStream = null;	
	 	try {
	 		// The whole result map is serialized as one object. retrieve reads it back in the same
	 		// form.
	 		Map rowMap=DBConnection.getResultList(OrgServiceFacade.getInstance().getDataSource(), "select * "+where);
	 		objStream = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream (outputFile)));
	 	    objStream.writeObject(rowMap);
	 	}finally{
	 		if(objStream!=null){
		 		try {
					objStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	 		}
	 	}
	 	//删除备份日志
	 	DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(), "delete "+where);
	 	return "日志备份成功！";
	}
	
	/**
	 * The file name uses the domain from AuditUnit, not a parameter. A missing file throws
	 * FileNotFoundException from the stream constructor.
	 */
	public synchronized String retrieve(String beginDate) throws Exception{
	    String logBackupPath=Conf.getValue("logBackupPath");
	    if(logBackupPath.equals("")){
	    	return "备份目录配置项不存在";
	    }
	    
	    File  dir=new File(logBackupPath);
		if(!dir.exists() || !dir.isDirectory()){
			return "配置的备份目录不存在";
		}
		
		File inputFile = new File(dir, AuditUnit.getDomainInfo().getId()+"-"+beginDate);
		if (!isDirectChild(dir, inputFile)){
			return "指定的日志备份文件无效！";
		}
		ObjectInputStream objStream = null;
		try {
		//	写入数据库
			objStream = new ObjectInputStream(new BufferedInputStream(new FileInputStream (inputFile)));	
			// The filter must be set before readObject, because Java rejects setting it once
			// reading has begun.
			objStream.setObjectInputFilter(DBConnection.RESULT_FILTER);
			Map rowMap = (Map) objStream.readObject();
			insertLog(rowMap);
		}finally{
	 		if(objStream!=null){
		 		try {
					objStream.close();
				} catch (IOException e) {
					
					e.printStackTrace();
				}
	 		}
	 	}
		//删除备份文件
	    inputFile.delete();
	 	return "日志恢复成功";
	}
	
	private void insertLog(Map rowMap){
		// Placeholders {0} to {14} follow the column list. The pattern has no single quotes, so
		// MessageFormat puts every argument in as it is.
		String insertTem="insert into T_ANCS_SYSTEM_LOGINFO(ID,DOMAINNAME,DOMAINID,USERNAME,USERID,IP,OPDATE,MODULEINAPP,TITLE,CONTENT,SYSROLE,LOGTYPE,OPTYPE,SUCCESS,LOGINNAME) values({0},{1},{2},{3},{4},{5},{6},{7},{8},{9},{10},{11},{12},{13},{14})";
		// Expects the keys ROW0 to ROW(n-1) with no gaps and lower-case column keys, the shape
		// read back from backup's map.
		for(int i=0; i< rowMap.size(); i++){
			Map dataMap = (Map)rowMap.get("ROW"+i);
			
			try{
				String insertSql=MessageFormat.format(insertTem,Obj2Str(dataMap.get("id")),
						Obj2Str(dataMap.get("domainname")),Obj2Str(dataMap.get("domainid")),Obj2Str(dataMap.get("username")),
						Obj2Str(dataMap.get("userid")),Obj2Str(dataMap.get("ip")),"to_date('"+DateUtil.getFmtDate((Date)dataMap.get("opdate"), "yyyy-MM-dd HH:mm:ss")+"','yyyy-MM-dd HH24:mi:ss')",
						Obj2Str(dataMap.get("moduleinapp")),Obj2Str(dataMap.get("title")),Obj2Str(dataMap.get("content")),Obj2Str(dataMap.get("sysrole")),
						Obj2Str(dataMap.get("logtype")),Obj2Str(dataMap.get("optype")),Obj2Str(dataMap.get("success")),Obj2Str(dataMap.get("loginname"))
				);
				DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(),insertSql);
			}catch(Exception e){
				e.printStackTrace();
				throw e; // 恢复失败时保留备份文件
			}
		}
	}
	/**
	 * Gives an unquoted SQL null for null. Any other value is quoted with its quotes doubled, so
	 * O'Neil becomes 'O''Neil'.
	 */
	private String Obj2Str(Object obj){
		if(obj==null) return "null";
		return "'"+escapeQuote(obj.toString())+"'";
	}

	// 判断文件是否直接位于备份目录下
	private boolean isDirectChild(File dir, File file) throws IOException {
		// getCanonicalFile resolves ".." and symbolic links, so the comparison uses the real
		// parent directory.
		File parent = file.getCanonicalFile().getParentFile();
		return parent != null && parent.equals(dir.getCanonicalFile());
	}

	/**
	 * Returns quietly when any mail setting is null. A non-numeric sentCount throws
	 * NumberFormatException.
	 */
	public void logBackupAndSendMail(Long domainInfoId)throws Exception{
		DomainInfo domainInfo=OrgServiceFacade.getInstance().getDomainService().loadDomainInfo(domainInfoId);
		
		String	sentHost=domainInfo.getSentHost();
		String sentAddr=domainInfo.getSentAddr();
		String sendUser=domainInfo.getSendUser();
		String	sentPass=domainInfo.getSentPass();
		String	targetAddr=domainInfo.getTargetAddr();
		String	sentCount=domainInfo.getSentCount();
		
		//正确发送邮件需要不为空的字段
		if(sentHost==null || sentAddr==null || sendUser==null || 
				sentPass==null || targetAddr==null || sentCount==null  )
			return;
		
		// All filters are null, so this counts log entries of every domain, not just this one.
		Long  noOfLogs=this.queryLogInfoTotalCount(null, null, null, null, null, null, null, null, null, null, null);
		
		//不需要发送邮件
		if(noOfLogs<Integer.parseInt(sentCount)*1000){
			// 1000 entries count as 1 MB. With sentCount "50" the limit is 50000; 73000 entries go
			// past it, and the mail reports 73MB.
			return;
		}
		
		//获取最早的月份
		Map rowMap=DBConnection.getResultList(OrgServiceFacade.getInstance().getDataSource(),
				"select to_char(min(OPDATE),'YYYY-MM') AS mindate from T_ANCS_SYSTEM_LOGINFO where DOMAINID='"+domainInfoId+"'"); 
		// There is no earliest month when the result has no row or the domain has no entries.
		if(rowMap.size()==0 || ((Map)rowMap.get("ROW0")).get("mindate")==null){
			return;
		}
		String yearMonth=((Map)rowMap.get("ROW0")).get("mindate").toString();
		
		//日志备份
		backup(yearMonth,domainInfoId);
		
		//发送邮件
		MailUtil mail=new MailUtil(sentHost, sentAddr, sendUser, sentPass);
		// backup's returned message is not checked, so this mail is sent whatever message backup
		// gives.
		mail.sendmail(targetAddr, "门户日志容量报警", "门户日志容量已经达到"+noOfLogs/1000
				+"MB,超过系统限额"+sentCount+"MB，系统已经自动备份，请查看备份文件。",null);
		
	}
	
	/**
	 * Only entries with opType "2" are mailed. Every exception is caught and printed, so a null
	 * opType, a bad domainId or a mail failure never reaches the save. The subject holds the login
	 * name and the body is the entry title.
	 */
	private void sendMailForDangerousLog(LogInfo logInfo){
		try{
			if(!logInfo.getOpType().equals("2")) return;
			
			DomainInfo domainInfo=OrgServiceFacade.getInstance().getDomainService().loadDomainInfo(Long.parseLong(logInfo.getDomainId()));
			
			String	sentHost=domainInfo.getSentHost();
			String sentAddr=domainInfo.getSentAddr();
			String sendUser=domainInfo.getSendUser();
			String	sentPass=domainInfo.getSentPass();
			String	targetAddr=domainInfo.getTargetAddr();
			
			//正确发送邮件需要不为空的字段
			if(sentHost==null || sentAddr==null || sendUser==null || 
					sentPass==null || targetAddr==null   )
				return;
			
			//发送邮件
			MailUtil mail=new MailUtil(sentHost, sentAddr, sendUser, sentPass);
			mail.sendmail(targetAddr, "用户("+logInfo.getLoginName()+")危险操作报警", logInfo.getTitle(),null);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

}
