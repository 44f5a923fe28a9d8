package com.lemon.toolkit;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the lemon framework's FileUtil: reads a whole file as UTF-8 text.
 */
public class FileUtil
{
  public FileUtil()
  {
  }

  public String read(String sPath) throws IOException
  {
    return new String(Files.readAllBytes(Paths.get(sPath)), StandardCharsets.UTF_8);
  }
}
