/*
 * Writes the results held in the effect DTO back to a GAUCE client. For each output dataset the
 * client requested, the first three letters of its name pick how rows are built from the MTO or
 * LTO of the same name. Each filled dataset is written to the GAUCE output stream, and then an
 * "S|code|message" status follows. On any failure, the code and message are set to UNKNOWN and
 * errorProcess sends "F|code|message" before a FrameException is thrown. Both methods do nothing
 * when a second URL is set, and both need a GauceConnection stored under the request attribute
 * "GauceConnection".
 */
package com.alvozo.fw.made.web.cc.op;

import com.alvozo.fw.arch.smb.cc.WebOutControl;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.dto.support.Header;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.made.web.cc.common.gauce.CustomGauceHandler;
import com.gauce.GauceDataColumn;
import com.gauce.GauceDataRow;
import com.gauce.GauceDataSet;
import com.gauce.http.GauceConnection;
import com.gauce.http.HttpGauceRequest;
import com.gauce.http.HttpGauceResponse;
import com.gauce.io.GauceOutputStream;

import java.io.IOException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class OPX002CC extends WebOutControl{
	public OPX002CC(Class clazz){
		super(clazz);
	}
	
	@Override
	public void process(ImplCauseDTO input, ImplEffectDTO output, HttpServletRequest request, HttpServletResponse response) throws FrameException, ServiceException {
		// A non-null second URL means the response goes elsewhere, so neither datasets nor a
		// status message are written.
		if(output.getSecondUrl() != null) {
			debug("[SKIP] 동작중 대체 URL이 설정되면 GAUCE 출력 처리를 생략함");
			return;
		}
		
		GauceConnection conn = null;
		HttpGauceRequest hreq = null;
		HttpGauceResponse hres = null;
		GauceOutputStream os = null;		
		
		try{
			info("가우스 결과 데이타 생성 시작");
			
			// Without the connection attribute the request did not arrive via GAUCE; the
			// ServiceException thrown here is caught below and rethrown as FrameException.
			if((conn = (GauceConnection)request.getAttribute("GauceConnection")) == null)
				throw new ServiceException("GAUCE 프로토콜에 의한 요청이 아닙니다.");
			
			hreq = conn.getHttpGauceRequest();
			hres = conn.getHttpGauceResponse();
			os = hres.getGauceOutputStream();
			
			info("정상처리 시작");

			// These are the datasets the client asked to receive; each one is matched by its full
			// name to output data.
			ArrayList dsSet = CustomGauceHandler.getOutDataSetList(hreq);
			
			for(int cnt=0;cnt < dsSet.size();cnt++) {                         	
				GauceDataSet ds = (GauceDataSet)dsSet.get(cnt);	
				String datasetNm = ds.getName();
				// Names shorter than four characters are skipped, so a bare "mds" never matches;
				// "mdsUser" has the prefix "mds".
				if(datasetNm == null || datasetNm.length() < 4) continue;
								
				String datasetType = datasetNm.substring(0,3);												
				if(datasetType.equals("mds")){				
					GauceDataColumn[] cols = ds.getDataColumns();
                	GauceDataRow gauceRow; 									
					// An mds dataset holds at most one row, built from the MTO under the dataset's
					// name; each value is looked up by column name and converted to that column's
					// declared type.
					MTO mto = output.getMTO(datasetNm);
					
    				// MDS에서 처리할 데이타셋에 세팅할 값이 있다
					if(mto != null && !mto.isEmpty()) {
						gauceRow = ds.newDataRow();
						for(int j=0;j<cols.length;j++) {
	                    	gauceRow.addColumnValue(CustomGauceHandler.convGauceObj(cols[j].getColType(),mto.get(cols[j].getColName())));
	                    }
	                    ds.addDataRow(gauceRow);
					}												
					// The mds dataset is flushed and written even when there is no MTO, so the
					// client still gets an empty dataset.
					ds.flush();
		  		  	os.write(ds);
        		}
        		
        		// LDS타입
        		else if(datasetType.equals("lds")) {
          			GauceDataRow gauceRow;
          			GauceDataColumn[] cols = ds.getDataColumns();        				
					// An lds dataset gets one row per MTO in the LTO and keeps the columns the
					// client declared; with no LTO under that name, this dataset is not written at
					// all.
					LTO lto = output.getLTO(datasetNm);
        				
					if(lto != null) {
						int dSize = lto.size();
						debug("디테일 데이타처리량 : ["+datasetNm+" : "+dSize+" rows]");
						for(int row=0;row < dSize;row++) {
							gauceRow = ds.newDataRow();
							MTO mto = lto.get(row);
						
							for(int j=0;j<cols.length;j++) {
								gauceRow.addColumnValue(CustomGauceHandler.convGauceObj(cols[j].getColType(),mto.get(cols[j].getColName())));
							}
							ds.addDataRow(gauceRow);    
	                      					
						}
						ds.flush();
						os.write(ds);
					}
        		}  
        		
        		// VDS타입
        		else if(datasetType.equals("vds")) {
        			GauceDataRow gauceRow;
        			 
        			// 기존 데이타셋 컬럼 초기화
        			ds.removeAllColumns();
        			
        			LTO lto = output.getLTO(datasetNm);
        			Header header = (lto == null) ? null : lto.getHeader();
        			if(header == null){
        				debug("가변데이타셋["+datasetNm+"]을 처리하기 위한 디테일정보에 헤더정보가 누락되어 처리를 스킵합니다.");
        				continue;
        			}
        			
        			// 헤더 타입이 0인 경우에만 헤더 이름으로 컬럼을 구성한다
        			if(header.getType() == 0){
        				for(int c=0;c<header.getSize();c++) {
    		  				GauceDataColumn gdc = new GauceDataColumn(header.getName(c),1);
    		  			    ds.addDataColumn(gdc);
    		  			}
        			}else{
			  			debug("가변데이타셋["+datasetNm+"]을 처리하기 위한 디테일정보에 헤더정보에 오류가 있어 처리를 스킵합니다.");
			  			continue;
        			}
			  			
			  			// Columns are read again after the rebuild, so row values follow header
			  			// order: header names A,B give each row mto.get("A") then mto.get("B").
			  			GauceDataColumn[] cols = ds.getDataColumns();        				
			  			
						if(lto != null) {
							int dSize = lto.size();
							debug("디테일 데이타처리량 : ["+datasetNm+" : "+dSize+" rows]");
							for(int row=0;row < dSize;row++) {
								gauceRow = ds.newDataRow();
								MTO mto = lto.get(row);
							
								for(int j=0;j<cols.length;j++) {
									gauceRow.addColumnValue(CustomGauceHandler.convGauceObj(cols[j].getColType(),mto.get(cols[j].getColName())));
								}
								ds.addDataRow(gauceRow);    
		                      					
							}
							ds.flush();
							os.write(ds);
						}
        		}
			}
			
			// The success status is sent only after every dataset is written; code "0000" and
			// message "OK" give "S|0000|OK".
			String code = output.getCode();
			String msg = output.getMessage();
			hres.addMessage(new StringBuffer().append("S|").append(code).append("|").append(msg).toString());
		}
		catch(Exception e){
			// The code and message are overwritten before errorProcess runs, so the failure status
			// it sends carries UNKNOWN and this message.
			output.setCode("UNKNOWN");
			output.setMessage("출력중 에러가 발생했습니다.");
			errorProcess(input,output,request,response);
			throw new FrameException(e);
		}
		catch(Error er){
			output.setCode("UNKNOWN");
			output.setMessage("출력중 에러가 발생했습니다.");
			errorProcess(input,output,request,response);
			throw new FrameException(er);
		} 
		finally{
			// The stream is closed on every path once obtained; a close failure is only printed,
			// so it does not replace the exception being thrown.
			if(os != null){
				try{ os.close(); } catch(IOException ex){ ex.printStackTrace();}
			}      		
		}
	}
  
	@Override
	public void errorProcess(ImplCauseDTO input, ImplEffectDTO output, HttpServletRequest request, HttpServletResponse response) throws FrameException, ServiceException {
		if(output.getSecondUrl() != null) {
			debug("[SKIP] 동작중 대체 URL이 설정되면 GAUCE 출력 처리를 생략함");
			return;
		}
		// Sends "F|code|message" using whatever code and message are already set on output.
		GauceConnection conn = (GauceConnection)request.getAttribute("GauceConnection");
		HttpGauceResponse hres = null;
		GauceOutputStream os = null;
		
		try{
			conn.getHttpGauceRequest();
			hres = conn.getHttpGauceResponse();
			os = hres.getGauceOutputStream();
			warn("에러처리 시작");
			String errCode = output.getCode();
			String errMsg = output.getMessage();
			hres.addMessage(new StringBuffer().append("F|").append(errCode).append("|").append(errMsg).toString());
		}
		catch(Exception e){
			// 시스템에러는 code 값에 'UNKNOWN'으로 전송한다
			output.setCode("UNKNOWN");
			output.setMessage("출력중 에러가 발생했습니다.");
			output.setErrorCommand(SystemInfo.getErrPage());
			request.setAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO",output);
			throw new FrameException(e);
		}
		catch(Error er){
			// 시스템에러는 code 값에 'UNKNOWN'으로 전송한다
			output.setCode("UNKNOWN");
			output.setMessage("출력중 에러가 발생했습니다.");
			output.setErrorCommand(SystemInfo.getErrPage());
			request.setAttribute("CNI.SERVELT.CONTEXT.EFFECTDTO",output);
			throw new FrameException(er);
		} 
		finally{
			if(os != null){
				try{ os.close(); } catch(IOException ex){ ex.printStackTrace();}
			}      		
		}
	}
}
