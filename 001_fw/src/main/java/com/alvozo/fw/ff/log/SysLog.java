/*
 * Writes values straight to standard output with println, bypassing log4j, so levels and appenders
 * do not apply.
 */
package com.alvozo.fw.ff.log;

public class SysLog {
	// 객체 출력
	public static void out(Object message) {
		System.out.println(message);
	}

	public static void out(int i) {
		System.out.println(new Integer(i));
	}

	public static void out(long l) {
		System.out.println(new Long(l));
	}

	public static void out(float f) {
		// Boxing prints the same text as the primitive, e.g. 3.5f appears as 3.5.
		System.out.println(new Float(f));
	}

	public static void out(double d) {
		System.out.println(new Double(d));
	}

	public static void out(char c) {
		System.out.println(new Character(c));
	}

	public static void out(boolean b) {
		System.out.println(new Boolean(b));
	}
}
