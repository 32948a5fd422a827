package com.alvozo.fw.extra.excel;

import com.alvozo.fw.ff.dto.CommonDTO;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCommonDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.EngineLog;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.ff.util.mod.PoiUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * [지원] EXCEL Document 읽는 유틸리티
 */
public class ExcelReader {
	/**
	 * Reads every sheet. The row at targetHeaderIdx gives the column names, and later rows become
	 * maps keyed by them. Each sheet's list is stored under its sheet name.
	 */
	public static CommonDTO readAllByHeader(InputStream inXls, int targetHeaderIdx) throws FrameException {
		HSSFWorkbook wbook=null;
		HSSFSheet sheet=null;
		
		CommonDTO resultDto=new ImplCommonDTO();
		LTO resultLto=null;
		
		ATO header=null;
		MTO mto=null;
		
		try{
			wbook=new HSSFWorkbook(inXls);
			
			int sheetCnt=wbook.getNumberOfSheets();

			for(int shtIdx=0;shtIdx<sheetCnt;shtIdx++) {
				sheet=wbook.getSheetAt(shtIdx);
				
				//get All Rows of the Sheet
				resultLto=new LTO();
				
				// Create Header(컬럼명
				header=new ATO();
	
				Iterator iterator=sheet.rowIterator();
				HSSFRow row=null;
				
				String value=null;
				// count starts at -1 so the first row becomes 0 after the pre-increment. It counts
				// rows the iterator yields, and POI skips rows that were never created.
				int count=(-1);
				
				// Loop the Rows
				while(iterator.hasNext()) {
					row=(HSSFRow)iterator.next();
					
					// 시작-전 건너 뜀
					if(++count<targetHeaderIdx) {
						continue;
					}
					
					// Header 정보 처리
					if(count==targetHeaderIdx) {
						// 헤더 정보 구축(EXCEL 가공)									
						for(int i=0;i<999;i++) {
							value=PoiUtil.getCellString(row, i);
							
							if(StrUtil.isEmpty(value)) {
								break;
							}	//end of if
							
							//S-HEADER. 주요처리 - Add Header Obejct
							if(header.contains(value)) {
								throw new FrameException("동일한 HEADER가 존재합니다.");
							}
							
							header.add(value);
						}	//end for
						
						EngineLog.debug("HEADER 구조:" + header);
						continue;
					}
					
					//● 1-ROW 객체 대입 시작 ●
					mto=new MTO();
					
					// If the header row was never reached, the header is empty, so no data rows
					// are added, but the sheet is still stored.
					for(int i=0;i<header.size();i++) {

						//S-6. 주요처리 - 데이터 가져오기(스트링으로 가져옴)
						value=StringMaker.make(PoiUtil.getCellString(row, i));
						
						// A row whose first cell is blank after trimming gives an empty map and is
						// dropped. Blank later cells are kept.
						if(i==0 && StrUtil.isEmpty(value.trim())) {
							break;
						}
						
						mto.put(header.get(i), value);
					}	//end for - ROW 정보 채움
					
					if(mto.size()>0) {
						resultLto.add(mto);
					}
				}	//end while

				// Callers read the column order from this info key.
				resultLto.getInfoMap().putObject("QUERY_RESULT_COLUMN_NAMES_ATO", header);
				resultDto.putLTO(wbook.getSheetName(shtIdx), resultLto);
			}	//end of FOR - sheeCnt
			
		} catch(Exception e) {
			throw new FrameException(e);
		} finally {
			// The caller's stream is closed on both success and failure.
			if(inXls != null){ try { inXls.close(); } catch(Exception e) { e.printStackTrace(); } }	//end of if - finally
		}	//end of try-catch-finally
		
		return resultDto;
	}	//end of readAllByHeader(InputStream inXls, int targetHeaderIdx)
	
	public static CommonDTO readAllByHeader(String fileName, int targetHeaderIdx) throws FrameException {
		try {
			// The stream opened here is closed by the overload it is passed to.
			return readAllByHeader(new FileInputStream(fileName), targetHeaderIdx);
		}catch(FileNotFoundException e) {
			throw new FrameException(e);
		}	//end of try-catch
	}	//end of readAllByHeader(String fileName, int targetHeaderIdx)
	
