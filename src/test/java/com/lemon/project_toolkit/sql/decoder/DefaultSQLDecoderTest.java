/*
 * Tests DefaultSQLDecoder with TestTableSpliter registered for CRB_ARRAY on CRB_USER_ID. An insert
 * into that table is rewritten to a table named with the field's value as a suffix. Other
 * statements are kept as they are.
 */
package com.lemon.project_toolkit.sql.decoder;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

public class DefaultSQLDecoderTest
{
    private DefaultSQLDecoder newDecoder()
    {
        DefaultSQLDecoder decoder = new DefaultSQLDecoder();
        decoder.addTableSpliter("CRB_ARRAY", "CRB_USER_ID", new TestTableSpliter());
        return decoder;
    }

    @Test
    public void decodeSplitsInsertTable()
    {
        // The value 23784 of CRB_USER_ID gives the table CRB_ARRAY_23784.
        assertEquals("INSERT INTO CRB_ARRAY_23784(CRB_USER_ID,NAME) VALUES('23784','Tom')",
                     newDecoder().decode("INSERT INTO CRB_ARRAY(CRB_USER_ID,NAME) VALUES('23784','Tom')"));
    }

    @Test
    public void decodeMatchesFieldPastQuotedValuesAndKeepsOtherStatements()
    {
        // The table and field names here differ in case from the registration. The field comes
        // second, after a quoted value holding a comma, a semicolon and a doubled quote.
        String sSQL = "select * from TnBqVpj7peB3hpEopcrBp;\n"
                      + "INSERT INTO OTHER(CRB_USER_ID) VALUES('1');\n"
                      + "insert into crb_array (NAME, crb_user_id) values ('a, b; it''s', 55)";
        // Only the lower-case crb_array insert changes, to crb_array_55. The select and the insert
        // into OTHER are left as they were.
        assertEquals(sSQL.replace("crb_array ", "crb_array_55 "), newDecoder().decode(sSQL));
    }
}
