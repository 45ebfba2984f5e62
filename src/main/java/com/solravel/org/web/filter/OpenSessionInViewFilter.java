package com.solravel.org.web.filter;

import com.solravel.org.intraface.OrgServiceFacade;

import org.hibernate.SessionFactory;

/**
 * 请求期间保持 Hibernate Session 打开; SessionFactory 取自 OrgServiceFacade 的 Spring 上下文(没有 WebApplicationContext)。
 */
public class OpenSessionInViewFilter extends org.springframework.orm.hibernate5.support.OpenSessionInViewFilter {

	protected SessionFactory lookupSessionFactory() {
		return (SessionFactory) OrgServiceFacade.getCtx().getBean("sessionFactory");
	}
}
