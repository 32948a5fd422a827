package com.alvozo.fw.web.core;

import com.alvozo.fw.arch.ArchManager;
import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.db.cdq.tactics.query.TacticsTemplate;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.db.core.pool.ConnectionPoolManager;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.common.fsid.FrameServiceID;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.conf.frame.binder.FrameListType;
import com.alvozo.fw.ff.conf.frame.binder.FrameType;
import com.alvozo.fw.ff.conf.frame.binder.ParamListType;
import com.alvozo.fw.ff.conf.frame.binder.ParamType;
import com.alvozo.fw.ff.conf.frame.reader.FrameConfigReader;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.entity.RTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.jmx.MBeanManager;
import com.alvozo.fw.ff.stat.HistoryUnit;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.IntMaker;
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.ff.util.mapper.PropertyMapper;
import com.alvozo.fw.meta.cmd.CommandRepository;
import com.alvozo.fw.meta.cmd.base.CommandMeta;
import com.alvozo.fw.net.sap.SapConnectionPool;
import com.alvozo.fw.web.session.so.CommonSession;
import com.alvozo.fw.web.was.ServiceStarter;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import java.util.Base64;

/**
 * WebFrameManager 는 설정된 FMB들을 생성하고, 요청마다 이 FMB들을 순서대로 콜하는 매니져 역할을 담당한다.
 * <p>
 * FMB 설정정보를 읽어들이기 위해 @FrameConfigReader를 포함하게 된다.
 * </p>
 * */
public class WebFrameManager extends ArchManager {
	/**
	 * FMB : 요청을 순서대로 처리하는 객체 목록
	 */
	private WebFrame[] processors = null;

	/**
	 * 프레임설정 정보를 읽어들이는 객체 (FMB 생성용)
	 */
	private FrameConfigReader frameConfigReader = null;

	/**
	 * These are set in initDependencies and used when a failure leaves no code or message.
	 */
	private String defaultErrCode = null;
	private String defaultErrMessage = null;

	/**
	 * The internal array itself is returned.
	 */
	public WebFrame[] getProcessors() {
		return this.processors;
	}

	public WebFrameManager() {
		super(WebFrameManager.class);
	}

	@Override
	public void init() throws FrameException {

		// Frame 라이센스 확인
		this.checkLicense();

		// 프레임워크에서 사용할 각종 Pool 기동
		this.initDependencies();

		// FrameConfig 설정 정보 기동
		this.initFrameConfig();

		// FMB 생성
		this.createFrames();
	}