	public static LTO readByCustomHeader(InputStream inXls, int targetSheetOrder, int targetDataStartingIdx, ATO header) throws FrameException {
		HSSFWorkbook wbook=null;
		HSSFSheet sheet=null;
		
		LTO resultLto=new LTO();
		MTO mto=null;
		
		try{
			wbook=new HSSFWorkbook(inXls);
			
			// A negative sheet order selects the workbook's active sheet.
			if(targetSheetOrder<0) {
				targetSheetOrder=wbook.getActiveSheetIndex();
			}
			
			sheet=wbook.getSheetAt(targetSheetOrder);
			
			//get All Rows of the Sheet
			Iterator iterator=sheet.rowIterator();
			HSSFRow row=null;
			
			String colName=null;
			String value=null;
			int count=(-1);
	
			// 헤더 정보 출력
			EngineLog.debug("HEADER 구조:" + header);

			// Loop the Rows
			while(iterator.hasNext()) {
				row=(HSSFRow)iterator.next();
				
				// 시작-전 건너 뜀
				if(++count<targetDataStartingIdx && targetDataStartingIdx!=(-1)) {
					continue;
				}
				
				//● 1-ROW 객체 대입 시작 ●
				mto=new MTO();
				
				for(int i=0;i<header.size();i++) {
					colName=header.get(i);
					
					// A blank name skips its column, but i still tracks the cell position, so
					// later names stay aligned with their cells.
					if(!StrUtil.isEmpty(colName)) {
						//S-6. 주요처리 - 데이터 가져오기
						value=StringMaker.make(PoiUtil.getCellString(row, i));
						
						if(i==0) {
							// With -1, a row whose first cell starts with '#' is a comment and is
							// left out whole.
							if(targetDataStartingIdx==(-1) && value.startsWith("#")) {
								break;
							}
							
							if(StrUtil.isEmpty(value.trim())) {
								break;
							}
						}
						
						mto.put(colName, value);						
					}	//end of if - 
				}	//end for - ROW 정보 채움
				
				if(mto.size()>0) {
					resultLto.add(mto);
				}
			}	//end while

		} catch(Exception e) {
			throw new FrameException(e);
		} finally {
			if(inXls != null){ try { inXls.close(); } catch(Exception e) { e.printStackTrace(); } }	//end of if - finally
		}	//end of try-catch-finally

		// This changes the caller's ATO itself. It runs only after a successful read, because
		// failures were rethrown above.
		header.remove("");
		header.remove(null);
		resultLto.getInfoMap().putObject("QUERY_RESULT_COLUMN_NAMES_ATO", header);
		
		return resultLto;
	}	//end of readByCustomHeader(InputStream inXls, int targetSheetOrder, int targetDataStartingIdx, ATO header)
	
	public static LTO readByCustomHeader(String fileName, int targetSheetOrder, int targetDataStartingIdx, ATO header) throws FrameException {
		try {
			return readByCustomHeader(new FileInputStream(fileName), targetSheetOrder, targetDataStartingIdx, header);
		}catch(FileNotFoundException e) {
			throw new FrameException(e);
		}	//end of try-catch
	}	//end of readByCustomHeader(String fileName, int targetSheetOrder, int targetDataStartingIdx, ATO header)
	
	public static LTO readByCustomHeader(String fileName, int targetDataStartingIdx, ATO header) throws FrameException {
		// Defaults to sheet 0, not the active sheet. Pass a negative order for the active one.
		return readByCustomHeader(fileName, 0, targetDataStartingIdx, header);
	}	//end of readByCustomHeader(String fileName, int targetDataStartingIdx, ATO header)
	
	public static LTO readByCustomHeader(InputStream inXls, int targetDataStartingIdx, ATO header) throws FrameException {
		return readByCustomHeader(inXls, 0, targetDataStartingIdx, header);
	}	//end of readByCustomHeader(InputStream inXls, int targetDataStartingIdx, ATO header)
	
	/**
	 * Same rules as readAllByHeader, applied to one sheet.
	 */
	public static LTO readByHeader(InputStream inXls, int targetSheetOrder, int targetHeaderIdx) throws FrameException {
		HSSFWorkbook wbook=null;
		HSSFSheet sheet=null;
		
		LTO resultLto=new LTO();
		
		// 컬럼명 정의
		ATO header=new ATO();
		MTO mto=null;
		
		try{
			wbook=new HSSFWorkbook(inXls);
			
			if(targetSheetOrder<0) {
				targetSheetOrder=wbook.getActiveSheetIndex();
			}
			
			sheet=wbook.getSheetAt(targetSheetOrder);
			
			//get All Rows of the Sheet
			Iterator iterator=sheet.rowIterator();
			HSSFRow row=null;
			
			String value=null;
			int count=(-1);
	
			// Loop the Rows
			while(iterator.hasNext()) {
				row=(HSSFRow)iterator.next();
				
				// 시작-전 건너 뜀
				if(++count<targetHeaderIdx) {
					continue;
				}
				
				// Header 정보 처리
				if(count==targetHeaderIdx) {
					// 헤더 정보 구축(EXCEL 가공)									
					for(int i=0;i<999;i++) {
						value=PoiUtil.getCellString(row, i);
						
						if(StrUtil.isEmpty(value)) {
							break;
						}	//end of if
						
						//S-HEADER. 주요처리 - Add Header Obejct
						if(header.contains(value)) {
							throw new FrameException("동일한 HEADER가 존재합니다.");
						}
						
						header.add(value);
					}	//end for
					
					EngineLog.debug("HEADER 구조:" + header);
					continue;
				}
				
				//● 1-ROW 객체 대입 시작 ●
				mto=new MTO();
				
				for(int i=0;i<header.size();i++) {

					//S-6. 주요처리 - 데이터 가져오기(스트링으로 가져옴)
					value=StringMaker.make(PoiUtil.getCellString(row, i));
					
					if(i==0 && StrUtil.isEmpty(value.trim())) {
						break;
					}
					
					mto.put(header.get(i), value);
				}	//end for - ROW 정보 채움
				
				if(mto.size()>0) {
					resultLto.add(mto);
				}
			}	//end while
		} catch(Exception e) {
			throw new FrameException(e);
		} finally {
			if(inXls != null){ try { inXls.close(); } catch(Exception e) { e.printStackTrace(); } }	//end of if - finally
		}	//end of try-catch-finally

		resultLto.getInfoMap().putObject("QUERY_RESULT_COLUMN_NAMES_ATO", header);
		
		return resultLto;
	}	//end of readByHeader(InputStream inXls, int targetSheetOrder, int targetHeaderIdx)
	
