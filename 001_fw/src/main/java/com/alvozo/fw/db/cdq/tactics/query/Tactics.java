/*
 * Runs SQL kept as Velocity templates against one database connection and turns the results into
 * the framework's MTO and LTO containers. Every operation follows the same path: it stores an
 * input wrapper in the inherited context and loads the template named by parseTarget with the
 * configured charset. It merges that template into a string and hands the SQL to an SQuery or
 * PQuery built on the shared connector. It then binds values by position, in the order of the
 * names that fetchPreData returns after the merge, executes, and finishes the query. The
 * constructors differ only in where the connection comes from, and extraTxMode records the ExtraTx
 * case that selectListWithRTO requires.
 */
package com.alvozo.fw.db.cdq.tactics.query;

import com.alvozo.fw.arch.tx.ExtraTx;
import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.PQuery;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.cdq.sdbc.query.SQuery;
import com.alvozo.fw.db.cdq.tactics.obj.BlobData;
import com.alvozo.fw.db.cdq.tactics.obj.CallableData;
import com.alvozo.fw.db.cdq.tactics.obj.InputData;
import com.alvozo.fw.db.cdq.tactics.obj.PageData;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.db.DBOMap;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.entity.RTO;
import com.alvozo.fw.ff.dto.support.Caption;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.app.Velocity;

/**
 * Tactics 처리용 객체
 */
public abstract class Tactics extends HighTactics {

	// <Member Variable>
	boolean extraTxMode = false;
	
	// <Constructer>
	/** Tactics */
	public Tactics(MasterTx tx) throws FrameException {
		// Each constructor puts its connection source into the inherited connector field before
		// calling init().
		super(Tactics.class);
		connector = new Connector(tx.getMasterConn());
		init();
	}

	/** Tactics */
	public Tactics(ExtraTx extraTx) throws FrameException {
		super(Tactics.class);
		connector = new Connector(extraTx.getExtraConn());
		init();
		// Set after init(), so init() still sees false; only this constructor allows
		// selectListWithRTO.
		extraTxMode = true;
	}

	/** Tactics */
	public Tactics(SiteXa sTx) throws FrameException {
		super(Tactics.class);
		connector = new Connector(sTx.getXaConn());
		init();
	}

	/** Tactics */
	public Tactics(Connection conn) throws FrameException {
		super(Tactics.class);
		connector = new Connector(conn);
		init();
	}
	
	/** Tactics */
	public Tactics(Connector connector) throws FrameException {
		super(Tactics.class);
		// Reuses the given Connector as it is instead of wrapping a raw Connection.
		this.connector = connector;
		init();
	}
	
	/** Cursor Read */
	private static LTO readCursorRows(Object targetCursor) throws SQLException {
		// Returns null when the cursor is not a ResultSet, so such a CUSTOM out value is stored as
		// null; otherwise each row becomes one MTO keyed by column label.
		LTO result = null;
		
		if (targetCursor instanceof ResultSet) {
			RSet rSet = null;
			ResultSetMetaData rsmd = null;
			int colSize = 0;
			result = new LTO();
			
			// 컬럼명 확보
			rSet = new RSet((ResultSet) targetCursor, false);
			rsmd = rSet.getResultSet().getMetaData();
			colSize = rsmd.getColumnCount();
			
			// Labels are read once before the rows so every row reuses them; getColumnLabel is
			// 1-based, hence i + 1.
			String colName[] = new String[ colSize ];
			for (int i = 0; i < colSize; i++) { colName[ i ] = rsmd.getColumnLabel( (i + 1) ); }
			
			// 행단위로 읽어들이기
			DBOMap row = null;
			while (rSet.next()) {
				row = new DBOMap();
				
				// 열단위로 행의 컬럼스트림을 읽어들임
				for (int i = 1; i <= colSize; i++) {
					// i runs from 1 to colSize while the label array is 0-based, so colName[i - 1]
					// is the label of column i.
					row.put( colName[ (i - 1) ] , rSet.get( colName[ (i - 1) ] ) );
				}
				
				result.add( new MTO(row.getMap()) );
			}
			// Closed only after the loop; an SQLException while reading skips this and propagates
			// to the caller.
			rSet.close();
		}
		
		return result;
	}

