/*
 * Stores each CommonSession as a Java-serialized file named by its session id, under a directory
 * read from SESSION_PEPOSITORY_PATH. setParamMap must run before init, which reads that path and
 * empties the directory; disuse empties it again. get, put and remove are synchronized on the
 * instance, while containsKey, size and getIterator read the directory without the lock.
 */
package com.alvozo.fw.web.session.repository;

import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.ff.util.FileUtil;
import com.alvozo.fw.web.session.so.CommonSession;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;

public class FileBasedSessionRepository extends CommonLog implements SessionRepository {
	private MTO paramMap = null;
	private String basePath = null;

	/**
	 * Constructor for FileBasedSessionRepository.
	 */
	public FileBasedSessionRepository() {
		super(FileBasedSessionRepository.class);
	}

	public void init() {
		this.basePath = this.paramMap.get("SESSION_PEPOSITORY_PATH");
		try {
			// Files left from an earlier run are deleted at startup; a FrameException is only
			// printed and init carries on.
			FileUtil.deleteDir(this.basePath, true);
		} catch (FrameException e) {
			e.printStackTrace();
		}
	}

	public void disuse() {
		try {
			FileUtil.deleteDir(this.basePath, true);
		} catch (FrameException e) {
			e.printStackTrace();
		}
	}

	public synchronized CommonSession get(String sid) throws FrameException {
		// Path and id are joined by plain concatenation, so the base path needs its own trailing
		// separator: "/tmp/ss/" and "ABC" give "/tmp/ss/ABC", while "/tmp/ss" would give
		// "/tmp/ssABC".
		String csFilePath = this.basePath + sid;
		debug(csFilePath + ":get start");

		//세션파일이 존재하면 읽어온다.
		CommonSession cs = null;
		// When no file exists for the id, null is returned instead of an error.
		if(containsKey(sid)) {
			ObjectInputStream ois = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(csFilePath);
				ois = new ObjectInputStream(fis);
				cs = (CommonSession)ois.readObject();
			} catch (FileNotFoundException e) {
				throw new FrameException(e);
			} catch (IOException e) {
				throw new FrameException(e);
			} catch (ClassNotFoundException e) {
				throw new FrameException(e);
			} finally {
				// Closing the object stream also closes the file stream beneath it, so the file
				// stream is closed directly only when the object stream was never built.
				try {
					if(ois != null) {
						ois.close();
					} else if(fis != null) {
						fis.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		debug(csFilePath + ":get end");
		return cs;
	}

	public synchronized void put(String sid, CommonSession cs) throws FrameException {
		String csFilePath = this.basePath + sid;
		debug(csFilePath + ":put start");

		//세션파일을 생성하고 기록한다.
		FileUtil.createFile(csFilePath, true);
		ObjectOutputStream oos = null;
		try {
			// FileOutputStream truncates any earlier file for this id, so put replaces the stored
			// session.
			oos = new ObjectOutputStream(new FileOutputStream(csFilePath));
			oos.writeObject(cs);
		} catch (FileNotFoundException e) {
			throw new FrameException(e);
		} catch (IOException e) {
			throw new FrameException(e);
		} finally {
			try {
				if(oos != null) {
					oos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		debug(csFilePath + ":put end");
	}

	public synchronized void remove(String sid) {
		FileUtil.deleteFile(this.basePath + sid);
	}

	/**
	 * Only checks that a file with that name exists; get calls it while holding the instance lock.
	 */
	public boolean containsKey(String sid) {
		return FileUtil.isExist(this.basePath + sid);
	}
	
	public Iterator getIterator() {
		return FileUtil.getFileList(this.basePath).getIterator();
	}
	
	public void setParamMap(MTO paramMap) {
		this.paramMap = paramMap;
	}

	public int size() {
		return FileUtil.getFileCount(this.basePath);
	}
	
}
