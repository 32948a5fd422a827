/*
 * Builds a statistics snapshot: it takes the processors from the WebFrameWorker singleton's frame
 * manager and turns each one into an MTO row of display strings, collected in an LTO in processor
 * order.
 */
package com.alvozo.fw.made.web.ac.support;

import com.alvozo.fw.arch.fmb.WebFrame;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.util.NumUtil;
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.web.core.WebFrameWorker;

public class FmbStat {

	/**
	 * Synchronized on the class, so callers build snapshots one at a time, and each call returns a
	 * new LTO.
	 */
	public static synchronized LTO getStatLTO() {

		LTO fmbLto = new LTO();
		MTO fmbMto = null;

		WebFrame[] fmbList = WebFrameWorker.getInstance().getFrameManager().getProcessors();

		for (int i = 0; i < fmbList.length; i++) {
			WebFrame fmb = fmbList[i];

			fmbMto = new MTO();
			fmbMto.put("id", new StringBuffer("FMB - #").append(fmb.getId()).toString());
			fmbMto.put("name", fmb.getName());
			// The total adds successes and errors, so 90 processed and 10 errors give "100".
			fmbMto.put("totAll", StringMaker.make(fmb.getStatTotalProcess() + fmb.getStatTotalError()));
			fmbMto.put("totSuccess", StringMaker.make(fmb.getStatTotalProcess()));
			fmbMto.put("totError", StringMaker.make(fmb.getStatTotalError()));
			fmbMto.put("avg", NumUtil.format(fmb.getStatAvgElapTime()));
			fmbMto.put("max", StringMaker.make(fmb.getStatMaxElapTime()));
			fmbMto.put("maxTxId", fmb.getStatMaxElapTxId());
			fmbLto.add(fmbMto);
		}

		return fmbLto;
	}
}
