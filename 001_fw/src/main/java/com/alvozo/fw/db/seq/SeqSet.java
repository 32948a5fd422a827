package com.alvozo.fw.db.seq;

import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.cdq.sdbc.query.SQuery;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.IntMaker;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * 항번채번을 수행하는 데이타베이스 관리 채번생성기<br>
 * 
 * <br><br>
 * <b>[TBL_DAF_SYS_SEQ]절차상세</b> <br>
 * - 개별트랜젝션과 별도로 현재 진행중인 항번-최신값을 불러와서<br>
 * - seq_id값을 하나의 seq명칭명으로 최신값을 읽음<br>
 * - 최신항번값에 증가값(INC_NO)을 더해서 지정된 사이즈로 만듬<br>
 * - 새로운 항번값을 바로 update해서 다릉 트랜젝션에서 채번이 꼬이지 않게 처리함.
 * 
 */
public class SeqSet extends CommonLog {
	public SeqSet() {
		super(SeqSet.class);
	}

	static SeqSet seqSetInstance = null;

	/**
	 * 본 클래스 인스턴스 얻기
	 * 
	 * @return SeqSet instance(싱글턴)
	 */
	public static synchronized SeqSet getInstance() {
		if (seqSetInstance == null) {
			seqSetInstance = new SeqSet();
		}
		return seqSetInstance;
	}

	/**
	 * 다음 채번처리
	 * 
	 * @param seqId
	 *            채번명
	 * @param seqSize
	 *            채번사이즈
	 * @return 채번-결과String
	 * @throws FrameException
	 */
	public synchronized String next(String seqId, int seqSize) throws FrameException {
		String resultSeq = null;

		// Uses its own connection instead of the caller's transaction and commits it, so an issued
		// number stays consumed even if the caller rolls back.
		Connection conn = ConnectionManager.getInstance().getConnection();

		Connector connector = new Connector(conn);
		SQuery query = new SQuery(connector);
		RSet rSet = null;

		try {
			query.setQuery("SELECT * FROM TBL_DAF_SYS_SEQ WHERE SEQ_ID = ?");
			query.setString(1, seqId);
			rSet = query.doQuery();

			// An unknown seqId returns null and writes nothing.
			if (rSet.next()) {
				int seqNo = IntMaker.make(rSet.get("SEQ_NO"));
				int initNo = IntMaker.make(rSet.get("INIT_NO"));
				int incNo = IntMaker.make(rSet.get("INC_NO"));
				int maxNo = IntMaker.make(rSet.get("MAX_NO"));
				String reset = rSet.get("RESET");
				String lastDt = rSet.get("LAST_DT");
				String todayDt = DateUtil.getToday();

				// When the stored number has reached MAX_NO, it wraps to INIT_NO. If MAX_NO is not
				// greater than INIT_NO, wrapping never happens.
				if (seqNo >= maxNo && maxNo > initNo)
					seqNo = initNo;

				// RESET compares LAST_DT with today by prefix: Y uses 4 characters, M uses 6, D
				// the whole string. An empty LAST_DT skips resetting.
				if (!StrUtil.isEmpty(lastDt)) {
					// RESET값이 Y(일년에한번)인 경우실행
					if (reset.equals("Y") && !lastDt.substring(0, 4).equals(todayDt.substring(0, 4)))
						seqNo = initNo;
					// RESET값이 M(한달에한번)인 경우실행
					else if (reset.equals("M") && !lastDt.substring(0, 6).equals(todayDt.substring(0, 6)))
						seqNo = initNo;
					// RESET값이 D(하루에한번)인 경우실행
					else if (reset.equals("D") && !lastDt.equals(todayDt))
						seqNo = initNo;
				}

				query.setQuery("UPDATE TBL_DAF_SYS_SEQ SET LAST_DT=?,SEQ_NO=? WHERE SEQ_ID = ?");
				query.setString(1, todayDt);
				// The increment is applied after any reset. With INIT_NO 0, INC_NO 1 and MAX_NO
				// 999, a stored 999 becomes 1, and with seqSize 4 the result is "0001".
				seqNo += incNo;
				query.setInt(2, seqNo);
				query.setString(3, seqId);
				query.doUpdate();

				resultSeq = StrUtil.leftPading(seqNo, seqSize, "0");
				// Committing here makes the new number visible before the connection is closed.
				if (!conn.getAutoCommit())
					conn.commit();
			}

		} catch (SQLException e) {
			// The query text is logged only when the root logger level is WARN or more severe.
			if (Logger.getRootLogger().getLevel().toInt() >= Level.WARN_INT)
				fatal(query.toString());
			throw new FrameException(e);
		} finally {
			if (rSet != null)
				try {
					rSet.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			connector.closeStmts();
			// The connection is closed on every path, including after a failed update.
			connector.closeConnection();
		}
		debug(new StringBuilder("▧▧ [").append(seqId).append("] 채번완료 ▧▧").append(" : ").append(resultSeq).toString());
		return resultSeq;
	}
}
