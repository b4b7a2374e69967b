<%@ page contentType="text/html;charset=UTF-8" import="com.drasania.form.*,com.drasania.form.assignment.FormAssignment,com.drasania.resource.*,com.drasania.security.*,com.drasania.document.DocumentManagerBean,com.drasania.database.DBBean,com.drasania.hibernate.model.PnChargeCode,com.drasania.hibernate.service.ServiceFactory,com.drasania.util.*,java.io.PrintWriter,org.apache.commons.lang.math.NumberUtils" %><%
// The form edit page: a new entry of the form (id) or its stored entry data_id, for input posted to
// FormEditProcessing, or read-only with mode=view (mode=design: as the form designer shows it).
// useSessionForm=true shows the form kept in the session, with the errors of the last post.
User user = (User) session.getAttribute("user");
SecurityProvider securityProvider = (SecurityProvider) session.getAttribute("securityProvider");
if (user == null) {
	response.sendRedirect(request.getContextPath() + "/login?redirect=" + java.net.URLEncoder.encode(request.getRequestURI() + "?" + request.getQueryString(), "UTF-8"));
	return;
}
Form form = (Form) session.getAttribute("form");
if (form == null || !"true".equals(request.getParameter("useSessionForm"))) {
	form = new Form();
	form.setID(request.getParameter("id"));
	form.load();
	if (request.getParameter("data_id") != null) {
		form.loadData(request.getParameter("data_id"));
	}
}
form.getData().setIsAdded(false);
securityProvider.securityCheck(form.getID(), NumberUtils.toInt(request.getParameter("module")), NumberUtils.toInt(request.getParameter("action")));
DocumentManagerBean docManager = new DocumentManagerBean();
docManager.setUser(user);
session.setAttribute("form", form);
session.setAttribute("securityProvider", securityProvider);
session.setAttribute("docManager", docManager);
session.setAttribute("user", user);
String mode = request.getParameter("mode");
PrintWriter writer = new PrintWriter(out);
%><html><head><title><%= HTMLUtils.escape(form.getName()) %></title></head><body>
<h1><%= HTMLUtils.escape(form.getName()) %></h1>
<% for (String error : form.getErrors().values()) { %><p class="error"><%= HTMLUtils.escape(error) %></p>
<% }
if ("view".equals(mode) || "design".equals(mode)) { %><table>
<% for (FormField field : form.getFields()) {
	out.print("<tr>");
	if ("view".equals(mode)) {
		out.print(field.writeHtmlReadOnly(form.getData().getFieldData(field.getID())));
	} else {
		field.writeHtmlReadOnly(form.getData().getFieldData(field.getID()), writer);
	}
	out.println("</tr>");
} %></table>
<% } else {
	// The current assignee (a personal assignment), the work and the charge code applied for them.
	String assignee = "", work = "", chargeCode = "";
	int workUnits = 4;
	if (form.getData().getID() != null) {
		AssignmentManager assignments = new AssignmentManager();
		assignments.setObjectID(form.getData().getID());
		assignments.loadAssigneesForObject();
		for (FormAssignment assignment : assignments.getAssignments()) {
			if (AssignmentStatus.personalAssignmentTypes.contains(assignment.getStatus())) {
				assignee = assignment.getPersonID();
				work = assignment.getWork().getAmount().stripTrailingZeros().toPlainString();
				workUnits = assignment.getWork().getUnits().getID();
			}
		}
		PnChargeCode code = ServiceFactory.getInstance().getPnChargeCodeService().getChargeCodeAppliedOnObject(Integer.parseInt(form.getData().getID()), Integer.parseInt(form.getSpace().getID()), NumberUtils.toInt(assignee));
		chargeCode = code == null ? "" : String.valueOf(code.getCodeId());
	}
%><form method="post" enctype="multipart/form-data" action="<%= request.getContextPath() %>/form/FormEditProcessing.htm">
<table>
<% for (FormField field : form.getFields()) {
	out.print("<tr>");
	field.writeHtml(form.getData().getFieldData(field.getID()), writer);
	out.println("</tr>");
} %></table>
<% if (form.getSupportsAssignment()) { %>
<p>Assign to <select name="assignedUser"><option value="">-</option>
<% DBBean db = new DBBean();
try {
	db.prepareStatement("SELECT PERSON_ID, DISPLAY_NAME FROM PN_PERSON WHERE RECORD_STATUS = 'A' AND (PERSON_ID IN (?, ?) OR PERSON_ID IN (SELECT PERSON_ID FROM PN_SPACE_HAS_PERSON WHERE SPACE_ID = ? AND RECORD_STATUS = 'A')) ORDER BY DISPLAY_NAME");
	db.pstmt.setString(1, user.getID());
	db.pstmt.setString(2, assignee);
	db.pstmt.setString(3, form.getSpace().getID());
	db.executePrepared();
	while (db.result.next()) {
		String id = db.result.getString(1); %><option value="<%= id %>"<%= id.equals(assignee) ? " selected" : "" %>><%= HTMLUtils.escape(db.result.getString(2)) %></option>
<% }
} finally {
	db.release();
} %></select>
Work <input name="work" value="<%= work %>"> <select name="work_units">
<% for (int units : new int[] { 4, 8, 16, 32 }) { %><option value="<%= units %>"<%= units == workUnits ? " selected" : "" %>><%= TimeQuantityUnit.forID(units).getAbbreviation() %></option>
<% } %></select>
<input type="hidden" name="assignorUser" value="<%= user.getID() %>"></p>
<% } %>
<p>Charge code <select name="chargecode"><option value="">-</option>
<% for (PnChargeCode code : ServiceFactory.getInstance().getPnChargeCodeService().getChargeCodesForSpace(Integer.parseInt(form.getSpace().getID()))) { %><option value="<%= code.getCodeId() %>"<%= String.valueOf(code.getCodeId()).equals(chargeCode) ? " selected" : "" %>><%= HTMLUtils.escape(code.getCodeNo() + " " + code.getCodeName()) %></option>
<% } %></select></p>
<p>Files <input type="file" name="file" multiple>
as <select name="documentType"><option value="document">documents</option><option value="bookmark">bookmark</option></select>
<label><input type="checkbox" name="zipexpand"> expand zip files into folders</label></p>
<p><button type="submit" name="theAction" value="submit">Submit</button> <button type="submit" name="theAction" value="update">Save and keep editing</button></p>
</form>
<% } %>
<p><a href="<%= request.getContextPath() %>/form/FormList.jsp?id=<%= form.getID() %>">All entries</a></p>
<script>
// Opens the element that a rel="prettyPhoto" link names (an SVN revision's log) as a pop-up; a
// click on the pop-up closes it.
document.addEventListener("click", function (event) {
	var link = event.target.closest("a[rel=prettyPhoto]"), popup = link && document.getElementById(link.getAttribute("href").substring(1));
	if (popup) {
		event.preventDefault();
		popup.style.cssText = "position:fixed;top:20%;left:20%;right:20%;padding:1em;background:#fff;border:1px solid #888;z-index:1";
		popup.onclick = function () { popup.style.cssText = "display:none;"; };
	}
});
</script>
</body></html>
