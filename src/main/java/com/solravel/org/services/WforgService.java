package com.solravel.org.services;

import com.solravel.security.model.Wforg;

import java.util.List;

/**
 * <p>
 * 标题：预警权限Service
 * 
 */
public interface WforgService {

    public abstract Wforg loadWforg(Long id);

    public abstract void saveWforg(Long userId, Long groupId, String wftype);

    public abstract List<Wforg> queryWforg(Long groupId, Long userId,
            String wftype);

    public abstract void delWforg(Long id);

}
