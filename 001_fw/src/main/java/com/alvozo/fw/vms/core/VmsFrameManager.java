/*
 * Loads the frame chain that serves VMS requests and runs each request through it. `init` runs
 * four steps in a fixed order: it checks the license against a certificate, a signature file and a
 * properties file; it starts the database pools, the optional SAP pool, the ID generator and the
 * query templates; it reads the frame configuration; and it turns each enabled frame entry into an
 * element of `processors`. `execute` walks that array in order for each request. One input DTO and
 * one output DTO are shared by every frame, so a frame can make later frames skip, jump the chain
 * to another frame with a new command, or flag an error. After the loop it closes leftover RTOs
 * and the extra transaction, records history and may restart the service, while `disuse` shuts
 * down the pools before the frames.
 */
package com.alvozo.fw.vms.core;

import com.alvozo.fw.arch.ArchManager;
import com.alvozo.fw.arch.fmb.VmsFrame;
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
import com.alvozo.fw.ff.stat.HistoryUnit;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.IntMaker;
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.ff.util.mapper.PropertyMapper;
import com.alvozo.fw.meta.cmd.CommandRepository;
import com.alvozo.fw.meta.cmd.base.CommandMeta;
import com.alvozo.fw.net.sap.SapConnectionPool;
import com.alvozo.fw.vms.app.VmsServiceStarter;
import com.alvozo.fw.vms.data.VmsData;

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

import java.util.Base64;

/**
 * VMS 서비스 요청을 처리하기 위한 모듈로서, 입력된 명령과 연계된 프레임(Frame) 들을 실제 실행해주는 역활을 한다.
 */
public class VmsFrameManager extends ArchManager {

  /**
   * Filled by `createProcessors` in configuration order and null until `init` has finished.
   * `execute`, `unregisterProcessors` and `indexOfProcessor` read it without a null check, so they
   * need `init` first.
   */
  private VmsFrame [] processors            = null;
  /**
   * Set by `initFrameConfig`. `createProcessors` and `getExtraProcessor` both read its
   * configuration, so `initFrameConfig` must run before either of them.
   */
  private FrameConfigReader   frameConfigReader    = null;

  /**
   * Defaults taken from `BaseConfig` in `initResources`; `execute` writes them into the output
   * when a frame fails.
   */
  private String errorCode    = null;
  private String errorMessage = null;

  /**
   * Returns the field itself, so replacing an element of the returned array changes the chain that
   * `execute` walks.
   */
  public VmsFrame[] getProcessors() {
		return processors;
	}

  /**
   * 생성자
   */
  public VmsFrameManager() {
    super(VmsFrameManager.class);
  }

  /**
   * 초기화
   * @throws FrameException
   */
  @Override
  public void init() throws FrameException {

    /* *****************
     * 라이센스 확인
     * *****************/
    verifyLicense();

    /* *****************
     * 리소스 로딩
     * *****************/
    initResources();

    /* *****************
     * 설정 데이터 로딩
     * *****************/
    initFrameConfig();

    /* *****************
     * Process Group 생성
     * *****************/
    createProcessors();
  }

