package com.solravel.org.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;
import com.solravel.org.exception.LoginException;
import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.AuditUnit;
import com.solravel.org.util.Conf;
import com.solravel.org.util.DateUtil;
import com.solravel.org.web.action.common.LoginAction;
import com.solravel.security.model.ConfigInfo;
import com.solravel.security.model.DomainInfo;
import com.solravel.security.model.LogInfo;
import com.solravel.security.model.UserInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpSession;

public class LogInfoServiceTest {

	/** MailUtil connects to the SMTP port 25 of the domain's sentHost */
	@ClassRule
	public static final GreenMailRule greenMail = new GreenMailRule(new ServerSetup(25, "127.0.0.1", "smtp"));

	private final OrgServiceFacade facade = OrgServiceFacade.getInstance();

	private final LogInfoService service = facade.getLogInfoService();

	private final File dir = new File(Conf.getValue("logBackupPath"));

	@Before
	public void setUp() throws Exception {
		dir.mkdirs();
		for (File file : dir.listFiles()) {
			file.delete();
		}
		greenMail.purgeEmailFromAllMailboxes();
		greenMail.setUser("portal@127.0.0.1", "portal", "secret");
		UserInfo user = new UserInfo();
		user.setId(1L);
		user.setLoginName("zhangsan");
		DomainInfo domain = new DomainInfo();
		domain.setId(1L);
		MockHttpSession session = new MockHttpSession();
		session.setAttribute(LoginAction.currentUser, user);
		session.setAttribute(LoginAction.currentDomain, domain);
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(session);
		AuditUnit.setRequest(request);
	}

	@After
	public void tearDown() {
		AuditUnit.setRequest(null);
	}

	private void log(String domainId, String date, String sysRole, String userId, String loginName, String logType,
			String opType, String success, String title, String content, String module) {
		LogInfo logInfo = new LogInfo();
		logInfo.setDomainId(domainId);
		logInfo.setOpdate(DateUtil.getDate("yyyy-MM-dd HH:mm:ss", date));
		logInfo.setSysRole(sysRole);
		logInfo.setUserId(userId);
		logInfo.setLoginName(loginName);
		logInfo.setLogType(logType);
		logInfo.setOpType(opType);
		logInfo.setSuccess(success);
		logInfo.setTitle(title);
		logInfo.setContent(content);
		logInfo.setModuleInApp(module);
		service.saveLogInfo(logInfo);
	}

