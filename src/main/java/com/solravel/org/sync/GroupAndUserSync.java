/*
 * Copies groups, users and user-group links between databases through a serialized file. exportAll
 * writes three row maps read from the facade's data source, and importAll reads them back and
 * merges them into that data source. Every map is read by the keys ROW0, ROW1 and so on up to its
 * size minus one, with lowercase column names as row keys. An import prunes and upserts groups,
 * then users, then rebuilds the link table, with initLevelCode before and after. Errors are
 * printed and swallowed, per stream and per row.
 */
package com.solravel.org.sync;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.DBConnection;
import com.solravel.security.model.GroupInfo;
import com.solravel.security.model.UserInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.sql.DataSource;

public class GroupAndUserSync {

    /**
     * Imports all three sections from a fixed local path.
     */
    public static void main(String[] args)
    {
        GroupAndUserSync groupSync = new GroupAndUserSync();
        groupSync.importAll(new File("c://1"), true, true, true);
    }

    /**
     * Export reads and import writes both go through this data source, so both act on whichever
     * database the facade is configured for.
     */
    private DataSource getToDataSource()
    {
        return OrgServiceFacade.getInstance().getDataSource();
    }

    /**
     * 取得所有组织机构的数据,按层次码排序
     * 
     * @return
     */
    private Map getOrgData_OrderByLevelCode()
    {
        String sql = "select * from T_ANCS_SYSTEM_GROUPINFO order by LEVELCODE";
        return DBConnection.getResultList(this.getToDataSource(), sql);
    }

    /**
     * 取得用户数据,并在返回前初始化单位的层次码
     * 
     * @return
     */
    private Map getUserData()
    {
        OrgServiceFacade.getInstance().getGroupService().initLevelCode();
        String sql = "select * from T_ANCS_SYSTEM_USERINFO";
        return DBConnection.getResultList(this.getToDataSource(), sql);
    }

    /**
     * 取得用户和部门的关联数据,并在返回前初始化单位的层次码
     * 
     * @return
     */
    private Map getRelationData()
    {
        OrgServiceFacade.getInstance().getGroupService().initLevelCode();
        String sql = "select * from T_ANCS_SYSTEM_USERGROUP";
        return DBConnection.getResultList(this.getToDataSource(), sql);
    }

