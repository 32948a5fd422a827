/*
 * Synchronous front end to the shared VmsFrameWorker: doProcess passes a request through and
 * returns the reply.
 */
package com.alvozo.fw.vms.app;

import com.alvozo.fw.vms.core.VmsFrameWorker;
import com.alvozo.fw.vms.data.VmsData;

public class VmsServiceGate {
	
	private VmsFrameWorker frameWorker = null;
	
	public VmsServiceGate() {
		init();
	}
	
	public void init() {
		
		try {
		
			frameWorker = VmsFrameWorker.getInstance();
			
		}catch(Exception e) {
			e.printStackTrace();
		}		
	
	}	
	
	/**
	 * Returns null when execute throws; the exception is only printed.
	 */
	public VmsData doProcess( VmsData request ) {

		VmsData resp = null;
		
		try {
			
			resp = frameWorker.execute( request );
			
		}catch( Exception e ) {
			e.printStackTrace();
		}

		return resp;
	}

	public void destroy() {
	
	}

}
