/*
 * Runs each workflow-service query once with fixed literal arguments to exercise the organisation
 * facade. Every call goes through OrgServiceFacade.getInstance().getWorkflowService(), and each
 * result is discarded, so only a thrown exception reveals a problem. The calls run in sequence,
 * and main declares throws Exception, so the first failure ends the run and skips the calls after
 * it.
 */
package com.solravel.org.intraface;

public class TestWF {

	/**
	 * @param args
	 * @throws Exception
	 */
	public static void main(String[] args)throws Exception {
		// List-like arguments are passed as semicolon-joined strings, and the literal "1;2;3"
		// recurs in later calls, so they share one input set.
		OrgServiceFacade.getInstance().getWorkflowService()
						.queryWforgByCraze(1L, "1;2;3", "SS;DD");
		OrgServiceFacade.getInstance().getWorkflowService().
						getUserByName(2L, "123");
		OrgServiceFacade.getInstance().getWorkflowService().
						checkUserInGroup(1L,2L);
		// This is the longer overload of checkUserInGroup, so both overloads get called once.
		OrgServiceFacade.getInstance().getWorkflowService().
						checkUserInGroup(1L,1L,2L,false,2L,"ZHENGZHI", false);
		OrgServiceFacade.getInstance().getWorkflowService().
						checkUserInRole(1L, "hfsh");
		OrgServiceFacade.getInstance().getWorkflowService().
						getUserOfGangWeiInfo(1L,"ssd");
		OrgServiceFacade.getInstance().getWorkflowService().
						checkUserInGangWeiInfo(1L,1L,1L,1L);
		OrgServiceFacade.getInstance().getWorkflowService().
						queryGangWeiInfo(1L,1L,1L);
		OrgServiceFacade.getInstance().getWorkflowService().
						getUserOfDownGroupIds(1L,"1;2;3","0",0);
		OrgServiceFacade.getInstance().getWorkflowService().
						getGroupInfoByIds("1;2;3");
		OrgServiceFacade.getInstance().getWorkflowService().
						getUserInfoByIds("1;2;3");
		OrgServiceFacade.getInstance().getWorkflowService().
						getUserNamesByIds("1;2;3");
		OrgServiceFacade.getInstance().getWorkflowService().
						getUserAndUpUserByGroupId(1L, 43L, "1", 1);
		OrgServiceFacade.getInstance().getWorkflowService().
						getUserAndDownUserByGroupId(1L, 1L, "1",1);
		OrgServiceFacade.getInstance().getWorkflowService().
						getGroupChildren(3L);
		OrgServiceFacade.getInstance().getWorkflowService().
						getGroupInfo(1L,3L,1L,"0",1);
		OrgServiceFacade.getInstance().getWorkflowService().
						queryGroupInfo(1L,3L,false,1L,"1",1L,"1",1);
		OrgServiceFacade.getInstance().getWorkflowService().
						getUserByGroupIds("1;2;3", false, "1");
		OrgServiceFacade.getInstance().getWorkflowService().
						getGroupIdsOfUser(1L,"1;2;3");		
		OrgServiceFacade.getInstance().getWorkflowService().
						getAllUserOfGroup(1L, 3L, false, "1", false,2L);
		OrgServiceFacade.getInstance().getWorkflowService().
						queryUserInfo(1L, 2L, "1", 2L, 2L, "sdd");
		OrgServiceFacade.getInstance().getWorkflowService().
						queryLeaderOfUpGroup(1L, "0", 3L, "ddd");
		// Widest query, with twelve arguments; running last, it is reached only if every earlier
		// call returned without throwing.
		OrgServiceFacade.getInstance().getWorkflowService().
						queryUserAndOrg(2L,2L,3L,false,0,"1","yy", 2L, "ttt", false, 1L, false);
		
	}
}
