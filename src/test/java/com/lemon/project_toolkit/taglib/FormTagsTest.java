/*
 * Tests the form tag handlers. A Form finds its WebForm under the request attribute "_web_form_"
 * plus its name, and the controls nested in it report their title, field and field-type code. The
 * form then writes the controls' HTML and its script when it ends. Other tests show that reused
 * handler instances start each use afresh, that controls without a WebForm print in place, and
 * that a select's data source can query another database named by a provider class.
 */
package com.lemon.project_toolkit.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lemon.project_toolkit.taglib.form.Form;
import com.lemon.project_toolkit.taglib.form.FormButton;
import com.lemon.project_toolkit.taglib.form.FormCheckBox;
import com.lemon.project_toolkit.taglib.form.FormDHEditor;
import com.lemon.project_toolkit.taglib.form.FormDateBox;
import com.lemon.project_toolkit.taglib.form.FormHidden;
import com.lemon.project_toolkit.taglib.form.FormLabel;
import com.lemon.project_toolkit.taglib.form.FormPanel;
import com.lemon.project_toolkit.taglib.form.FormPassword;
import com.lemon.project_toolkit.taglib.form.FormRadio;
import com.lemon.project_toolkit.taglib.form.FormSelect;
import com.lemon.project_toolkit.taglib.form.FormSelectDataSource;
import com.lemon.project_toolkit.taglib.form.FormSelectOption;
import com.lemon.project_toolkit.taglib.form.FormTextArea;
import com.lemon.project_toolkit.taglib.form.Input;
import com.lemon.project_toolkit.taglib.ui2.Block;
import com.lemon.sql.ConnectionConfig;
import com.lemon.sql.CustomConnectionConfig;
import com.lemon.sql.SQLCommand;
import com.lemon.sql.WebConnectionConfigProvider;
import com.lemon.uiformer.WebForm;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.tagext.Tag;

import org.junit.jupiter.api.Test;

