/*
 * Drives the common tag handlers through TagRunner on one mock page. I18n prints resource texts
 * and then a binding script listing the keys, Str writes a script variable or a request attribute,
 * and URLParams writes the request parameters once as a hidden form. The last test checks that
 * each tag in the common, form and ui2 descriptors names a Tag class with a setter for every
 * attribute.
 */
package com.lemon.project_toolkit.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.servlet.jsp.tagext.Tag;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class CommonTagsTest
{
  @Test
  void i18nPrintsTextsAndBindsTheKeyList() throws Exception
  {
    TagRunner runner = new TagRunner();
    // The comma-separated param fills the placeholders of the "greeting" text from the "tags"
    // resource.
    runner.run(new I18n(), null, null, "resource", "tags", "text", "greeting", "param", "Ann,Bob");
    assertEquals("Hello Ann and Bob", runner.written());
    runner.run(new I18n(), null, null, "resource", "tags", "text", "bye");
    assertEquals("Bye", runner.written());

    // The Bind action writes a script include and then a binding call. The keys printed earlier on
    // this page, greeting and bye, appear in the list it binds.
    runner.run(new I18n(), null, null, "resource", "tags", "action", "Bind");
    String sHtml = runner.written();
    assertTrue(sHtml.startsWith("<script language=javascript>$wapper.api.include(\"language\");</script>"
      + "<script language=javascript>$wapper.api.doLanguageBinding(\""), sHtml);
    assertTrue(sHtml.contains("greeting") && sHtml.contains("bye") && sHtml.endsWith("\");</script>"), sHtml);

    // With action "none" the tag writes nothing, even though a text key is given.
    runner.run(new I18n(), null, null, "resource", "tags", "text", "bye", "action", "none");
    assertEquals("", runner.written());
  }

  @Test
  void strDefinesAClientVariableOrAServerAttribute() throws Exception
  {
    TagRunner runner = new TagRunner();
    // The body is escaped for a JavaScript string: quotes get a backslash and "</" becomes "<\/",
    // so the text cannot end the script element.
    runner.run(new Str(), null, "Say \"hi\"</b>", "name", "msg");
    assertTrue(runner.written().contains("var msg=\"Say \\\"hi\\\"<\\/b>\";"));
    runner.run(new Str(), null, null, "name", "empty");
    assertTrue(runner.written().contains("var empty=\"\";"));

    // With target SERVER nothing is written to the page. The body is stored as a request attribute
    // under "_str_" followed by the name.
    runner.run(new Str(), null, "kept", "name", "note", "target", "SERVER");
    assertEquals("", runner.written());
    assertEquals("kept", runner.request.getAttribute("_str_note"));
  }

  @Test
  void urlParamsWritesTheParametersAsAHiddenFormOncePerRequest() throws Exception
  {
    TagRunner runner = new TagRunner();
    runner.request.setRequestURI("/app/list.jsp");
    runner.request.addParameter("city", "New York");
    // Both the parameter name and its value are HTML-escaped in the hidden inputs.
    runner.request.addParameter("a\"b", "1&2");
    runner.run(new URLParams(), null, null);
    String sHtml = runner.written();
    assertTrue(sHtml.startsWith("<form name=_form_url_params id=_form_url_params method=post action=\"/app/list.jsp\""), sHtml);
    assertTrue(sHtml.contains("<input type=hidden name=\"city\" value=\"New York\">"), sHtml);
    assertTrue(sHtml.contains("<input type=hidden name=\"a&quot;b\" value=\"1&amp;2\">"), sHtml);

    // A second URLParams on the same request writes nothing.
    runner.run(new URLParams(), null, null);
    assertEquals("", runner.written());
  }

  @Test
  void tagLibraryDescriptorsNameTagClassesWithASetterForEachAttribute() throws Exception
  {
    String[] aLibraries = {"common", "form", "ui2"};
    for (int i = 0; i < aLibraries.length; i++)
    {
      // Each descriptor is read from the classpath, and every "tag" element in it is checked.
      NodeList aTags = DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(getClass().getResourceAsStream("/META-INF/" + aLibraries[i] + ".tld")).getElementsByTagName("tag");
      for (int j = 0; j < aTags.getLength(); j++)
      {
        Element tag = (Element) aTags.item(j);
        Class<?> tagClass = Class.forName(tag.getElementsByTagName("tag-class").item(0).getTextContent());
        assertTrue(Tag.class.isAssignableFrom(tagClass), tagClass.getName());
        NodeList aAttributes = tag.getElementsByTagName("attribute");
        for (int k = 0; k < aAttributes.getLength(); k++)
        {
          String sName = ((Element) aAttributes.item(k)).getElementsByTagName("name").item(0).getTextContent();
          // setter throws NoSuchMethodException when no bean property of that name can be written,
          // which fails the test.
          TagRunner.setter(tagClass, sName);
        }
      }
    }
  }
}
