/*
 * Turns today's exception tracking list from HistoryLogger into a downloadable log file. A
 * non-null list is wrapped in a SendFileData and stored in the effect's system area under
 * "DOWNLOAD_FILE". A null list raises a ServiceException instead.
 */
package com.alvozo.fw.made.web.ac.admin;

import com.alvozo.fw.arch.smb.ac.BasicService;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.stat.HistoryLogger;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.web.data.file.SendFileData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.SQLException;

public class DownloadExceptionListAC extends BasicService {

	public DownloadExceptionListAC(Class subClass) throws FrameException {
		super(subClass);
	}

	protected void process(CauseDTO cause, EffectDTO effect) throws FrameException, ServiceException, SQLException {

		HistoryLogger sh = new HistoryLogger();
		
		ByteArrayOutputStream out = null;
		
		if( (out = sh.getTodayAllExceptionTrackingList()) != null){ 
		
			// The name follows Exception_List_<yyyyMMdd_HHmmss>.log, so downloads made in
			// different seconds get different names.
			String targetFile = new StringBuffer("Exception_List_").append(DateUtil.getToday("yyyyMMdd_HHmmss")).append(".log").toString();
		
			SendFileData sendFileData = null;
			sendFileData = new SendFileData(targetFile, new ByteArrayInputStream(out.toByteArray()));
			
			effect.getSystem().putObject("DOWNLOAD_FILE", sendFileData);
		}
		else {
			throw new ServiceException("현재 발생한 예외상황이 존재하지 않습니다.");
		}

	}

}
