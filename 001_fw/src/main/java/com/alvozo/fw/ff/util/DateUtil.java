package com.alvozo.fw.ff.util;

import com.alvozo.fw.ff.util.maker.StringMaker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {

	/**
	 * February holds 28 here; getLastDate supplies 29 for leap years.
	 */
	static int daysInMonth[] = new int[]{31,28,31,30,31,30,31,31,30,31,30,31};
	
	/**
	 * Indexed 0 = Sunday to 6 = Saturday, matching the modulo 7 results below.
	 */
	static String weekDayNames[] = new String[]{"일","월","화","수","목","금","토"};

	/**
	 * 해당 월 1일의 요일 인덱스(0:일요일 ~ 6:토요일)를 돌려준다.
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public static int getStartDate(int year,int month) {
		// Counts days with the Gregorian leap rule and reduces them modulo 7, where 0 means
		// Sunday. For January 2024: 2024*365 + 505 - 20 + 5 = 739250, and 739250 % 7 = 1, a
		// Monday.
		int nr = 0;

		nr = year * 365; 
		nr += (year - 1)/4;
		nr -= (year - 1)/100;
		nr += (year - 1)/400;

		// Adding this year's month lengths counts its own leap day once February has passed.
		for( int i = 1; i < month; i++ ) { 
		   nr += getLastDate(year, i);
		} 

		return nr % 7;
	}
	
	/**
	 * 마지막 일을 돌려준다.
	 * 
	 * @param year
	 * @param month
	 * @return
	 */
	public static int getLastDate(int year,int month) {
		// Gregorian rule: 2024 and 2000 give 29, and 1900 gives 28. month must be 1 to 12, or the
		// array lookup throws ArrayIndexOutOfBoundsException.
		if( month == 2 && ( ( ( year % 4 == 0 ) && !( year % 100 == 0 ) ) || year % 400 == 0 ) ) {
			return 29;
		}
		return daysInMonth[month - 1];
	}
	
	/**
	 * 마지막 일을 돌려준다.
	 * 
	 * @param s
	 * @return String
	 */
	public static String getLastDate(String s){
		// Input without a month leaves amy[1] at 0, which makes the lookup throw.
		int[] amy = getYMD(s);
		return StringMaker.make(getLastDate(amy[0],amy[1]));
	}
	
	/**
	 * 해당 일자의 요일를 구함
	 *  
	 * @param year
	 * @param month
	 * @param day
	 * @return String
	 */
	private static String weekDayName(int year,int month,int day){
		int nr = 0;
		nr = year * 365; 
		nr += (year - 1)/4;
		nr -= (year - 1)/100;
		nr += (year - 1)/400;

		for(int i=1; i < month; i++) {
			nr += getLastDate(year, i);
		}
		// Uses the same count as getStartDate plus the day offset, so 2024-01-01 gives 1, "월".
		nr = (nr+day-1)%7;
		
		return weekDayNames[nr];
	}

	/**
	 * 해당 일자의 요일를 구함
	 *  (yyyyMMdd 일 경우)
	 * @param s
	 * @return String
	 */
	public static String getWeekDay(String s){
		int[] amy = getYMD(s);
		return weekDayName(amy[0],amy[1],amy[2]);
	}
	
	
	/**
	 * 시스템 날짜(yyyyMMdd)를 돌려 줌.
	 * 
	 * @return String The current Date String('yyyyMMdd') 
	 */
	public static String getToday(){
		return getToday("yyyyMMdd");
	}	
	
	public static String getToday(String pattern){
	    // Formats in the JVM's default locale and time zone.
	    SimpleDateFormat formatter = new java.text.SimpleDateFormat();                                               
	    formatter.applyPattern(pattern);                                                                             
	    return formatter.format(new java.util.Date());                                                               
	}

	/**
	 * 두 날짜 사이의 일자를 구함.
	 * 
	 * @param strFrom Start Date 
	 * @param strTo End Date 
	 * @return int The Day between Start Date and End Date
	 */
	public static int getDateDiff(String strFrom,String strTo){
		Date dtF = strToDate(strFrom);
		Date dtT = strToDate(strTo);
		
		// An unparsable date comes back from strToDate as null, and getTime then throws
		// NullPointerException.
		long lF  = dtF.getTime();
		long lT  = dtT.getTime();
		long ddL = lT-lF;
		
		// A day is 86,400,000 ms. Integer division truncates toward zero, and a from date later
		// than the to date gives a negative count.
		long dayDiff = ddL/(1000*60*60*24);
		
		return (int)dayDiff;
	}
	/**
	 * 두 날짜 사이의 일자를 구함.
	 * 
	 * @param strFrom Start Date 
	 * @param strTo End Date 
	 * @param pattern Date Pattern
	 * @return int The Day between Start Date and End Date
	 */

	public static int getDateDiff(String strFrom,String strTo,String pattern){
		Date dtF = strToDate(strFrom,pattern);
		Date dtT = strToDate(strTo,pattern);
		
		long lF  = dtF.getTime();
		long lT  = dtT.getTime();
		long ddL = lT-lF;
		
		long dayDiff = ddL/(1000*60*60*24);
		
		return (int)dayDiff;
	}
	/**
	 * 날짜문자열을 Date 형으로 변환.
	 * 
	 * @param strDate 변환할 날짜문자열('yyyyMMdd')   
	 * @return Date 
	 */
	public static Date strToDate(String strDate){
		SimpleDateFormat formatter;
		Date _javaDate = null;

		// 구분자('/', '-', '.')를 제거하여 YYYYMMDD 형태로 만든다.
		strDate = StrUtil.removeChar(strDate,'/');
		// Stripping separators lets "2024-01-31", "2024/01/31" and "2024.01.31" all parse as
		// yyyyMMdd.
		strDate = StrUtil.removeChar(strDate,'-');
		strDate = StrUtil.removeChar(strDate,'.');
		
		try
		{
			// 날짜 형태를 YYYYMMDD 형으로 지정해준다.
			formatter = new SimpleDateFormat();
			formatter.applyPattern("yyyyMMdd");
			// The formatter is lenient by default, so "20240231" rolls over to March 2. Trailing
			// non-digit text is ignored.
			_javaDate = formatter.parse(strDate);
		}
		catch(ParseException pe){
			// A failed parse returns null rather than throwing.
			return _javaDate;
		}
		
		return _javaDate;
	}

	/**
	 * 날짜문자열을 Date 형으로 변환.
	 * 
	 * @param strDate 변환할 날짜문자열(pattern 형식)
	 * @param pattern
	 * @return Date 
	 */
	public static Date strToDate(String strDate, String pattern){
		SimpleDateFormat formatter;
		Date _javaDate = null;

		try
		{
			formatter = new SimpleDateFormat();
			formatter.applyPattern(pattern);
			// Uses the same lenient parse, with the pattern applied as given and no separators
			// removed.
			_javaDate = formatter.parse(strDate);
		}
		catch(ParseException pe){
			return _javaDate;
		}
		return _javaDate;
	}

	/**
	 * Date를 날짜문자열('yyyyMMdd')로 변환. 
	 * 
	 * @param date
	 * @return String
	 */
	public static String dateToStr(long date){
		// date is milliseconds since the epoch.
		return dateToStr(new Date(date));
	}

	/**
	 * Date를 날짜문자열로 변환.
	 * 
	 * @param date
	 * @param pattern
	 * @return String
	 */
	public static String dateToStr(long date,String pattern){
		return dateToStr(new Date(date),pattern);
	}

	/**
	 * Date를 날짜문자열로 변환.
	 * 
	 * @param javaD
	 * @return String
	 */
	public static String dateToStr(Date javaD){
		SimpleDateFormat formatter;
		String date = null;

		// 날짜 형태를 YYYYMMDD 형으로 지정해준다.
		formatter = new SimpleDateFormat();
		formatter.applyPattern("yyyyMMdd");
		date = formatter.format(javaD); // return format is "YYYYMMDD"

		return date;
	}
	
	/**
	 * Date를 날짜문자열로 변환.
	 * 
	 * @param javaD
	 * @param pattern
	 * @return String
	 */
	public static String dateToStr(Date javaD,String pattern){
		SimpleDateFormat formatter;
		String date = null;

		formatter = new SimpleDateFormat();
		formatter.applyPattern(pattern);
		date = formatter.format(javaD);

		return date;
	}
	
	/**
	 * 날짜문자열에 일수를 더함
	 * 
	 * @param date
	 * @param dAdd
	 * @return String
	 */
	public static String getStringAddDate(String date, int dAdd){
		String pattern = "yyyyMMdd";
		return dateToStr(getDateAddDate(date,dAdd,pattern),pattern);
	}

	/**
	 * 날짜문자열에 일수를 더함 (날짜문자 형식이 다를 경우)
	 * 
	 * @param date
	 * @param dAdd
	 * @param pattern
	 * @return String
	 */
	public static String getStringAddDate(String date, int dAdd,String pattern){
		return dateToStr(getDateAddDate(date,dAdd,pattern),pattern);
	}

	/**
	 * 날짜문자열에 일수를 더함 (Date형식)
	 * 
	 * @param date
	 * @param dAdd
	 * @param pattern
	 * @return Date
	 */
	public static Date getDateAddDate(String date,int dAdd,String pattern){
		Date _javaDate = strToDate(date,pattern);
		Calendar calendar = new GregorianCalendar();
		// An unparsable date reaches here as null, and setTime throws NullPointerException.
		calendar.setTime(_javaDate);
		calendar.add(Calendar.DATE, dAdd);
		_javaDate = calendar.getTime();
		return _javaDate;				
	}

	/**
	 * 날짜문자열에 일수를 더함 (Date형식)
	 * 
	 * @param date
	 * @param dAdd
	 * @return Date
	 */
	public static Date getDateAddDate(String date,int dAdd){
		String pattern = "yyyyMMdd";
		return getDateAddDate(date,dAdd,pattern);
	}
	
	/**
	 * 날짜문자열에 월수를 더함.
	 * 
	 * @param date
	 * @param mAdd
	 * @return String
	 */
	public static String getStringAddMonth(String date,int mAdd){
		String pattern = "yyyyMMdd";
		return dateToStr(getDateAddMonth(date,mAdd),pattern);
	}

	/**
	 * 날짜문자열에 월수를 더함. (날짜문자 형식이 다를경우)
	 * 
	 * @param date
	 * @param mAdd
	 * @param pattern
	 * @return String
	 */
	public static String getStringAddMonth(String date,int mAdd,String pattern){
		return dateToStr(getDateAddMonth(date,mAdd,pattern),pattern);
	}

	/**
	 * 날짜문자열에 월수를 더함. (Date형식)
	 * 
	 * @param date
	 * @param mAdd
	 * @param pattern
	 * @return Date
	 */
	public static Date getDateAddMonth(String date,int mAdd,String pattern){
		Date _javaDate = strToDate(date,pattern);
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(_javaDate);
		// The day is clamped to the target month, so 20240131 plus one month gives 20240229.
		calendar.add(Calendar.MONTH, mAdd);
		_javaDate = calendar.getTime();
		return _javaDate;				
	}

	/**
	 * 날짜문자열에 월수를 더함. (Date형식)
	 * 
	 * @param date
	 * @param mAdd
	 * @return Date
	 */
	public static Date getDateAddMonth(String date,int mAdd){
		String pattern = "yyyyMMdd";
		return getDateAddMonth(date,mAdd,pattern);
	}

	/**
	 * 날짜문자열에 연수를 더함.
	 * 
	 * @param date
	 * @param yAdd
	 * @return String
	 */
	public static String getStringAddYear(String date,int yAdd){
		String pattern = "yyyyMMdd";
		return getStringAddYear(date,yAdd,pattern);
	}
	
	/**
	 * 날짜문자열에 연수를 더함. (날짜문자 형식이 다를경우)
	 * 
	 * @param date
	 * @param yAdd
	 * @param pattern
	 * @return
	 */
	public static String getStringAddYear(String date,int yAdd,String pattern){
		return dateToStr(getDateAddYear(date,yAdd,pattern),pattern);
	}
	
	/**
	 * 날짜문자열에 연수를 더함. (Date형식)
	 * 
	 * @param date
	 * @param yAdd
	 * @param pattern
	 * @return
	 */
	public static Date getDateAddYear(String date,int yAdd,String pattern){
		Date _javaDate = strToDate(date,pattern);
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(_javaDate);
		// 20240229 plus one year gives 20250228.
		calendar.add(Calendar.YEAR, yAdd);
		_javaDate = calendar.getTime();
		return _javaDate;				
	}

	/**
	 * 날짜문자열에 연수를 더함. (Date형식)
	 * 
	 * @param date
	 * @param yAdd
	 * @return
	 */
	public static Date getDateAddYear(String date,int yAdd){
		String pattern = "yyyyMMdd";
		return getDateAddYear(date,yAdd,pattern);
	}

	/**
	 * 날짜문자열에 년/월/일을 더함.(Date형식)
	 * 
	 * @param date
	 * @param type
	 * @param add
	 * @param pattern
	 * @return Date
	 */
	public static Date getDateAdded(String date,int type,int add,String pattern){
		Date _javaDate = null;
		_javaDate = strToDate(date,pattern);
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(_javaDate);
		// type is a Calendar field such as Calendar.DATE, MONTH or YEAR, and the same clamping
		// applies.
		calendar.add(type, add);
		_javaDate = calendar.getTime();
		return _javaDate;
	}
	
	/**
	 * 날짜문자열에 년/월/일을 더함.(Date형식)  (Pattern은  'yyyyMMdd' 일 경우)
	 * 
	 * @param date
	 * @param type
	 * @param add
	 * @return Date
	 */
	public static Date getDateAdded(String date,int type, int add){
		String pattern = "yyyyMMdd";
		return getDateAdded(date,type,add,pattern);
	}
	
	/**
	 * 날짜문자열에 년/월/일를 더함.(날짜타입type 조정가능)
	 * 
	 * @param date
	 * @param type
	 * @param add
	 * @return String
	 */
	public static String getStringAdded(String date, int type , int add){
		String pattern = "yyyyMMdd";
		Date di =getDateAdded(date, type , add, pattern);
		return dateToStr(di,pattern);		
	}
	
	/**
	 * 날짜문자열에 년/월/일을 더함. (날짜문자 형식이 다를경우)
	 * 
	 * @param date
	 * @param type
	 * @param add
	 * @param pattern
	 * @return String
	 */
	public static String getStringAdded(String date,int type,int add,String pattern){
		Date di =getDateAdded(date, type , add, pattern);
		return dateToStr(di,pattern);
	}

	/**
	 * 날짜문자열(YYYYMMDD)을 4자리 년, 2자리 Month, 2자리 Day의 
	 * int형 배열로 변환.
	 * 
	 * @param s
	 * @return int[] 입력년월의 4자리 년, 2자리 Month, 2자리 Day로 구성된 배열	
	 */
	public static int[] getYMD(String s){
		// Only '-' and '/' are removed, not the '.' that strToDate also strips.
		s = StrUtil.removeChar(s,'-');
		s = StrUtil.removeChar(s,'/');
		int[] amy = new int[3];
		// Fields are filled left to right. A parse error or NullPointerException stops the filling
		// and leaves the rest at 0, so "2024ab01" gives {2024, 0, 0}.
		try {
			if(s.length()>=4)
				amy[0] = Integer.parseInt(s.substring(0, 4));
			if(s.length()>=6)
				amy[1] = Integer.parseInt(s.substring(4, 6));
			if(s.length()>=8)
				amy[2] = Integer.parseInt(s.substring(6, 8));
		} catch (NumberFormatException e) {
		} catch (NullPointerException e) {
		}
		return amy;
	}

	/**
	 * 날짜문자열(YYYYMMDD)을 4자리 년, 2자리 Month, 2자리 Day의
	 * String형 배열로 변환.
	 * 
	 * @param s
	 * @return String[] 입력년월의 4자리 년, 2자리 Month, 2자리 Day로 구성된 배열
	 */
	public static String[] getYMDStr(String s){
		s = StrUtil.removeChar(s,'-');
		s = StrUtil.removeChar(s,'/');
		// Parts missing from short input stay null.
		String[] amy = new String[3];
		try {
			if(s.length()>=4)
				amy[0] = s.substring(0, 4);
			if(s.length()>=6)
				amy[1] = s.substring(4, 6);
			if(s.length()>=8)
				amy[2] = s.substring(6, 8);
		} catch (NullPointerException e) {
		}
		return amy;
	}
	
	/**
	 * YYYYMMDD 형식을 yyyy-MM-dd 형식으로 바꾼다
	 * 
	 * @param sDate
	 * @return String
	 */
	public static String format(String sDate){
		Date dt = strToDate(sDate);
		return DateUtil.dateToStr(dt,"yyyy-MM-dd");
	}
	
	/**
	 * YYYYMMDD 형식을 yyyy-MM-dd 형식으로 바꾼다
	 * 
	 * @param sDate
	 * @param sDefault
	 * @return String
	 */
	public static String formatDefault(String sDate,String sDefault){
		// sDefault covers only empty input; text that does not parse still goes to format.
		if(StrUtil.isEmpty(sDate)) return sDefault;
		return format(sDate);
	}	

	/**
	 * yyyyMMdd 형식을 주어진 pattern형식으로 바꾼다
	 * 
	 * @param sDate
	 * @param pattern
	 * @return String
	 */
	public static String format(String sDate,String pattern){
		Date dt = strToDate(sDate);
		return DateUtil.dateToStr(dt,pattern);
	}

	/**
	 * yyyyMMdd 형식을 주어진 pattern형식으로 바꾼다
	 * 
	 * @param sDate
	 * @param pattern
	 * @param sDefault
	 * @return String
	 */
	public static String formatDefault(String sDate,String pattern,String sDefault){
		if(StrUtil.isEmpty(sDate)) return sDefault;
		return format(sDate,pattern);
	}

	/**
	 * 주어진 inPattern형식을 주어진 outPattern형식으로 바꾼다
	 * 
	 * @param sDate
	 * @param inPattern
	 * @param outPattern
	 * @return String
	 */
	public static String format(String sDate,String inPattern,String outPattern){
		Date dt = parseDate(sDate,inPattern);
		return DateUtil.dateToStr(dt,outPattern);
	}

	/**
	 * 주어진 inPattern형식을 주어진 outPattern형식으로 바꾼다
	 * 
	 * @param sDate
	 * @param inPattern
	 * @param outPattern
	 * @param sDefault
	 * @return String
	 */
	public static String formatDefault(String sDate,String inPattern,String outPattern,String sDefault){
		if(StrUtil.isEmpty(sDate)) return sDefault;
		return format(sDate,inPattern,outPattern);
	}
		
	/**
	 * HHMMSS ==> HH:MM:SS 변환
	 * 
	 * @param time
	 * @return String
	 */
	public static String timeFormat(String time) {
		// Only exactly six characters are split, so "093005" becomes "09:30:05". Anything else,
		// including null, is returned as given.
		if(time == null || time.length() != 6) return time;
		
		String hh = time.substring(0, 2);
		String mm = time.substring(2, 4);
		String ss = time.substring(4, 6);
		
		return hh + ":" + mm + ":" + ss;
	}
	/** 
	 * <p>Checks if a string is a valid date.</p>
	 * @param str the String to check, may be null
	 * @param parsePattern the date format, may be null
	 * @return the parsed date
	 */
	public static Date parseDate(String str, String parsePattern) {
       if(str == null || parsePattern == null) {
           return null;
       }
       
		SimpleDateFormat parser = null;
		java.text.ParsePosition pos = new java.text.ParsePosition(0);
		parser = new SimpleDateFormat(parsePattern);
		pos.setIndex(0);
		// This parse form returns null instead of throwing, and it stops at the first unusable
		// character.
		Date date = parser.parse(str, pos);
		// Requiring the whole string to be consumed rejects trailing text that a plain parse would
		// accept.
		if (date != null && pos.getIndex() == str.length()) {
			return date;
		}
		return null;
	}
	
	/**
	 * <p>Checks if a string is a valid date.</p>
	 * @param str the String to check, may be null
	 * @param parsePatterns the date format, may be null
	 * @return the parsed date
	 */
	public static Date parseDate(String str, String[] parsePatterns) {
       if(str == null ||  parsePatterns == null) {
           return null;
       }
       
		SimpleDateFormat parser = null;
		java.text.ParsePosition pos = new java.text.ParsePosition(0);
		// Patterns are tried in order, and the first that consumes the whole string wins. An empty
		// array returns null.
		for (int i = 0; i < parsePatterns.length; i++) {
			if (i == 0) {
				parser = new SimpleDateFormat(parsePatterns[0]);
			} else {
				// The first formatter is reused with the next pattern.
				parser.applyPattern(parsePatterns[i]);
			}
			// A partial match advances the index, so it is reset before each pattern.
			pos.setIndex(0);
			Date date = parser.parse(str, pos);
			if (date != null && pos.getIndex() == str.length()) {
				return date;
			}
		}
		return null;
	}
}
