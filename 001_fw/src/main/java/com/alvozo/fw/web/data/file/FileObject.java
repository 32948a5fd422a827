/*
 * Holds an uploaded file's name, size and input stream, and copies the stream into a file on disk
 * while leaving the stream ready to be read again.
 */
package com.alvozo.fw.web.data.file;

import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileObject extends CommonLog {

	public FileObject() {
		super(FileObject.class);
	}

	private long size = 0;
	private String filename = null;
	private InputStream inputStream = null;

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
	 * @return Returns the filename.
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * @param filename The filename to set.
	 */
	public void setFilename(String filename) {
		this.filename = filename;
	}

	/**
	 * @return Returns the inputStream.
	 */
	public InputStream getInputStream() {
		return inputStream;
	}

	/**
	 * @param inputStream The inputStream to set.
	 */
	public void setInputStream(InputStream inputStream) {
		this.inputStream = inputStream;
	}

	public void write(String path) throws FrameException {
		FileOutputStream fos = null;

		try {
			// The mark with an unbounded read limit and the reset after the copy return the stream
			// to its start; a stream without mark support fails at reset, which surfaces as
			// FrameException.
			inputStream.mark(Integer.MAX_VALUE);
			// Passing false truncates any existing file at path.
			fos = new FileOutputStream(path, false);

			synchronized (inputStream) {
				synchronized (fos) {
					byte[] buf = new byte[1024];
					int bread = -1;

					while ((bread = inputStream.read(buf)) != -1) {
						fos.write(buf, 0, bread);
					}
				}
			}
			inputStream.reset();
		} catch (IOException ie) {
			ie.printStackTrace();
			throw new FrameException("파일저장 오류");
		} finally {
			// Close errors are only printed, so they never replace the exception from the copy.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
}
