package com.alvozo.fw.ff.dto.impl;

import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.entity.RTO;
import com.alvozo.fw.ff.dto.support.Nexter;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;

/**
 * <pre>
 *     Title: Implement Effect DTO
 *  Describe: EffectDTO 구현체 클래스
 * </pre>
 */
public class ImplEffectDTO extends ImplCommonDTO implements EffectDTO, Serializable { 
	private boolean reboot = false;
	private boolean error = false;
	private boolean bizException = false;
	private boolean noWork = false;
	private boolean skipNextStep = false;
	private Throwable eObj = null;
	private String code = null;
	private String message = null;
	private String txId = null;
	private String secondCommand = null;
	private String secondUrl = null;
	private String errorCommand = null;
	/**
	 * chainedFMB and chainedCMD hold the next FMB or CMD name to run in sequence; null means no
	 * chaining.
	 */
	private String chainedFMB = null;  //MultiFMB 연속 적용을 위한 변수
	private String chainedCMD = null;  //MultiCMD 연속 적용을 위한 변수	
	private int branchPoint = 0;	
	private MTO jspModel = null;
	private MTO rtoSet = null;
	private Object session = null;
	private boolean login = false;
	private boolean logout = false;
	
	/**
	 * 생성자
	 */
	public ImplEffectDTO() {
		// A new effect starts with the configured success code and message, falling back to
		// "S-001" and "정상", and with error=false, so it reports success until set otherwise.
		this.code = BaseConfig.getInstance().get("fw.default.output.code", "S-001");
		this.message = BaseConfig.getInstance().get("fw.default.output.message", "정상");
		// jspModel and rtoSet are always created here, so getModel and putRTO never meet a null
		// container unless setRtoSet replaces it with null.
		this.jspModel = new MTO();
		this.rtoSet = new MTO();
	}
	
	@Override
	public Throwable getEObj() {
		return eObj;
	}
	
	public void setEObj(Throwable obj) {
		eObj = obj;
	}
	
	@Override
	public String getStackTrace() {
		// Returns null when no throwable is set; otherwise the full stack trace as text.
		if(eObj==null) return null;
		StringWriter sWriter = new StringWriter();
		PrintWriter pWriter = new PrintWriter(sWriter);
		eObj.printStackTrace(pWriter);
		
		return sWriter.toString();
	}	

	@Override
	public boolean isError() {
		return error;
	}
	
	public void setError(boolean isError) {
		this.error = isError;
	}
	
	public boolean isNoWork() {
		return noWork;
	}
	
	public void setNoWork(boolean isNoWork) {
		this.noWork = isNoWork;
	}

	@Override
	public String getCode() {
		return code;
	}
	
	@Override
	public void setCode(String code) {
		this.code = code;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
	
	@Override
	public void setMessage(String message) {
		this.message = message;
	}
	
	@Override
	public void setMessage(String code, String message) {
		this.code = code;
		this.message = message;
	}

	public Object getSession() {		
		return session;
	}
	@Override
	public void setSession(Object session) {
		this.session = session;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n□□□□□ EffectDTO □□□□□");
		sb.append("\n<TX.ID:"+txId+">");
		// SUCCESS is just the negation of the error flag; code is not consulted.
		sb.append("\n<SUCCESS:"+!error+">");
		sb.append("\n<CODE:"+code+">");
		sb.append("\n<MESSAGE:"+message+">");
		sb.append(super.toString());
		return sb.toString();
	}

	@Override
	public String getTxId() {
		return txId;
	}

	public void setTxId(String txId) {
		this.txId = txId;
	}
	
	/**
	 * 예외 발생 시 실행되어야 할 커맨드를 가져온다.
	 * 
	 * @return 예외 발생 시 실행될 커맨드
	 */
	public String getErrorCommand() {
		return errorCommand;
	}	
	
	/**
	 * 예외 발생 시 실행되어야 할 커맨드를 설정한다.
	 * @param secondCommand 예외 발생 시 실행될 커맨드
	 */
	public void setErrorCommand(String secondCommand) {
		// This writes errorCommand, not secondCommand, despite the parameter name.
		this.errorCommand = secondCommand;
	}
	
	/**
	 * 설정된 두번째 커맨드의 이름(주소)을 가져온다.
	 * @return 실행될 두번째  커맨드
	 */
	public String getSecondCommand() {
		return secondCommand;
	}	
	
	/**
	 * Redirect될 두번째 커맨드 정의
	 * @param secondCommand 두번째 커맨드 이름
	 */
	@Override
	public void setSecondCommand(String secondCommand) {
		this.secondCommand = secondCommand;
	}
	
	/**
	 * 설정된 두번째 커맨드에 매핑된 URL을 가져온다.
	 * @return
	 */
	public String getSecondUrl() {
		return secondUrl;
	}
	
	public void setSecondUrl(String secondUrl) {
		this.secondUrl = secondUrl;
	}
	
	/**
	 * JSP에 연결되는 모델객체 반환
	 * @param key 모델명
	 * @return 모델객체
	 */
	@Override
	public Object getModel(String key) {
		return this.jspModel.getObject(key);
	}
	
	/**
	 * JSP에 연결되는 모델객체 등록
	 * @param key 모델명
	 * @param model 모델객체
	 */
	@Override
	public void setModel(String key, Object model) {
		this.jspModel.putObject(key, model);
	}
	
	
	
	public MTO getJspModel() {
		return jspModel;
	}

	/**
	 * MulitiFMB 연속 적용 기능을 구현
	 * @param chainedFMB 연속 실행되는 FMB명
	 */
	public void setChainedFMB(String chainedFMB) {
		this.chainedFMB = chainedFMB;
	}
	
	/**
	 * MulitiFMB 연속 적용 기능을 구현
	 * @return 연속 실행되는 FMB명
	 */	
	public String getChainedFMB() {
		return chainedFMB;
	}	
	
	
	/**
	 * MulitiCMD 연속 적용 기능을 구현
	 * @param chainedCMD 연속 실행되는 CMD명
	 */
	public void setChainedCMD(String chainedCMD) {
		this.chainedCMD = chainedCMD;
	}
	
	/**
	 * MulitiCMD 연속 적용 기능을 구현
	 * @return 연속 실행되는 CMD명
	 */	
	public String getChainedCMD() {
		return chainedCMD;
	}
	
	@Override
	public String getSizeInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n□□□ EffectDTO □□□");
		// The output order is model size, then the inherited size info, then RTO keys only, since
		// RTO has no size.
		sb.append("\n▶ Model  사이즈 : "+this.getJspModel().size());
			
		sb.append(super.getSizeInfo());
		sb.append("\n▶ RTO Set : "+rtoSet.size()+" [");
		
		Nexter nx = rtoSet.getSortedNexter();
		while(nx.hasNext()) {
			String key = nx.next();
			sb.append(key).append(", ");		
		}	
		
		sb.append("]");
		
		return sb.toString();
	}	

