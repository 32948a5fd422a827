/*
 * Round-trips LTO data through .xls files and byte streams with ExcelWriter and ExcelReader, then
 * inspects the written workbooks directly with POI. Column order and header text come from info
 * objects attached to each LTO: the column-name ATO under QUERY_RESULT_COLUMN_NAMES_ATO and a
 * Caption under QUERY_RESULT_COLUMN_CAPTN_CAPTION. Reading is checked in four modes: by header
 * row, by fixed column count, by a caller-supplied header, and across all sheets of a file.
 */
package com.alvozo.fw.lib;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.extra.excel.ExcelReader;
import com.alvozo.fw.extra.excel.ExcelWriter;
import com.alvozo.fw.ff.dto.CommonDTO;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCommonDTO;
import com.alvozo.fw.ff.dto.support.Caption;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.mod.PoiUtil;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FormulaError;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ExcelWriter and ExcelReader round trips, PoiUtil cell access. */
class ExcelTest {
	@TempDir Path dir;

	/**
	 * Builds one MTO per row, pairing each column name with the value at the same index, and
	 * attaches the names as an ATO so the writer has a header order.
	 */
	static LTO lto(String[] cols, String[]... rows) {
		LTO lto = new LTO();
		for (String[] r : rows) {
			MTO m = new MTO();
			for (int i = 0; i < cols.length; i++) m.put(cols[i], r[i]);
			lto.add(m);
		}
		lto.putInfoObject("QUERY_RESULT_COLUMN_NAMES_ATO", new ATO(cols));
		return lto;
	}

	@Test
	void writeAllSheetsAndReadThemBackByHeader() throws Exception {
		CommonDTO dto = new ImplCommonDTO();
		dto.putLTO("EMP", lto(new String[] {"ID", "NAME", "SAL"}, new String[] {"E1", "김철수", "100"}, new String[] {"E2", "Lee", "2500.5"}));
		dto.putLTO("DEPT", lto(new String[] {"CODE", "TITLE"}, new String[] {"D1", "Sales"}));
		dto.putLTO("NONE", new LTO());
		String file = dir.resolve("all.xls").toString();
		// Each LTO goes to its own sheet named by its key, with the header in row 0.
		ExcelWriter.writeAllWithHeader(file, 0, dto);

		CommonDTO back = ExcelReader.readAllByHeader(file, 0);
		// The empty NONE list still produces a sheet, so three lists come back.
		assertEquals(3, back.getSizeLTO());
		assertEquals(dto.getLTO("EMP").getList().toString(), back.getLTO("EMP").getList().toString());
		assertEquals(dto.getLTO("DEPT").getList().toString(), back.getLTO("DEPT").getList().toString());
		assertEquals(java.util.List.of("ID", "NAME", "SAL"), ((ATO) back.getLTO("EMP").getInfoObject("QUERY_RESULT_COLUMN_NAMES_ATO")).getArray());
		assertTrue(back.getLTO("NONE").isEmpty());

		// One sheet: the first row's keys make the header when the LTO has no column names;
		// a blank first cell ends the row and drops it.
		LTO one = new LTO();
		MTO m = new MTO(); m.put("K", "v1"); one.add(m);
		MTO blank = new MTO(); blank.put("K", " "); one.add(blank);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExcelWriter.writeWithHeader(out, 0, "ONE", one);
		LTO read = ExcelReader.readByHeader(new java.io.ByteArrayInputStream(out.toByteArray()), 0);
		// Two rows are written but only one is read back, because the second row's first cell is
		// blank.
		assertEquals(1, read.size());
		assertEquals("v1", read.get(0).get("K"));
		// With neither column names nor a first row to take keys from, writing is refused.
		assertThrows(FrameException.class, () -> ExcelWriter.writeWithHeader(new ByteArrayOutputStream(), 0, "X", new LTO()));
	}

