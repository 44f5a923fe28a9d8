package com.lemon.toolkit;

/**
 * Stand-in for the lemon framework's Convertor: text to number and boolean conversions.
 */
public class Convertor
{
  //可带正负号的整数
  public static boolean isInt(String s)
  {
    if (s == null)
      return false;
    int nStart = (s.startsWith("+") || s.startsWith("-")) ? 1 : 0;
    if (s.length() == nStart)
      return false;
    for (int i = nStart; i < s.length(); i++)
    {
      if (!Character.isDigit(s.charAt(i)))
        return false;
    }
    return true;
  }

  public static int toInt(String s)
  {
    return toInt(s, 0);
  }

  public static int toInt(String s, int nDefault)
  {
    try
    {
      return Integer.parseInt(s.trim());
    }
    catch (Exception e)
    {
      return nDefault;
    }
  }

  //true/1/yes/y/on 不区分大小写
  public static boolean toBool(String s)
  {
    if (s == null)
      return false;
    String sValue = s.trim();
    return sValue.equalsIgnoreCase("true") || sValue.equals("1") || sValue.equalsIgnoreCase("yes")
      || sValue.equalsIgnoreCase("y") || sValue.equalsIgnoreCase("on");
  }
}
