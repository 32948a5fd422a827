/*
 * Fills a table with test rows of random values, using the column metadata of a SELECT over the
 * table to decide what to generate for each column. The SELECT runs on the transaction's master
 * connection, and each generated row is passed to TacticsPrime.insert on that same connection.
 * Only CHAR, VARCHAR, NUMERIC, FLOAT and DOUBLE columns get values; columns of any other type are
 * left out of the row.
 */
package com.alvozo.fw.ff.gen;

import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.RQuery;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.cdq.tactics.query.TacticsPrime;
import com.alvozo.fw.db.cdq.tactics.query.TacticsPrimeFactory;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.gen.RandomString;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class RandomRowGen {
	
    /**
     * Inserts genTotal rows of random values into the given table.
     */
    public static void makeRandomRow(MasterTx master, String tableName, int genTotal) 
    	throws FrameException {
    	Connector metaConn = null;
    	Connector masterConn = null;
    	RSet rset = null;
       
		try {
			metaConn = new Connector(ConnectionManager.getInstance().getConnection());
			masterConn = new Connector(master.getMasterConn());
			
			RQuery query = new RQuery(masterConn);
			query.addQuery("SELECT * FROM " + tableName);
			                
			// The rows of this result are not read; only its metadata is used.
			rset = query.doQuery();
			
			ResultSetMetaData rsmd = rset.getResultSet().getMetaData();
			
			TacticsPrime tp = TacticsPrimeFactory.getInstance(masterConn);
			MTO values = null;
			
			for(int i=0;i<genTotal;i++) {
				values = new MTO();
				for(int c=1;c<=rsmd.getColumnCount();c++) {
					String colname = rsmd.getColumnLabel(c);
					int type = rsmd.getColumnType(c);
					int precision = 0;
					int scale = 0;
					
	                switch(type) {
					case Types.CHAR: 
					case Types.VARCHAR:
						precision = rsmd.getColumnDisplaySize(c);
						// Character columns get as many alphanumeric characters as their display
						// size.
						values.put(colname, RandomString.randomAlphanumeric(precision));
						break;
						
					case Types.NUMERIC:
					case Types.FLOAT:
					case Types.DOUBLE:
						precision = rsmd.getPrecision(c);
						scale = rsmd.getScale(c);
						
	                    // With no scale the value is precision digits; otherwise it is
	                    // precision-scale digits, a dot and scale digits, e.g. precision 7 and
	                    // scale 2 give five digits, a dot and two digits.
	                    if(scale < 1) {
	                    	values.put(colname, RandomString.randomNumeric(precision));	
	                    } else {
	                    	values.put(colname, 
	                    		RandomString.randomNumeric(precision-scale)+"."+RandomString.randomNumeric(scale));
	                    }
						break;
					}
				}
				tp.insert(tableName, values);
			}
		} catch(Exception e) {
			// Any failure, including one partway through the insert loop, ends the run as a
			// FrameException, and rows inserted before it are not removed here.
			throw new FrameException(e);
		} finally {
			// Each cleanup step is guarded on its own, so a failure closing the result set still
			// lets the statements and the other connection be closed.
			try {
				if(rset != null) rset.close();
			} catch(SQLException e) {
				e.printStackTrace();
			}
			try {
				if(masterConn != null) masterConn.closeStmts();
			} catch(Exception e) {
				e.printStackTrace();
			}
			if(metaConn != null) metaConn.closeAll();
		}
	}
}
