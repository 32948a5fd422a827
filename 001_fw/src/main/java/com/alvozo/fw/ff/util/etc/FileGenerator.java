package com.alvozo.fw.ff.util.etc;

import com.alvozo.fw.ff.common.SystemInfo;

import java.io.File;

public class FileGenerator {

	// File Method----------------------------------------------------
	// 상대경로이면 CNI HOME 을 부과한 후, 절대경로이면 fileName 을 그대로 붙일 File 을 생성.
	public static File generateAbsoluteFile(String pathType, String fileName){
		File px = null;

        // Only "RELATIVE", in any case, is resolved against the home path; null or any other
        // pathType uses fileName as given.
        if(pathType != null && pathType.equalsIgnoreCase("RELATIVE")){
        	String cniHome = getCniHome();
        	px = new File(cniHome,fileName);
        }
        else{
        	px = new File(fileName);
        }
		
		return px;
	}

	// 절대경로이면 fileName을 그대로 return하고, 상대경로이면 fileName 에 CNIHome 을 부과한 실제경로를 return.
	public static String generateAbsoluteFileName(String pathType, String fileName){
		String px = null;

		if(pathType != null && pathType.equalsIgnoreCase("RELATIVE")){
			String cniHome = getCniHome();
			// Plain concatenation works because getCniHome ends in '/', e.g. home "/app" and
			// "a.txt" give "/app/a.txt".
			px = cniHome + fileName;
		}
		else{
			px = fileName;
		}
		
		return px;
	}

	// System 변수로 지정된 CNIHome 을 return.
	public static String getCniHome(){
		String cniHome = SystemInfo.getHomePath();
		if(cniHome == null){
			// With no home path set, paths resolve against the working directory.
			cniHome = "./";
		}
		
		return PathUtil.addFileSeparator(cniHome); // cniHome 에 있는 백슬래쉬를 슬래쉬로 바꾸고 마지막에 슬래쉬를 붙임.		
	}

	// 파일처리루트경로 fileRepository 를 return
	public static String getFileRepository(){
		String fileRepository = null;
        fileRepository = getCniHome() + "fileRepository/";			
		// The value already ends in '/', so this only normalizes backslashes.
		return PathUtil.addFileSeparator(fileRepository);		
	}
	
	public static void generateFolder(String filePath){
		
		if(filePath == null) return;
                
		// 폴더존재여부 판단, 미 존재시 생성(디렉토리 및 하위 모두)
		File tmpFile = new File(filePath);
		if(!tmpFile.exists()){
			tmpFile.mkdirs();
		}
	}
	
	public static void deleteFolder(String filePath) {     

        File tmpFile = new File(filePath);

        // Children go first because File.delete removes a directory only when it is empty.
        if(tmpFile.isDirectory()) {        
            File[] fileList = tmpFile.listFiles();    
            if(fileList == null) return;
            for(int i=0; i<fileList.length; i++) {            
                deleteFolder(fileList[i].getAbsolutePath());
            }    
            tmpFile.delete();
        }
        else if(tmpFile.isFile()) {
            tmpFile.delete();
        }        
    }
	
	public static File[] listFile(String dir){
		File f = new File(dir);
		
		// Returns null when dir is not a directory or cannot be read.
		return f.listFiles();
	}
}
