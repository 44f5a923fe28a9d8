package com.lemon.web.bean;

/**
 * Stand-in for the lemon framework's log bean. SettingModel only constructs it, so it is empty.
 */
public class Log
{
}
