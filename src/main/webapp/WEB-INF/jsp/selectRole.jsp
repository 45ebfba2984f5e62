<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>选择角色</title>
</head>
<body>
<h3>选择角色</h3>
<!-- dhtmlxTree 的数据地址: 当前域的角色 -->
<div id="roleTree" data-url="<s:url value='/common_getRootRolesTree.action'><s:param name='domainId' value='#session.currentDomainId'/></s:url>"></div>
<p><a id="treeUrl" href="<s:url value='/common_getRootRolesTree.action'><s:param name='domainId' value='#session.currentDomainId'/></s:url>">角色树数据</a></p>
</body>
</html>
