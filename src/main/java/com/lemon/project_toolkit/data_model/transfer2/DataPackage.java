/*
 * Groups the TableData array returned by a subclass's getTables into one unit that can be
 * exported, imported or written out. The constructor stores that array and links each table back
 * to this package. doExport asks the subclass for a filter and an order for each table, and write
 * stores the whole package as the map built by save.
 */
package com.lemon.project_toolkit.data_model.transfer2;

import com.lemon.sql.ConnectionConfig;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.SQLException;

public abstract class DataPackage extends Serializable
{
	public static final int TYPE_ONCE = 1;
	public static final int TYPE_SYNC = 2;

	protected String sGlobalFlag;
	protected int nPackageType;
	protected TableData[] tables;

	public DataPackage( )
	{
		sGlobalFlag = "";
		nPackageType = TYPE_ONCE;
		tables = null;

		// getTables runs inside this constructor, before any subclass field initializers. It must
		// not return null, because the array's length is read straight away.
		tables = getTables( );
		for( int i = 0; i < tables.length; i++ )
		{
			tables[i].setParentPackage( this );
		}
	}

	public abstract TableData[] getTables( );

	public abstract String getExportDataFilter( ConnectionConfig dbinfo, TableData currentTable );
	public abstract String getExportDataOrder( ConnectionConfig dbinfo, TableData currentTable );

	public TableData findTableData( String sTableName )
	{
		for( int i = 0; i < tables.length; i++ )
		{
			// Tables are matched on their destination name, ignoring case. The first match wins,
			// and null means no table matched.
			if( tables[i].getDestTableName( ).equalsIgnoreCase( sTableName ) )
				return tables[i];
		}
		return null;
	}

	public void setGlobalFlag( String sGlobalFlag )
	{
		this.sGlobalFlag = sGlobalFlag;
	}
	public String getGlobalFlag( )
	{
		return sGlobalFlag;
	}

	public void setPackageType( int nPackageType )
	{
		this.nPackageType = nPackageType;
	}

	public int getPackageType( )
	{
		return nPackageType;
	}

	public boolean doExport( ConnectionConfig dbinfo ) throws SQLException, IOException
	{
        boolean bResult = true;

		for( int i = 0; i < tables.length; i++ )
		{
			bResult = tables[i].doExport( dbinfo, getExportDataFilter( dbinfo, tables[i] ),
				getExportDataOrder( dbinfo, tables[i] )) && bResult;

			// Export stops at the first table that fails and appends that table's error, so later
			// tables are not exported.
			if( !bResult )
			{
				sError += tables[i].getError( );
				return false;
			}
		}

		return bResult;
	}

	public boolean doImport( ConnectionConfig dbinfo ) throws SQLException, IOException
	{
		boolean bResult = true;
		for( int i = 0; i < tables.length; i++ )
		{
			// a failing table is recorded and fails the import, but does not stop the other tables
			if( !tables[i].doImport( dbinfo ) )
			{
				bResult = false;
				sError += tables[i].getError( );
			}
		}

		return bResult;
	}

    public void write( OutputStream out ) throws IOException
    {
    	// The stream is flushed but not closed, so the caller's stream stays open.
    	ObjectOutputStream wr = new ObjectOutputStream( out );
    	wr.writeObject( save( ) );
    	wr.flush( );
    }
}
