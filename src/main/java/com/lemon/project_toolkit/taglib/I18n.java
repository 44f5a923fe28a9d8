/*
 * JSP tag that, when it closes, builds a LanguageBundle for the named resource from the current
 * request and response. It then either prints one translated text or emits script that binds the
 * bundle's key list on the client. The setters fill the fields before doEndTag runs, the action
 * chooses the output, and any exception is rethrown wrapped in a JspException.
 */
package com.lemon.project_toolkit.taglib;

import com.lemon.web.LanguageBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class I18n extends TagSupport
{
    private String sResName, sText, sAction, sParams;

    public I18n()
    {
        sResName = "";
        sText = "";
        // The default action prints a single text, and an action that is neither text nor bind
        // prints nothing.
        sAction = "text";
        sParams = "";
    }


    public void setResource(String sResName)
    {
        this.sResName = sResName;
    }


    public void setText(String sText)
    {
        this.sText = sText;
    }


    public void setAction(String sAction)
    {
        this.sAction = sAction;
    }


    public void setParam(String sParams)
    {
        this.sParams = sParams;
    }


    public int doEndTag()
        throws JspException
    {
        try
        {
            JspWriter out = pageContext.getOut();
            LanguageBundle language =
                new LanguageBundle((HttpServletRequest) pageContext.getRequest(),
                                   (HttpServletResponse) pageContext.getResponse(),
                                   sResName, true);
            // The action is compared case-insensitively, so TEXT and Bind also match.
            if (sAction.equalsIgnoreCase("text"))
            {
                // With no params the one-argument lookup is used, and otherwise the whole param
                // string goes to the two-argument getString.
                if (sParams.length() == 0)
                    out.print(language.getString(sText));
                else
                    out.print(language.getString(sText, sParams));
            }

            if (sAction.equalsIgnoreCase("bind"))
            {
                StringBuffer sbuff = new StringBuffer();
                sbuff.append("<script language=javascript>");
                sbuff.append("$wapper.api.include(\"language\");");
                sbuff.append("</script>");

                sbuff.append("<script language=javascript>");
                sbuff.append(
                    "$wapper.api.doLanguageBinding(\"" + language.getKeyList() +
                    "\");");
                sbuff.append("</script>");
                out.print(sbuff.toString());
            }
        }
        catch (Exception ex)
        {
            throw new JspException(ex);
        }
        return Tag.EVAL_PAGE;

    }

}
