/*
 * Exports tabular result sets into an HSSF (.xls) workbook and writes it to a stream or a file.
 * Each OutputStream method builds the whole workbook in memory, writes it once at the end, and
 * closes the stream in its finally block. The filename overloads only open a FileOutputStream and
 * delegate. Column order comes from a column-name list stored in each LTO's info map under a fixed
 * key, and each data row is read by those names. Any failure is wrapped in FrameException.
 */
package com.alvozo.fw.extra.excel;

import com.alvozo.fw.ff.dto.CommonDTO;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Caption;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.ff.util.maker.DoubleMaker;
import com.alvozo.fw.ff.util.maker.IntMaker;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class ExcelWriter
{
	/**
	 * Writes one sheet per LTO in the DTO, in the order the sorted nexter returns the LTO names,
	 * and names each sheet after its LTO.
	 */
	public static void writeAllWithHeader(OutputStream out, int headerPos, CommonDTO dto) throws FrameException
	{
		try {
			HSSFWorkbook wb = new HSSFWorkbook();
			
			Nexter nx = dto.getSortedNexterLTO();
			
			int sheetIdx = 0;
			int rowIdx = 0;
			while(nx.hasNext()) {
				String ltoName = nx.next();
				LTO target = dto.getLTO(ltoName);
				
				// The sheet is created and named before the column-name check, so an LTO with no
				// stored column names still leaves an empty sheet under its name.
				HSSFSheet sheet = wb.createSheet();
				wb.setSheetName(sheetIdx++, ltoName);
				
				ATO ato = (ATO)target.getInfoMap().getObject("QUERY_RESULT_COLUMN_NAMES_ATO");
				if(ato == null) continue; // 조회한 데이터가 없음
				
				// Row 0 holds the header, so data rows start at index 1.
				rowIdx = 0;
				rowIdx++;
				// header 입력
				HSSFRow row;
				row = sheet.createRow(0);
				
				// Header cells get a centred, solid-filled style and data cells get a default
				// style. Both styles are created again for every sheet.
				HSSFCellStyle style1 = wb.createCellStyle();
				style1.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				style1.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
				style1.setFillForegroundColor((short) 47);
				style1.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
				
				HSSFCellStyle style2 = wb.createCellStyle();
				
				HSSFCell cell;
				for(int idx=0; idx<ato.size(); idx++) {
					// Create a cell and put a value in it.
					cell = row.createCell(idx);
					cell.setCellValue(new HSSFRichTextString(ato.get(idx)));
					cell.setCellStyle(style1);
					
					// Auto-sizing runs here, before any data row exists, so each width fits only
					// the header text.
					sheet.autoSizeColumn((short)idx);
				}
				
				MTO map = null;
				String key;
				for(int idx=0; idx<target.size(); idx++) {
					map = target.get(idx);
					row = sheet.createRow(rowIdx++);
					int cpos = 0;
					// Each cell's value is looked up in the row by the column name at the same
					// index, so columns line up with the header and every value is written as
					// text.
					for(int bidx=0; bidx<ato.size(); bidx++) {
						key = ato.get(bidx);
						cell = row.createCell(cpos++);
						cell.setCellValue(new HSSFRichTextString(map.get(key)));
						cell.setCellStyle(style2);
					}
				}
				
			}
			
			// The workbook is written only after every sheet is built. The finally block below
			// closes the stream even when writing fails and ignores any error from closing.
			wb.write(out);
		} catch(Exception ex) {
			throw new FrameException(ex);
		} finally {
			try{out.close();}catch(Exception ex){}
		}
	}
	
	/**
	 * Opening the file can fail before any stream exists, so that case is wrapped here. The
	 * delegate closes the stream it receives.
	 */
	public static void writeAllWithHeader(String filename, int headerPos, CommonDTO dto) throws FrameException
	{
		try {
			writeAllWithHeader(new FileOutputStream(filename), headerPos, dto);
		} catch(FileNotFoundException ex) {
			throw new FrameException(ex);
		}
	}
	
	/**
	 * Writes a single LTO to one named sheet. An empty LTO is rejected before any workbook is
	 * built, and the catch below wraps that FrameException again.
	 */
	public static void writeWithHeader(OutputStream out, int headerPos, String sheetName, LTO target) throws FrameException
	{
		try {
			if(target.size() < 1) {
				throw new FrameException("Target LTO에 출력할 정보가 없습니다.");
			}
			
			HSSFWorkbook wb = new HSSFWorkbook();
			
			int sheetIdx = 0;
			int rowIdx = 0;

			HSSFSheet sheet = wb.createSheet();
			wb.setSheetName(sheetIdx++, sheetName);
			
			ATO ato = (ATO)target.getInfoMap().getObject("QUERY_RESULT_COLUMN_NAMES_ATO");
			// Without stored column names the header falls back to the key set of the first row: a
			// first row with keys ID and NAME gives two columns, and every row is then read by
			// those keys. The size check above guarantees that target.get(0) exists.
			if(ato == null) { // 쿼리결과에 대한 컬럼이 없는 경우
				// Target LTO의 제일 첫번째 MTO의 Key set으로 구성함
				ato = new ATO(target.get(0).keySet().toArray());
			}
			
			rowIdx = 0;
			rowIdx++;
			// header 입력
			HSSFRow row;
			row = sheet.createRow(0);
			
			HSSFCellStyle style1 = wb.createCellStyle();
			style1.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			style1.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
			style1.setFillForegroundColor((short) 47);
			style1.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			
			HSSFCellStyle style2 = wb.createCellStyle();
			
			HSSFCell cell;
			for(int idx=0; idx<ato.size(); idx++) {
				// Create a cell and put a value in it.
				cell = row.createCell(idx);
				cell.setCellValue(new HSSFRichTextString(ato.get(idx)));
				cell.setCellStyle(style1);
				
				sheet.autoSizeColumn((short)idx);
			}
			
			MTO map = null;
			String key;
			for(int idx=0; idx<target.size(); idx++) {
				map = target.get(idx);
				row = sheet.createRow(rowIdx++);
				int cpos = 0;
				for(int bidx=0; bidx<ato.size(); bidx++) {
					key = ato.get(bidx);
					cell = row.createCell(cpos++);
					cell.setCellValue(new HSSFRichTextString(map.get(key)));
					cell.setCellStyle(style2);
				}
			}
			
			wb.write(out);
		} catch(Exception ex) {
			throw new FrameException(ex);
		} finally {
			try{out.close();}catch(Exception ex){}
		}
	}
	
	public static void writeWithHeader(String filename, int headerPos, String sheetName, LTO target) throws FrameException
	{
		try {
			writeWithHeader(new FileOutputStream(filename), headerPos, sheetName, target);
		} catch(FileNotFoundException ex) {
			throw new FrameException(ex);
		}
	}
	
	public static void writeWithHeader(String filename, int headerPos, LTO target) throws FrameException
	{
		try {
			// The default sheet name is EXPORTED_EXCEL_ followed by today's date as an eight-digit
			// yyyyMMdd string.
			writeWithHeader(new FileOutputStream(filename), headerPos, "EXPORTED_EXCEL_"+DateUtil.getToday("yyyyMMdd"), target);
		} catch(FileNotFoundException ex) {
			throw new FrameException(ex);
		}
	}
	
	/**
	 * Works like writeAllWithHeader, except that header text, cell types and column widths come
	 * from a Caption stored with each LTO. An LTO without a Caption leaves an empty sheet.
	 */
	public static void writeAllWithCaptionLTO(OutputStream out, int headerPos, CommonDTO dto) throws FrameException
	{
		try {
			HSSFWorkbook wb = new HSSFWorkbook();
			
			Nexter nx = dto.getSortedNexterLTO();
			
			int sheetIdx = 0;
			int rowIdx = 0;
			while(nx.hasNext()) {
				String ltoName = nx.next();
				LTO target = dto.getLTO(ltoName);
				
				HSSFSheet sheet = wb.createSheet();
				wb.setSheetName(sheetIdx++, ltoName);
				
				Caption caption = (Caption)target.getInfoMap().getObject("QUERY_RESULT_COLUMN_CAPTN_CAPTION");
				if(caption == null) continue; // 캡션 등록된 명칭이 없음
				ATO namesAto = (ATO)target.getInfoMap().getObject("QUERY_RESULT_COLUMN_NAMES_ATO"); // Key값으로 사용할명칭
				ATO typesAto = null; // 컬럼 타입
				// Caption column types take precedence. When the caption has none, the types
				// recorded for the query result are used.
				if(caption.getCapType().size()>0) {
					typesAto = caption.getCapType();
				} else {
					typesAto = (ATO)target.getInfoMap().getObject("QUERY_RESULT_COLUMN_TYPES_ATO");
				}
				
				rowIdx = 0;
				// header 입력
				HSSFRow row;
				row = sheet.createRow(rowIdx++);
				
				HSSFCellStyle style1 = wb.createCellStyle();
				style1.setAlignment(HSSFCellStyle.ALIGN_CENTER);
				style1.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
				style1.setFillForegroundColor((short) 47);
				style1.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
				
				HSSFCellStyle style2 = wb.createCellStyle();
				
				HSSFCell cell;
				// Header text comes from the caption text when any is set, and from the column
				// names otherwise. Its length sets how many cells each row gets, while keys and
				// types are read from namesAto and typesAto at the same index, so those lists must
				// be at least as long.
				ATO headerAto = (caption.getCapText().size()>0?caption.getCapText():namesAto);
				for(int idx=0; idx<headerAto.size(); idx++) {
					// Create a cell and put a value in it.
					cell = row.createCell(idx);
					cell.setCellValue(new HSSFRichTextString(headerAto.get(idx)));
					cell.setCellStyle(style1);
					
					if(caption.getCapSize().size()>0) {
						// POI column widths are counted in 1/256 of a character, so a caption size
						// of 20 becomes 5120, about twenty characters wide. When any sizes are
						// set, the size list must cover every header index.
						sheet.setColumnWidth(idx, 256 * IntMaker.make(caption.getCapSize().get(idx)));
					}
				}
				
				MTO map = null;
				String key;
				for(int idx=0; idx<target.size(); idx++) {
					map = target.get(idx);
					row = sheet.createRow(rowIdx++);
					int cpos = 0;
					for(int bidx=0; bidx<headerAto.size(); bidx++) {
						key = namesAto.get(bidx);
						String type = typesAto.get(bidx);
						cell = row.createCell(cpos++);
						// Only type N is written as a numeric cell through DoubleMaker. Every
						// other type is stored as text.
						if(type.equals("N")) {
							cell.setCellValue(DoubleMaker.make(map.get(key)));
						} else {
							cell.setCellValue(new HSSFRichTextString(map.get(key)));
						}
						cell.setCellStyle(style2);
					}
				}
				// Without caption sizes, columns are auto-sized after the data rows are written.
				if(caption.getCapSize().size() < 1) {
					for(int idx=0; idx<headerAto.size(); idx++) sheet.autoSizeColumn((short)idx);
				}
				
			}
			
			wb.write(out);
		} catch(Exception ex) {
			throw new FrameException(ex);
		} finally {
			try{out.close();}catch(Exception ex){}
		}
	}
	
	public static void writeAllWithCaptionLTO(String filename, int headerPos, CommonDTO dto) throws FrameException
	{
		try {
			writeAllWithCaptionLTO(new FileOutputStream(filename), headerPos, dto);
		} catch(FileNotFoundException ex) {
			throw new FrameException(ex);
		}
	}
}
