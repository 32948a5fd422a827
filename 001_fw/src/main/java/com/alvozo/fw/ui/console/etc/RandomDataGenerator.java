/*
 * Fills a table with random test rows: the column metadata of a SELECT on the table decides a
 * random value for each string or numeric column, and each row is inserted as an MTO. The
 * constructor loads config, configures log4j and opens two connectors; start inserts all rows and
 * commits once; disuse closes both connectors. main takes the table name and row count from two
 * arguments or, failing that, from console prompts.
 */
package com.alvozo.fw.ui.console.etc;

import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.RQuery;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.cdq.tactics.query.TacticsPrime;
import com.alvozo.fw.db.cdq.tactics.query.TacticsPrimeFactory;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.db.core.pool.ConnectionPoolManager;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.gen.RandomString;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.ResultSetMetaData;
import java.sql.Types;

import org.apache.log4j.PropertyConfigurator;

/**
 * 데이터베이스 구조를 활용하여 테스트용 랜덤 데이터 생성용 유틸리티
 **/

public class RandomDataGenerator {
        
	private static void print(Object msg ) {
		System.out.println(msg);
	}
	
	/**
	 * The SELECT's result set stays open on this connector while rows are inserted through the
	 * other one.
	 */
	Connector queryConnector = null;
	Connector insertConnector = null;
	
	public RandomDataGenerator() throws FrameException {

		BaseConfig.getInstance();

		String log4jPropFile = SystemInfo.getConfigPath("fw.log.path");
		
		PropertyConfigurator.configure(log4jPropFile);

		
		// Pools and the connection manager are initialised only if not already done, so a second
		// instance reuses them.
		if (!ConnectionPoolManager.getInstance().isInit()) {
			ConnectionPoolManager.getInstance().init();
		}	
		
		if (!ConnectionManager.getInstance().isInit()) {
			ConnectionManager.getInstance().init();
		}

		queryConnector = new Connector( ConnectionManager.getInstance().getConnection() );
		insertConnector = new Connector( ConnectionManager.getInstance().getConnection() );
		
	}
	
	public void disuse() {
		try {
			queryConnector.closeAll();
			insertConnector.closeAll();
		}catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * genTotalStr must parse as an int; a count of 0 or less inserts nothing but still commits.
	 * Only the metadata of the SELECT is used, never its rows.
	 */
	public void start(String tableName, String genTotalStr ) throws Exception {
		
		int total = Integer.parseInt(genTotalStr);

		RQuery query = new RQuery(queryConnector);
		query.addQuery("SELECT * FROM "+tableName);
		
		RSet rset = query.doQuery();
		
		ResultSetMetaData rsmd = rset.getResultSet().getMetaData();
		
		TacticsPrime insertStmt = TacticsPrimeFactory.getInstance(insertConnector);
		
		int precision;
		int scale;
		int size;
		String colName;
		
		MTO mto = null;
		
		for(int i = 0 ; i < total; i++) {
			
			mto = new MTO();
			
			// Column indexes are 1-based as in JDBC, and the column label, not the name, becomes
			// the MTO key.
			for(int j = 1 ; j <= rsmd.getColumnCount(); j++) {
				
				colName = rsmd.getColumnLabel(j);
				
				switch(rsmd.getColumnType(j)) {
				
				case Types.VARCHAR:
				case Types.CHAR:
					
					// String columns get as many characters as the display size reports.
					size = rsmd.getColumnDisplaySize(j);
					mto.put(colName, RandomString.randomAlphanumeric( size ) );
					
					break;
				
				case Types.DOUBLE: 
				case Types.FLOAT:
				case Types.NUMERIC:
					
					precision = rsmd.getPrecision(j);
					scale = rsmd.getScale(j);
					
					// A scale of 0 or less means an integer column, so all precision digits go
					// before any point.
					if(scale<1) {
						
						mto.put(colName, RandomString.randomNumeric( precision ) );
						
					}else {
						
						// For NUMERIC(7,2) this asks for 5 digits, then a point, then 2 digits.
						mto.put(colName, RandomString.randomNumeric( precision - scale ) + "."+RandomString.randomNumeric( scale ) );
						
					}
					
					break;
					
				case Types.LONGVARCHAR:
					
					print("LONGVARCHAR 미개발");
					
					break;
					
				
				case Types.DATE:
					
					print("DATE 미개발");
					
					break;
					
				case Types.TIMESTAMP:
					
					print("TIMESTAMP 미개발");
					
					break;
					
				
				default:
					print("["+colName+"]미개발 타입:"+rsmd.getColumnType(j));
				
				
				}
				
			}
			
			// Each row is inserted as soon as it is built; nothing is committed until the loop
			// ends.
			insertStmt.insert(tableName, mto);
		}

		rset.close();
		
		insertConnector.commit();
		
	}
	
	
	public static void main(String[] args) {
        
        String tn = null;
        String rtn = null;
        
        BufferedReader stdin = null;
        
        System.out.println( args.length );

        // Anything other than exactly two arguments switches to interactive prompts; if reading
        // fails, tn and rtn stay null and start later fails when parsing the count.
        if(args.length != 2) {
		
			System.out.println("\n\n\n▒▒▒▒▒ RANDOM DATA Generator - Text Version V1.0 - ▒▒▒▒▒\n\n\n");
			System.out.print("\t대상 테이블명을 입력하세요: ");// Prompt the user for entry
			stdin = new BufferedReader(new InputStreamReader(System.in));
		
			try{ 
				tn = stdin.readLine();
				System.out.print("\t랜덤 데이타 생성 건수를 입력하세요: ");
				rtn = stdin.readLine();
	            stdin.close();
	        }catch(IOException ex){
				ex.printStackTrace();
			}
		
        }else {
        	tn = args[0];
        	rtn = args[1];
        }

		RandomDataGenerator rdg = null;
		
		// The home comes from -DCNI.HOME (default "."), as in ArchConsole.initFramework().
		SystemInfo.setHomePath(System.getProperty("CNI.HOME", ".")+"/");
		
		try {
			
			rdg = new RandomDataGenerator();
		
			rdg.start( tn, rtn );
			
		
		}catch(Exception ex) {
			ex.printStackTrace();
		}finally {
			// rdg is null when the constructor threw, so there are no connectors to close.
			if (rdg != null) {
				rdg.disuse();
			}
		}
	
    }
	
}
