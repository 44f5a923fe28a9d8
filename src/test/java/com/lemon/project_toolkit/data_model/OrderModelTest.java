/*
 * Tests OrderModel on a table om_item where group 'a' holds rows 1 to 5 and group 'b' holds only
 * row 9, and every order_index starts null. Each test rebuilds the table and acts through a model
 * filtered to group a. It then compares the placed ids, read back in order_index order. Row 9's
 * index is read as well, to check that changes to group a leave rows outside the filter untouched.
 */
package com.lemon.project_toolkit.data_model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lemon.sql.SQLCommand;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

public class OrderModelTest
{
    /**
     * Key column id; this model orders only the rows matching grp='a'.
     */
    private final OrderModel model = new OrderModel("om_item", "id", "grp='a'");

    @BeforeEach
    public void createTable()
    {
        assertTrue(new SQLCommand().execute("drop table if exists om_item; create table om_item(id int, grp varchar(5), order_index int);"
            + "insert into om_item values(1,'a',null),(2,'a',null),(3,'a',null),(4,'a',null),(5,'a',null),(9,'b',null)"));
    }

    // ids of the placed rows of group a, in their order
    private String order()
    {
        String sIds = "";
        // Rows whose order_index is still null are left out, so "1423" lists only the placed rows.
        for (String[] aRow : new SQLCommand().queryArray("select id from om_item where grp='a' and order_index is not null order by order_index"))
            sIds += aRow[0];
        return sIds;
    }

    private String orderOfB()
    {
        return new SQLCommand().queryScalar("select order_index from om_item where id=9");
    }

    @Test
    public void initOrderPlacesRowsAroundReference() throws Exception
    {
        assertTrue(model.initOrder("1") && model.initOrder("2", "") && model.initOrder("3", "-1"));
        assertTrue(new OrderModel("om_item", "id", "grp='b'").initOrder("9"));
        String sOrderOfB = orderOfB();
        // With no position given, row 4 goes before reference 2, so "123" becomes "1423".
        assertTrue(model.initOrder("4", "2"));
        assertEquals("1423", order());
        assertTrue(model.initOrder("5", "4", OrderModel.INSERT_AFTER));
        assertEquals("14523", order());
        assertEquals(sOrderOfB, orderOfB());
        // Row 1 is already placed, so the test expects the order to stay as it was and row 1 not
        // to move after row 3.
        assertTrue(model.initOrder("1", "3", OrderModel.INSERT_AFTER));
        assertEquals("14523", order());
    }

    @Test
    public void initOrderAppendsAfterLastOrUnknownReference() throws Exception
    {
        // Reference 99 has no row, so row 3 goes to the end.
        assertTrue(model.initOrder("1") && model.initOrder("2", "1", OrderModel.INSERT_AFTER) && model.initOrder("3", "99"));
        assertEquals("123", order());
    }

    @Test
    public void moveAndResetSwapWithinFilter() throws Exception
    {
        assertTrue(model.repareNullOrder(true));
        assertTrue(new OrderModel("om_item", "id", "grp='b'").initOrder("9"));
        assertEquals("12345", order());
        // From "12345", moving row 3 up gives "13245", and then moving row 1 down gives "31245".
        assertTrue(model.moveUp("3") && model.moveDown("1"));
        assertEquals("31245", order());
        assertFalse(model.moveUp("3"));
        assertTrue(model.getPrompt().contains("顶"));
        assertFalse(model.moveDown("5"));
        assertTrue(model.getPrompt().contains("底"));
        // Row 9 lies outside grp='a', so the model refuses it with a prompt about initial
        // ordering.
        assertFalse(model.moveDown("9"));
        assertTrue(model.getPrompt().contains("初始排序"));
        // From "31245", putting 5 before 1 gives "35124", and then putting 3 after 2 gives
        // "51234".
        assertTrue(model.resetOrder("5", "1", OrderModel.INSERT_BEFORE) && model.resetOrder("3", "2", OrderModel.INSERT_AFTER));
        assertEquals("51234", order());
    }

    @Test
    public void repareNullOrderNumbersUnplacedRowsById() throws Exception
    {
        // Row 3 is placed first. With false, the unplaced rows follow in descending id (5, 4, 2,
        // 1), whereas true in the test above gave ascending "12345". Row 9 stays unplaced.
        assertTrue(model.initOrder("3") && model.repareNullOrder(false));
        assertEquals("35421", order());
        assertEquals("", orderOfB());
    }
}
