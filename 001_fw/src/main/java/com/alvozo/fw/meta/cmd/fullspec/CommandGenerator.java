/*
 * Copies command metadata records between a database table named by the inherited metaTableName,
 * the first sheet of an .xls workbook, and an in-memory HashMap keyed by the command string. The
 * import methods build such a map and the export methods take one, so a map from one source can be
 * written to the other. Every database method takes its own connection from ConnectionManager and
 * closes it in its finally block, so no connection is shared between calls. exportToXls writes the
 * same column positions that importFromXls reads, and its header row starts with "#" so a
 * re-import skips it.
 */
package com.alvozo.fw.meta.cmd.fullspec;

import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.CQuery;
import com.alvozo.fw.db.cdq.sdbc.query.RQuery;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.cdq.sdbc.query.UQuery;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.ff.util.FileUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.BooleanMaker;
import com.alvozo.fw.ff.util.mod.PoiUtil;
import com.alvozo.fw.meta.cmd.ArchCommandGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * Holds only static conversion methods; metaTableName and debug come from ArchCommandGenerator.
 */
public class CommandGenerator extends ArchCommandGenerator {

	/**
	 * RDB에 등록된 Command Meta 정보를 가져오는 메서드
	 * 
	 * @return command meta 정보
	 */
	public static CommandMetaFull fatchFromDB(String commandName) throws FrameException {

		// The result is built before any row is checked, so a command with no matching row yields
		// an empty CommandMetaFull rather than null.
		CommandMetaFull cmdMeta = null;

		RSet rSet = null;
		Connector connector = null;

		try {
			connector = new Connector(ConnectionManager.getInstance().getConnection());

			RQuery query = new RQuery(connector);
			query.addQuery("SELECT * FROM " + metaTableName);
			// Filters to the single command requested; only the first matching row is read below.
			query.addWhere("command", commandName);

			rSet = query.doQuery();

			cmdMeta = new CommandMetaFull();

			if (rSet.next()) {

				// Only command and component are copied here, unlike importFromDB, which fills
				// every column.
				cmdMeta.setCommand(rSet.get("command"));
				cmdMeta.setComponent(rSet.get("component"));
			}

			rSet.close();
		} catch (SQLException sqle) {
			// SQL failures are rethrown as FrameException; the finally block still releases the
			// result set and connector.
			throw new FrameException(sqle);
		} finally {
			try {
				// Close failures are swallowed so that connector.closeAll still runs.
				if (rSet != null)
					rSet.close();
			} catch (SQLException sqle) {}
			if (connector != null) {
				connector.closeAll();
			}
		}

		return cmdMeta;
	}

	/**
	 * RDB에 등록된 Command Meta 정보를 가져오는 메서드
	 * 
	 * @return command meta 정보
	 */
	public static HashMap importFromDB() throws FrameException {

		// Keyed by COMMAND, so if two rows share a command, the later row read replaces the
		// earlier one.
		HashMap cmdMetaMap = new HashMap();
		CommandMetaFull cmdMeta = null;

		RSet rSet = null;
		Connector connector = null;

		debug("[META:DB] Now Loading.. ");

		try {
			connector = new Connector(ConnectionManager.getInstance().getConnection());

			RQuery query = new RQuery(connector);
			// No WHERE clause, so the whole metadata table is loaded.
			query.addQuery("SELECT * FROM " + metaTableName);

			rSet = query.doQuery();

			while (rSet.next()) {
				cmdMeta = new CommandMetaFull();

				cmdMeta.setCommand(rSet.get("COMMAND"));
				cmdMeta.setUcName(rSet.get("UC_NAME"));
				cmdMeta.setUcId(rSet.get("UC_ID"));
				cmdMeta.setEvName(rSet.get("EV_NAME"));
				cmdMeta.setEvId(rSet.get("EV_ID"));
				cmdMeta.setComponent(rSet.get("COMPONENT"));
				cmdMeta.setReuse(rSet.get("REUSE"));
				cmdMeta.setDesigner(rSet.get("DESIGNER"));
				cmdMeta.setDeveloper(rSet.get("DEVELOPER"));
				cmdMeta.setLastDt(rSet.get("LAST_DT"));
				cmdMeta.setRemark(rSet.get("REMARK"));
				cmdMeta.setBizType(rSet.get("BIZ_TYPE"));
				cmdMeta.setBizResource(rSet.get("BIZ_RESOURCE"));
				cmdMeta.setIpType(rSet.get("IP_TYPE"));
				cmdMeta.setOpType(rSet.get("OP_TYPE"));
				cmdMeta.setOpUrl(rSet.get("OP_URL"));
				cmdMeta.setOperationYn(rSet.get("OPERATION_YN"));
				cmdMeta.setSessionChkYn(rSet.get("SESSION_CHK_YN"));

				// The key comes from the COMMAND column just read, the same key that exportToDB
				// uses to find the row again.
				cmdMetaMap.put(cmdMeta.getCommand(), cmdMeta);
			}

			debug("[META:DB] Loading Completed! (Successed:" + cmdMetaMap.size() + ")");
		} catch (SQLException sqle) {
			throw new FrameException(sqle);
		} finally {
			try {
				if (rSet != null)
					rSet.close();
			} catch (SQLException sqle) {}
			if (connector != null) {
				connector.closeAll();
			}
		}

		return cmdMetaMap;
	}

