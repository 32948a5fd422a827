/*
 * Builds Java source skeletons from the command rows of a spreadsheet by merging each row into a
 * Velocity template. generate resolves the template location, wipes the output directory, reads
 * the spreadsheet into a map of CommandMetaFull entries, sets up the engine and passes the map to
 * generateAC. generateAC looks up one MasterFrame for the business key and turns each usable
 * command into an ACContext through createContext. writeSource then merges that context into a
 * file under the output directory. The engine field is shared state: generateAC and writeSource
 * need initEngine to have run first, and only generate calls it.
 */
package com.alvozo.fw.ff.gen;

import com.alvozo.fw.arch.fmb.MasterFrame;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.core.MasterFrameManager;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.etc.FileGenerator;
import com.alvozo.fw.meta.cmd.fullspec.CommandGenerator;
import com.alvozo.fw.meta.cmd.fullspec.CommandMetaFull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

/**
 * AC 스케리톤(Skeleton)들을 자동 생성한다.
 * 커맨드-뷰-이벤트(Command-View-Event) 
 * 구조가 포함된 XLS 파일을 파싱해서 AC 스켈리톤(Skeleton)을 생성해 주며 
 * 생성 양식은 Velocity Templete 를 따른다.
 *
 */
public class ACGen extends CommonLog {
	
	/**
	 * Set by initEngine and read by writeSource; it stays null until generate has run, so calling
	 * generateAC on a fresh instance leaves writeSource with no engine to merge with.
	 */
	@SuppressWarnings("deprecation")
	VelocityEngine engine = null;
	
	public ACGen() {
		super(ACGen.class);
	}
	
	@SuppressWarnings("deprecation")
	private void initEngine(String templatePath) throws FrameException {
		
		// A new engine is built on each call and loads templates only from files under
		// templatePath; Velocity's own logging goes to NullLogSystem, and any failure in init is
		// rethrown as a FrameException.
		engine = new VelocityEngine();
		engine.setProperty("resource.loader", "file");
		engine.setProperty("file.resource.loader.path", templatePath);
		engine.setProperty("runtime.log.logsystem.class","org.apache.velocity.runtime.log.NullLogSystem");
		
		try {
			engine.init();
		} catch(Exception e) {
			throw new FrameException(e);
		}
	}
	
	/**
	 * Command-View-Event 정보가 정의된 XLS 파일(xlsInfo),
	 * 산출물(AC)의 생성을 위한 밸로시티 양식 파일(templatePath),
	 * 해당 AC FMB를 알아내기 위한 업무구분자(bizDivKey)를 받아,
	 * AC 스켈리톤(Skeleton)을 생성한다.
	 *   
	 * @param xlsInfo
	 * @param templatePath
	 * @param bizDivKey
	 * @throws Exception
	 */
	public void generate(String xlsInfo, String templatePath, String bizDivKey) throws Exception {
		
		// An empty argument falls back to the configured template path.
		if(StrUtil.isEmpty(templatePath)) templatePath = SystemInfo.getConfigPath("fw.gen.ac.template");
		
		debug("▧▧▧▧▧▧▧▧▧▧ AC 스켈리톤 Template 파일 : "+templatePath);
		
		// Splits at the last slash, e.g. "/tpl/ac/AC.vm" gives file "AC.vm" and directory
		// "/tpl/ac"; a path without a slash makes the directory substring throw.
		String templateFile = templatePath.substring(templatePath.lastIndexOf("/")+1);
		String templateDir = templatePath.substring(0, templatePath.lastIndexOf("/"));
		
		debug(templateDir+":"+templateFile);
		
		String baseDir = SystemInfo.getConfigPath("fw.gen.skel.path");
		debug("▧▧▧▧▧▧▧▧▧▧ AC 스켈리톤 HOME 디렉토리 : "+baseDir);
		
		debug("▧▧▧▧▧▧▧▧▧▧ AC 스켈리톤 HOME 디렉토리내의 기존 파일을 삭제합니다.");
		// Removes earlier output before anything is written, so every run starts from an empty
		// skeleton directory.
		FileGenerator.deleteFolder(baseDir);
		
		debug("▧▧▧▧▧▧▧▧▧▧ AC 스켈리톤 생성용 TARGET : "+xlsInfo);
		HashMap metaMap = CommandGenerator.importFromXls(xlsInfo);
		
		debug("▧▧▧▧▧▧▧▧▧▧ AC 스켈리톤 생성을 시작합니다.");
		initEngine(templateDir);
		generateAC(metaMap, bizDivKey, templateFile, baseDir);
	}
	