  /**
   * 프레임웍이 가동되기 전에 라이센스 문서를 확인한다.
   * @throws FrameException
   */
  private void verifyLicense() throws FrameException {

    //  라이센스를 확인합니다.
    fatal("*LICENSE* 라이센스를 확인합니다.");

    // All three license files sit under the home path in `WEB-INF/conf/license`; a missing file
    // ends in the `FileNotFoundException` branch.
    String homePath = SystemInfo.getHomePath();
    String cerPath  = homePath+"/WEB-INF/conf/license/Northwind-Suite.cer";
    String sigPath  = homePath+"/WEB-INF/conf/license/Northwind-Suite.sig";
    String licensePath = homePath+"/WEB-INF/conf/license/Northwind-Suite.license";

    //  인증서 확인
    CertificateFactory cf=null;
    X509Certificate cert=null;
    PublicKey pub=null;
    Base64.Encoder encoder=null;
    String priStr=null;
    boolean verifies = false;

    //  인증서 확인
    FileInputStream certfis=null;
    FileInputStream sigfis=null;
    FileInputStream datafis=null;
    BufferedInputStream bufin=null;
    MTO licenseMap = null;

    // The certificate is checked first and the signature second. Each checked exception listed
    // below becomes a `FrameException` with its own message, and the streams are closed in
    // `finally` either way.
    try {
      /*  인증서 변조여부 확인 */
      certfis = new FileInputStream(cerPath);
      cf = CertificateFactory.getInstance("X.509");
      cert = (X509Certificate)cf.generateCertificate(certfis);
      pub = cert.getPublicKey();
      encoder = Base64.getEncoder();
      // The certificate's own signature bytes are Base64-encoded so they can be compared as text
      // with the expected value. A certificate that differs fails here, before its public key is
      // used for anything.
      priStr = encoder.encodeToString(cert.getSignature());

      /* 기대하는 인증서 시그니처 */
      String priStrSeason1 = "MCwCFEEXgOEHg8DUP+z6M5GyqhTTFozzAhRxbkGBjYvYz65Gp5vYK+zD4hhrfA==";

      if (!priStrSeason1.equals(priStr)) {
        throw new FrameException("라이센스 검증중 오류가 발생하였습니다. [인증서 확인 실패]");
      }

      /*  라이센스 서명 변동 여부 확인 */
      byte[] sigToVerify = null;
      Signature sig = null;

      sigfis = new FileInputStream(sigPath);
      // The signature buffer is sized from `available()` on the freshly opened file and filled
      // with one read.
      sigToVerify = new byte[sigfis.available()];
      sigfis.read(sigToVerify);

      // The public key taken from the certificate checked above verifies the license file's bytes
      // under `SHA1withDSA`.
      sig = Signature.getInstance("SHA1withDSA");
      sig.initVerify(pub);
      datafis = new FileInputStream(licensePath);
      bufin = new BufferedInputStream(datafis);

      byte[] buffer = new byte[1024];
      int len;

      // Feeds the license file to the verifier in chunks of at most 1024 bytes. Only the count
      // returned by `read` is used, so a 1324-byte file adds 1024 bytes and then 300.
      while (bufin.available() != 0) {
        len = bufin.read(buffer);
        sig.update(buffer, 0, len);
      }

      // A false result does not throw here; it is caught by the `else` branch further down.
      verifies = sig.verify(sigToVerify);
    }
    catch (FileNotFoundException e) {
      throw new FrameException("라이센스 파일을 찾을 수 없습니다.");
    }
    catch (IOException e) {
      throw new FrameException("라이센스 파일을 읽는데 오류가 발생하였습니다.");
    }
    catch (SignatureException e) {
      throw new FrameException("라이센스 검증중 오류가 발생하였습니다. [SignatureException]");
    }
    catch (CertificateException e) {
      throw new FrameException("라이센스 검증중 오류가 발생하였습니다. [CertificateException]");
    }
    catch (NoSuchAlgorithmException e) {
      throw new FrameException("라이센스 검증중 오류가 발생하였습니다. [NoSuchAlgorithmException]");
    }
    catch (InvalidKeyException e) {
      throw new FrameException("라이센스 검증중 오류가 발생하였습니다. [InvalidKeyException]");
    }
    finally {
      // Each close has its own try, so one failing close does not skip the others; the buffered
      // stream is closed before its underlying file stream.
      try { if(certfis != null) certfis.close(); } catch(IOException e) { e.printStackTrace();}
      try { if(sigfis  != null) sigfis.close();  } catch(IOException e) { e.printStackTrace();}
      try { if(bufin   != null) bufin.close(); } catch(IOException e) { e.printStackTrace();}
      try { if(datafis != null) datafis.close(); } catch(IOException e) { e.printStackTrace();}
    }

    //  라이센스 만료 여부 확인
    if (verifies) {

      // The same license file is parsed a second time, now as properties in euc-kr, and only after
      // its signature has matched.
      licenseMap = PropertyMapper.generate(licensePath, "euc-kr");

      /* 만료된 1.1.x 라이센스는 거부한다. */
      if (StringMaker.make(licenseMap.get("type")).equals("Due") &&
          StringMaker.make(licenseMap.get("version")).equals("1.1.x")) {
        fatal("*LICENSE* 만료된 라이센스 [1.1.x]");
        throw new FrameException("만료된 라이센스 입니다. 현 버전에서는 새로운 라이센스를 발급하셔야합니다. Bluebird 담당자에게 문의바랍니다.");
      }

      //  평가판 라이센스와 정식판 라이센스를 분리
      StringBuffer licenseStr = new StringBuffer();

      // Any type other than "Evaluation" is labelled as the full edition.
      if (StringMaker.make(licenseMap.get("type")).equals("Evaluation")) {
        licenseStr.append("*평가판* [");
      }
      else {
        licenseStr.append("*정식판* [");
      }

      //  접속 IP 인가 조사(unlimit 설정시 IP에 관계없이 인가).
      String ipStr = StringMaker.make(licenseMap.get("ip"));
      // The `ip` value is a comma-separated list, and the local address has to match one entry
      // exactly as text.
      ArrayList ipLimit = StrUtil.makeArrayListByToken(ipStr, ",");
      fatal("*LICENSE* 제약 IP : ["+ipStr+"]");
      licenseStr.append("IpLimit:"+ipStr+",");

      if (!ipStr.equals("unlimit")) {

        try {
          // Only the address returned by `getLocalHost` is compared, so a host with several
          // interfaces passes only if that particular address is listed.
          InetAddress inet = InetAddress.getLocalHost();

          if (!ipLimit.contains(inet.getHostAddress()))  {
            fatal("*LICENSE* 로컬 IP : ["+inet.getHostAddress()+"]");
            throw new FrameException("라이센스 부적합 [IP 부적합], 실행을 종료합니다.");
          }
        }
        catch (UnknownHostException e) {
          e.printStackTrace();
          throw new FrameException("시스템 IP 정보를 확보할 수 없습니다. 실행을 종료합니다.");
        }
      }

      //  동시 요청 가능 사용자수 확인
      int userLimit = IntMaker.make(StringMaker.make(licenseMap.get("users")), 0);
        // The limit, with 0 passed as the fallback for `IntMaker`, is handed to the worker
        // singleton before it is logged.
        VmsFrameWorker.getInstance().setUserLimit(userLimit);

      // A negative value is reported as unlimited; 0 is reported as a limit of 0.
      if (userLimit < 0) {
        fatal("*LICENSE* 동시사용자 제약 : [unlimit]");
        licenseStr.append("RequestLimit:unlimit,");
      }
      else {
        fatal("*LICENSE* 동시사용자 제약 : ["+userLimit+"]");
        licenseStr.append("RequestLimit:"+userLimit+",");
      }

      /* 만료기간 확인 */
      String expirationDate = StringMaker.make(licenseMap.get("expiration"));

      fatal("*LICENSE* 만기일 제약 : ["+expirationDate+"] *TODAY:"+DateUtil.getToday()+"*");

      if (!expirationDate.equals("unlimit")) {

        // A difference below zero counts as expired. Zero still passes and is reported as 0 days
        // left.
        int dueDay = DateUtil.getDateDiff(DateUtil.getToday(), expirationDate);

        if(dueDay < 0 ){
          throw new FrameException("라이센스 부적합 [사용기간 만기종료], 실행을 종료합니다.");
        }
        else {
          fatal("*LICENSE* 만기일 제약 : [라이센스 만기까지 "+dueDay+"일 남았습니다.]");
        }
        licenseStr.append("ExpireLimit:"+dueDay+"days]");
      }
      else {
        licenseStr.append("ExpireLimit:unlimit]");
      }

      fatal("*LICENSE* 라이센스 확인을 완료 : [Serial# : "+StringMaker.make(licenseMap.get("serial"))+"]");
      // Publishes the summary built above, for example "*평가판*
      // [IpLimit:unlimit,RequestLimit:10,ExpireLimit:30days]".
      com.alvozo.fw.ff.common.SystemInfo.setLicenseInfo(licenseStr.toString());
    }
    else {
      // Reached when the signature did not verify over the license file's current contents.
      throw new FrameException("라이센스 무결성 인증에 실패했습니다. [라이센스 파일 변질]");
    }
  }

