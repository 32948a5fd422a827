package com.alvozo.fw.web.data.file;

import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.ff.util.FileUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Attachment source: either a file path or a stream. A size of -1 means the size is unknown.
 */
public class SendFileData extends CommonLog {
	
	private long size = 0;
	private String sourceFilePath = null;
	private String fileName = null;
	private InputStream inputStream = null;
	
	public SendFileData() {
		super(SendFileData.class);
	}
	
	/**
	 * 첨부파일 정보 생성 (원본 파일경로)
	 */
	public SendFileData(String fileName, String sourceFilePath) throws FrameException {
		super(SendFileData.class);
		
		// A path source must exist when built; its size is read once here.
		if(FileUtil.isExist(sourceFilePath)==false)
			throw new FrameException("대상 파일이 존재하지 않습니다.");	
		
		this.size = FileUtil.getSize(sourceFilePath);
		this.sourceFilePath = sourceFilePath;
		this.fileName = fileName; 
	}
	
	/**
	 * 첨부파일 정보 생성 (입력 스트림, 크기 미상)
	 */
	public SendFileData(String fileName, InputStream inputStream) throws FrameException {
		super(SendFileData.class);

		// -1 marks an unknown size.
		this.size = -1L;
		this.inputStream = inputStream;
		this.fileName = fileName;
	}
	
	/**
	 * 첨부파일 정보 생성 (입력 스트림 + 크기)
	 */
	public SendFileData(String fileName, InputStream inputStream, long size) throws FrameException {
		super(SendFileData.class);

		this.size = size;
		this.inputStream = inputStream;
		this.fileName = fileName;
	}

	/**
	 * @return Returns the size.
	 */
	public long getSize() {
		return size;
	}


	/**
	 * @param size The size to set.
	 */
	public void setSize(long size) {
		this.size = size;
	}


	/**
	 * @return Returns the sourceFilePath.
	 */
	public String getSourceFilePath() {
		return sourceFilePath;
	}


	/**
	 * @param sourceFilePath The sourceFilePath to set.
	 */
	public void setSourceFilePath(String sourceFilePath) {
		this.sourceFilePath = sourceFilePath;
	}


	/**
	 * @return Returns the fileName.
	 */
	public String getFileName() {
		return fileName;
	}


	/**
	 * @param fileName The fileName to set.
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}


	/**
	 * @return Returns the inputStream.
	 */
	public InputStream getInputStream() throws FrameException {
		
		// With a path source the file is opened on first call. Later calls return that same
		// stream, and the caller must close it.
		if(inputStream==null) {
			try {
				
				inputStream = new FileInputStream(sourceFilePath);
			} catch (FileNotFoundException e) {				
				throw new FrameException("대상 파일이 존재하지 않습니다.");
			}
		}		
		return inputStream;
	}


	/**
	 * @param inputStream The inputStream to set.
	 */
	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}
	
}
