package com.alvozo.fw.arch;

import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.db.core.pool.ConnectionPoolManager;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.LogManager;

/**
 * Java Application Console Mode<br>
 * Framework Architecture Definition<br>
 * <br>
 * <font COLOR="green">
 * ■ Architecture Guide<br>
 * - using System.out.println()<br>
 */
public abstract class ArchConsole {

    /**
     * Both fields are static, so one value is shared by every console class in the JVM. getHeader
     * and getVersion read whatever was set last.
     */
    protected static String consoleName = "CONSOLE";
    protected static String consoleVersion = "1.0";
    
    /**
     * Console Debug
     * 
     * @param obj
     */
    protected static void debug(Object obj) {
    	// The primitive overloads below print the bare value without boxing it into an Object.
    	System.out.println(obj);
    }
    protected static void debug(long obj) {
    	System.out.println(obj);
    }
    protected static void debug(int obj) {
    	System.out.println(obj);
    }
    protected static void debug(boolean obj) {
    	System.out.println(obj);
    }
    protected static void debug(char obj) {
    	System.out.println(obj);
    }
    protected static void debug(float obj) {
    	System.out.println(obj);
    }
    protected static void debug(double obj) {
    	System.out.println(obj);
    }
    
   
    /**
     * Console Line Break
     */
    protected static void linefeed() {
    	System.out.println();
    }
    
    /**
     * Console UI Header
     * 
     * @return
     */
    protected static String getHeader(){
    	StringBuilder sbMsg = new StringBuilder();
    	
    	sbMsg.append("\n");
    	sbMsg.append("Example Application Framework \u300eEAFrame\u300f UI-Console Development Tools,\n");
    	// Uses the name at call time, so setConsole must run before getHeader for a custom name to
    	// appear.
    	sbMsg.append(consoleName).append(", ");
    	sbMsg.append("Copyright 2007-2015 by Example Corp All Rights Reserved").append(".\n");
    	return sbMsg.toString();
    }
    
    /**
     * Console UI Footer
     * 
     * @return
     */
    protected static String getFooter(){
    	return "\nFor more information, contact us. email[support@company.example]";
    }
    
    /**
     * Console UI Version information
     * 
     * @return
     */
    protected static String getVersion(){
    	StringBuilder sbMsg = new StringBuilder();
    	
    	sbMsg.append(consoleName);
    	sbMsg.append(" Ver. ").append(consoleVersion).append(" ");
    	sbMsg.append("(").append("EXMP-FW-001").append(", ").append("Example Application Framework \u300eEAFrame\u300f").append(" Ver. ").append("2.0.21").append(")");
    	return sbMsg.toString();
    }
    
    /**
     * Console name and version setting
     * 
     * @param name
     * @param version
     */
    protected static void setConsole(String name, String version){
    	// Overwrites the shared static values for every console in the same JVM. A null name or
    	// version prints as "null".
    	consoleName = name;
    	consoleVersion = version;
    }
    
    /**
     * Framework Initialize for Job Console 
     */
    protected static void initFramework(){
    	debug("■■■■■■■■■■■■ Init Framework (App. Console Mode)");
        // Home comes from the CNI.HOME system property, or "." if it is unset, and a "/" is always
        // appended. For example, -DCNI.HOME=/opt/app gives "/opt/app/". The home path is set
        // before the configuration and log singletons are first obtained.
        SystemInfo.setHomePath(System.getProperty("CNI.HOME", ".")+"/");		// HOME Path.
    	BaseConfig.getInstance();					// Base Configuration
    	debug("■■■■■■■■■■■■ Init Log Configuration");
    	LogManager.getInstance();					// Log Configuration
    }
    
    /**
     * Framework Initialize for Job Console (HOME Path User define)
     * 
     * @param home
     */
    protected static void initFramework(String home){
    	debug("■■■■■■■■■■■■ Init Framework (App. Console Mode)");
        // Unlike the no-argument variant, no "/" is appended here, so the caller supplies any
        // trailing separator.
        SystemInfo.setHomePath(home);				
    	BaseConfig.getInstance();					// Base Configuration
    	debug("■■■■■■■■■■■■ Init Log Configuration");
    	LogManager.getInstance();					// Log Configuration
    }
    
    /**
     * Database Initialize for Job Console <br>
     * : Database Connection Pool 
     * 
     * @throws FrameException
     */
    protected static void initDB() throws FrameException{
        debug("■■■■■■■■■■■■ Init DB (App. Console Mode)");
    	// The pool is initialised before the connection manager.
    	ConnectionPoolManager.getInstance().init(true);		// Connection Pool
    	ConnectionManager.getInstance().init();
    }
}
