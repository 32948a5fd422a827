/*
 * Computes function-point values for command metadata. getType classifies a command as EQ, EI or
 * EO from one letter of its command string. getScore starts from that type's base score and adds
 * configured modifiers. getAllFP runs both over all loaded metadata and groups the results per
 * ucId. Every setting is read from BaseConfig when an instance is built, falling back to the
 * defaults shown.
 */
package com.alvozo.fw.ff.fp;

import com.alvozo.fw.arch.ArchConsole;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.CalUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.meta.cmd.fullspec.CommandMetaFull;
import com.alvozo.fw.meta.util.CmdMetaUtil;

import java.util.Iterator;

/* 기능점수(Function Point) 산정을 위한 클래스입니다. 
 */
public class FunctionPointer extends ArchConsole {

	public static FunctionPointer fp = null;
	
	String baseScoreEq = BaseConfig.getInstance().get("fw.fp.baseScore.EQ", "3.8");
	String baseScoreEi = BaseConfig.getInstance().get("fw.fp.baseScore.EI", "4.3");
	String baseScoreEo = BaseConfig.getInstance().get("fw.fp.baseScore.EO", "5.4");
	
	/**
	 * The letters are split on "|". With the defaults, R and L mean EQ, C, U and D mean EI, and
	 * the EO set is built from an empty string.
	 */
	ATO typeEq = StrUtil.makeAtoBySeperator(BaseConfig.getInstance().get("fw.fp.type.EQ", "R|L"), "|");
	ATO typeEi = StrUtil.makeAtoBySeperator(BaseConfig.getInstance().get("fw.fp.type.EI", "C|U|D"), "|");
	ATO typeEo = StrUtil.makeAtoBySeperator(BaseConfig.getInstance().get("fw.fp.type.EO", ""), "|");
	
	String txReuse = BaseConfig.getInstance().get("fw.fp.mod.tx.reuse", "-2");
	String txNoClass = BaseConfig.getInstance().get("fw.fp.mod.tx.noClass", "-3");

	String ioFile = BaseConfig.getInstance().get("fw.fp.mod.io.file", "+0.1");

	String opFile = BaseConfig.getInstance().get("fw.fp.mod.op.file", "-0.5");
	String opChained = BaseConfig.getInstance().get("fw.fp.mod.op.chained", "-0.8");
	String opChainedTx = BaseConfig.getInstance().get("fw.fp.mod.op.chainedTx", "-0.5");
	String opBranch = BaseConfig.getInstance().get("fw.fp.mod.op.branch", "-0.7");
	String opBranchTx = BaseConfig.getInstance().get("fw.fp.mod.op.branchTx", "-0.4");
	
	public static FunctionPointer getInstance() {
		if(fp == null) fp = new FunctionPointer();
		return fp;
	}
	
	public String getType(CommandMetaFull cmd) throws FrameException {
		String command = cmd.getCommand();

		String type = "EO";
		String cmdPart = StrUtil.rightGetOff(command, ".", true);
		
		// Only a part that starts with "." and has a character after it is classified; otherwise
		// the type stays EO. A letter found in none of the sets becomes EQ, so with the defaults
		// ".X" gives EQ and ".C" gives EI.
		if(cmdPart.startsWith(".") && cmdPart.length() > 1) {
			String c = cmdPart.substring(1, 2);
			
			if(typeEq.contains(c)) {
				type = "EQ";
			
			} else if(typeEi.contains(c)) {
				type = "EI";
			
			} else if(typeEo.contains(c)) {
				type = "EO";
			
			} else {
				type = "EQ";
			}
		}
		
		return type;
	}
	
	public String getScore(CommandMetaFull cmd) throws FrameException {
		String type = getType(cmd);
		String baseScore = "";
		
		if(type.equals("EQ")) baseScore = baseScoreEq;
		else if(type.equals("EI")) baseScore = baseScoreEi;
		else baseScore = baseScoreEo;
		
		// Each matching modifier is added to the running score through CalUtil.math. For an EI
		// command with a reuse value and FILE output, the values 4.3, -2 and -0.5 combine, summing
		// to 1.8. The opType strings are distinct, so at most one opType modifier applies.
		if(!StrUtil.isEmpty(cmd.getReuse())) baseScore = CalUtil.math(baseScore, '+', txReuse);
		if(StrUtil.isEmpty(cmd.getComponent())) baseScore = CalUtil.math(baseScore, '+', txNoClass);
		if(cmd.getIpType().equals("FILE")) baseScore = CalUtil.math(baseScore, '+', ioFile);
		if(cmd.getOpType().equals("FILE")) baseScore = CalUtil.math(baseScore, '+', opFile);
		if(cmd.getOpType().equals("CHAINED")) baseScore = CalUtil.math(baseScore, '+', opChained);
		if(cmd.getOpType().equals("CHAINED-TX")) baseScore = CalUtil.math(baseScore, '+', opChainedTx);
		if(cmd.getOpType().equals("BRANCH")) baseScore = CalUtil.math(baseScore, '+', opBranch);
		if(cmd.getOpType().equals("BRANCH-TX")) baseScore = CalUtil.math(baseScore, '+', opBranchTx);
		
		return baseScore;
	}

	public MTO getAllFP() throws Exception {
		MTO result = new MTO();
		
		MTO allMeta = CmdMetaUtil.loadMetaFullSpec();

		Iterator it = allMeta.getSortedIterator();

		String ucId = "";
		LTO ucLto = new LTO();
		MTO ucMto = new MTO();
		
		while(it.hasNext()) {
			String key = (String)it.next();
			
			CommandMetaFull cmd = (CommandMetaFull)allMeta.getObject(key);
			
			// When the ucId changes, the finished list is stored under the previous ucId and a
			// fresh list is started, so each group holds only consecutive keys that share a ucId.
			// The empty starting ucId skips this step for the first command.
			if(!ucId.equals("") && !ucId.equals(cmd.getUcId())) {
				if(ucLto.size() > 0) {
					result.putObject(ucId, ucLto);
				}

				ucLto = new LTO();
			}

			ucMto = new MTO();
			ucMto.put("cmd", cmd.getCommand());
			ucMto.put("ucName", cmd.getUcName());
			ucMto.put("evName", cmd.getEvName());
			ucMto.put("reuse", !StrUtil.isEmpty(cmd.getReuse()));
			ucMto.put("noclass", StrUtil.isEmpty(cmd.getComponent()));
			ucMto.put("ipType", cmd.getIpType());
			ucMto.put("opType", cmd.getOpType());
			ucMto.put("fpType", FunctionPointer.getInstance().getType(cmd));
			ucMto.put("score", FunctionPointer.getInstance().getScore(cmd));
			
			ucLto.add(ucMto);
			ucId = cmd.getUcId();
		}
		// Inside the loop a list is stored only when a later command has a different ucId, so the
		// last group is stored here.
		if(ucLto.size() > 0) result.putObject(ucId, ucLto);
		
		return result;
	}
}