    /**
     * Writes the group, user and relation maps in this exact order, and importAll reads them back
     * by position, so reordering breaks the round trip. Level codes are initialized first, so
     * group rows come out sorted by current codes.
     */
    public void exportAll(File targetFile)
    {
        ObjectOutputStream objStream = null;
        try
        {
            OrgServiceFacade.getInstance().getGroupService().initLevelCode();
            objStream = new ObjectOutputStream(new BufferedOutputStream(
                    new FileOutputStream(targetFile)));
            objStream.writeObject(this.getOrgData_OrderByLevelCode());
            objStream.writeObject(this.getUserData());
            objStream.writeObject(this.getRelationData());
        } catch (Exception e1)
        {
            e1.printStackTrace();
        } finally
        {
            if (objStream != null)
            {
                try
                {
                    objStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null map skips its section. Groups are processed before users, and users before relations.
     * The group service's initLevelCode runs again once the group rows have been changed.
     */
    public void importAll(Map orgMap, Map userMap, Map relationMap)
    {
        OrgServiceFacade.getInstance().getGroupService().initLevelCode();
        if (orgMap != null)
        {
            this.clearOrg(orgMap);
            this.updateOrg(orgMap);
        }
        if (userMap != null)
        {
            this.clearUser(userMap);
            this.updateUser(userMap);
        }
        if (relationMap != null)
        {
            this.updateRelation(relationMap);
        }
        OrgServiceFacade.getInstance().getGroupService().initLevelCode();
    }

    public void importAll(File targetFile, boolean importOrg,
            boolean importUser, boolean importRelation)
    {
        ObjectInputStream objStream = null;
        try
        {
            objStream = new ObjectInputStream(new BufferedInputStream(
                    new FileInputStream(targetFile)));
            // The filter from DBConnection limits which classes deserialization accepts for the
            // row maps.
            objStream.setObjectInputFilter(DBConnection.RESULT_FILTER);
            // All three maps are read in the order exportAll wrote them, even when a section is
            // later discarded, so the stream must hold all three.
            Map orgMap = (Map) objStream.readObject();
            Map userMap = (Map) objStream.readObject();
            Map relationMap = (Map) objStream.readObject();
            // Turning a flag off nulls its map, and importAll treats a null map as skip.
            if (!importOrg)
            {
                orgMap = null;
            }
            if (!importUser)
            {
                userMap = null;
            }
            if (!importRelation)
            {
                relationMap = null;
            }
            this.importAll(orgMap, userMap, relationMap);

        } catch (Exception e1)
        {
            e1.printStackTrace();
        } finally
        {
            if (objStream != null)
            {
                try
                {
                    objStream.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Collects one column from every row as text, so ids compare as strings: a numeric id 5 in the
     * import matches a database id 5 through the string 5.
     */
    private Set<String> getFieldSet(Map rowMap, String fieldName)
    {
        Set<String> idSet = new HashSet<String>();
        for (int i = 0; i < rowMap.size(); i++)
        {
            Map dataMap = (Map) rowMap.get("ROW" + i);
            idSet.add(this.Obj2Str(dataMap.get(fieldName)));
        }
        return idSet;
    }

    /**
     * Deletes each database group whose id does not appear among the imported rows, going through
     * the group service rather than plain SQL.
     */
    private void clearOrg(Map orgMap)
    {
        Set<String> idSet = this.getFieldSet(orgMap, "id");
        // Rows are visited from the highest level code down. If codes extend their parent's code,
        // e.g. 0101 under 01, a child is deleted before its parent.
        String sql = "select id from T_ANCS_SYSTEM_GROUPINFO order by LEVELCODE desc ";
        Map dataRowMap = DBConnection.getResultList(this.getToDataSource(), sql);
        for (int i = 0; i < dataRowMap.size(); i++)
        {
            // Each row has its own try, so a failed load or delete is printed and the loop goes
            // on.
            try
            {
                Map dataMap = (Map) dataRowMap.get("ROW" + i);
                String id = this.Obj2Str(dataMap.get("id"));
                if (!idSet.contains(id))
                {
                    GroupInfo groupInfo = OrgServiceFacade.getInstance()
                            .getGroupService().loadGroupInfo(
                                    Long.parseLong(id));
                    OrgServiceFacade.getInstance().getGroupService()
                            .delGroupInfo(groupInfo);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the same pruning to users through the user service, with no ordering of rows.
     */
    private void clearUser(Map userMap)
    {
        Set<String> idSet = this.getFieldSet(userMap, "id");
        String sql = "select id from T_ANCS_SYSTEM_USERINFO";

        Map dataRowMap = DBConnection.getResultList(this.getToDataSource(), sql);
        for (int i = 0; i < dataRowMap.size(); i++)
        {
            try
            {
                Map dataMap = (Map) dataRowMap.get("ROW" + i);
                String id = this.Obj2Str(dataMap.get("id"));
                if (!idSet.contains(id))
                {
                    UserInfo userInfo = OrgServiceFacade.getInstance()
                            .getUserService().loadUserInfo(Long.parseLong(id));
                    OrgServiceFacade.getInstance().getUserService().delUserInfo(
                            userInfo);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the whole link table. Every existing row is removed first, then each imported row
     * is inserted with its own id, and a row that fails to insert is printed and left out.
     */
    private void updateRelation(Map relationMap)
    {
        DBConnection.execSql(this.getToDataSource(),
                "delete from T_ANCS_SYSTEM_USERGROUP");
        String sqlTem = "insert into T_ANCS_SYSTEM_USERGROUP(ID,USER_ID,GROUP_ID) values(?,?,?)";
        for (int i = 0; i < relationMap.size(); i++)
        {
            try
            {
                Map dataMap = (Map) relationMap.get("ROW" + i);
                DBConnection.execSql(this.getToDataSource(), sqlTem, dataMap.get("id"),
                        dataMap.get("user_id"), dataMap.get("group_id"));
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Merge rule for updates: a null in the imported row keeps the stored value. For example, an
     * imported weight of null with a stored weight of 3 gives 3, so an import cannot clear a
     * column to null.
     */
    private Object getValForUpdate(Map oldMap, Map newMap, String columnName)
    {
        if (newMap.get(columnName) == null) // 新数据为空时沿用原值
        {
            return oldMap.get(columnName);
        } else
        {
            return newMap.get(columnName);
        }
    }

    /**
     * Upserts each imported group row. A row without an id takes a new one from the sequence; a
     * row whose id already exists is updated through getValForUpdate; any other row is inserted.
     */
    private void updateOrg(Map orgMap)
    {
        String insertTem = "insert into T_ANCS_SYSTEM_GROUPINFO(ID,NAME,WEIGHT,ENABLED,JIBIE,MIJI,PARENT_ID,HESU,GROUPCODE,PATH,legalEntity,deptAlias)"
                + " values(?,?,?,?,?,?,?,?,?,?,?,?)";
        String updateTem = "update T_ANCS_SYSTEM_GROUPINFO set NAME=?,WEIGHT=?, ENABLED=?,JIBIE=?,MIJI=?, PARENT_ID=?, HESU=?, "
                + "GROUPCODE=?, PATH=?, legalEntity=?, deptAlias=? where id=?";
        for (int i = 0; i < orgMap.size(); i++)
        {
            Map dataMap = (Map) orgMap.get("ROW" + i);
            try
            {
                String orgId = null;
                if (dataMap.get("id") == null)
                {
                    orgId = this.getId();
                } else
                {
                    orgId = dataMap.get("id") + "";
                }
                Map updateMap = DBConnection
                        .getResultList(
                                this.getToDataSource(),
                                "select * from T_ANCS_SYSTEM_GROUPINFO where id = ?",
                                orgId);
                if (updateMap.size() > 0)// 覆盖
                {
                    Map oldMap = (Map) updateMap.get("ROW0");
                    // NAME takes the department alias when one is known and falls back to name.
                    // Imported name A with alias B stores B, and with no imported alias a stored
                    // alias still wins over the imported name.
                    Object deptName = this.getValForUpdate(oldMap, dataMap,
                            "deptalias");
                    if (deptName == null)
                    {
                        deptName = this.getValForUpdate(oldMap, dataMap, "name");
                    }
                    // Arguments follow the placeholders in updateTem, with orgId last for the
                    // where clause.
                    DBConnection.execSql(this.getToDataSource(), updateTem,
                            deptName,
                            this.getValForUpdate(oldMap, dataMap, "weight"),
                            this.getValForUpdate(oldMap, dataMap, "enabled"),
                            this.getValForUpdate(oldMap, dataMap, "jibie"),
                            this.getValForUpdate(oldMap, dataMap, "miji"),
                            this.getValForUpdate(oldMap, dataMap, "parent_id"),
                            this.getValForUpdate(oldMap, dataMap, "hesu"),
                            this.getValForUpdate(oldMap, dataMap, "groupcode"),
                            this.getValForUpdate(oldMap, dataMap, "path"),
                            this.getValForUpdate(oldMap, dataMap, "legalentity"),
                            this.getValForUpdate(oldMap, dataMap, "deptalias"),
                            orgId);
                } else
                {
                    // New rows use the same alias-over-name rule, but only with imported values;
                    // absent columns are inserted as null.
                    Object deptName = dataMap.get("deptalias");
                    if (deptName == null)
                    {
                        deptName = dataMap.get("name");
                    }
                    DBConnection.execSql(this.getToDataSource(), insertTem,
                            orgId,
                            deptName,
                            dataMap.get("weight"),
                            dataMap.get("enabled"),
                            dataMap.get("jibie"),
                            dataMap.get("miji"),
                            dataMap.get("parent_id"),
                            dataMap.get("hesu"),
                            dataMap.get("groupcode"),
                            dataMap.get("path"),
                            dataMap.get("legalentity"),
                            dataMap.get("deptalias"));
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Upserts users the same way as updateOrg, except that NAME is taken as it is and the password
     * column is copied unchanged from the import.
     */
    private void updateUser(Map userMap)
    {
        String insertTem = "insert into T_ANCS_SYSTEM_USERINFO(ID,LOGINNAME,PASSWORD,NAME,PATH,WEIGHT,EMAIL,SKINCSS,MIJI,DN,enabled)"
                + " values(?,?,?,?,?,?,?,?,?,?,?)";
        String updateTem = "update T_ANCS_SYSTEM_USERINFO set LOGINNAME=?,PASSWORD=?, NAME=?,PATH=?,"
                + "WEIGHT=?, EMAIL=?, SKINCSS=?, MIJI=? , DN=? , enabled=? where id=?";
        for (int i = 0; i < userMap.size(); i++)
        {
            Map dataMap = (Map) userMap.get("ROW" + i);
            try
            {
                String userId = null;
                if (dataMap.get("id") == null)
                {
                    userId = this.getId();
                } else
                {
                    userId = dataMap.get("id") + "";
                }
                Map updateMap = DBConnection
                        .getResultList(
                                this.getToDataSource(),
                                "select * from T_ANCS_SYSTEM_USERINFO where id = ?",
                                userId);
                if (updateMap.size() > 0)// 覆盖
                {
                    Map oldMap = (Map) updateMap.get("ROW0");
                    DBConnection.execSql(this.getToDataSource(), updateTem,
                            this.getValForUpdate(oldMap, dataMap, "loginname"),
                            this.getValForUpdate(oldMap, dataMap, "password"),
                            this.getValForUpdate(oldMap, dataMap, "name"),
                            this.getValForUpdate(oldMap, dataMap, "path"),
                            this.getValForUpdate(oldMap, dataMap, "weight"),
                            this.getValForUpdate(oldMap, dataMap, "email"),
                            this.getValForUpdate(oldMap, dataMap, "skincss"),
                            this.getValForUpdate(oldMap, dataMap, "miji"),
                            this.getValForUpdate(oldMap, dataMap, "dn"),
                            this.getValForUpdate(oldMap, dataMap, "enabled"),
                            userId);
                } else
                {
                    DBConnection.execSql(this.getToDataSource(), insertTem,
                            userId, dataMap.get("loginname"),
                            dataMap.get("password"),
                            dataMap.get("name"),
                            dataMap.get("path"),
                            dataMap.get("weight"),
                            dataMap.get("email"),
                            dataMap.get("skincss"),
                            dataMap.get("miji"),
                            dataMap.get("dn"),
                            dataMap.get("enabled"));
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the next HIBERNATE_SEQUENCE value with a query against dual, using up one value per
     * call. The result is read through its lowercase alias nxid.
     */
    private String getId()
    {

        Map idMap = DBConnection.getResultList(this.getToDataSource(),
                "select HIBERNATE_SEQUENCE.nextval as nxid from dual");
        idMap = (Map) idMap.get("ROW0");
        return idMap.get("nxid").toString();
    }

    /**
     * A missing value becomes the text null rather than a null element, so it can sit in the id
     * sets and be compared like any other id.
     */
    private String Obj2Str(Object obj)
    {
        if (obj == null)
        {
            return "null";
        }
        return obj.toString();
    }
}