	// <Interface Implementation>
	/** 스토어드 프로시저 실행 */
	protected MTO executeSP(String targetQuery, MTO input, int customType) throws FrameException {
		// Runs a stored procedure in passes over the plan held in sp: bind IN values, register OUT
		// types, call, read OUT values, then walk the returned result sets. Each plan entry's key
		// is the 1-based parameter position as text and its value is TYPE|name, where name is the
		// input key for IN and the output key for OUT.
		MTO output = new MTO();
		Template template = null;
		// The CallableData is placed in the context before the merge, and its param, result and
		// resultSet maps are read only after the merge.
		CallableData sp = new CallableData(input);
		
		try {
			// Velocity Template 생성
			context.put(indicatorSp, sp);
			template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		} catch (Exception ex) {
			throw new FrameException(ex);
		}
		
		// 템플릿 머징
		StringWriter stringWriter = new StringWriter();
		executeTemplateMerge( template, stringWriter);
		
		// 기본 스토어드 프로시저 실행 처리 구현
		boolean result = false;
		Iterator it = null;
		String key = null;
		String value = null;
		int idx = 0;
		String type = null;
		String paramName = null;
		PQuery query = new PQuery(connector);
		query.setCustomType(customType);
		query.setLogTitle("TACTICS : "+targetQuery);
		
		try {
			// Only this method passes the merged text through StrUtil.removeDupCRLF before
			// preparing it; the other methods use the merged text as it is.
			query.prepareCall( StrUtil.removeDupCRLF(stringWriter.toString()) );
			
			// Param IN 셋팅
			it = sp.getParam().getIterator();
			while( it.hasNext() ) {
				key = (String) it.next();
				value = sp.getParam().get( key );
				
				// Example: key "2" with value "DATE|REG_DT" gives idx 2, type DATE and paramName
				// REG_DT, bound as Date.valueOf(input.get("REG_DT")), which needs yyyy-mm-dd text.
				// A value without '|' makes substring throw, and a non-numeric key or number
				// throws NumberFormatException; neither is caught here, but both still reach the
				// finally block.
				idx = Integer.parseInt(key);
				type = value.substring(0, value.indexOf("|"));
				paramName = value.substring(value.indexOf("|")+1);
				
				if (type.equals("INTEGER")) {
					query.inSetInt( idx, Integer.parseInt( input.get(paramName) ) );
				} else if (type.equals("LONG")) {
					query.inSetLong( idx, Long.parseLong( input.get(paramName) ) );
				} else if (type.equals("FLOAT")) {
					query.inSetFloat( idx, Float.parseFloat( input.get(paramName) ) );
				} else if (type.equals("DOUBLE")) {
					query.inSetDouble( idx, Double.parseDouble( input.get(paramName) ) );
				} else if (type.equals("STRING")) {
					query.inSetString( idx, input.get(paramName) );
				} else if (type.equals("CLOB")) {
					query.inSetClob( idx, input.get(paramName) );
				} else if (type.equals("BLOB")) {
					query.inSetBlob( idx, (BlobData) input.getObject(paramName) );
				} else if (type.equals("DATE")) {
					query.inSetDate( idx, Date.valueOf(input.get(paramName)) );
				} else {
					// An unknown type name aborts the whole call with a FrameException before
					// anything runs.
					throw new FrameException("SP 처리시 Param의 형 지정이 잘못되었습니다.");
				}
			}
			
			// Result OUT 셋팅
			it = sp.getResult().getIterator();
			while( it.hasNext() ) {
				key = (String) it.next();
				value = sp.getResult().get( key );
				
				idx = Integer.parseInt(key);
				type = value.substring(0, value.indexOf("|"));
				paramName = value.substring(value.indexOf("|")+1);
				
				if (type.equals("INTEGER")) {
					query.outSetInt( idx );
				} else if (type.equals("LONG")) {
					query.outSetLong( idx );
				} else if (type.equals("FLOAT")) {
					query.outSetFloat( idx );
				} else if (type.equals("DOUBLE")) {
					query.outSetDouble( idx );
				} else if (type.equals("STRING")) {
					query.outSetString( idx );
				} else if (type.equals("CLOB")) {
					query.outSetClob( idx );
				} else if (type.equals("BLOB")) {
					query.outSetBlob( idx );
				} else if (type.equals("DATE")) {
					query.outSetDate( idx );
				} else if (type.equals("CUSTOM")) {
					query.outSetCustom( idx );
				} else {
					throw new FrameException("SP 처리시 Result의 형 지정이 잘못되었습니다.");
				}
			}
			
			// Query 실행
			result = query.doCall();
			
			// Result OUT 처리
			it = sp.getResult().getIterator();
			while( it.hasNext() ) {
				key = (String) it.next();
				value = sp.getResult().get( key );
				
				idx = Integer.parseInt(key);
				type = value.substring(0, value.indexOf("|"));
				paramName = value.substring(value.indexOf("|")+1);
				
				// Result 처리 (OutParam을 ResultSet보다 먼저 처리)
				if (type.equals("INTEGER")) {
					// BLOB and CUSTOM values go in with putObject, and the rest are stored as
					// strings with put, so CLOB arrives as text and DATE is formatted by
					// DateUtil.dateToStr.
					output.put( paramName , Integer.toString(query.getInt( idx )) );
				} else if (type.equals("LONG")) {
					output.put( paramName , Long.toString(query.getLong( idx )) );
				} else if (type.equals("FLOAT")) {
					output.put( paramName , Float.toString(query.getFloat( idx )) );
				} else if (type.equals("DOUBLE")) {
					output.put( paramName , Double.toString(query.getDouble( idx )) );
				} else if (type.equals("STRING")) {
					output.put( paramName , query.getString( idx ) );
				} else if (type.equals("CLOB")) {
					output.put( paramName , query.getString( idx ) );
				} else if (type.equals("BLOB")) {
					output.putObject( paramName , new BlobData(query.getBinaryStream( idx )) );
				} else if (type.equals("DATE")) {
					output.put( paramName , DateUtil.dateToStr(query.getDate( idx )) );
				} else if (type.equals("CUSTOM")) {
					// CUSTOM reads the out parameter as a cursor and expands it into an LTO
					// through readCursorRows.
					output.putObject( paramName , readCursorRows(query.getObject( idx )) );
				} else {
					throw new FrameException("SP 처리시 Result의 형 지정이 잘못되었습니다.");
				}
			}
			
			// ResultSet 처리
			it = sp.getResultSet().getIterator();
			while( it.hasNext() ) {
				// Update counts reported ahead of a result set are passed over.
				while (result == false && query.getUpdateCount() != -1) {
					result = query.getMoreResults();
				}
				// The skip loop stops at a result set or when getUpdateCount returns -1, which in
				// JDBC means no results remain; reaching here means the plan names more result
				// sets than were returned. Example: a plan with two result-set keys and a
				// procedure returning one throws on the second pass.
				if (result == false) {
					throw new FrameException("SP 처리시 setResultSet보다 반환되는 ResultSet이 부족합니다.");
				}
				
				// The key is taken only once a result set is confirmed, and it names the LTO
				// stored in output.
				key = (String) it.next();
				LTO resultList = new LTO();
				RSet rSet = null;
				
				try {
					// ResultSet 처리
					rSet = query.getRSet();
					executeFetchList(rSet, resultList);
				} catch(SQLException ex) {
					throw new FrameException(ex);
				} finally {
					if(rSet != null) { try { rSet.close(); } catch(SQLException ae) {} }
				}
				output.putObject( key, resultList );
				
				// 다음 결과 확인
				result = query.getMoreResults();
			}
			
			return output;
		} catch(SQLException ex) {
			// Log4j orders levels by integer, so the failing query is logged only when the root
			// level is WARN or higher (WARN, ERROR, FATAL, OFF).
			if(Logger.getRootLogger().getLevel().toInt() >= Level.WARN_INT) { this.fatal(query.toString()); }
			throw new FrameException(ex);
		} finally {
			// finish() runs on every exit path, including the unchecked parse errors raised while
			// binding.
			query.finish();
		}
	}

