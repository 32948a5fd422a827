package com.alvozo.fw.db.seq;

import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.RQuery;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.cdq.tactics.query.TacticsPrime;
import com.alvozo.fw.db.cdq.tactics.query.TacticsPrimeFactory;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.ff.util.StrUtil;

import java.sql.SQLException;
import java.util.StringTokenizer;

/**
 * 항번채번을 수행하는 데이타베이스 관리 채번생성기<br>
 * 
 * <br><br>
 * <b>[TBL_DAF_SYS_MAX]절차상세</b> <br>
 * - 개별트랜젝션안에서 항번채번을 요청하는 아래 컬럼정보를 일단 검색한다.<br>
 * SEQ_ID : 프로그램ID, TBL_NM : 테이블명, COL_NM : 항번채번대상컬럼,<br>
 * WHERE_GRP : key필드1,key필드2
 * <br><br>
 * 
 * - SELECT COALESCE(MAX(컬럼명),0)+1 FROM 테이블명 WHERE key필드1='값' and
 * key필드2='값'
 * 
 */
public class SeqMax extends CommonLog {

	public SeqMax() {
		super(SeqMax.class);
	}

	static SeqMax seqMaxInstance = null;

	/**
	 * 본클래스 인스턴스 얻기
	 * 
	 * @return SeqMax instance(싱글턴)
	 */
	public static synchronized SeqMax getInstance() {
		if (seqMaxInstance == null) {
			seqMaxInstance = new SeqMax();
		}
		return seqMaxInstance;
	}

	/**
	 * 다음 채번처리
	 * 
	 * @param tx
	 *            트랜잭션
	 * @param seqId
	 *            채번명
	 * @param whereMto
	 *            whereGrp필드지시자(WHERE_GRP)의 키값 KV형태에 맞게 넣어서 전송
	 * @param seqSize
	 *            채번사이즈
	 * @return 채번-결과String
	 * @throws FrameException
	 * @throws ServiceException
	 */
	public synchronized String next(MasterTx tx, String seqId, MTO whereMto, int seqSize) throws FrameException,
			ServiceException {
		debug("▒▒▒▒ SeqMAX 채번 ▒▒▒▒");
		String resultSeq = null;
		TacticsPrime prime = TacticsPrimeFactory.getInstance(tx);

		MTO param = new MTO();
		param.put("SEQ_ID", seqId);
		// The TBL_DAF_SYS_MAX row for seqId supplies the table, the target column and WHERE_GRP;
		// no row throws at the else branch.
		MTO result = prime.select("TBL_DAF_SYS_MAX", param);
		if (result.size() > 0) {
			// sdbc를 이용해 max값 조회
			Connector connector = null;
			RSet rSet = null;
			try {
				// Runs on the caller's master connection, so the read joins the caller's
				// transaction; finally closes statements but never this connection.
				connector = new Connector(tx.getMasterConn());
				RQuery query = new RQuery(connector);

				// COALESCE turns an empty max (no rows) into 0, so the first number is 1. If the
				// max is 41, the result is 42; with seqSize 5 it becomes "00042".
				query.addQuery(" SELECT COALESCE(MAX(" + result.get("COL_NM") + "),0)+1 \n");
				query.addQuery(" FROM " + result.get("TBL_NM"));
				// where 처리부분
				StringTokenizer tokenizer = new StringTokenizer(result.get("WHERE_GRP"), ",");
				String whereColumn;
				while (tokenizer.hasMoreTokens()) {
					whereColumn = tokenizer.nextToken();
					query.addWhere(whereColumn, whereMto.get(whereColumn));
				}
				rSet = query.doQuery();
				// Only one row is expected; if several come back, the last one wins.
				while (rSet.next()) {
					resultSeq = rSet.get(1);
				}
				resultSeq = StrUtil.leftPading(resultSeq, seqSize, "0");
			}
			catch (SQLException e) {
				throw new FrameException(e);
			} finally {
				if (rSet != null)
					try {
						rSet.close();
					} catch (SQLException e) {
					}
				if (connector != null) {
					connector.closeStmts();
					connector.checkTime();
				}
			}
		} else {
			throw new FrameException("요청하신 커스텀 MAX 채번을 위한 메타DB 에 오류가 있습니다.");
		}
		return resultSeq;
	}
}
