/*
 * Turns primitives into their standard string forms and any object into text, with a fallback for
 * null. An InputStream is read to its end and its bytes decoded, rather than using toString.
 */
package com.alvozo.fw.ff.util.maker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringMaker {
    
    public static String make(int i) {
        return Integer.toString(i);
    }

    public static String make(long l) {
        return Long.toString(l);
    }

    public static String make(float f) {
        return Float.toString(f);
    }

    public static String make(double d) {
        return Double.toString(d);
    }

    public static String make(boolean b) {
        return Boolean.toString(b);
    }

    public static String make(char c) {
        return Character.toString(c);
    }
    
	public static String make(Object s){
		return make(s,"");
	}

	public static String make(Object s, String str){
		// The one-argument overload passes an empty string as this fallback.
		if(s == null) return str;
        
		//InputStream 형변환으로 String 형태로 리턴.
        if(s instanceof InputStream) {
    		InputStream is = (InputStream) s;
    		byte[] buf = new byte[1024];
    		StringBuffer sb = new StringBuffer();       		
    		ByteArrayOutputStream bos = new ByteArrayOutputStream();
    		
    		try {
    			int read = 0;
    			while(((read = is.read(buf)) != -1)) {
    				bos.write(buf, 0, read);
    			}
    			// Decodes only after the whole stream is buffered, using the platform default
    			// charset, so a multibyte character split across 1024-byte reads stays whole.
    			sb.append(new String(bos.toByteArray()));
    		}
    		catch(IOException e) {
    			// A read failure returns the fallback; the stream is closed either way, and close
    			// errors are ignored.
    			return str;
    		} 
    		finally {
    			if(is != null) {
    				try {
    					is.close();
    				}
    				catch(IOException e) {
    				}
    			}
    		}
    		
    		return sb.toString();
		}
        
		return s.toString();
	}
    
}
