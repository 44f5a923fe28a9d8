package com.lemon.project_toolkit.taglib;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import javax.servlet.jsp.tagext.BodyTag;
import javax.servlet.jsp.tagext.Tag;

import org.springframework.mock.web.MockBodyContent;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * Calls tag handlers the way a JSP container does, on one mock page, and reads what they wrote.
 */
class TagRunner
{
  final MockHttpServletRequest request = new MockHttpServletRequest();
  final MockHttpServletResponse response = new MockHttpServletResponse();
  final MockPageContext page = new MockPageContext(new MockServletContext(), request, response);
  private int nRead = 0;
  /** What the last doStartTag returned. */
  int nStarted;

  /** The setter a JSP container finds for an attribute: the write method of the bean property of that name. */
  static Method setter(Class<?> tagClass, String sAttribute) throws Exception
  {
    PropertyDescriptor[] aProperties = Introspector.getBeanInfo(tagClass).getPropertyDescriptors();
    for (int i = 0; i < aProperties.length; i++)
      if (aProperties[i].getName().equals(sAttribute) && aProperties[i].getWriteMethod() != null)
        return aProperties[i].getWriteMethod();
    throw new NoSuchMethodException("no setter for " + sAttribute + " in " + tagClass.getName());
  }

  /** Page context, parent, the attributes (name, value, ...) through their setters, then doStartTag. */
  <T extends Tag> T start(T tag, Tag parent, String... aAttributes) throws Exception
  {
    tag.setPageContext(page);
    tag.setParent(parent);
    for (int i = 0; i < aAttributes.length; i += 2)
      setter(tag.getClass(), aAttributes[i]).invoke(tag, aAttributes[i + 1]);
    nStarted = tag.doStartTag();
    return tag;
  }

  /** The body the page gave the tag (null: none), then doEndTag. */
  <T extends Tag> T end(T tag, String sBody) throws Exception
  {
    if (sBody != null)
      ((BodyTag) tag).setBodyContent(new MockBodyContent(sBody, response));
    tag.doEndTag();
    return tag;
  }

  <T extends Tag> T run(T tag, Tag parent, String sBody, String... aAttributes) throws Exception
  {
    return end(start(tag, parent, aAttributes), sBody);
  }

  /** What the tags wrote since the last call. */
  String written() throws Exception
  {
    page.getOut().flush();
    String sAll = response.getContentAsString();
    String sNew = sAll.substring(nRead);
    nRead = sAll.length();
    return sNew;
  }
}
