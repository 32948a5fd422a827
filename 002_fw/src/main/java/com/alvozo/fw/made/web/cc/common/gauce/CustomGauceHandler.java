/*
 * Helpers for Gauce requests. Both list methods read the IO_INFO control dataset from the request
 * stream. For each row whose IO_TYPE matches, they read the dataset named by DS_ALIAS. Input sets
 * ("I") are returned as read. Output sets ("O") first get columns built from DS_HEADER. The three
 * converters map Gauce type and row-status numbers to letter codes or Java values.
 */
package com.alvozo.fw.made.web.cc.common.gauce;

import com.gauce.GauceDataColumn;
import com.gauce.GauceDataRow;
import com.gauce.GauceDataSet;
import com.gauce.http.HttpGauceRequest;
import com.gauce.io.GauceInputStream;

import java.io.IOException;
import java.util.ArrayList;

public class CustomGauceHandler {
	public static ArrayList getInDataSetList(HttpGauceRequest req) throws IOException {
		ArrayList list = new ArrayList();
		GauceInputStream gin = null;
		GauceDataSet tmpDs = null;

		try {
			gin = req.getGauceInputStream();
			// A missing IO_INFO gives null rather than an empty list, so callers must handle both.
			if ((tmpDs = gin.read("IO_INFO")) == null) {
				return null;
			}

			GauceDataRow[] rows = tmpDs.getDataRows();
			GauceDataRow row = null;

			for (int i = 0; i < rows.length; i++) {
				row = rows[i];
				String ioType = (String) row.getColumnValue(tmpDs.indexOfColumn("IO_TYPE"));
				String dsAlias = (String) row.getColumnValue(tmpDs.indexOfColumn("DS_ALIAS"));

				if (ioType.equals("I")) {
					list.add(gin.read(dsAlias));
				}

			}
		} catch (IOException e) {
			// The exception is printed and rethrown unchanged, so the caller still sees the
			// failure.
			e.printStackTrace();
			throw e;
		}

		return list;
	}

	public static ArrayList getOutDataSetList(HttpGauceRequest req) throws IOException {
		ArrayList list = new ArrayList();
		GauceInputStream gin = null;
		GauceDataSet tmpDs = null;

		try {
			gin = req.getGauceInputStream();
			if ((tmpDs = gin.read("IO_INFO")) == null) {
				return null;
			}

			GauceDataRow[] rows = tmpDs.getDataRows();
			GauceDataRow row = null;

			for (int i = 0; i < rows.length; i++) {
				row = rows[i];
				String ioType = (String) row.getColumnValue(tmpDs.indexOfColumn("IO_TYPE"));
				String dsAlias = (String) row.getColumnValue(tmpDs.indexOfColumn("DS_ALIAS"));
				String dsHeader = (String) row.getColumnValue(tmpDs.indexOfColumn("DS_HEADER"));

				if (ioType.equals("O")) {
					GauceDataSet ds = gin.read(dsAlias);
					// DS_HEADER holds one comma-separated entry per column, and each entry becomes
					// a column on the dataset just read.
					String[] cols = dsHeader.split(",");

					for (int k = 0; k < cols.length; k++) {
						// name^type^size^scale^constraints
						String col = cols[k];
						String[] colInfo = col.split("\\^");

						String colName = colInfo[0];
						int colType = Integer.parseInt(colInfo[1]);
						// header type code -> Gauce column type
						switch (colType) {
						case 1:
							colType = 1;
							break;
						case 2:
							colType = 2;
							break;
						case 3:
							colType = 4;
							break;
						case 4:
							colType = 1;
							break;
						case 5:
							colType = 10;
							break;
						case 9:
							colType = 13;
							break;
						}

						// The entry AMT^3^10^2^2 gives name AMT, type 4, size 10, scale 2 and,
						// after the switch below, constraint 3. An entry with fewer than five
						// parts, or with a non-numeric part, throws.
						int colSize = Integer.parseInt(colInfo[2]);
						int colDec = Integer.parseInt(colInfo[3]);
						int colConstraints = Integer.parseInt(colInfo[4]);
						// header constraint code -> Gauce column constraint
						switch (colConstraints) {
						case 0:
							colConstraints = 0;
							break;
						case 2:
							colConstraints = 3;
							break;
						case 4:
							colConstraints = 1;
							break;
						}

						GauceDataColumn gdc = new GauceDataColumn(colName, colType, colSize, colDec, colConstraints);

						ds.addDataColumn(gdc);

					}

					list.add(ds);
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		return list;
	}

	/**
	 * Gives "S", "i", "I" or "F" for types 1, 2, 13 and 4, and null for any other type.
	 */
	public static String convGauceType(int gauceType) {
		String dodocType = null;
		switch (gauceType) {
		case 1: {
			dodocType = "S";
			break;
		}
		case 2: {
			dodocType = "i";
			break;
		}
		case 13: {
			dodocType = "I";
			break;
		}
		case 4: {
			dodocType = "F";
			break;
		}
		}

		return dodocType;
	}

	/**
	 * Types 2, 13 and 4 parse the text into an Integer, Long or Double, which throws
	 * NumberFormatException on non-numeric text. Other types return the string itself.
	 */
	public static Object convGauceObj(int gauceType, String target) {
		if (target == null)
			return null;

		Object returnObj = target;

		switch (gauceType) {
		case 2: {
			returnObj = new Integer(target);
			break;
		}
		case 13: {
			returnObj = new Long(target);
			break;
		}
		case 4: {
			returnObj = new Double(target);
			break;
		}
		}

		return returnObj;
	}

	/**
	 * Row status 2, 3 and 4 give 'C', 'U' and 'D', while 1 and any other status give 'R'.
	 */
	public static char getCrudType(int rowStatus) {
		char sign = 'R';
		switch (rowStatus) {
		case 1: {
			sign = 'R';
			return sign;
		}
		case 2: {
			sign = 'C';
			break;
		}
		case 3: {
			sign = 'U';
			break;
		}
		case 4: {
			sign = 'D';
			break;
		}
		}

		return sign;
	}
}
