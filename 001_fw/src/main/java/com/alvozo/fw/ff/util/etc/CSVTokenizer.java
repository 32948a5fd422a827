/*
 * Reads text line by line and splits each line with TokenUtil, using a comma as delimiter and
 * double quotes as brackets, returning one cell list per line. The file name, File and FileReader
 * overloads all lead to the BufferedReader version.
 */
package com.alvozo.fw.ff.util.etc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

public class CSVTokenizer {

	public static ArrayList parse(BufferedReader reader) throws IOException{
		String source = null;
		ArrayList rowList = new ArrayList();
		ArrayList cellList = null;
		
		while((source = reader.readLine())!=null){			
			cellList = TokenUtil.parse(source, ',', '\"');
			rowList.add(cellList);
		}
		
		return rowList;
	}
	
	public static ArrayList parse(FileReader reader) throws IOException{		
		BufferedReader br = new BufferedReader(reader);
		return parse(br);		
	}
	
	public static ArrayList parse(File file) throws IOException{		
		FileReader fr = new FileReader(file);
		try{
			return parse(fr);
		}finally{
			// Only this overload closes the reader it opens; the reader overloads leave closing to
			// the caller.
			fr.close();
		}
	}
	
	public static ArrayList parse(String fileName) throws IOException{		
		File file = new File(fileName);		
		return parse(file);		
	}
}
