package com.lemon.web;

/**
 * Stand-in for the lemon framework's HTMLCoder: makes text safe inside a double-quoted
 * JavaScript string.
 */
public class HTMLCoder
{
  public static String jsStringEncode(String s)
  {
    if (s == null)
      return "";
    StringBuffer sbuff = new StringBuffer();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      switch (c)
      {
        case '\\': sbuff.append("\\\\"); break;
        case '"': sbuff.append("\\\""); break;
        case '\'': sbuff.append("\\'"); break;
        case '\n': sbuff.append("\\n"); break;
        case '\r': sbuff.append("\\r"); break;
        case '/': sbuff.append(i > 0 && s.charAt(i - 1) == '<' ? "\\/" : "/"); break;
        default: sbuff.append(c);
      }
    }
    return sbuff.toString();
  }
}
