<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" extends="com.alvozo.fw.arch.ArchJsp" %><%
    // Error page (fw.default.error.url): shows the result code and message of the request.
    String resultCode = "";
    String resultMessage = "";
    try {
        resultCode = getResultCode(request);
        resultMessage = getResultMessage(request);
    } catch (Exception e) {
        resultMessage = String.valueOf(e.getMessage());
    }
%><!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Error</title></head>
<body>
<h1>Error</h1>
<p>Code: <span id="code"><%= resultCode == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(resultCode) %></span></p>
<p>Message: <span id="message"><%= resultMessage == null ? "" : org.apache.commons.lang.StringEscapeUtils.escapeHtml(resultMessage) %></span></p>
</body>
</html>
