package com.alvozo.fw.ff.gen;

import java.io.Serializable;

/**
 * Data holder for one command row, handed to the AC Velocity template under the name "input" by
 * ACGen.writeSource. Velocity reads properties through the getters, not the public fields, so keep
 * a getter for every field a template uses.
 */
public class ACContext implements Serializable {
	/**
	 * These fields are copied one to one from CommandMetaFull in ACGen.createContext.
	 */
	public String command;
	public String ucName;
	public String ucId;
	public String evName;
	public String evId;
	public String component;
	public String designer;
	public String developer;
	public String lastDt;
	public String bizType;
	public String bizResource;
	public String ipType;
	public String opType;
	public String opUrl;
	public String operationYn;
	public String sessionChkYn;
	public String remark;
	/**
	 * The last four fields are derived rather than read from the sheet: pkgName and clzName come
	 * from component, and bizClzFullName and bizClzName come from the FMB parameter map.
	 */
	public String pkgName;
	public String clzName;
	public String bizClzFullName;
	public String bizClzName;
	
	/**
	 * Builds a multi-line dump with the derived names listed first. Unset fields print as "null",
	 * and lastDt is printed under the label "date".
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[AC Context : ");
		sb.append("\n<pkgName : "+pkgName+">");
		sb.append("\n<clzName : "+clzName+">");
		sb.append("\n<bizClzFullName : "+bizClzFullName+">");
		sb.append("\n<bizClzName : "+bizClzName+">");
		sb.append("\n<command : "+command+">");
		sb.append("\n<ucName : "+ucName+">");
		sb.append("\n<ucId : "+ucId+">");
		sb.append("\n<evName : "+evName+">");
		sb.append("\n<evId : "+evId+">");
		sb.append("\n<component : "+component+">");
		sb.append("\n<designer : "+designer+">");
		sb.append("\n<developer : "+developer+">");
		sb.append("\n<date : "+lastDt+">");
		sb.append("\n<bizType : "+bizType+">");
		sb.append("\n<bizResource : "+bizResource+">");
		sb.append("\n<ipType : "+ipType+">");
		sb.append("\n<opType : "+opType+">");
		sb.append("\n<opUrl : "+opUrl+">");
		sb.append("\n<oprationYn : "+operationYn+">");
		sb.append("\n<sessionChkYn : "+sessionChkYn+">");
		sb.append("\n<remark : "+remark+">");
		sb.append("]");
		return sb.toString();
	}
	/**
	 * @return the bizClzFullName
	 */
	public String getBizClzFullName() {
		// The getters and setters are plain accessors with no checks. Null is accepted and
		// returned as is.
		return bizClzFullName;
	}
	/**
	 * @param bizClzFullName the bizClzFullName to set
	 */
	public void setBizClzFullName(String bizClzFullName) {
		this.bizClzFullName = bizClzFullName;
	}
	/**
	 * @return the bizClzName
	 */
	public String getBizClzName() {
		return bizClzName;
	}
	/**
	 * @param bizClzName the bizClzName to set
	 */
	public void setBizClzName(String bizClzName) {
		this.bizClzName = bizClzName;
	}
	/**
	 * @return the bizType
	 */
	public String getBizType() {
		return bizType;
	}
	/**
	 * @param bizType the bizType to set
	 */
	public void setBizType(String bizType) {
		this.bizType = bizType;
	}
	/**
	 * @return the clzName
	 */
	public String getClzName() {
		return clzName;
	}
	/**
	 * @param clzName the clzName to set
	 */
	public void setClzName(String clzName) {
		this.clzName = clzName;
	}
	/**
	 * @return the command
	 */
	public String getCommand() {
		return command;
	}
	/**
	 * @param command the command to set
	 */
	public void setCommand(String command) {
		this.command = command;
	}
	/**
	 * @return the component
	 */
	public String getComponent() {
		return component;
	}
	/**
	 * @param component the component to set
	 */
	public void setComponent(String component) {
		this.component = component;
	}
	/**
	 * @return the designer
	 */
	public String getDesigner() {
		return designer;
	}
	/**
	 * @param designer the designer to set
	 */
	public void setDesigner(String designer) {
		this.designer = designer;
	}
	/**
	 * @return the developer
	 */
	public String getDeveloper() {
		return developer;
	}
	/**
	 * @param developer the developer to set
	 */
	public void setDeveloper(String developer) {
		this.developer = developer;
	}
	/**
	 * @return the evId
	 */
	public String getEvId() {
		return evId;
	}
	/**
	 * @param evId the evId to set
	 */
	public void setEvId(String evId) {
		this.evId = evId;
	}
	/**
	 * @return the evName
	 */
	public String getEvName() {
		return evName;
	}
	/**
	 * @param evName the evName to set
	 */
	public void setEvName(String evName) {
		this.evName = evName;
	}
	/**
	 * @return the ipType
	 */
	public String getIpType() {
		return ipType;
	}
	/**
	 * @param ipType the ipType to set
	 */
	public void setIpType(String ipType) {
		this.ipType = ipType;
	}
	/**
	 * @return the lastDt
	 */
	public String getLastDt() {
		return lastDt;
	}
	/**
	 * @param lastDt the lastDt to set
	 */
	public void setLastDt(String lastDt) {
		this.lastDt = lastDt;
	}
	/**
	 * @return the operationYn
	 */
	public String getOperationYn() {
		return operationYn;
	}
	/**
	 * @param operationYn the operationYn to set
	 */
	public void setOperationYn(String operationYn) {
		this.operationYn = operationYn;
	}
	/**
	 * @return the opType
	 */
	public String getOpType() {
		return opType;
	}
	/**
	 * @param opType the opType to set
	 */
	public void setOpType(String opType) {
		this.opType = opType;
	}
	/**
	 * @return the opUrl
	 */
	public String getOpUrl() {
		return opUrl;
	}
	/**
	 * @param opUrl the opUrl to set
	 */
	public void setOpUrl(String opUrl) {
		this.opUrl = opUrl;
	}
	/**
	 * @return the pkgName
	 */
	public String getPkgName() {
		return pkgName;
	}
	/**
	 * @param pkgName the pkgName to set
	 */
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}
	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}
	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * @return the sessionChkYn
	 */
	public String getSessionChkYn() {
		return sessionChkYn;
	}
	/**
	 * @param sessionChkYn the sessionChkYn to set
	 */
	public void setSessionChkYn(String sessionChkYn) {
		this.sessionChkYn = sessionChkYn;
	}
	/**
	 * @return the ucId
	 */
	public String getUcId() {
		return ucId;
	}
	/**
	 * @param ucId the ucId to set
	 */
	public void setUcId(String ucId) {
		this.ucId = ucId;
	}
	/**
	 * @return the ucName
	 */
	public String getUcName() {
		return ucName;
	}
	/**
	 * @param ucName the ucName to set
	 */
	public void setUcName(String ucName) {
		this.ucName = ucName;
	}
	/**
	 * @return the bizResource
	 */
	public String getBizResource() {
		return bizResource;
	}
	/**
	 * @param bizResource the bizResource to set
	 */
	public void setBizResource(String bizResource) {
		this.bizResource = bizResource;
	}
}
