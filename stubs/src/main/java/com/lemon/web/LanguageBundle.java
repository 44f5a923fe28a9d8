package com.lemon.web;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the lemon framework's LanguageBundle: the texts of one resource for the request's
 * locale, read from UTF-8 properties files on the classpath: language/NAME.properties, then
 * language/NAME_lang.properties and language/NAME_lang_COUNTRY.properties over it. An empty
 * resource name reads language/default.properties.
 */
public class LanguageBundle
{
  private Properties texts = new Properties();

  /**
   * @param bUseLocale true: the request's locale picks the variant files; false: only the base file
   */
  public LanguageBundle(HttpServletRequest request, HttpServletResponse response, String sResName,
    boolean bUseLocale)
  {
    String sName = "language/" + (sResName == null || sResName.length() == 0 ? "default" : sResName);
    Locale locale = request.getLocale();
    load(sName + ".properties");
    if (bUseLocale && locale != null)
    {
      load(sName + "_" + locale.getLanguage() + ".properties");
      load(sName + "_" + locale.getLanguage() + "_" + locale.getCountry() + ".properties");
    }
  }

  private void load(String sPath)
  {
    InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(sPath);
    if (in == null)
      in = LanguageBundle.class.getClassLoader().getResourceAsStream(sPath);
    if (in == null)
      return;
    try
    {
      texts.load(new InputStreamReader(in, "UTF-8"));
      in.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }

  //缺少时返回key本身
  public String getString(String sKey)
  {
    return texts.getProperty(sKey, sKey);
  }

  //以逗号分隔的参数依次替换{0},{1}...
  public String getString(String sKey, String sParams)
  {
    String sText = getString(sKey);
    String[] aParam = sParams.split(",", -1);
    for (int i = 0; i < aParam.length; i++)
      sText = sText.replace("{" + i + "}", aParam[i]);
    return sText;
  }

  public String getKeyList()
  {
    StringBuffer sbuff = new StringBuffer();
    Enumeration keys = texts.propertyNames();
    while (keys.hasMoreElements())
    {
      sbuff.append(sbuff.length() == 0 ? "" : ",").append(keys.nextElement());
    }
    return sbuff.toString();
  }
}
