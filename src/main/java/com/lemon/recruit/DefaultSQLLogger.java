/*
 * Logs a SQL statement in two steps: it inserts a sql_log row with a new random id, log type,
 * user, database time and remote address, then writes the statement into that row's log_sql
 * column.
 */
package com.lemon.recruit;

import com.lemon.sql.DBClob;
import com.lemon.sql.SQLCommand;
import com.lemon.sql.SQLEventHandler;
import com.lemon.sql.SQLString;

import java.io.IOException;
import java.sql.SQLException;
import java.util.UUID;

public class DefaultSQLLogger implements SQLEventHandler{

    @Override
    public boolean LogSQL(int logType, String user_id, String remoteAddr, String sql) throws IOException,SQLException {

        SQLCommand sqlCommand = new SQLCommand();

        if(user_id==null || user_id.length() ==0 || sql==null || sql.length()==0)return false;

        // This id is what the later clob write's where clause uses to find the row just inserted.
        String log_id = UUID.randomUUID()+"";



        if(!sqlCommand.execute("insert into sql_log(log_id, log_type, user_id, log_date,log_ip) " +
                "values('"+log_id+"',"+logType+",'"+escapeQuotes(user_id)+"',"+ SQLString.getInstance().sysdate()+",'"+escapeQuotes(remoteAddr)+"')")){
            //创建LOG失败
            System.out.println(sqlCommand.getError());

            return false;
        }

        //保存SQLLOG到Clob中
        DBClob clob = DBClob.getInstance();

        // A failed text write is only printed, so the row keeps no SQL but true is still returned.
        if(!clob.write("sql_log","log_id='"+log_id+"'","log_sql", sql)){

            System.out.println(clob.getError());
        }

        return true;
    }

    // doubles single quotes so the value stays inside its SQL string literal
    private static String escapeQuotes(String value){
        return value == null ? null : value.replace("'", "''");
    }
}
