package com.alvozo.fw.ff.util.etc;

public class PathUtil {

	/**
	 * Backslashes become '/', text is trimmed and a trailing '/' is ensured; an empty path stays
	 * empty and null returns null.
	 * Example: "C:\app " gives "C:/app/".
	 */
	public static String addFileSeparator(String path){
		String px = null;
		
		// Paht 가 null 인지 여부 판단
		if(path != null){

			// 문자열내 백슬래쉬 모두를 슬래쉬로 치환
			String tmpPath = path.replace('\\', '/');
	
			// tmpPath 공란제거
			tmpPath = tmpPath.trim();
			
			// tmpPath 의 마지막 캐릭터가 슬래쉬(/) 인지 여부를 판단
			if(tmpPath.length() == 0 || tmpPath.endsWith("/")){
				px = tmpPath;
			}
			else{
				px = tmpPath + "/";	
			} 
		}
		
		return px;
	}
}
