<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<%
	// 本次登录的随机数: 存入 session, 并作为隐藏字段 hash 提交
	String sysrandom = java.util.UUID.randomUUID().toString();
	session.setAttribute(com.solravel.org.web.action.common.LoginAction.session_sysrandom_key, sysrandom);
%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>登录</title>
<script src="<s:url value='/js/md5.min.js'/>"></script>
<script>
	// j_password = MD5(MD5(密码) + hash), 大写十六进制, 同 com.solravel.org.util.Md5
	function hashPassword(form) {
		form.j_password.value = md5(md5(document.getElementById('password').value).toUpperCase() + form.hash.value).toUpperCase();
		return true;
	}
</script>
</head>
<body>
<h3>登录</h3>
<div id="errorMessage"><s:property value="errorMap.errorMessage"/></div>
<form id="loginForm" action="<s:url value='/login_loginAutoDomain.action'/>" method="post" onsubmit="return hashPassword(this)">
	<input type="hidden" name="hash" value="<%= sysrandom %>">
	<input type="hidden" name="j_password">
	<p>用户名: <input type="text" name="j_username" id="j_username"></p>
	<p>密码: <input type="password" id="password"></p>
	<p>域(可不填): <input type="text" name="domainId" id="domainId"></p>
	<p><input type="submit" id="submit" value="登录"></p>
</form>
</body>
</html>
