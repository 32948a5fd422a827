package com.alvozo.fw.web.session.so;

import com.alvozo.fw.ff.dto.entity.MTO;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * <b>Class</b> : CommonSession <br>
 * <b>설명</b> : 사용자 세션 정보 처리를 위한 객체 <br>
 * 주요기능 : 사용자 세션 정보 생성/조회/수정 <br>
 * SO<br>
 */
public class CommonSession implements Serializable {

    /**
     * Implements Serializable, so every non-transient field, including dataMap and what it holds,
     * must also be serializable or writing this object fails with NotSerializableException.
     */
    private String sessionId;
    /**
     * logIn and logOut are independent flags; setting one never changes the other.
     */
    private boolean logIn;

    private boolean logOut;

    /**
     * 사용자 ID
     */
    private String userId = "*Unknown*";

    private String userPw;

    /**
     * 사용자 롤키
     */
    private String roleKey;

    public String getRoleKey() {
	return roleKey;
    }

    public void setRoleKey(String roleKey) {
	this.roleKey = roleKey;
    }

    /**
     * 사용자 IP
     */
    private String userIp;

    /**
     * 접속시간
     */
    private long firstAccessTime;

    /**
     * 최종접속시간
     */
    private long lastAccessTime;

    /**
     * 최초접속화면
     */
    private String firstCommand;

    /**
     * 최종접속화면
     */
    private String lastCommand;

    /**
     * key값으로 입력 시 유일한 키값
     */
    private String adminKey;

    /**
     * 사용자관련 자료
     */
    private MTO dataMap = new MTO();

    /**
     * @Method Name : getUserId
     * @return String
     *             <p>
     *             return : 사용자 ID
     *             </p>
     */
    public String getUserId() {
	// Returns "*Unknown*" until setUserId is called; a null passed to setUserId is stored and
	// returned as null.
	return userId;
    }

    /**
     * @Method Name : setUserId
     * @param userId
     *            사용자 ID 값
     */
    public void setUserId(String userId) {
	this.userId = userId;
    }

    /**
     * @return Returns the userPw.
     */
    public String getUserPw() {
	return this.userPw;
    }

    /**
     * @param userPw
     *            The userPw to set.
     */
    public void setUserPw(String userPw) {
	this.userPw = userPw;
    }

    /**
     * @return Returns the lastAccessTime.
     */
    public long getLastAccessTime() {
	return this.lastAccessTime;
    }

    /**
     * @param lastAccessTime
     *            The lastAccessTime to set.
     */
    public void setLastAccessTime(long lastAccessTime) {
	// Read as epoch milliseconds; toString formats it through new Date(long).
	this.lastAccessTime = lastAccessTime;
    }

    /**
     * @return Returns the logIn.
     */
    public boolean isLogIn() {
	return this.logIn;
    }

    /**
     * @param isNew
     *            The logIn to set.
     */
    public void setLogIn(boolean isNew) {
	this.logIn = isNew;
    }

    /**
     * @return Returns the logOut.
     */
    public boolean isLogOut() {
	return this.logOut;
    }

    /**
     * @param isLogOut
     *            The logOut to set.
     */
    public void setLogOut(boolean isLogOut) {
	this.logOut = isLogOut;
    }

    /**
     * @return Returns the userIp.
     */
    public String getUserIp() {
	return this.userIp;
    }

    /**
     * @param userIp
     *            The userIp to set.
     */
    public void setUserIp(String userIp) {
	this.userIp = userIp;
    }

    /**
     * @Method Name : getDataMap
     * @return MTO
     *             <p>
     *             return : 사용자 관련 MAP data
     *             </p>
     */
    public MTO getDataMap() {
	return dataMap;
    }

    /**
     * @Method Name : setDataMap
     * @param dataMap
     *            사용자 관련 MAP data
     */
    public void setDataMap(MTO dataMap) {
	// Replaces the map that put, get, getDefault, putObject and getObject delegate to; passing
	// null makes those calls throw NullPointerException.
	this.dataMap = dataMap;
    }

