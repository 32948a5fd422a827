package com.alvozo.fw.meta.cmd.fullspec;

import com.alvozo.fw.meta.cmd.compact.CommandMetaCompact;

import java.io.Serializable;

/**
 * Adds the design and operation fields to the compact meta. Every value is a plain string stored
 * as given, with no validation.
 */
public class CommandMetaFull extends CommandMetaCompact implements Serializable {

	protected String reuse; // 재사용 여부
	protected String designer; // 설계자
	protected String developer; // 개발자
	/**
	 * Kept as text exactly as read from the table or sheet; it is never parsed as a date.
	 */
	protected String lastDt; // 최종 갱신 일자
	/**
	 * importFromXls keeps only rows whose value here converts to true through BooleanMaker.
	 */
	protected String operationYn; // 운영 여부
	protected String remark; // 리마크

	/**
	 * 해당 컴포넌트의 재사용 여부를 리턴한다.
	 * 
	 * @return
	 */
	public String getReuse() {

		return reuse;
	}

	/**
	 * 컴포넌트의 재사용 여부를 설정한다.
	 * 
	 * @param reUseComponent
	 */
	public void setReuse(String reUseComponent) {

		this.reuse = reUseComponent;
	}

	/**
	 * 해당 컴포넌트 설계자를 설정한다.
	 * 
	 * @param designer
	 */
	public void setDesigner(String designer) {
		this.designer = designer;
	}

	/**
	 * 해당 컴포넌트 설계자를 리턴한다.
	 * 
	 * @return
	 */
	public String getDesigner() {
		return this.designer;
	}

	/**
	 * 해당 컴포넌트 개발자를 설정한다.
	 * 
	 * @param developer
	 */
	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	/**
	 * 해당 컴포넌트 개발자를 리턴한다.
	 * 
	 * @return
	 */
	public String getDeveloper() {
		return this.developer;
	}

	/**
	 * 최종 갱신 일자를 설정한다.
	 * 
	 * @param date
	 */
	public void setLastDt(String date) {
		this.lastDt = date;
	}

	/**
	 * 최종 갱신 일자를 리턴한다.
	 * 
	 * @return
	 */
	public String getLastDt() {
		return this.lastDt;
	}

	/**
	 * 해당 컴포넌트의 운영 여부를 설정한다.
	 * 
	 * @param oprationYn
	 */
	public void setOperationYn(String oprationYn) {
		this.operationYn = oprationYn;
	}

	/**
	 * 해당 컴포넌트의 운영 여부를 리턴한다.
	 * 
	 * @return this.operationYn
	 */
	public String getOperationYn() {
		return this.operationYn;
	}

	/**
	 * 해당 컴포넌트의 내부 리마크를 설정한다.
	 * 
	 * @param remark
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 해당 컴포넌트의 리마크를 리턴한다.
	 * 
	 * @return remark
	 */
	public String getRemark() {
		return this.remark;
	}

	/**
	 * <b>toString</b> 형식으로 본 클래스의 내용을 리턴한다.
	 * 
	 * @return result
	 */
	@Override
	public String toString() {

		// Appends the superclass text first, then these six fields, each on its own line. Null
		// fields print as "null".
		StringBuffer sb = new StringBuffer();

		sb.append(super.toString());

		sb.append("[CommandMeta Content (FullSpec) : ");

		sb.append("\n<reuse : " + this.reuse + ">");
		sb.append("\n<designer : " + this.designer + ">");
		sb.append("\n<developer : " + this.developer + ">");
		sb.append("\n<lastDt : " + this.lastDt + ">");
		sb.append("\n<oprationYn : " + this.operationYn + ">");
		sb.append("\n<remark : " + this.remark + ">");

		sb.append("]");

		return sb.toString();
	}
}
