package com.alvozo.fw.ff.util.mod;

import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.util.StrUtil;

/**
 * 오브젝트와 문자열간 변환 유틸 
 *
 */
public class TextCoder {

    /**
     * MTO 를 String 으로 Encoding 한다 
     * @param target 변환 대상 MTO
     * @return 문자열로 변환된 MTO 
     */
    public static String encodeMtoToText(MTO target) {
    	StringBuffer sb = new StringBuffer();
    	Nexter nx = target.getSortedNexter();
    	String key = null;
    	Object obj = null;
    	while(nx.hasNext()) {
    		key = nx.next();
    		if(((obj=target.get(key)) instanceof String)) {
    			sb.append(key+"\u0006"+obj+"\u0005");
    		}
    	}
    	if(sb.length() > 0) sb.deleteCharAt(sb.length()-1);
    	
    	return sb.toString();
    }
    
    
    /**
     * Decode Text to Mto
     * @param target 변환할 문자열 
     * @return 변환된 MTO
     */
    public static MTO decodeTextToMto(String target) {
    	
    	ATO pairAto = StrUtil.makeAtoBySeperator(target, "\u0005");
    	String pair = null;
    	MTO resultMto = new MTO();
    	String key = null;
    	String value = null;
    	for(int i=0; i<pairAto.size(); i++) {
    		pair = pairAto.get(i);
    		key = StrUtil.leftGetOff(pair, "\u0006", false);
    		value = StrUtil.rightGetOff(pair, "\u0006", false);
    		resultMto.put(key, value);
    	}

    	return resultMto;
    }
	
    
    
    /**
     * ATO 를 String 으로 Encoding 한다 
     * @param target 변환 대상 Ato
     * @return 문자열로 변환된 Ato 
     */
    public static String encodeAtoToText(ATO target) {
    	StringBuffer sb = new StringBuffer();
    	Nexter nx = target.getNexter(); 
    	String value = null;
    	while(nx.hasNext()) {
    		if((value=nx.next()) instanceof String) {
    			sb.append(value + "\u0005");
    		}
    	}
    	if(sb.length() > 0) sb.deleteCharAt(sb.length()-1);
    	
    	return sb.toString();
    }
    
    
    /**
     * Decode Text to ATO
     * @param target 변환할 문자열 
     * @return 변환된 ATO
     */
    public static ATO decodeTextToAto(String target) {
    	
    	return StrUtil.makeAtoBySeperator(target, "\u0005");
    }
    
    
    /**
     * LTO 를 String 으로 Encoding 한다 
     * @param target 변환 대상 LTO
     * @return 문자열로 변환된 LTO 
     */
    public static String encodeLtoToText(LTO target) {
    	StringBuffer sb = new StringBuffer();
    	MTO row = null;
    	for(int i=0; i<target.size(); i++) {
    		row = target.get(i);
    		sb.append(encodeMtoToText(row));
    		sb.append("\u0004");
    	}
    	if(sb.length() > 0) sb.deleteCharAt(sb.length()-1);
    	
    	return sb.toString();
    }
    
    
    /**
     * Decode Text to LTO
     * @param target 변환할 문자열 
     * @return 변환된 LTO
     */
    public static LTO decodeTextToLto(String target) {
    	
    	ATO rowAto = StrUtil.makeAtoBySeperator(target, "\u0004");
    	String rowText = null;
    	LTO resultLto = new LTO();
    	MTO rowMto = null;
    	for(int i=0; i<rowAto.size(); i++) {
    		rowText = rowAto.get(i);
    		rowMto = decodeTextToMto(rowText);
    		resultLto.add(rowMto);
    	}

    	return resultLto;
    }
    
    
}
