package com.alvozo.fw.db.cdq.tactics.vendor.mssql;

import com.alvozo.fw.arch.tx.ExtraTx;
import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.SQuery;
import com.alvozo.fw.db.cdq.tactics.obj.BlobData;
import com.alvozo.fw.db.cdq.tactics.obj.InputData;
import com.alvozo.fw.db.cdq.tactics.obj.PageData;
import com.alvozo.fw.db.cdq.tactics.query.Tactics;
import com.alvozo.fw.db.meta.type.TypeChecker;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.db.DBOMap;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.maker.IntMaker;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.app.Velocity;

/**
 * <pre>
 * <b>설계 </b>
 *  Tactics 인스턴스를 생성할 때 사용할 수 있는 자식형 메소드 구현.
 *  Microsoft SQL Server 용 자식형 메소드 
 * 
 * <b>주의 사항 </b>
 *  모든 메소드는 사용자가 접근하여 실행하여도 되나, 각종 인스턴스 생성시
 *  내부적으로 사용하는 instanceInit 메소드는 신중히 사용해주기 바랍니다. 
 * 
 * </pre>
 * 
 */
public class TacticsSqlserver extends Tactics {

	/**
	 * Creates a new instance of TacticsSqlserver <br>
	 * <b>jta 트랜젝션을 사용하는 경우</b> <br>
	 * 
	 * @param tx <br>
	 * @throws <br>
	 *             FrameException
	 */
	public TacticsSqlserver(MasterTx tx) throws FrameException {
		// The parent sets up its connection source first, then initSystem adds the database name
		// to the template context.
		super(tx);
		initSystem();
	}

	/**
	 * Creates a new instance of TacticsSqlserver <br>
	 * <b>xa 트랜젝션을 사용하는 경우</b> <br>
	 * 
	 * @param sTx <br>
	 * @throws <br>
	 *             FrameException
	 */
	public TacticsSqlserver(SiteXa sTx) throws FrameException {
		super(sTx);
		initSystem();
	}

	public TacticsSqlserver(ExtraTx extraTx) throws FrameException {
		super(extraTx);
		initSystem();
	}

	/**
	 * Creates a new instance of TacticsSqlserver <br>
	 * <b>트랜젝션을 사용하지 않는경우<br>
	 * 처리할 Connection 객체</b> <br>
	 * 
	 * @param conn <br>
	 * @throws <br>
	 *             FrameException
	 */
	public TacticsSqlserver(Connection conn) throws FrameException {
		super(conn);
		initSystem();
	}

	/**
	 * Creates a new instance of TacticsSqlserver <br>
	 * <b>properties 파일에 정의한 content를 설정에 따라 컨넥션 풀에서 가져와<br>
	 * 회전시키는 경우 커넥터를 매개변수로 설정한다.</b> <br>
	 * 
	 * @param connector <br>
	 * @throws <br>
	 *             FrameException
	 */
	public TacticsSqlserver(Connector connector) throws FrameException {
		super(connector);
		initSystem();
	}

	/**
	 * 시스템 변수를 처리하기 위한 초기화 작업 진행
	 */
	public void initSystem() {
		// Registers the system map under indicatorSystem so templates merged by this instance see
		// dbName.
		system.put("dbName", "SQLServer");
		context.put(indicatorSystem, system);
	}

