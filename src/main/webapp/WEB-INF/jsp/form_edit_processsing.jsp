<%-- The edit view after a post: the edit page showing the form kept in the session, with its errors. --%>
<jsp:forward page="/form/FormEdit.jsp"><jsp:param name="module" value="${module}"/><jsp:param name="action" value="${action}"/><jsp:param name="useSessionForm" value="true"/></jsp:forward>
