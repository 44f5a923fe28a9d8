/*
 * Runs one fixed select statement through DefaultSQLDecoder and prints the decoded result to
 * standard output.
 */
package com.lemon.setup_tools;

import com.lemon.project_toolkit.sql.decoder.DefaultSQLDecoder;

public class Test {

    public static void main(String[] args) {

        DefaultSQLDecoder decoder = new DefaultSQLDecoder();

        String sql = "select * from TnBqVpj7peB3hpEopcrBp";

        System.out.println(decoder.decode(sql));
    }
}
