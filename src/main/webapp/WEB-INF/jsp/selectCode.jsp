<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>选择代码</title>
</head>
<body>
<h3>选择代码</h3>
<!-- dhtmlxTree 的数据地址: 分类(参数 categoryCode)的根代码, 子代码(参数 id) -->
<div id="codeTree" data-url="<s:url value='/common_getRootCodesTree.action'><s:param name='categoryCode' value='#parameters.categoryCode'/></s:url>" data-children-url="<s:url value='/common_getCodesChildrenTree.action'/>"></div>
<p><a id="treeUrl" href="<s:url value='/common_getRootCodesTree.action'><s:param name='categoryCode' value='#parameters.categoryCode'/></s:url>">代码树数据</a></p>
</body>
</html>
