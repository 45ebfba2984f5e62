<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>选择用户</title>
</head>
<body>
<h3>选择用户</h3>
<input type="hidden" id="grouplevelCodesOfdomain" value="<s:property value='grouplevelCodesOfdomain'/>">
<!-- dhtmlxTree 的数据地址: 根组织, 子组织及其用户(参数 id), 组内用户列表(参数 id) -->
<div id="userTree" data-url="<s:url value='/common_getRootGroups.action'/>" data-children-url="<s:url value='/common_getGroupChildrenTree.action'><s:param name='includeUsers' value='true'/></s:url>" data-user-list-url="<s:url value='/common_getUserListInGroup.action'/>"></div>
<p><a id="treeUrl" href="<s:url value='/common_getRootGroups.action'/>">组织树数据</a></p>
</body>
</html>
