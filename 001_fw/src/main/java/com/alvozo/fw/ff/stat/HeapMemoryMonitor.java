/*
 * Holds static MTO maps for heap statistics (last, count, sum, average, maximum, minimum) plus a
 * current-step map, and reports the heap in use right now. Every field starts as null, so init()
 * must run before the getters return usable maps; calling it again replaces all of them with empty
 * maps. Nothing in this class writes into the maps, so callers fill and read them through the
 * getters and setters.
 */
package com.alvozo.fw.ff.stat;

import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.util.maker.StringMaker;

/**
 * 
 * 메모리 모니터
 * 
 */
public class HeapMemoryMonitor {

	static MTO currentStep = null;
	
	static MTO heapStatLast = null;
	static MTO heapStatCnt = null;
	static MTO heapStatSum = null;
	static MTO heapStatAvg = null;
	static MTO heapStatMax = null;
	static MTO heapStatMin = null;
	
	public static void init(){
		currentStep = new MTO();
		
		heapStatLast = new MTO();
		heapStatCnt = new MTO();
		heapStatSum = new MTO();
		heapStatAvg = new MTO();
		heapStatMax = new MTO();
		heapStatMin = new MTO();
	}

	public static MTO getHeapStatLast() {
		return heapStatLast;
	}

	public static void setHeapStatLast(MTO heapStatLast) {
		HeapMemoryMonitor.heapStatLast = heapStatLast;
	}

	public static MTO getHeapStatCnt() {
		return heapStatCnt;
	}

	public static void setHeapStatCnt(MTO heapStatCnt) {
		HeapMemoryMonitor.heapStatCnt = heapStatCnt;
	}

	public static MTO getHeapStatSum() {
		return heapStatSum;
	}

	public static void setHeapStatSum(MTO heapStatSum) {
		HeapMemoryMonitor.heapStatSum = heapStatSum;
	}

	public static MTO getHeapStatAvg() {
		return heapStatAvg;
	}

	public static void setHeapStatAvg(MTO heapStatAvg) {
		HeapMemoryMonitor.heapStatAvg = heapStatAvg;
	}

	public static MTO getHeapStatMax() {
		return heapStatMax;
	}

	public static void setHeapStatMax(MTO heapStatMax) {
		HeapMemoryMonitor.heapStatMax = heapStatMax;
	}

	public static MTO getCurrentStep() {
		return currentStep;
	}

	public static MTO getHeapStatMin() {
		return heapStatMin;
	}

	public static void setHeapStatMin(MTO heapStatMin) {
		HeapMemoryMonitor.heapStatMin = heapStatMin;
	}
	
	/**
	 * Used heap is the JVM's allocated heap minus its free part, in bytes; for example 512 MB
	 * allocated with 200 MB free gives 312 MB, which StringMaker turns into a string.
	 */
	public static String getUseHeapMemory() {
		
		double curMem = Runtime.getRuntime().totalMemory();
		double freeMem = Runtime.getRuntime().freeMemory();
		
		return StringMaker.make(curMem - freeMem);
		
	}
	
}
