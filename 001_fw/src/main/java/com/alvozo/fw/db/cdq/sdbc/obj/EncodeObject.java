package com.alvozo.fw.db.cdq.sdbc.obj;

import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.log.CommonLog;

public class EncodeObject extends CommonLog {
	boolean encoding = false;
	String charset = "KSC5601";


	public EncodeObject(Class clazz) {
		super(clazz);

		// 인코딩 여부
		encoding = BaseConfig.getInstance().getBoolean("db.cdq.sdbc.encoding", false);
		if (encoding) {
			charset = BaseConfig.getInstance().get("db.cdq.sdbc.encoding.charset", "KSC5601");
		}


	}

	/**
	 * Method getCharset.
	 * @return String
	 */
	public String getCharset() {
		return charset;
	}

	/**
	 * Method setCharset.
	 * @param charset The charset for DB Field (value : KSC5601, EUC_KR, 8859_1)
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * Method isEncoding.
	 * @return boolean
	 */
	public boolean isEncoding() {
		return encoding;
	}

	/**
	 * Method setEncoding.
	 * @param encoding Whether DB fields are encoded with the charset
	 */
	public void setEncoding(boolean encoding) {
		this.encoding = encoding;
	}

}