	@Test
	void captionsNumericColumnsCustomHeaderAndFixedColumns() throws Exception {
		LTO emp = lto(new String[] {"ID", "SAL"}, new String[] {"E1", "1234.5"}, new String[] {"E2", "7"});
		Caption cap = new Caption();
		cap.add("사번", 10, "S");
		cap.add("급여", 12, "N");
		emp.putInfoObject("QUERY_RESULT_COLUMN_CAPTN_CAPTION", cap);
		CommonDTO dto = new ImplCommonDTO();
		dto.putLTO("EMP", emp);
		String file = dir.resolve("cap.xls").toString();
		// Writes a caption row first and then the data, taking column widths and cell types from
		// the Caption.
		ExcelWriter.writeAllWithCaptionLTO(file, 0, dto);

		try (HSSFWorkbook wb = new HSSFWorkbook(new java.io.FileInputStream(file))) {
			HSSFRow row = wb.getSheet("EMP").getRow(1);
			// The N-typed column is stored as a numeric cell, and the width 12 becomes 12 * 256 =
			// 3072 in POI's units of 1/256 of a character.
			assertEquals(1234.5, row.getCell(1).getNumericCellValue());
			assertEquals(12 * 256, wb.getSheet("EMP").getColumnWidth(1));
		}
		// Fixed columns C001.. include the caption row.
		LTO fixed = ExcelReader.readBySize(file, 2);
		// The columns are named C001 and C002, and the caption row plus two data rows give 3 rows.
		assertEquals(3, fixed.size());
		assertEquals("사번", fixed.get(0).get("C001"));
		assertEquals("1234.5", fixed.get(1).get("C002"));
		assertEquals("7", fixed.get(2).get("C002"));
		// Custom header from row 1; a blank name skips its column.
		ATO header = new ATO(new String[] {"", "PAY"});
		// Rows are read from index 1 onward, below the caption row; the empty name drops the first
		// column, leaving only PAY.
		LTO custom = ExcelReader.readByCustomHeader(file, 0, 1, header);
		assertEquals(2, custom.size());
		assertEquals("{PAY=1234.5}", custom.get(0).getMap().toString());
		// With start index -1, a row whose first cell starts with '#' is left out whole.
		ByteArrayOutputStream noted = new ByteArrayOutputStream();
		ExcelWriter.writeWithHeader(noted, 0, "N", lto(new String[] {"ID", "SAL"}, new String[] {"#note", "0"}, new String[] {"E1", "5"}));
		LTO rows = ExcelReader.readByCustomHeader(new java.io.ByteArrayInputStream(noted.toByteArray()), -1, new ATO(new String[] {"ID", "SAL"}));
		// The written header row ID,SAL is read as data at index 0, the #note row is skipped, and
		// the E1 row lands at index 1.
		assertEquals(2, rows.size());
		assertEquals("{ID=E1, SAL=5}", rows.get(1).getMap().toString());
		// A missing file surfaces as FrameException.
		assertThrows(FrameException.class, () -> ExcelReader.readByHeader(dir.resolve("none.xls").toString(), 0));
	}

	@Test
	void poiUtilCellStrings() throws Exception {
		try (HSSFWorkbook wb = new HSSFWorkbook()) {
			HSSFRow row = wb.createSheet().createRow(0);
			PoiUtil.putCellString(row, 0, "  text ");
			PoiUtil.putCellNumber(row, 1, "12.50");
			row.createCell(2).setCellValue(true);
			row.createCell(3).setCellFormula("B1*2");
			row.createCell(4).setCellFormula("\"a\"&\"b\"");
			row.createCell(5).setCellErrorValue(FormulaError.DIV0.getCode());
			row.createCell(6).setCellFormula("1/0");
			// Formula cells hold a result only after evaluation, and getCellString reads that
			// cached result.
			wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
			// Strings are trimmed and 12.50 loses its trailing zero. B1*2 gives 12.5 * 2 = 25, and
			// error cells, error formulas and a cell that was never created all read as an empty
			// string.
			assertEquals("text", PoiUtil.getCellString(row, 0));
			assertEquals("12.5", PoiUtil.getCellString(row, 1));
			assertEquals("true", PoiUtil.getCellString(row, 2));
			assertEquals("25", PoiUtil.getCellString(row, 3));
			assertEquals("ab", PoiUtil.getCellString(row, 4));
			assertEquals("", PoiUtil.getCellString(row, 5));
			assertEquals("", PoiUtil.getCellString(row, 6));
			assertEquals("", PoiUtil.getCellString(row, 9));
		}
	}
}