	/**
	 * 라이센스 확인
	 * 
	 * <pre>
	 * 라이센스 정보는 (1) 버전, (2) 타입(평가판/정식판), (3) IP 제약, (4) 동시사용자 리미트, (5) 만기일자, (6) 시리얼번호를 전달한다.
	 * 이를 위한 Verify 작업은 CNI-Framework.cer 인증서와 CNI-Framework.sig 서명을 활용한다.
	 * CNI Framework를 운영하는 서버의 IP, 동시사용자, 만기일자를 악의적으로 수정하지 않았는지 확인할 수 있다.
	 * </pre>
	 * */
	@SuppressWarnings("unused")
	private void checkLicense() throws FrameException {
		fatal("*LICENSE* 라이센스를 확인합니다.");

		String homePath = SystemInfo.getHomePath();
		String cerPath = homePath + "/WEB-INF/conf/license/CNI-Framework.cer";
		String sigPath = homePath + "/WEB-INF/conf/license/CNI-Framework.sig";
		String licensePath = homePath + "/WEB-INF/conf/license/CNI-Framework.license";
		
		FileInputStream certfis = null;
		FileInputStream sigfis = null;
		FileInputStream datafis = null;
		BufferedInputStream bufin = null;
		MTO licenseMap = null;
		boolean verifies = false;

		try {
			certfis = new FileInputStream(cerPath);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate cert = (X509Certificate) cf.generateCertificate(certfis);
			PublicKey pub = cert.getPublicKey();
			
			String priStrSeason1 = "MCwCFEEXgOEHg8DUP+z6M5GyqhTTFozzAhRxbkGBjYvYz65Gp5vYK+zD4hhrfA==";
			
			Base64.Encoder encoder = Base64.getEncoder();
			// The certificate's own signature, Base64-encoded, must equal this embedded constant,
			// so only that one certificate is accepted. A certificate that parses but differs
			// fails here, before any license data is read.
			String priStr = encoder.encodeToString(cert.getSignature());

			// 인증서 상태 확인
			if (!priStrSeason1.equals(priStr)) {
				throw new FrameException("라이센스 검증중 오류가 발생하였습니다. [인증서 확인 실패]");
			}

			sigfis = new FileInputStream(sigPath);
			// The whole signature file is read in one call into a buffer sized by available().
			byte[] sigToVerify = new byte[sigfis.available()];
			sigfis.read(sigToVerify);

			// The signature covers the raw bytes of the license file, checked against the
			// certificate's public key.
			Signature sig = Signature.getInstance("SHA1withDSA");
			sig.initVerify(pub);

			datafis = new FileInputStream(licensePath);
			bufin = new BufferedInputStream(datafis);

			byte[] buffer = new byte[1024];
			int len;
			while (bufin.available() != 0) {
				len = bufin.read(buffer);
				sig.update(buffer, 0, len);
			}
			verifies = sig.verify(sigToVerify);

		} catch (FileNotFoundException e) {
			throw new FrameException("라이센스 파일을 찾을 수 없습니다.");
		} catch (IOException e) {
			throw new FrameException("라이센스 파일을 읽는데 오류가 발생하였습니다.");
		} catch (SignatureException e) {
			throw new FrameException("라이센스 검증중 오류가 발생하였습니다. [SignatureException]");
		} catch (CertificateException e) {
			throw new FrameException("라이센스 검증중 오류가 발생하였습니다. [CertificateException]");
		} catch (NoSuchAlgorithmException e) {
			throw new FrameException("라이센스 검증중 오류가 발생하였습니다. [NoSuchAlgorithmException]");
		} catch (InvalidKeyException e) {
			throw new FrameException("라이센스 검증중 오류가 발생하였습니다. [InvalidKeyException]");
		} finally {
			// Each stream is closed in its own try, so one close failure does not skip the rest.
			// Close failures never change verifies.
			try {
				if (certfis != null) certfis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (sigfis != null) sigfis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (bufin != null) bufin.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (datafis != null) datafis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 라이센스 검사
		if (verifies) {

			// The license file is parsed as properties in euc-kr only after its signature has
			// verified.
			licenseMap = PropertyMapper.generate(licensePath, "euc-kr");

			// ### 라이센스 type 가 Due 이면서 버전이 1.1.x 인 경우
			// 더이상 진행 할 수 없다. 신규 라이센스로 교체해야한다.
			if (StringMaker.make(licenseMap.get("type")).equals("Due")
					&& StringMaker.make(licenseMap.get("version")).equals("1.1.x")) {
				fatal("*LICENSE* 만료된 라이센스 [1.1.x]");
				throw new FrameException("만료된 라이센스 입니다. 현 버전에서는 새로운 라이센스를 발급하셔야합니다. DAFrame 담당자에게 문의바랍니다.");
			}

			// 라이센스 정보중 중요한 부분을 별도 저장한다.
			StringBuffer licenseStr = new StringBuffer();

			if (StringMaker.make(licenseMap.get("type")).equals("Evaluation")) {
				licenseStr.append("*평가판* [");
			} else {
				licenseStr.append("*정식판* [");
			}
			// 사용 가능한 IP주소 리스트 생성
			String ipStr = StringMaker.make(licenseMap.get("ip"));
			// The comma-separated list is compared by exact string match with the single address
			// from getLocalHost(). The value "unlimit" turns the check off.
			ArrayList ipLimit = StrUtil.makeArrayListByToken(ipStr, ",");

			fatal("*LICENSE* 제약 IP : [" + ipStr + "]");
			licenseStr.append("IpLimit:" + ipStr + ",");

			// IP 체크를 통과하지 않으면 종료
			if (!ipStr.equals("unlimit")) {
				try {
					InetAddress inet = InetAddress.getLocalHost();
					if (!ipLimit.contains(inet.getHostAddress())) {
						fatal("*LICENSE* 로컬 IP : [" + inet.getHostAddress() + "]");
						throw new FrameException("라이센스 부적합 [IP 부적합], 실행을 종료합니다.");
					}
				} catch (UnknownHostException e) {
					e.printStackTrace();
					throw new FrameException("시스템 IP 정보를 확보할 수 없습니다. 실행을 종료합니다.");
				}
			}

			// 동시사용자 제한 기능에 대한 리미트 설정
			int userLimit = IntMaker.make(StringMaker.make(licenseMap.get("users")), 0);
			WebFrameWorker.getInstance().setUserLimit(userLimit);

			// 동시사용유저수에 대한 라이선스 유효성 확인
			if (userLimit < 0) {
				fatal("*LICENSE* 동시사용자 제약 : [unlimit]");
				licenseStr.append("RequestLimit:" + "unlimit,");
			} else {
				fatal("*LICENSE* 동시사용자 제약 : [" + userLimit + "]");
				licenseStr.append("RequestLimit:" + userLimit + ",");
			}

			// 만기일자에 대한 라이센스 유효성 확인
			String expirationDate = StringMaker.make(licenseMap.get("expiration"));
			fatal("*LICENSE* 만기일 제약 : [" + expirationDate + "] *TODAY:" + DateUtil.getToday() + "*");

			if (!expirationDate.equals("unlimit")) {

				int dueDay = -1;
				// A difference of 0 still passes; only a negative result stops startup.
				dueDay = DateUtil.getDateDiff(DateUtil.getToday(), expirationDate);

				if (dueDay < 0) throw new FrameException("라이센스 부적합 [사용기간 만기종료], 실행을 종료합니다.");

				fatal("*LICENSE* 만기일 제약 : [라이센스 만기까지 " + dueDay + "일 남았습니다.]");
				licenseStr.append("ExpireLimit:" + dueDay + "days]");
			} else {
				licenseStr.append("ExpireLimit:unlimit]");
			}

			// 라이센스 확인 완료
			fatal("*LICENSE* 라이센스 확인을 완료 : [Serial# : " + StringMaker.make(licenseMap.get("serial")) + "]");
			// The result looks like "*평가판* [IpLimit:unlimit,RequestLimit:50,ExpireLimit:30days]".
			SystemInfo.setLicenseInfo(licenseStr.toString());

			return;

		} else {
			throw new FrameException("라이센스 무결성 인증에 실패했습니다. [라이센스 파일 변질]");
		}
	}

	private void initDependencies() throws FrameException {
		// 기본 에러 코드 및 메시지 설정
		defaultErrCode = BaseConfig.getInstance().get("fw.default.output.errCode", "E-001");
		defaultErrMessage = BaseConfig.getInstance().get("fw.default.output.errMessage", "내부 오류");
		
		// DB 컨넥션 풀
		if (!ConnectionPoolManager.getInstance().isInit()) ConnectionPoolManager.getInstance().init();

		// DB 컨넥션 풀 그룹
		if (!ConnectionManager.getInstance().isInit()) ConnectionManager.getInstance().init();
		
		//SAP Connection Pool 기동
		if (BaseConfig.getInstance().getBoolean("fw.sap.pool.enable", false) && !SapConnectionPool.isInit()) {
			// The pool size defaults to 5 when not configured.
			SapConnectionPool.init(BaseConfig.getInstance().getInt("fw.sap.pool.size", 5));
		}
		
		// FrameServiceID 기동
		if (!FrameServiceID.isInit()) FrameServiceID.init();

		// TacticsTemplate 초기화
		if (!TacticsTemplate.isInit()) TacticsTemplate.init();
	}

	/**
	 * FrameConfig Reader를 기동한다.
	 */
	public void initFrameConfig() throws FrameException {
		frameConfigReader = new FrameConfigReader();
		frameConfigReader.initialize(SystemInfo.getConfigPath("fw.core.config"));
		frameConfigReader.load();
	}

	/**
	 * 설정정보에 입력된 FMB리스트를 기반으로 서비스 처리를 진행할 FMB 객체를 생성한다.
	 */
	private void createFrames() throws FrameException {
		fatal("FMB Group 생성 시작 [WebFrame Type, JMX:" + BaseConfig.getInstance().getBoolean("fw.jmx.fmb.register.enable", false) + "]");

		WebFrame frame = null;
		ArrayList processList = new ArrayList();

		FrameListType frameListType = frameConfigReader.getFrameConfig().getFrameList();

		// FMB Frame
		FrameType frameType = null;
		List frameList = frameListType.getFrame();

		// Only frames in use get an id, so ids run 1..n with no gaps. With A used, B unused and C
		// used, A gets 1 and C gets 2.
		int fmbCnt = 1;

		for (int i = 0; i < frameList.size(); i++) {
			frameType = (FrameType) frameList.get(i);

			if (frameType.isUsing()) {
				// 인스턴스 생성
				fatal("FMB #" + (fmbCnt) + "-" + frameType.getName() + " : " + frameType.getClassName());
				// Each FMB class must have a constructor that takes its name as a String.
				frame = (WebFrame) ObjectLoader.create(frameType.getClassName(), CustomClassLoader.getLoader(), new Class[] { String.class }, new Object[] { frameType.getName() });

				// 기본 정보를 넣어준다.
				frame.setName(frameType.getName());
				frame.setId(fmbCnt + "");

				// logger 설정
				frame.setLogger(frameType.getLoggerName());

				// FMB별 전송 파라미터
				MTO paramMap = null;

				ParamListType paramListType = frameType.getParamList();
				// setParamMap is called only when the frame declares a param list.
				if (paramListType != null) {
					paramMap = new MTO();
					ParamType paramType = null;
					List paramList = paramListType.getParam();
					Iterator iterator = paramList.iterator();
					while (iterator.hasNext()) {
						paramType = (ParamType) iterator.next();
						paramMap.put(paramType.getName(), paramType.getValue());
						fatal("[PARAM] <" + paramType.getName() + ":" + paramType.getValue() + ">");
					}

					frame.setParamMap(paramMap);
				}

				// FMB 기동
				frame.init();

				// JMX FMB 등록이 설정된 경우 MBean으로 등록한다.
				if (BaseConfig.getInstance().getBoolean("fw.jmx.fmb.register.enable", false)) {
					MBeanManager.registerMBean(frameType.getName(), frame);
				}

				// 처리 리스트에 추가
				processList.add(frame);
				fmbCnt++;
			}
		}

		// Order in processors is config order, and execute() runs FMBs in this order.
		this.processors = (WebFrame[]) processList.toArray(new WebFrame[processList.size()]);

		fatal("FMB Group 생성 완료 [WebFrame Type, Size:" + this.processors.length + "]");
	}

	/**
	 * Pool 종료 및 FMB, MBean 등록을 해제한다.
	 */
	@Override
	public void disuse() {
		// Pools are shut down before the FMBs, and the first exception stops the remaining steps.
		try {
			// Frame에서 사용된 리소스(DB Pool 등)를 종료한다.
			disusePools();

			// Frame을 구성하는 FMB 및 MBean을 제거 한다.
			unregisterFrames();
		} catch (Exception e) {
			fatal("FrameManager 종료처리에 실패했습니다. 시스템을 수동으로 재가동해주십시요.");
			e.printStackTrace();
		}
	}

	/**
	 * Frame에서 사용되는 공통의 리소스(DBPool, SAPPool...)들에 대하여 종료 및 해제 처리를 진행한다.
	 */
	private static void disusePools() throws FrameException {

		// DB Pool Group 종료
		ConnectionPoolManager.getInstance().disuse();

		// DB Pool 그룹 종료
		ConnectionManager.getInstance().disuse();

		//SAP Connection Pool 종료 - SAP 사용여부 체크 후 실행
		if(BaseConfig.getInstance().getBoolean("fw.sap.pool.enable", false)){
			SapConnectionPool.disuse();
		}
		
		// CustomClassLoader 종료
		CustomClassLoader.disuse();
	}

	/**
	 * 각종 FMB 및 관련 MBean을 해제시켜준다.
	 */
	private void unregisterFrames() throws FrameException {

		// FMB 종료 및 JMX MBean 등록 삭제
		WebFrame processor = null;

		fatal("FMB Group 제거 시작 [WebFrame Type]");

		for (int i = 0; i < this.processors.length; i++) {
			processor = this.processors[i];

			// FMB 종료
			processor.disuse();

			fatal("FMB #" + processor.getId() + "-" + processor.getName() + " [UNREGISTER]");

			// FMB - (JMX에 등록을 한 경우에만) JMX MBean 해제
			if (BaseConfig.getInstance().getBoolean("fw.jmx.fmb.register.enable", false)) {
				MBeanManager.unregisterMBean(processor.getName());
			}
		}
		fatal("FMB Group 제거 완료 [WebFrame Type]");
	}

	/**
	 * 외부에서 단일 FMB를 가동시키고자 할 때 콜되는 메소드
	 */
	public WebFrame getExtraProcessor(String targetFrameName) throws FrameException {
		fatal("단일 FMB[" + targetFrameName + "] 생성 [WebFrame Type]");

		WebFrame frame = null;
		FrameListType frameListType = this.frameConfigReader.getFrameConfig().getFrameList();
		FrameType frameType = null;
		List frameList = frameListType.getFrame();

		for (int i = 0; i < frameList.size(); i++) {

			frameType = (FrameType) frameList.get(i);

			if (frameType.getName().equals(targetFrameName)) {
				fatal("FMB - " + frameType.getName() + " : " + frameType.getClassName());

				frame = (WebFrame) ObjectLoader.create(frameType.getClassName(), CustomClassLoader.getLoader(), new Class[] { String.class }, new Object[] { frameType.getName() });

				frame.setName(frameType.getName());
				frame.setId("T");
				frame.setLogger(frameType.getLoggerName());

				MTO paramMap = null;

				ParamListType paramListType = frameType.getParamList();
				if (paramListType != null) {
					paramMap = new MTO();
					ParamType paramType = null;
					List paramList = paramListType.getParam();
					Iterator iterator = paramList.iterator();
					while (iterator.hasNext()) {
						paramType = (ParamType) iterator.next();
						paramMap.put(paramType.getName(), paramType.getValue());
						fatal("[PARAM] <" + paramType.getName() + ":" + paramType.getValue() + ">");
					}

					frame.setParamMap(paramMap);
				}
			}
		}
		fatal("단일 FMB[" + targetFrameName + "] 생성 완료 [WebFrame Type]");

		return frame;
	}

	/**
	 * 지정한 프레임명으로 해당 프레임의 그룹내 순서를 조회한다.
	 * 
	 * @param name
	 *            찾을 프레임명
	 * @return WebFrame의 배열 순서 값
	 */
	private int indexOfFrame(String name) {

		// Returns the first match, or -1 when no FMB has that name.
		int result = -1;

		WebFrame processor = null;
		for (int i = 0; i < this.processors.length; i++) {
			processor = this.processors[i];
			if (processor.getName().equals(name)) {
				result = i;
				break;
			}
		}

		return result;
	}

	/**
	 * 지시된 CMD를 실행 시킨다.
	 * <p>
	 * 일반적으로 화면단에서 넘겨준 CMD를 그대로 실행시키지만, 상황에 따라 연쇄적으로 다른 CMD를 콜하는 경우도 있다.
	 * </p>
	 * 
	 * @param request
	 *            화면단에서 넘어온 요청
	 * @param response
	 *            화면단으로 돌려줄 응답
	 */
	public void execute(HttpServletRequest request, HttpServletResponse response) throws FrameException {

		// ### 서비스 처리에 필요한 Local 변수를 선언한다.
		WebFrame processor = null;
		long serviceStartTime = System.currentTimeMillis();

		// ### FSID, ThreadName 설정
		String fsid = FrameServiceID.getId();
		// The effect's txId is read from the thread name, so it equals this fsid.
		Thread.currentThread().setName(fsid);

		debug("");
		info("■■■■■■ FMB 서비스 처리를 시작합니다. ■■■■■■■■■■■■■■■■■");

		// ### 개발모드의 경우 클래스로더를 재기동 한다.
		if (BaseConfig.isDevMode()) {
			CustomClassLoader.init();
		}

		// ### FMB를 콜하는 데이터를 생성 해준다.

		ImplCauseDTO cause = null;
		cause = new ImplCauseDTO();

		ImplEffectDTO effect = new ImplEffectDTO();
		effect.setTxId(Thread.currentThread().getName());

		// (통계용) 단일 화면 처리인 경우 화면에서 처리된 최초의 CMD 값을 기록해 둔다.
		HistoryUnit hu = null;
		String cmdFirst = null;
		String cmdStr = "*UNKNOWN*";

		// ### 서비스 시작시간 설정
		cause.setStartTime(serviceStartTime);

		// ### Frame 서비스 처리가 시작된다.
		for (int i = 0; i < processors.length; i++) {
			processor = processors[i];

			// ### 처리 대상 여부 체크
			if (!processor.isRunning()) {
				continue;
			}

			// ### FMB 처리 시작 시간
			long sTime = System.currentTimeMillis();
			try {
				//#### skip 검사
				if (effect.isSkipNextStep()) {

					info("■■■ [" + cmdStr + "] FMB - #" + processor.getId() + "[" + processor.getName() + "] : 처리 SKIP!! (*처리 불필요*)");

					continue;
				}

				debug("■■■ [" + cmdStr + "] FMB - #" + processor.getId() + "[" + processor.getName() + "] : 처리 시작");

				// ### FMB를 실행 한다.
				// 개발 모드에서는 클래스로더가 요청마다 재기동되므로 전역 synchronized을 지정한다.
				if (BaseConfig.isDevMode()) {
					// 개발모드 전용 (전역 synch 필요하다.)
					synchronized (this) {
						processor.execute(cause, effect, request, response);
					}
				} else {
					// 일반 모드
					processor.execute(cause, effect, request, response);
				}

				// ### 통계용 변수 Save
				// isSysMeta 값이 true 세팅된 CMD는 통계를 기록하지 않는다.
				if (cause.getCommand() != null) {
					cmdStr = cause.getCommand().getCommand();
					if (cmdFirst == null) {
						cmdFirst = cmdStr;
						hu = new HistoryUnit();
						hu.setCommand(cmdFirst);
						hu.setStartTime(cause.getStartTime());
						hu.setTxId(effect.getTxId());
					}
				}

				// ### 연쇄 트렌젝션을 설정되어 있다면, 프로세서 순서를 변경한다.
				if (effect.getChainedFMB() != null) {
					// indexOfFrame gives the target's index in processors. i is set to order - 1
					// because the loop's i++ then lands on the chained FMB. With the target at
					// index 2, i becomes 1 and the next pass runs index 2. A target earlier in the
					// list makes the FMBs between it and the current one run again.
					int order = this.indexOfFrame(effect.getChainedFMB());

					if (order != -1 && effect.getChainedCMD() != null) {

						CommandMeta commandMeta = CommandRepository.getInstance().get(effect.getChainedCMD());

						if (commandMeta == null) {
							error("[연쇄] 설정에서 연쇄 CMD의 내용을 확인할 수 없습니다.");
							effect.setError(true);
						} else {
							// CMD 교체
							cause.setCommand(commandMeta);

							// FMB 교체
							i = order - 1;
						}
					}
					// The chain fields are cleared even when the FMB name is not found or no CMD
					// is given, so a chain request acts at most once. An unknown name is dropped
					// without an error.
					effect.setChainedFMB(null);
					effect.setChainedCMD(null);
				}
			} catch (FrameException k) {
				error("FrameException 발생:", k);
				// The first error an FMB recorded is kept. The default code and message are filled
				// in only when no error was flagged yet.
				if (!effect.isError()) {
					effect.setError(true);
					effect.setCode(defaultErrCode);
					effect.setMessage(StringMaker.make(k.getMessage(), defaultErrMessage));
				}

				// Exception 정보 전송
				effect.setEObj(k);

				// 비즈니스 예외 여부 설정
				if (k.isBizException()) {
					effect.setBizExcetion(true);
				} 
				else { 
					//통계를 기록하지 않는 대상은 Error 카운트 하지 않는다. (SysMeta)
					if (cause.getCommand() != null && !cause.getCommand().isSysMeta()) {
						processor.addStatError();
					}
				}

				String critcalCheck = StrUtil.nullToStr(effect.getErrorCommand());

				// 화면 출력중 에러인 경우 에러 페이지로 포워드한다.
				if (critcalCheck.equals("PP ERROR")) {
					debug("화면출력중 에러");
					RequestDispatcher dispatcher = request.getRequestDispatcher(BaseConfig.getInstance().get("fw.default.error.url"));
					try {
						dispatcher.forward(request, response);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// 트렌젝션 RollBack 처리
				if (cause.getExtraTx() != null) {
					try {
						cause.getExtraTx().rollback();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				error("Exception 발생:", e);
				// Unlike FrameException, any other Exception or Error always overwrites code and
				// message with the defaults.
				FrameException k = new FrameException(e);
				effect.setError(true);
				effect.setCode(defaultErrCode);
				effect.setMessage(defaultErrMessage);
				effect.setEObj(k);

				// 잠재적인 에러가 누적되고 있다고 판단되어 에러로 카운트 한다.
				//통계를 기록하지 않는 대상은 Error 카운트 하지 않는다. (SysMeta)
				if (cause.getCommand() != null && !cause.getCommand().isSysMeta()) {
					processor.addStatError();
				}

				// 트렌젝션 RollBack 처리
				if (cause.getExtraTx() != null) {
					try {
						cause.getExtraTx().rollback();
					} catch (SQLException e1) {
						e1.printStackTrace();
					}
				}
			} catch (Error e) { //심각한 에러시 처리
				error("Error 발생:", e);
				FrameException k = new FrameException(e);
				effect.setError(true);
				effect.setCode(defaultErrCode);
				effect.setMessage(defaultErrMessage);
				effect.setEObj(k);

				// 잠재적인 에러가 누적되고 있다고 판단되어 에러로 카운트 한다.
				//통계를 기록하지 않는 대상은 Error 카운트 하지 않는다. (SysMeta)
				if (cause.getCommand() != null && !cause.getCommand().isSysMeta()) {
					processor.addStatError();
				}

				// 트렌젝션 RollBack 처리
				if (cause.getExtraTx() != null) {
					try {
						cause.getExtraTx().rollback();
					} catch (SQLException e2) {
						e2.printStackTrace();
					}
				}
			} finally {
				// ### 처리 결과 로그를 남겨준다.
				long eTime = System.currentTimeMillis() - sTime;

				info("■■■ [" + cmdStr + "] FMB - #" + processor.getId() + "[" + processor.getName() + "] : 처리 종료 (" + eTime + " msec.)");

				// 처리가 성공적으로 끝난 FMB와 SysMeta가 아닌 일반 CMD인 경우만 Success Count를 증가해준다.
				if (!effect.isError() && !effect.isNoWork()) {
					if (cause.getCommand() != null) {
						if (!cause.getCommand().isSysMeta()) {
							processor.addStatSuccess(cause, effect, eTime);
						}
					}
				}
				// (FMB에서 사용된 후에 아무런 처리가 진행되지 않은 경우)
				effect.setNoWork(false);
			}
		}

		// 트렌젝션 sqlConnection close해준다. RTO도 함께 close한다.
		if (cause.getExtraTx() != null) {
			// RTOs are closed before the connection they use, and one failing close does not stop
			// the others.
			Nexter nx = effect.getRtoSet().getNexter();
			while (nx.hasNext()) {
				String key = nx.next();
				RTO rto = effect.getRTO(key);
				try {
					rto.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			try {
				cause.getExtraTx().close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		// ### 단일 화면 처리가 끝난 경우 History 처리를 해 준다. (명령을 처리하지 않고 넘어온 경우 기록 제외)
		//통계를 기록하지 않는 대상은 기록하지 않는다. (SysMeta)
		if (hu != null && !cause.getCommand().isSysMeta()) {
			CommonSession commonSession = (CommonSession) cause.getSession();
			if (commonSession != null) {
				hu.setUserId(commonSession.getUserId());
				hu.setUserIp(commonSession.getUserIp());
			} else {
				hu.setUserId("UNKNOWN");
				hu.setUserIp("UNKNOWN");
			}

			//Hint : BizException은 상태를 성공으로 카운트 한다.
			if (effect.isError() && !effect.isBizExcetion()) {
				hu.setError();
			} else {
				hu.setSuccess();
			}
		}

		info("■■■■■■ FMB 서비스 처리를 종료합니다. (총 수행시간 : " + (System.currentTimeMillis() - serviceStartTime) + " msec.)");

		// ### 예약된 리부팅 시그널이 있는 경우(effect.isReboot()) Frame을 재가동한다.
		if (effect.isReboot()) {
			fatal("");
			fatal("▶▶▶▶▶▶ CNI Framework [WebFrame Type] 리부트 시그널을 접수하였습니다.  ▶▶▶▶▶");
			fatal("");
			// The restart runs after this request's own processing and logging are done.
			ServiceStarter.shutdown();
			ServiceStarter.startup();
		}
	}
}
