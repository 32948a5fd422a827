/*
 * Keeps named Header objects in an MTO, with an ATO holding the keys in insertion order, so a
 * header can be fetched by name or by position. toString lists every entry on its own line.
 */
package com.alvozo.fw.ff.dto.support;

import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.util.StrUtil;

import java.io.Serializable;

public class DataStructure implements Serializable {

	
	protected ATO   ltoStructureKeys = null;
	protected MTO ltoStructure    = null;
	
	
	public DataStructure() {
		
		ltoStructure	   = new MTO();
		ltoStructureKeys   = new ATO();
	}

	public void putLtoStructure(String key, Header header) {
		
		ltoStructure.putObject(key, header);
		// The key is appended to the order list on every call, so the int-based getters index by
		// insertion position; for example, the second put is order 1.
		ltoStructureKeys.add(key);
	}
	
	
	public String getKeyLtoStructure(int order) {
		
		return ltoStructureKeys.get(order);
	}

	public Header getLtoStructure(String key) {
		
		return (Header)ltoStructure.getObject(key);
	}
	
	public Header getLtoStructure(int order) {
		
		return (Header)ltoStructure.getObject(ltoStructureKeys.get(order));
	}
	
	public int getSizeLtoStructure() {
		
		return ltoStructure.size();		
	}
	
	/** 데이타를 문자열로 풀어서 표현할때 사용한다. 
	 @see java.lang.Object#toString()
	 */
	public String toString() {
			
		StringBuffer strBuf        = new StringBuffer();
		Nexter nextMto      = ltoStructure.getNexter();
		String key  	   = null;
		Header header		   = null;

		strBuf.append("\n[DataStructure LTO:\n");
			
		// The print order comes from the MTO's Nexter rather than from ltoStructureKeys.
		while (nextMto.hasNext()) {
	
			key 	= nextMto.next();
			header 	= (Header)ltoStructure.getObject(key);
			strBuf.append("<"+key+":"+StrUtil.removeChar(header.toString(), '\n')+">\n");
		}
		strBuf.append("]");
			
		return strBuf.toString();		
	}
	
}
