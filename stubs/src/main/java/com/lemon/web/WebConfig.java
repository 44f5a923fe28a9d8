// Stand-in for the lemon framework's WebConfig: the application's own connection and settings, read once
// from lemon.properties on the classpath (UTF-8). Keys: app.id, db.vendor, db.host, db.user, db.password,
// sql.event.handler (class name of the SQLEventHandler).
package com.lemon.web;

import com.lemon.sql.ConnectionConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class WebConfig extends ConnectionConfig {
	private static WebConfig instance = null;
	private String sAppId = "";
	private String sSQLEventHandler = "";

	private WebConfig() {
		Properties props = new Properties();
		InputStream in = WebConfig.class.getResourceAsStream("/lemon.properties");
		if (in != null) {
			try {
				props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
				in.close();
			} catch (IOException e) {
				System.out.println("lemon.properties: " + e);
			}
		}
		sAppId = props.getProperty("app.id", "");
		sDBVendor = props.getProperty("db.vendor", "");
		sDBHost = props.getProperty("db.host", "");
		sDBUser = props.getProperty("db.user", "");
		sDBPassword = props.getProperty("db.password", "");
		sSQLEventHandler = props.getProperty("sql.event.handler", "");
	}

	public static synchronized WebConfig getInstance() {
		if (instance == null) {
			instance = new WebConfig();
		}
		return instance;
	}

	public String getAppId() {
		return sAppId;
	}

	// class name of the SQLEventHandler that SQLCommand and Table hand their statements to
	public String getSQLEventHandler() {
		return sSQLEventHandler;
	}
}