class FormTagsTest
{
  @Test
  void formWritesTheWebFormWithEachControlItsTitleFieldAndType() throws Exception
  {
    TagRunner runner = new TagRunner();
    // The form named form1 looks up its WebForm under this attribute name.
    runner.request.setAttribute("_web_form_form1", new WebForm("form1"));
    Form form = runner.start(new Form(), null, "name", "form1", "action", "save.jsp");
    // the container then writes the body, and so the required script, straight to the page
    assertEquals(Tag.EVAL_BODY_INCLUDE, runner.nStarted);
    // With language true, the title is a resource key: tags.title_name prints "User name".
    // Required "yes" adds a setRequired call to the form script.
    runner.run(new Input(), form, null, "name", "user_name", "title", "tags.title_name", "language", "true",
      "field", "user_name", "required", "yes", "maxlength", "20");
    runner.run(new FormPassword(), form, null, "name", "pwd", "title", "Password", "field", "pwd");
    // The field type INT comes out as code 0, while the text controls above have no type and get
    // code 1.
    runner.run(new FormHidden(), form, null, "name", "user_id", "field", "user_id", "field_type", "INT", "value", "7");
    // no field type: a datebox binds as datetime, a checkbox as int; a given one is kept
    runner.run(new FormDateBox(), form, null, "name", "birthday", "title", "Birthday", "field", "birthday");
    runner.run(new FormCheckBox(), form, null, "name", "active", "title", "Active", "field", "active",
      "label", "tags.label_active", "language", "true", "checked", "true");
    // The given type "date" is kept, and appears as code 2.
    runner.run(new FormRadio(), form, null, "name", "sex", "title", "Sex", "field", "sex", "field_type", "date",
      "label", "Female", "value", "1");
    // The given type "text" appears as code 5, and the body becomes the text area's content.
    runner.run(new FormTextArea(), form, "Some remark", "name", "remark", "title", "Remark", "field", "remark",
      "field_type", "text", "clazz", "wide");
    // The value "b" marks the option with value b as selected.
    FormSelect select = runner.start(new FormSelect(), form, "name", "setting", "title", "Setting", "field", "setting",
      "value", "b", "clazz", "short");
    runner.run(new FormSelectOption(), select, "First", "value", "a");
    // With an empty body the option shows its text attribute instead.
    runner.run(new FormSelectOption(), select, "", "value", "b", "text", "Second");
    // The data source's body is a query whose first column becomes the option value and whose
    // second becomes the option text.
    runner.run(new FormSelectDataSource(), select, "select 'c', 'From query'");
    runner.end(select, null);
    // The label body is printed with its HTML intact.
    runner.run(new FormLabel(), form, "Fill in <b>all</b>", "title", "Note");
    runner.run(new FormLabel(), form, null, "title", "tags.bye", "language", "true");
    // The folder attribute comes out as upload_folder, next to toolbar2.
    runner.run(new FormDHEditor(), form, null, "name", "content", "title", "Content", "field", "content",
      "toolbar2", "1", "folder", "upload");
    // What has been written so far is taken here, so that the panel's body can be read separately
    // below.
    String sHtml = runner.written();
    FormPanel panel = runner.start(new FormPanel(), form, "align", "center");
    runner.run(new FormButton(), panel, null, "name", "save", "value", "tags.button_save", "language", "true");
    // The button's output is handed to the panel as its body, wrapped in <b>, as a container would
    // buffer it. The panel writes it inside its aligned div.
    runner.end(panel, "<b>" + runner.written() + "</b>");
    runner.end(form, null);
    // Ending the form writes the rest of the page.
    sHtml += runner.written();

    String[] aExpected = {"<form name=\"form1\"", "webForm_form1.setAction(\"save.jsp\");",
      "webForm_form1.setRequired(\"user_name\");", "<td>User name</td>", "maxlength=\"20\"",
      "name=\"user_name\" field=\"user_name\" field_type=\"1\"", "name=\"pwd\" field=\"pwd\" field_type=\"1\"",
      "value=\"7\" name=\"user_id\" field=\"user_id\" field_type=\"0\"",
      "<td>Birthday</td>", "name=\"birthday\" field=\"birthday\" field_type=\"3\"",
      "checked name=\"active\" field=\"active\" field_type=\"0\">Active account",
      "value=\"1\" name=\"sex\" field=\"sex\" field_type=\"2\">Female",
      "<div style=\"height:100%;\">Remark</div>", "field_type=\"5\">Some remark</textarea>",
      "<option value=\"a\">First<option value=\"b\" selected>Second<option value=\"c\">From query</option>",
      "name=\"setting\" field=\"setting\" field_type=\"1\"", "<td>Fill in <b>all</b></td>", "<td>Bye</td>",
      "class=\"wide\" name=\"remark\"", "class=\"short\" name=\"setting\"",
      "<div style=\"height:100%;padding-top:24px\">Content</div>", "toolbar2=\"1\" upload_folder=\"upload\"",
      "<div align=\"center\"><b><input type=\"button\" value=\"Save\" name=\"save\"></b></div>", "</form>"};
    for (int i = 0; i < aExpected.length; i++)
      assertTrue(sHtml.contains(aExpected[i]), aExpected[i] + " in " + sHtml);
    // The finished output must contain no "@@".
    assertFalse(sHtml.contains("@@"), sHtml);
  }

