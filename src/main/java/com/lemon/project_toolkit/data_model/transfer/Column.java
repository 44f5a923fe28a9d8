/*
 * Describes one transferred column: its name, its import type, the source type used when
 * exporting, whether it is part of the row key, and an optional table and field used to translate
 * references. The shorter constructors chain to the six-argument one, so the key flag defaults to
 * false and the source type defaults to the import type.
 */
package com.lemon.project_toolkit.data_model.transfer;

import java.io.Serializable;

public class Column
  implements Serializable
{
  private String sColumnName = "";

  private int nType = 1;

  /**
   * TableData.doExport uses this value to decide quoting in key filters and whether to read the
   * value separately through DBClob.
   */
  private int nSrcType = 1;
  private boolean bId = false;

  /**
   * Holds the destination table name of another TableData in the same package; when it is
   * non-empty, export and import translate the column value through that table's global ids.
   */
  private String sSeqTable = "";

  private String sSeqField = "";

  public Column(String sColumnName, int nType)
  {
    this(sColumnName, nType, false, "", "");
  }

  public Column(String sColumnName, int nType, boolean bId, String sSeqTable, String sSeqField)
  {
    this(sColumnName, nType, bId, sSeqTable, sSeqField, nType);
  }

  public Column(String sColumnName, int nType, boolean bId, String sSeqTable, String sSeqField, int nSrcType)
  {
    this.sColumnName = sColumnName;
    this.nType = nType;
    this.bId = bId;
    this.sSeqTable = sSeqTable;
    this.sSeqField = sSeqField;
    this.nSrcType = nSrcType;
  }

  public String getName()
  {
    return this.sColumnName;
  }

  public int getType()
  {
    return this.nType;
  }

  public int getSrcType()
  {
    return this.nSrcType;
  }

  public boolean isId()
  {
    return this.bId;
  }

  public String getSeqTable()
  {
    return this.sSeqTable;
  }

  public String getSeqField()
  {
    return this.sSeqField;
  }

  public void setSeqTable(String sSeqTable) {
    this.sSeqTable = sSeqTable;
  }

  public void setSeqField(String sSeqField) {
    this.sSeqField = sSeqField;
  }
}
