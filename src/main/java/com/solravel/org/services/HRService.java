package com.solravel.org.services;

import java.util.Map;

public interface HRService {
	/**
	 * 查找员工信息
	 * @param id
	 * @param name
	 * @param idCard
	 * @param email
	 * @param firstResult
	 * @param maxResults
	 * @return
	 */
	public Map queryUser(Integer id,String name,String idCard,String email,
			int firstResult,int maxResults);
	
	/**
	 * 查询总记录数
	 * @param id
	 * @param name
	 * @param idCard
	 * @param email
	 * @return
	 */
	public Long queryUserTotalCount(Integer id,String name,String idCard,String email);
}
