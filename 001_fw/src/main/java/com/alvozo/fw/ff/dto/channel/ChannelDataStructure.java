/*
 * Stores ChannelDataHeader objects by key in the inherited ltoStructure and records each key in
 * ltoStructureKeys. Headers can then be read back by key or by position.
 */
package com.alvozo.fw.ff.dto.channel;

import com.alvozo.fw.ff.dto.support.DataStructure;
import com.alvozo.fw.ff.dto.support.Nexter;

public class ChannelDataStructure extends DataStructure {
	
	public String getKey(int order) {
		return ltoStructureKeys.get(order);
	}
	
	/**
	 * Both steps are needed: getHeader(int) resolves a position through ltoStructureKeys, then
	 * looks the key up in ltoStructure.
	 */
	public void putHeader(String key, ChannelDataHeader header) {
		ltoStructure.putObject(key, header);
		ltoStructureKeys.add(key);
	}
	
	public ChannelDataHeader getHeader(String key) {
		return (ChannelDataHeader)ltoStructure.getObject(key);
	}
	
	public ChannelDataHeader getHeader(int order) {
		return (ChannelDataHeader)ltoStructure.getObject(getKey(order));
	}
	
	/**
	 * Counts entries in ltoStructure, not recorded keys.
	 */
	public int getSize() {
		return ltoStructure.size();
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		Nexter nx = ltoStructure.getNexter();
		
		sb.append("\n[ChannelDataStructure:\n");
		
		// Keys come from ltoStructure's Nexter, not from the recorded key order.
		while(nx.hasNext()) {
			String key = nx.next();
			ChannelDataHeader header = getHeader(key);
			sb.append("<" + key + ":" + header.toString() + ">\n");
		}
		
		sb.append("]");
		return sb.toString();
	}
	
}