	/**
	 * <b>설계 </b><br>
	 * 다중 리스트 검색용 메소드
	 * 
	 * @param targetQuery 쿼리가 위치한 경로
	 * @param input 쿼리에 매핑하기위한 데이터가 있는 MTO
	 * @return 반환형은 LTO 들을 담은 ATO, 일반적 LTO 의 결과만 반환하는 메소드들에 적용될 수 있다.
	 * @throws com.alvozo.fw.ff.exception.FrameException
	 */
	@Override
	public ATO selectMultiList(String targetQuery, MTO input) throws FrameException {
		ATO multiOutput = new ATO();
		LTO output = null;
		DBOMap row = null;

		Template template = null;
		try {
			// The input goes into the context before the template is loaded. Any failure here,
			// including a missing template, is rethrown as FrameException.
			context.put(indicatorInput, new InputData(input));
			template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		} catch (Exception e) {
			throw new FrameException(e);
		}
		StringWriter stringWriter = new StringWriter();
		executeTemplateMerge(template, stringWriter);
		SQuery query;
		(query = new SQuery(connector)).setLogTitle("TACTICS : " + targetQuery);
		try {
			query.setQuery(stringWriter.toString());
			
			// Binding is positional and always uses strings: placeholder i+1 gets the input value
			// named by the i-th preData entry.
			ATO preData = ((InputData) context.get(indicatorInput)).fetchPreData();
			for (int i = 0; i < preData.size(); i++) {
				query.setString(i + 1, input.get(preData.get(i)));
			}
			PreparedStatement mStmt = query.getStmt();

			debug(query.toString());
			boolean results = mStmt.execute();
			// One LTO is added per result. An update count is added as an empty LTO. The loop
			// stops only when there are no more result sets and no more update counts.
			do {
				output = new LTO();
				if (results) {
					ResultSet rs = mStmt.getResultSet();
					ResultSetMetaData rsmd = rs.getMetaData();
					int colSize = rsmd.getColumnCount();
					ATO colName = new ATO();
					ATO colType = new ATO();

					for (int i = 0; i < colSize; i++) {
						// TACTICS_ROWNUM is left out of both lists, so colName and colType stay
						// index-aligned and that column never reaches a row.
						if (!rsmd.getColumnLabel(i + 1).equals("TACTICS_ROWNUM")) {
							// 'U' or 'L' folds the case of the key. Any other value keeps the
							// label as the driver returns it.
							switch (outKeyCharCase) {
								case 'U':
									colName.add(rsmd.getColumnLabel(i + 1).toUpperCase());
									break;
								case 'L':
									colName.add(rsmd.getColumnLabel(i + 1).toLowerCase());
									break;
								default:
									colName.add(rsmd.getColumnLabel(i + 1));
									break;
							}
							colType.add(StringMaker.make(rsmd.getColumnType(i + 1)));
						}
					}
					output.getInfoMap().putObject("QUERY_RESULT_COLUMN_NAMES_ATO", colName);
					output.getInfoMap().putObject("QUERY_RESULT_COLUMN_TYPES_ATO", TypeChecker.convert(colType));
					output.getInfoMap().putObject("QUERY_RESULT_COLUMN_CAPTN_CAPTION", caption);

					while (rs.next()) {
						row = new DBOMap();
						// Values are fetched by the folded label. JDBC label lookup ignores case,
						// so folded names still resolve.
						for (int i = 1; i <= colName.size(); i++) {
							// Type codes were stored as strings, so they are turned back into ints
							// here. Binary columns are wrapped as streams in BlobData; every other
							// column is read as a string.
							switch (IntMaker.make(colType.get(i - 1))) {
								case Types.BINARY:
								case Types.LONGVARBINARY:
								case Types.BLOB:
									row.put(colName.get(i - 1), new BlobData(rs.getBinaryStream(colName.get(i - 1))));
									break;
								default:
									row.put(colName.get(i - 1), rs.getString(colName.get(i - 1)));
							}
						}
						output.add(new MTO(row.getMap()));
					}
					rs.close();
				}
				multiOutput.addObject(output);
			} while ((results = mStmt.getMoreResults()) || mStmt.getUpdateCount() != -1);
			return multiOutput;
		} catch (SQLException e) {
			if (Logger.getRootLogger().getLevel().toInt() >= 30000) {
				fatal(query.toString());
			}
			throw new FrameException(e);
		} finally {
			query.finish();
		}
	}

	/**
	 * {@link #selectPage(String, MTO, int, int)}을 참조한다.
	 */
	@Override
	public PageData selectPage(String targetQuery, MTO input, String targetPage, String pageSize) throws FrameException {
		// This always throws, so paging is not offered here.
		throw new FrameException("본 메소드는 현재 지원하지 않습니다.");
	}

	/**
	 * <b>설계 </b> 페이지 처리를 위한 쿼리를 수행<br>
	 * 
	 * @param targetQuery 쿼리가 위치한 경로
	 * @param input 쿼리에 매핑하기위한 데이터가 있는 MTO
	 * @param targetPage 요청받은 페이지
	 * @param pageSize 페이지단위
	 * @return 리턴 페이지 정보
	 * @throws com.alvozo.fw.ff.exception.FrameException
	 * <pre>
	 * <b>주의사항 </b>
	 *  - 페이징 지원이 불가능하므로 해당 기능이 구현되어지도록 개선 필요함.
	 */
	@Override
	public PageData selectPage(String targetQuery, MTO input, int targetPage, int pageSize) throws FrameException {
		return selectPage(targetQuery, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
	}

	/**
	 * <b>설계 </b>
	 * {@link com.alvozo.fw.db.cdq.tactics.query.Tactics#executeSP(String, MTO, int)}에서
	 * 구현된 메소드를 재 정의한다.<br>
	 * 필수 아웃 파라미터를 지정하지 않는 경우 -10으로 임의 지정된다.
	 * 
	 * @param targetQuery 쿼리가 위치한 경로
	 * @param input 파라미터
	 * @return 리턴된 정보
	 * @throws com.alvozo.fw.ff.exception.FrameException
	 */
	@Override
	public MTO executeSP(String targetQuery, MTO input) throws FrameException {
		// Passes -10 as the third executeSP argument when the caller gives none.
		return executeSP(targetQuery, input, -10);
	}

}
