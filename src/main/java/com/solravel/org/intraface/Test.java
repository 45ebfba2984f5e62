/*
 * Exercises the organisation services: main looks up groups by alias through OrgServiceFacade and
 * prints how many were found. The other helpers time single service calls, run a raw SQL join and
 * turn its keyed rows into arrays, and round-trip one Date through Java serialization. backup
 * writes the file that retrieve reads, so retrieve works only after backup has run.
 */
package com.solravel.org.intraface;

import com.solravel.org.util.DBConnection;
import com.solravel.security.model.GroupInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class Test {
	
	static String username = "orguser";	
	static String password = "<password>";
	static String url = "jdbc:oracle:thin:@192.168.0.16:1521:orcl";
	static String driverClassName = "oracle.jdbc.driver.OracleDriver";
	static DataSource ds;
	
	/**
	 * @param args
	 */
	public static void main(String[] args)throws Exception {

		List<GroupInfo> groups = OrgServiceFacade.getInstance().getGroupService()
				.getGroupInfoByAlias(null, "中国质量部");
		
		System.out.println(groups.size());
	}

	private static long test() {
		// Elapsed time is the difference of two millisecond timestamps; for example, 1000 and 1250
		// print time=250.
		long t1 = new Date().getTime();
		OrgServiceFacade.getInstance().getGroupService().loadGroupInfo(19464L);
		long t2 = new Date().getTime();
		System.out.println("time=" + (t2 - t1));
		return (t2 - t1);
	}
	
	/**
	 * 根据岗位查询人员和所在单位
	 * @param userMiji 用户密级
	 * @param gangWeiId 岗位id
	 */
	public static List<Object []> queryUserAndOrg(String userMiji, Long gangWeiId){
		List<Object []> objList = new ArrayList<Object []>();
		// Both arguments are spliced into the text, so a null gangWeiId yields GWID=null, which
		// matches no rows. Rows are sorted by group id, then by weight from highest to lowest.
		String queryString = "select d.id as userid,d.name as uname,d.loginName,g.id as gid,g.name as gname,d.zhiwu,d.weight from T_ANCS_SYSTEM_USERINFO d, T_ANCS_SYSTEM_GROUPINFO g , T_ANCS_SYSTEM_USERGROUP dg, T_JAVAOA_APP_GANGWU gw where d.id=dg.USER_ID and g.id=dg.GROUP_ID and d.id=gw.USERID and gw.GWID="+gangWeiId+" and d.miji<='"+userMiji+"' order by g.id, d.weight desc" ;
		Map dataMap =  DBConnection.getResultList(OrgServiceFacade.getInstance().getDataSource(), queryString);
		// The result map is read as keys ROW0 to ROW(n-1), where n is the map size; with three
		// rows, the loop reads ROW0, ROW1 and ROW2.
		for(int i=0; i<dataMap.size(); i++){
			Map<String, Object> rowMap = (Map)dataMap.get("ROW"+i);
			Object [] objArray = new Object[7];
			objArray[0] = rowMap.get("userid");
			objArray[1] = rowMap.get("uname");
			objArray[2] = rowMap.get("loginname");
			objArray[3] = rowMap.get("gid");
			objArray[4] = rowMap.get("gname");
			objArray[5] = rowMap.get("zhiwu");
			objArray[6] = rowMap.get("weight");
			objList.add(objArray);
		}
		return objList;
	}
	
	private static void gangwei(){
		long t1 = new Date().getTime();
		// Only the sixth and eighth arguments are set; the other ten are null.
		List<Object[]> rows = OrgServiceFacade.getInstance().getWorkflowService().queryUserAndOrg(null,null,null,null,null,"2",null,538351L,null,null,null,null);
		long t2 = new Date().getTime();
		System.out.println("size=" + rows.size());
		
		System.out.println("time=" + (t2 - t1) + " ms");
	}
	
	public static void backup()throws Exception{				
		String sql = "select LASTUPDATE as a from T_ANCS_SYSTEM_USERINFO where id=245";
		Map result = DBConnection.getResultList(OrgServiceFacade.getInstance().getDataSource(), sql);
		// Only the first row is used; if no user matches, row is null and the next line throws
		// NullPointerException.
		Map row = (Map)result.get("ROW0");
		System.out.println(row.get("a").getClass());
		System.out.println(row.get("a").toString());
		// The printouts above show the column's runtime class; this cast holds only if that class
		// is java.util.Date or a subclass.
		Date d = (Date)row.get("a");
		ObjectOutputStream oos = null;
		try {
				System.out.println(d);
			      oos = new ObjectOutputStream(
			      new BufferedOutputStream(
					  new FileOutputStream(new File("c:/1.txt"))));
			      oos.writeObject(d);			    
		    } finally {
		      // Closing in finally releases the file even if writeObject throws; a failure while
		      // closing is only printed.
		      if(oos != null) 
		        try { oos.close(); } catch(IOException e) {e.printStackTrace();}
		    }
	}
	
	public static void retrieve()throws Exception{				
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(
			      new BufferedInputStream(
					  new FileInputStream(new File("c:/1.txt"))));
			Date d = (Date)ois.readObject();
			System.out.println(d);
		    } finally {
		      if(ois != null) 
		        try { ois.close(); } catch(IOException e) {e.printStackTrace();}
		    }
	}
}
