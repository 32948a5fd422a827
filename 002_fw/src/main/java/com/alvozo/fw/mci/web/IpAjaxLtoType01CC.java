/*
 * Turns request parameters that describe tables column by column into LTO lists of MTO rows, and
 * stores them back into the input DTO for later steps. process sets UTF-8 decoding and maps the
 * request into input through HttpRequestMapper. It then rebuilds either several numbered tables or
 * one unnumbered table from header, column and flag entries.
 */
package com.alvozo.fw.mci.web;

import com.alvozo.fw.arch.smb.cc.WebControl;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.maker.CharMaker;
import com.alvozo.fw.ff.util.maker.IntMaker;
import com.alvozo.fw.made.web.cc.common.http.HttpRequestMapper;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class IpAjaxLtoType01CC extends WebControl {
	public IpAjaxLtoType01CC(Class cls) {
		super(cls);
	}

	public void process(ImplCauseDTO input, ImplEffectDTO output,
			HttpServletRequest request, HttpServletResponse response)
			throws FrameException, ServiceException {
		try {
			// Set before the mapping below, because the servlet API ignores a new encoding once
			// parameters have been read.
			request.setCharacterEncoding("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new FrameException(e);
		}

		HttpRequestMapper.execBasicMapping(request, input);

		/* MultiLto */
		int ltoCount;
		// A positive LTO_COUNT selects the numbered keys LTO_HEADER_1 to LTO_HEADER_n, and the
		// unnumbered LTO_HEADER is then never read.
		if ((ltoCount = IntMaker.make(input.get("LTO_COUNT"))) > 0) {
			for (int k = 1; k <= ltoCount; k++) {
				ATO inputLtoHeaders;
				if ((inputLtoHeaders = input.getATO("LTO_HEADER_" + k)) != null) {
					LTO inputLto;
					inputLto = new LTO();

					ATO[] inputAtos = new ATO[inputLtoHeaders.size()];
					for (int i = 0; i < inputLtoHeaders.size(); i++) {
						// Each header entry names another ATO holding one column. If any column is
						// absent the whole method returns, so tables after index k are not built
						// either.
						inputAtos[i] = input.getATO(inputLtoHeaders.get(i));
						if (inputAtos[i] == null)
							return;
					}

					// The row count comes from the first column, so the header needs at least one
					// entry, and every other column is read up to this many values.
					int rowCount = inputAtos[0].size();
					debug(rowCount);
					for (int i = 0; i < rowCount; i++) {
						MTO mto = new MTO();
						// Example: header [ID, NAME], ID [1, 2] and NAME [a, b] give the rows
						// {ID=1, NAME=a} and {ID=2, NAME=b}.
						for (int j = 0; j < inputLtoHeaders.size(); j++) {
							mto.put(inputLtoHeaders.get(j),
									inputAtos[j].get(i));
						}
						inputLto.add(mto);
					}

					debug(inputLto);
					{
						ATO inputLtoFlags;
						// Per-row states are applied only when the flag list matches the row count
						// exactly; otherwise the rows keep the state a new MTO has.
						if ((inputLtoFlags = input.getATO("LTO_CUD_FLAG_" + k)) != null
								&& inputLtoFlags.size() == inputLto.size()) {
							for (int i = 0; i < inputLto.size(); i++) {
								inputLto.get(i).setState(
										CharMaker.make(inputLtoFlags.get(i),
												'R'));
							}
						}
					}
					// Stored under the value of LTO_NAME_k when given, else under INPUT_LTO_k, for
					// example INPUT_LTO_2 for the second table.
					input.putLTO(input.getDefault("LTO_NAME_" + k, "INPUT_LTO_"
							+ k), inputLto);
				}
			}
			return;

		} else {
			ATO inputLtoHeaders;
			if ((inputLtoHeaders = input.getATO("LTO_HEADER")) != null) {
				LTO inputLto;
				inputLto = new LTO();

				ATO[] inputAtos = new ATO[inputLtoHeaders.size()];
				for (int i = 0; i < inputLtoHeaders.size(); i++) {
					inputAtos[i] = input.getATO(inputLtoHeaders.get(i));
					if (inputAtos[i] == null)
						return;
				}

				int rowCount = inputAtos[0].size();
				debug(rowCount);
				for (int i = 0; i < rowCount; i++) {
					MTO mto = new MTO();
					for (int j = 0; j < inputLtoHeaders.size(); j++) {
						mto.put(inputLtoHeaders.get(j),
								inputAtos[j].get(i));
					}
					inputLto.add(mto);
				}

				debug(inputLto);
				{
					ATO inputLtoFlags;
					if ((inputLtoFlags = input.getATO("LTO_CUD_FLAG")) != null
							&& inputLtoFlags.size() == inputLto.size()) {
						for (int i = 0; i < inputLto.size(); i++) {
							inputLto.get(i).setState(
									CharMaker.make(inputLtoFlags.get(i),
											'R'));
						}
					}
				}
				input.putLTO(input.getDefault("LTO_NAME", "INPUT_LTO"),
						inputLto);
			}
		}
	}
}
