/*
 * Checks that CustomConfig finds a portal row by its id and yields a connection config with vendor
 * proxydb. The host is built as vendor@address/app with any scheme prefix dropped, and the user
 * and password come from the row. An id with no row gives null.
 */
package com.lemon.project_toolkit.sql;

import static org.junit.jupiter.api.Assertions.*;

import com.lemon.sql.ConnectionConfig;
import com.lemon.sql.SQLCommand;
import org.junit.jupiter.api.Test;

public class CustomConfigTest
{
    @Test
    public void portalRowGivesProxyConfig()
    {
        assertTrue(new SQLCommand().execute("drop table if exists cc_portal; create table cc_portal(portal_id int,"
                + " portal_ip varchar(50), portal_app varchar(20), portal_vendor varchar(20), portal_user varchar(20),"
                + " portal_password varchar(20)); insert into cc_portal values(1,'http://10.1.1.1:8080','crm','oracle','u1','p1'),"
                + "(2,'10.1.1.2','hr','mysql','u2','p2')"));
        String[][] aExpected = {{"1", "oracle@10.1.1.1:8080/crm", "u1", "p1"}, {"2", "mysql@10.1.1.2/hr", "u2", "p2"}};
        for (int i = 0; i < aExpected.length; i++)
        {
            ConnectionConfig config = new CustomConfig("cc_portal", "portal_id", aExpected[i][0]).getConfigObject(null, null);
            assertArrayEquals(new String[] {"proxydb", aExpected[i][1], aExpected[i][2], aExpected[i][3]}, new String[] {
                    config.getDBVendor(), config.getDBHost(), config.getDBUser(), config.getDBPassword()});
        }
        // Id 3 has no row, so no config comes back.
        assertNull(new CustomConfig("cc_portal", "portal_id", "3").getConfigObject(null, null));
    }
}
