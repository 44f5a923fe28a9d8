// Stand-in for the lemon framework's SQLEventHandler: told of each statement run for a LoginInfo
// (the class named by sql.event.handler in lemon.properties).
package com.lemon.sql;

import java.io.IOException;
import java.sql.SQLException;

public interface SQLEventHandler {
	boolean LogSQL(int nType, String sUserId, String sIP, String sSQL) throws IOException, SQLException;
}
