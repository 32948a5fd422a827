package com.alvozo.fw.meta.cmd.compact;

import com.alvozo.fw.meta.cmd.base.CommandMeta;

import java.io.Serializable;

/**
 * 명령어 메타정보(Compact). 다른 상세메타 정보보다 좀 더 축약된 명령어 메타정보를 담는다.
 */
public class CommandMetaCompact extends CommandMeta implements Serializable {

    /**
     * 업무유스케이스명
     */
    protected String ucName;

    /**
     * 업무유스케이스ID
     */
    protected String ucId;

    /**
     * 업무이벤트명
     */
    protected String evName;

    /**
     * 업무이벤트ID
     */
    protected String evId;

//  --------------------------------------------------------------------------- setUcName/getUcName
    /**
     * 업무유스케이스명 SET
     * @param ucName 업무유스케이스명
     */
    public void setUcName(String ucName) {
        // CommandGenerator fills this from the UC_NAME column or from spreadsheet column 1, and it
        // may be null.
        this.ucName = ucName;
    }
    
    /**
     * 업무유스케이스명 GET
     * @return ucName 업무유스케이스명
     */
    public String getUcName() {
        return ucName;
    }

//    ----------------------------------------------------------------------------- setUcId/getUcId
    /**
     * 업무유스케이스ID SET
     * @param ucId 업무유스케이스ID
     */
    public void setUcId(String ucId) {
        // Filled from the UC_ID column or from spreadsheet column 2.
        this.ucId = ucId;
    }
    
    /**
     * 업무유스케이스ID GET
     * @return ucId 업무유스케이스ID
     */
    public String getUcId() {
        return ucId;
    }

//  --------------------------------------------------------------------------- setEvName/getEvName
    /**
     * 업무이벤트명 SET
     * @param evName 업무이벤트명
     */
    public void setEvName(String evName) {
        // Filled from the EV_NAME column or from spreadsheet column 4.
        this.evName = evName;
    }
    
    /**
     * 업무이벤트명 GET
     * @return evName 업무이벤트명
     */
    public String getEvName() {
        return evName;
    }

//  --------------------------------------------------------------------------------- setEvId/getEvId
    /**
     * 업무이벤트ID SET
     * @param evId 업무이벤트ID
     */
    public void setEvId(String evId) {
        // Filled from the EV_ID column or from spreadsheet column 5.
        this.evId = evId;
    }
    
    /**
     * 업무이벤트ID GET
     * @return evId 업무이벤트ID
     */
    public String getEvId() {
        return evId;
    }

//  ----------------------------------------------------------------------------------- to String()
    /**
     * Object 원형 Override
     * @return 명령어메타 전 내용
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The parent's text comes first, followed by the four compact fields. A field that was
        // never set prints as null.
        sb.append(super.toString());
        sb.append("[CommandMeta Content (Compact) : ");
        sb.append("\n<ucName : "          + ucName + ">");
        sb.append("\n<ucId : "            + ucId + ">");
        sb.append("\n<evName : "          + evName + ">");
        sb.append("\n<evId : "            + evId + ">");
        sb.append("]");
        return sb.toString();
    }
    
}