	/** SELECT */
	public MTO select(String targetQuery, MTO input) throws FrameException {
		// Returns only the first row as a map of column label to value; an empty result gives an
		// empty MTO and any later rows are ignored.
		DBOMap output = new DBOMap();
		Template template = null;
		
		try {
			// Velocity Template 생성
			context.put(indicatorInput, new InputData(input));
			template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		} catch (Exception ex) {
			throw new FrameException(ex);
		}
		
		// 템플릿 머징
		StringWriter stringWriter = new StringWriter();
		executeTemplateMerge( template, stringWriter);
		
		// 기본단건 조회 처리 구현
		SQuery query = new SQuery(connector);
		query.setLogTitle("TACTICS : "+targetQuery);
		RSet rSet = null;
		int type = 0;
		
		try {
			query.setQuery(stringWriter.toString());
			// The input wrapper is read back from the context after the merge; fetchPreData gives
			// input keys in placeholder order, and each value is bound as a string at position i +
			// 1.
			ATO preData = ((InputData) context.get(indicatorInput)).fetchPreData();
			for (int i=0; i<preData.size(); i++) {
				query.setString(i+1, input.get(preData.get(i)));
			}
			
			rSet = query.doQuery();
			if ( rSet.next() ) {
				ResultSetMetaData rsmd = rSet.getResultSet().getMetaData();
				for (int i=1; i <= rsmd.getColumnCount(); i++) {
					String colName = rsmd.getColumnLabel(i);
					
					// Binary column types are wrapped in a BlobData around the column's stream
					// instead of being read through rSet.get.
					switch (type = rsmd.getColumnType(i)) {
					  case Types.LONGVARBINARY : case Types.BINARY : case Types.BLOB :
						  output.put( colName , new BlobData(rSet.getBinaryStream(colName)) );
						  break;
					  default :
						  output.put( colName , rSet.get(colName) );
						  break;
					}
					
				}
			}
		} catch (SQLException ex) {
			if(Logger.getRootLogger().getLevel().toInt() >= Level.WARN_INT) { this.fatal(query.toString()); }
			throw new FrameException(ex);
		} finally {
			// Errors from close are swallowed so they cannot replace the original exception or the
			// returned data.
			if(rSet != null) {
				try {
					rSet.close(); 
				} catch(SQLException ex) {
				}
			}
			query.finish();
		}
		
		return new MTO(output.getMap());
	}

