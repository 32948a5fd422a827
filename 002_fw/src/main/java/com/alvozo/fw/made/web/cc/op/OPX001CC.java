/*
 * Builds a reply in the RwXml format and prints it to the response writer as euc-kr text/html.
 * process writes a MessageData root holding Summary (TxID, IsSuccess, Code, Message), Master (one
 * CDATA element per master MTO key) and Detail, where each LTO becomes a huge block whose first
 * line lists column names taken from the first row, followed by one line of values per row.
 * errorProcess writes only the Summary and logs the stack trace. Both return without output when a
 * second URL is set, and set skipNextStep after printing.
 */
package com.alvozo.fw.made.web.cc.op;

import com.alvozo.fw.arch.smb.cc.WebOutControl;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.meta.msg.MessageRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import kr.co.zenretec.rwXmlLib.RwXml;

public class OPX001CC extends WebOutControl {

	public OPX001CC(Class cc) {
		super(cc);
	}

	@Override
	public void process(ImplCauseDTO inputData, ImplEffectDTO outputData, HttpServletRequest request, HttpServletResponse response) throws FrameException, ServiceException {

		if (outputData.getSecondUrl() != null) {
			debug("[SKIP] 동작중 대체 URL이 설정되면 XML 출력 처리를 생략함");
			return;
		}

		// RwXml 형식의 XML 생성
		RwXml rx = new RwXml();
		// add returns a node handle, and each later add uses it as the parent, so Summary, Master
		// and Detail all sit under MessageData.
		int Res = rx.add(0, "MessageData", "");
		int Summary = rx.add(Res, "Summary", "");
		rx.addCData(Summary, "TxID", outputData.getTxId());

		boolean isSuccess = true;
		// IsSuccess is the negation of isError, written as the text "true" or "false".
		if (outputData.isError()) {
			isSuccess = false;
		}
		rx.addCData(Summary, "IsSuccess", Boolean.toString(isSuccess));

		String code = outputData.getCode();
		// Code is written as stored, while Message is MessageRepository's text for that code,
		// given the stored message too.
		String msg = MessageRepository.getInstance().getMessage(code, outputData.getMessage());
		rx.addCData(Summary, "Code", code);
		rx.addCData(Summary, "Message", msg);

		int Master = rx.add(Res, "Master", "");
		MTO master = outputData.getMaster();
		Nexter nx = master.getNexter();
		String key = "";
		// Each master key becomes its own element, so a key must be usable as an XML element name.
		while (nx.hasNext()) {
			key = nx.next();
			rx.addCData(Master, key, master.get(key));
		}

		// These separators match the rowsep and colsep attributes written on each huge node below.
		rx.setHugeSep("^", "|");
		int detailCnt = rx.add(Res, "Detail", "");
		nx = outputData.getNexterLTO();
		while (nx.hasNext()) {
			String dtlKey = nx.next();
			LTO dtlObj = outputData.getLTO(dtlKey);

			MTO row = null;
			int grid = 0;
			// Each LTO gets a wrapper node named by its key, and an inner node of the same name
			// marked as the huge block.
			grid = rx.add(detailCnt, dtlKey, "", "");
			rx.add(grid, dtlKey, "", "type=\"_huge_\"  rowsep=\"|\"  colsep=\"^\"  cdata=\"true\"");
			// startHuge and endHuge bracket each LTO; an empty LTO still opens and closes a block,
			// but writes no header or rows.
			rx.startHuge();

			boolean first = true;
			Iterator colIterator = null;
			ArrayList colList = new ArrayList();
			Object rowObj = null;
			for (int i = 0; i < dtlObj.size(); i++) {
				row = dtlObj.get(i);
				// The header is taken only from the first row: for columns A, B, C, A and B go
				// through add_ColVal and C, where colList size reaches row size, through
				// add_RowVal to end the line.
				if (first) {
					// 첫 행에서 컬럼명 목록을 헤더로 출력
					colIterator = row.getIterator();
					while (colIterator.hasNext()) {
						String rowKey = (String) colIterator.next();
						colList.add(rowKey);
						if (row.size() == colList.size()) {
							rx.add_RowVal(rowKey);
						} else {
							rx.add_ColVal(rowKey);
						}
					}
					first = false;
				}

				// Later rows follow the header's column list, so keys missing from the first row
				// are never written, and null values become "".
				for (int j = 0; j < colList.size(); j++) {
					rowObj = row.getObject((String) colList.get(j));
					rowObj = rowObj == null ? "" : rowObj;

					if (rowObj instanceof String) {
						// The last column goes through add_RowVal to close the row, the others
						// through add_ColVal; non-String values are written with toString.
						if (j == (colList.size() - 1)) {
							rx.add_RowVal((String) rowObj);
						} else {
							rx.add_ColVal((String) rowObj);
						}
					} else {
						if (j == (colList.size() - 1)) {
							rx.add_RowVal(rowObj.toString());
						} else {
							rx.add_ColVal(rowObj.toString());
						}

					}
				}

			}
			rx.endHuge();
		}

		try {
			// The content type and charset are fixed here, not read from BaseConfig.
			response.setContentType("text/html; charset=euc-kr");
			response.getWriter().print(rx.xmlFlush());
			// xmlFlush and xmlEndFlush are printed in that order to the same writer.
			response.getWriter().print(rx.xmlEndFlush());

			outputData.setSkipNextStep(true); // 남은 출력을 skip시킨다.
		} catch (IOException e) {
			throw new FrameException(e);
		}

	}

	@Override
	public void errorProcess(ImplCauseDTO inputData, ImplEffectDTO outputData, HttpServletRequest request, HttpServletResponse response) throws FrameException, ServiceException {

		if (outputData.getSecondUrl() != null) {
			debug("[SKIP] 동작중 대체 URL이 설정되면 XML 출력 처리를 생략함");
			return;
		}

		// RwXml 형식의 XML 생성
		RwXml rx = new RwXml();
		// The Summary is built as in process; since isError is normally true on this path,
		// IsSuccess would read "false".
		int Res = rx.add(0, "MessageData", "");
		int Summary = rx.add(Res, "Summary", "");
		rx.addCData(Summary, "TxID", outputData.getTxId());

		boolean isSuccess = true;
		if (outputData.isError()) {
			isSuccess = false;
		}
		rx.addCData(Summary, "IsSuccess", Boolean.toString(isSuccess));

		String code = outputData.getCode();
		String msg = MessageRepository.getInstance().getMessage(code, outputData.getMessage());
		// On error the stack trace goes to the debug log only, and Master and Detail are not
		// written.
		debug("[오류상세:" + outputData.getStackTrace() + "]");	// 상세 오류 내용
		rx.addCData(Summary, "Code", code);
		rx.addCData(Summary, "Message", msg);

		try {
			// Only the Summary reaches the client; the error detail went to the debug log above.
			response.setContentType("text/html; charset=euc-kr");
			response.getWriter().print(rx.xmlFlush());
			response.getWriter().print(rx.xmlEndFlush());

			outputData.setSkipNextStep(true); // 남은 출력을 skip시킨다.
		} catch (IOException e) {
			throw new FrameException(e);
		}

	}

}
