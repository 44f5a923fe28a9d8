/*
 * Base body tag that gives subclasses a switch for dictionary lookup and a helper that turns a
 * resource.key expression into translated text, through a LanguageBundle built from the current
 * request and response.
 */
package com.lemon.project_toolkit.taglib;

import com.lemon.toolkit.Convertor;
import com.lemon.web.LanguageBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * <p>Title: 基于语言字典的多语言支持的标签</p>
 * <p>Description: 此标签是对多语言支持的标签的基类，增加了多语言支持的default函数</p>
 */
public class LanguageTagSupport extends BodyTagSupport {
  protected boolean bUseLanguage=false;

  public LanguageTagSupport() {
  }

  /**
   * <h1>设置是否需要语言字典支持</h1>
   *
   * @param scapObj String
   */
  public void setLanguage(String scapObj) {
    bUseLanguage=Convertor.toBool(scapObj);
  }

  /**
   * <h1>根据表达式获取语言字典</h1>
   * <p>
   * <ol>
   *   <li>表达式格式为『资源名.key』
   *   <li>如果资源名缺省，则表达式仅有key
   * </ol>
   *
   * @param sExp String
   * @return String
   */
  public String getLanguageExp(String sExp){
    // The split is at the first dot only, so menu.file.open gives resource menu and key file.open,
    // and with no dot the resource is empty and the whole expression is the key.
    int nDot=sExp.indexOf('.');
    String sResName="";
    String sText=sExp;
    if(nDot!=-1){
      sResName=sExp.substring(0,nDot);
      sText=sExp.substring(nDot+1);
    }

    LanguageBundle language=
        new LanguageBundle(
                         (HttpServletRequest) pageContext.getRequest(),
                         (HttpServletResponse) pageContext.getResponse(),
                         sResName,true);

    return language.getString(sText);
  }

}