	/**
	 * 작업이 종료된 이후 Reboot되어야 하는 시점을 정의
	 * @return
	 */
	public boolean isReboot() {
		return reboot;
	}
	/**
	 * 작업이 종료된 후 Reboot이 필요하다고 이펙트가 선언할 수 있다.
	 * @param isReboot true : 필요하다, false : 필요하지 않다
	 */
	public void setReboot(boolean isReboot) {
		this.reboot = isReboot;
	}

	/**
	 * 결과값에 미리 지정된 Branch 포인트를 반환한다.
	 * @return Branch 포인트 반환
	 */
	public int getBranchPoint() {
		return branchPoint;
	}
	
	/**
	 * 결과값에 Branch 포인트를 미리 지정한다.
	 * @param branchPoint Branch 포인트 지정
	 */
	public void setBranchPoint(int branchPoint) {
		this.branchPoint = branchPoint;
	}

	/**
	 * 이펙트가 다음커맨드가(JSP> 혹은 Redirect) 실행을 건너 뛰어야 되는 상황을 지시
	 * @return
	 */
	public boolean isSkipNextStep() {
		return skipNextStep;
	}
	
	/**
	 * 이펙트가 다음커맨드가(JSP> 혹은 Redirect) 실행을 건너 뛰어야 되는 상황을 지시
	 * @param skipNextStep
	 */
	public void setSkipNextStep(boolean skipNextStep) {
		this.skipNextStep = skipNextStep;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean isLogin) {
		this.login = isLogin;
	}

	public boolean isLogout() {
		return logout;
	}

	public void setLogout(boolean isLogout) {
		this.logout = isLogout;
	}
	
	/**
	 * 컨트롤러의 셋업된 비즈니스 예외 상황 관치 지시자
	 * @return
	 */
	public boolean isBizExcetion() {
		return bizException;
	}
	
	/**
	 * 컨트롤러의 셋업된 비즈니스 예외 상황 관치 지시자 설정
	 * @param isBizExcetion
	 */
	public void setBizExcetion(boolean isBizExcetion) {
		this.bizException = isBizExcetion;
	}
	
	/**
	 * 리소스 객체(RTO)를 키로 등록하는 기능
	 * @param key
	 * @param rto
	 */
	public void putRTO(String key, RTO rto) {
		// This class never closes registered RTOs; whoever owns the effect must call close() on
		// each to release its cursor and result set.
		rtoSet.putObject(key, rto);
	}
	
	public RTO getRTO(String key) {
		// Returns null for an unknown key; a non-RTO value under the key throws
		// ClassCastException.
		return (RTO)this.rtoSet.getObject(key);
	}
	
	public MTO getRtoSet() {
		return rtoSet;
	}

	public void setRtoSet(MTO rtoSet) {
		this.rtoSet = rtoSet;
	}			
}
