/*
 * Reports metadata about one database connection: the product name and version, the JDBC driver
 * name and version, the URL and user, and whether each of the five standard transaction isolation
 * levels is supported. The values go into three MTOs keyed DB_PRODUCT, JDBC_DRIVER and
 * TRANSACTION_ISOLATION_SUPPORT, plus a status message. Any exception is wrapped in
 * FrameException, and the connection is closed in finally.
 */
package com.alvozo.fw.made.web.ac.admin;

import com.alvozo.fw.arch.smb.ac.NormalTxService;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.StrUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * JDBC 관련 정보를 출력한다.
 */
public class JdbcInformationAC extends NormalTxService {
	
	/* 생성자(Class) */
	public JdbcInformationAC(Class subClass) throws FrameException {
		super(subClass);
	}

    protected void process(CauseDTO cause, EffectDTO effect) throws FrameException, ServiceException, SQLException {
      
        String dbName = cause.get("dbName");
        
        // DB Connection
        Connection con = null;
        
        try {
			// A blank dbName takes the default connection; otherwise the value configured under
			// dbName in BaseConfig selects the connection.
			if( StrUtil.isEmpty(dbName) ){
				con = ConnectionManager.getInstance().getConnection();
			}
			else {
				con = ConnectionManager.getInstance().getConnection( BaseConfig.getInstance().get(dbName) );
			}

			// No SQL is run; every reported value comes from the connection's DatabaseMetaData.
			DatabaseMetaData dbmeta = con.getMetaData();

			MTO info = new MTO();

			info.put("NAME", dbmeta.getDatabaseProductName());
			info.put("VERSION", dbmeta.getDatabaseProductVersion());
			
			MTO jdbcInfo = new MTO();
			jdbcInfo.put("NAME", dbmeta.getDriverName());
			jdbcInfo.put("VERSION", dbmeta.getDriverVersion());
			jdbcInfo.put("URL", dbmeta.getURL());
			jdbcInfo.put("USER", dbmeta.getUserName());

			MTO isolationInfo = new MTO();
			
			// Each entry holds the boolean from supportsTransactionIsolationLevel; the
			// connection's own isolation level is left unchanged.
			isolationInfo.put("TRANSACTION_NONE", dbmeta.supportsTransactionIsolationLevel(Connection.TRANSACTION_NONE));
			isolationInfo.put("TRANSACTION_READ_UNCOMMITTED", dbmeta.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED));
			isolationInfo.put("TRANSACTION_READ_COMMITTED", dbmeta.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_COMMITTED));
			isolationInfo.put("TRANSACTION_REPEATABLE_READ", dbmeta.supportsTransactionIsolationLevel(Connection.TRANSACTION_REPEATABLE_READ));
			isolationInfo.put("TRANSACTION_SERIALIZABLE", dbmeta.supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE));

			effect.putMTO("DB_PRODUCT", info);
			effect.putMTO("JDBC_DRIVER", jdbcInfo);
			effect.putMTO("TRANSACTION_ISOLATION_SUPPORT", isolationInfo);
			effect.setMessage("데이타베이스 및 해당 JDBC 정보를 조회했습니다.");
	     
        }
        catch( Exception e){
        	// A SQLException from the metadata calls therefore reaches the caller as a
        	// FrameException.
        	throw new FrameException(e);
        }
        finally{
			// A failure while closing is ignored, so it cannot hide the result or an earlier
			// exception.
			if( con != null )try{con.close();}catch (SQLException sqle) {}
        }

    }

}
