/*
 * Maps names to SiteXa instances in a raw HashMap; a later put with the same name replaces the
 * earlier entry, and get returns null for unknown names.
 */
package com.alvozo.fw.arch.tx;

import java.util.HashMap;
import java.util.Iterator;

public class SiteXaMap {

	HashMap map = null;
	
	public SiteXaMap(){
		map = new HashMap();
	}
	
	public void put(String sName, SiteXa xa) {
		map.put(sName, xa);
	}
	
	public SiteXa get(String sName) {
		return (SiteXa)map.get(sName);
	}
	
	public int sIze() {
		return map.size();
	}
	
	public Iterator getIterator() {
		return map.keySet().iterator();
	}
}
