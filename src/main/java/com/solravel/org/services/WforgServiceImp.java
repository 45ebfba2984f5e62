/*
 * Stores Wforg entries that tie a user and a group to a wftype. It uses the current Hibernate
 * session, and the injected group and user services resolve both ends. saveWforg calls queryWforg
 * first so that an existing triple is not added again, which means the two methods must agree on
 * their filters.
 */
package com.solravel.org.services;

import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.UserInfo;
import com.solravel.security.model.Wforg;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;

/**
 * <p>
 * 标题：预警权限
 * 
 */
public class WforgServiceImp implements WforgService {

    private SessionFactory sessionFactory;

    private GroupService groupService;

    private UserInfoService userService;

    public void setGroupService(GroupService groupService)
    {
        this.groupService = groupService;
    }

    public void setUserService(UserInfoService userService)
    {
        this.userService = userService;
    }

    public void setSessionFactory(SessionFactory sessionFactory)
    {
        this.sessionFactory = sessionFactory;
    }

    @Override
    public Wforg loadWforg(Long id)
    {
        return sessionFactory.getCurrentSession().load(Wforg.class, id);
    }

    @Override
    public void saveWforg(Long userId, Long groupId, String wftype)
    {
        // A null argument drops that filter in queryWforg. With a null wftype, any existing record
        // for the same user and group already blocks the insert.
        if (this.queryWforg(groupId, userId, wftype).size() > 0)
            return;
        GroupInfo groupInfo = this.groupService.loadGroupInfo(groupId);
        UserInfo userInfo = this.userService.loadUserInfo(userId);
        Wforg wfOrg = new Wforg();
        wfOrg.setGroupInfo(groupInfo);
        wfOrg.setUserInfo(userInfo);
        wfOrg.setWftype(wftype);
        sessionFactory.getCurrentSession().saveOrUpdate(wfOrg);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Wforg> queryWforg(Long groupId, Long userId, String wftype)
    {
        String strhql = "from Wforg d where 1=1 ";
        // Ids are appended as number literals. Only null skips a filter, so an empty wftype still
        // filters on the empty string and the query has no ordering.
        if (groupId != null)
        {
            strhql += " and d.groupInfo.id=" + groupId;
        }
        if (userId != null)
        {
            strhql += " and d.userInfo.id=" + userId;
        }
        if (wftype != null)
        {
            strhql += " and d.wftype=:wftype";
        }
        Query query = sessionFactory.getCurrentSession().createQuery(strhql);
        if (wftype != null)
        {
            query.setString("wftype", wftype);
        }

        return query.list();
    }

    @Override
    public void delWforg(Long id)
    {
        sessionFactory.getCurrentSession().delete(this.loadWforg(id));
    }

}
