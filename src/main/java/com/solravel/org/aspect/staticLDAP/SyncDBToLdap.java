/*
 * Replays queued directory changes from PORTAL_LDAP_STATUS into LDAP, one row at a time. syncLdap
 * reads every row, sends it by its module value to the user, group or role handler, and then
 * deletes the row. A failure leaves the row in the table so a later run retries it. The exception
 * is a failure caused by ObjectNotFoundException, whose row is deleted anyway.
 */
package com.solravel.org.aspect.staticLDAP;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.DBConnection;

import java.util.Map;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.hibernate.ObjectNotFoundException;

public class SyncDBToLdap {
	  public  void syncLdap(){
		  // Rows come back keyed "ROW0" to "ROWn-1". Ordering by id replays the changes in the
		  // order they were recorded.
		  Map rowMap =DBConnection.getResultList(OrgServiceFacade.getInstance().getDataSource(), "select * from PORTAL_LDAP_STATUS order by id ");
		  for(int i=0;i<rowMap.size(); i++){
			  Map dataMap = (Map) rowMap.get("ROW" + i);
			  try{
				  String module = (String) dataMap.get("module");
				  // A module other than user, group or role matches no branch, and its row is
				  // deleted unsynced. A null module throws NullPointerException, which is caught
				  // and keeps the row.
				  if(module.equals("user")){
					 syncLdap_user(dataMap);
				  }else if(module.equals("group")){
					  syncLdap_group(dataMap);
				  }else if(module.equals("role")){
					  syncLdap_role(dataMap);
				  }
			  } catch (Exception ex){
				  ex.printStackTrace();
				  //同步失败(如目录不可用)时保留状态, 下次重试; 用户、组或角色已被删除的除外
				  if (ExceptionUtils.indexOfType(ex, ObjectNotFoundException.class) < 0) continue;
			  }
			  //删除掉状态
			  DBConnection.execSql(OrgServiceFacade.getInstance().getDataSource(),"delete from PORTAL_LDAP_STATUS where id=" +dataMap.get("id"));
		  }
	  }
	  
	 //同步User_Ldap
	  private  void syncLdap_user(Map dataMap){
		  // Any failure is wrapped in IllegalStateException with the original as its cause, so
		  // indexOfType in syncLdap can still find an ObjectNotFoundException in the chain.
		  try{
			  String userId = (String) dataMap.get("arg1");
			  String syncOrgAndRole = (String) dataMap.get("arg2");
	  	      String action = (String) dataMap.get("action");
	  		  SyncOrgWebToLdap sol = new SyncOrgWebToLdap();
			  if(action.equals("delete")){
				  sol.deleteLDAPUser(userId);
			  }else {
					// With arg2 "yes" the user's org and role data is also synced, and with "no"
					// it is not. Any other value skips the update, yet the row is still deleted.
					if(syncOrgAndRole.equals("yes")){
						  sol.updateLDAPUser_new(userId, true);
					  }else if(syncOrgAndRole.equals("no")){
						  sol.updateLDAPUser_new(userId, false);
					  }
			  }  
		  } catch(Exception ex){
			  throw new IllegalStateException(ex);
		  }
	  }
	  
	 //同步Group_Ldap
	  private  void syncLdap_group(Map dataMap){
		  String action = (String) dataMap.get("action");
	  	  String groupId = (String) dataMap.get("arg1");
	  	  SyncOrgWebToLdap sol = new SyncOrgWebToLdap();
	  	  // Groups and roles both go through deleteLDAPGroup and updateLDAPGroup_new, told apart
	  	  // only by the "group" or "role" type string.
	  	  if(action.equals("delete")){
	  		  sol.deleteLDAPGroup(groupId, "group");
	  	  } else {
	  		  sol.updateLDAPGroup_new(groupId, "group");
	  	  }
	  }
	  
	  //同步Role_Ldap
	  private  void syncLdap_role(Map dataMap){
		  String action = (String) dataMap.get("action");
	  	  String roleId = (String) dataMap.get("arg1");
	  	  SyncOrgWebToLdap sol = new SyncOrgWebToLdap();
	  	  if(action.equals("delete")){
	  		  sol.deleteLDAPGroup(roleId, "role");
	  	  } else {
	  		  sol.updateLDAPGroup_new(roleId, "role");
	  	  } 
	  }
}
