/*
 * Tag that writes the current request's parameters as a hidden POST form named _form_url_params,
 * targeting the same request URI, with one hidden input per parameter name. A request attribute
 * records that the form was written, so any later use of the tag in the same request prints
 * nothing.
 */
package com.lemon.project_toolkit.taglib;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * <p>Title: URL参数</p>
 * <p>Description: 在JSP页面中可以使用此标签将前一个页面传入的URL参数转为表单，每个参数对应一个字段</p>
 */
public class URLParams extends TagSupport {
  public URLParams() {
  }

  public int doEndTag() throws JspException {
    JspWriter out;
    try {
      out = pageContext.getOut();
      HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
      // The marker is set before any output, so even if writing fails, a second use in this
      // request still prints nothing.
      if(req.getAttribute("_has_output_url_params_")!=null)
          return Tag.EVAL_PAGE;
      req.setAttribute("_has_output_url_params_","1");

      Enumeration enume = req.getParameterNames();
      StringBuffer sbuff = new StringBuffer();
      sbuff.append("<form name=_form_url_params id=_form_url_params method=post action=\"" +
                   escapeAttr(req.getRequestURI()) + "\" style=display:none>");
      while (enume.hasMoreElements()) {
        String sName = (String) enume.nextElement();
        // getParameter returns only the first value, so a multi-valued parameter gives a single
        // hidden input.
        String sValue = req.getParameter(sName);
        // Names and values are HTML-escaped for the attribute; the browser encodes them when it posts.
        sbuff.append("<input type=hidden name=\"" + escapeAttr(sName) + "\" value=\"" +
                     escapeAttr(sValue) + "\">");
      }
      sbuff.append("</form>");
      out.println(sbuff.toString());
    }
    catch (Exception ex) {
      throw new JspException(ex);
    }
    return Tag.EVAL_PAGE;
  }

  // 请求地址和参数名来自请求，输出到HTML属性前需转义
  private static String escapeAttr(String s) {
    // Replaces &, <, > and the double quote with entities, so a"b<c becomes a&quot;b&lt;c, and
    // passes other characters through.
    StringBuffer sbuff = new StringBuffer();
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': sbuff.append("&amp;"); break;
        case '<': sbuff.append("&lt;"); break;
        case '>': sbuff.append("&gt;"); break;
        case '"': sbuff.append("&quot;"); break;
        default: sbuff.append(c);
      }
    }
    return sbuff.toString();
  }

}
