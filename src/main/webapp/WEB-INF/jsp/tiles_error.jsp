<%@ page isErrorPage="true" contentType="text/html;charset=UTF-8" import="com.drasania.util.HTMLUtils" %>
<html><head><title>Error</title></head><body>
<h1>Error</h1>
<p><%= HTMLUtils.escape(String.valueOf(exception)) %></p>
<% if (request.getAttribute("refLink") != null) { %><p><a href="<%= HTMLUtils.escape((String) request.getAttribute("refLink")) %>">Back</a></p><% } %>
</body></html>