  /**
   * 프레임웍이 가동되기 전에 데이터베이스 리소스를 준비함.
   * @throws FrameException
   */
  private void initResources() throws FrameException {

    /*  기본 오류 정보 생성 */
    errorCode = BaseConfig.getInstance().get("fw.default.output.errCode", "E-001");
    // Both defaults can be overridden in `BaseConfig`; without them the code is `E-001`.
    errorMessage = BaseConfig.getInstance().get("fw.default.output.errMessage", "내부 오류");

    /*  데이터베이스 풀 관리자 생성 */
    if (!ConnectionPoolManager.getInstance().isInit()) {
      // Each subsystem is started only when its `isInit` reports false, so a second `init` skips
      // the ones already running.
      ConnectionPoolManager.getInstance().init();
    }
    /*  데이터베이스 연결 관리자 생성 */
    if (!ConnectionManager.getInstance().isInit()) {
      ConnectionManager.getInstance().init();
    }

    if (BaseConfig.getInstance().getBoolean("fw.sap.pool.enable",false)) {
      if (!SapConnectionPool.isInit()) {
        // The SAP pool is created only when `fw.sap.pool.enable` is true, with a size of 5 unless
        // configured.
        SapConnectionPool.init(BaseConfig.getInstance().getInt("fw.sap.pool.size", 5));
      }
    }
      /* FW 전용 SEQ 인덱스 생성모듈 초기화 */
    if (!FrameServiceID.isInit()) FrameServiceID.init();
    if(!TacticsTemplate.isInit()) TacticsTemplate.init();
  }

