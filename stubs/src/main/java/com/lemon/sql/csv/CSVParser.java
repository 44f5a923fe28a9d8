// Stand-in for the lemon framework's CSVParser: reads CSV text record by record (quoted values with ""
// inside and line breaks), the parsing done by Apache Commons CSV.
package com.lemon.sql.csv;

import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVRecord;

public class CSVParser {
	private org.apache.commons.csv.CSVParser parser = null;
	private Iterator<CSVRecord> it = null;
	private CSVRecord record = null;

	public CSVParser() {
	}

	// sText the CSV text itself (nType 3, the only kind the toolkit uses); bHeader: the first line names
	// the columns (matched in any case)
	public boolean open(String sText, int nType, boolean bHeader) {
		CSVFormat format = CSVFormat.DEFAULT;
		if (bHeader) {
			format = format.builder().setHeader().setSkipHeaderRecord(true).setIgnoreHeaderCase(true).build();
		}
		try {
			parser = format.parse(new StringReader(sText));
		} catch (IOException e) {
			return false;
		}
		it = parser.iterator();
		return true;
	}

	public boolean next() {
		if (it == null || !it.hasNext()) {
			return false;
		}
		record = it.next();
		return true;
	}

	// the value of the named column in the current record, "" when there is no such column
	public String getString(String sColumn) {
		return record.isMapped(sColumn) ? record.get(sColumn) : "";
	}

	// the value of the column at nIndex (from 0) in the current record
	public String getString(int nIndex) {
		return record.get(nIndex);
	}

	public void close() {
		try {
			if (parser != null) {
				parser.close();
			}
		} catch (IOException e) {
			// nothing left to read
		}
	}
}
