/*
 * Sends a URL-encoded form body by HTTP POST and returns the response, either parsed into a DOM
 * Document or as text. The two public method pairs share the same steps: open a connection, write
 * the body, then read the response and take its charset from the Content-Type header. The short
 * overloads pass 10000 ms to connect and 60000 ms to read. I/O and parse errors are rethrown as
 * FrameException, and the streams and connection are closed in finally. Each call also sets
 * JVM-wide timeout properties, so it shares that state with every other HTTP use in the process.
 */
package com.alvozo.fw.net.http;

import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class HttpConnecter
{
    /**	@function  getXmlByParam
     * 	@parameter String targetUrl
     *	@parameter MTO param
     *	@parameter String charSet
     *	@parameter int connectionTimeOut
     *  @parameter int readTimeOut
     *	@return    Document
     *	@throw     FrameException
     *	@description HTTP 연결을 통하여 지정 Parameter 와 함께 원하는 URL 접속하여 결과를 XML 로 받음 */
    public static Document getXmlByParam(String targetUrl, MTO param, String charSet, int connectionTimeOut, int readTimeOut) throws FrameException
    {
    	// Both timeouts are in milliseconds (10000 means 10 seconds). The JDK reads these JVM-wide
    	// properties only once, so the connection below is also given them directly.
    	System.setProperty("sun.net.client.defaultConnectTimeout", StringMaker.make(connectionTimeOut));  // default : 10000 (10초)
		System.setProperty("sun.net.client.defaultReadTimeout", StringMaker.make(readTimeOut));     //default : 60000 (60초)
		
    	Document resultXml = null;
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		OutputStreamWriter wr = null;
		
		try 
		{
			// URL 취득 및 연결 준비
			URL url = new URL(targetUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(connectionTimeOut);
			urlConnection.setReadTimeout(readTimeOut);
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod("POST");  // default : GET

			// post data send
			 StringBuffer data = new StringBuffer();
			 
			 // With a null param the body is empty, but the POST is still sent. A String value
			 // becomes key=value, and an ATO value repeats the key once per element. Both are
			 // URL-encoded in charSet, and values of any other type are left out. For a holding "x
			 // y" and b holding 1 and 2, the body is a=x+y&b=1&b=2&, keeping the trailing '&'. Key
			 // order is whatever the Nexter yields.
			 if(param != null)
			 {
				 Nexter nx = param.getNexter();
				 
				 while(nx.hasNext())
				 {
					 String key = nx.next();
					 Object obj;
					 
					 if((obj = param.getObject(key)) instanceof String)
					 {
						 data.append(java.net.URLEncoder.encode(key, charSet));
						 data.append('=');
						 data.append(java.net.URLEncoder.encode((String)obj, charSet));
						 data.append('&');
					 }
					 else if(obj instanceof ATO)
					 {
						 ATO valueArray = (ATO)obj;
						
						 for(int i = 0; i < valueArray.size(); i ++)
						 {
							 data.append(java.net.URLEncoder.encode(key, charSet));
							 data.append('=');
							 data.append(java.net.URLEncoder.encode(valueArray.get(i), charSet));
							 data.append('&');
						 }
					 }
				 }
			 }
			 
			 // The writer uses the platform default charset, and URLEncoder output is plain ASCII.
			 wr = new OutputStreamWriter(urlConnection.getOutputStream());
			 wr.write(data.toString());
			 wr.flush();
		 
			// response 받음
			is = urlConnection.getInputStream();
			
			// Content-Type 헤더에서 문자셋 추출 (따옴표 제거)
			String contentType = StringMaker.make(urlConnection.getContentType()).toUpperCase();
			// The header is upper-cased first so that the marker matches in any case. The charset
			// name comes out upper-cased too, which charset lookup accepts.
			String charset = StrUtil.rightGetOff(contentType, "CHARSET=", false);
			
			// Only a leading double or single quote is checked, so a value such as "UTF-8" loses
			// its quotes before it is used as a charset name.
			if (charset.startsWith("\""))
			{
				charset = StrUtil.removeChar(charset, '\"');
			}
			else if (charset.startsWith("\'"))
			{
				charset = StrUtil.removeChar(charset, '\'');
			}
	
			// External general and parameter entities are switched off before the builder is made,
			// so a DOCTYPE in the response cannot make the parser load other files or URLs.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 외부 엔티티 참조 차단
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			
			// Without a usable header charset, the parser gets raw bytes and detects the encoding
			// from the XML declaration or byte order mark. Otherwise the header's charset decodes
			// the bytes and overrides any declaration.
			if (contentType.indexOf("CHARSET=") < 0 || charset.length() == 0)
				resultXml = builder.parse(new InputSource(urlConnection.getInputStream()));
			else
				resultXml = builder.parse(new InputSource( new InputStreamReader(urlConnection.getInputStream(), charset) )); 
		}
		catch (IOException e) 
		{ 
			// Connection, I/O, parse and parser-setup failures all reach the caller as one checked
			// FrameException that wraps the cause.
			throw new FrameException(e);
		}
		catch (ParserConfigurationException e) 
		{ 
			throw new FrameException(e);
		}
		catch (SAXException e) 
		{ 
			throw new FrameException(e);
		}
		finally 
		{
			// Close failures are swallowed so that the remaining cleanup and the disconnect still
			// run.
			try { if(is != null) is.close(); } catch(IOException e) {}
			try { if(wr != null) wr.close(); } catch(IOException e) {}
			
			if(urlConnection != null)
				urlConnection.disconnect();
		}
		
		return resultXml;
    }
    
    
	public static Document getXmlByParam(String targetUrl, MTO param, String charSet) throws FrameException
    {
		return getXmlByParam(targetUrl, param, charSet, 10000, 60000);
    }
	
	
    /**	@function  getStringByParam
     * 	@parameter String targetUrl
     *	@parameter MTO param
     *	@parameter String charSet
     *	@parameter int connectionTimeOut
     *  @parameter int readTimeOut
     *	@return    String
     *	@throw     FrameException
     *	@description HTTP 연결을 통하여 지정 Parameter 와 함께 원하는 URL 접속하여 결과를 문자열로 받음 */
    public static String getStringByParam(String targetUrl, MTO param, String charSet, int connectionTimeOut, int readTimeOut) throws FrameException
    {
    	System.setProperty("sun.net.client.defaultConnectTimeout", StringMaker.make(connectionTimeOut));  // default : 10000 (10초)
		System.setProperty("sun.net.client.defaultReadTimeout", StringMaker.make(readTimeOut));     //default : 60000 (60초)
		
		HttpURLConnection urlConnection = null;
		StringBuffer result = new StringBuffer();
		OutputStreamWriter wr = null;
		BufferedReader reader = null;
		
		try 
		{
			// URL 취득 및 연결 준비
			URL url = new URL(targetUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(connectionTimeOut);
			urlConnection.setReadTimeout(readTimeOut);
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod("POST");  // default : GET

			// post data send
			 StringBuffer data = new StringBuffer();
			 
			 if(param != null)
			 {
				 Nexter nx = param.getNexter();
				 
				 while(nx.hasNext())
				 {
					 String key = nx.next();
					 Object obj;
					 
					 if((obj = param.getObject(key)) instanceof String)
					 {
						 data.append(java.net.URLEncoder.encode(key, charSet));
						 data.append('=');
						 data.append(java.net.URLEncoder.encode((String)obj, charSet));
						 data.append('&');
					 }
					 else if(obj instanceof ATO)
					 {
						 ATO valueArray = (ATO)obj;
						
						 for(int i = 0; i < valueArray.size(); i ++)
						 {
							 data.append(java.net.URLEncoder.encode(key, charSet));
							 data.append('=');
							 data.append(java.net.URLEncoder.encode(valueArray.get(i), charSet));
							 data.append('&');
						 }
					 }
				 }
			 }
			 
			 wr = new OutputStreamWriter(urlConnection.getOutputStream());
			 wr.write(data.toString());
			 wr.flush();
		 
			// response 받음
			// Content-Type 헤더에서 문자셋 추출 (따옴표 제거)
			String contentType = StringMaker.make(urlConnection.getContentType()).toUpperCase();
			String charset = StrUtil.rightGetOff(contentType, "CHARSET=", false);
			
			if (charset.startsWith("\""))
			{
				charset = StrUtil.removeChar(charset, '\"');
			}
			else if (charset.startsWith("\'"))
			{
				charset = StrUtil.removeChar(charset, '\'');
			}
			
			// Unlike the XML path, a missing or empty header charset falls back to the caller's
			// charSet, the one used to encode the body, since plain text has no declaration to
			// detect.
			if (contentType.indexOf("CHARSET=") < 0 || charset.length() == 0)
			{
				charset = charSet;
			}
			
			reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), charset));
				
			String line = null;
			
			while ((line = reader.readLine()) != null)
			{
				// Each line gets exactly one '\n', whatever its ending, so "a\r\nb" becomes
				// "a\nb\n". A body without a final newline gains one, and an empty body gives an
				// empty string.
				result.append(line + '\n');
			}
		}
		catch (IOException e) 
		{ 
			// Only IOException can occur here, and that includes an HTTP error status, which makes
			// getInputStream throw.
			throw new FrameException(e);
		}
		finally 
		{
			try { if(wr != null) wr.close(); } catch(IOException e) {}
			try { if(reader != null) reader.close(); } catch(IOException e) {}
			
			if(urlConnection != null)
				urlConnection.disconnect();
		}
		
		return result.toString();
    }
    
    
	public static String getStringByParam(String targetUrl, MTO param, String charSet) throws FrameException
    {
		return getStringByParam(targetUrl, param, charSet, 10000, 60000);
    }
}
