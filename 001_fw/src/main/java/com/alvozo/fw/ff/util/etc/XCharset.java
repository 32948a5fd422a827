package com.alvozo.fw.ff.util.etc;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class XCharset {

        // 대응할 문자셋 정의
        public static final String EUC_KR = "euc-kr";        
        
        /**
         * Shared and mutable; changing it affects every later encode and decode call.
         */
        public static String charset = EUC_KR;
    
        public static String getCharSet() { return charset; }
    
        //
        // 문자셋에 맞게 message 인코딩한 결과를 리턴한다.
        // message가 null이면 null을, String 객체가 아니면 toString() 처리한다.
        //
        public static String encode(Object message) throws UnsupportedEncodingException {            
            
        	if(message == null) {
                return null;
            }            
            else if(message instanceof String) {
                // Only Strings are URL-encoded; any other object comes back as its toString text,
                // not encoded.
                return URLEncoder.encode((String)message, getCharSet());
            }
            else {
            	return message + "";
            }            
        }
    
        //
        // 문자셋에 맞게 message 디코딩한 결과를 리턴한다.
        // message가 null이면 null을 리턴한다.
        //
        public static String decode(String message) throws UnsupportedEncodingException {            
            
        	if(message == null) {
                return message; 
            }            
        	else {
        		// Uses the same charset as encode, so text encoded under another charset will not
        		// round-trip.
        		return URLDecoder.decode(message, getCharSet());
            }            
        }
    
    
    
}
