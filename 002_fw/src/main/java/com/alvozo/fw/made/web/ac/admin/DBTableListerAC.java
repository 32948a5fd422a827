/*
 * Lists the tables of a configured database, optionally filtered by a name pattern, and can also
 * return one table's column metadata, under "tblList" and "tblInfo". A blank dbName uses the
 * default connection; otherwise the name is first resolved through BaseConfig. A null connection
 * or any exception in the body is reported as a "NO-DB" message on the effect, not thrown, and the
 * connection is closed in finally.
 */
package com.alvozo.fw.made.web.ac.admin;

import com.alvozo.fw.arch.smb.ac.BasicService;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.db.meta.inspector.TableLister;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.StrUtil;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * 설정된 DB의 테이블 목록이나, 테이블 컬럼 정보를 반환한다.
 */
public class DBTableListerAC extends BasicService {

	/**
	 * 생성자
	 */
	public DBTableListerAC(Class subClass) throws FrameException {
		super(subClass);
	}

	/**
	 * 서비스 수행 LOGIC Method
	 */
	protected void process(CauseDTO cause, EffectDTO effect) throws FrameException, ServiceException, SQLException {
		
		String dbName = cause.get("dbName");
		String tablePattern = cause.get("tablePattern");
		String tableTarget = cause.get("tableTarget");

		Connection con = null;
		
		try {
			if( StrUtil.isEmpty(dbName) ){
				con = ConnectionManager.getInstance().getConnection();
			}
			else {
				con = ConnectionManager.getInstance().getConnection( BaseConfig.getInstance().get(dbName) );
			}
			
			if (con == null ) {
				effect.setMessage("NO-DB","요청 정보에 오류가 있거나 DB연결에 실패하였습니다.");
			}
			else {
				TableLister tables = null;
	
				if (con != null) 			tables = new TableLister(con);
				
				if( StrUtil.isEmpty(tablePattern)){
					tablePattern = null; // null 처리해야 모두 검색한다.
				}
				else if( tablePattern.indexOf("%") == -1 ) {
					// 만약 검색 문자열에 Wildcard가 없으면 %를 붙인다.
					tablePattern += "%";
				}
				
				effect.putLTO("tblList", tables.getTableList(tablePattern));
				
				if( !StrUtil.isEmpty(tableTarget)){
					// The column metadata is read back using the table name as its key and cast to
					// MTO, so tableTarget must match the name that getTableColumnMeta uses as its
					// key.
					effect.putMTO("tblInfo", ((MTO)tables.getTableColumnMeta(tableTarget).getObject(tableTarget)));
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Errors are reported through the message, so the caller gets a normal response with
			// possibly no "tblList" rather than an exception.
			effect.setMessage("NO-DB","요청 정보에 오류가 있거나 DB연결에 실패하였습니다.");
		}
		finally {
			if( con != null )try{con.close();}catch (SQLException sqle) {}
		}
		
	}

}
