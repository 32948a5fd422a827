/*
 * Builds CommandMeta objects from the meta table named by the inherited metaTableName, or from the
 * first sheet of an .xls workbook read with Apache POI. fatchFromDB reads one command.
 * importFromDB and importFromXls each return a HashMap keyed by command string, which
 * CommandRepository merges. Each method opens its own connection or stream and closes it in
 * finally. SQL and other failures are wrapped in FrameException.
 */
package com.alvozo.fw.meta.cmd.base;

import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.RQuery;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.FileUtil;
import com.alvozo.fw.ff.util.maker.BooleanMaker;
import com.alvozo.fw.ff.util.mod.PoiUtil;
import com.alvozo.fw.meta.cmd.ArchCommandGenerator;

import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * CommandMeta 관리를 하는 프레임워크 클래스     
 */
public class CommandGenerator extends ArchCommandGenerator {

	/**
	 * DB에서 특정 메타정보를 Fatch 한다
	 * @param key 메타정보 아이디
	 * @return CommandMeta 해당 메타정보
	 * @throws FrameException .
	 */
	public static CommandMeta fatchFromDB(String key) throws FrameException {
		
		RSet rSet = null;
		RQuery mQuery = null;
		CommandMeta cmdMeta = null;
		Connector con = null;
		
		try {
			
			con = new Connector(ConnectionManager.getInstance().getConnection());
			mQuery = new RQuery(con);
			mQuery.addQuery("SELECT * FROM "+metaTableName);
			// The query is restricted to rows whose command column equals key.
			mQuery.addWhere("command", key);
			rSet = mQuery.doQuery();
			
			// The object is created before the row check, so an unknown key returns a CommandMeta
			// with null fields instead of null. Only command and component are filled from the
			// row.
			cmdMeta = new CommandMeta();
			if (rSet.next()) {
				cmdMeta.setCommand(rSet.get("command"));
				cmdMeta.setComponent(rSet.get("component"));
			}
		} catch (SQLException e) {
			throw new FrameException(e);
		} finally {
			try {
				// A failure to close the result set is swallowed so that the connection is still
				// closed and the original exception is not masked.
				if (rSet != null) rSet.close();
			} catch (SQLException e2) {}
			if (con != null) con.closeAll();
		}
		return cmdMeta;
	}
	
    /**
     * DB에서 전체 메타정보를 Import 한다
     * @return HashMap 메타맵
     * @throws FrameException .
     */
    public static HashMap importFromDB () throws FrameException {

    	HashMap cmdMetaMap = new HashMap();        
        RSet rSet = null;
        RQuery mQuery = null;
        CommandMeta cmdMeta = null;
        Connector con = null;
        
        debug("[META:DB] Now Loading.. ");
        
        try {
            
        	con = new Connector(ConnectionManager.getInstance().getConnection());
        	mQuery = new RQuery(con);
            mQuery.addQuery("SELECT * FROM "+metaTableName);
            rSet = mQuery.doQuery();
            
            // Rows are keyed by COMMAND. A repeated command value replaces the earlier row,
            // because this path has no duplicate check.
            while (rSet.next()) {
        		cmdMeta = new CommandMeta();
	        	
	        	cmdMeta.setCommand(rSet.get("COMMAND"));
	        	cmdMeta.setComponent(rSet.get("COMPONENT"));
	        	cmdMeta.setBizType(rSet.get("BIZ_TYPE"));
	        	cmdMeta.setBizResource(rSet.get("BIZ_RESOURCE"));
	        	cmdMeta.setIpType(rSet.get("IP_TYPE"));
	        	cmdMeta.setOpType(rSet.get("OP_TYPE"));
	        	cmdMeta.setOpUrl(rSet.get("OP_URL"));
	        	cmdMeta.setSessionChkYn(rSet.get("SESSION_CHK_YN"));
	
	        	cmdMetaMap.put(cmdMeta.getCommand(), cmdMeta);
            }
            rSet.close();
            
            debug("[META:DB] Loading Completed! (Successed:" + cmdMetaMap.size() + ")");	        
		} catch (SQLException e) {
			throw new FrameException(e);
		} finally {
			try {
	            if (rSet != null) rSet.close();
			} catch (SQLException e2) {}
			if (con != null) con.closeAll();
		}
        return cmdMetaMap;
    }
	
