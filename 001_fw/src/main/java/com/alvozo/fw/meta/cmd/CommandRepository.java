/*
 * Keeps the command metadata map keyed by command string, built from Excel workbooks or a database
 * table depending on the "fw.meta.type" setting. getInstance creates one shared instance on first
 * call. The constructor loads the map only in operation mode; otherwise metaMap stays null until
 * reload or setMetaMap runs, and get and put need that map to exist. disuse clears the map and
 * drops the shared instance, so the next getInstance builds and loads a fresh one.
 */
package com.alvozo.fw.meta.cmd;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.ff.util.FileUtil;
import com.alvozo.fw.meta.cmd.base.CommandGenerator;
import com.alvozo.fw.meta.cmd.base.CommandMeta;

import java.util.HashMap;
import java.util.Iterator;

/**
 * CommandMeta 관리를 하는 프레임워크 클래스     
 */
public class CommandRepository extends CommonLog {

	/**
	 * 레퍼지토리 전역 변수 정의
	 */
	private static CommandRepository instance = null;
	
	/**
     * 실제 메타정보 맵
     */    
    private HashMap metaMap = null;
    
	/**
	 * 싱글톤 메소드
	 * @return .
	 * @throws FrameException .
	 */
	public static CommandRepository getInstance() throws FrameException {
		// If the constructor throws FrameException, instance stays null, so the next call tries to
		// create and load it again.
		if (instance == null) instance = new CommandRepository();
		return instance;
	}

    /**
     * 레퍼지토리 생성자
     * oprMode가 true일때만 작동한다. (운영모드일때만)
     * @throws FrameException .
     */
	public CommandRepository() throws FrameException {
		super(CommandRepository.class);
		if (BaseConfig.isOprMode()) {
			loadMeta();
			info("*LOADED*");
		}
	}
	
	/**
	 * 메타정보를 레퍼지토리 메타맵에 다시 올린다.
	 * @throws FrameException .
	 */
	public void reload() throws FrameException {
		loadMeta();
		info("*RELOADED*");
	}
	
	/**
	 * 메타정보를 가져와서 설정값에 따라 db,파일로딩한다.
	 * @throws FrameException .
	 */
	private synchronized void loadMeta() throws FrameException {
		
		String metaType;		    
		HashMap metaSys;
		metaType = BaseConfig.getInstance().get("fw.meta.type");
		// A new map replaces the old one before loading, so a reload never keeps stale entries. A
		// type other than "excel" or "db" leaves the map empty.
		metaMap = new HashMap();
		if (metaType.equalsIgnoreCase("excel")) {
			HashMap metaGrp, metaMain;
			boolean checkIntegrity;
			StringBuffer integrityFaultList;
		    // The assignment stores the configured flag (default false) and also chooses which log
		    // line is written.
		    if (checkIntegrity = BaseConfig.getInstance().getBoolean("fw.meta.checkIntegrity",false)) {
		    	debug(">>>>> CHECKING META INTEGRITY >>>>>");
		    } else {
		    	info(">>>>> *주의* 메타를 무결성 체크 없이 로딩합니다.");
		    }
		    integrityFaultList = new StringBuffer();
		    // 시스템 메타정보 가져오기
		    metaSys = CommandGenerator.importFromXls(SystemInfo.getConfigPath("fw.meta.excel.sys.path"), checkIntegrity, true);
		    // System entries go in first, so the main and group checks below treat their keys as
		    // already taken.
		    metaMap.putAll(metaSys);
		    // 사용자 메인 메타 가져오기
		    metaMain = CommandGenerator.importFromXls(SystemInfo.getConfigPath("fw.meta.excel.usr.path"), checkIntegrity, false);
		    // 그룹간 무결성 체크
		    if (checkIntegrity) {
			    // Every main key that already exists is collected as "\nKEY[*MAIN*]", and one
			    // exception then reports all collisions at once.
			    for (Iterator it = metaMain.keySet().iterator(); it.hasNext(); ) {
			    	String key = (String) it.next();
			    	if (metaMap.containsKey(key)) integrityFaultList.append('\n').append(key).append('[').append("*MAIN*").append(']');
			    }
			    if (integrityFaultList.length() > 0) throw new FrameException("메타 무결성 확보 실패 : " + integrityFaultList.toString());
		    }
		    // Without the integrity check, putAll lets main entries silently replace system
		    // entries that have the same key.
		    metaMap.putAll(metaMain);
		    // 사용자 그룹 메타 가져오기
		    String grpDir = SystemInfo.getConfigPath("fw.meta.excel.grp.path");
		    ATO grpMetaList = FileUtil.getFileList(grpDir);
		    // Only files with the xls extension are loaded. The directory path is joined to each
		    // file name by plain concatenation, so it must end with a separator.
		    for (int i = 0; i < grpMetaList.size(); i ++) {
		    	String grpMetaFile = grpMetaList.get(i);
		    	if (FileUtil.parseExt(grpMetaFile).equalsIgnoreCase("xls")) {
				    metaGrp = CommandGenerator.importFromXls(grpDir + grpMetaFile, checkIntegrity, false);
				    // 그룹간 무결성 체크
				    if (checkIntegrity) {
				    	for (Iterator it = metaGrp.keySet().iterator(); it.hasNext(); ) {
				    		String key = (String) it.next();
				    		// Any earlier collision would already have thrown, so the fault list
				    		// is empty here. Each group file is checked against the system, main
				    		// and earlier group entries.
				    		if (metaMap.containsKey(key)) integrityFaultList.append('\n').append(key).append('[').append(grpMetaFile).append(']');
				    	}
				    	if (integrityFaultList.length() > 0) throw new FrameException("메타 무결성 확보 실패 : " + integrityFaultList.toString());
				    }
				    metaMap.putAll(metaGrp);
		    	}
		    }
		} else if (metaType.equalsIgnoreCase("db")) {
			// The database result replaces the map as a whole.
			metaMap = CommandGenerator.importFromDB();
		}
	}
	
    /**
     * 레퍼지토리를 해제한다.
     */
	public void disuse() {
		if (instance != null) {
			if (metaMap != null) metaMap.clear();
			metaMap = null;
		}
		instance = null;
	}
	
	/**
	 * 해당 메타정보를 레퍼지토리의 메타맵에서 반환한다.
	 * @param key
	 *            .
	 * @return .
	 */
	public CommandMeta get(String key) {
		CommandMeta meta = null;
		// A null key or an unknown key both give null.
		if (key != null) meta = (CommandMeta) metaMap.get(key);
		return meta;
	}

	/**
	 * 메타정보를 레퍼지토리의 메타맵에 삽입한다.
	 * @param key
	 *            .
	 * @param cmdMeta
	 *            .
	 */
	public void put(String key, CommandMeta cmdMeta) {
		// A null key is ignored without notice.
		if (key != null) metaMap.put(key, cmdMeta);
	}

	/**
	 * 메타맵을 반환한다.
	 * @return metaMap .
	 */
	public HashMap getMetaMap() {
		return metaMap;
	}

	/**
	 * 메타맵을 설정한다.
	 * @param metaMap
	 *            metaMap .
	 */
	public void setMetaMap(HashMap metaMap) {
		this.metaMap = metaMap;
	}
	
}
