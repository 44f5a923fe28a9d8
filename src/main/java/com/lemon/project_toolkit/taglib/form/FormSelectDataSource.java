/*
 * Child tag of a select that, when it closes, hands its body text as the data source to the
 * enclosing FormSelect, together with the provider class name, which has a default unless set.
 */
package com.lemon.project_toolkit.taglib.form;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * <p>Title: DataSource</p>
 * <p>Description: 数据源标签</p>
 */
public class FormSelectDataSource extends BodyTagSupport {
  private String sProvider="com.lemon.sql.WebConfig";

  public FormSelectDataSource() {
  }

  public void setProvider(String sConnConfig){
    sProvider=sConnConfig;
  }

  public int doEndTag() throws JspException{
    FormSelect select=(FormSelect)getParent();
    select.setDataSource(getBodyContent().getString(),sProvider);
    return Tag.EVAL_PAGE;
  }

}
