package com.alvozo.fw.web.fmb.cp;

import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.meta.cmd.CommandRepository;
import com.alvozo.fw.meta.cmd.base.CommandMeta;
import com.alvozo.fw.web.core.WebFrameWorker;
import com.alvozo.fw.web.data.cmd.CommandChecker;
import com.alvozo.fw.web.data.file.FileData;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * <pre>
 * Command Processor (동기화 되지 않음)
 * 
 * MultipartFile 파라미터를 지원하기 위해 Commons-fileupload 라이브러리를 사용한다.
 * </pre>
 */
public class MultipartCommandProcess 
	extends WebFrame
	implements MultipartCommandProcessMBean {
	
	/**
	 * Set in init and cleared in disuse; execute uses it without any locking.
	 */
	private CommandRepository commandRepository = null;
	private String fieldEncoding = null;
	
	public MultipartCommandProcess(final String frameID) {
		super(frameID);
	}

	@Override
	public void init() throws FrameException {
		commandRepository = CommandRepository.getInstance();
		// Used both for part header names and for form field values. It falls back to UTF-8 when
		// the parameter is absent.
		fieldEncoding = paramMap.get("MULTIPART-FIELD-ENCODING");
		if (fieldEncoding == null) {
			fieldEncoding = "UTF-8";
		}
	}
	
	@Override
	public void disuse() {
		if (commandRepository != null) {
			commandRepository.disuse();
			commandRepository = null;
		}
	}
	
	@Override
	public void execute(ImplCauseDTO input, ImplEffectDTO output,
			HttpServletRequest request, HttpServletResponse response)
			throws FrameException {
		
		if (output.isError()) {
			debug("SKIP! [전단계 에러발생]");
			output.setNoWork(true); // 다음단계 수행이 불필요함을 설정
			return;
		}
		
		String command = null;
		
		// 멀티파트 여부 확인
        boolean isMultiPart = ServletFileUpload.isMultipartContent(request);
        // Requests that are not multipart skip parsing and go straight to the command lookup, as
        // in CommandProcess.
        try {
        	// 멀티파트일경우 필드 파라미터 및 파일을 추출한다.
			if (isMultiPart) {
				// 멀티파트 파라미터 아이템 처리를 위해 팩토리 생성
				FileItemFactory factory = new DiskFileItemFactory();
				// 멀티파트 설정
				ServletFileUpload upload = new ServletFileUpload(factory);
				// 필드 인코딩 설정
				upload.setHeaderEncoding(this.fieldEncoding);
				// body size and part count limits from framework.conf (-1: none)
				upload.setSizeMax(BaseConfig.getInstance().getInt("fw.web.multipart.sizeMax", -1));
				upload.setFileCountMax(BaseConfig.getInstance().getInt("fw.web.multipart.fileCountMax", -1));
				// 프로그래스 리스너 설정
				ProgressListener progressListener = new 
						com.alvozo.fw.web.listener.ProgressListener();
				upload.setProgressListener(progressListener);
				
				List items = null;
				// 멀티파트 파라미터 아이템 처리
				Iterator it = (items = upload.parseRequest(request)).iterator();
				FileItem item = null;
				String paramName = null;
				Object paramValue = null;
				
				// 같은 필드명이 여러 번 오면 ATO 로 모아서 요청 속성에 담는다.
				while (it.hasNext()) {
					item = (FileItem) it.next();
					if (item.isFormField()) {
						// 폼 필드 값 처리
						// 문자열 값 처리
						// 필드 명
						paramName = item.getFieldName();
						// 필드 값
						try {
							// An unsupported encoding stores an empty string instead of failing
							// the request.
							paramValue = item.getString(this.fieldEncoding);
						} catch (UnsupportedEncodingException e) {
							// 설정된 인코딩 타입이 적용되지 않으면 빈 문자열로 처리한다.
							paramValue = "";
						}
						// 파라미터 값이 아직 담아지지 않았다면
						if (request.getAttribute(paramName) == null) {
							request.setAttribute(paramName, paramValue);
						// 파라미터 값이 존재 한다면
						} else {
							// Repeated names are merged. For fields a=1, a=2, a=3 the attribute is
							// "1", then an ATO of [1, 2], then an ATO of [1, 2, 3].
							Object existValue = null;
							existValue = request.getAttribute(paramName);
							if (existValue instanceof String) {
								ATO paramAto = new ATO();
								paramAto.add((String) existValue);
								paramAto.add((String) paramValue);
								request.setAttribute(paramName, paramAto);
							} else {
								// A value whose name already holds something other than a String
								// or an ATO, such as a FileData, is not stored.
								if (existValue instanceof ATO) {
									((ATO) existValue).add((String) paramValue);
								}
							}
						}
					} else {
						// 파일 타입 폼 처리
						if (StringMaker.make(item.getName()).equals("")) {
							// File parts with an empty file name, as sent for a file input left
							// blank, are skipped and leave no attribute.
							continue;
						}
						
						paramName = item.getFieldName();
						Object object = null;
						// FileData 객체화
						((FileData) (object = ObjectLoader.create(
								"com.alvozo.fw.web.data.file.FileData", 
									CustomClassLoader.getLoader()))).setSource(item);
						// Each uploaded file is wrapped in a FileData created through the custom
						// class loader, with the FileItem as its source.
						paramValue = (FileData) object;
						// 파라미터 값이 아직 담아지지 않았다면
						if (request.getAttribute(paramName) == null) {
							request.setAttribute(paramName, paramValue);
						// 파라미터 값이 존재 한다면
						} else {
							Object existValue = null;
							existValue = request.getAttribute(paramName);
							// Files follow the same merge rule through addObject. A file whose
							// name already holds a String is not stored.
							if (existValue instanceof FileData) {
								ATO paramAto = new ATO();
								paramAto.addObject(existValue);
								paramAto.addObject(paramValue);
								request.setAttribute(paramName, paramAto);
							} else {
								if (existValue instanceof ATO) {
									((ATO) existValue).addObject(paramValue);
								}
							}
						}
					}
				}
			}
		} catch (FileUploadException fileUploadException) {
			// Upload failures are thrown as FrameException rather than set with the error flag.
			throw new FrameException(fileUploadException);
		}
		
		command = CommandChecker.parseCommand(request);
		debug(new StringBuilder().append("요청 커맨드 정보 : [")
		.append(command).append("]").toString());
		
		// DEV_MODE 일경우, 실행 중인 처리가 1건일 때만 RELOAD 처리
		if (BaseConfig.isDevMode() && WebFrameWorker.getInstance().getRunningCount() == 1) {
			// Reloads only in dev mode while this is the only running request, so other requests
			// do not read the repository during the reload.
			commandRepository.reload();
		}
		
		CommandMeta commandMeta = null;
		// 정상적으로 요청된 커맨드 정보 추출 실패일때
		if (command == null) {
			// A missing command takes the CMD_NULL command, even if that lookup returns null, and
			// no error is set.
			debug("요청에서 커맨드 정보가 누락되어 처리를 수행하지 않습니다.");
			// 처리 불가 커맨드 재조정
			commandMeta = commandRepository.get(paramMap.get("CMD_NULL"));
			// AP의 이해를 위해 커맨드 설정
			input.setCommand(commandMeta);
			return;
		}
		
		// 요청된 커맨드 정보의 메타 추출 수행
		if ((commandMeta = commandRepository.get(command)) != null) {
			debug(new StringBuilder().append("커맨드 로딩 완료 : [")
			.append(commandMeta.getCommand()).append("]").toString());
			input.setCommand(commandMeta);
			return;
		}
		warn( "요청한 커맨드에 대한 메타 정보가 존재하지 않습니다. " +
				"다음과 같은 커맨드로 대체됩니다.");
		
		// An unknown command is replaced by CMD_NOFOUND. If that is also missing, the error flag
		// stops every later frame.
		if ((commandMeta = commandRepository.get(paramMap.get("CMD_NOFOUND"))) == null) {
			error("[FMB-CP]의 설정상에 오류가 있습니다. [CMD_NOFOUND] "
					+ "항목을 설정해주세요.");
			output.setError(true); // 후단계 처리를 모두 중단
			return;
		}
		
		warn(new StringBuilder().append("커맨드 강제 변환 : [")
		.append(commandMeta.getCommand()).append("]").toString());
		// AP의 이해를 위해 커맨드 설정
		input.setCommand(commandMeta);
	}
}
