/*
 * Reads a Java properties file into an MTO by copying each property name and value into a HashMap
 * that becomes the MTO's data. When re-encoding is on, each value is turned back into bytes with
 * one charset, decoded with another, and trimmed. The shorter overloads fill in the read charset,
 * and the target charset if none is given.
 */
package com.alvozo.fw.ff.util.mapper;

import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.MTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

/**
 * 프로퍼티 파일을 MTO 로 변환한다 
 *
 */
public class PropertyMapper {

	/**
	 * Properties 파일을 MTO 로 변환한다
	 * @param fileName Properties 파일주소
	 * @param isEncoding 인코딩 여부
	 * @param readCharSet 문자셋
	 * @return 변환된 MTO
	 */
	public static MTO generate(File fileName, boolean isEncoding, String readCharSet, String writeCharSet){
		HashMap repository = new HashMap();
		Properties properties = new Properties();
		InputStream inputStream = null;
		try{
			inputStream = new FileInputStream(fileName);
			// A file that cannot be opened leaves the properties empty, so the MTO comes back with
			// no entries.
			properties.load(inputStream);
		}catch(IOException e){
		}finally{
			try {
				if(inputStream != null){
					inputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Enumeration e = properties.propertyNames();
		String key = null;
		while(e.hasMoreElements()){
			key = (String) e.nextElement();
			if(isEncoding) {
				String value = properties.getProperty(key);
				try {
					// Properties.load decodes the stream as ISO-8859-1, so with that read charset
					// getBytes restores the raw file bytes, which writeCharSet then decodes; a
					// UTF-8 file therefore yields proper text.
					value = new String(value.getBytes(readCharSet), writeCharSet);
					repository.put(key, value.trim());
				} catch (UnsupportedEncodingException uee) {
					// An unknown charset name fails the call.
					throw new IllegalArgumentException(uee.getMessage(), uee);
				}
			}else{
				// Values are stored untrimmed on this path.
				repository.put(key, properties.get(key));
			}
		}
		
		return new MTO(repository);
	}
	
	public static MTO generate(File fileName, boolean isEncoding, String writeCharSet){
		return generate(fileName, isEncoding, "ISO-8859-1", writeCharSet);
	}
	
	public static MTO generate(String fileName, String encoding){
		File file = new File(fileName);
		return new MTO(generate(file, true, encoding));
	}
	
	public static MTO generate(String fileName){
		File file = new File(fileName);
		// UTF-8 is passed as the default for the config key fw.msg.charset.
		return new MTO(generate(file, true, BaseConfig.getInstance().get("fw.msg.charset", "UTF-8")));
	}
}