	/** SELECT LIST */
	public LTO selectList(String targetQuery, MTO input) throws FrameException {
		LTO output = new LTO();
		Template template = null;
		
		try {
			// Velocity Template 생성
			context.put(indicatorInput, new InputData(input));
			// A fresh Caption is stored both in the inherited field and in the context before the
			// merge, replacing any left by an earlier call on this instance.
			caption = new Caption();
			context.put( indicatorCaption, caption );
			template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		} catch (Exception ex) {
			throw new FrameException(ex);
		}
		
		// 템플릿 머징
		StringWriter stringWriter = new StringWriter();
		executeTemplateMerge( template, stringWriter);
		
		// 기본복수조회 처리 구현
		SQuery query = new SQuery(connector);
		query.setLogTitle("TACTICS : "+targetQuery);
		RSet rSet = null;
		
		try {
			query.setQuery(stringWriter.toString());
			ATO preData = ((InputData) context.get(indicatorInput)).fetchPreData();
			for (int i=0; i<preData.size(); i++) {
				query.setString(i+1, input.get(preData.get(i)));
			}
			
			// 리스트 처리
			rSet = query.doQuery();
			// executeFetchList fills output from the rows; closing rSet and finishing the query
			// still happen in finally after the return value is chosen.
			executeFetchList(rSet, output);
			
			return output;
		} catch (SQLException ex) {
			if(Logger.getRootLogger().getLevel().toInt() >= Level.WARN_INT) { this.fatal(query.toString()); }
			throw new FrameException(ex);
		} finally {
			if(rSet != null) {
				try {
					rSet.close(); 
				} catch(SQLException ex) {
				}
			}
			query.finish();
		}
	}
	
