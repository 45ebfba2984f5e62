/*
 * Holds three fixed role codes and lazily builds lists of code/label pairs for department levels,
 * workflow parameters and other fields. Each getter is synchronized on the class. It creates its
 * list on the first call and returns that same list instance on every later call, so all callers
 * share it.
 */
package com.solravel.org.util;

import java.util.ArrayList;
import java.util.List;

public class GroupConstant {
	 public static final String SYSADMIN_ROLE = "0";
	 
	 
	 
	 public static final String SECADMIN_ROLE = "1";
	 
	 public static final String AUDITADMIN_ROLE = "2";
	 
	 
	 /**
	  * Each list field stays null until its getter first runs; only that getter assigns it.
	  */
	 private static List<PairObj> deptLevels;
	 
	 private static List<PairObj> mijiLevels;
	 
	 private static List<PairObj> genderLevels;
	 
	 private static List<PairObj> zhiwuLevels;
	 
	 private static List<PairObj> workflowParas;
	 
	 
	 public static synchronized List<PairObj> getWorkflowParas()
	 {
		 // The null check and the fill both run under the class lock, so two threads can't build
		 // the list twice; the plain ArrayList is handed out directly, so an add by any caller is
		 // seen by every later caller.
		 if (workflowParas == null) {
			 workflowParas = new ArrayList<PairObj>();
			 workflowParas.add(new PairObj("mishu","秘书"));
			 workflowParas.add(new PairObj("zhengzhi","部门正职"));
			 workflowParas.add(new PairObj("fuzhi","部门副职"));
			 workflowParas.add(new PairObj("wenjian","文件箱接收"));
			 workflowParas.add(new PairObj("jiankong","业务监控"));
			 workflowParas.add(new PairObj("fenfa","文件箱分发"));
		}
		 return workflowParas;
	 }
	 
	 
	 public static synchronized List<PairObj> getDeptLevels()
	 {
		 if (deptLevels == null) {
			 deptLevels = new ArrayList<PairObj>();
			 deptLevels.add(new PairObj("1","集团级别"));
			 deptLevels.add(new PairObj("2","院级别"));
			 deptLevels.add(new PairObj("3","厂所级别"));
			 deptLevels.add(new PairObj("4","处室级别"));
			 deptLevels.add(new PairObj("5","室级别"));
			 deptLevels.add(new PairObj("6","组级别"));
		}
		 return deptLevels;
	 }
	 
	 public static synchronized List<PairObj> getMijiLevels()
	 {
		 if (mijiLevels == null) {
			 mijiLevels = new ArrayList<PairObj>();
			 // Entries are added in the order "2", "1", "0", so a caller iterating this list sees
			 // the codes in descending order.
			 mijiLevels.add(new PairObj("2","内部"));
			 mijiLevels.add(new PairObj("1","秘密"));
			 mijiLevels.add(new PairObj("0","机密"));
		}
		 return mijiLevels;
	 }
	 
	 public static synchronized List<PairObj> getGenderLevels()
	 {
		 if (genderLevels == null) {
			 genderLevels = new ArrayList<PairObj>();
			 // Codes here are two-digit strings starting at "00", unlike the single-digit
			 // department codes.
			 genderLevels.add(new PairObj("00","男"));
			 genderLevels.add(new PairObj("01","女"));
		}
		 return genderLevels;
	 }
	 
	 public static synchronized List<PairObj> getZhiwuLevels()
	 {
		 if (zhiwuLevels == null) {
			 zhiwuLevels = new ArrayList<PairObj>();
			 zhiwuLevels.add(new PairObj("00","职务1"));
			 zhiwuLevels.add(new PairObj("01","职务2"));
			 zhiwuLevels.add(new PairObj("02","职务3"));
		}
		 return zhiwuLevels;
	 }

}
