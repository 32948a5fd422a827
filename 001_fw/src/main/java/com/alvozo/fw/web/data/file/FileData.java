package com.alvozo.fw.web.data.file;

import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.ff.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.fileupload.FileItem;

/**
 * Wraps one uploaded FileItem; every call goes to that item, so it must be set first.
 */
public class FileData extends CommonLog {

	private FileItem fileItem = null;

	public FileData() {
		super(FileData.class);
	}
	
	public FileData(FileItem source) {
		super(FileData.class);
		fileItem = source;
	}
	
	public void setSource(FileItem source) {
		fileItem = source;
	}
	
	public FileItem getSource() {
		return fileItem;
	}
	
	public void delete() {
		fileItem.delete();
	}
	/**
	 * 업로드된 파일 내용을 byte 배열로 리턴
	 * @return byte[]
	 */
	public byte[] get() {
		return fileItem.get();
	}
	/**
	 * contentType 리턴
	 * @return String
	 */
	public String getContentType() {
		return fileItem.getContentType();
	}
	/**
	 * 업로드된 파일정보를 InputStream을 리턴
	 * @return InputStream
	 * @throws IOException
	 */
	public InputStream getInputStream() throws IOException {
		return fileItem.getInputStream();
	}
	/**
	 * 업로드된 화일이름.String
	 */
	public String getName() {
		return fileItem.getName();
	}
	/**
	 * OutputStream을 리턴한다.
	 * @return OutputStream
	 * @throws IOException
	 */
	public OutputStream getOutputStream() throws IOException {
		return fileItem.getOutputStream();
	}
	/**
	 * 업로드된 화일의 크기를 리턴
	 * @return long
	 */
	public long getSize() {
		return fileItem.getSize();
	}
	
	/**
	 * 업로드된 화일 내용을 디폴트 인코딩의 String 형태로 반환한다.
	 * 
	 * @return String
	 */
	public String getString() {
		return fileItem.getString();
	}
	
	/**
	 * The unsupported encoding is wrapped as a FrameException.
	 */
	public String getString(String encoding) throws FrameException {
		try {
			return fileItem.getString(encoding);
		} catch (UnsupportedEncodingException e) {			
			throw new FrameException(e);
		}		
	}
	/**
	 * 업로드된 화일이 메모리에 있는지 여부를 리턴한다.
	 * @return boolean
	 */
	public boolean isInMemory() {
		return fileItem.isInMemory();
	}
	/**
	 * 업로드된 화일을 생성한다.
	 */
	public void write(File file) throws FrameException {
		try {
			fileItem.write(file);
		} catch (Exception e) {
			// Only a fixed message is passed on; the cause is not kept.
			throw new FrameException("파일 저장 중 오류가 발생하였습니다.");
		}
	}
	
	/**
	 * 동명파일 덮어쓰기 여부 = false 일 경우 파일 rename 처리
	 */
	public String write(String targetFile, boolean isOverwrite) throws FrameException {
		
		String fileName = targetFile;
		if(FileUtil.isExist(targetFile)) {
			if(isOverwrite) {
				// 기존파일 삭제
				FileUtil.deleteFile(targetFile);
				try {					
					fileItem.write(new File(targetFile));						
				} catch (Exception e) {
					throw new FrameException("파일 저장 중 오류가 발생하였습니다.");
				}					
			} else {
				try {					
					// The file goes to the name renameDefault returns, and that name is returned.
					fileName = FileUtil.renameDefault(targetFile);
					fileItem.write(new File(fileName));	
				} catch (Exception e) {
					throw new FrameException("파일 저장 중 오류가 발생하였습니다.");
				}				
			}
		} else {
			// The parent directory is created only when the target does not exist yet.
			String filePath = new File(targetFile).getAbsoluteFile().getParent();
			try {
				FileUtil.createDir(filePath);
				fileItem.write(new File(targetFile));	
			} catch (Exception e) {
				throw new FrameException("파일 저장 중 오류가 발생하였습니다.");
			}
		}
		return fileName;
	}
	
	public String toString() {
		
		StringBuffer sb = null;
		sb = new StringBuffer();
		sb.append("{FileData:"+fileItem.getName()+","+fileItem.getSize()+"}");
		return sb.toString();
	}
}
