/*
 * Holds one table column's description: a name, a type, a source type, an id flag and two seq
 * strings. It extends Serializable, so the reflective save and load there read and write these
 * protected fields directly.
 */
package com.lemon.project_toolkit.data_model.transfer2;

/**
 * 表示数据库中表的一列.
 */
public class Column extends Serializable
{
	protected String sColumnName;

	/**
	 * 列类型.
	 */
	protected int nType;

	/**
	 * 列的源类型.
	 * 
	 * @see #nType
	 */
	protected int nSrcType;

	protected boolean bId;

	protected String sSeqTable;

	protected String sSeqField;

	/**
	 * A public no-argument constructor is needed by Serializable.load, which creates a column by
	 * class name before filling its fields.
	 */
	public Column()
	{
		sColumnName = "";
		nType = 1;
		nSrcType = 1;
		bId = false;
		sSeqTable = "";
		sSeqField = "";
	}

	public Column( String sColumnName, int nType )
	{
		this( sColumnName, nType, false, "", "" );
	}

	/**
	 * The source type is set to the column type, so columns built with two or five arguments
	 * return the same value from getType and getSrcType.
	 */
	public Column( String sColumnName, int nType, boolean bId, String sSeqTable, String sSeqField )
	{
		this( sColumnName, nType, bId, sSeqTable, sSeqField, nType );
	}

	public Column( String sColumnName, int nType, boolean bId, String sSeqTable, String sSeqField, int nSrcType )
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
		return sColumnName;
	}

	/**
	 * 列类型.
	 */
	public int getType()
	{
		return nType;
	}

	/**
	 * 列的源类型.
	 */
	public int getSrcType()
	{
		return nSrcType;
	}

	public boolean isId()
	{
		return bId;
	}

	public String getSeqTable()
	{
		return sSeqTable;
	}

	public String getSeqField()
	{
		return sSeqField;
	}

	public void setSeqTable( String sSeqTable )
	{
		this.sSeqTable = sSeqTable;
	}

	public void setSeqField( String sSeqField )
	{
		this.sSeqField = sSeqField;
	}
}
