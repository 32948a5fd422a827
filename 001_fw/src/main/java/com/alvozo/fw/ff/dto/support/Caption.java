/*
 * Collects column captions as three parallel ATO lists for text, size and type. The add overloads
 * fill the lists together, the getters and setters read or replace whole lists, and toString
 * prints all three.
 */
package com.alvozo.fw.ff.dto.support;

import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.util.maker.StringMaker;

import java.io.Serializable;

public class Caption implements Serializable {
    
	
	/**
	 * Position i of capText, capSize and capType describe the same caption only when every add
	 * call supplied the same number of arguments. add(capstr) grows only capText, which leaves the
	 * other two lists shorter.
	 */
	private ATO capText  = new ATO(); 
	private ATO capSize  = new ATO();
	private ATO capType = new ATO();
	
	public Caption() {
		
	
	}

	public void add(String capstr) {
		
		capText.add(capstr);
	}

    public void add(String capstr, int size) {
        
        capText.add(capstr);
        capSize.add(StringMaker.make(size));
    }

    /** 
     * @info : type 이 "N" 이 아니면 "S" 로 저장한다.
     **/ 
    public void add(String capstr, int size, String type) {
        
        capText.add(capstr);
        capSize.add(StringMaker.make(size));
        // Any type other than exactly "N" is stored as "S", so add("Amt", 10, "X") records text
        // "Amt" and type "S".
        if(type.equals("N")) capType.add(type);
        else				 capType.add("S");
    }
   
	
	
	/**
	 * @return ATO
	 */
	public ATO getCapText() {
		return capText;
	}

	/**
	 * @param capText Set capText
	 */
	public void setCapText(ATO capText) {
		this.capText = capText;
	}


	/**
	 * @return ATO
	 */
	public ATO getCapSize() {
		return capSize;
	}

	/**
	 * @param capSize Set capSize
	 */
	public void setCapSize(ATO capSize) {
		this.capSize = capSize;
	}

	/**
	 * @return ATO
	 */
	public ATO getCapType() {
		return capType;
	}

	/**
	 * @param capType Set capType
	 */
	public void setCapType(ATO capType) {
		this.capType = capType;
	}
	
	
	public String toString() {
    	
    	StringBuffer strBuf = new StringBuffer();
    
		strBuf.append("\n[Caption :");
		strBuf.append("\nText:"+capText);
		strBuf.append("\nSize:"+capSize);
		strBuf.append("\nType:"+capType);
		strBuf.append("]");
				
		return strBuf.toString() ;

    }
	

}
