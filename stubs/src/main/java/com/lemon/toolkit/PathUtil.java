package com.lemon.toolkit;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Stand-in for the lemon framework's PathUtil: URL-encodes text in UTF-8.
 */
public class PathUtil
{
  public static String encodeURL(String s) throws UnsupportedEncodingException
  {
    return URLEncoder.encode(s, "UTF-8");
  }
}
