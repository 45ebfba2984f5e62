<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>组内用户</title>
</head>
<body>
<h3>组内用户</h3>
<table id="userList">
	<tr><th>ID</th><th>登录名</th><th>姓名</th><th>密级</th></tr>
	<s:iterator value="userInfoList">
		<tr><td><s:property value="id"/></td><td><s:property value="loginName"/></td><td><s:property value="name"/></td><td><s:property value="miji"/></td></tr>
	</s:iterator>
</table>
</body>
</html>
