/*
 * Manual driver: it sets the home path, starts the VMS framework, sends the same request three
 * times one-way and once through VmsServiceGate, printing that reply, then shuts the framework
 * down.
 */
package com.alvozo.fw.vms.app;

import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.SysLog;
import com.alvozo.fw.vms.data.VmsData;

import java.io.IOException;

import javax.servlet.ServletException;

public class VmsServer extends SysLog {
	
	public static void main(String[] args) throws FrameException, ServletException, IOException {
		
		// When CNI.HOME is unset the home path is the current folder; the trailing slash is appended
		// either way.
		VmsServiceStarter.setHomePath( System.getProperty("CNI.HOME", ".")+"/" );

		VmsServiceStarter.startup();
	
		OneWayVmsServiceThread req = null;
		
		req = new OneWayVmsServiceThread();
		req.setRequest( new VmsData("BIZ001.N01") );
		// run is called directly rather than through a Thread, so each request finishes on the
		// main thread before the next one starts.
		req.run();
		//------------------------------------------------------
		req = new OneWayVmsServiceThread();
		req.setRequest( new VmsData("BIZ001.N01") );
		req.run();
		//------------------------------------------------------
		req = new OneWayVmsServiceThread();
		req.setRequest( new VmsData("BIZ001.N01") );
		req.run();
		//------------------------------------------------------
			
		VmsServiceGate vsg = new VmsServiceGate();
		
		out( vsg.doProcess( new VmsData( "BIZ001.N01" ) ) );
				
		VmsServiceStarter.shutdown();
		
	}

}
