/*
 * Handles Wenhao records through the current Hibernate session. It loads them by id, saves them
 * with a default domain and an audit log entry, runs filtered searches, raises the hao counter and
 * deletes them with a log entry. Every method calls getCurrentSession, so callers must run where
 * the session factory has a current session bound.
 */
package com.solravel.org.services;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.AuditUnit;
import com.solravel.security.model.Wenhao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.SessionFactory;

/**
 * 
 * 名称：文号设置
 * 
 * 
 */
public class WenhaoServiceImp implements WenhaoService {

    private SessionFactory sessionFactory;

    public void setSessionFactory(SessionFactory sessionFactory)
    {
        this.sessionFactory = sessionFactory;
    }

    @Override
    public Wenhao loadWenhao(Long id)
    {
        // Session.load may return an uninitialized proxy without querying the database; an unknown
        // id only raises a Hibernate exception when a property is first read.
        return sessionFactory.getCurrentSession().load(Wenhao.class,
                id);
    }

    @Override
    public void saveWenhao(Wenhao wenhao)
    {
        // The domain is filled only when absent, so a domain set by the caller is kept, including
        // on update.
        if (wenhao.getDomainInfo() == null)
        {
            wenhao.setDomainInfo(AuditUnit.getDomainInfo());
        }
        sessionFactory.getCurrentSession().saveOrUpdate(wenhao);
        OrgServiceFacade.getInstance().getLogInfoService().saveLogInfo("文号",
                "保存文号（" + wenhao.getName() + "）",
                "保存文号（" + wenhao.getName() + "）","0","1");
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Wenhao> queryWenhao(Long domainId, String code, String year,
            String fangxiang, String fawentype, String deptid)
    {
        String strhql = "from Wenhao d where 1=1 ";
        // 查询条件值以参数绑定
        Map<String, String> params = new HashMap<String, String>();
        // domainId is written into the HQL as a number literal, while each string filter below is
        // bound as a named parameter gathered in params.
        if (domainId != null)
        {
            strhql += " and d.domainInfo.id=" + domainId;
        }
        // Null, empty or whitespace-only values skip the filter. A non-blank value is bound
        // untrimmed, so " A1 " only matches a stored code with the same spaces.
        if (code != null && !code.trim().equals(""))
        {
            strhql += " and d.code=:code";
            params.put("code", code);
        }
        if (year != null && !year.trim().equals(""))
        {
            strhql += " and d.year=:year";
            params.put("year", year);
        }
        if (fangxiang != null && !fangxiang.trim().equals(""))
        {
            strhql += " and d.fangxiang=:fangxiang";
            params.put("fangxiang", fangxiang);
        }
        if (fawentype != null && !fawentype.trim().equals(""))
        {
            strhql += " and d.fawentype=:fawentype";
            params.put("fawentype", fawentype);
        }
        if (deptid != null && !deptid.trim().equals(""))
        {
            strhql += " and d.deptid=:deptid";
            params.put("deptid", deptid);
        }
        // The highest hao comes first, so element 0 of a non-empty result holds the largest
        // number.
        strhql += " order by d.hao desc ";
        Query query = sessionFactory.getCurrentSession().createQuery(strhql);
        for (Map.Entry<String, String> param : params.entrySet())
        {
            query.setString(param.getKey(), param.getValue());
        }

        return query.list();
    }

    @Override
    public void addHao(Long id)
    {
        Wenhao wh = this.loadWenhao(id);
        // Adds one to the stored number, e.g. 7 becomes 8, then schedules the update in the
        // current session.
        wh.setHao(wh.getHao() + 1);
        sessionFactory.getCurrentSession().update(wh);
    }

    @Override
    public void delWenhao(Long id)
    {
        Wenhao entity = this.loadWenhao(id);
        // The name is read for the log text before the entity is deleted.
        OrgServiceFacade.getInstance().getLogInfoService().saveLogInfo("文号",
                "删除文号（" + entity.getName() + "）",
                "删除文号（" + entity.getName() + "）","2","1");
        sessionFactory.getCurrentSession().delete(this.loadWenhao(id));
    }
}