	/** SELECT LIST With RTO */
	public RTO selectListWithRTO(String targetQuery, MTO input) throws FrameException {
		// Only an instance built from an ExtraTx may return an RTO holding an open query.
		if( extraTxMode != true ) {
			throw new FrameException("본 메소드는 ExtraTx 일 경우에만 사용가능합니다.");	
		}
		
		RTO output = null;
		Template template = null;
		
		try {
			// Velocity Template 생성
			context.put(indicatorInput, new InputData(input));
			caption = new Caption();
			context.put( indicatorCaption, caption );
			template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		} catch (Exception ex) {
			throw new FrameException(ex);
		}
		
		// 템플릿 머징
		StringWriter stringWriter = new StringWriter();
		executeTemplateMerge( template, stringWriter);
		
		// 기본복수조회 처리 구현
		SQuery query = new SQuery(connector);
		query.setLogTitle("TACTICS : "+targetQuery);
		RSet rSet = null;
		
		try {
			query.setQuery(stringWriter.toString());
			ATO preData = ((InputData) context.get(indicatorInput)).fetchPreData();
			for (int i=0; i<preData.size(); i++) {
				query.setString(i+1, input.get(preData.get(i)));
			}
			
			// 리스트 처리
			rSet = query.doQuery();
			// The RTO receives the still-open query and result set, and on success nothing here
			// closes them, so the RTO owns them. They are closed here only when an SQLException is
			// thrown.
			output = new RTO(query, rSet);
			
			return output;
		} catch (SQLException ex) {
			if(Logger.getRootLogger().getLevel().toInt() >= Level.WARN_INT) { this.fatal(query.toString()); }
			if(rSet != null) {
				try {
					rSet.close(); 
				} catch(SQLException ae) {
				}
			}
			query.finish();
			throw new FrameException(ex);
		}
	}
	
	/** MULTI QUERY */
	public void executeMultiQuery(String targetQuery, boolean forcelyCommit) throws FrameException {
		Template template = null;
		
		try {
			// The wrapper holds no input, and this method binds no statement parameters.
			context.put(indicatorInput, new InputData(null));
			template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		} catch (Exception ex) {
			throw new FrameException(ex);
		}
		
		// 템플릿 머징
		StringWriter stringWriter = new StringWriter();
		executeTemplateMerge( template, stringWriter);
		
		// 기본복수쿼리 처리 구현
		ArrayList array = StrUtil.makeArrayListBySeperator(stringWriter.toString(), "::");
		SQuery query = new SQuery(connector);
		query.setLogTitle("TACTICS : "+targetQuery);
		
		try {
			for (int i=0; i<array.size(); i++) {
				// With forcelyCommit, any failure of a statement is logged as a warning and the
				// loop goes on; without it, an SQLException stops the remaining statements and is
				// rethrown.
				if (forcelyCommit) {
					try {
						query.setQuery((String) array.get(i));
						query.doUpdate();
					} catch (Exception e) {
						warn("멀티쿼리 수행 중 에러가 발생하였지만 [Forcely-Commit Mode] 이므로 무시하고 진행합니다.");
						warn(e.getMessage());
					}
				} else {
					query.setQuery((String) array.get(i));
					query.doUpdate();
				}
				
				// finish() is called after every 100th statement, for example after the 100th and
				// 200th of 250, and once more in finally.
				if( (i+1)%100 == 0 ) {
					query.finish();
				}
			}
		} catch(SQLException ex) {
			if(Logger.getRootLogger().getLevel().toInt() >= Level.WARN_INT) { this.fatal(query.toString()); }
			throw new FrameException(ex);
		} finally {
			query.finish();
		}
	}
	
