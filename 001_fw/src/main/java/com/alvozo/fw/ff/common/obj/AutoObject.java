/*
 * An empty class with no members; it adds nothing beyond Object.
 */
package com.alvozo.fw.ff.common.obj;

public class AutoObject {
	
}
