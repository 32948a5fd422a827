package com.alvozo.fw.net.http.xml;

import com.alvozo.fw.ff.dto.CommonDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.dto.support.Xmller;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.transform.TransformerException;

/**
 * Posts a CommonDTO serialized as XML and reads the XML reply into an EffectDTO.
 */
public class DTOSender
{
	
	/**	@function  send
	 * 	@parameter String targetUrl  : 접속 주소
	 *	@parameter String charSet    : 문자셋
	 *	@parameter CommonDTO commonDTO : 보낼 데이터가 담긴 DTO
	 *	@parameter int connectionTimeOut
	 *	@parameter int readTimeOut
	 *	@return    EffectDTO         : 받은 DTO
	 *	@throw     FrameException    : 에러
	 *	@description HTTP 연결을 통하여 DTO 를 XML 로 전송하고 응답 XML 을 EffectDTO 로 받음 */
	public static EffectDTO send(String targetUrl, String charSet, CommonDTO commonDTO, int connectionTimeOut, int readTimeOut) throws FrameException
	{
		// JVM-wide timeout properties in milliseconds, read by the JDK only once, so the
		// connection below is also given them directly.
		System.setProperty("sun.net.client.defaultConnectTimeout", StringMaker.make(connectionTimeOut));  // default : 10000 (10초)
		System.setProperty("sun.net.client.defaultReadTimeout", StringMaker.make(readTimeOut));     //default : 60000 (60초)
		
		EffectDTO output = null;
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		OutputStream os = null;

		try
		{
			// URL 취득 및 연결 준비
			URL url = new URL(targetUrl);
			urlConnection = (HttpURLConnection)url.openConnection();
			urlConnection.setConnectTimeout(connectionTimeOut);
			urlConnection.setReadTimeout(readTimeOut);
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod("POST");

			Xmller xmller = new Xmller();
			xmller.setDocumentByCommonDTO(commonDTO, false);
			
			os = urlConnection.getOutputStream();
			// charSet sets only the encoding of the request XML; the reply is read from the raw
			// stream.
			xmller.toOutputStream(os, charSet);
			os.flush();

			// response 받음
			is = urlConnection.getInputStream();
			
			Xmller xmlMaker = new Xmller();
			xmlMaker.setDocument(is);

			output = new ImplEffectDTO();
			
			// TransformerException is wrapped here because the outer catch handles only
			// IOException.
			try 
			{
				xmlMaker.setEffectDTO(output);
			} 
			catch (TransformerException e) 
			{
				throw new FrameException(e);
			}
		}
		catch (IOException e)
		{
			throw new FrameException(e);
		}
		finally
		{
			try { if(is != null) is.close(); } catch(IOException e) {}
			try { if(os != null) os.close(); } catch(IOException e) {}

			if(urlConnection != null)
				urlConnection.disconnect();
		}

		return output;
	}
	
	
	public static EffectDTO send(String targetUrl, String charSet, CommonDTO commonDTO) throws FrameException
	{
		// Defaults are a 10000 ms connect timeout and a 60000 ms read timeout.
		return send(targetUrl, charSet, commonDTO, 10000, 60000);
	}
}
