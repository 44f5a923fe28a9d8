/*
 * Records an executed SQL statement in two steps. It first inserts a sql_log row keyed by a fresh
 * random UUID, then writes the statement text into that row's log_sql CLOB, found by the same key.
 */
package com.lemon.project_toolkit.sql;

import com.lemon.sql.DBClob;
import com.lemon.sql.SQLCommand;
import com.lemon.sql.SQLEventHandler;
import com.lemon.sql.SQLString;

import java.io.IOException;
import java.sql.SQLException;
import java.util.UUID;

/**
 * 将执行的SQL记录到sql_log表, SQL内容写入log_sql字段(Clob)
 *
 */

public class DefaultSQLLogger implements SQLEventHandler {
    public boolean LogSQL(int nType, String sUserId, String sIP, String sSQL) throws IOException, SQLException {
        SQLCommand oSQL = new SQLCommand();
        // Nothing is logged without both a user id and SQL text.
        if (sUserId == null || sUserId.length() == 0 || sSQL == null || sSQL.length() == 0) {
            return false;
        }
        String sLogId = UUID.randomUUID() + "";
        SQLString oString = SQLString.getInstance();
        // A null IP is stored as the text "null" by String.valueOf. If the insert fails, the error
        // is printed and false is returned.
        if (!oSQL.execute("insert into sql_log(log_id, log_type, user_id, log_date,log_ip) values('" + sLogId + "'," + nType + ",'" + oString.formatString(sUserId) + "'," + oString.sysdate() + ",'" + oString.formatString(String.valueOf(sIP)) + "')")) {
            System.out.println(oSQL.getError());
            return false;
        }
        DBClob oClob = DBClob.getInstance();
        // A failed CLOB write is only printed, so true is still returned with the row stored but
        // its SQL text missing.
        if (!oClob.write("sql_log", "log_id='" + sLogId + "'", "log_sql", sSQL)) {
            System.out.println(oClob.getError());
        }
        return true;
    }
}
