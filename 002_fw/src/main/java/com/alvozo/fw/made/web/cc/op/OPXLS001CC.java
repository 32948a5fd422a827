/*
 * Turns transaction results into an Excel .xls workbook and streams it to the client as a file
 * download. process sets download headers, using the command's op URL as the file name or a dated
 * default. Each non-empty LTO, in sorted key order, becomes a sheet with a styled title row and
 * one row per MTO. The workbook is written to the response, and the next step is then marked to be
 * skipped. errorProcess localizes the message, exposes both DTOs as request attributes, points
 * output to the error page and records elapsed time.
 */
package com.alvozo.fw.made.web.cc.op;

import com.alvozo.fw.arch.smb.cc.WebOutControl;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.dto.support.Caption;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.DoubleMaker;
import com.alvozo.fw.ff.util.maker.IntMaker;
import com.alvozo.fw.meta.msg.MessageRepository;
import com.alvozo.fw.web.util.DownloadFileUtil;

import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 트랜젝션 처리결과를 EXCEL형식의 바이너리로 변환하여 사용자 단말로 전송하기 위한 클래스
 */
public class OPXLS001CC extends WebOutControl{

  public OPXLS001CC(Class clazz){
	  super(clazz);
  }

	@Override
	public void process(ImplCauseDTO input, ImplEffectDTO output, HttpServletRequest request, HttpServletResponse response) throws FrameException, ServiceException {
		if(output.getSecondUrl() != null) {
			debug("[SKIP] 동작중 대체 URL이 설정되면 파일 출력 처리를 생략함");
			return;
		}
		
		String fileName = input.getCommand().getOpUrl();
		if(StrUtil.isEmpty(fileName)) fileName = new StringBuffer().append("ExcelData_").append(DateUtil.getToday()).append(".xls").toString();
		// Headers are set before the response stream is opened, so they precede the workbook
		// bytes.
		DownloadFileUtil.setHttpHeader(request, response, fileName, -1);
		
		OutputStream os = null;
		try{
			os = response.getOutputStream();
			
			// 엑셀 워크북 생성
			HSSFWorkbook xlsBook = new HSSFWorkbook();	
	    	
	  	 	// 정렬된 LTO 목록 중 내용이 있는 리스트만 시트로 만든다.
	  	 	Nexter nxLto = output.getSortedNexterLTO();
	  	 	// shtIdx counts sheets actually created, not keys, because empty LTOs are skipped; if
	  	 	// key "a" is empty and "b" is not, "b" is named at index 0.
	  	 	int shtIdx = 0;
	  	 	
	  	 	while(nxLto.hasNext()){
	  	 		String key = nxLto.next();
	  	 		LTO targetLto = output.getLTO(key);
	  	 		if(targetLto.size() < 1) continue;
 		 		 
				int rowIdx = 0;
					
	  			HSSFSheet xlsSheet = xlsBook.createSheet();
	  			xlsBook.setSheetName(shtIdx++,key);
		 		
		 		// A missing caption is replaced by an empty Caption so the size checks below still
		 		// work.
		 		Caption caption = (Caption)targetLto.getInfoMap().getObject("QUERY_RESULT_COLUMN_CAPTN_CAPTION");
		 		if(caption == null){
		 			caption = new Caption();
		 		}
		 		
		 		ATO namesAto= (ATO)targetLto.getInfoMap().getObject("QUERY_RESULT_COLUMN_NAMES_ATO");
		 		if(namesAto == null){
		 			// Without a names ATO, column names come from the first row's keys, in that
		 			// MTO's keySet order.
		 			namesAto = new ATO(targetLto.get(0).keySet().toArray());
		 		}
		 		
		 		ATO typesAto= null;
		 		// Caption types take precedence over query column types; if both are absent,
		 		// typesAto stays null and every cell is written as text.
		 		if(caption.getCapType().size() > 0){
		 			typesAto = caption.getCapType();	
		 		}else{
		 			typesAto = (ATO)targetLto.getInfoMap().getObject("QUERY_RESULT_COLUMN_TYPES_ATO");	
		 		}
		 		
		  	    // Row 0 is the title row, so data rows start at index 1.
		  	    rowIdx++;
		  	    HSSFRow row = xlsSheet.createRow(0);
		  	    
		  	    // 컬럼의 제목행에 대한 스타일 정의함
		  	    HSSFCellStyle capStyle = xlsBook.createCellStyle();
		    	capStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
		    	capStyle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
		    	capStyle.setFillForegroundColor((short) 47); 
		    	capStyle.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
		        
		        // 데이타부분에 대한 스타일 정의함
		    	HSSFCellStyle valStyle = xlsBook.createCellStyle();
		  	  
		    	ATO titleAto = null;
		  		// The title list sets the column count for data rows as well; names and types are
		  		// read at the same position j.
		  		if(caption.getCapText().size()> 0) titleAto = caption.getCapText();
		  		else titleAto = namesAto;
		  		
		        for (int i = 0; i < titleAto.size(); i++) {
		        	HSSFCell cell = row.createCell(i);
		        	cell.setCellValue(new HSSFRichTextString(titleAto.get(i)));
		        	cell.setCellStyle(capStyle);
		        	if(caption.getCapSize().size() > 0){
		        		// POI widths are in 1/256 of a character, so a caption size of "10"
		        		// becomes 2560.
		        		xlsSheet.setColumnWidth(i,IntMaker.make(caption.getCapSize().get(i))*256);
		        	}
		        }
		        
		        int colIdx = 0;
		        MTO mto = null;
	
			    for (int i = 0; i < targetLto.size(); i++) {
					mto = targetLto.get(i);
					row = xlsSheet.createRow(rowIdx++);
					colIdx = 0;
				    for (int j = 0; j < titleAto.size(); j++) {
					    String names = namesAto.get(j);
					    String types = "S";
					    if(typesAto != null) types = typesAto.get(j);
			    	    HSSFCell cell = row.createCell(colIdx++);
			    	    // Only type "N" is written as a number through DoubleMaker; any other type
			    	    // becomes a text cell.
			    	    if(types.equals("N")){
			    	    	cell.setCellValue(DoubleMaker.make(mto.get(names)));
			    	    }else{
			    	    	cell.setCellValue(new HSSFRichTextString(mto.get(names)));
			    	    }
			    	    cell.setCellStyle(valStyle);
				    }
			    }
			    // Without caption sizes, columns are auto-sized after the data rows are written.
			    if(caption.getCapSize().size() < 1){
			    	for (int i = 0; i < titleAto.size(); i++) {
			    		xlsSheet.autoSizeColumn((short) i);
			    	}
			    }
	  	 	}
	
		    // The workbook is written only after every sheet is built.
		    xlsBook.write(os);
		}
		catch (Exception e) {
			// Any failure is wrapped in FrameException; the download headers are already set by
			// then.
			throw new FrameException(e);
		} finally{
			try{
				if(os != null) os.close();
			}catch(Exception _ex){}
		}
				
		// The next step is skipped only after a successful write, since a failure throws before
		// this line.
		output.setSkipNextStep(true);		
	}

	@Override
	public void errorProcess(ImplCauseDTO input, ImplEffectDTO output, HttpServletRequest request, HttpServletResponse response) throws FrameException, ServiceException {
		// 에러메시지 다국어 처리
		output.setMessage(MessageRepository.getInstance().getMessage(output.getCode(),output.getMessage()));
		request.setAttribute("CNI.SERVELT.CONTEXT.CAUSEDTO",input);
		request.setAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO",output);
		output.setErrorCommand(SystemInfo.getErrPage());
		// processTime is the milliseconds elapsed since the input's start time.
		output.getSystem().put("processTime", System.currentTimeMillis() - input.getStartTime());
	}
}
