package com.solravel.org.services;

import com.solravel.security.model.DistributeCount;
import com.solravel.security.model.DistributeDD;

import java.util.List;

/**
 * 三合一分发服务接口
 */
public interface DistributeService {

	/**
	 * 加载三合一分发定义实例
	 */
	public DistributeDD loadDistributeDD(Long id);

	/**
	 * 加载分发个数实例
	 */
	public DistributeCount loadDistributeCount(Long id);
	
	/**
	 * 保存/修改三合一分发定义实例
	 */
	public void saveOrUpdateDistributeDD(DistributeDD distributeDD);

	/**
	 * 保存/修改分发个数实例
	 */
	public void saveOrUpdateDistributeCount(DistributeCount distributeCount);
	
	/**
	 * 查询所有三合一分发定义(按weight降序排序)
	 */
	List<DistributeDD> queryDistributeDD(Long domainId,String ddtype,String fenfatype,String lianwang);
	
	/**
	 * 查询满足条件的所有分发个数信息(按weight降序排序)
	 */
	List<DistributeCount> queryDistributeCount(String type,Long flowId,String temp,String fangxiang, Long dictId);
	
	/**
	 * 删除三合一分发定义实例
	 */
	public void delDistributeDD(Long id);

	/**
	 * 删除分发个数实例
	 */
	public void delDistributeCount(Long id);
	
	/**
	 * 根据HQL查询结果
	 */
	public List queryByHQL(String hql);
}
