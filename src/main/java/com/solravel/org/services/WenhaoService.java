/*
 * Declares loading, saving, querying and deleting Wenhao records, plus addHao, which also takes a
 * record id.
 */
package com.solravel.org.services;

import com.solravel.security.model.Wenhao;

import java.util.List;

public interface WenhaoService {
	Wenhao loadWenhao(Long id);

	public void saveWenhao(Wenhao wenhao);

	List<Wenhao> queryWenhao(Long domainId, String code, String year, String fangxiang, String fawentype, String deptid);

	public void addHao(Long id);

	public void delWenhao(Long id);

}
