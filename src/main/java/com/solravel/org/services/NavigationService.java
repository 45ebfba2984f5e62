package com.solravel.org.services;

/**
 * 导航服务: OrgServiceFacade 提供, 代码中尚无调用的方法
 */
public interface NavigationService {

}
