/*
 * Tests SQLEntity, a chained builder for select, update, delete and clob statements, and the
 * SQLFilter helpers that build quoted conditions. The employee and department tables are rebuilt
 * before every test, because the update and delete tests change rows. One test runs a single
 * select in every output form: array, scalar, top-N, CSV and RowSet. Others check filter quoting,
 * and show that updates and deletes with no filter report success but leave the table untouched.
 */
package com.lemon.project_toolkit.sql;

import static org.junit.jupiter.api.Assertions.*;

import com.lemon.sql.SQLCommand;
import javax.sql.RowSet;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class SQLEntityTest
{
    @BeforeEach
    public void createTables()
    {
        // The name O'Neil is stored so that the tests exercise quote doubling in filters and
        // in-lists.
        assertTrue(new SQLCommand().execute("drop table if exists se_emp; drop table if exists se_dept;"
                + "create table se_dept(id int, name varchar(20)); insert into se_dept values(1,'Sales'),(2,'IT');"
                + "create table se_emp(id int, dept_id int, name varchar(20), salary int, note clob);"
                + "insert into se_emp values(1,1,'Ann',200,null),(2,1,'Bob',150,null),(3,1,'Cy',50,null),(4,2,'O''Neil',300,null)"));
    }

    private String[][] names()
    {
        // Reads name and salary of every remaining employee in id order, the state the update and
        // delete test compares against.
        return new SQLEntity().selectFrom("se_emp", "name,salary").setOrder("id").queryArray();
    }

    @Test
    public void selectWithJoinSubQueryAndFiltersRunsEveryQueryForm() throws Exception
    {
        // The subquery sums salary by department, so department 1 totals 200+150+50 = 400. Salary
        // > 100 drops Cy and the Sales filter drops O'Neil, leaving Ann and Bob. The empty filter
        // adds nothing.
        SQLEntity entity = new SQLEntity().selectFrom("se_emp e", "e.name, d.name as dept, t.total")
                .join("se_dept d", "e.dept_id", "d.id")
                .beginSubQuery().selectFrom("se_emp", "dept_id, sum(salary) as total").setGroupBy("dept_id")
                .endSubQuery("t", "t.dept_id", "e.dept_id")
                .addFilter(true, "e.salary > 100").addFilter(false, "e.id = 0").addFilter(false, "e.id = 0", "e.id < 4")
                .addFilter(SQLFilter.getFilters("d.name", "Sales", false)).addFilter("").setOrder("e.name");
        // Cy's 50 still counts in the total, because the subquery carries none of the outer
        // filters.
        assertArrayEquals(new String[][] {{"Ann", "Sales", "400"}, {"Bob", "Sales", "400"}}, entity.queryArray());
        // A scalar query gives the first column of the first row, which with the order by name is
        // Ann.
        assertEquals("Ann", entity.queryScalar());
        assertArrayEquals(new String[][] {{"Ann", "Sales", "400"}}, entity.queryTopNArray("1"));
        // The CSV has a header of upper-case column labels, double-quoted values, and rows joined
        // by newline with none at the end.
        assertEquals("NAME,DEPT,TOTAL\n\"Ann\",\"Sales\",\"400\"\n\"Bob\",\"Sales\",\"400\"", entity.queryCSV());
        RowSet rs = entity.queryRowSet();
        assertTrue(rs.next());
        // Columns in the RowSet are read by their alias.
        assertEquals("Sales", rs.getString("dept"));
        rs = entity.queryTopNRowSet("1");
        assertTrue(rs.next());
        // A top-N of 1 gives exactly one row.
        assertFalse(rs.next());
    }

    @Test
    public void filterRules()
    {
        // With false the value is written as a string literal, and its apostrophe is doubled.
        assertEquals("name='O''Neil'", SQLFilter.getFilters("name", "O'Neil", false));
        assertEquals("id=4", SQLFilter.getFilters("id", "4"));
        // An empty value gives no condition at all.
        assertEquals("", SQLFilter.getFilters("id", ""));
        assertEquals("id in (1,2)", SQLFilter.getFiltersIn("id", "1,2"));
        assertEquals("name in ('Ann','O''Neil')", SQLFilter.getFiltersIn("name", "Ann,O'Neil", false));
        // A null list likewise gives an empty string.
        assertEquals("", SQLFilter.getFiltersIn("name", null, false));
    }

    @Test
    public void updateAndDeleteNeedFilters()
    {
        // The value of addField goes into the SQL as written, so "salary+1" raises Ann's 200 to
        // 201, and "Al's" is stored with its quote intact.
        assertTrue(new SQLEntity().updateFrom("se_emp").addField("salary", "salary+1").addField("name", "Al's")
                .setFilters("name", "Ann", false).update());
        // "NULL" sets Bob's salary to null, as the names() check shows.
        assertTrue(new SQLEntity().updateFrom("se_emp").addField("salary", "NULL").setFilters("id", "2").update());
        // Neither this update nor the next delete has a filter. Both return true, yet the check
        // that follows shows no row was changed or removed.
        assertTrue(new SQLEntity().updateFrom("se_emp").addField("salary", "9").update());
        assertTrue(new SQLEntity().deleteFrom("se_emp").delete());
        assertArrayEquals(new String[][] {{"Al's", "201"}, {"Bob", null}, {"Cy", "50"}, {"O'Neil", "300"}}, names());
        // Ids 1 and 2 go by a numeric in-list and O'Neil by a quoted one, leaving only Cy.
        assertTrue(new SQLEntity().deleteFrom("se_emp").setFiltersIn("id", "1,2").delete());
        assertTrue(new SQLEntity().deleteFrom("se_emp").setFiltersIn("name", "O'Neil", false).delete());
        assertArrayEquals(new String[][] {{"Cy", "50"}}, names());
    }

    @Test
    public void clobWriteAndReadNeedFilters()
    {
        // Both the clob write and the read locate their row through a filter, and the apostrophe
        // survives the round trip.
        assertTrue(new SQLEntity().updateClob("se_emp", "note").setFilters("id", "3").writeClob("it's long"));
        assertEquals("it's long", new SQLEntity().selectClob("se_emp", "note").setFilters("id", "3").queryClob());
    }
}
