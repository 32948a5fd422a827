/*
 * Translates one-letter operation codes between the C/R/U/D set and the I/S/U/D set in both
 * directions, with String and char overloads that apply the same mapping.
 */
package com.alvozo.fw.ff.dto.support;

public class ChangeUtil { 
	
	public static String crudToisud(String str) { 
		
		// An unmatched code falls back to "R" in both directions. For example, crudToisud("X")
		// yields "R", and isudToCrud then also returns "R", but through its own fallback rather
		// than a match.
		if(str.equals("C")) 	   return "I";
		else if(str.equals("R"))   return "S";
		else if(str.equals("U"))   return "U";
		else if(str.equals("D"))   return "D";
		else					   return "R";
	}
    
    public static String crudToisud(char str) { 
        
        switch(str) { 
        	case 'C' : return "I";
        	case 'R' : return "S";
			case 'U' : return "U";
			case 'D' : return "D";
			 default : return "R";
        }
    }
    
	public static String isudToCrud(String str) { 
		
		if(str.equals("I")) 	   return "C";
		else if(str.equals("S"))   return "R";
		else if(str.equals("U"))   return "U";
		else if(str.equals("D"))   return "D";
		else					   return "R";
	}
    
    public static String isudToCrud(char str) { 
        
        switch(str) { 
        	case 'I' : return "C";
        	case 'S' : return "R";
			case 'U' : return "U";
			case 'D' : return "D";
			 default : return "R";
        }
    }
    

}