	public static LTO readByHeader(String fileName, int targetSheetOrder, int targetHeaderIdx) throws FrameException {
		try {
			return readByHeader(new FileInputStream(fileName), targetSheetOrder, targetHeaderIdx);
		}catch(FileNotFoundException e) {
			throw new FrameException(e);
		}	//end of try-catch
	}	//end of readByHeader(String fileName, int targetSheetOrder, int targetHeaderIdx)
	
	public static LTO readByHeader(String fileName, int targetHeaderIdx) throws FrameException {
		return readByHeader(fileName, 0, targetHeaderIdx);
	}	//end of readByHeader(String fileName, int targetHeaderIdx)
	
	public static LTO readByHeader(InputStream inXls, int targetHeaderIdx) throws FrameException {
		return readByHeader(inXls, 0, targetHeaderIdx);
	}	//end of readByHeader(InputStream inXls, int targetHeaderIdx)
	
	public static LTO readBySize(InputStream inXls, int targetSheetOrder, int columnSize) throws FrameException {
		HSSFWorkbook wbook=null;
		HSSFSheet sheet=null;
		
		LTO resultLto=new LTO();
		
		ATO header=new ATO();
		MTO mto=null;
		
		// 컬럼명 정의
		for(int i=1;i<=columnSize;i++) {
			header.add("C" + StrUtil.leftPading(i,3,"0")); 
		}	//end of for - 컬럼명 정의

		EngineLog.debug("HEADER 구조:" + header);
		
		try{
			wbook=new HSSFWorkbook(inXls);
			
			if(targetSheetOrder<0) {
				targetSheetOrder=wbook.getActiveSheetIndex();
			}
			
			sheet=wbook.getSheetAt(targetSheetOrder);
			
			//get All Rows of the Sheet
			Iterator iterator=sheet.rowIterator();
			HSSFRow row=null;
			
			String value=null;
	
			// Loop the Rows
			while(iterator.hasNext()) {
				row=(HSSFRow)iterator.next();
				
				//● 1-ROW 객체 대입 시작 ●
				mto=new MTO();
				
				for(int i=0;i<header.size();i++) {

					//S-6. 주요처리 - 데이터 가져오기(스트링으로 가져옴)
					value=StringMaker.make(PoiUtil.getCellString(row, i));
					
					// Unlike the other readers, there is no trim here, so a whitespace-only first
					// cell still keeps the row.
					if(i==0 && StrUtil.isEmpty(value)) {
						break;
					}
					
					mto.put(header.get(i), value);
				}	//end for - ROW 정보 채움
				
				if(mto.size()>0) {
					resultLto.add(mto);
				}
			}	//end while
		} catch(Exception e) {
			throw new FrameException(e);
		} finally {
			if(inXls != null){ try { inXls.close(); } catch(Exception e) { e.printStackTrace(); } }	//end of if - finally
		}	//end of try-catch-finally

		resultLto.getInfoMap().putObject("QUERY_RESULT_COLUMN_NAMES_ATO", header);
		
		return resultLto;
	}	//end of readBySize(InputStream inXls, int targetSheetOrder, int columnSize)
	
	public static LTO readBySize(String fileName, int targetSheetOrder, int columnSize) throws FrameException {
		try {
			return readBySize(new FileInputStream(fileName), targetSheetOrder, columnSize);
		}catch(FileNotFoundException e) {
			throw new FrameException(e);
		}	//end of try-catch
	}	//end of readBySize(String fileName, int targetSheetOrder, int columnSize)
	
	public static LTO readBySize(String fileName, int columnSize) throws FrameException {
		return readBySize(fileName, 0, columnSize);
	}	//end of readBySize(String fileName, int columnSize)
	
	public static LTO readBySize(InputStream inXls, int columnSize) throws FrameException {
		return readBySize(inXls, 0, columnSize);
	}	//end of readBySize(InputStream inXls, int columnSize)
}
