/*
 * Declares operations to load, save or update, delete and filter-query FunctionInfo records, plus
 * a check for whether a code already exists.
 */
package com.solravel.org.services;

import com.solravel.security.model.FunctionInfo;

import java.util.List;

public interface FunctionService {

	FunctionInfo loadFunctionInfo(Long id);
	
	void saveOrUpdateFunctionInfo(FunctionInfo functionInfo);
	
	void delFunctionInfo(FunctionInfo functionInfo);
	
	List<FunctionInfo> queryFunctionInfo(String name,String code,Boolean enabled,Long domainId,int firstResult,int maxResults);
	
	Long queryFunctionInfoTotalCount(String name,String code,Boolean enabled,Long domainId);

	/**
	 * Takes the function id as a String, unlike the Long ids elsewhere here.
	 */
	boolean existsThisCode(String code, String funId);
}
