/*
 * Tests SQLParser, which rewrites "@NAME(...)" macros in a statement into SQL the test database
 * can run. Each case is parsed, run through queryScalar, and compared with the text expected. The
 * cases also show that quoted text and a bare "@" name pass through unchanged.
 */
package com.lemon.project_toolkit.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lemon.sql.SQLCommand;

import org.junit.jupiter.api.Test;

public class SQLParserTest
{
    private final SQLCommand cmd = new SQLCommand();

    private String run(String sSQL)
    {
        // Any error text is appended to the value, so a failing statement shows up in the
        // assertion as a mismatch that carries its message.
        return cmd.queryScalar(new SQLParser().parseSQL(sSQL)) + cmd.getError();
    }

    @Test
    public void parsedQueryRunsOnTable()
    {
        assertTrue(cmd.execute("drop table if exists sp_item; create table sp_item(name varchar(20), note varchar(20));"
            + "insert into sp_item values(' ab ', null)"));
        // The stored name ' ab ' has length 4, @TRIM makes it "ab", and the null note becomes
        // "none". The "+" signs inside @CONCAT join the three parts.
        assertEquals("ab/none", run("select @CONCAT(@TRIM(name) + '/' + @ISNULL(note, 'none')) from sp_item where @LENGTH(name) = 4"));
    }

    @Test
    public void everyFormGivesItsValue()
    {
        // The array holds input and expected-result pairs. In the @DATEDIFF case, 2020-01-01 to
        // 2020-03-01 is 31+29 = 60 days under unit 4, and 2020-01-01 to 2021-03-01 is 14 months
        // under unit 5, concatenated as "6014". The '1+1' inside quotes stays literal text.
        String[] aCases = {
            "@CONCAT('a', 'b')", "ab", "@CONCAT('1+1' + 'c' + @TO_CHAR(2, 5))", "1+1c2", "@NVL(null, 'd')", "d",
            "@ISNULL('v', 'd')", "v", "@TO_CHAR(12, 5)", "12", "@TO_DATE('2020-01-02')", "2020-01-02 00:00:00",
            "@TO_INT('42') + 1", "43", "@TO_DOUBLE('1.5') * 2", "3.0", "@ROUND(2.567, 2)", "2.57",
            "case when @CHECK_NULL_STR('', 1) and @CHECK_NULL_STR('x', true) = false and @CHECK_NULL_STR('x', 0) then 'y' end", "y",
            "@LTRIM('  a ') || '|'", "a |", "@RTRIM(' a  ') || '|'", " a|", "@TRIM(' a ') || '|'", "a|",
            "@LPAD('5', 0, 3)", "005", "@RPAD('5', x, 3)", "5xx", "@LENGTH(@EMPTY_CLOB())", "0", "@BIT_AND(12, 10)", "8",
            "@MOD(17, 5)", "2", "@LENGTH('abc')", "3", "@SIGN(-3)", "-1",
            "@DATEDIFF(@TO_DATE('2020-01-01'), @TO_DATE('2020-03-01'), 4) || @DATEDIFF('2020-01-01', '2021-03-01', 5)", "6014",
            "@DATEDIFF(@SYSDATE(), current_timestamp, 6) + @DATEDIFF(current_timestamp, @GETDATE(), 6)", "0"};
        // The loop steps by two, and each input is passed as the assertion message so a failing
        // case names itself.
        for (int i = 0; i < aCases.length; i += 2)
            assertEquals(aCases[i + 1], run("select " + aCases[i]), aCases[i]);
        // This macro is a whole statement and needs no "select" in front.
        assertEquals("k", run("@SELECT_CONST('k')"));
    }

    @Test
    public void quotedTextStays()
    {
        // Text inside single quotes, including the doubled quote and the @TRIM written in it, is
        // left untouched, and so is a lone trailing '@' literal.
        assertEquals("it's @TRIM(x)a@", run("select 'it''s @TRIM(x)' || @RTRIM('a ') || '@'"));
        // an @ with no brackets (an H2 variable, null here) keeps its place before a later literal
        assertEquals("none", run("select coalesce(@none || 'x', 'none')"));
        // The null from concatenating the null variable comes back here as an empty string, with
        // no error.
        assertEquals("", run("select @none || 'x'"));
    }
}
