package com.alvozo.fw.db.conf.vmsds.reader;

import com.alvozo.fw.db.conf.vmsds.binder.ObjectFactory;
import com.alvozo.fw.db.conf.vmsds.binder.VmsDataSource;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.EngineLog;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * Reads the VMS data-source XML (root VmsDataSource, see the binder package) with JAXB.
 * initialize only keeps the path; load reads the file, and getVmsDataSource returns null until a
 * load has succeeded.
 */
public class VmsDataSourceConfigReader {

	private String configPath = null;
	private VmsDataSource vmsDataSource = null;

	/**
	 * 설정 파일 경로를 지정한다.
	 * @param configPath VMS 데이타소스 XML 파일 경로
	 */
	public void initialize(String configPath) {
		this.configPath = configPath;
	}

	/**
	 * 설정 파일을 읽어 VmsDataSource로 변환한다. A missing path or file, a parse error, a document
	 * whose root is not VmsDataSource and one without DataSourceList all end as FrameException.
	 */
	public void load() throws FrameException {
		if (configPath == null) {
			throw new FrameException("VMS DataSource 설정 파일 경로가 지정되지 않았습니다.");
		}
		File file = new File(configPath);
		if (!file.isFile()) {
			throw new FrameException("VMS DataSource 설정 파일이 존재하지 않습니다. [" + configPath + "]");
		}

		Object root = null;
		try {
			root = JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller().unmarshal(file);
		} catch (JAXBException e) {
			throw new FrameException(e);
		}
		if (!(root instanceof VmsDataSource)) {
			throw new FrameException("VMS DataSource 설정 파일의 최상위 요소는 VmsDataSource 이어야 합니다. [" + configPath + "]");
		}
		if (((VmsDataSource) root).getDataSourceList() == null) {
			throw new FrameException("VMS DataSource 설정 파일에 DataSourceList 요소가 없습니다. [" + configPath + "]");
		}
		vmsDataSource = (VmsDataSource) root;

		EngineLog.info("[VmsDataSourceConfigReader] LOADED [" + configPath + "]");
	}

	public VmsDataSource getVmsDataSource() {
		return vmsDataSource;
	}
}
