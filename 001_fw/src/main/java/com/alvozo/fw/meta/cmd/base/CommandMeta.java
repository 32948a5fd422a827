package com.alvozo.fw.meta.cmd.base;

import java.io.Serializable;

/**
 * 메타정보에 대한 클래스     
 */
public class CommandMeta implements Serializable {
	
	/**
	 * 시스템 메타정보여부 플래그변수 (default : false) 
	 */
	protected boolean isSysMeta = false;
	/**
	 * 동작을 식별하는 명시 
	 */
    protected String command;
    /**
     * 동작이 속한 컴포넌트 (역할단위)
     */
    protected String component;        
    /**
     * 업무수행타입  
     */
    protected String bizType;
    /**
     * 업무수행 처리 리소스 정보  
     */
    protected String bizResource;
    /**
     * 대외 연결타입  
     */
    protected String ipType;
    /**
     * 오퍼레이션 타입  
     */
    protected String opType;
	/**
	 * 오퍼레이션 처리 srcUrl
	 */
    protected String opUrl;

    /**
     * Holds the text read from column 19 or SESSION_CHK_YN as is; nothing in this class parses it.
     */
    protected String sessionChkYn; 

    /**
     * command setter
     * @param command .
     */
    public void setCommand(String command) { this.command = command; }
    /**
     * command getter
     * @return command
     */
    public String getCommand() { return this.command; }
    /**
     * component setter
     * @param component .
     */
    public void setComponent(String component) { this.component = component; }
    /**
     * component getter
     * @return component
     */
    public String getComponent() { return this.component; }
    /**
     * bizType setter
     * @param bizType .
     */
    public void setBizType(String bizType) { this.bizType = bizType; }
    /**
     * bizType getter
     * @return bizType
     */
    public String getBizType() { return this.bizType; }
    /**
     * ipType setter
     * @param ipType .
     */
    public void setIpType(String ipType) { this.ipType = ipType; }
    /**
     * ipType getter
     * @return ipType
     */
    public String getIpType() { return this.ipType; }
    
    /**
     * opType setter
     * @param opType .
     */
    public void setOpType(String opType) { this.opType = opType; }
    /**
     * opType getter
     * @return opType
     */
    public String getOpType() { return this.opType; }
    /**
     * opUrl setter
     * @param opUrl .
     */
    public void setOpUrl(String opUrl) { this.opUrl = opUrl; }
    /**
     * opUrl getter
     * @return opUrl
     */
    public String getOpUrl() { return this.opUrl; }

    /**
     * sessionChkYn setter
     * @param sessionChkYn .
     */
    public void setSessionChkYn(String sessionChkYn) { this.sessionChkYn = sessionChkYn; }
    /**
     * sessionChkYn getter
     * @return sessionChkYn
     */
    public String getSessionChkYn() { return this.sessionChkYn; }

    /**
     * bizResource setter
     * @param bizResource .
     */
    public void setBizResource(String bizResource) { this.bizResource = bizResource; }
    /**
     * bizResource getter
     * @return bizResource
     */
    public String getBizResource() { return this.bizResource; }
    
    /**
     * boolean getter
     * @return isSysMeta T/F
     */
    public boolean isSysMeta() { return this.isSysMeta; }
    /**
     * isSysMeta setter
     * @param isSysMeta .
     */
    public void setSysMeta(boolean isSysMeta) { this.isSysMeta = isSysMeta; }
    
    /**@see java.lang.Object#toString() */
    @Override
    public String toString() { // 디버깅을 위한 Content 반환
        // Debug text only; every field is printed, and a null field shows as the word null through
        // string concatenation.
        StringBuffer sb = new StringBuffer();
        // Base
        sb.append("[CommandMeta Content (Base) : ");
        // Each field starts on its own line after the header.
        sb.append("\n<command : " + command + ">");
        sb.append("\n<component : " + component + ">");
        sb.append("\n<bizType : " + bizType + ">");
        sb.append("\n<bizResource : " + bizResource + ">");
        sb.append("\n<ipType : " + ipType + ">");
        sb.append("\n<opType : " + opType + ">");
        sb.append("\n<opUrl : " + opUrl + ">");
        sb.append("\n<sessionChkYn : " + sessionChkYn + ">");
        // Printed as true or false, even though the label ends in Yn.
        sb.append("\n<systemMetaYn : " + isSysMeta + ">");
        sb.append("]");
        return sb.toString();
    }
}
