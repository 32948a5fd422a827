/*
 * Runs the output stage, deciding in a fixed order what follows the command's work. With no
 * command, it forwards to the configured error page. A pending second command, or an op type of
 * CHAINED, CHAINED-TX, BRANCH or BRANCH-TX, only records the next FMB and command on the effect
 * and stops. Otherwise the paramMap entry for the op type names a WebOutControl class that renders
 * the result. Unlike InputProcess, it still runs after an earlier error, calling errorProcess
 * instead of process.
 */
package com.alvozo.fw.web.fmb.iop;

import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.arch.smb.cc.WebOutControl;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.meta.msg.MessageRepository;
import com.alvozo.fw.meta.util.CmdMetaUtil;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OutputProcess extends WebFrame implements OutputProcessMBean{
	
	public OutputProcess(String objName){
		super(objName);
	}

	public void execute(ImplCauseDTO cause, ImplEffectDTO effect, HttpServletRequest request,
			HttpServletResponse response) throws FrameException {
		boolean wantExecute = true;
		
		if(cause.getCommand() == null){ //커맨드가 널인 경우 즉, 내부오류로 인한 예외페이지 이동후
			warn("(*) 메타 처리 중 에러가 발생하여 OP 정보 확인이 불가능합니다. 내장 에러페이지로 이동합니다");
			
			// The message is looked up by the effect's code, with its current message passed
			// along, and both DTOs are exposed as request attributes for the error page.
			effect.setMessage(MessageRepository.getInstance().getMessage(effect.getCode(),effect.getMessage()));
			request.setAttribute("CNI.SERVELT.CONTEXT.CAUSEDTO", cause);
			request.setAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO", effect);
			RequestDispatcher rd = request.getRequestDispatcher(BaseConfig.getInstance().get("fw.default.error.url"));
			// A forward failure is only printed; the method returns either way.
			try{ rd.forward(request, response); }catch(Exception e){ e.printStackTrace(); }
			
			return;
		}
		
		String opType = StringMaker.make(cause.getCommand().getOpType());
		
		// 연속커맨드 실행을 위해 output정보에 맵핑되어있는 연속 커맨드의 FMB명과 커맨드를 할당하고 결과페이지 출력을 지시한다.
		if(effect.getSecondCommand() != null){
			String chainedFMB = paramMap.get("SECOND-COMMAND");
			String chainedCMD = effect.getSecondCommand();
			
			effect.setChainedFMB(chainedFMB);
			effect.setChainedCMD(chainedCMD);
			// Cleared once copied into the chain fields, so a later call with this effect does not
			// take this branch again.
			effect.setSecondCommand(null);

			debug("*CHAINED* ["+chainedFMB+":"+chainedCMD+"] 연속 2차 커맨드 실행");
			effect.setNoWork(true);
			return;
		}
		
		// For the chain and branch types, the paramMap entry keyed by the op type names the next
		// FMB. When a second URL is already set, rendering is switched off instead and control
		// falls through to the lookup below, where that same entry must still exist or the method
		// throws.
		if(opType.equalsIgnoreCase("CHAINED") == true){//Output정보가 연속 커맨드일 경우
			if(!(effect.getSecondUrl()==null)){
				wantExecute = false;
			}else{ 		//출력채널을 실행할 필요가 없음을 선언하고 파라미터에 설정된 연속커맨드정보를 결과객체에 등록 한다.
				String chainedFMB = paramMap.get(opType);
				String chainedCMD = cause.getCommand().getOpUrl();
				
				effect.setChainedFMB(chainedFMB);
				effect.setChainedCMD(chainedCMD);

				debug("*CHAINED* ["+chainedFMB+":"+chainedCMD+"] 연쇄처리 실행");
				effect.setNoWork(true);
				return;
			}
		}

		if(opType.equalsIgnoreCase("CHAINED-TX") == true){//Output정보가 연속 커맨드일 경우
			if(!(effect.getSecondUrl()==null)){
				wantExecute = false;
			}else{ 		//출력채널을 실행할 필요가 없음을 선언하고 파라미터에 설정된 연속커맨드정보를 결과객체에 등록 한다.
				String chainedFMB = paramMap.get(opType);
				String chainedCMD = cause.getCommand().getOpUrl();
				
				effect.setChainedFMB(chainedFMB);
				effect.setChainedCMD(chainedCMD);

				debug("*CHAINED-TX* ["+chainedFMB+":"+chainedCMD+"] 연쇄처리 실행");
				effect.setNoWork(true);
				return;
			}
		}
		
		if(opType.equalsIgnoreCase("BRANCH") == true){//Output정보가 분기처리일 경우
			if(!(effect.getSecondUrl()==null)){
				wantExecute = false;
			}else{ 		
				String chainedFMB = paramMap.get(opType);
				// The next command is chosen by CmdMetaUtil from the command metadata and the
				// effect's branch point.
				String chainedCMD = CmdMetaUtil.findBranchCmd(cause.getCommand(), effect.getBranchPoint());
				
				effect.setChainedFMB(chainedFMB);
				effect.setChainedCMD(chainedCMD);
				
				debug("*BRANCH* ["+chainedFMB+":"+chainedCMD+"] 분기처리 실행");
				effect.setNoWork(true);
				return;
			}
		}
			
		if(opType.equalsIgnoreCase("BRANCH-TX") == true){//Output정보가 분기처리일 경우
			if(!(effect.getSecondUrl()==null)){
				wantExecute = false;
			}else{ 		
				String chainedFMB = paramMap.get(opType);
				String chainedCMD = CmdMetaUtil.findBranchCmd(cause.getCommand(), effect.getBranchPoint());
				
				effect.setChainedFMB(chainedFMB);
				effect.setChainedCMD(chainedCMD);
				
				debug("*BRANCH-TX* ["+chainedFMB+":"+chainedCMD+"] 분기처리 실행");
				effect.setNoWork(true);
				return;
			}
		}
		
		// For example, a CHAINED op type with a second URL arrives here with wantExecute false: a
		// configured entry only avoids the exception and no control is created, while an empty
		// entry still marks no-work.
		String opTypeClassName = paramMap.get(opType);
		
		if(opTypeClassName==null){
			throw new FrameException("출력채널 설정오류! 알수없는 출력채널명 ["+opType+"]");
		}
		
		if(StrUtil.isEmpty(opTypeClassName)){	//출력처리가 없는 경우
			info("SKIP! [출력처리없음]");
			effect.setNoWork(true);
			return;
		}

		if(wantExecute){
			// A new control is created for every call; a ServiceException from either path is
			// rewrapped as FrameException.
			WebOutControl cc = (WebOutControl) ObjectLoader.createForCommonLog(opTypeClassName,CustomClassLoader.getLoader());
			try {
				if(effect.isError()){
					debug("에러출력처리 [전단계 에러발생] ["+cause.getCommand().getOpType()+"]");
					cc.errorProcess(cause, effect, request, response);
				}
				else{
					debug("정상출력처리 ["+cause.getCommand().getOpType()+"]");
					debug("출력데이타 규모 : "+effect.getSizeInfo());
					cc.process(cause, effect, request, response);
				}
			} catch (ServiceException e) {
				throw new FrameException(e);
			}
		}
	}
	
	public void init() throws FrameException {
		
	}

	public void disuse() {

	}
}
