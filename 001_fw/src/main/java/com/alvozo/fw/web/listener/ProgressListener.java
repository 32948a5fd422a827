package com.alvozo.fw.web.listener;

import com.alvozo.fw.ff.log.CommonLog;

/**
 * File 저장용 업무에서 Upload의 진행도를 로그로 남기기 위한 클래스
 */
public class ProgressListener extends CommonLog implements org.apache.commons.fileupload.ProgressListener {
	/**
	 * Starting at -1 makes the first update, bucket 0, log.
	 */
	private long lastReportedMegabyte = -1L;

	public ProgressListener() {
		super(ProgressListener.class);
	}
	
	public void update(long pBytesRead, long pContentLength, int pItems) {
		// megaBytes는 5메가 단위로 끊는다. 즉 1메가 업데이트 할때 마다 항상 출력될 필요는 없다.
		long TOBYTE = 1000 * 1000 * 5;
		long megaBytes = pBytesRead / TOBYTE;
		if (this.lastReportedMegabyte == megaBytes) {
			return;
		}

		this.lastReportedMegabyte = megaBytes;

		// A content length of -1 means the total size is unknown.
		if (pContentLength == -1L) {
			info("[데이타 수신:" + (pBytesRead / 1024) + "KB]");
		} else {
			info("[데이타 수신] 전체:" + (pContentLength / 1024) + "KB / 수신:" + (pBytesRead / 1024) + "KB");
		}
	}
}
