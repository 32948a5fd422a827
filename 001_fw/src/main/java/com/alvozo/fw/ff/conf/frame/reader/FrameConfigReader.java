package com.alvozo.fw.ff.conf.frame.reader;

import com.alvozo.fw.ff.conf.frame.binder.FrameConfig;
import com.alvozo.fw.ff.conf.frame.binder.ObjectFactory;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.EngineLog;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Reads the frame configuration XML (root FrameConfig, see the binder package) with JAXB.
 * initialize only keeps the path; load reads the file, and getFrameConfig returns null until a
 * load has succeeded.
 */
public class FrameConfigReader {

	private String configPath = null;
	private FrameConfig frameConfig = null;

	/**
	 * 설정 파일 경로를 지정한다.
	 * @param configPath frame XML 파일 경로
	 */
	public void initialize(String configPath) {
		this.configPath = configPath;
	}

	/**
	 * 설정 파일을 읽어 FrameConfig로 변환한다. A missing path or file, a parse error, a document
	 * whose root is not FrameConfig and one without FrameList all end as FrameException.
	 */
	public void load() throws FrameException {
		if (configPath == null) {
			throw new FrameException("Frame 설정 파일 경로가 지정되지 않았습니다.");
		}
		File file = new File(configPath);
		if (!file.isFile()) {
			throw new FrameException("Frame 설정 파일이 존재하지 않습니다. [" + configPath + "]");
		}

		Object root = null;
		try {
			root = JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller().unmarshal(file);
		} catch (JAXBException e) {
			throw new FrameException(e);
		}
		if (!(root instanceof FrameConfig)) {
			throw new FrameException("Frame 설정 파일의 최상위 요소는 FrameConfig 이어야 합니다. [" + configPath + "]");
		}
		if (((FrameConfig) root).getFrameList() == null) {
			throw new FrameException("Frame 설정 파일에 FrameList 요소가 없습니다. [" + configPath + "]");
		}
		frameConfig = (FrameConfig) root;

		EngineLog.info("[FrameConfigReader] LOADED [" + configPath + "]");
	}

	public FrameConfig getFrameConfig() {
		return frameConfig;
	}
}
