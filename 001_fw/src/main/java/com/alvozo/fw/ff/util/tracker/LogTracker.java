/*
 * Searches log files written through log4j for the lines of one transaction, and returns the tail
 * of an appender's log file. The two transaction searches differ only in how they find the file:
 * trackLogForAll picks the single file in a directory whose name holds a date taken from txId,
 * while trackLog(String, String, String) asks the named FileAppender for its file. Both then read
 * the file line by line with the same capture loop, and openReader opens the reader for each.
 */
package com.alvozo.fw.ff.util.tracker;

import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.ff.util.DateUtil;
import com.alvozo.fw.ff.util.FileUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.log4j.FileAppender;
import org.apache.log4j.LogManager;

/**
 * 서버 로그 파일을 이용한 몬니터링 구현 
 *
 */
public class LogTracker extends CommonLog {
    
	/**
	 * 생성자 
	 */
	public LogTracker(){
		// Passes this class to CommonLog, whose debug, error and warn methods the tracker uses for
		// its own messages.
		super(LogTracker.class);
	}
    
    /**
     * 전체로그디렉토리로 부터  특정로그를 검색하는 구현 
     * @param logPath  로그파일디렉토리 
     * @param trackKey 트래킹 키 
     *                   ex) <?xml version="1.0" encoding="UTF-8"?><Header><TransmissionHeader><Service><MsgID>
     * @param txId 연계 식별번호 
     * @return 검색된 로그라인
     */
    public String  trackLogForAll(String logPath, String trackKey, String txId) {
    	
		String lineStr = null;	

		StringBuffer targetLog = new StringBuffer();
		
		// The date is cut out of txId with StrUtil at '-' and ':' and is then used in the file
		// name pattern "*date*".
		String trackDate = StrUtil.rightGetOff(StrUtil.rightCutOff(txId, "-", false), ":",false);  

        debug("LogPath:" + logPath);
		ATO fileList = null;
        // A file counts as found only when exactly one name matches. With none or several, the
        // date is tried again through DateUtil.format and then as yyyy.MM.dd, each step
        // reformatting the previous result. After the third miss a message is returned instead of
        // log text.
        if ((fileList = FileUtil.getFilePathList(logPath, "*" + trackDate + "*")).size() != 1) {
        	trackDate = DateUtil.format(trackDate);
            if ((fileList = FileUtil.getFilePathList(logPath, "*" + trackDate + "*")).size() != 1) {
            	trackDate = DateUtil.format(trackDate,"yyyy.MM.dd");
                if ((fileList = FileUtil.getFilePathList(logPath, "*" + trackDate + "*")).size() != 1) {
                	error("로그파일[대상날짜:" + trackDate + "] 검색 실패");
                	return "요청하신 TX-ID 에 대한 로그 파일을 찾을 수 없습니다";
                }
            }
        }
       
        String fileName = fileList.get(0);
        debug("트래킹 대상 로그파일:"+fileName);
        
		// Here the appender named by fw.mon.log.targetAppender supplies only the encoding, not the
		// file; when it is missing or is not a FileAppender, UTF-8 is used.
		Object appender = LogManager.getRootLogger().getAppender(BaseConfig.getInstance().get("fw.mon.log.targetAppender"));
		String enCodeing = "UTF-8";
		if(appender instanceof FileAppender){
			enCodeing = StringMaker.make(((FileAppender)appender).getEncoding(), "UTF-8");
		}
		
		BufferedReader reader = null;
		try {
			boolean isContinue = false;
			reader = openReader(fileName, enCodeing);
			while ((lineStr = reader.readLine()) != null) {
				// A line that begins with trackKey, txId and a comma starts or resumes capture.
				// The lines after it that lack trackKey are kept as continuation lines, and the
				// next line with trackKey (another entry) pauses capture. For trackKey K and txId
				// T1, the lines "KT1,a", "  at x", "KT2,b", "KT1,c" keep the first, second and
				// fourth.
				if (lineStr.startsWith(trackKey + txId + ",")) {
					targetLog.append(lineStr);
					targetLog.append('\n');
					// Reading stops at the first captured line that holds the end-of-service
					// message at index 2 or later, and that line is included.
					if(lineStr.indexOf("서비스 처리를 종료합니다.")>1) break;
					isContinue = true;
				} else if (isContinue && !lineStr.startsWith(trackKey)) {
					targetLog.append(lineStr);
					targetLog.append('\n');
					if(lineStr.indexOf("서비스 처리를 종료합니다.")>1) break;
					isContinue = true;
				} else if (isContinue && lineStr.startsWith(trackKey)) {
					isContinue = false;
				}
			}
		} catch (FileNotFoundException e) {
			error("제어불가능 에러:", e);
		} catch (IOException e) {
			error("제어불가능 에러:", e);
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

        return targetLog.toString();
    }
    
    
    /**
     * 로그파일로 부터 특정로그를 검색하는 구현 
     * @param targetAppender  로그 설정에 근거한 로그 어펜더명
     *                   ex) monitoringLog
     * @param trackKey 트래킹 키 
     *                   ex) <?xml version="1.0" encoding="UTF-8"?><Header><TransmissionHeader><Service><MsgID>
     * @param txId 연계 식별번호 
     * @return 검색된 로그라인
     */
    public String  trackLog(String targetAppender, String trackKey, String txId) {
    	
		String lineStr = null;	

		StringBuffer targetLog = new StringBuffer();
		
		Object appender = LogManager.getRootLogger().getAppender(targetAppender);
		String fileName = null;
		String enCodeing = null;
		if(appender instanceof FileAppender){
			fileName = ((FileAppender)appender).getFile();
			enCodeing = StringMaker.make(((FileAppender)appender).getEncoding(), "UTF-8");
		}
		
		// fileName stays null when no appender has that name or when it is not a FileAppender.
		if(fileName == null ){
			targetLog.append("현재 설정된 트래킹 로거 ["+targetAppender+"] 는 FileAppender 종류로 설정되지 않았거나, 현재 동작중이지 않습니다");
			targetLog.append("\n프레임워크 설정을 확인하세요.");
			warn(targetLog.toString());
			return targetLog.toString();
		}
		
		BufferedReader reader = null;
		try {
			boolean isContinue = false;
			reader = openReader(fileName, enCodeing);
			while ((lineStr = reader.readLine()) != null) {
				if (lineStr.startsWith(trackKey + txId + ",")) {
					targetLog.append(lineStr);
					targetLog.append('\n');
					if(lineStr.indexOf("서비스 처리를 종료합니다.")>1) break;
					isContinue = true;
				} else if (isContinue && !lineStr.startsWith(trackKey)) {
					targetLog.append(lineStr);
					targetLog.append('\n');
					if(lineStr.indexOf("서비스 처리를 종료합니다.")>1) break;
					isContinue = true;
				} else if (isContinue && lineStr.startsWith(trackKey)) {
					isContinue = false;
				}
			}
		} catch (FileNotFoundException e) {
			error("제어불가능 에러:", e);
		} catch (IOException e) {
			error("제어불가능 에러:", e);
		} finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

        return targetLog.toString();
    }
    
    
    /** The file is closed again when the reader cannot be made, for example for an unknown encoding. */
    private static BufferedReader openReader(String fileName, String enCodeing) throws IOException {
		FileInputStream fis = new FileInputStream(fileName);
		try {
			return new BufferedReader(new InputStreamReader(fis, enCodeing));
		} catch (IOException | RuntimeException e) {
			fis.close();
			throw e;
		}
    }
    
    /**
     * 로그의 해당 크기 만큼의 분량을 스트링 생성하여 반환
     * @param targetAppender 로거명
     * @param viewSize 표시할 크기(바이트)
     * @return 읽어들인 로그 문자열 
     */
    public String  trackLog(String targetAppender, long viewSize) {
    	
    	long readCnt = 0L;

		StringBuffer targetLog = new StringBuffer();
		
		Object appender = LogManager.getRootLogger().getAppender(targetAppender);
		String fileName = null;
		String enCodeing = null;
		if(appender instanceof FileAppender){
			fileName = ((FileAppender)appender).getFile();
			enCodeing = StringMaker.make(((FileAppender)appender).getEncoding(), "UTF-8");
		}
		
		if(fileName == null ){
			targetLog.append("현재 설정된 트래킹 로거 ["+targetAppender+"] 는 FileAppender 종류로 설정되지 않았거나, 현재 동작중이지 않습니다");
			targetLog.append("\n프레임워크 설정을 확인하세요.");
			warn(targetLog.toString());
			return targetLog.toString();
		}
		
		long fileSize = FileUtil.getSize(fileName);
		long skipSize = 0;
		// Only the last viewSize bytes are wanted: for a 10000-byte file and a viewSize of 4000,
		// 6000 bytes are skipped, and a smaller file is read from the start.
		if(fileSize > viewSize) {
			skipSize = fileSize-viewSize;
		}else{
			skipSize = 0;
		}
		
		FileInputStream fis = null;
		int readByte = 0;
		try {
			fis = new FileInputStream(fileName);
			debug("FIS-SKIP:"+fis.skip(skipSize));
			// 잘린 첫 줄은 건너뛰고 다음 줄부터 읽는다
			while (skipSize > 0 && (readByte=fis.read())>-1) {
				skipSize+=1;
				viewSize-=1;
				if((char)readByte=='\n') break;	
			}
			
			debug("Log Size:"+fileSize+", Skip Size:"+skipSize+", View Size:"+viewSize);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int count = 0;
			// Whole 1024-byte chunks are kept until the count passes viewSize, so the text may run
			// up to 1024 bytes past it.
			while((count = fis.read(buf)) > 0) {
				readCnt += count;
				bo.write(buf, 0, count);
				if(readCnt > viewSize) break;
			}
			
			// The bytes are decoded with the appender's encoding, which StringMaker defaults to
			// UTF-8.
			targetLog.append(bo.toString(enCodeing));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

        return StrUtil.rightCutOff(targetLog.toString(), "\n", false);
    }
}
