package com.alvozo.fw.db.cdq.tactics.vendor.mysql;

import com.alvozo.fw.arch.tx.ExtraTx;
import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.cdq.sdbc.query.SQuery;
import com.alvozo.fw.db.cdq.tactics.obj.InputData;
import com.alvozo.fw.db.cdq.tactics.obj.PageData;
import com.alvozo.fw.db.cdq.tactics.query.Tactics;
import com.alvozo.fw.db.core.id.DBKind;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Caption;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.app.Velocity;

/**
 * <pre>
 * <b>설계 </b>
 *  Tactics 인스턴스를 생성할 때 사용할 수 있는 자식형 메소드 구현.
 *  MySql 용 자식형 메소드 
 * 
 * <b>주의 사항 </b>
 *  모든 메소드는 사용자가 접근하여 실행하여도 되나, 각종 인스턴스 생성시
 *  내부적으로 사용하는 instanceInit 메소드는 신중히 사용해주기 바랍니다. 
 * 
 *  쿼리 변환 처리 후 카운터 질의 수행. 쿼리 상에 필요한 파라미터는 모두 지정된다.
 * </pre>
 * 
 */
public class TacticsMysql extends Tactics {

	/**
	 * Creates a new instance of TacticsMysql <br>
	 * <b>jta 트랜젝션을 사용하는 경우</b> <br>
	 * 
	 * @param tx <br>
	 * @throws <br>
	 *             FrameException
	 */
	public TacticsMysql(MasterTx tx) throws FrameException {
		// The parent sets up its connection source first, then initSystem adds the database name
		// to the template context.
		super(tx);
		initSystem();
	}

	/**
	 * Creates a new instance of TacticsMysql <br>
	 * <b>xa 트랜젝션을 사용하는 경우</b> <br>
	 * 
	 * @param sTx <br>
	 * @throws <br>
	 *             FrameException
	 */
	public TacticsMysql(SiteXa sTx) throws FrameException {
		super(sTx);
		initSystem();
	}

	public TacticsMysql(ExtraTx extraTx) throws FrameException {
		super(extraTx);
		initSystem();
	}

	/**
	 * Creates a new instance of TacticsMysql <br>
	 * <b>트랜젝션을 사용하지 않는경우<br>
	 * 처리할 Connection 객체</b> <br>
	 * 
	 * @param conn <br>
	 * @throws <br>
	 *             FrameException
	 */
	public TacticsMysql(Connection conn) throws FrameException {
		super(conn);
		initSystem();
	}

	/**
	 * Creates a new instance of TacticsMysql <br>
	 * <b>properties 파일에 정의한 content를 설정에 따라 컨넥션 풀에서 가져와<br>
	 * 회전시키는 경우 커넥터를 매개변수로 설정한다.</b> <br>
	 * 
	 * @param connector <br>
	 * @throws <br>
	 *             FrameException
	 */
	public TacticsMysql(Connector connector) throws FrameException {
		super(connector);
		initSystem();
	}

	/**
	 * 시스템 변수를 처리하기 위한 초기화 작업 진행
	 */
	public void initSystem() {
		// Registers the system map under indicatorSystem. Calling initSystem again only rewrites
		// dbName.
		system.put("dbName", "MySQL");
		context.put(indicatorSystem, system);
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
	 */
	@Override
	public PageData selectPage(String targetQuery, MTO input, String targetPage, String pageSize) throws FrameException {
		PageData pData = new PageData();

		Template template = null;
		try {
			context.put(indicatorInput, new InputData(input));

			// A fresh Caption on each call keeps captions from an earlier query out of this one.
			caption = new Caption();
			context.put(indicatorCaption, caption);
			template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		} catch (Exception e) {
			throw new FrameException(e);
		}
		StringWriter stringWriter = new StringWriter();
		executeTemplateMerge(template, stringWriter);
		SQuery query;
		(query = new SQuery(connector)).setDbKind(DBKind.MYSQL);
		query.setLogTitle("TACTICS : " + targetQuery);
		RSet rSet = null;
		try {
			query.setPaging(targetPage, pageSize);
			// The total query is built from the merged SQL and run first. Its parameters are bound
			// positionally as strings, taking the names from preData.
			query.setTotalQuery(stringWriter.toString());
			ATO preData = ((InputData) context.get(indicatorInput)).fetchPreData();
			for (int i = 0; i < preData.size(); i++) {
				query.setString(i + 1, input.get(preData.get(i)));
			}
			query.doTotalQuery();

			// The paging query is set from the same merged SQL, and the same values are bound
			// again in the same order from the one preData list.
			query.setPagingQuery(stringWriter.toString());
			for (int i = 0; i < preData.size(); i++) {
				query.setString(i + 1, input.get(preData.get(i)));
			}
			rSet = query.doQuery();
			executeFetchPaging(rSet, pData);
		} catch (SQLException e) {
			if (Logger.getRootLogger().getLevel().toInt() >= 30000) {
				fatal(query.toString());
			}
			throw new FrameException(e);
		} finally {
			// Close errors are ignored, so finish still runs and an earlier exception is not
			// replaced.
			if (rSet != null) {
				try {
					rSet.close();
				} catch (SQLException e) {
				}
			}
			query.finish();
		}
		return pData;
	}

	/**
	 * {@link #selectPage(String, MTO, String, String)}을 참조한다.
	 */
	@Override
	public PageData selectPage(String targetQuery, MTO input, int targetPage, int pageSize) throws FrameException {
		// Converts both ints to strings and delegates to the String overload.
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
		// This always throws, so multiple result sets are not read here.
		throw new FrameException("본 메소드는 현재 지원하지 않습니다.");
	}

}