	/** INSERT */
	public int insert(String targetQuery, MTO input) throws FrameException {
		// Returns the count from doUpdate. Values are looked up by the keys from fetchPreData: a
		// BlobData is bound as a binary stream with its size, and anything else is cast to String,
		// so other object types raise ClassCastException.
		int result = 0;
		Template template = null;
		
		try {
			// Velocity Template 생성
			context.put(indicatorInput, new InputData(input));
			template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		} catch (Exception ex) {
			throw new FrameException(ex);
		}
		
		// 템플릿 머징
		StringWriter stringWriter = new StringWriter();
		executeTemplateMerge( template, stringWriter);
		
		// 기본처리 구현
		SQuery query = new SQuery(connector);
		query.setLogTitle("TACTICS : "+targetQuery);
		Object value = null;
		
		try {
			query.setQuery(stringWriter.toString());
			ATO preData = ((InputData) context.get(indicatorInput)).fetchPreData();
			
			for( int i=0; i < preData.size(); i++ ) {
				if( (value = input.getObject( preData.get(i) )) instanceof BlobData ) {
					query.setBinaryStream( (i+1), ((BlobData)value).getInputStream(), ((BlobData)value).getSize() );
				} else {
					query.setString(i+1, (String) value);
				}
			}
			result = query.doUpdate();
		} catch (SQLException ex) {
			if(Logger.getRootLogger().getLevel().toInt() >= Level.WARN_INT) { this.fatal(query.toString()); }
			throw new FrameException(ex);
		} finally {
			query.finish();
		}
		
		return result;
	}

	/** UPDATE */
	public int update(String targetQuery, MTO input) throws FrameException {
		// Same template, binding and error flow as insert, returning the count from doUpdate.
		int result = 0;
		Template template = null;
		
		try {
			// Velocity Template 생성
			context.put(indicatorInput, new InputData(input));
			template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		} catch (Exception ex) {
			throw new FrameException(ex);
		}
		
		// 템플릿 머징
		StringWriter stringWriter = new StringWriter();
		executeTemplateMerge( template, stringWriter);
		
		// 기본처리 구현
		SQuery query = new SQuery(connector);
		query.setLogTitle("TACTICS : "+targetQuery);
		Object value = null;
		
		try {
			query.setQuery(stringWriter.toString());
			ATO preData = ((InputData) context.get(indicatorInput)).fetchPreData();
			
			for(int i=0; i<preData.size(); i++) {
				if((value = input.getObject(preData.get(i))) instanceof BlobData) {
					query.setBinaryStream((i+1), ((BlobData)value).getInputStream(), ((BlobData)value).getSize());
				} else {
					query.setString(i+1, (String) value);
				}
			}
			result = query.doUpdate();
		} catch (SQLException ex) {
			if(Logger.getRootLogger().getLevel().toInt() >= Level.WARN_INT) { this.fatal(query.toString()); }
			throw new FrameException(ex);
		} finally {
			query.finish();
		}
		
		return result;
	}

	/** DELETE */
	public int delete(String targetQuery, MTO input) throws FrameException {
		// Same template, binding and error flow as insert and update, returning the count from
		// doUpdate.
		int result = 0;
		Template template = null;
		
		try {
			// Velocity Template 생성
			context.put(indicatorInput, new InputData(input));
			template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		} catch (Exception ex) {
			throw new FrameException(ex);
		}
		
		// 템플릿 머징
		StringWriter stringWriter = new StringWriter();
		executeTemplateMerge( template, stringWriter);
		
		// 기본처리 구현
		SQuery query = new SQuery(connector);
		query.setLogTitle("TACTICS : "+targetQuery);
		Object value = null;
		
		try {
			query.setQuery(stringWriter.toString());
			ATO preData = ((InputData) context.get(indicatorInput)).fetchPreData();
			
			for (int i=0; i<preData.size(); i++) {
				if((value = input.getObject(preData.get(i))) instanceof BlobData) {
					query.setBinaryStream((i+1), ((BlobData)value).getInputStream(), ((BlobData)value).getSize());
				} else {
					query.setString(i+1, (String) value);
				}
			}
			result = query.doUpdate();
		} catch (SQLException ex) {
			if(Logger.getRootLogger().getLevel().toInt() >= Level.WARN_INT) { this.fatal(query.toString()); }
			throw new FrameException(ex);
		} finally {
			query.finish();
		}
		
		return result;
	}

