/*
 * Reads a SQL script from a fixed local path, runs it through DefaultSQLDecoder.decode, and writes
 * the decoded text to another fixed file, printing any failure.
 */
package com.lemon.project_toolkit.sql.decoder;

import com.lemon.toolkit.FileUtil;

import java.io.FileOutputStream;

/*******************************************************************************
 * <H1>SQL语句解析器测试</H1>
 *
 * <P>读取SQL文件，解析后写入另一个文件。
 * <HR>
 ******************************************************************************/
public class Test {

  public Test() {
  }


    public static void main(String[] args)
    {
        try
        {
            DefaultSQLDecoder decoder = new DefaultSQLDecoder();

            FileUtil fu = new FileUtil();
            String sql = fu.read("D:/Web安装/Learning/21st实用英语安装(2008-12-26)/Database/oracle.sql");
            sql = decoder.decode(sql);

            FileOutputStream fos = new FileOutputStream("d:\\222.sql");
            // getBytes uses the JVM's default charset, so the output file's encoding follows that
            // default.
            fos.write(sql.getBytes());
            fos.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
