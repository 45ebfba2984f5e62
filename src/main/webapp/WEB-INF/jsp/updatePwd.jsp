<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>修改密码</title>
</head>
<body>
<h3>请修改密码</h3>
<div id="message"><s:property value="errorMap.message"/></div>
<form id="pwdForm" action="<s:url value='/login_updatePwd.action'/>" method="post">
	<p>原密码: <input type="password" name="j_password" id="j_password"></p>
	<p>新密码: <input type="password" name="newPwd" id="newPwd"></p>
	<p><input type="submit" id="submit" value="修改"></p>
</form>
</body>
</html>
