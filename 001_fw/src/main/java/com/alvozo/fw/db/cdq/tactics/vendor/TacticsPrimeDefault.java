/*
 * Pages through a single table without any template: the SQL is SELECT * on the table name, plus
 * one condition for each input entry whose key names a column of that table. selectPage reads the
 * table's columns through the connection's DatabaseMetaData and builds an RQuery tagged with the
 * database kind reported for that connection. It runs the query with paging and turns each row
 * into an MTO inside an LTO, whose info map also carries the result's column names and types. Page
 * number, size and totals come from the RSet, and the int overload converts and delegates.
 */
package com.alvozo.fw.db.cdq.tactics.vendor;

import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.RQuery;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.cdq.tactics.obj.BlobData;
import com.alvozo.fw.db.cdq.tactics.obj.PageData;
import com.alvozo.fw.db.cdq.tactics.query.TacticsPrime;
import com.alvozo.fw.db.core.util.DBMetaUtil;
import com.alvozo.fw.db.meta.type.TypeChecker;
import com.alvozo.fw.ff.dto.db.DBOMap;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.maker.IntMaker;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Iterator;

public class TacticsPrimeDefault extends TacticsPrime{
	
	public TacticsPrimeDefault(MasterTx tx) throws FrameException {
		super(tx);
	}

	public TacticsPrimeDefault(SiteXa sTx) throws FrameException {
		super(sTx);
	}

	public TacticsPrimeDefault(Connection conn) throws FrameException {
		super(conn);
	}

	public TacticsPrimeDefault(Connector connector) throws FrameException {
		super(connector);
	}

	@Override
	public PageData selectPage(
			String tableName, 
			MTO input,
			String targetPage, 
			String pageSize) throws FrameException {
		
		this.preProcess(input);

		PageData pData = new PageData();
		LTO output = new LTO();
		DBOMap row = null;
		
		// The name is folded as the keys are before both the metadata column lookup and the SQL.
		tableName = foldTableName(tableName);
		RSet rSet = null;
		try {
			DatabaseMetaData dmd = connector.getConnection().getMetaData();
			ATO colList = getColList(dmd, tableName);

			RQuery query = new RQuery(this.connector);
			query.setDbKind(DBMetaUtil.getInstance().getDBKind(connector.getConnection()));
			query.setLogTitle("PRIME : "+tableName);
			
			query.addQuery("SELECT * FROM " + tableName);

			if(input!=null){
				Iterator i = input.getIterator();
				while (i.hasNext()) {
					String key = (String) i.next();
					String value = input.get(key);

					// Input keys are folded by keyCharCase ('L' lower, 'U' upper, any other value
					// unchanged) so they can match colList. Two keys that fold to one name, such
					// as id and ID under 'U', both reach addWhere.
					switch (this.keyCharCase) {
					case 'L':
						key = key.toLowerCase();
						break;
					case 'U':
						key = key.toUpperCase();
						break;
					default:
						break;
					}
					// only keys that are columns of the table become conditions
					if (!colList.contains(key)) {
						continue;
					}

					query.addWhere(key, value); 
				}
			}

			query.setPaging(targetPage, pageSize);
			rSet = query.doQuery();
			ResultSetMetaData rsmd = rSet.getResultSet().getMetaData();

			int colSize = rsmd.getColumnCount();
			ATO colName = new ATO();
			ATO colType = new ATO();
			for (int i = 0; i < colSize; i++) {
				// The column labelled TACTICS_ROWNUM is dropped by an exact, case-sensitive match
				// before folding, so colName and colType grow together and share indexes. For
				// labels ID, NAME, TACTICS_ROWNUM with outKeyCharCase 'L', colName becomes id,
				// name.
				if(rsmd.getColumnLabel(i+1).equals("TACTICS_ROWNUM")) continue;
				switch (this.outKeyCharCase) {
				case 'L':
					colName.add(rsmd.getColumnLabel(i+1).toLowerCase());
					break;
				case 'U':
					colName.add(rsmd.getColumnLabel(i+1).toUpperCase());
					break;
				default:
					colName.add(rsmd.getColumnLabel(i+1));
					break;
				}
				// Types are stored as strings of the java.sql.Types codes and parsed back for each
				// cell below. The ATO placed in the info map is TypeChecker's conversion of this
				// list.
				colType.add(StringMaker.make(rsmd.getColumnType(i+1)));
			}
			output.getInfoMap().putObject("QUERY_RESULT_COLUMN_NAMES_ATO", colName);
			output.getInfoMap().putObject("QUERY_RESULT_COLUMN_TYPES_ATO", TypeChecker.convert(colType));

			while (rSet.next()) {
				row = new DBOMap();
				for (int i = 1; i <= colName.size(); i++) {
					// Binary, long binary and BLOB columns are read as a stream wrapped in
					// BlobData; every other type goes through rSet.get by the folded column name.
					switch (IntMaker.make(colType.get(i-1))) {
					case Types.BINARY:
					case Types.LONGVARBINARY:
					case Types.BLOB:
						row.put(colName.get(i - 1), 
								new BlobData(rSet.getBinaryStream(colName.get(i - 1))));
						break;
					default:
						row.put(colName.get(i - 1), 
								rSet.get(colName.get(i - 1)));
						break;
					}
				}
				output.add(new MTO(row.getMap()));
			}

			pData.setPgNum(rSet.getPgNo());
			pData.setPgSize(rSet.getPgSize());
			pData.setPgTot(rSet.getPgSetTot());
			pData.setRowTot(rSet.getPgRowTot());
			pData.setResult(output);
			
		} catch (SQLException e) {
			throw new FrameException(e);
		}
		finally {
			try {
				if (rSet != null)
					rSet.close();
			} catch (SQLException e) { 
			}
			// Cleanup closes the result set, then the connector's statements, then calls
			// checkTime, whether or not the query failed.
			this.connector.closeStmts();
			this.connector.checkTime();
		}
		return pData;
	}
	
	@Override
	public PageData selectPage(
			String tableInfo,
			MTO input,
			int targetPage,
			int pageSize) throws FrameException {
		
		return selectPage(tableInfo, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
	}
}
