package com.alvozo.fw.ff.exception;

public class ValidationException extends CommonException {

	/** coding error(notFound, overlap, .. 등) 인지 아닌지 여부
	 */
	boolean coding  = false;
	
	/** 오류코드, 오류메시지
	 */
	String errCode;
	String errMsg;

	/**
	 * The no-arg and cause constructors leave errCode and errMsg null and coding false.
	 */
	public ValidationException() {
		super();
	}

	public ValidationException(String message) {
		super(message);
		// A message-only exception gets code "VE-01" and is marked as a coding error.
		errCode = "VE-01";
		errMsg = message;
		coding = true;
	}

	public ValidationException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param code
	 * @param mesg
	 */
	public ValidationException(String code, String mesg) {
		// super gets no message here, so getMessage stays null and the text is only in errMsg.
		errCode = code;
		errMsg  = mesg;
		coding = true;
	}

	/**
	 * @return String
	 */
	public String getErrCode() {
		return errCode;
	}

	/**
	 * @param code
	 */
	public void setErrCode(String code) {
		errCode = code;
	}

	/**
	 * @return String
	 */
	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * @param msg
	 */
	public void setErrMsg(String msg) {
		errMsg = msg;
	}

	/**
	 * @return boolean
	 */
	public boolean isCoding() {
		return coding;
	}

	/**
	 * @param b
	 */
	public void setCoding(boolean b) {
		coding = b;
	}

}
