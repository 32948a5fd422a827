/*
 * Shared SSO constants: two key names, status strings, and integer certificate results where 1
 * means OK and the two failure outcomes are negative (-1 and -2).
 */
package com.alvozo.fw.sso.common;

public class SSOConstants {
	public final static String SSO_ID = "DAFRAME_SSO_ID";
	public final static String CERT_TOKEN = "DAFRAME_CERT_TOKEN";
	
	public final static String TOKEN_OK_STR = "TOKEN_OK";
	
	public final static String CERT_OK_STR = "CERT_OK";
	public final static String CERT_NO_STR = "CERT_NO";
	public final static String CERT_TIME_OVER_STR = "CERT_TIME_OVER";
	
	public final static int CERT_OK = 1;
	public final static int CERT_NO = -1;
	public final static int CERT_TIME_OVER = -2;
}
