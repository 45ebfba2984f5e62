<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>首页</title>
</head>
<body>
<div id="message"><s:property value="errorMap.message"/></div>
<p>当前用户: <span id="currentUser"><s:property value="#attr.currentUser.name"/> (<s:property value="#attr.currentUser.loginName"/>)</span></p>
<p>当前域: <span id="currentDomain"><s:property value="#attr.currentDomain.name"/> (<s:property value="#attr.currentDomain.code"/>)</span></p>
<p><a href="<s:url value='/login_loginOut.action'/>">退出</a></p>
</body>
</html>
