/*
 * Runs the same round trip for the transfer2 package. Here the written package is read back as a
 * HashMap and loaded into a fresh Pkg before the import. Items also reference a parent item in
 * their own table. Departments use a text key containing a quote, plus a clob and a parent
 * department, and each of these travels as a global id made from flag P1 and the key. Tables also
 * have hooks around the import: beforeImport on categories can refuse the whole table, and
 * afterImport on items deletes every destination item without a global id. The tests cover one-off
 * and sync packages, skip and stop hooks, failures with their messages, and a refused table that
 * does not stop the tables after it.
 */
package com.lemon.project_toolkit.data_model.transfer2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lemon.sql.ConnectionConfig;
import com.lemon.sql.CustomConnectionConfig;
import com.lemon.sql.SQLCommand;
import com.lemon.sql.Table;
import com.lemon.web.WebConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class Transfer2Test
{
    /**
     * The source is the application's own connection configuration.
     */
    private static final ConnectionConfig SRC = WebConfig.getInstance();
    private static final CustomConnectionConfig DEST = new CustomConnectionConfig();

    static
    {
        DEST.setDBVendor("h2");
        // DB_CLOSE_DELAY=-1 keeps the in-memory destination alive between connections, so later
        // queries still see the imported rows.
        DEST.setDBHost("mem:t2_dest;DB_CLOSE_DELAY=-1");
        DEST.setDBUser("sa");
    }

    public abstract static class Data extends TableData
    {
        public Data(String sName)
        {
            super(sName);
        }

        public String onExport(Column column, String sValue, ConnectionConfig connConfig)
        {
            return sValue;
        }

        public int onImport(Table table)
        {
            String sName = table.getField("name").getValue();
            // A row named skip is left out and a row named stop makes the import fail; any other
            // row is accepted.
            return "skip".equals(sName) ? SKIP : "stop".equals(sName) ? ERROR : SUCCEED;
        }
    }

    public static class Cat extends Data
    {
        public Cat()
        {
            super("t2_cat");
        }

        public boolean beforeImport(ConnectionConfig config)
        {
            // Refuses the category table when the destination's category 100 is named locked; the
            // false result makes the import fail.
            return !"locked".equals(new SQLCommand(config).queryScalar("select name from t2_cat where id=100"));
        }

        public Column[] getColumns()
        {
            // memo is the clob column and takes an extra argument 5.
            return new Column[] {new Column("id", 0, true, "t2_cat", "id"), new Column("name", 1),
                                 new Column("memo", 1, false, "", "", 5), new Column("global_id", 1)};
        }
    }

    public static class Item extends Data
    {
        public Item()
        {
            super("t2_item");
        }

        public Column[] getColumns()
        {
            // cat_id points at categories and parent_id at another item; both travel as global
            // ids.
            return new Column[] {new Column("id", 0, true, "t2_item", "id"), new Column("cat_id", 0, false, "t2_cat", "id"),
                                 new Column("parent_id", 0, false, "t2_item", "id"), new Column("name", 1), new Column("global_id", 1)};
        }

        // a parent imported earlier in the same run must be looked up again, not taken from the cache
        public boolean getSequencesCached(Column column)
        {
            return !column.getName().equals("parent_id");
        }

        // destination items that no package brought are dropped
        public boolean afterImport(ConnectionConfig config)
        {
            return new SQLCommand(config).execute("delete from t2_item where global_id is null");
        }
    }

    // a text key with a quote, a clob and a reference to a row of its own table
    public static class Dept extends Data
    {
        public Dept()
        {
            super("t2_dept");
        }

        public Column[] getColumns()
        {
            // code is a text key, and parent_code refers to another department's code.
            return new Column[] {new Column("code", 1, true, "", ""), new Column("parent_code", 1, false, "t2_dept", "code"),
                                 new Column("memo", 1, false, "", "", 5), new Column("global_id", 1)};
        }

        public int onImport(Table table)
        {
            // Departments have no name column, so every row is accepted.
            return SUCCEED;
        }
    }

    public static class Pkg extends DataPackage
    {
        public TableData[] getTables()
        {
            return new TableData[] {new Cat(), new Item(), new Dept()};
        }

        public String getExportDataOrder(ConnectionConfig connConfig, TableData tableData)
        {
            // Departments have no id column and export in code order.
            return tableData instanceof Dept ? "code" : "id";
        }

        public String getExportDataFilter(ConnectionConfig connConfig, TableData tableData)
        {
            return "";
        }
    }

    @BeforeEach
    public void createTables()
    {
        String sTables = "drop table if exists t2_item; drop table if exists t2_cat; drop table if exists t2_dept;"
                         + "create table t2_dept(code varchar(20) primary key, parent_code varchar(20), memo clob, global_id varchar(50));"
                         + "create table t2_cat(id int primary key, name varchar(50), memo clob, global_id varchar(50));"
                         + "create table t2_item(id int primary key, cat_id int, parent_id int, name varchar(50), global_id varchar(50));";
        // Ball's parent is Novel. The department key and memo double their quotes inside the SQL
        // literal, and Sub's parent is the quoted key.
        assertTrue(new SQLCommand(SRC).execute(sTables + "insert into t2_cat values(7,'Books','a \"long\", text',null),(8,'Toys',null,null);"
                                               + "insert into t2_item values(1,7,null,'Novel',null),(2,8,1,'Ball',null);"
                                               + "insert into t2_dept values('O''Neil',null,'Kept ''as is''',null),('Sub','O''Neil',null,null)"));
        // destination keys start above 100: destRows joins categories only by such keys
        assertTrue(new SQLCommand(DEST).execute(sTables + "insert into t2_cat values(100,'Old',null,'OLD_100');"
                                                + "insert into t2_item values(50,100,null,'Local',null)"));
    }

    private static Pkg export(int nType) throws Exception
    {
        Pkg pkg = new Pkg();
        pkg.setGlobalFlag("P1");
        pkg.setPackageType(nType);
        assertTrue(pkg.doExport(SRC), pkg.getError());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        pkg.write(out);
        Pkg pkgLoaded = new Pkg();
        // write puts out a HashMap, which load turns back into a package; load must succeed before
        // the import.
        assertTrue(pkgLoaded.load((HashMap) new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject()));
        return pkgLoaded;
    }

    private static String query(ConnectionConfig config, String sql)
    {
        return Arrays.deepToString(new SQLCommand(config).queryArray(sql));
    }

    /**
     * The source shows null for an unset column, while the destination shows an empty string.
     */
    private static final String DEPT_ROWS = "select code, parent_code, memo, global_id from t2_dept order by code";

    // the destination's items with their category and parent, by item name
    private static String destRows()
    {
        // The parent join has no key limit, so Ball's parent shows as Novel.
        return query(DEST, "select i.name, c.name, c.memo, p.name, i.global_id, c.global_id from t2_item i"
                           + " left join t2_cat c on c.id=i.cat_id and c.id>100 left join t2_item p on p.id=i.parent_id order by i.name");
    }

    @Test
    public void onceRoundTripInsertsThenUpdates() throws Exception
    {
        Pkg pkg = export(DataPackage.TYPE_ONCE);
        assertTrue(pkg.doImport(DEST), pkg.getError());
        // Ball's parent_id resolved to Novel's new destination id in the same run. Item 50 has no
        // global id, so afterImport removed it.
        assertEquals("[[Ball, Toys, , Novel, P1_2, P1_8], [Novel, Books, a \"long\", text, null, P1_1, P1_7]]", destRows());

        new SQLCommand(SRC).execute("update t2_cat set name='Comics' where id=7");
        pkg = export(DataPackage.TYPE_ONCE);
        assertTrue(pkg.doImport(DEST), pkg.getError());
        assertEquals("[[Ball, Toys, , Novel, P1_2, P1_8], [Novel, Comics, a \"long\", text, null, P1_1, P1_7]]", destRows());
        assertEquals("[[3]]", query(DEST, "select count(*) from t2_cat"));
        // Department global ids use the text key with its quote. The null parent and memo arrive
        // empty.
        assertEquals("[[O'Neil, , Kept 'as is', P1_O'Neil], [Sub, O'Neil, , P1_Sub]]", query(DEST, DEPT_ROWS));
    }

    @Test
    public void syncReusesStoredGlobalIdsAndWritesNewOnesBack() throws Exception
    {
        new SQLCommand(SRC).execute("update t2_cat set global_id='CAT_A' where id=7");
        Pkg pkg = export(DataPackage.TYPE_SYNC);
        assertEquals("[[7, CAT_A], [8, P1_8]]", query(SRC, "select id, global_id from t2_cat order by id"));
        // Ball's CSV row carries its id, category and parent as global ids (P1_2, P1_8, P1_1),
        // followed by its name and its global id.
        assertTrue(pkg.tables[1].buffCSV.toString().contains("\"P1_2\",\"P1_8\",\"P1_1\",\"Ball\",\"P1_2\""));

        assertEquals("[[O'Neil, null, Kept 'as is', P1_O'Neil], [Sub, O'Neil, null, P1_Sub]]", query(SRC, DEPT_ROWS));
        // Sub's parent_code travels as the parent's global id, not as its code.
        assertTrue(pkg.tables[2].buffCSV.toString().contains("\"Sub\",\"P1_O'Neil\""));

        assertTrue(pkg.doImport(DEST), pkg.getError());
        assertEquals("[[Ball, Toys, , Novel, P1_2, P1_8], [Novel, Books, a \"long\", text, null, P1_1, CAT_A]]", destRows());
        assertEquals("[[O'Neil, , Kept 'as is', P1_O'Neil], [Sub, O'Neil, , P1_Sub]]", query(DEST, DEPT_ROWS));
    }

    @Test
    public void onImportSkipsARowOrStopsTheImport() throws Exception
    {
        new SQLCommand(SRC).execute("update t2_item set name='skip' where id=1");
        Pkg pkg = export(DataPackage.TYPE_ONCE);
        assertTrue(pkg.doImport(DEST), pkg.getError());
        // Novel was skipped and item 50 was deleted afterwards, which leaves only Ball.
        assertEquals("[[Ball]]", query(DEST, "select name from t2_item"));

        new SQLCommand(SRC).execute("update t2_item set name=case id when 1 then 'stop' else 'Bat' end");
        assertFalse(export(DataPackage.TYPE_ONCE).doImport(DEST));
        // Item 1 stops the import before item 2, so Ball is not renamed Bat.
        assertEquals("[[Ball]]", query(DEST, "select name from t2_item"));
    }

    private static void assertFails(boolean bResult, DataPackage pkg, String sMessage)
    {
        assertFalse(bResult);
        assertTrue(pkg.getError().contains(sMessage), pkg.getError());
    }

    @Test
    public void failuresEndWithAnError() throws Exception
    {
        Pkg pkg = new Pkg();
        pkg.tables[1].aColumn = new Column[] {new Column("id", 0, true, "", "")};
        // An item table with no global_id column cannot be exported.
        assertFails(pkg.doExport(SRC), pkg, "global_id");

        pkg = new Pkg();
        pkg.tables[0].setSrcQuery("");
        // An empty source query fails with the no-data-source message.
        assertFails(pkg.doExport(SRC), pkg, "未指定数据源");

        pkg = export(DataPackage.TYPE_ONCE);
        // Pointing the loaded package's cat_id at a nonexistent table makes the import fail with
        // the sequence-association message.
        pkg.tables[1].aColumn[1].setSeqTable("t2_none");
        assertFails(pkg.doImport(DEST), pkg, "序列数据关联错误");

        new SQLCommand(DEST).execute("drop table t2_item");
        pkg = export(DataPackage.TYPE_ONCE);
        // An import into a destination without t2_item names that table in upper case.
        assertFails(pkg.doImport(DEST), pkg, "T2_ITEM");
    }

    // a table that fails does not stop the next one, but the import fails
    @Test
    public void beforeImportCanRefuseATable() throws Exception
    {
        new SQLCommand(DEST).execute("update t2_cat set name='locked'");
        assertFalse(export(DataPackage.TYPE_ONCE).doImport(DEST));
        // The refused category table is left unchanged.
        assertEquals("[[locked]]", query(DEST, "select name from t2_cat"));
        // Items are still imported, and Ball still finds its parent Novel, but neither joins an
        // imported category.
        assertEquals("[[Ball, null, null, Novel, P1_2, null], [Novel, null, null, null, P1_1, null]]", destRows());
    }
}