	/** BATCH */
	public void doBatch(String targetQuery, LTO input) throws FrameException {
		// An empty list returns before any template is loaded or query created.
		if(input.size() < 1) { return; }
		
		Template template = null;
		
		try {
			// Velocity Template 생성
			context.put(indicatorInput, new InputData(input.get(0))); // 첫번째 파라메터 기준으로 쿼리 바인딩 (PrepareStatement 공유)
			template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		} catch (Exception ex) {
			throw new FrameException(ex);
		}
		
		// 템플릿 머징
		StringWriter stringWriter = new StringWriter();
		executeTemplateMerge( template, stringWriter);
		
		// 기본배치 구현
		SQuery query = new SQuery(connector);
		query.setLogTitle("TACTICS *BATCH* : "+targetQuery);
		
		try {
			query.setQuery(stringWriter.toString());
			ATO preData = ((InputData) context.get(indicatorInput)).fetchPreData();
			MTO row = null;
			
			// Every row is bound with the key list obtained from the merge with the first row, all
			// values as strings.
			for(int i = 0; i < input.size(); i++ ) {
				row = input.get(i);
				
				for( int j=0; j < preData.size(); j++ ) {
					query.setString(j+1, row.get(preData.get(j)));
				}
				query.addBatch();
				
				// Batches are flushed every 1000 rows and once more after the loop: 2500 rows send
				// 1000, 1000, then 500. With exactly 2000 rows the final doBatch runs with no rows
				// added since the last flush.
				if((i+1)%1000 == 0) {
					query.doBatch();
				}
			}
			query.doBatch();
		} catch (SQLException ex) {
			// Unlike the other methods, a batch failure is wrapped without logging the query.
			throw new FrameException(ex);
		} finally {
			query.finish();
		}
	}
	
	/** Stored Procedure Call */
	public abstract MTO executeSP(String targetQuery, MTO input) throws FrameException;
	
	/** Page Select */
	public abstract PageData selectPage(String targetQuery, MTO input, String targetPage, String pageSize) throws FrameException;
	
	/** Page Select */
	public abstract PageData selectPage(String targetQuery, MTO input, int targetPage, int pageSize) throws FrameException;
	
	/** Page Select with LTO */
	public LTO selectPageWithLTO(String targetQuery, MTO input, String targetPage, String pageSize) throws FrameException {
		// Delegates to the subclass's selectPage and copies its paging numbers, as strings, into
		// the info of the returned LTO.
		LTO result = null;
		PageData pageData = null;
		
		pageData = this.selectPage(targetQuery, input, targetPage, pageSize);
		result = pageData.getResult();
		result.putInfo("PG_NUM", StringMaker.make(pageData.getPgNum()));
		result.putInfo("PG_SIZE", StringMaker.make(pageData.getPgSize()));
		result.putInfo("PG_TOT", StringMaker.make(pageData.getPgTot()));
		result.putInfo("ROW_TOT", StringMaker.make(pageData.getRowTot()));
		// ROW_START_NUM is the 1-based number of the page's first row: page 3 of size 20 gives (3
		// - 1) * 20 + 1 = 41.
		result.putInfo("ROW_START_NUM", StringMaker.make(((pageData.getPgNum()-1)*pageData.getPgSize())+1));
		
		return result;
	}
	
	/** Page Select with LTO */
	public LTO selectPageWithLTO(String targetQuery, MTO input, int targetPage, int pageSize) throws FrameException {
		// Converts both numbers to strings and reuses the String overload, so the abstract int
		// selectPage is not called here.
		return this.selectPageWithLTO(targetQuery, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
	}
	
	/** SELECT MULTI LIST */
	public abstract ATO selectMultiList(String targetQuery, MTO input) throws FrameException;

}
