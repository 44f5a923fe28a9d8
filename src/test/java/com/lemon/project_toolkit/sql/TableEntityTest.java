/*
 * Tests TableEntity, which builds parameterised insert and update statements for a single table
 * from added fields. The cases cover sequence-generated values, an update that falls back to
 * insert when no row matches, update field lists, and a mode that only builds the SQL. Every test
 * starts from a fresh table holding one row with id 5.
 */
package com.lemon.project_toolkit.sql;

import static org.junit.jupiter.api.Assertions.*;

import com.lemon.sql.SQLCommand;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class TableEntityTest
{
    @BeforeEach
    public void createTable()
    {
        // The seeded row with id 5 is the target of the field-list test, and the floor that
        // generated ids must exceed.
        assertTrue(new SQLCommand().execute("drop table if exists te_item; create table te_item(id int, code varchar(20),"
                + " name varchar(20), note varchar(20), qty int, n1 int, n2 int); insert into te_item(id) values(5)"));
    }

    private String[][] rows(String sFilter)
    {
        return new SQLCommand().queryArray("select id, code, name, note, qty, n1, n2 from te_item where " + sFilter);
    }

    @Test
    public void insertGeneratesSequenceValues() throws Exception
    {
        // addSeq fills in a generated value, optionally after a prefix. addInt accepts either a
        // string or an int, and the values are read back through getValue after the insert.
        TableEntity entity = new TableEntity("te_item").addSeq("id").addSeq("code", "C-").addStr("name", "Pen")
                .addVar("note", 20, "it's").addInt("qty", "3").addInt("n1", 4).addInt("n2", 6, true);
        assertTrue(entity.insert());
        String sId = entity.getValue("id");
        assertTrue(Integer.parseInt(sId) > 5);
        assertTrue(entity.getValue("code").matches("C-\\d+"));
        assertArrayEquals(new String[][] {{sId, entity.getValue("code"), "Pen", "it's", "3", "4", "6"}}, rows("id=" + sId));
        // A value added with addInt lands in the varchar code column and reads back as "8".
        assertTrue(new TableEntity("te_item").addInt("id", "7", true).addInt("code", 8, false).insert());
        assertEquals("8", rows("id=7")[0][1]);
    }

    @Test
    public void updateInsertsWhenNoRowMatchesAndUpdatesOtherwise() throws Exception
    {
        // With update(true) and no row named A, the entity inserts one.
        TableEntity entity = new TableEntity("te_item").addSeq("id").addStr("name", "A").addInt("qty", 1).setFilters("name", "A");
        assertTrue(entity.update(true));
        String sId = entity.getValue("id");
        // A second entity with the same filter finds the row and updates it, and getValue("id")
        // then returns the existing row's id.
        entity = new TableEntity("te_item").addSeq("id").addStr("name", "A").addInt("qty", 2).setFilters("name", "A");
        assertTrue(entity.update(true));
        assertEquals(sId, entity.getValue("id"));
        // Only one A row exists, now with qty 2.
        assertArrayEquals(new String[][] {{sId, null, "A", null, "2", null, null}}, rows("name='A'"));
        entity = new TableEntity("te_item").addStr("name", "B");
        // With no filter, both forms of update return false and set an error message, and nothing
        // is inserted.
        assertFalse(entity.update(false));
        assertFalse(entity.update(true));
        assertTrue(entity.getError().startsWith("not set filter while update!"));
        // Only the seeded row and row A remain.
        assertEquals(2, new SQLCommand().queryArray("select id from te_item").length);
    }

    @Test
    public void updateFieldListsAndSQLOnly() throws Exception
    {
        TableEntity entity = new TableEntity("te_item").addInt("id", 9).addStr("name", "N").addStr("note", "x").addInt("qty", 1)
                .setGetSQLOnly(true);
        assertTrue(entity.insert());
        assertEquals("insert into te_item(id,name,note,qty) values(?,?,?,?)", entity.getExecuteSQL());
        // updateField limits the update to name, qty and note, and updateIgnoreField then drops
        // qty. The filter value is quoted with its apostrophe doubled.
        assertTrue(entity.setFilters("name", "O'Neil").updateField("name,qty,note").updateIgnoreField("qty").update());
        assertEquals("update te_item set name=?,note=? where name='O''Neil'", entity.getExecuteSQL());
        // setFiltersIn replaces the earlier name filter rather than adding to it.
        entity.setFiltersIn("id", "5,6").update(true);
        assertEquals("update te_item set name=?,note=? where id in (5,6)", entity.getExecuteSQL());
        assertEquals(0, rows("id=9 or name='N'").length);
        // Leaving SQL-only mode runs the id in (5,6) update. Row 5 gets the new name and note,
        // while its qty stays null.
        assertTrue(entity.setGetSQLOnly(false).update());
        assertArrayEquals(new String[][] {{"5", null, "N", "x", null, null, null}}, rows("id=5"));
    }
}
