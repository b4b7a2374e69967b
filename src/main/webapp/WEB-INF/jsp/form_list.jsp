<%@ page contentType="text/html;charset=UTF-8" import="com.drasania.form.*,com.drasania.util.HTMLUtils,java.io.PrintWriter,java.util.*" %><%
// The entries of a form (id): the form kept in the session after a post (request attribute load
// "false"), else the form loaded. With applyFilter, each filterable field's posted filter applies.
if (session.getAttribute("user") == null) {
	response.sendRedirect(request.getContextPath() + "/login");
	return;
}
Form form = "false".equals(request.getAttribute("load")) ? (Form) session.getAttribute("form") : null;
if (form == null) {
	form = new Form();
	form.setID(request.getParameter("id"));
	form.load();
}
Map<String, FieldFilter> filters = new HashMap<String, FieldFilter>();
for (FormField field : form.getFields()) {
	if (field.isFilterable() && request.getParameter("applyFilter") != null) {
		filters.put(field.getID(), field.processFilterHttpPost(request));
	}
}
String module = HTMLUtils.escape(request.getAttribute("module") != null ? String.valueOf(request.getAttribute("module")) : request.getParameter("module"));
String edit = request.getContextPath() + "/form/FormEdit.jsp?module=" + module + "&amp;id=" + form.getID();
PrintWriter writer = new PrintWriter(out);
%><html><head><title><%= HTMLUtils.escape(form.getName()) %></title></head><body>
<h1><%= HTMLUtils.escape(form.getName()) %></h1>
<form method="post" action="<%= request.getContextPath() %>/form/FormList.jsp">
<input type="hidden" name="id" value="<%= form.getID() %>"><input type="hidden" name="module" value="<%= module %>"><input type="hidden" name="applyFilter" value="1">
<table>
<% for (FormField field : form.getFields()) {
	if (field.isFilterable()) {
		out.print("<tr>");
		field.writeFilterHtml(filters.get(field.getID()), writer);
		out.println("</tr>");
	}
} %></table>
<input type="submit" value="Filter"></form>
<table><tr><th>#</th><% for (FormField field : form.getFields()) { %><th><%= HTMLUtils.escape(field.getFieldLabel()) %></th><% } %></tr>
<% for (FormData entry : form.getDataList(new ArrayList<FieldFilter>(filters.values()))) { %><tr class="entry"><td><a href="<%= edit %>&amp;action=2&amp;data_id=<%= entry.getID() %>"><%= entry.getID() %></a></td><% for (FormField field : form.getFields()) { %><td><%= field.formatFieldDataListView(entry.getFieldData(field.getID())) %></td><% } %></tr>
<% } %></table>
<p><a href="<%= edit %>&amp;action=1">New entry</a></p>
</body></html>
