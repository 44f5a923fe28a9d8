/*
 * Caches key/value settings from a table in a static map shared by every instance, with each key
 * stored under an application-specific prefix. getValue and setValue first call loadSetting, which
 * loads the table once per prefix unless a reload is requested. setValue changes the cache under
 * the class lock, then inserts or updates the database row.
 */
package com.lemon.project_toolkit.data_model;

import com.lemon.lang.BaseObject;
import com.lemon.sql.ConnectionConfig;
import com.lemon.sql.SQLCommand;
import com.lemon.toolkit.StringUtil;
import com.lemon.web.WebConfig;
import com.lemon.web.bean.Log;

import java.sql.SQLException;
import java.util.HashMap;

import javax.sql.RowSet;

public class SettingModel extends BaseObject
{
  private String            sPrefix = "";
  private String            sTableName = "sys_setting";
  private String            sKeyField = "key_name";
  private String            sValueField = "key_value";
  private ConnectionConfig  connConfig = WebConfig.getInstance();
  /**
   * One map holds every prefix's settings, so keys from different prefixes stay apart only through
   * their prefix.
   */
  private static HashMap    map = null;
  /**
   * Newline-separated list of prefixes already loaded; the leading newline means each entry is
   * matched as "\n" + prefix + "\n".
   */
  private static String     sSettingClass = "\n";
  protected Log             log = new Log();

  public SettingModel()
  {
    sPrefix = WebConfig.getInstance().getAppId().toUpperCase();
  }

  public SettingModel(String sTableName, String sKeyField, String sValueField)
  {
    sPrefix = WebConfig.getInstance().getAppId().toUpperCase();
    this.sTableName   = sTableName;
    this.sKeyField    = sKeyField;
    this.sValueField  = sValueField;
  }

  public void setConnectionConfig(ConnectionConfig connConfig)
  {
    this.connConfig = connConfig;
  }

  /**
   * 加载配置参数到缓存中，方便随时调用，提高效率，不必每次都查询数据库
   */
  public void loadSetting(boolean bReload)
  {
    // The cache and the prefix list are shared by every instance, so they change under the class lock.
    synchronized (SettingModel.class)
    {
      if (sSettingClass.indexOf("\n" + getKeyPrefix() + "\n") != -1 )
      {
        // A registered prefix skips the query only when the map already exists and no reload is
        // asked for.
        if (map!=null && !bReload)
        {
          return;
        }
      }
      else
      {
        // The prefix is registered before the query runs; a failed query drops it again, so the
        // next lookup retries.
        sSettingClass = sSettingClass + getKeyPrefix() + "\n";
      }

      if (map == null)
      {
        map = new HashMap();
      }

      try
      {
        SQLCommand cmd = new SQLCommand(connConfig);
        RowSet rs = cmd.queryRowSet("select " + sKeyField + "," + sValueField +
                                    " from " + sTableName);
        if (rs == null)
        {
          sError += cmd.getError();
          sSettingClass = StringUtil.replace(sSettingClass, "\n" + getKeyPrefix() + "\n", "\n");
          return;
        }

        // A reload overwrites values for keys still in the table but does not remove cached keys
        // whose rows have been deleted.
        while (rs.next())
        {
          map.put(getKeyPrefix() + rs.getString(sKeyField),
                  rs.getString(sValueField));
        }
        rs.close();
      }
      catch (SQLException e)
      {
        // After an SQLException the prefix stays registered, so later calls don't query again
        // unless bReload is true.
        sError += e.toString();
      }
    }
  }

  public String getValue(String key)
  {
    return getValue(key, "");
  }

  public String getValue(String key, String s)
  {
    synchronized (SettingModel.class)
    {
      loadSetting(false);
      // The default s is returned when the prefixed key is not cached.
      return StringUtil.nullValue(map.get(getKeyPrefix() + key), s);
    }
  }

  public void setValue(String key, String value)
  {
    synchronized (SettingModel.class)
    {
      loadSetting(false);
      map.put(getKeyPrefix() + key, value);
    }

    // The database write happens outside the lock: an existing key is updated, and a new key is
    // inserted.
    SQLCommand cmd = new SQLCommand(connConfig);
    String tmpKey = cmd.queryScalar("select " + sKeyField + " from " +
                          sTableName + " where " + sKeyField + "='" +
                          StringUtil.replace(key, "'", "''") + "'");

    if (tmpKey.length() == 0)
    {
      cmd.execute("insert into " + sTableName + "(" + sKeyField + "," +
                  sValueField + ") values('" +
                  StringUtil.replace(key, "'", "''") + "','" +
                  StringUtil.replace(value, "'", "''") + "')");
    }
    else
    {
      cmd.execute("update " + sTableName + " set " + sValueField + "='" +
                  StringUtil.replace(value, "'", "''") + "' where " + sKeyField +
                  "='" + StringUtil.replace(key, "'", "''") + "'");
    }

  }

  protected void setKeyPrefix(String s)
  {
    sPrefix = s;
  }

  public String getKeyPrefix()
  {
    // Example: app id "crm" gives the prefix "CRM_", so key "title" is cached as "CRM_title".
    return sPrefix + "_";
  }
}
