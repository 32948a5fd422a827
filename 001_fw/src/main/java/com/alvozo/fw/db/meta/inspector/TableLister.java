package com.alvozo.fw.db.meta.inspector;

import com.alvozo.fw.db.core.id.DBKind;
import com.alvozo.fw.db.core.util.DBMetaUtil;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.log.CommonLog;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Table Lister를 생성해주는 Db-Meta Helper
 * 
 */
public class TableLister extends CommonLog {

	Connection conn = null;

	public TableLister(Connection conn) {
		super(TableLister.class);
		this.conn = conn;
	}

	/**
	 * 전체테이블-리스트 얻기
	 * 
	 * @return 전체테이블-리스트
	 */
	public LTO getTableList() {
		// A null pattern applies no name filter, so every table in the chosen schema is listed.
		return getTableList(null);
	}

	/**
	 * 지정된 테이블패턴의 테이블-리스트 얻기
	 * 
	 * @param tableNamePattern
	 *            '%resl%","payc%" 등 지정가능
	 * @return 지정된 테이블패턴의 테이블-리스트
	 */
	public LTO getTableList(String tableNamePattern) {

		LTO tableList = new LTO();
		ResultSet rs = null;
		try {
			DatabaseMetaData meta = conn.getMetaData();
			// The schema argument depends on the DB kind. DB2 uses the user name in upper case.
			// SQL Server and PostgreSQL pass null and search every schema. MySQL/MariaDB search the
			// connection's catalog (its database). Others use the user name as given.
			switch(DBMetaUtil.getInstance().getDBKind(conn)) {
				case DBKind.DB2 : // DB2
					rs = meta.getTables(null, meta.getUserName().toUpperCase(), tableNamePattern, new String[] { "TABLE" });
					break;
				case DBKind.MYSQL : // MySQL, MariaDB
					rs = meta.getTables(conn.getCatalog(), null, tableNamePattern, new String[] { "TABLE" });
					break;
				case DBKind.SQLSERVER 		: // SQL Server
				case DBKind.POSTGRESQL 		: // PostgreSQL
					rs = meta.getTables(null, null, tableNamePattern, new String[] { "TABLE" });
					break;
				default :
					rs = meta.getTables(null, meta.getUserName(), tableNamePattern, new String[] { "TABLE" });
					break;
			}

			MTO table = null;
			while (rs.next()) {
				table = new MTO();
				table.put("TABLE_SCHEM", rs.getString("TABLE_SCHEM"));
				table.put("TABLE_NAME", rs.getString("TABLE_NAME"));
				table.put("TABLE_TYPE", rs.getString("TABLE_TYPE"));
				// 휴지통(BIN$) 테이블은 제외
				if (table.get("TABLE_NAME").startsWith("BIN$")) {
					
				} else {
					tableList.add(table);
				}
			}
			// On SQLException the stack trace is printed and the rows gathered so far are
			// returned.
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

		return tableList;
	}

	/**
	 * 전체테이블별-컬럼-리스트 얻기
	 * 
	 * @param tableNamePattern
	 *            '%resl%","payc%" 등 지정가능
	 * @return 전체테이블별-컬럼-리스트
	 */
	public MTO getTableColumnMeta(String tableNamePattern) {
		// 'U' upper-cases and 'L' lower-cases column names; any other value, including the default
		// 'N', keeps the driver's case. PK and column names get the same treatment, so the match
		// further down compares like with like.
		char outKeyCharCase = BaseConfig.getInstance().getChar("db.cdq.tactics.outKeyCharCase", 'N');
		MTO tableColumnMeta = new MTO();
		try {
			DatabaseMetaData meta = conn.getMetaData();
			ResultSet rs = null;
			// The DB kind is looked up once and reused for every table below.
			int dbKindTemp = DBMetaUtil.getInstance().getDBKind(conn);
			// MySQL/MariaDB are searched in the connection's catalog (its database), as in
			// getTableList; the other kinds pass a null schema, so tables from all visible schemas
			// are included.
			rs = meta.getTables(dbKindTemp == DBKind.MYSQL ? conn.getCatalog() : null, null, tableNamePattern, new String[] { "TABLE" });
			
			
			ATO tableAto = new ATO();
			MTO tableSchema = new MTO();
			// Names are collected and rs is closed before the per-table queries, because rs is
			// reused for each of them.
			while (rs.next()) {
				tableAto.add(rs.getString("TABLE_NAME"));
				tableSchema.put(rs.getString("TABLE_NAME"), rs.getString("TABLE_SCHEM"));
			}
			rs.close();

			String tableName = null;
			ATO pkList = null;
			MTO columnMeta = null;
			MTO tableMeta = null;

			Nexter nexter = tableAto.getNexter();
			while (nexter.hasNext()) {
				tableName = nexter.next();

				// pk면 'IS_PK' 값을 'YES'로 표시..
				pkList = new ATO();

				// Each table is looked up in the schema getTables reported for it (the catalog for
				// MySQL/MariaDB); the set of primary key names is rebuilt for every table.
				switch(dbKindTemp) {
					case DBKind.DB2 : // DB2
						rs = meta.getPrimaryKeys(null, tableSchema.get(tableName), tableName);
						break;
					case DBKind.MYSQL : // MySQL, MariaDB
						rs = meta.getPrimaryKeys(conn.getCatalog(), null, tableName);
						break;
					case DBKind.SQLSERVER 		: // SQL Server
					case DBKind.POSTGRESQL 		: // PostgreSQL
						rs = meta.getPrimaryKeys(null, null, tableName);
						break;
					default :
						rs = meta.getPrimaryKeys(null, tableSchema.get(tableName), tableName);
						break;
				}
				while (rs.next()) {
					String columnName = rs.getString("COLUMN_NAME");
					switch(outKeyCharCase) {
						case 'U' : 
							columnName = columnName.toUpperCase();
							break;
						case 'L' :
							columnName = columnName.toLowerCase();
							break;
					}
					pkList.add(columnName);
				}
				rs.close();

				// getColumns에는
				// 두번째 테이블스키마 파라미터에 getTables가 알려준 스키마로 지정
				switch(dbKindTemp) {
					case DBKind.DB2 : // DB2
						rs = meta.getColumns(null, tableSchema.get(tableName), tableName, null);
						break;
					case DBKind.MYSQL : // MySQL, MariaDB
						rs = meta.getColumns(conn.getCatalog(), null, tableName, null);
						break;
					case DBKind.SQLSERVER 		: // SQL Server
					case DBKind.POSTGRESQL 		: // PostgreSQL
						rs = meta.getColumns(null, null, tableName, null);
						break;
					default :
						rs = meta.getColumns(null, tableSchema.get(tableName), tableName, null);
						break;
				}

				tableMeta = new MTO();

				while (rs.next()) {
					columnMeta = new MTO();
					String columnName = rs.getString("COLUMN_NAME");
					switch(outKeyCharCase) {
						case 'U' : 
							columnName = columnName.toUpperCase();
							break;
						case 'L' :
							columnName = columnName.toLowerCase();
							break;
					}

					columnMeta.put("COLUMN_NAME", columnName);

					columnMeta.put("TYPE_NAME", rs.getString("TYPE_NAME"));
					columnMeta.put("COLUMN_SIZE", rs.getString("COLUMN_SIZE"));
					columnMeta.put("DECIMAL_DIGITS", rs.getString("DECIMAL_DIGITS"));
					// Altibase는 ORDINAL_POSITION에 1을 더해서 처리
					if(dbKindTemp == DBKind.ALTIBASE) columnMeta.put("ORDINAL_POSITION", rs.getInt("ORDINAL_POSITION")+1);
					else columnMeta.put("ORDINAL_POSITION", rs.getString("ORDINAL_POSITION"));

					columnMeta.put("IS_NULLABLE", rs.getString("IS_NULLABLE"));
					// Matching uses the case-adjusted name, so IS_PK is correct only because both
					// lists went through the same switch.
					if (pkList.contains(columnName)) {
						columnMeta.put("IS_PK", "YES");
					} else {
						columnMeta.put("IS_PK", "NO");
					}

					// Keyed by the case-adjusted column name. Each table's map is stored under the
					// table name as the driver returned it.
					tableMeta.putObject(columnName, columnMeta);
				}
				rs.close();

				tableColumnMeta.putObject(tableName, tableMeta);

			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return tableColumnMeta;
	}

	/**
	 * 전체테이블별-컬럼-리스트 얻기
	 * 
	 * @return 전체테이블별-컬럼-리스트
	 */
	public MTO getTableColumnMeta() {
		return getTableColumnMeta(null);
	}
}
