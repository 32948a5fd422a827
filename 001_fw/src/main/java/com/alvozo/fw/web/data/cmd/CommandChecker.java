/*
 * Extracts a command name from a servlet request, using settings read from BaseConfig once when
 * the class loads.
 */
package com.alvozo.fw.web.data.cmd;

import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.log.StaticLog;

import javax.servlet.http.HttpServletRequest;

public class CommandChecker extends StaticLog {
		
	static boolean useUrl;
	static String keyName;
	static String urlPattern;
	
	static {
		useUrl = BaseConfig.getInstance().getBoolean("fw.web.cmd.useUrl", true);
		keyName = BaseConfig.getInstance().get("fw.web.cmd.keyName", "cmd");
		urlPattern = BaseConfig.getInstance().get("fw.web.cmd.urlPattern", ".cmd");				
		
		useUrl = BaseConfig.getInstance().getBoolean("fw.web.cmd.useUrl", true);
		keyName = BaseConfig.getInstance().get("fw.web.cmd.keyName", "cmd");
		urlPattern = BaseConfig.getInstance().get("fw.web.cmd.urlPattern", ".cmd");		
		
	}
		
	private static String resolveCommand(HttpServletRequest request, String key) {
		String command = null;
		// A request attribute under the key wins; otherwise the name comes from the URI or from
		// the request parameter, depending on useUrl.
		if((command = (String)request.getAttribute(key))==null) {
			if(useUrl) {
				String cmdUrl;
				// For example, URI /app/user/list.cmd with pattern .cmd gives list.cmd and then
				// list; a last segment without the pattern makes substring throw
				// StringIndexOutOfBoundsException.
				command = (cmdUrl = request.getRequestURI())
						.substring(cmdUrl.lastIndexOf("/")+1, cmdUrl.length());
				command = command.substring(0, command.lastIndexOf(urlPattern));
			} else {			
				command = request.getParameter(key);
			}
		}
	
		return command;		
	}
	
	/**
	 * 커맨드 추출 메소드
	 * @param request HttpServletRequest
	 * @return String
	 */
	public static String parseCommand(HttpServletRequest request) {
		return resolveCommand(request, keyName);
	}
		
}