    /**
     * @Method Name : put
     * @param key
     * @param value
     *             <p>
     *             문자열 타입 데이터 추가
     *             </p>
     */
    public void put(String key, String value) {
	dataMap.put(key, value);
    }

    /**
     * @Method Name : get
     * @param key
     * @return String
     *             <p>
     *             return :문자열 타입 데이터 반환
     *             </p>
     */
    public String get(String key) {
	return dataMap.get(key);
    }

    /**
     * @Method Name : getDefault
     * @param key
     * @return String
     *             <p>
     *             return :문자열 null시 메시지 변환
     *             </p>
     */
    public String getDefault(String key) {
	return dataMap.getDefault(key);
    }

    /**
     * @Method Name : getDefault
     * @param key
     * @param defaultStr
     * @return String
     */
    public String getDefault(String key, String defaultStr) {
	return dataMap.getDefault(key, defaultStr);
    }

    /**
     * @Method Name : putObject
     * 
     * @param key
     * @param value
     *            <p>
     *            객체 타입 데이터 추가
     *            </p>
     */
    public void putObject(String key, Object value) {
	dataMap.putObject(key, value);
    }

    /**
     * @Method Name : getObject
     * @param key
     * @return Object
     *         <p>
     *         return :객체 타입 데이터 반환
     *         </p>
     */
    public Object getObject(String key) {
	return dataMap.getObject(key);
    }

    /**
     * @summary : 최초 접속화면 리턴(업무명)
     * @Method Name : getFirstCommand
     * @return String
     */
    public String getFirstCommand() {
	return firstCommand;
    }

    public String getLastCommand() {
	return lastCommand;
    }

    /**
     * @see java.lang.Object#toString()
     * @Method Name : toString
     * @return String
     *         <p>
     *         return : 세션 정보 전체
     *         </p>
     */
    @Override
    public String toString() {

	// userPw, sessionId, adminKey and logOut are not included in this output.
	StringBuffer sb = new StringBuffer();
	sb.append("\n[CommonSession Contents ");
	sb.append("\n<isLogin:" + this.logIn + ">");
	sb.append("\n<userId:" + this.userId + ">");
	sb.append("\n<roleKey:" + this.roleKey + ">");
	sb.append("\n<userIp:" + this.userIp + ">");
	// A new formatter is built on each call because SimpleDateFormat holds mutable state and is
	// not thread-safe.
	SimpleDateFormat sdf = new SimpleDateFormat();
	sdf.applyPattern("yyyy/MM/dd HH:mm:ss");
	// Formats in the JVM default time zone; an unset time of 0 prints as the epoch instant, not as
	// a blank.
	sb.append("\n<firstAccessTime:" + sdf.format(new Date(this.firstAccessTime)) + ">");
	sb.append("\n<lastAccessTime:" + sdf.format(new Date(this.lastAccessTime)) + ">");
	sb.append("\n<firstComman:" + this.firstCommand + ">");
	sb.append("\n<lastCommand:" + this.lastCommand + ">");
	sb.append("\n<dataMap:" + this.dataMap + ">");
	return sb.toString();
    }

    public void setFirstCommand(String firstCommand) {
	this.firstCommand = firstCommand;
    }

    public void setLastCommand(String lastCommand) {
	this.lastCommand = lastCommand;
    }

    /**
     * @return Returns the firstAccessTime.
     */
    public long getFirstAccessTime() {
	return this.firstAccessTime;
    }

    /**
     * @param firstAccessTime
     *            The firstAccessTime to set.
     */
    public void setFirstAccessTime(long firstAccessTime) {
	this.firstAccessTime = firstAccessTime;
    }

    /**
     * @return Returns the sessionId.
     */
    public String getSessionId() {
	return this.sessionId;
    }

    /**
     * @param sessionId
     *            The sessionId to set.
     */
    public void setSessionId(String sessionId) {
	this.sessionId = sessionId;
    }

    /**
     * @return Returns the adminKey.
     */
    public String getAdminKey() {
	return this.adminKey;
    }

    /**
     * @param adminKey
     *            The adminKey to set.
     */
    public void setAdminKey(String adminKey) {
	this.adminKey = adminKey;
    }

}
