<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>选择域</title>
</head>
<body>
<h3>选择登录的域</h3>
<form id="domainForm" action="<s:url value='/login_loginAutoDomain.action'/>" method="post">
	<input type="hidden" name="j_username" value="<s:property value='j_username'/>">
	<input type="hidden" name="j_password" value="<s:property value='j_password'/>">
	<input type="hidden" name="hash" value="<s:property value='hash'/>">
	<select name="domainId" id="domainId">
		<s:iterator value="domainList">
			<option value="<s:property value='code'/>"><s:property value="name"/></option>
		</s:iterator>
	</select>
	<input type="submit" id="submit" value="登录">
</form>
</body>
</html>
