<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="common" uri="http://lemon.com/taglib/common" %>
<%@ taglib prefix="form" uri="http://lemon.com/taglib/form" %>
<%@ taglib prefix="ui2" uri="http://lemon.com/taglib/ui2" %>
<% request.setAttribute("_web_form_form1", new com.lemon.uiformer.WebForm("form1")); %>
<%-- a setting row in sys_setting for the datasource query below --%>
<% new com.lemon.project_toolkit.data_model.SettingModel().setValue("theme", "Blue"); %>
<html>
<head><title>Lemon tag library example</title></head>
<body>
<ui2:body debug="true"/>
<ui2:headerlink text="Help" href="help.jsp"><ui2:a href="logout.jsp">Log out</ui2:a></ui2:headerlink>
<ui2:headerlinks action="get"/>
<ui2:header>
  <ui2:headerpath>Home</ui2:headerpath>
  <ui2:a href="index.jsp" id="pathList" language="true">example.path_list</ui2:a>
</ui2:header>
<ui2:leftlinks/>
<ui2:block id="news" title="example.block_title" x="1" y="2" language="true"><p>Block body</p></ui2:block>
<ui2:block title="Latest"/>
<ui2:block title="Links"/>
<ui2:ajax id="latest" url="latest.jsp" script="done()" append="true"/>
<ui2:txtkeywords title="Search" button="true" grid="webGrid"/>

<p><common:i18n resource="example" text="welcome" param="Lemon"/></p>
<common:str name="msg">Hello, "world"</common:str>
<common:str name="note" target="server">Kept on the server</common:str>
<p><%= request.getAttribute("_str_note") %></p>
<common:urlparams/>

<form:form name="form1" action="save.jsp">
  <form:input name="user_name" title="example.title_name" field="user_name" maxlength="20" required="true" language="true"/>
  <form:password name="pwd" title="Password" field="pwd"/>
  <form:hidden name="user_id" field="user_id" field_type="int" value="7"/>
  <form:datebox name="birthday" title="Birthday" field="birthday"/>
  <form:checkbox name="active" title="Active" field="active" label="example.label_active" checked="true" language="true"/>
  <form:radio name="sex" title="Sex" field="sex" label="Female" value="1"/>
  <form:textarea name="remark" title="Remark" field="remark" field_type="text" clazz="wide">Some remark</form:textarea>
  <form:select name="setting" title="Setting" field="setting" value="b" clazz="short">
    <form:option value="a">First</form:option>
    <form:option value="b" text="Second"/>
    <form:datasource>select key_name, key_value from sys_setting</form:datasource>
  </form:select>
  <form:label>Fields marked required must be filled in.</form:label>
  <form:dheditor name="content" title="Content" field="content" field_type="clob" toolbar2="1" folder="upload"/>
  <form:panel align="center"><form:button name="save" value="example.button_save" onclick="save()" language="true"/></form:panel>
</form:form>
</body>
</html>
