/*
 * Checks that statements run by TableEntity or SQLEntity under a LoginInfo are written to sql_log
 * with the user id, address and SQL text. It also checks that each of the two DefaultSQLLogger
 * classes records a statement only when both the user id and the SQL are non-empty. Every test
 * uses a fresh random user id, so rows left from other runs never match.
 */
package com.lemon.project_toolkit.sql;

import static org.junit.jupiter.api.Assertions.*;

import com.lemon.sql.SQLCommand;
import com.lemon.sql.SQLEventHandler;
import com.lemon.web.LoginInfo;
import java.util.UUID;
import org.junit.jupiter.api.Test;

public class SQLLoggerTest
{
    private String[][] logRows(String sUserId)
    {
        // "log_date is not null" comes back as the text TRUE, confirming that a date was stored;
        // the rows are ordered by it.
        return new SQLCommand().queryArray("select log_type, log_ip, log_sql, log_date is not null from sql_log"
                + " where user_id='" + sUserId + "' order by log_date");
    }

    @Test
    public void statementsRunWithLoginInfoAreLogged() throws Exception
    {
        String sUserId = "lg-" + UUID.randomUUID();
        LoginInfo info = new LoginInfo(sUserId, "10.0.0.1");
        assertTrue(new SQLCommand().execute("drop table if exists lg_item; create table lg_item(id int, name varchar(20))"));
        // The insert is logged as its parameterised text with "?" markers and type 1, under the
        // address from the LoginInfo it was built with.
        assertTrue(new TableEntity("lg_item", info).addInt("id", 1).addStr("name", "a").insert());
        // The delete is logged with its filter value written into the text, under the second
        // address.
        assertTrue(new SQLEntity(new LoginInfo(sUserId, "10.0.0.2")).deleteFrom("lg_item").setFilters("id", "1").delete());
        assertArrayEquals(new String[][] {{"1", "10.0.0.1", "insert into lg_item(id,name) values(?,?)", "TRUE"},
                {"1", "10.0.0.2", "delete from lg_item where id=1", "TRUE"}}, logRows(sUserId));
    }

    @Test
    public void eitherLoggerLogsOnlyWithUserAndSQL() throws Exception
    {
        // Two loggers with the same class name from different packages are checked against the
        // same rules.
        SQLEventHandler[] aLoggers = {new DefaultSQLLogger(), new com.lemon.recruit.DefaultSQLLogger()};
        for (int i = 0; i < aLoggers.length; i++)
        {
            String sUserId = "lg-" + UUID.randomUUID();
            // LogSQL returns true only when it logs. The four calls with an empty or null user id
            // or SQL return false, so exactly one row is expected below.
            assertTrue(aLoggers[i].LogSQL(2, sUserId, "10.0.0.2", "select 'it''s'"));
            assertFalse(aLoggers[i].LogSQL(2, sUserId, "10.0.0.2", ""));
            assertFalse(aLoggers[i].LogSQL(2, sUserId, "10.0.0.2", null));
            assertFalse(aLoggers[i].LogSQL(2, "", "10.0.0.2", "select 2"));
            assertFalse(aLoggers[i].LogSQL(2, null, "10.0.0.2", "select 2"));
            assertArrayEquals(new String[][] {{"2", "10.0.0.2", "select 'it''s'", "TRUE"}}, logRows(sUserId));
        }
    }
}
