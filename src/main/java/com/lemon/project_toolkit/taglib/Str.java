/*
 * Body tag that captures its body text when it closes and publishes it under the given name. On
 * the server path it becomes a request attribute prefixed _str_ for later server code, and
 * otherwise it becomes a page-level JavaScript variable holding the JS-escaped text. The client
 * path is the default unless setTarget selects server before doEndTag.
 */
package com.lemon.project_toolkit.taglib;

import com.lemon.web.HTMLCoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * <p>Title: 字符串定义标签</p>
 * <p>Description: 使用此标签，可以将标签主体中的字符串内容定义为变量供服务器端或客户端提取</p>
 * <p>使用示例：
 * 客户端：
 * <pre>
 * <code>
 * <common:str name=msgid>HELLO,WORLD!</common:str>
 * <script language=javascript>alert(msgid);</script>
 * </code>
 * </pre>
 * 服务器端：
 * <pre>
 * <code>
 * <common:str name=msgid target=server>HELLO,WORLD!</common:str>
 * <%=(String)request.getAttribute("_str_msgid")%>
 * </code>
 * </pre>
 * </p>
 */
public class Str extends BodyTagSupport {
  private String sVarName="";
  private boolean bServerScript=false;

  public Str() {
  }

  /**
   * <h1>设置变量名</h1>
   *
   * @param sVarName String
   */
  public void setName(String sVarName){
    this.sVarName=sVarName;
  }

  /**
   * <h1>设置在服务器端变量</h1>
   *
   * @param sTarget String
   */
  public void setTarget(String sTarget){
    // Any target other than server, compared case-insensitively, leaves the client path selected.
    bServerScript=sTarget.equalsIgnoreCase("server");
  }

  public int doEndTag() throws JspException {
    JspWriter out = pageContext.getOut();
    String sBody="";
    try {
      // An absent body yields an empty string rather than null.
      if (bodyContent != null) {
        sBody = bodyContent.getString();
      }

      if(bServerScript){
        HttpServletRequest req=(HttpServletRequest)pageContext.getRequest();
        req.setAttribute("_str_"+sVarName,sBody);
      }else{
        out.println("<script language=javascript>");
        out.println("var "+sVarName+"=\""+HTMLCoder.jsStringEncode(sBody)+"\";");
        out.println("</script>\n");
      }
    }
    catch (Exception e) {
      throw new JspException(e);
    }
    return Tag.EVAL_PAGE;
  }

}
