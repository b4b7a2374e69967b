<%-- Shown when a person may not enter a space: the request attribute "exception" holds why. --%>
<%@ page contentType="text/html; charset=UTF-8" import="com.drasania.util.HTMLUtils" %>
<%
	Throwable failure = (Throwable) request.getAttribute("exception");
	response.setStatus(HttpServletResponse.SC_FORBIDDEN);
%>
<html>
<head><title>Access denied</title></head>
<body>
	<h1>Access denied</h1>
	<p class="message"><%= failure == null ? "" : HTMLUtils.escape(failure.getMessage()) %></p>
</body>
</html>