	/**
	 * HashMap 저장된 커맨드(Command)정보들을 참조하여,
	 * AC 스켈리톤(Skeleton)을 생성한다.
	 * 
	 * @param metaMap
	 * @param bizDivKey
	 * @param templateFile
	 * @param baseDir
	 * @throws Exception
	 */
	public void generateAC(HashMap metaMap, String bizDivKey, String templateFile, String baseDir) 
		throws Exception {
		
		Iterator keys = metaMap.keySet().iterator();
		
		MasterFrameManager mgr = new MasterFrameManager();
		mgr.initFrameConfig();
		// The same MasterFrame serves every command in this run, and its parameter map supplies
		// the business class for each bizType.
		MasterFrame fmb = mgr.getExtraProcessor(bizDivKey);
		
		while(keys.hasNext()) {
			String key = (String)keys.next();
			CommandMetaFull cmd = (CommandMetaFull)metaMap.get(key);
			
			try {
				// Commands with no component, or marked "*REUSE*", produce no file.
				if(StrUtil.isEmpty(cmd.getComponent())) {
					debug("SKIP!! ["+cmd.getCommand()+"는 컴포넌트가 정의되지 않았습니다.]");
					continue;
				}
				
				if(cmd.getReuse().equals("*REUSE*")) {
					debug("SKIP!! ["+cmd.getCommand()+"는 컴포넌트가 재사용됩니다.]");
					continue;
				}
				
				ACContext acCtx = createContext(cmd, fmb);
				
				writeSource(acCtx, templateFile, baseDir);
				
			} catch(Exception e) {
				debug("ERROR!! ["+cmd.getCommand()+"]");
				throw e;
			}
		}
	}
	

	private static ACContext createContext(CommandMetaFull command, MasterFrame fmb) throws FrameException {
		ACContext acContext = new ACContext();
		
		acContext.setCommand(command.getCommand());
		acContext.setUcName(command.getUcName());
		acContext.setUcId(command.getUcId());
		acContext.setEvName(command.getEvName());
		acContext.setEvId(command.getEvId());
		acContext.setComponent(command.getComponent());
		
		acContext.setDesigner(command.getDesigner());
		acContext.setDeveloper(command.getDeveloper());
		acContext.setLastDt(command.getLastDt());
		acContext.setBizType(command.getBizType());
		acContext.setBizResource(command.getBizResource());
		acContext.setIpType(command.getIpType());
		acContext.setOpType(command.getOpType());
		acContext.setOpUrl(command.getOpUrl());
		acContext.setOperationYn(command.getOperationYn());
		acContext.setSessionChkYn(command.getSessionChkYn());
		acContext.setRemark(command.getRemark());
		
		// The component is a dotted class name split at its last dot, e.g. "com.x.biz.FooAC" gives
		// package "com.x.biz" and class "FooAC"; a name without a dot makes the package substring
		// throw.
		acContext.setPkgName(acContext.getComponent().substring(0, acContext.getComponent().lastIndexOf(".")));
		acContext.setClzName(acContext.getComponent().substring(acContext.getComponent().lastIndexOf(".")+1));
		
		// bizType must be a key of the FMB parameter map; a missing or empty entry aborts with a
		// FrameException that names the type and the FMB.
		acContext.setBizClzFullName(fmb.getParamMap().get(acContext.getBizType()));
		 if(StrUtil.isEmpty(acContext.getBizClzFullName())) {
			throw new FrameException("업무유형["+acContext.getBizType()+"]이 FMB["+fmb.getName()+"]상에 정의되어 있지 않습니다,");    	 
		 }
		 acContext.setBizClzName(acContext.getBizClzFullName().substring(acContext.getBizClzFullName().lastIndexOf(".")+1));
		 
		return acContext;
	}
	
	private void writeSource(ACContext acContext, String templateFile, String baseDir) throws Exception {
		VelocityContext context = new VelocityContext();
		
		// Maps the component to a file path, e.g. baseDir "/skel" and "com.x.FooAC" give
		// "/skel/com/x/FooAC" plus ".java", and "/skel/com/x" is created when it is absent.
		String path = baseDir+"/"+(acContext.getComponent().replace('.', '/'));
		String fullName = path;
		String dest = path.substring(0, path.lastIndexOf('/'));
		
		File fileDir = new File(dest);
		if(!fileDir.isDirectory()) fileDir.mkdirs();
		
		debug("AC 생성 [" + fullName + "]");
		
		// The same configured charset encodes the output file and decodes the template.
		Writer writer = new OutputStreamWriter(new FileOutputStream(new File(fullName+".java")), 
				BaseConfig.getInstance().get("fw.gen.ac.charset"));
		
		try {
			// Templates reach every context field through the single name input.
			context.put("input", acContext);
			engine.mergeTemplate(templateFile, BaseConfig.getInstance().get("fw.gen.ac.charset"), context, writer);
		} catch(Exception e) {
			throw new FrameException(e);
		} finally {
			// The writer is flushed and closed even when the merge fails, so the file may be left
			// partly written.
			writer.flush();
			writer.close();
		}
	}
}
