/*
 * Runnable that sends one VmsData request to the shared VmsFrameWorker; setRequest must be called
 * before run, the worker's reply is discarded, and any exception is only printed.
 */
package com.alvozo.fw.vms.app;

import com.alvozo.fw.vms.core.VmsFrameWorker;
import com.alvozo.fw.vms.data.VmsData;

public class OneWayVmsServiceThread implements Runnable {
	
	private VmsFrameWorker frameWorker = null;
		
	private VmsData request = null;
	
	public OneWayVmsServiceThread() {
		init();
	}
	
	public void init() {
		
		try {
		
			frameWorker = VmsFrameWorker.getInstance();
			
		}catch(Exception e) {
			e.printStackTrace();
		}		
	
	}	
	
	public void setRequest( VmsData request ) {
		this.request = request;
	}

	public void destroy() {
	
	}

	public void run() {

		try {
			
			frameWorker.execute( request );
			
		}catch( Exception e ) {
			e.printStackTrace();
		}
	}
}