  /**
   * 프레임 설정을 로딩한다.
   * @throws FrameException
   */
  public void initFrameConfig() throws FrameException {

    // A new reader is created on each call; the path comes from the `fw.core.vms.config` key, and
    // `initialize` has to precede `load`.
    frameConfigReader = new FrameConfigReader();
    frameConfigReader.initialize(SystemInfo.getConfigPath("fw.core.vms.config"));
    frameConfigReader.load();
  }

  /**
   * Processor Factory Method
   */
  private void createProcessors() throws FrameException {

    fatal("FMB Group 생성 시작 [VmsFrame Type]");
    ArrayList processList = new ArrayList();

    FrameListType frameListType = frameConfigReader.getFrameConfig().getFrameList();
    FrameType frameType = null;
    ParamListType paramListType = null;
    List frameList = frameListType.getFrame();

    VmsFrame mBean = null;
    // Counts only the frames that get loaded. If the second of three entries is disabled, the
    // loaded frames get ids 1 and 2.
    int fmbCnt = 1;

    for(int i = 0 ; i < frameList.size() ; i++ ) {

      frameType = (FrameType) frameList.get(i);

      /* using = false 설정이 탑재된 Frame은 로딩시키지 않는다. */
      if(!frameType.isUsing()) continue;

      fatal("FMB #"+fmbCnt+"-"+frameType.getName()+" : "+frameType.getClassName());

      // The class is loaded through `CustomClassLoader` and built with its single `String`
      // constructor, which receives the frame name.
      mBean = (VmsFrame) ObjectLoader.create(frameType.getClassName(),
                                            CustomClassLoader.getLoader(),
                                            new Class[] { String.class},
                                            new Object[] { frameType.getName() });
      mBean.setName(frameType.getName());
      mBean.setId(fmbCnt+"");
      mBean.setLogger(frameType.getLoggerName());
      fmbCnt++;

      // The parameter list is optional; without it no parameter map is set on the frame.
      if ( (paramListType = frameType.getParamList()) != null) {

        MTO paramMap = new MTO();
        String paramName = null;
        String paramValue = null;
        List paramList = paramListType.getParam();
        Iterator it = paramList.iterator();
        ParamType paramType = null;

        while( it.hasNext() ) {

          paramType = (ParamType) it.next() ;
          paramName = paramType.getName();
          paramValue = paramType.getValue();
          paramMap.put(paramName,paramValue);
          fatal("[PARAM] <"+paramName+":"+paramValue+">");
        }

        /* Property Map 설정 */
        mBean.setParamMap(paramMap);
      }

      // Runs after the name, id, logger and parameters are set. A `FrameException` thrown here
      // ends `createProcessors` before `processors` is assigned.
      mBean.init();
      processList.add(mBean);
    }

    // The array keeps configuration order, which both `execute` and `indexOfProcessor` rely on.
    this.processors = (VmsFrame[])processList.toArray(new VmsFrame[processList.size()]);
    fatal("FMB Group 생성 완료 [VmsFrame Type]");
  }

