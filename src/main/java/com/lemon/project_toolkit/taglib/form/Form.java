/*
 * Body tag that looks up a WebForm stored in the request under _web_form_ plus the form name,
 * points its output at the page, applies the debug and layout settings, and initialises it. Child
 * tags add controls while the body is processed, and at the end tag the form generates and its
 * HTML is printed. If nothing is stored under that name, the body is still included but nothing is
 * generated.
 */
package com.lemon.project_toolkit.taglib.form;

import com.lemon.toolkit.Convertor;
import com.lemon.uiformer.WebForm;
import com.lemon.uiformer.util.WebCanvasBuffer;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * <p>Title: Form</p>
 * <p>Description: 表单标签</p>
 */
public class Form extends BodyTagSupport{
  private String sName="form1";
  WebForm webForm=null;
  private String sAction="";
  private String sCtrlScript="";
  // 1=table，0=none，2=free
  private int nLayout=1;
  private boolean bDebug=false;

  public Form() {
  }

  public void setName(String sName){
    this.sName=sName;
  }

  public void setDebug(String sDebug){
    this.bDebug = Convertor.toBool(sDebug);
  }

  public void setAction(String sAction){
    this.sAction=sAction;
  }

  /**
   * An unrecognised value keeps the current layout, which starts as table.
   */
  public void setLayout(String sLayout){
    if(sLayout.equalsIgnoreCase("table"))
        nLayout=1;
    if(sLayout.equalsIgnoreCase("none")||sLayout.equalsIgnoreCase("0"))
        nLayout=0;
    if(sLayout.equalsIgnoreCase("free"))
        nLayout=2;
  }

  public WebForm getWebForm(){
    return webForm;
  }

  public int doStartTag() throws JspException{
    webForm=(WebForm)pageContext.getRequest().getAttribute("_web_form_"+sName);
    if(webForm!=null){
      TagWebFormBuffer  output = new TagWebFormBuffer(this);
      webForm.setOutput(output);

      webForm.setDebug(bDebug);
      webForm.setLayout(nLayout);
      webForm.init();

      if(sAction!=""){
        try{
          JspWriter out=pageContext.getOut();
          out.println("<script language=javascript>"+
                      webForm.getWebFormObjectName() + ".setAction(\""+sAction+"\");</script>");
        }
        catch(IOException ex){
          ex.printStackTrace();
        }
      }
    }
    // EVAL_BODY_INCLUDE writes the body straight to the page, so child tags render in place and
    // reach this tag through getParent.
    return Tag.EVAL_BODY_INCLUDE;
  }

  public int doEndTag() throws JspException{
    if(webForm==null)
      return Tag.EVAL_PAGE;

    webForm.generate();
    try {
      JspWriter out = pageContext.getOut();
      out.println(webForm.getHTML());
    }
    catch(IOException ex){
      ex.printStackTrace();
    }

    return Tag.EVAL_PAGE;
  }

  /**
   * Canvas buffer that keeps nothing: print forwards each fragment to the enclosing tag's page
   * writer, getOutput returns an empty string, getStringBuffer returns null, and reset does
   * nothing.
   */
  private class TagWebFormBuffer implements WebCanvasBuffer{
    Form form=null;
    public TagWebFormBuffer(Form form){
      this.form=form;
    }

    public String getOutput(){
      return "";
    }

    public void print(String sHtml){
      try{
        form.pageContext.getOut().print(sHtml);
      }
      catch(IOException ex){
        ex.printStackTrace();
      }
    }

    public StringBuffer getStringBuffer(){
      return null;
    }

    public void reset(){

    }
  }

}
