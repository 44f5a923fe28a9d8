package com.lemon.lang;

/**
 * Stand-in for the lemon framework's BaseObject: the base class that carries an error text.
 */
public class BaseObject
{
  protected String sError = "";

  public BaseObject()
  {
  }

  public String getError()
  {
    return sError;
  }
}