  /**
   * FMB 서비스 종료처리
   */
  @Override
  public void disuse() {
  // Pools are shut down before the frames. A failure is logged and not rethrown, so the caller
  // cannot tell that shutdown failed.
  try {
    disusePools(); /* 데이터베이스 풀 제거 */
    unregisterProcessors();/* 프로세서 제거 */
  }
  catch(Exception e) {
    fatal("FrameManager 종료처리에 실패했습니다. 시스템을 수동으로 재가동해주십시오.");
    e.printStackTrace();
  }
  }

  /**
   * 데이터베이스 풀 종료처리
   */
  private static void disusePools() throws FrameException {

    /* 데이터베이스 커넥션 관리자 종료 처리 */
    ConnectionPoolManager.getInstance().disuse();
    ConnectionManager.getInstance().disuse();

    /* SAP 풀 제거루틴 */
    if (BaseConfig.getInstance().getBoolean("fw.sap.pool.enable",false)) {
      SapConnectionPool.disuse();
    }

    /* 클래스 로더 제거루틴 */
    CustomClassLoader.disuse();
  }

  /**
   * 각 프로세서별 제거루틴
   */
  private void unregisterProcessors() throws FrameException {

    fatal("FMB Group 제거 시작 [VmsFrame Type]");

    // Frames are shut down in chain order, using the ids given in `createProcessors`.
    for (int i = 0; i < processors.length; i++) {

      VmsFrame processor = processors[i];
      fatal("FMB #"+processor.getId()+"-"+processor.getName()+" [UNREGISTER]");
      processor.disuse();
    }

    fatal("FMB Group 제거 완료 [VmsFrame Type]");
  }

  /**
   * Extra Processor workbench
   * @throws FrameException
   */
  public VmsFrame getExtraProcessor(String targetFrameName) throws FrameException {

    fatal("단일 FMB["+targetFrameName+"] 생성 [VmsFrame Type]");

    // Builds one standalone frame with id "T" that is not added to `processors`. Unlike
    // `createProcessors`, it neither checks `isUsing` nor calls `init`.
    FrameListType frameListType = frameConfigReader.getFrameConfig().getFrameList();
    FrameType frameType = null;
    ParamListType paramListType = null;
    VmsFrame mBean = null;
    List frameList = frameListType.getFrame();

    for(int i = 0 ; i < frameList.size() ; i++ ) {

      frameType = (FrameType) frameList.get(i);

      // The loop does not stop at a match, so when several entries share the name the last one is
      // returned; with no match the result is null.
      if(frameType.getName().equals(targetFrameName)) {

        fatal("FMB - "+frameType.getName()+" : "+frameType.getClassName());

        mBean = (VmsFrame) ObjectLoader.create(frameType.getClassName(),
                                              CustomClassLoader.getLoader(),
                                              new Class[] { String.class},
                                              new Object[] { frameType.getName() });
        mBean.setName(frameType.getName());
        mBean.setId("T");
        mBean.setLogger(frameType.getLoggerName());

        if ( (paramListType = frameType.getParamList()) != null) {

          MTO paramMap = new MTO();
          String paramName = null;
          String paramValue = null;
          List paramList = paramListType.getParam();
          Iterator it = paramList.iterator();
          ParamType paramType = null;

          while( it.hasNext() ) {
            paramType = (ParamType) it.next() ;
            paramName = paramType.getName();
            paramValue = paramType.getValue();
            paramMap.put(paramName,paramValue);
            fatal("[PARAM] <"+paramName+":"+paramValue+">");
          }
          /* Property Map 설정 */
          mBean.setParamMap(paramMap);
        }

      }
    }

    fatal("단일 FMB["+targetFrameName+"] 생성 완료 [VmsFrame Type]");

    return mBean;
  }

  /**
   * 이름으로 Processor의 순서를 확인한다.
   */
  private int indexOfProcessor(String name) {
    // Returns the index of the first frame with that name, or -1 when none has it.
    int result = -1;

    VmsFrame p = null;

    for (int i = 0; i < processors.length; i++) {

      p = processors[i];
      if (p.getName().equals(name)) {
        result = i;
        break;
      }
    }

    return result;
  }

