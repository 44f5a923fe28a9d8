/*
 * Tests the ui2 tag handlers, each of which writes a script element calling the page's $wapper or
 * $fn script objects. The first test compares the exact script for each tag, with text escaped for
 * JavaScript strings and resource keys turned into texts. The second shows what the tags write
 * when attributes are missing or unknown.
 */
package com.lemon.project_toolkit.taglib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lemon.project_toolkit.taglib.ui2.A;
import com.lemon.project_toolkit.taglib.ui2.Ajax;
import com.lemon.project_toolkit.taglib.ui2.Block;
import com.lemon.project_toolkit.taglib.ui2.Body;
import com.lemon.project_toolkit.taglib.ui2.Header;
import com.lemon.project_toolkit.taglib.ui2.HeaderLink;
import com.lemon.project_toolkit.taglib.ui2.HeaderLinks;
import com.lemon.project_toolkit.taglib.ui2.HeaderPath;
import com.lemon.project_toolkit.taglib.ui2.LeftLinks;
import com.lemon.project_toolkit.taglib.ui2.TxtKeywords;

import org.junit.jupiter.api.Test;

class Ui2TagsTest
{
  /**
   * Every script element the tags write begins with this opening tag.
   */
  private static final String SCRIPT = "<script language=javascript>";

  @Test
  void ui2TagsWriteTheirScriptCallsWithEncodedText() throws Exception
  {
    TagRunner runner = new TagRunner();
    // Debug "yes" makes the body call writeBody(true).
    runner.run(new Body(), null, null, "debug", "yes");
    // The header link writes its own text and href and the A link nested inside it as
    // addHeaderLink calls, and does so only once it ends.
    HeaderLink link = runner.start(new HeaderLink(), null, "text", "Help", "href", "help.jsp");
    runner.run(new A(), link, "Log \"out\"", "href", "logout.jsp");
    runner.end(link, null);
    // Action GET writes the collected header links into the page, and action "reset" clears them.
    runner.run(new HeaderLinks(), null, null, "action", "GET");
    runner.run(new HeaderLinks(), null, null, "action", "reset");
    runner.run(new LeftLinks(), null, null);
    assertEquals(SCRIPT + "$wapper.ui.writeBody(true);</script>"
      + SCRIPT + "$wapper.ui.resetHeaderLinks();</script>"
      + SCRIPT + "$wapper.ui.addHeaderLink(\"Help\",\"help.jsp\");$wapper.ui.addHeaderLink(\"Log \\\"out\\\"\",\"logout.jsp\");</script>"
      + SCRIPT + "document.write($wapper.ui.getHeaderLinks());</script>"
      + SCRIPT + "$wapper.ui.resetHeaderLinks();</script>"
      + SCRIPT + "document.write($wapper.ui.getLeftLinks());</script>", runner.written());

    Header header = runner.start(new Header(), null);
    runner.run(new HeaderPath(), header, "Home");
    // With language "on", the A body is a resource key that prints "Tag list". The id is written
    // as both id and name, and the path parts are joined with "&nbsp;&raquo;&nbsp;".
    runner.run(new A(), header, "tags.path_list", "href", "index.jsp", "id", "list", "target", "_top", "language", "on");
    runner.end(header, null);
    assertTrue(runner.written().contains("$wapper.ui.writeHeader(null,\"Home&nbsp;&raquo;&nbsp;<a href=\\\"index.jsp\\\" "
      + "id=\\\"list\\\" name=\\\"list\\\" target=\\\"_top\\\">Tag list<\\/a>\");</script>"));

    // The title key prints "News". x, y and type become the arguments of beginBlock, and the body
    // is appended in a separate escaped appendBlockHTML call.
    runner.run(new Block(), null, "<p>Say \"hi\"</p>", "id", "news", "title", "tags.block_title", "language", "true",
      "x", "2", "y", "3", "type", "info");
    String sHtml = runner.written();
    assertTrue(sHtml.contains("$wapper.ui.beginBlock(\"news\",\"News\",\"2\",\"3\",\"info\");"), sHtml);
    assertTrue(sHtml.contains("$wapper.ui.appendBlockHTML(\"news\",\"<p>Say \\\"hi\\\"<\\/p>\");"), sHtml);

    // Append "true" becomes an unquoted JavaScript true in the getAjaxData call.
    runner.run(new Ajax(), null, null, "id", "latest", "url", "latest.jsp", "script", "done()", "append", "true");
    assertEquals(SCRIPT + "document.write($wapper.api.getAjaxContainer(\"latest\"));</script>" + SCRIPT
      + "$wapper.api.getAjaxData($wapper.api.getAjaxObjById(\"latest\"),\"latest.jsp\",\"done()\",true);</script>",
      runner.written());

    // The placeholders webGrid and txtKeywords in the keyword box are replaced with the grid and
    // name given. Button "true" adds a Search button that calls the grid's doSearch.
    runner.run(new TxtKeywords(), null, null, "title", "Find \"it\"", "button", "true", "grid", "grid1", "name", "kw");
    assertEquals(SCRIPT + "if($fn.ui.TXT_KEYWORDS!=\"\"){document.write(\"Find \\\"it\\\": \");"
      + "document.write($fn.ui.TXT_KEYWORDS.replace(/webGrid/g,\"grid1\").replace(/txtKeywords/g,\"kw\"));"
      + "document.write(\" <input type=button value=\\\"Search\\\" onclick=grid1.doSearch() class=btn60>\");}</script>",
      runner.written());
  }

  @Test
  void ui2TagsFallBackWhenAttributesAreMissing() throws Exception
  {
    TagRunner runner = new TagRunner();
    // Without debug, the body calls writeBody with no argument.
    runner.run(new Body(), null, null);
    // An Ajax tag without a url writes only its container.
    runner.run(new Ajax(), null, null, "id", "latest");
    // An unknown action writes an empty script element.
    runner.run(new HeaderLinks(), null, null, "action", "other");
    assertEquals(SCRIPT + "$wapper.ui.writeBody();</script>"
      + SCRIPT + "document.write($wapper.api.getAjaxContainer(\"latest\"));</script>" + SCRIPT + "</script>",
      runner.written());

    Header header = runner.start(new Header(), null);
    // An A in a header without an href becomes a span carrying the id. Without an id it is plain
    // text.
    runner.run(new A(), header, "Edit", "id", "edit");
    runner.run(new A(), header, "Plain");
    runner.end(header, null);
    assertTrue(runner.written().contains("writeHeader(null,\"<span id=\\\"edit\\\" name=\\\"edit\\\">Edit<\\/span>"
      + "&nbsp;&raquo;&nbsp;Plain\");"));

    // Without an id the block generates one. The non-numeric x and the missing y both come out as
    // "1", and with no type beginBlock gets only four arguments.
    runner.run(new Block(), null, null, "title", "T", "x", "left");
    String sHtml = runner.written();
    // The back-reference requires appendBlockHTML to use the same generated id, with an empty
    // body.
    assertTrue(sHtml.matches("(?s).*beginBlock\\(\"(block_[0-9]{6})\",\"T\",\"1\",\"1\"\\);\\s*"
      + "\\$wapper.ui.appendBlockHTML\\(\"\\1\",\"\"\\);.*"), sHtml);
  }
}
