/*
 * Tests KeyWordsParser, which turns a search phrase into a SQL where-clause over the configured
 * fields. Each test sets the fields and keywords, runs the generated clause against the five-row
 * kw_item table, and compares the ids that come back in id order. One test also records each word
 * the parser hands to the onParseWord hook. Another checks that blank input gives no clause.
 */
package com.lemon.project_toolkit.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lemon.sql.SQLCommand;

import java.util.ArrayList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class KeyWordsParserTest
{
    @BeforeAll
    public static void createTable()
    {
        // The rows are chosen so that case, quotes and nulls all matter: row 3 has a null code,
        // and row 5's name holds an apostrophe, written doubled inside the SQL literal.
        assertTrue(new SQLCommand().execute("drop table if exists kw_item; create table kw_item(id int, name varchar(20), code varchar(5));"
            + "insert into kw_item values(1,'Red apple','A1'),(2,'green apple','B2'),(3,'red pear',null),(4,'Banana split','C3'),(5,'Bob''s fig','D4')"));
    }

    // ids of the rows the parsed filter selects
    private String select(KeyWordsParser parser, String sKeyWords)
    {
        parser.setKeyWords(sKeyWords);
        // The ids are single digits joined in id order, so a result of "123" means rows 1, 2 and 3
        // were selected.
        String sIds = "";
        for (String[] aRow : new SQLCommand().queryArray("select id from kw_item where " + parser.parse() + " order by id"))
            sIds += aRow[0];
        return sIds;
    }

    private String select(String sFields, String sKeyWords)
    {
        KeyWordsParser parser = new KeyWordsParser();
        parser.setFields(sFields);
        return select(parser, sKeyWords);
    }

    @Test
    public void anyWordSelectsRows()
    {
        // Plain words are alternatives. "apple" picks rows 1 and 2 and "pear" picks row 3, and the
        // double space adds no empty word.
        assertEquals("123", select("name", "apple  pear"));
    }

    @Test
    public void syntaxRules()
    {
        // A "+" word is required and a "-" word excludes rows. Row 1, "Red apple", drops out
        // through "-red", which shows that matching ignores case by default.
        assertEquals("2", select("name", "+apple -red"));
        // "split" picks row 4 and "apple" picks rows 1 and 2, then "-red" removes row 1.
        assertEquals("24", select("name", "split apple -red"));
        // A quoted phrase is matched whole. "a s" is found in "Banana split" and "d p" in "red
        // pear".
        assertEquals("34", select("name", "\"a s\" \"d p\""));
        // With two fields a word may match either one. B2 matches row 2's code, and "bob's"
        // matches row 5 even though it holds a quote.
        assertEquals("25", select("name,code", "b2 bob's"));
        // An exclusion alone still selects all other rows, including row 3, whose code is null.
        assertEquals("2345", select("name,code", "-a1"));
        // A field may be an SQL expression. Here only row 3's null code becomes 'none', and the
        // upper-case word still matches it.
        assertEquals("3", select("name,coalesce(code, 'none')", "NONE"));
        KeyWordsParser parser = new KeyWordsParser();
        // With false as the second argument, "red" no longer matches "Red apple", so only row 3 is
        // selected.
        parser.setFields("name", false);
        assertEquals("3", select(parser, "red"));
    }

    @Test
    public void onParseWordGetsEachWordAndNoWordsGiveNoFilter()
    {
        final ArrayList<String> aWords = new ArrayList<String>();
        // The anonymous subclass collects every word the parser reports, in order.
        KeyWordsParser parser = new KeyWordsParser() {
            public void onParseWord(String sWord)
            {
                aWords.add(sWord);
            }
        };
        parser.setFields("name");
        // Only row 1 is left: "apple" is required and the quoted "green a" removes row 2. The
        // reported words have their prefix and quotes stripped, and a lone "-" is reported as a
        // word of its own.
        assertEquals("1", select(parser, "+apple -\"green a\" - Red"));
        assertEquals("[apple, green a, -, Red]", aWords.toString());
        // An empty, null or all-space phrase gives an empty clause rather than a condition.
        for (String sKeyWords : new String[] {"", null, "   "})
        {
            parser.setKeyWords(sKeyWords);
            assertEquals("", parser.parse());
        }
    }
}
