/*
 * Loads command metadata into CommandMetaCompact objects, either from the database table named by
 * the inherited metaTableName or from the first sheet of an .xls workbook. fatchFromDB reads one
 * command's command and component columns. importFromDB and importFromXls each build a HashMap
 * keyed by command string. The database methods get a connection from ConnectionManager and close
 * the result set and connector in finally, and any SQLException reaches the caller wrapped in
 * FrameException.
 */
package com.alvozo.fw.meta.cmd.compact;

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
 * Compact 명령어 메타정보 생성자(ArchCommandGenerator를 확장함).
 */
public class CommandGenerator extends ArchCommandGenerator {
    
//    -------------------------------------------------------------------------------- fatchFromDB
    /**
     * DB에서 명령어에 대한 메타정보(command, component)를 가져온다.
     * @param key 메타정보를 가져올 명령어
     * @exception FrameException
     */
    public static CommandMetaCompact fatchFromDB(String key) throws FrameException {
        
        CommandMetaCompact cmdMeta = null;
        Connector connector = null;
        RSet rSet = null;
        
        try {
            // 접속얻기
            connector = new Connector(ConnectionManager.getInstance().getConnection());
            // 질의정의
            RQuery query = new RQuery(connector);
            query.addQuery("SELECT * FROM " + metaTableName);
            // Restricts the query to rows whose command column equals key.
            query.addWhere("command", key);
            // 질의수행
            rSet = query.doQuery();

            // The object is created before rSet.next() is checked, so an unknown key returns an
            // empty CommandMetaCompact with null command and component rather than null. Only the
            // first matching row is read.
            cmdMeta = new CommandMetaCompact();
            if (rSet.next()) {
                cmdMeta.setCommand(rSet.get("command"));
                cmdMeta.setComponent(rSet.get("component"));
            }
        } catch(SQLException e) {
            throw new FrameException(e);
        } finally {
            if(rSet != null) {
                // A failure while closing the result set is swallowed so that connector.closeAll()
                // still runs.
                try { rSet.close(); } catch (SQLException e) {}
            }
            if(connector != null) connector.closeAll();
        }
        return cmdMeta;
    }

//    -------------------------------------------------------------------------------- importFromDB
    /**
     * DB에서 명령어에 대한 메타정보를 가져온다.
     * @exception FrameException
     */
    public static HashMap importFromDB() throws FrameException {
        
        HashMap cmdMetaMap = new HashMap();
        CommandMetaCompact cmdMeta = null;
        Connector connector = null;
        
        debug("[META:DB] Now Loading.. ");

        RSet rSet = null;
        try {
            // 접속얻기
            connector = new Connector(ConnectionManager.getInstance().getConnection());
            // 질의정의
            RQuery query = new RQuery(connector);
            query.addQuery("SELECT * FROM " + metaTableName);
            // 질의수행
            rSet = query.doQuery();

            while(rSet.next()) {
                cmdMeta = new CommandMetaCompact();
                // This method reads upper-case column names and fills all twelve fields, while
                // fatchFromDB fills only command and component.
                cmdMeta.setCommand(rSet.get("COMMAND"));
                cmdMeta.setUcName(rSet.get("UC_NAME"));
                cmdMeta.setUcId(rSet.get("UC_ID"));
                cmdMeta.setEvName(rSet.get("EV_NAME"));
                cmdMeta.setEvId(rSet.get("EV_ID"));
                cmdMeta.setComponent(rSet.get("COMPONENT"));
                cmdMeta.setBizType(rSet.get("BIZ_TYPE"));
                cmdMeta.setBizResource(rSet.get("BIZ_RESOURCE"));
                cmdMeta.setIpType(rSet.get("IP_TYPE"));
                cmdMeta.setOpType(rSet.get("OP_TYPE"));
                cmdMeta.setOpUrl(rSet.get("OP_URL"));
                cmdMeta.setSessionChkYn(rSet.get("SESSION_CHK_YN"));
                // If several rows share a COMMAND value, each later row replaces the earlier
                // entry, so the logged size counts distinct commands.
                cmdMetaMap.put(cmdMeta.getCommand(), cmdMeta);
            }

            debug("[META:DB] Loading Completed! (Successed:" + cmdMetaMap.size() + ")");
        } catch(SQLException e) {
            throw new FrameException(e);
        } finally {
            if(rSet != null) {
                try { rSet.close(); } catch (SQLException e) {}
            }
            if(connector != null) connector.closeAll();
        }
        
        return cmdMetaMap;
    }


//    ------------------------------------------------------------------------------- importFromXls
    /**
     * FILE에서 명령어에 대한 메타정보를 가져와 추가함.
     * @param fileName 메타정보화일
     * @exception FrameException
     */
    public static HashMap importFromXls(String fileName) throws FrameException {
        
        HashMap cmdMetaMap = new HashMap();
        CommandMetaCompact cmdMeta = null;

        InputStream metaXls = null;

        try {
            metaXls = new FileInputStream(fileName);
            HSSFWorkbook wbook = new HSSFWorkbook(metaXls);
            HSSFSheet sheet = wbook.getSheetAt(0);
            
            HSSFRow row = null;
            String value = null;

            int count = 0;
            // Rows are visited in sheet order, starting with the first physical row, so header
            // rows must be skipped by the checks below.
            for(Iterator iterator = sheet.rowIterator(); iterator.hasNext();) {

                row = (HSSFRow)iterator.next();
                // A null cell in column 0 stops the whole scan, so no rows after it are read. Rows
                // that start with "#" or have an empty string there are skipped one at a time.
                if((value = PoiUtil.getCellString(row, 0)) == null) break;
                if(value.startsWith("#") || value.equals("")) continue;
                // The row is loaded only when BooleanMaker reports column 18 as true. Otherwise it
                // is skipped like a comment row.
                if(!BooleanMaker.make(PoiUtil.getCellString(row, 18))) continue;

                cmdMeta = new CommandMetaCompact();
                cmdMeta.setCommand(value);
                cmdMeta.setUcName(PoiUtil.getCellString(row, 1));
                cmdMeta.setUcId(PoiUtil.getCellString(row, 2));
                cmdMeta.setEvName(PoiUtil.getCellString(row, 4));
                cmdMeta.setEvId(PoiUtil.getCellString(row, 5));
                cmdMeta.setComponent(PoiUtil.getCellString(row, 7));
                // Columns 3, 6 and 8 to 12 are not read. Each field comes from a fixed column
                // index, so moving a column in the sheet shifts the data into the wrong field.
                cmdMeta.setBizType(PoiUtil.getCellString(row, 13));
                cmdMeta.setBizResource(PoiUtil.getCellString(row, 14));
                cmdMeta.setIpType(PoiUtil.getCellString(row, 15));
                cmdMeta.setOpType(PoiUtil.getCellString(row, 16));
                cmdMeta.setOpUrl(PoiUtil.getCellString(row, 17));
                cmdMeta.setSessionChkYn(PoiUtil.getCellString(row, 19));
                cmdMetaMap.put(value, cmdMeta);
                
                // count tallies every accepted row, including rows whose command later overwrites
                // an earlier one. For example, two rows with command "A" give count 2 but a map
                // size of 1.
                count++;
            }
            debug("[META:EXCEL] Loading.. [" + FileUtil.parseName(fileName) + "] (" + count + ")");

        } catch(Exception e) {
            // Every failure is wrapped, including a missing file, a read error or a workbook that
            // POI cannot parse.
            throw new FrameException(e);
        } finally {
            try {
                // A failure while closing the stream is only printed, so it neither replaces the
                // returned map nor hides an exception already thrown.
                if(metaXls != null) metaXls.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        
        return cmdMetaMap;
    }
}
