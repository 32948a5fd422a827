/*
 * Request control that takes its character set from the fw.ip.web.charset setting. Multipart parts
 * are parsed with commons-fileupload into string fields and FileData objects. Servlet parameters
 * are copied next, and request details go last into the system map. Request attributes are not
 * copied.
 */
package com.alvozo.fw.made.web.cc.ip;

import com.alvozo.fw.arch.smb.cc.WebControl;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.made.web.cc.common.http.HttpRequestMapper;
import com.alvozo.fw.web.data.file.FileData;
import com.alvozo.fw.web.listener.ProgressListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class IPF001CC extends WebControl {

	// 생성자
	public IPF001CC(Class ccClass) {
		super(ccClass);
	}

	public void process(ImplCauseDTO input, ImplEffectDTO output, HttpServletRequest request, HttpServletResponse response) throws FrameException,
			ServiceException {

		boolean isMultiPart = ServletFileUpload.isMultipartContent(request);
		try {
			if (isMultiPart) {
				// 웹서버 문자인코딩 설정
				String fieldEncoding = BaseConfig.getInstance().get("fw.ip.web.charset");
				FileItemFactory factory = new DiskFileItemFactory();
				ServletFileUpload upload = new ServletFileUpload(factory);
				upload.setHeaderEncoding(fieldEncoding);
				// body size and part count limits from framework.conf (-1: none)
				upload.setSizeMax(BaseConfig.getInstance().getInt("fw.web.multipart.sizeMax", -1));
				upload.setFileCountMax(BaseConfig.getInstance().getInt("fw.web.multipart.fileCountMax", -1));

				ProgressListener progressListener = new ProgressListener();
				upload.setProgressListener(progressListener);

				List items = null;
				// A body over the configured size or part-count limit throws FileUploadException,
				// and the outer catch turns it into FrameException.
				items = upload.parseRequest(request);
				Iterator it = items.iterator();

				String paramName = null;
				Object paramValue = null;

				while (it.hasNext()) {
					FileItem item = (FileItem) it.next();

					if (item.isFormField()) { // 일반 데이터 필드
						paramName = item.getFieldName();
						try {
							paramValue = item.getString(fieldEncoding);
						} catch (UnsupportedEncodingException e) {
							paramValue = "";
						}

						// A name seen for the first time sets the plain object and a new ATO.
						// Repeats only grow the ATO, so the plain object keeps the first value.
						if (input.getObject(paramName) == null) {
							input.putObject(paramName, paramValue);
							ATO paramAto = new ATO();
							paramAto.addObject(paramValue);
							input.putATO(paramName, paramAto);
						} else {
							// If a name already has an object but no ATO, the extra value is
							// dropped.
							ATO existAto = input.getATO(paramName);
							if (existAto != null) {
								existAto.addObject(paramValue);
							}
						}
					} else { // 파일 필드
						// Only file parts with a non-empty file name are kept, each wrapped in a
						// FileData loaded through the custom class loader.
						if (!StringMaker.make(item.getName()).equals("")) {
							paramName = item.getFieldName();

							FileData createData = 
									(FileData) ObjectLoader.create("com.alvozo.fw.web.data.file.FileData", CustomClassLoader.getLoader()); 
							createData.setSource(item);
							paramValue = createData;

							if (input.getObject(paramName) == null) {
								input.putObject(paramName, paramValue);
								ATO paramAto = new ATO();
								paramAto.addObject(paramValue);
								input.putATO(paramName, paramAto);
							} else {
								ATO existAto = input.getATO(paramName);
								if (existAto != null) {
									existAto.addObject(paramValue);
								}
							}

						}
					}
				}

			}

			String enCharSet;
			// The encoding is set only when the setting exists. Otherwise the container's default
			// decoding applies to the parameters read below.
			if ((enCharSet = BaseConfig.getInstance().get("fw.ip.web.charset")) != null) {
				try {
					request.setCharacterEncoding(enCharSet);
				} catch (UnsupportedEncodingException e) {
					throw new FrameException(e);
				}
			}
			// For each parameter, the first value is stored as a plain entry and the full value
			// array, in order, as an ATO.
			Enumeration e = request.getParameterNames();
			while (e.hasMoreElements()) {
				String key = (String) e.nextElement();

				String[] values = request.getParameterValues(key);
				input.put(key, values[0]); // MAP형태로 처리 array[0]은 inputMap으로
				input.putATO(key, new ATO(new ArrayList(Arrays.asList(values))));
			}

		} catch (FileUploadException e) {
			throw new FrameException(e);

		}

		HttpRequestMapper.requestMetaToSystem(request, input);

	}

}