  @Test
  void reusedHandlersStartEachUseAfresh() throws Exception
  {
    // a JSP container hands the same handler instances to the next tags with the same attributes
    TagRunner runner = new TagRunner();
    runner.request.setAttribute("_web_form_form1", new WebForm("form1"));
    Form form = runner.start(new Form(), null, "name", "form1");
    // The same handler instances serve both passes of the loop, as a container may reuse them.
    FormSelect select = new FormSelect();
    FormSelectOption option = new FormSelectOption();
    Input input = new Input();
    FormPanel panel = new FormPanel();
    FormButton button = new FormButton();
    Block block = new Block();
    String sBlocks = "";
    for (int i = 0; i < 2; i++)
    {
      runner.start(select, form, "name", "select" + i);
      runner.run(option, select, "Option " + i, "value", "" + i);
      runner.end(select, null);
      // The first pass is a datebox and the second a checkbox, and each must get its own default
      // type code: 3, then 0.
      runner.run(input, form, null, "type", i == 0 ? "datebox" : "checkbox", "name", "input" + i, "field", "input" + i);
      // The block has no id, so it generates one. The two uses must produce different ids.
      runner.run(block, null, "", "title", "Block");
      sBlocks += runner.written();
      runner.start(panel, form);
      runner.run(button, panel, null, "name", "button" + i);
      runner.end(panel, runner.written());
    }
    runner.end(form, null);
    String sHtml = runner.written();

    // Splitting on the text and subtracting one counts its occurrences. "Option 0" appearing once
    // shows that the second select did not repeat the first select's options.
    assertEquals(1, sHtml.split("Option 0").length - 1, sHtml);
    // Likewise, the first button appears only once.
    assertEquals(1, sHtml.split("name=\"button0\"").length - 1, sHtml);
    assertTrue(sHtml.contains("name=\"input0\" field=\"input0\" field_type=\"3\""), sHtml);
    assertTrue(sHtml.contains("name=\"input1\" field=\"input1\" field_type=\"0\""), sHtml);
    // Generated ids take the form block_ followed by six digits.
    Matcher ids = Pattern.compile("beginBlock\\(\"(block_[0-9]{6})\"").matcher(sBlocks);
    assertTrue(ids.find(), sBlocks);
    String sFirstId = ids.group(1);
    assertTrue(ids.find(), sBlocks);
    assertNotEquals(sFirstId, ids.group(1));
  }

  @Test
  void controlsWithoutAWebFormPrintTheirTitleAndHtmlInPlace() throws Exception
  {
    TagRunner runner = new TagRunner();
    Form form = runner.start(new Form(), null, "name", "missing");
    // With no WebForm named "missing", the input prints its title followed by its HTML, and the
    // required flag adds nothing.
    runner.run(new Input(), form, null, "name", "city", "title", "City:", "value", "Rome", "required", "true");
    // The file-typed input adds nothing to the output.
    runner.run(new Input(), form, null, "name", "file", "title", "File:", "type", "file");
    runner.end(form, null);
    assertEquals("City:<input type=\"text\" value=\"Rome\" name=\"city\">", runner.written());
  }

  /** A provider a page may name on a datasource tag: a second database. */
  public static class OtherDatabase implements WebConnectionConfigProvider
  {
    /**
     * Builds an H2 in-memory database of its own. DB_CLOSE_DELAY=-1 keeps it alive between
     * connections, so the data written below stays visible. The request and response are not used,
     * so the test passes null.
     */
    public ConnectionConfig getConfigObject(HttpServletRequest request, HttpServletResponse response)
    {
      CustomConnectionConfig config = new CustomConnectionConfig();
      config.setDBVendor("h2");
      config.setDBHost("mem:form_other;DB_CLOSE_DELAY=-1");
      config.setDBUser("sa");
      return config;
    }
  }

  @Test
  void dataSourceQueriesTheDatabaseOfItsProvider() throws Exception
  {
    // "create if not exists" followed by a delete makes the setup repeatable on the kept database.
    assertTrue(new SQLCommand(new OtherDatabase().getConfigObject(null, null)).execute(
      "create table if not exists ft_city(id int, name varchar(20)); delete from ft_city; insert into ft_city values(1, 'Oslo')"));
    TagRunner runner = new TagRunner();
    // The select has no enclosing form.
    FormSelect select = runner.start(new FormSelect(), null, "name", "city");
    // The provider attribute names the class by its full name. The option expected below was
    // written through that class's connection settings.
    runner.run(new FormSelectDataSource(), select, "select id, name from ft_city", "provider", OtherDatabase.class.getName());
    runner.end(select, null);
    String sHtml = runner.written();
    assertTrue(sHtml.contains("<option value=\"1\">Oslo</option>"), sHtml);
  }
}
