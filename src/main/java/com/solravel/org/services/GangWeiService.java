/*
 * Declares operations for GangWeiInfo definitions and for GangWei items, which are added from a
 * user id, a gangWei id, a group id and a weight. Several methods have overloads that add a
 * standaloneOrgId argument.
 */
package com.solravel.org.services;

import com.solravel.security.model.GangWei;
import com.solravel.security.model.GangWeiInfo;

import java.util.List;

public interface GangWeiService {

	GangWeiInfo loadGangWeiInfo(Long id);

	void saveOrUpdateGangWeiInfo(GangWeiInfo gangWeiInfo);

	List<GangWeiInfo> queryGangWeiInfo(Long domainId, String name,
			String standaloneOrgId);

	void delGangWeiInfo(Long id);

	void addGangWeiItem(Long userId, Long gangWeiId,
			Long groupId, Long weight);

	void addGangWeiItem(Long userId, Long gangWeiId,
			Long groupId, Long weight, String standaloneOrgId);

	/**
	 * Takes user and group ids as single Strings rather than Long values, unlike the other
	 * overloads.
	 */
	void addGangWeiItem(String userIds, String groupIds, Long gangWeiId);

	void delGangWeiItem(Long id);

	List<GangWei> queryGangWeiItem(Long userId, Long gangWeiId,
			Long groupId, Long domainId);

	List<GangWei> queryGangWeiItem(Long userId, Long gangWeiId,
			Long groupId, Long domainId, String standaloneOrgId);

	List<GangWeiInfo> queryGangWeiInfo(Long domainId, String name);
	
	void updateGangWeiItemWeight(Long id, Long weight);
}
