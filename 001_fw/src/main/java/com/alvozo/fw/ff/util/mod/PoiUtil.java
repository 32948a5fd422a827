/*
 * Reads an HSSF cell as text, choosing the conversion by the cell type, and writes a string or a
 * number into a newly created cell of a row. A missing cell, a blank cell and an error cell all
 * read as an empty string.
 */
package com.alvozo.fw.ff.util.mod;

import com.alvozo.fw.ff.util.NumUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.DoubleMaker;
import com.alvozo.fw.ff.util.maker.StringMaker;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;

/**
 * Apache POI 를 이용한 엑셀 작업 유틸 
 *
 */
public class PoiUtil {

	public static String getCellString(HSSFRow row, int index) {
		String retStr = "";

		HSSFCell cell = null;
		// Index is the zero-based column; getCell returns null for a cell that was never created,
		// which leaves the result "".
		if ((cell = row.getCell(index))!=null) {
			switch(cell.getCellType()) {
			case HSSFCell.CELL_TYPE_NUMERIC :
				retStr = NumUtil.format(cell.getNumericCellValue(), "#.###########");
				break;
				
			case HSSFCell.CELL_TYPE_STRING :
				retStr = StrUtil.trim(cell.getRichStringCellValue().getString());
				break;
				
			case HSSFCell.CELL_TYPE_FORMULA :
				// POI throws IllegalStateException when a formula's cached result is not text. The
				// numeric result is then used instead, and an error result gives "".
				try {
					retStr = StrUtil.trim(cell.getRichStringCellValue().getString());
				} catch (IllegalStateException ise) {
					if (cell.getCachedFormulaResultType() != HSSFCell.CELL_TYPE_ERROR)
						retStr = NumUtil.format(cell.getNumericCellValue(), "#.###########");
				}
				break;
				
			case HSSFCell.CELL_TYPE_BLANK :
				retStr = "";
				break;
				
			case HSSFCell.CELL_TYPE_BOOLEAN :
				retStr = StringMaker.make(cell.getBooleanCellValue());
				break;
				
			case HSSFCell.CELL_TYPE_ERROR :
				retStr = "";
				break;
				
			default :
				// Any other cell type is read as rich text.
				retStr = StrUtil.trim(cell.getRichStringCellValue().getString());
				break;
			}
		}
		return retStr;
	}


	public static void putCellString(HSSFRow row, int index, String Value) {
		HSSFCell cell = null;
		cell = row.createCell(index);
		// The value is stored as rich text, so this is a string cell even when the text holds only
		// digits.
		cell.setCellValue(new HSSFRichTextString(Value)); 
	}

	
	public static void putCellNumber(HSSFRow row, int index, String Value) {
		HSSFCell cell = null;
		cell = row.createCell(index);
		// The text is converted to a double by DoubleMaker before it is stored, so the cell is
		// numeric.
		cell.setCellValue(DoubleMaker.make(Value)); 
	}
}
