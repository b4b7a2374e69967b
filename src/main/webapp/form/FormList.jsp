<%@ include file="/WEB-INF/jsp/form_list.jsp" %>