	/**
	 * 커맨드 매타 정보를 RDB에 저장한다.
	 * 
	 * @param cmdMetaMap
	 * @throws FrameException
	 */
	public static void exportToDB(HashMap cmdMetaMap) throws FrameException {

		CommandMetaFull cmdMeta = null;

		RSet rSet = null;
		Connector connector = null;

		debug("[META:DB] Now Writing.. ");

		try {
			connector = new Connector(ConnectionManager.getInstance().getConnection());

			// One row is written per map key; the order depends on HashMap iteration and is not
			// sorted.
			Iterator it = cmdMetaMap.keySet().iterator();

			RQuery rquery;
			CQuery cquery;
			UQuery uquery;

			// Each counter adds up the row counts returned by doUpdate, not the number of keys
			// processed.
			int newCnt = 0, updateCnt = 0;

			while (it.hasNext()) {
				String key = (String) it.next();

				cmdMeta = (CommandMetaFull) cmdMetaMap.get(key);

				rquery = new RQuery(connector);
				rquery.addQuery("SELECT * FROM " + metaTableName);
				rquery.addWhere("COMMAND", key);

				// The previous key's result set is closed before the next lookup, so at most one
				// stays open at a time.
				if (rSet != null)
					rSet.close();
				rSet = rquery.doQuery();

				// An existing row for the key means update; no row means insert. Each key
				// therefore costs one SELECT plus one write.
				if (rSet.next()) {
					uquery = new UQuery(connector);
					uquery.setTable(metaTableName);
					uquery.addValue("UC_NAME", cmdMeta.getUcName());
					uquery.addValue("UC_ID", cmdMeta.getUcId());
					uquery.addValue("EV_NAME", cmdMeta.getEvName());
					uquery.addValue("EV_ID", cmdMeta.getEvId());
					uquery.addValue("COMPONENT", cmdMeta.getComponent());
					uquery.addValue("REUSE", cmdMeta.getReuse());
					uquery.addValue("DESIGNER", cmdMeta.getDesigner());
					uquery.addValue("DEVELOPER", cmdMeta.getDeveloper());
					uquery.addValue("LAST_DT", cmdMeta.getLastDt());
					uquery.addValue("REMARK", cmdMeta.getRemark());
					uquery.addValue("BIZ_TYPE", cmdMeta.getBizType());
					uquery.addValue("BIZ_RESOURCE", cmdMeta.getBizResource());
					uquery.addValue("IP_TYPE", cmdMeta.getIpType());
					uquery.addValue("OP_TYPE", cmdMeta.getOpType());
					uquery.addValue("OP_URL", cmdMeta.getOpUrl());
					uquery.addValue("OPERATION_YN", cmdMeta.getOperationYn());
					uquery.addValue("SESSION_CHK_YN", cmdMeta.getSessionChkYn());
					// The update matches on the record's own command, while the lookup above used
					// the map key.
					uquery.addWhere("COMMAND", cmdMeta.getCommand());

					updateCnt += uquery.doUpdate();

				} else {
					cquery = new CQuery(connector);
					cquery.setTable(metaTableName);
					cquery.addValue("COMMAND", cmdMeta.getCommand());
					cquery.addValue("UC_NAME", cmdMeta.getUcName());
					cquery.addValue("UC_ID", cmdMeta.getUcId());
					cquery.addValue("EV_NAME", cmdMeta.getEvName());
					cquery.addValue("EV_ID", cmdMeta.getEvId());
					cquery.addValue("COMPONENT", cmdMeta.getComponent());
					cquery.addValue("REUSE", cmdMeta.getReuse());
					cquery.addValue("DESIGNER", cmdMeta.getDesigner());
					cquery.addValue("DEVELOPER", cmdMeta.getDeveloper());
					cquery.addValue("LAST_DT", cmdMeta.getLastDt());
					cquery.addValue("REMARK", cmdMeta.getRemark());
					cquery.addValue("BIZ_TYPE", cmdMeta.getBizType());
					cquery.addValue("BIZ_RESOURCE", cmdMeta.getBizResource());
					cquery.addValue("IP_TYPE", cmdMeta.getIpType());
					cquery.addValue("OP_TYPE", cmdMeta.getOpType());
					cquery.addValue("OP_URL", cmdMeta.getOpUrl());
					cquery.addValue("OPERATION_YN", cmdMeta.getOperationYn());
					cquery.addValue("SESSION_CHK_YN", cmdMeta.getSessionChkYn());

					newCnt += cquery.doUpdate();
				}
			}// END :: while

			debug("[META:DB] Writing Completed! (New:" + newCnt + " / Updated:" + updateCnt + ")");

			// Commit is done once after all keys, so an SQLException partway through skips it and
			// no commit is made for this run.
			connector.commit();

		} catch (SQLException sqle) {
			throw new FrameException(sqle);
		} finally {
			try {
				if (rSet != null)
					rSet.close();
			} catch (SQLException sqle) {}
			if (connector != null) {
				connector.closeAll();
			}
		}
	}

