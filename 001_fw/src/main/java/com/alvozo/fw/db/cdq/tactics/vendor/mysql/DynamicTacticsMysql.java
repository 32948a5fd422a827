package com.alvozo.fw.db.cdq.tactics.vendor.mysql;

import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.RQuery;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.cdq.tactics.obj.PageData;
import com.alvozo.fw.db.cdq.tactics.obj.dynamic.SelectData;
import com.alvozo.fw.db.cdq.tactics.query.dynamic.DynamicTactics;
import com.alvozo.fw.db.core.id.DBKind;
import com.alvozo.fw.ff.conf.BaseConfig;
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
 *  DynamicTactics 인스턴스를 생성할 때 사용할 수 있는 자식형 메소드 구현.
 *  MySql 용 자식형 메소드 
 * 
 * <b>주의 사항 </b>
 *  모든 메소드는 사용자가 접근하여 실행하여도 되나, 각종 인스턴스 생성시
 *  내부적으로 사용하는 instanceInit 메소드는 신중히 사용해주기 바랍니다. 
 * </pre>
 * 
 */
public class DynamicTacticsMysql extends DynamicTactics {

	/**
	 * Creates a new instance of DynamicTacticsMysql <br>
	 * <b>jta 트랜젝션을 사용하는 경우</b> <br>
	 * 
	 * @param tx <br>
	 * @throws <br>
	 *             FrameException
	 */
	public DynamicTacticsMysql(MasterTx tx) throws FrameException {
		// The parent sets up its connection source first, then initSystem puts the database name
		// into the template context.
		super(tx);
		initSystem();
	}

	/**
	 * Creates a new instance of DynamicTacticsMysql <br>
	 * <b>xa 트랜젝션을 사용하는 경우</b> <br>
	 * 
	 * @param sTx <br>
	 * @throws <br>
	 *             FrameException
	 */
	public DynamicTacticsMysql(SiteXa sTx) throws FrameException {
		super(sTx);
		initSystem();
	}

	/**
	 * Creates a new instance of DynamicTacticsMysql <br>
	 * <b>트랜젝션을 사용하지 않는경우<br>
	 * 처리할 Connection 객체</b> <br>
	 * 
	 * @param conn <br>
	 * @throws <br>
	 *             FrameException
	 */
	public DynamicTacticsMysql(Connection conn) throws FrameException {
		super(conn);
		initSystem();
	}

	/**
	 * Creates a new instance of DynamicTacticsMysql <br>
	 * <b>properties 파일에 정의한 content를 설정에 따라 컨넥션 풀에서 가져와<br>
	 * 회전시키는 경우 커넥터를 매개변수로 설정한다.</b> <br>
	 * 
	 * @param connector <br>
	 * @throws <br>
	 *             FrameException
	 */
	public DynamicTacticsMysql(Connector connector) throws FrameException {
		super(connector);
		initSystem();
	}

	/**
	 * 시스템 변수를 처리하기 위한 초기화 작업 진행
	 */
	public void initSystem() {
		// Templates see dbName through the system map registered under indicatorSystem. Calling
		// initSystem again only rewrites it.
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
	 * <pre>
	 * <b>주의사항 </b>
	 *  - 쿼리에서 필요한 정보는 쿼리 내부 단에서 처리한다. 페이징에서 필요한 처리는 자바단에서 한다.
	 */
	@Override
	public PageData selectPage(String targetQuery, MTO input, String targetPage, String pageSize) throws FrameException {
		// preProcess runs on the input before the input is wrapped for the template.
		preProcess(input);
		PageData pData = new PageData();

		Template template = null;
		try {
			// put vtl 
			SelectData vtlInput = new SelectData(input);
			// The same SelectData is registered under both the input and the dynamic indicators,
			// so the template reaches it by either name.
			context.put(indicatorInput, vtlInput);
			context.put(indicatorDynamic, vtlInput);

			// A fresh Caption on each call keeps captions from an earlier query out of this one.
			caption = new Caption();
			context.put(indicatorCaption, caption);
			template = Velocity.getTemplate(parseTarget(targetQuery), BaseConfig.getInstance().get("db.cdq.tactics.tsql.charset"));
		} catch (Exception e) {
			throw new FrameException(e);
		}
		StringWriter stringWriter = new StringWriter();
		executeTemplateMerge(template, stringWriter);
		RQuery query;
		(query = new RQuery(connector)).setDbKind(DBKind.MYSQL);
		query.setLogTitle("DYNAMIC-TACTICS : " + targetQuery);
		// No parameters are bound. The merged text runs as is, and paging comes from targetPage
		// and pageSize set on the query.
		query.addQuery(stringWriter.toString());

		RSet rSet = null;

		try {
			query.setPaging(targetPage, pageSize);
			rSet = query.doQuery();
			executeFetchPaging(rSet, pData);
		} catch (SQLException e) {
			if (Logger.getRootLogger().getLevel().toInt() >= 30000) {
				fatal(query.toString());
			}
			throw new FrameException(e);
		} finally {
			// A failure to close the result set is ignored, so finish still runs and any earlier
			// exception is not replaced.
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
}
