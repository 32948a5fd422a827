/*
 * Identifies which database product a JDBC connection talks to and returns it as a DBKind
 * constant. The product name from the connection's metadata is compared with per-product names
 * read from db_list.conf under the web home path. That file is parsed into the shared cache on
 * first use and read back from the cache on every call. The two transaction overloads pass the
 * transaction's connection to the same lookup.
 */
package com.alvozo.fw.db.core.util;

import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.core.id.DBKind;
import com.alvozo.fw.ff.cache.CommonCacheManager;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.ff.util.mapper.PropertyMapper;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Database별 메타정보 관리
 * <br><br>
 * <b>[conf파일]</b><br>
 * /WEB-INF/conf/db_list.conf 에 DB종류별 ProductName 지정 (ORACLE, SYBASE, DB2, SQLSERVER,
 * MYSQL, TIBERO, CUBRID, ALTIBASE, POSTGRESQL)
 * 
 */
public class DBMetaUtil extends CommonLog {

	static DBMetaUtil metaUtilInstance = null;
	MTO dbConf = null; // Database Kind Conf
	String confCacheKey = "CACHE_DB_CONF";

	public DBMetaUtil() {
		super(DBMetaUtil.class);
	}

	/**
	 * 본 클래스 인스턴스 얻기
	 * 
	 * @return dbMetaUtil instance
	 */
	public static DBMetaUtil getInstance() {
		if (metaUtilInstance == null) {
			metaUtilInstance = new DBMetaUtil();
		}
		return metaUtilInstance;
	}

	public int getDBKind(Connection conn) {
		// The config is parsed only when the cache key is absent, so edits to db_list.conf are not
		// seen until that cache entry is removed.
		if (!CommonCacheManager.getInstance().isCache(confCacheKey)) {
			CommonCacheManager.getInstance().put(confCacheKey, PropertyMapper.generate(SystemInfo.getHomePath()
					+ "/WEB-INF/conf/db_list.conf"));
		}
		dbConf = (MTO) CommonCacheManager.getInstance().get(confCacheKey);

		// Stays 0 when reading the metadata throws; a name that is read but matches no entry gives
		// DBKind.UNKNOWN instead.
		int dbKind = 0;
		String dbName = null;
		try {
			dbName = conn.getMetaData().getDatabaseProductName();
			// Matching uses String.equals, so the reported product name must equal the configured
			// or literal name exactly, case included, and the first match in this order wins.
			if (dbName.equals(StringMaker.make(dbConf.get("ORACLE"), "Oracle"))) {
				dbKind = DBKind.ORALCE;
			}
			else if (dbName.equals(StringMaker.make(dbConf.get("SYBASE"), "???"))) {
				dbKind = DBKind.SYBASE;
			}
			else if (dbName.equals(StringMaker.make(dbConf.get("DB2"), "???"))) {
				dbKind = DBKind.DB2;
			} else if (dbName.equals(StringMaker.make(dbConf.get("SQLSERVER"), "Microsoft SQL Server"))) {
				dbKind = DBKind.SQLSERVER;
			} else if (dbName.equals(StringMaker.make(dbConf.get("MYSQL"), "MySQL"))) {
				dbKind = DBKind.MYSQL;
			} else if (dbName.equals(StringMaker.make(dbConf.get("TIBERO"), "Tibero"))) {
				dbKind = DBKind.TIBERO;
			} else if (dbName.equals(StringMaker.make(dbConf.get("CUBRID"), "CUBRID"))) {
				dbKind = DBKind.CUBRID;
			} else if (dbName.equals(StringMaker.make(dbConf.get("ALTIBASE"), "Altibase"))) {
				dbKind = DBKind.ALTIBASE;
			} else if (dbName.equals(StringMaker.make(dbConf.get("POSTGRESQL"), "PostgreSQL"))) {
				dbKind = DBKind.POSTGRESQL;
			}

			else {
				debug(new StringBuilder("Database ProductName [").append(dbName).append("]").toString());
				dbKind = DBKind.UNKNOWN;
			}
		} catch (SQLException e) {
			warn("DB 종류의 자동식별에 실패");
		}

		return dbKind;
	}

	public int getDBKind(MasterTx tx) {
		return getDBKind(tx.getMasterConn());
	}

	public int getDBKind(SiteXa xTx) {
		return getDBKind(xTx.getXaConn());
	}
}