	/**
	 * 엑셀 파일에서 Command Meta 정보를 가져오는 메서드
	 * 
	 * @param fileName - 읽어들일 엑셀 파일의 이름
	 * @return command meta 정보
	 */
	public static HashMap importFromXls(String fileName) throws FrameException {

		HashMap cmdMetaMap = new HashMap();
		CommandMetaFull cmdMeta = null;
		InputStream metaXls = null;

		try {
			// The file is opened relative to the working directory unless fileName is absolute.
			metaXls = new FileInputStream(fileName);

			HSSFWorkbook wbook = new HSSFWorkbook(metaXls);
			// Only the first sheet is read; any other sheets are ignored.
			HSSFSheet sheet = wbook.getSheetAt(0);

			Iterator iterator = sheet.rowIterator();

			HSSFRow row = null;
			String value = null;
			int count = 0;

			while (iterator.hasNext()) {
				row = (HSSFRow) iterator.next();

				value = PoiUtil.getCellString(row, 0);

				// A null first cell ends the whole read, so rows below it are never seen. A blank
				// or "#" cell only skips that row.
				if (value == null) {
					break;
				}

				// 라인 문자가 #이거나 길이가 0인 경우 skip
				if (value.startsWith("#") || value.equals("")) {
					continue;
				}

				// Rows whose column 18 (OPERATION_YN) does not convert to true through
				// BooleanMaker are dropped, and they are not counted.
				if (!BooleanMaker.make(PoiUtil.getCellString(row, 18))) {
					continue;
				}

				cmdMeta = new CommandMetaFull();

				cmdMeta.setCommand(value);
				// Columns 3 and 6 are skipped because exportToXls fills them with the package and
				// class split from COMPONENT, which column 7 already holds.
				cmdMeta.setUcName(PoiUtil.getCellString(row, 1));
				cmdMeta.setUcId(PoiUtil.getCellString(row, 2));
				cmdMeta.setEvName(PoiUtil.getCellString(row, 4));
				cmdMeta.setEvId(PoiUtil.getCellString(row, 5));
				cmdMeta.setComponent(PoiUtil.getCellString(row, 7));
				cmdMeta.setReuse(PoiUtil.getCellString(row, 8));
				cmdMeta.setDesigner(PoiUtil.getCellString(row, 9));
				cmdMeta.setDeveloper(PoiUtil.getCellString(row, 10));
				cmdMeta.setLastDt(PoiUtil.getCellString(row, 11));
				cmdMeta.setRemark(PoiUtil.getCellString(row, 12));
				cmdMeta.setBizType(PoiUtil.getCellString(row, 13));
				cmdMeta.setBizResource(PoiUtil.getCellString(row, 14));
				cmdMeta.setIpType(PoiUtil.getCellString(row, 15));
				cmdMeta.setOpType(PoiUtil.getCellString(row, 16));
				cmdMeta.setOpUrl(PoiUtil.getCellString(row, 17));
				cmdMeta.setOperationYn(PoiUtil.getCellString(row, 18));
				cmdMeta.setSessionChkYn(PoiUtil.getCellString(row, 19));

				// A repeated command replaces the earlier row, but count still increments, so the
				// logged count can be larger than the map size.
				cmdMetaMap.put(value, cmdMeta);

				count++;
			}

			debug("[META:EXCEL] Loading.. [" + FileUtil.parseName(fileName) + "] (" + count + ")");

		} catch (Exception e) {
			// Any failure, including a missing file or an unreadable workbook, becomes a
			// FrameException.
			throw new FrameException(e);
		} finally {
			try {
				if (metaXls != null) {
					metaXls.close();
				}
			} catch (Exception e) {
				// A failure to close the stream is only printed, so it never hides the result or
				// an earlier exception.
				e.printStackTrace();
			}
		}

		return cmdMetaMap;
	}

