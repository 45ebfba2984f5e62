/*
 * Gives the rest of the program typed access to beans defined in one Spring XML context on the
 * classpath. A static initializer loads that context once and builds the single instance.
 * getInstance returns that instance, and each getter looks up a bean by a fixed name in the shared
 * context and casts it to the service or DataSource type. Nothing is cached here, so what each
 * call returns depends on the bean's scope in the XML.
 */
package com.solravel.org.intraface;

import com.solravel.org.services.AdminService;
import com.solravel.org.services.CategoryService;
import com.solravel.org.services.CodeService;
import com.solravel.org.services.DistributeService;
import com.solravel.org.services.DomainInfoService;
import com.solravel.org.services.FunctionService;
import com.solravel.org.services.GangWeiService;
import com.solravel.org.services.GroupService;
import com.solravel.org.services.HRService;
import com.solravel.org.services.LogInfoService;
import com.solravel.org.services.LoginService;
import com.solravel.org.services.NavigationService;
import com.solravel.org.services.RoleService;
import com.solravel.org.services.UserInfoService;
import com.solravel.org.services.WenhaoService;
import com.solravel.org.services.WforgService;
import com.solravel.org.services.WorkflowService;

import javax.sql.DataSource;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Singleton access point to the Spring-managed organisation services.
 */
public class OrgServiceFacade {
	private static OrgServiceFacade instance;
	private static ApplicationContext ctx;
	
	static {
		// Runs once, when the class is initialised; if the XML cannot be loaded or a bean cannot
		// be created, initialisation fails and every later use of the class throws
		// NoClassDefFoundError.
		ctx = new ClassPathXmlApplicationContext("com/solravel/org/services/applicationContext.xml");
		instance = new OrgServiceFacade();
	}
	
	/**
	 * private constructor
	 */
	private OrgServiceFacade(){
	}

	/**
	 * @return <code>OrgServiceFacade</code>
	 */
	public static OrgServiceFacade getInstance(){
		return instance;
	}
	
	/**
	 * Static, unlike the typed getters, so callers can fetch any bean by name without going
	 * through the instance.
	 */
	public static ApplicationContext getCtx(){
		return ctx;
	}
	
	/**
	 * @return <code>DataSource</code>
	 */
	public DataSource getDataSource(){
		// The name must match a bean id in the XML, or Spring throws at lookup; a bean of another
		// type fails the cast with ClassCastException. Test hands this DataSource to DBConnection
		// for raw SQL.
		return (DataSource)ctx.getBean("dataSource");
	}
	
	public DomainInfoService getDomainService(){
		return (DomainInfoService)ctx.getBean("domainService");
	}
	
	public GroupService getGroupService(){
		return (GroupService)ctx.getBean("groupService");
	}
	
	public UserInfoService getUserService(){
		return (UserInfoService)ctx.getBean("userService");
	}
	
	public LoginService getLoginService(){
		return (LoginService)ctx.getBean("loginService");
	}
	
	public AdminService getAdminService(){
		return (AdminService)ctx.getBean("adminService");
	}
	
	public LogInfoService getLogInfoService(){
		return (LogInfoService)ctx.getBean("logInfoService");
	}
	
	public RoleService getRoleService(){
		return (RoleService)ctx.getBean("roleService");
	}
	
	public CategoryService getCategoryService(){
		return (CategoryService)ctx.getBean("categoryService");
	}
	
	public CodeService getCodeService(){
		return (CodeService)ctx.getBean("codeService");
	}
	
	public GangWeiService getGangWeiService(){
		return (GangWeiService)ctx.getBean("gangWeiService");
	}
	
	public WforgService getWforgService(){
		return (WforgService)ctx.getBean("wforgService");
	}
	
	public NavigationService getNavigationService(){
		return (NavigationService)ctx.getBean("navigationService");
	}
	
	public FunctionService getFunctionService(){
		return (FunctionService)ctx.getBean("functionService");
	}
	
	public WorkflowService getWorkflowService(){
		return (WorkflowService)ctx.getBean("workflowService");
	}
	
	public WenhaoService getWenhaoService(){
		return (WenhaoService)ctx.getBean("wenhaoService");
	}
	public DistributeService getDistributeService(){
		return (DistributeService)ctx.getBean("distributeService");
	}
	
	/**
	 * @return <code>HRService</code>
	 */
	public HRService getHRService(){
		return (HRService)ctx.getBean("hrService");
	}
}
