/*
 * Contract for loading, adding, searching and deleting Wforg entries that link a user, a group and
 * a wftype.
 */
package com.solravel.org.services;

import com.solravel.security.model.Wforg;

import java.util.List;

/**
 * <p>
 * 标题：预警权限Service
 * 
 */
public interface WforgService {

    Wforg loadWforg(Long id);

    void saveWforg(Long userId, Long groupId, String wftype);

    List<Wforg> queryWforg(Long groupId, Long userId,
            String wftype);

    void delWforg(Long id);

}
