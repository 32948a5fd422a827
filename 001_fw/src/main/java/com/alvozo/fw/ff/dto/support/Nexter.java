/*
 * Wraps an Iterator so that map keys can be walked as Strings. next casts each element to String,
 * while nextObject returns it uncast.
 */
package com.alvozo.fw.ff.dto.support;

import java.util.Iterator;

public class Nexter {

	Iterator iterator = null;
	
	
	public Nexter(Iterator iterator) {
		
		this.iterator = iterator;
	}


	/**
	 * @return boolean
	 */
	public boolean hasNext() {
		return iterator.hasNext();
	}


	/**
	 * @return String
	 */
	public String next() {
		return (String)iterator.next();
	}

	/**
	 * @return Object
	 */
	public Object nextObject() {
		return iterator.next();
	}

}
