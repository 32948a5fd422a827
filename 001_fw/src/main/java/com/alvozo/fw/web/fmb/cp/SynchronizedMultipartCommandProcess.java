/*
 * Turns a request into command metadata for the framework pipeline. When the body is
 * multipart/form-data, it parses every part with Commons FileUpload and copies form fields and
 * uploaded files into request attributes. It then reads the command name from the request and
 * resolves it against the shared CommandRepository, falling back to the CMD_NULL or CMD_NOFOUND
 * entries of paramMap. init must run before execute, because it fetches the repository and the
 * field encoding; disuse releases the repository.
 */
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

public class SynchronizedMultipartCommandProcess extends WebFrame implements SynchronizedMultipartCommandProcessMBean{

	private CommandRepository commandRepository = null;
	// 다국어 처리를 지원하기 위해 multipart에 의해 처리되는 필드 파라미터의 인코딩을 지정한다.
	private String multipartEncoding = null;
	
	
	public SynchronizedMultipartCommandProcess(String objName) {
		super(objName);
	}


	/**
	 * Synchronized on the instance, so requests through the same object run this one at a time.
	 * When an earlier stage has already reported an error, it only marks the effect as no-work.
	 */
	public synchronized void execute(ImplCauseDTO cause, ImplEffectDTO effect, HttpServletRequest request,
			HttpServletResponse response) throws FrameException {
		if (effect.isError()) {
			debug("SKIP! [전단계 에러발생]");
			effect.setNoWork(true);
			return;
		}
		
		// 요청 command
		String command = null;

		// multipart/form-data 요청인지 여부를 검사하여 맞다면 처리를 수행하여
		// request에 동일한 파라미터 정보를 추출하여 나중에 들어오는 정보와 동일한 결과로 전환한다.
		
		boolean isMultiPart = ServletFileUpload.isMultipartContent(request);
		try {
			if ( isMultiPart == true ) {
				FileItemFactory factory = new DiskFileItemFactory();
				// parse the uploaded item
				ServletFileUpload upload = new ServletFileUpload(factory);
				// The same encoding is used for part headers, so non-ASCII file names decode, and
				// for the field values read below.
				upload.setHeaderEncoding(multipartEncoding);
				// body size and part count limits from framework.conf (-1: none)
				upload.setSizeMax(BaseConfig.getInstance().getInt("fw.web.multipart.sizeMax", -1));
				upload.setFileCountMax(BaseConfig.getInstance().getInt("fw.web.multipart.fileCountMax", -1));
				
				// register progress listener
				ProgressListener progressListener = new com.alvozo.fw.web.listener.ProgressListener();
				upload.setProgressListener(progressListener);
				
				List<FileItem> items = null;
				// Parse failures, including going over the size or part-count limits, arrive as
				// FileUploadException and are rethrown as FrameException.
				items = upload.parseRequest(request); 
				
				Iterator<FileItem> iter = items.iterator();
				String fieldName = null;
				Object fieldValue = null;

				while (iter.hasNext()) {
					FileItem item = iter.next();
					// process a regular form field
					if (item.isFormField()) {
						fieldName = item.getFieldName();
						try{
							fieldValue = item.getString(multipartEncoding);
						}
						catch(UnsupportedEncodingException e){
							// An unsupported encoding gives the field an empty string instead of
							// failing the request.
							fieldValue = "";
						}
						// Repeated field names are gathered: the first value is stored as a
						// String, the second turns it into an ATO holding both, and later ones are
						// appended; for example tag=a, tag=b, tag=c ends as an ATO of a, b, c.
						if(request.getAttribute(fieldName) == null){
							request.setAttribute(fieldName,fieldValue);
						}
						else{
							Object targetObject = request.getAttribute(fieldName);
							if(targetObject instanceof String){
								ATO to = new ATO();
								to.add((String)targetObject);
								to.add((String)fieldValue);
								request.setAttribute(fieldName, to);
							}else if(targetObject instanceof ATO){
								((ATO) targetObject).add((String)fieldValue);
							}
						}
					}
					// process a file field
					else {
						
						// A file part whose name comes out empty from StringMaker.make, as with a
						// file input left blank, adds no attribute.
						if(!StringMaker.make(item.getName()).equals("")){//파일이 전송된경우
							fieldName = item.getFieldName();
							// Each upload is wrapped in a FileData created through the custom
							// class loader; repeats under one field name are gathered into an ATO
							// with addObject, as form fields are.
							FileData fd = (FileData) ObjectLoader.create("com.alvozo.fw.web.data.file.FileData",CustomClassLoader.getLoader());
							fd.setSource(item);
							fieldValue = fd;
							
							if(request.getAttribute(fieldName) == null){
								request.setAttribute(fieldName,fieldValue);
							}
							else{
								Object targetObject = request.getAttribute(fieldName);
								if(targetObject instanceof FileData){
									ATO to = new ATO();
									to.addObject(targetObject);
									to.addObject(fieldValue);
									request.setAttribute(fieldName, to);
								}else if(targetObject instanceof ATO){
									((ATO) targetObject).addObject(fieldValue);
								}
							}
						}
					}
				} 
			}
		} catch (FileUploadException fuex) {
			throw new FrameException(fuex);
		}
			
		// 요청된 명령에 대하여 Command정보를 추출하여 데이터객체로 생성하고 입력데이터객체에 추가한다.
		command = CommandChecker.parseCommand(request);

		debug("요청 커맨드 정보 : ["+command+"]");
		
		// 메타 변경 점검을 위해 개발모드에서의 명령정보 재로딩 수행 //
		if(BaseConfig.isDevMode() && WebFrameWorker.getInstance().getRunningCount()==1) commandRepository.reload();

		// 명령정보가 없을 경우 CMD_NULL에 지정된 명령으로 대체한다.
		if(command == null){
			debug("요청에서 커맨드 정보가 누락되어 처리를 수행하지 않습니다.");
			// The CMD_NULL lookup result is set as is and the method returns, so the CMD_NOFOUND
			// fallback below is not applied here.
			CommandMeta commandMeta = commandRepository
					.get(paramMap.get("CMD_NULL"));
			cause.setCommand(commandMeta);
			return;
		}
		
		// 정보가 정상적으로 묶여졌다면 전역메타정보 로더의 Command메타정보를 탐색하여 정상종료하고 없을경우 CMD_NOFOUND메타를 설정한다.
		CommandMeta commandMeta = commandRepository.get(command);
		if(commandMeta != null){
			debug("커맨드 로딩 완료 : ["+commandMeta.getCommand()+"]");
			cause.setCommand(commandMeta);
		}
		else{
			warn("요청한 커맨드에 대한 메타 정보가 존재하지 않습니다. 다음과 같은 커맨드로 대체됩니다.");
			// An unknown command is replaced by the CMD_NOFOUND entry; if that is absent too, the
			// effect is flagged as an error, which InputProcess then treats as a skip.
			commandMeta = commandRepository
					.get(paramMap.get("CMD_NOFOUND"));
			if(commandMeta != null){
				warn("커맨드 강제 변환 : ["+commandMeta.getCommand()+"]");
				cause.setCommand(commandMeta);
			}
			else{
				error("[FMB-CP]의 설정상에 오류가 있습니다. [CMD_NOFOUND] 항목을 설정해주세요.");
				effect.setError(true);
				return;
			}
		}
		
	}

	public synchronized void init() throws FrameException {
		commandRepository = CommandRepository.getInstance();
		
		// Falls back to UTF-8 when MULTIPART-FIELD-ENCODING is not configured.
		multipartEncoding = paramMap.get("MULTIPART-FIELD-ENCODING");
		if(multipartEncoding==null) multipartEncoding = "UTF-8";
	}

	public synchronized void disuse() {
		if(commandRepository != null){
			commandRepository.disuse();
			commandRepository = null;
		}
	}
}