	/** the count of the log rows the filters select, the same through both queries */
	private long count(String... f) {
		long n = service.queryLogInfoTotalCount(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10]);
		assertEquals(n, service.queryLogInfo(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8], f[9], f[10], 0, 0).size());
		return n;
	}

	private List<String> titles(List<LogInfo> list) {
		List<String> titles = new ArrayList<String>();
		for (LogInfo logInfo : list) {
			titles.add(logInfo.getTitle());
		}
		return titles;
	}

	private DomainInfo mailDomain(String code, String sentCount) {
		DomainInfo domain = new DomainInfo();
		domain.setName(code);
		domain.setCode(code);
		domain.setSentHost("127.0.0.1");
		domain.setSentAddr("portal@127.0.0.1");
		domain.setSendUser("portal");
		domain.setSentPass("secret");
		domain.setTargetAddr("audit@127.0.0.1");
		domain.setSentCount(sentCount);
		facade.getDomainService().saveOrUpdateDomainInfo(domain);
		return domain;
	}

	@Test
	public void queryLogInfo() {
		log("7", "2020-03-15 10:00:00", "3", "1", "zhangsan", "1", "0", "1", "甲操作", "内容", "模块");
		log("7", "2020-03-20 10:00:00", "3", "3", "wangwu", "0", "1", "0", "乙操作", "甲相关", "模块");
		log("7", "2020-04-01 00:00:00", "3", null, null, "1", "0", "1", "丙", "丙", "甲模块");
		log("7", "2020-03-31 23:59:59", "0", "2", "lisi", "1", "0", "1", "丁", "丁", "模块");
		log("7", "2020-03-01 00:00:00", "0", "999", "gone", "1", "0", "1", "戊", "戊", "模块");
		String n = null;
		assertEquals(5, count("7", n, n, n, n, n, n, n, n, n, n));
		// text in title, content or module
		assertEquals(3, count("7", n, n, n, n, n, n, "甲", n, n, n));
		assertEquals(4, count("7", n, n, n, n, n, n, n, "2020-03-01", "2020-03-31", n));
		assertEquals(3, count("7", n, n, n, n, n, n, n, "2020-03-20", n, n));
		assertEquals(3, count("7", "3", n, n, n, n, n, n, n, n, n));
		// users under 质量部 (group 2), and rows without a user
		assertEquals(2, count("7", "3", n, n, n, n, n, n, n, n, "2"));
		// administrators under 质量部, and rows whose user no longer exists
		assertEquals(1, count("7", "0", n, n, n, n, n, n, n, n, "2"));
		// log type, operation type, success, user id, login name
		assertEquals("1 1 1 1 1", count("7", n, "0", n, n, n, n, n, n, n, n) + " " + count("7", n, n, "1", n, n, n, n, n, n, n) + " "
				+ count("7", n, n, n, "0", n, n, n, n, n, n) + " " + count("7", n, n, n, n, "1", n, n, n, n, n) + " "
				+ count("7", n, n, n, n, n, "wangwu", n, n, n, n));
		// paging, the newest first
		assertEquals("[丁, 乙操作]", titles(service.queryLogInfo("7", n, n, n, n, n, n, n, n, n, n, 1, 2)).toString());
	}

	@Test
	public void configInfo() {
		assertNull(service.getConfigInfo());
		ConfigInfo configInfo = new ConfigInfo();
		service.updateConfigInfo(configInfo);
		assertEquals(configInfo.getId(), service.getConfigInfo().getId());
		List<LogInfo> list = service.queryLogInfo(null, null, null, null, null, "1", null, "修改密码与锁定安全策略", null, null, null, 0, 0);
		assertEquals(1, list.size());
		assertEquals("安全策略 0 1 1", list.get(0).getModuleInApp() + " " + list.get(0).getOpType() + " " + list.get(0).getSuccess()
				+ " " + list.get(0).getDomainId());
	}

	@Test
	public void backupAndRetrieve() throws Exception {
		log("1", "2019-05-01 00:00:00", "3", "1", "zhangsan", "1", "0", "1", "五月一日", "它's", "模块");
		log("1", "2019-05-31 23:59:59", "3", "2", "lisi", "1", "0", "1", "五月末", "内容", "模块");
		String n = null;
		assertEquals("日志备份成功！", service.backup("2019-05", 1L));
		assertEquals(0, count(n, n, n, n, n, n, n, n, "2019-05-01", "2019-05-31", n));
		assertArrayEquals(new File[] { new File(dir, "1-2019-05") }, service.getBackupedFiles());
		assertEquals("指定月份日志备份已经存在！", service.backup("2019-05", 1L));

		assertEquals("日志恢复成功", service.retrieve("2019-05"));
		assertFalse(new File(dir, "1-2019-05").exists());
		List<LogInfo> list = service.queryLogInfo(n, n, n, n, n, n, n, n, "2019-05-01", "2019-05-31", n, 0, 0);
		assertEquals("[五月末, 五月一日]", titles(list).toString());
		assertEquals("它's 2019-05-01 00:00:00", list.get(1).getContent() + " " + DateUtil.getFmtDate(list.get(1).getOpdate(), "yyyy-MM-dd HH:mm:ss"));
	}

	@Test
	public void backupTakesTheDomainsRowsAndRestoreKeepsNulls() throws Exception {
		log("1", "2019-06-03 10:00:00", "3", null, null, "1", "0", "1", "六月", "六月", "模块");
		log("2", "2019-06-04 10:00:00", "3", "1", "zhangsan", "1", "0", "1", "六月二域", "六月", "模块");
		assertEquals("日志备份成功！", service.backup("2019-06", 1L));
		String n = null;
		assertEquals("[六月二域]", titles(service.queryLogInfo(n, n, n, n, n, n, n, "六月", n, n, n, 0, 0)).toString());
		File backup = new File(dir, "1-2019-06");
		File copy = new File(dir, "copy");
		Files.copy(backup.toPath(), copy.toPath());
		assertEquals("日志恢复成功", service.retrieve("2019-06"));
		LogInfo restored = service.queryLogInfo("1", n, n, n, n, n, n, "六月", n, n, n, 0, 0).get(0);
		assertNull(restored.getUserId());
		assertNull(restored.getLoginName());

		// restoring rows that are there already fails, and the backup stays
		Files.move(copy.toPath(), backup.toPath());
		try {
			service.retrieve("2019-06");
			fail();
		} catch (IllegalStateException e) {
			assertTrue(backup.exists());
		}
	}

	@Test
	public void backupRefusals() throws Exception {
		assertEquals("不能备份当前月份及以后月份的日志！", service.backup(DateUtil.getFmtDate(new Date(), "yyyy-MM"), 1L));
		assertEquals("指定的日志备份文件无效！", service.backup("x/../../2019-01", 1L));
		String path = System.getProperty("logBackupPath");
		System.setProperty("logBackupPath", new File(dir, "missing").getPath());
		try {
			assertEquals("配置的备份目录不存在", service.backup("2019-01", 1L));
		} finally {
			System.setProperty("logBackupPath", path);
		}
	}

	@Test
	public void dangerousLogSendsMail() throws Exception {
		mailDomain("mail", "10");
		try {
			facade.getLoginService().loginUser("zhangsan", null, null, "mail");
			fail();
		} catch (LoginException e) {
			assertEquals("用户不属于该域", e.getMessage());
		}
		assertTrue(greenMail.waitForIncomingEmail(5000, 1));
		MimeMessage mail = greenMail.getReceivedMessages()[0];
		assertEquals("audit@127.0.0.1", mail.getAllRecipients()[0].toString());
		assertEquals("用户(zhangsan)危险操作报警", mail.getSubject());
		assertEquals("登录失败：用户不属于该域", mail.getContent());
	}

	@Test
	public void logBackupAndSendMail() throws Exception {
		// the log is past the limit, but the domain has no rows to back up
		service.logBackupAndSendMail(mailDomain("empty", "0").getId());
		assertEquals(0, greenMail.getReceivedMessages().length);

		DomainInfo below = mailDomain("below", "1");
		log(below.getId() + "", "2018-01-10 08:00:00", "3", "1", "zhangsan", "1", "0", "1", "一月", "一月", "模块");
		service.logBackupAndSendMail(below.getId());
		assertEquals(0, greenMail.getReceivedMessages().length);
		assertEquals(1, count(null, null, null, null, null, null, null, "一月", null, null, null));

		DomainInfo full = mailDomain("full", "0");
		log(full.getId() + "", "2018-03-10 08:00:00", "3", "1", "zhangsan", "1", "0", "1", "三月", "三月", "模块");
		service.logBackupAndSendMail(full.getId());
		assertTrue(new File(dir, full.getId() + "-2018-03").exists());
		assertEquals(0, count(null, null, null, null, null, null, null, "三月", null, null, null));
		assertTrue(greenMail.waitForIncomingEmail(5000, 1));
		MimeMessage mail = greenMail.getReceivedMessages()[0];
		assertEquals("门户日志容量报警", mail.getSubject());
		assertTrue(((String) mail.getContent()).startsWith("门户日志容量已经达到0MB,超过系统限额0MB"));
	}
}
