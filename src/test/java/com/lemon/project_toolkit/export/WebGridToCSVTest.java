/*
 * Checks that a WebGrid over two columns becomes CSV with upper-case headers, every value quoted,
 * inner quotes doubled, and rows joined by a newline with none after the last row.
 */
package com.lemon.project_toolkit.export;

import static org.junit.jupiter.api.Assertions.*;

import com.lemon.sql.SQLCommand;
import com.lemon.uiformer.WebGrid;
import org.junit.jupiter.api.Test;

public class WebGridToCSVTest
{
    @Test
    public void gridBecomesCSVWithHeaderAndEveryRow()
    {
        assertTrue(new SQLCommand().execute("drop table if exists wg_item; create table wg_item(id int, name varchar(20));"
                + " insert into wg_item values(1,'say \"hi\"'),(2,'a b'),(3,'R&D Park')"));
        assertEquals("\"ID\",\"NAME\"\n\"1\",\"say \"\"hi\"\"\"\n\"2\",\"a b\"\n\"3\",\"R&D Park\"",
                WebGridToCSV.getCSVFromGrid(new WebGrid("select id, name from wg_item order by id")));
    }
}