	/**
	 * 커맨드 메타 정보를 XLS 파일로 저장한다. 같은 이름의 파일이 있으면 파일명에 현재 시각을 붙인다.
	 * 
	 * @param cmdMetaMap
	 * @param fileNameTmp - 저장할 XLS 파일의 이름
	 * @throws FrameException
	 */
	public static void exportToXls(HashMap cmdMetaMap, String fileNameTmp) throws FrameException {

		if (fileNameTmp == null) {
			throw new FrameException("대상 XLS 파일명을 기재하지 않았습니다");
		} else if (fileNameTmp.indexOf(".xls") < 0) {
			throw new FrameException("대상 XLS 파일명은 확장자 .xls 를 반드시 포함해야 합니다.");
		}

		String nowDateStr = DateUtil.getToday("yyyyMMddHHmmss");
		String fileName = fileNameTmp;
		File targetFile = new File(fileName);

		// An existing file is never overwritten. The name is cut at the first ".xls" and a
		// timestamp is added, so "meta.xls" becomes "meta_" plus the yyyyMMddHHmmss value plus
		// ".xls". The new name is not checked again.
		if (targetFile.exists()) {
			fileName = fileName.substring(0, fileName.indexOf(".xls")) + "_" + nowDateStr + ".xls";
		}

		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(fileName);

			HSSFWorkbook xlsBook = new HSSFWorkbook();
			HSSFSheet xlsSheet = xlsBook.createSheet();
			HSSFRow row;

			xlsBook.setSheetName(0, "COMMAND_META");

			// Keys are copied and sorted so the sheet lists commands in ascending string order;
			// every key must be a String, or the sort fails.
			ArrayList keyList = new ArrayList(cmdMetaMap.keySet());

			Collections.sort(keyList);

			Iterator it = keyList.iterator();

			row = xlsSheet.createRow(0);
			// The leading "#" marks this header as a comment row, so importFromXls skips it when
			// the file is read back.
			PoiUtil.putCellString(row, 0, "#COMMAND");
			PoiUtil.putCellString(row, 1, "UC_NAME");
			PoiUtil.putCellString(row, 2, "UC_ID");
			PoiUtil.putCellString(row, 3, "PKG_NAME");
			PoiUtil.putCellString(row, 4, "EV_NAME");
			PoiUtil.putCellString(row, 5, "EV_ID");
			PoiUtil.putCellString(row, 6, "CLASS_NAME");
			PoiUtil.putCellString(row, 7, "COMPONENT");
			PoiUtil.putCellString(row, 8, "REUSE");
			PoiUtil.putCellString(row, 9, "DESIGNER");
			PoiUtil.putCellString(row, 10, "DEVELOPER");
			PoiUtil.putCellString(row, 11, "LAST_DT");
			PoiUtil.putCellString(row, 12, "REMARK");
			PoiUtil.putCellString(row, 13, "BIZ_TYPE");
			PoiUtil.putCellString(row, 14, "BIZ_RESOURCE");
			PoiUtil.putCellString(row, 15, "IP_TYPE");
			PoiUtil.putCellString(row, 16, "OP_TYPE");
			PoiUtil.putCellString(row, 17, "OP_URL");
			PoiUtil.putCellString(row, 18, "OPERATION_YN");
			PoiUtil.putCellString(row, 19, "CHECK SESSION YN");

			// Row 0 is the header, so data starts at row 1, and xlsLine - 1 is the number of data
			// rows written.
			int xlsLine = 1;

			while (it.hasNext()) {
				String key = (String) it.next();
				CommandMetaFull cmdMeta = (CommandMetaFull) cmdMetaMap.get(key);

				// A null or empty component leaves both package and class as empty strings.
				String comName = cmdMeta.getComponent();
				String pkgName = "";
				String clzName = "";

				// Splits at the last dot: "a.b.Cmd" gives package "a.b" and class "Cmd". A
				// non-empty component without a dot gives an empty package and the whole name as class.
				if (!StrUtil.nullToStr(comName).equals("")) {
					pkgName = comName.substring(0, Math.max(comName.lastIndexOf("."), 0));
					clzName = comName.substring(comName.lastIndexOf(".") + 1);
				}

				row = xlsSheet.createRow(xlsLine++);
				PoiUtil.putCellString(row, 0, cmdMeta.getCommand());
				PoiUtil.putCellString(row, 1, cmdMeta.getUcName());
				PoiUtil.putCellString(row, 2, cmdMeta.getUcId());
				PoiUtil.putCellString(row, 3, pkgName);
				PoiUtil.putCellString(row, 4, cmdMeta.getEvName());
				PoiUtil.putCellString(row, 5, cmdMeta.getEvId());
				PoiUtil.putCellString(row, 6, clzName);
				PoiUtil.putCellString(row, 7, cmdMeta.getComponent());
				PoiUtil.putCellString(row, 8, cmdMeta.getReuse());
				PoiUtil.putCellString(row, 9, cmdMeta.getDesigner());
				PoiUtil.putCellString(row, 10, cmdMeta.getDeveloper());
				PoiUtil.putCellString(row, 11, cmdMeta.getLastDt());
				PoiUtil.putCellString(row, 12, cmdMeta.getRemark());
				PoiUtil.putCellString(row, 13, cmdMeta.getBizType());
				PoiUtil.putCellString(row, 14, cmdMeta.getBizResource());
				PoiUtil.putCellString(row, 15, cmdMeta.getIpType());
				PoiUtil.putCellString(row, 16, cmdMeta.getOpType());
				PoiUtil.putCellString(row, 17, cmdMeta.getOpUrl());
				PoiUtil.putCellString(row, 18, cmdMeta.getOperationYn());
				PoiUtil.putCellString(row, 19, cmdMeta.getSessionChkYn());

			}// END :: while

			// The workbook is written to the stream only after every row is built, so a failure
			// inside the loop aborts before any content is written.
			xlsBook.write(outStream);

			debug("[META:EXCEL] Writing Completed! (Successed:" + (xlsLine - 1) + ")");
		} catch (Exception e) {
			throw new FrameException(e);
		} finally {
			try {
				if (outStream != null) {
					outStream.close();
				}
			} catch (Exception e) {}
		}
	}
}
