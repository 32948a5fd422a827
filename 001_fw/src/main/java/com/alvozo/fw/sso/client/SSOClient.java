/*
 * Exchanges single sign-on data with a server over form-encoded HTTP POST, sending DAFRAME_SSO_ID
 * and, for login checks, DAFRAME_CERT_TOKEN. The XML reply is read for the text of
 * /EffectDTO/Summary/Code: certLoginWithSSO turns that code into an int, and requestCertToken
 * returns the Summary/Message text when the code is TOKEN_OK. Both open the connection, write the
 * body, parse the reply, and close streams and disconnect in a finally block before inspecting the
 * parsed document. doLoginFederationSiteWithSSO contacts no server and instead redirects the
 * browser with the same parameters in the query string.
 */
package com.alvozo.fw.sso.client;

import org.apache.xpath.XPathAPI;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * <pre>
 * <b>Package:</b> com.alvozo.fw.sso.client
 * <b>ClassName:</b> SSOClient
 * <b>Description:</b>
 * - SSO Client 처리 클래스
 * </pre>
 */
public class SSOClient {
	/**
     * [SSO ID와 Authentication Token을 SSO Server에 POST로 전달하고
     *  응답의 결과 코드로 인증 여부를 판단하는 메소드<br/>
     * ]
     * @param sso_id               SSO_ID
     * @param cert_token           Authentication Token
     * @param sso_cert_url         SSO Server 인증 처리 URL
     * @param url_charSet          URL encoding charSet
     * @return 1: CERT_OK, -1: CERT_NO, -2: CERT_TIME_OVER, -3: 그 외 코드, 0: 코드 없음
     * @throws TransformerException 
     * @throws IOException 
     * @throws ParserConfigurationException 
     * @throws SAXException 
     */
    public static int certLoginWithSSO(String sso_id, 
										String cert_token, 
										String sso_cert_url,
								        String url_charSet) throws TransformerException, IOException, ParserConfigurationException, SAXException {
    	// Stays 0 when the reply has no Code element or the element has no text, which callers get
    	// as the "no code" result.
    	int isCert = 0;
        Document resultXml = null;
        String resultCode = null;

		HttpURLConnection urlConnection = null;
        InputStream is = null;
		OutputStreamWriter writer = null;

		try {
			//인증처리 요청 및 응답
			URL url = new URL(sso_cert_url);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod("POST");

			StringBuffer data = new StringBuffer();
			// For sso_id "u1" and token "t9" the body becomes
			// DAFRAME_SSO_ID=u1&DAFRAME_CERT_TOKEN=t9& ; an unknown url_charSet makes URLEncoder
			// throw UnsupportedEncodingException, which the IOException handler rethrows.
			data.append(URLEncoder.encode("DAFRAME_SSO_ID", url_charSet));
			data.append('=');
			data.append(URLEncoder.encode(sso_id, url_charSet));
			data.append('&');
			data.append(URLEncoder.encode("DAFRAME_CERT_TOKEN", url_charSet));
			data.append('=');
			data.append(URLEncoder.encode(cert_token, url_charSet));
			data.append('&');

			// The writer uses the platform default charset, which does not alter the body because
			// URL-encoded text is pure ASCII.
			writer = new OutputStreamWriter(urlConnection.getOutputStream());
			writer.write(data.toString());
			// The body must be flushed before the response stream is requested, since asking for
			// input completes the request.
			writer.flush();

			is = urlConnection.getInputStream();

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 외부 엔티티 처리 차단
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();

			// The reply is decoded with url_charSet, the same charset used to encode the request
			// fields.
			resultXml = builder.parse(
					new InputSource(new InputStreamReader(urlConnection.getInputStream(), url_charSet)));

		} catch (IOException ioe) {
			// Each handler logs the stack trace and rethrows the original exception, so callers
			// see the real cause after the finally block has run.
			ioe.printStackTrace();
			throw ioe;
		} catch (ParserConfigurationException pe) {
			pe.printStackTrace();
			throw pe;
		} catch (SAXException se) {
			se.printStackTrace();
			throw se;
		} finally {
			// Close failures are swallowed so they cannot replace an exception already on its way
			// out or stop the disconnect.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		//응답처리
		Element summaryElement;
		Node codeTextNode;
		try {
			// The text of /EffectDTO/Summary/Code, when present, is the result code.
			summaryElement = (Element) XPathAPI.selectSingleNode(resultXml, "/EffectDTO/Summary/Code");
			// An empty element such as <Code/> has no text node, so resultCode stays null and the
			// method returns 0.
			codeTextNode = summaryElement == null ? null : XPathAPI.selectSingleNode(summaryElement, "text()");
			resultCode = codeTextNode == null ? null : codeTextNode.getNodeValue();
		} catch (TransformerException te) {
			te.printStackTrace();
			throw te;
		}
		
		// The match is exact and case-sensitive: "CERT_TIME_OVER" gives -2, while "cert_ok" or any
		// unlisted code gives -3.
		if (resultCode != null) {
			if (resultCode.equals("CERT_OK")) {
				isCert = 1;
			} else if (resultCode.equals("CERT_NO")) {
				isCert = -1;
			} else if (resultCode.equals("CERT_TIME_OVER")) {
				isCert = -2;
			} else {
				isCert = -3;
			}
		}
		
		return isCert;
    }
        
    /**
     * [SSO ID를 SSO Server에 POST로 전달하여 Authentication Token을 요청하는 메소드<br/>
     * ]
	 * @param sso_id
	 * @param sso_cert_url
	 * @param url_charSet
	 * @return 결과 코드가 TOKEN_OK 이면 응답 메시지의 토큰, 아니면 null
	 * @throws TransformerException 
	 * @throws IOException 
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
     */
    public static String requestCertToken(String sso_id, 
  								   			String sso_cert_url,
  								   			String url_charSet) throws TransformerException, IOException, ParserConfigurationException, SAXException {
    	
        // Stays null and is returned as is unless the reply's code is TOKEN_OK.
        String certToken = null;
        Document resultXml = null;

		HttpURLConnection urlConnection = null;
        InputStream is = null;
		OutputStreamWriter writer = null;

		try {
			//인증처리 요청 및 응답
			URL url = new URL(sso_cert_url);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setRequestMethod("POST");

			// Only the SSO ID is sent here, because the token is what the server is asked to
			// issue.
			StringBuffer data = new StringBuffer();
			data.append(URLEncoder.encode("DAFRAME_SSO_ID", url_charSet));
			data.append('=');
			data.append(URLEncoder.encode(sso_id, url_charSet));
			data.append('&');

			writer = new OutputStreamWriter(urlConnection.getOutputStream());
			writer.write(data.toString());
			writer.flush();

			is = urlConnection.getInputStream();

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// 외부 엔티티 처리 차단
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();

			resultXml = builder.parse(
					new InputSource(new InputStreamReader(urlConnection.getInputStream(), url_charSet)));

		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} catch (ParserConfigurationException pe) {
			pe.printStackTrace();
			throw pe;
		} catch (SAXException se) {
			se.printStackTrace();
			throw se;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (IOException e) {
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}

		//응답처리
		Element summaryElement, messageElement;
		Node codeTextNode, messageTextNode;
		try {
			summaryElement = (Element) XPathAPI.selectSingleNode(resultXml, "/EffectDTO/Summary/Code");
			codeTextNode = summaryElement == null ? null : XPathAPI.selectSingleNode(summaryElement, "text()");
			// Putting the constant first keeps the comparison null-safe when the text node holds
			// no value.
			if(codeTextNode != null && "TOKEN_OK".equals(codeTextNode.getNodeValue())) {
				// The token is looked up from the document root under Summary/Message, not
				// relative to the Code element found above.
				messageElement = (Element) XPathAPI.selectSingleNode(resultXml, "/EffectDTO/Summary/Message");
				messageTextNode = XPathAPI.selectSingleNode(messageElement, "text()");
				certToken = messageTextNode.getNodeValue();
			}
			
			return certToken;
			
		} catch (TransformerException te) {
			te.printStackTrace();
			throw te;
		}
    }
    

    /**
     * [SSO ID와 Authentication Token을 query string으로 붙여
     * 대상 URL로 redirect 하는 메소드<br/>
     * ]
     * @param sso_id
     * @param cert_token
     * @param sso_cert_url
     * @param url_charSet
     * @param response
     * @throws TransformerException 
     * @throws IOException 
     * @throws ParserConfigurationException 
     * @throws SAXException 
     */
    public static void doLoginFederationSiteWithSSO(String sso_id, 
	   											String cert_token, 
	   											String sso_cert_url, 
	   											String url_charSet,
	   											HttpServletResponse response) throws TransformerException, IOException, ParserConfigurationException, SAXException {
	
		// Builds the same DAFRAME_SSO_ID and DAFRAME_CERT_TOKEN pairs as certLoginWithSSO,
		// including the trailing '&', but sends them in the redirect URL instead of a POST body.
		StringBuffer data = new StringBuffer();
		data.append(URLEncoder.encode("DAFRAME_SSO_ID", url_charSet));
		data.append('=');
		data.append(URLEncoder.encode(sso_id, url_charSet));
		data.append('&');
		data.append(URLEncoder.encode("DAFRAME_CERT_TOKEN", url_charSet));
		data.append('=');
		data.append(URLEncoder.encode(cert_token, url_charSet));
		data.append('&');
		
		// A URL that already has a query, such as /login?x=1, gets the fields appended after '&';
		// one without '?' gets '?' first, and a '?' at index 0 is treated as no query.
		if(sso_cert_url.indexOf('?') > 0) {
			response.sendRedirect(sso_cert_url + "&" + data.toString());
		} else {
			response.sendRedirect(sso_cert_url + "?" + data.toString());
		}  
    }
}
