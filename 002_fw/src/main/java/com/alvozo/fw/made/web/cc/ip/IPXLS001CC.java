/*
 * Reads an Excel upload from a multipart request into the input DTO. Form fields become single
 * objects plus ATO value lists, every file part with a name is parsed by
 * ExcelReader.readAllByHeader and its LTOs are copied into the input, and request metadata is
 * mapped last. A non-multipart request is refused.
 */
package com.alvozo.fw.made.web.cc.ip;

import com.alvozo.fw.arch.smb.cc.WebControl;
import com.alvozo.fw.extra.excel.ExcelReader;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.CommonDTO;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.made.web.cc.common.http.HttpRequestMapper;
import com.alvozo.fw.web.listener.ProgressListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class IPXLS001CC extends WebControl // EXCEL IN
{
    
    public IPXLS001CC(Class target)
    {
        super( target );
    }

	@SuppressWarnings("unchecked")
	public void process(ImplCauseDTO input, ImplEffectDTO output, HttpServletRequest request, HttpServletResponse response) throws FrameException, ServiceException {        
		// Checked before parsing; the FrameException thrown for a non-multipart request is not
		// caught by the handlers below and reaches the caller as is.
		boolean isMultiPart = ServletFileUpload.isMultipartContent(request);
		try
		{
		    if (isMultiPart) {
		        // Create a factory for disk-based file items
		        
		        String fieldEncoding = BaseConfig.getInstance().get("fw.ip.web.charset");
		        FileItemFactory factory = new DiskFileItemFactory();
		        
		        // Create a new file upload handler
		        ServletFileUpload upload = new ServletFileUpload(factory);
		        // The configured charset is used both for part headers and for decoding form field
		        // values below.
		        upload.setHeaderEncoding(fieldEncoding);
		        // body size and part count limits from framework.conf (-1: none)
		        upload.setSizeMax(BaseConfig.getInstance().getInt("fw.web.multipart.sizeMax", -1));
		        upload.setFileCountMax(BaseConfig.getInstance().getInt("fw.web.multipart.fileCountMax", -1));
		        
		        ProgressListener progressListener = new ProgressListener();
		        // Attached before parseRequest so progress is reported while the body is read.
		        upload.setProgressListener(progressListener);
		        
		        List items = null;
		        // parseRequest reads the whole body; exceeding the configured limits or malformed
		        // content surfaces as a FileUploadException, rethrown as a FrameException.
		        items = upload.parseRequest(request);
		        FileItem item = null;
		        
		        // Parse the request
		        Iterator it = items.iterator();
		        String paramName = null;
		        Object paramValue = null;
		        
		        while (it.hasNext()) {
                    
		            item = (FileItem)it.next();
		            if (item.isFormField()) {
		                paramName = item.getFieldName();
		                
		                try
		                {
		                    paramValue = item.getString(fieldEncoding);
		                }
		                catch (UnsupportedEncodingException uianue)
		                {
		                    // An unknown charset yields an empty string rather than failing the
		                    // request.
		                    paramValue = "";
		                }
		                
		                // For a repeated field name the first value stays as the plain object and
		                // each later value is only appended to the ATO; e.g. fields a=1 then a=2
		                // give object "1" and ATO [1, 2].
		                if(input.getObject(paramName) == null)
		                {
		                    input.putObject(paramName, paramValue);
		                    ATO paramAto = new ATO();
		                    paramAto.addObject(paramValue);
		                    input.putATO(paramName, paramAto);
		                }
		                else
		                {
		                    ATO existAto = null;
		                    if((existAto = input.getATO(paramName)) != null)
		                    {
		                        existAto.addObject(paramValue);
		                    }
		                }
		            } else {
		                // File parts without a file name are skipped.
		                if(!StringMaker.make(item.getName()).equals(""))
		                {
		                    item.getFieldName();
		                    ObjectLoader.create("com.alvozo.fw.web.data.file.FileData", CustomClassLoader.getLoader());

		                    CommonDTO excelData = null;
		                    // Each LTO from the workbook is copied under its own key; a later file
		                    // with the same key replaces the earlier one.
		                    excelData = ExcelReader.readAllByHeader(item.getInputStream(), 0);
		                    Nexter nexter = excelData.getNexterLTO();
		                    while(nexter.hasNext())
		                    {
		                        String key = nexter.next();
		                        input.putLTO(key, excelData.getLTO(key));
		                    }
		                }
		            }
		        }
		    }
		    else
		    {
		        throw new FrameException("EXCEL 파일이 업로드 되지 않았습니다.");
		    }
		    
		}
		catch(FileUploadException fuee)
		{
			throw new FrameException(fuee);
		}
		catch(IOException ioe)
		{
			throw new FrameException(ioe);
		}
		
		// Runs only after parsing finishes without an exception.
		HttpRequestMapper.requestMetaToSystem(request, input);
    }

}
