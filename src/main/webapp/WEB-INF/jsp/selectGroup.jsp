<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>选择组织</title>
</head>
<body>
<h3>选择组织</h3>
<input type="hidden" id="grouplevelCodesOfdomain" value="<s:property value='grouplevelCodesOfdomain'/>">
<!-- dhtmlxTree 的数据地址: 根组织, 子组织(参数 id) -->
<div id="groupTree" data-url="<s:url value='/common_getRootGroups.action'/>" data-children-url="<s:url value='/common_getGroupChildrenTree.action'/>"></div>
<p><a id="treeUrl" href="<s:url value='/common_getRootGroups.action'/>">组织树数据</a></p>
</body>
</html>
