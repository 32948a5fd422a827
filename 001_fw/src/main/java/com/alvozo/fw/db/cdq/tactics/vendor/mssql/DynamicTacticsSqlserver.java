package com.alvozo.fw.db.cdq.tactics.vendor.mssql;

import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.tactics.obj.PageData;
import com.alvozo.fw.db.cdq.tactics.query.dynamic.DynamicTactics;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.sql.Connection;

/**
 * <pre>
 * <b>설계 </b>
 *  DynamicTactics 인스턴스를 생성할 때 사용할 수 있는 자식형 메소드 구현.
 *  Microsoft SQL Server 용 자식형 메소드 
 * 
 * <b>주의 사항 </b>
 *  모든 메소드는 사용자가 접근하여 실행하여도 되나, 각종 인스턴스 생성시
 *  내부적으로 사용하는 instanceInit 메소드는 신중히 사용해주기 바랍니다. 
 * 
 * </pre>
 * 
 */
public class DynamicTacticsSqlserver extends DynamicTactics {

	/**
	 * Creates a new instance of DynamicTacticsSqlserver <br>
	 * <b>jta 트랜젝션을 사용하는 경우</b> <br>
	 * 
	 * @param tx <br>
	 * @throws <br>
	 *             FrameException
	 */
	public DynamicTacticsSqlserver(MasterTx tx) throws FrameException {
		// Each constructor lets the parent set up its connection source first, then calls
		// initSystem so the template context carries the database name.
		super(tx);
		initSystem();
	}

	/**
	 * Creates a new instance of DynamicTacticsSqlserver <br>
	 * <b>xa 트랜젝션을 사용하는 경우</b> <br>
	 * 
	 * @param sTx <br>
	 * @throws <br>
	 *             FrameException
	 */
	public DynamicTacticsSqlserver(SiteXa sTx) throws FrameException {
		super(sTx);
		initSystem();
	}

	/**
	 * Creates a new instance of DynamicTacticsSqlserver <br>
	 * <b>트랜젝션을 사용하지 않는경우<br>
	 * 처리할 Connection 객체</b> <br>
	 * 
	 * @param conn <br>
	 * @throws <br>
	 *             FrameException
	 */
	public DynamicTacticsSqlserver(Connection conn) throws FrameException {
		super(conn);
		initSystem();
	}

	/**
	 * Creates a new instance of DynamicTacticsSqlserver <br>
	 * <b>properties 파일에 정의한 content를 설정에 따라 컨넥션 풀에서 가져와<br>
	 * 회전시키는 경우 커넥터를 매개변수로 설정한다.</b> <br>
	 * 
	 * @param connector <br>
	 * @throws <br>
	 *             FrameException
	 */
	public DynamicTacticsSqlserver(Connector connector) throws FrameException {
		super(connector);
		initSystem();
	}

	/**
	 * 시스템 변수를 처리하기 위한 초기화 작업 진행
	 */
	public void initSystem() {
		// Templates read this value through the system map registered under indicatorSystem.
		// Calling initSystem again only rewrites the same entry.
		system.put("dbName", "SQLServer");
		context.put(indicatorSystem, system);
	}

	/**
	 * {@link #selectPage(String, MTO, int, int)}을 참조한다.
	 */
	@Override
	public PageData selectPage(String targetQuery, MTO input, String targetPage, String pageSize) throws FrameException {
		// This always throws, so paging is not available here through either overload.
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
		// Converts both ints to strings and delegates to the String overload, so this call also
		// always ends in FrameException.
		return selectPage(targetQuery, input, StringMaker.make(targetPage), StringMaker.make(pageSize));
	}

}