  /**
   * FMB 서비스 메인루틴
   * @param request
   * @throws FrameException
   */
  public VmsData execute(VmsData request) throws FrameException {

    VmsData response = new VmsData();

    long serviceStartTime = System.currentTimeMillis();

    /* FMB Service용 FSID 부여 */
    if(request.getTxId() == null) {
      String fsid = FrameServiceID.getId();
      Thread.currentThread().setName(fsid);
    }

    debug("");
    info("■■■■■■ FMB (VMS) 서비스 처리를 시작합니다. ■■■■■■");

    /* 개발 모드에서는 클래스 로더를 초기화 한다. */
    if(BaseConfig.isDevMode()) {
      // In dev mode the class loader is reset on every request.
      CustomClassLoader.init();
    }

    /* 입출력 셋업 */
    ImplCauseDTO  input = new ImplCauseDTO();
    ImplEffectDTO output = new ImplEffectDTO();
    output.setTxId(Thread.currentThread().getName());

  /* 프로세서 작동횟수를 기록한다. */
  HistoryUnit unit = null;

  /* 프로세서 명령어 캡쳐 */
  String cmdFirst = null;
  // Used only in log lines and updated after each frame from the current input command.
  String cmdStr = "*UNKNOWN*";

  /* 입력시간 설정 */
    input.setStartTime(serviceStartTime);

    /* 트랜젝션 처리 시작 */
    for(int i =0; i < processors.length; i++) {

      VmsFrame processor = processors[i];

      /* 실행중이 아닌 프로세서는 처리를 스킵한다. */
      if(!processor.isRunning()) continue;

      long sTime = System.currentTimeMillis();

      try {

        // Once a frame sets skip, every later running frame is skipped, but the `finally` block
        // still runs and logs for each of them.
        if(output.isSkipNextStep()) {
          debug("■■■ ["+cmdStr+"] FMB - #"+processor.getId()+ "["+processor.getName()+"] : 처리 SKIP!! (*처리 불필요*)");
          continue;
        }

        debug("■■■ ["+cmdStr+"] FMB - #"+processor.getId()+ "["+processor.getName()+"] : 처리 시작");

        if(BaseConfig.isDevMode()) {
          // In dev mode the frames of concurrent requests run one at a time, locked on this
          // manager.
          synchronized(this) {
            processor.execute(input, output, request, response);
          }
        }
        else {
          processor.execute(input, output, request, response);
        }

        // The first command seen starts the history unit; later commands only update `cmdStr`.
        if(input.getCommand() != null) {
          cmdStr = input.getCommand().getCommand();
          if(cmdFirst == null) {
            cmdFirst = cmdStr;
            unit = new HistoryUnit();
            unit.setCommand(cmdFirst);
            unit.setStartTime(input.getStartTime());
            unit.setTxId(output.getTxId());
          }
        }

        // On a chain request, `i` is set to `order - 1` so that the loop's increment lands on the
        // target. A target at index 2 resets `i` to 1, and index 2 runs next, even if it already
        // ran.
        if (output.getChainedFMB() != null) {
          int order = indexOfProcessor(output.getChainedFMB());

          if (order != -1 && (output.getChainedCMD() != null)) {

            CommandMeta commandMeta =
              CommandRepository.getInstance().get(output.getChainedCMD());

            // An unknown chained command marks an error, but the loop continues without jumping.
            if (commandMeta == null) {
              error("[연쇄] 설정에서 연쇄 CMD의 내용을 확인할 수 없습니다.");
              output.setError(true);
            }
            else {
              input.setCommand(commandMeta);
              i = order - 1;
            }
          }

          // Both chain fields are cleared after every check, so the jump is applied once unless a
          // later frame requests it again.
          output.setChainedFMB(null);
          output.setChainedCMD(null);
        }
      }
      catch (FrameException e) {
        error("FrameException 발생:",e);
        // Only the first error sets the code and message; later `FrameException`s keep them, and
        // an exception without a message falls back to the default text.
        if (!output.isError()) {
          output.setError(true);
          output.setCode(errorCode);
          output.setMessage(StringMaker.make(e.getMessage(),errorMessage));
        }
        output.setEObj(e);

        // Business exceptions are flagged for the history record. Other failures count against the
        // frame's statistics unless the command is a system command.
        if(e.isBizException()) { /* 업무 오류일 경우 */
          output.setBizExcetion(true);
        }
        else { /* 내부 오류일 경우 */
          /* 업무 로직 처리의 경우 실패 통계 기록 */
          if(input.getCommand() != null) {
          if(!input.getCommand().isSysMeta()) processor.addStatError();
        }
      }

      /* 외부 트랜잭션 롤백 */
      if(input.getExtraTx() != null) {
        // A `FrameException` rolls back the external transaction when one exists.
        try { input.getExtraTx().rollback(); } catch(SQLException se) { se.printStackTrace(); }
      }
    }
    catch (Exception e) {
      // Unlike the `FrameException` branch, the code and message are overwritten with the defaults
      // even if an error was already recorded.
      error("Exception 발생:",e);
      FrameException fe = new FrameException(e);
            output.setError(true);
            output.setCode(errorCode);
            output.setMessage(errorMessage);
            output.setEObj(fe);
            /* sys 로직 처리*/
            if(input.getCommand() != null) {
            if(!input.getCommand().isSysMeta()) processor.addStatError();
            }
            /* 외부 트랜잭션 롤백 */
            if(input.getExtraTx() != null) {
              try { input.getExtraTx().rollback(); } catch(SQLException se) { se.printStackTrace(); }
            }
    }
    catch (Error e) {
      error("Error 발생:",e);
      FrameException fe = new FrameException(e);
            output.setError(true);
            output.setCode(errorCode);
            output.setMessage(errorMessage);
            output.setEObj(fe);
            /* sys 로직 처리*/
            if(input.getCommand() != null) {
            if(!input.getCommand().isSysMeta()) processor.addStatError();
            }
            /* 외부 트랜잭션 롤백 */
            if(input.getExtraTx() != null) {
              try { input.getExtraTx().rollback(); } catch(SQLException se) { se.printStackTrace(); }
            }
    }
    finally {
      // Timing covers only this frame, and the success statistic needs both no error and no "no
      // work" flag.
      long eTime = System.currentTimeMillis() - sTime;
      info("■■■ ["+cmdStr+"] FMB - #"+ processor.getId() +"["+processor.getName()+"] : 처리 종료 ("+eTime+" msec.)");

      /* 정상 종료후 로직 분기 */
      if(!output.isError() && !output.isNoWork()) {
        /* sys 로직 처리*/
        if(input.getCommand() != null) {
        if(!input.getCommand().isSysMeta()) processor.addStatSuccess(input,output,eTime);
        }
      }
      // "No work" is reset after each frame so it applies only to the frame that set it.
      output.setNoWork(false);
    }
  }

    /* 외부 트랜잭션 정리 */
    if(input.getExtraTx() != null) {
      /* BL 내에서 미처 반환하지 않은 RTO는 모두 반환처리 */
      RTO rto = null;
      // RTOs still held by the output are closed here, and only when an external transaction
      // exists; a failing close is printed and the rest still close.
      Nexter nx = output.getRtoSet().getNexter();
      while(nx.hasNext()) {
        String key = nx.next();
        rto = output.getRTO(key);
        try { rto.close(); } catch(Exception e) { e.printStackTrace(); }
      }

      /* 트랜젝션 닫기 */
      try { input.getExtraTx().close(); } catch(SQLException e) { e.printStackTrace(); }
    }

    /* 이력기록 */
    if (unit != null) {
      /* sys 로직 처리*/
      if(!input.getCommand().isSysMeta()) {
        /* VMS 요청은 사용자 정보가 없으므로 UNKNOWN으로 기록한다. */
        unit.setUserId("UNKNOWN(VMS)");
        // History is written only if some command was seen, and business exceptions are recorded
        // as successes.
        unit.setUserIp("UNKNOWN(VMS)");

        if (output.isError() && !output.isBizExcetion()) {
          unit.setError();
        }
        else {
          unit.setSuccess();
        }
      }
    }

    info("■■■■■■ FMB (VMS) 서비스 처리를 종료합니다. "+
    "(총 수행시간 : "+(System.currentTimeMillis()-serviceStartTime)+" msec.)");

    // The restart runs on the request thread after the response has been built, and that response
    // is returned only once `shutdown` and `startup` have completed.
    if (output.isReboot()) {
      fatal("");
      fatal("▶▶▶▶▶▶ Northwind Suite [VmsFrame Type] 리부트 시그널을 접수하였습니다.  ▶▶▶▶▶");
      fatal("");
      VmsServiceStarter.shutdown();
      VmsServiceStarter.startup();
    }

  return response;
  }
}
