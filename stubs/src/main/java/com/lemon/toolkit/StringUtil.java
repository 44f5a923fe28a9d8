package com.lemon.toolkit;

import java.util.Random;
import java.util.Vector;

/**
 * Stand-in for the lemon framework's StringUtil: static string helpers.
 */
public class StringUtil
{
  private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
  private static final Random random = new Random();

  //替换所有出现的from, null保持为null
  public static String replace(String s, String sFrom, String sTo)
  {
    if (s == null || sFrom == null || sFrom.length() == 0)
      return s;
    return s.replace(sFrom, sTo);
  }

  public static String nullValue(Object o)
  {
    return o == null ? "" : o.toString();
  }

  //值为null或空时返回sDefault
  public static String nullValue(Object o, String sDefault)
  {
    String s = nullValue(o);
    return s.length() == 0 ? sDefault : s;
  }

  //按分隔符拆分, 空字符串返回空数组
  public static String[] split(String s, String sSep)
  {
    Vector vecItem = new Vector();
    if (s != null && s.length() > 0)
    {
      int nStart = 0;
      int nPos = s.indexOf(sSep);
      while (nPos != -1)
      {
        vecItem.add(s.substring(nStart, nPos));
        nStart = nPos + sSep.length();
        nPos = s.indexOf(sSep, nStart);
      }
      vecItem.add(s.substring(nStart));
    }
    String[] aRet = new String[vecItem.size()];
    vecItem.toArray(aRet);
    return aRet;
  }

  public static String randomString(int n)
  {
    return randomString(n, RANDOM_CHARS);
  }

  public static String randomString(int n, String sChars)
  {
    StringBuffer sbuff = new StringBuffer();
    for (int i = 0; i < n; i++)
      sbuff.append(sChars.charAt(random.nextInt(sChars.length())));
    return sbuff.toString();
  }

  //字节长度, 0x7F以上的字符算2个
  public static int getBitLength(String s)
  {
    int nLength = 0;
    for (int i = 0; i < s.length(); i++)
      nLength += s.charAt(i) > 0x7F ? 2 : 1;
    return nLength;
  }
}
