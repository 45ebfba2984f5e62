package com.solravel.org.sync;

import static org.junit.Assert.assertEquals;

import com.solravel.org.intraface.OrgServiceFacade;
import com.solravel.org.util.DBConnection;

import java.io.File;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

public class GroupAndUserSyncTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final DataSource ds = OrgServiceFacade.getInstance().getDataSource();

	private String rows(String columns, String table) {
		Map rows = DBConnection.getResultList(ds, "select " + columns + " from " + table + " order by ID");
		String text = "";
		for (int i = 0; i < rows.size(); i++) {
			for (String column : columns.toLowerCase().split(",")) {
				text += ((Map) rows.get("ROW" + i)).get(column) + (column.equals("id") ? ":" : " ");
			}
			text = text.trim() + ";";
		}
		return text;
	}

	@Test
	public void exportAndImportGroupsUsersAndMemberships() throws Exception {
		// a quote in a name, a user without weight
		DBConnection.execSql(ds, "update T_ANCS_SYSTEM_GROUPINFO set NAME='检验''处' where ID=3");
		DBConnection.execSql(ds, "update T_ANCS_SYSTEM_USERINFO set NAME='王''五', WEIGHT=null where ID=3");
		File file = folder.newFile();
		GroupAndUserSync sync = new GroupAndUserSync();
		sync.exportAll(file);

		// back into the same database: what the file lacks goes, what it holds is written back
		DBConnection.execSql(ds, "insert into T_ANCS_SYSTEM_GROUPINFO(ID,NAME,HESU,PARENT_ID) values(50,'临时处',0,4)");
		DBConnection.execSql(ds, "insert into T_ANCS_SYSTEM_USERINFO(ID,LOGINNAME,NAME) values(60,'zhaoliu','赵六')");
		DBConnection.execSql(ds, "insert into T_ANCS_SYSTEM_USERGROUP(ID,USER_ID,GROUP_ID) values(70,60,50)");
		DBConnection.execSql(ds, "update T_ANCS_SYSTEM_GROUPINFO set NAME='改名' where ID in (3,4)");
		DBConnection.execSql(ds, "update T_ANCS_SYSTEM_USERINFO set NAME='改名' where ID=3");
		sync.importAll(file, true, true, true);
		assertEquals("1:;2:;3:;4:;43:;", rows("ID", "T_ANCS_SYSTEM_GROUPINFO"));
		assertEquals("1:;2:;3:;", rows("ID", "T_ANCS_SYSTEM_USERINFO"));
		assertEquals("3:检验'处;4:办公厅;", rows("ID,NAME", "T_ANCS_SYSTEM_GROUPINFO where ID in (3,4)"));
		assertEquals("3:王'五;", rows("ID,NAME", "T_ANCS_SYSTEM_USERINFO where ID=3"));
		// a group without an alias keeps none
		assertEquals("1:;3:;4:;43:;", rows("ID", "T_ANCS_SYSTEM_GROUPINFO where DEPTALIAS is null"));

		// another database: an empty one of the same schema
		DBConnection.execSql(ds, "drop all objects");
		ResourceDatabasePopulator schema = new ResourceDatabasePopulator(
				new ClassPathResource("com/solravel/org/services/schema.sql"));
		schema.setSqlScriptEncoding("UTF-8");
		schema.execute(ds);
		sync.importAll(file, true, true, true);
		// a group's alias becomes its name
		assertEquals("1:航天集团 0000 null;2:中国质量部 00000000 1;3:检验'处 000000000000 2;4:办公厅 00000001 1;43:秘书处 000000010000 4;",
				rows("ID,NAME,LEVELCODE,PARENT_ID", "T_ANCS_SYSTEM_GROUPINFO"));
		assertEquals("1:;3:;4:;43:;", rows("ID", "T_ANCS_SYSTEM_GROUPINFO where DEPTALIAS is null"));
		String md5 = " C4CA4238A0B923820DCC509A6F75849B ";
		assertEquals("1:zhangsan" + md5 + "2;2:lisi" + md5 + "2;3:wangwu" + md5 + "1;",
				rows("ID,LOGINNAME,PASSWORD,MIJI", "T_ANCS_SYSTEM_USERINFO"));
		assertEquals("1:1 3;2:2 2;3:3 4;", rows("ID,USER_ID,GROUP_ID", "T_ANCS_SYSTEM_USERGROUP"));
		assertEquals("zhangsan", OrgServiceFacade.getInstance().getWorkflowService().getUserInfoByIds("1").get(0).getLoginName());
	}
}