    /**
     * 엑셀에서 전체 메타정보를 Import 한다
     * @param fileName 메타정보 엑셀파일 경로
     * @param isCheckIntegrity 그룹간 중복체크 동작할지 여부 
     * @param isSysMeta 시스템 메타 여부
     * @return HashMap 메타맵
     * @throws FrameException .
     */
    public static HashMap importFromXls (final String fileName, boolean isCheckIntegrity, boolean isSysMeta) throws FrameException {
        
    	HashMap cmdMetaMap = new HashMap();
		InputStream metaXls = null;
		CommandMeta cmdMeta = null;
		
		try {
			
			// 파일 오픈
			metaXls = new FileInputStream(fileName);
			
			// 워크북 생성
			HSSFWorkbook wbook = new HSSFWorkbook(metaXls); 
			
			// 워크시트에서 시트 얻기 (0부터 시작)
			HSSFSheet sheet = wbook.getSheetAt(0);
			
			// 로우 이터레이터 얻기
			Iterator iterator = sheet.rowIterator();
			HSSFRow row = null;
			String value = null;
			int count = 0;
			
			// Reading stops at the first row whose column 0 cell gives null, even if later rows
			// hold data. Both row and value are assigned inside the condition for use in the body.
			while (iterator.hasNext() && (value = PoiUtil.getCellString(row = (HSSFRow) iterator.next(), 0)) != null) {
				
				// Rows starting with "#" count as comment rows, and blank command cells are
				// skipped.
				if (value.startsWith("#")) continue;
			    if (value.equals("")) continue;
			    
				// Column 18 marks a row as active, and only active rows become metas. Fields come
				// from columns 7 and 13 to 17, with the session check in column 19.
				if (BooleanMaker.make(PoiUtil.getCellString(row, 18))) {
					
					cmdMeta = new CommandMeta();
					
					cmdMeta.setCommand(value);
					cmdMeta.setComponent(PoiUtil.getCellString(row, 7));
					cmdMeta.setBizType(PoiUtil.getCellString(row, 13));
					cmdMeta.setBizResource(PoiUtil.getCellString(row, 14));
					cmdMeta.setIpType(PoiUtil.getCellString(row, 15));
					cmdMeta.setOpType(PoiUtil.getCellString(row, 16));
					cmdMeta.setOpUrl(PoiUtil.getCellString(row, 17));
					cmdMeta.setSessionChkYn(PoiUtil.getCellString(row, 19));
					
					// A duplicate inside one file throws only when the check is on. Otherwise the
					// later row replaces the earlier one.
					if (isCheckIntegrity && cmdMetaMap.containsKey(value)) throw new FrameException("메타 무결성 확보 실패 : \n" + value + "[" + FileUtil.parseName(fileName) + "] (*동일파일내중복*)");
					if (isSysMeta) cmdMeta.setSysMeta(true);
					cmdMetaMap.put(value, cmdMeta);					
					// Only loaded rows are counted, and the count is logged with the file name.
					count ++;
				}
			}
			debug("[META:EXCEL] Loading.. ["+FileUtil.parseName(fileName)+"] (" + count + ")");
		} catch (Exception e) {
			// Every exception is wrapped here, including the duplicate FrameException thrown
			// above, so callers always receive a FrameException.
			throw new FrameException(e);
		} finally {
			try {
				// A failure to close the stream is printed but not rethrown, so the loaded map is
				// still returned.
				if (metaXls != null) metaXls.close();
			} catch (Exception e) {e.printStackTrace();}
		}
		return cmdMetaMap;
    }

}
