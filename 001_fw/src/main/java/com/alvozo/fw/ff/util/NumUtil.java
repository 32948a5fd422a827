/*
 * Formats numbers as text and spells out digit strings as Korean number words. Pattern-based
 * formatting runs through one shared static DecimalFormat; each method that uses it is static
 * synchronized, so applyPattern and format run under one lock on the class. Scale-based formatting
 * rounds half-up through BigDecimal. In both cases bad input makes the method return null instead
 * of throwing. toKor spells a string of up to four digits, and toKorUnit splits longer strings
 * into four-digit groups, spells each group with toKor and adds the group units.
 */
package com.alvozo.fw.ff.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * <pre>
 * 클래스 설명   
:        Common Number Util
 *            </pre>
 **/
public class NumUtil {

	/**
	 * Shared by every pattern method; its pattern is reset on each call, so no method relies on
	 * the pattern left behind by an earlier call.
	 */
	static DecimalFormat formatter = new DecimalFormat();
	/**
	 * Thousands separators with up to two fraction digits, rounded by DecimalFormat's default
	 * HALF_EVEN mode.
	 */
	static String defaultPattern = "#,###.##";

	/**
	 * Formats with the default pattern, e.g. "1234567.891" gives "1,234,567.89". A null num makes
	 * Double.parseDouble throw NullPointerException, and a non-numeric num makes it throw
	 * NumberFormatException; both are caught and leave the result null.
	 */
	public static synchronized String toComma(String num) {
		String result = null;
		try	{
			formatter.applyPattern(defaultPattern);
			result = formatter.format(Double.parseDouble(num));
		} catch (NullPointerException e) {
		}	catch (NumberFormatException n) {
		}
		return result;
	}

	/**
	 * Same as toComma(String) but with a caller-supplied DecimalFormat pattern.
	 */
	public static synchronized String toComma(String num, String pattern) {
		String result = null;
		try {
			formatter.applyPattern(pattern);
			result = formatter.format(Double.parseDouble(num));
		} catch (NullPointerException e) {
		} catch (NumberFormatException n) {
		}
		return result;
	}

	/**
	 * Parses num as a double before formatting, so digits beyond double precision are lost before
	 * the pattern is applied.
	 */
	public static synchronized String format(String num, String pattern) {
		String result = null;
		try {
			formatter.applyPattern(pattern);
			result = formatter.format(Double.parseDouble(num));
		} catch (NullPointerException e) {
		} catch (NumberFormatException n) {
		}
		return result;
	}

	/**
	 * The primitive overloads for double, float, long and int share this body and differ only in
	 * the value handed to DecimalFormat.format.
	 */
	public static synchronized String format(double num, String pattern) {
		String result = null;
		try	{
			formatter.applyPattern(pattern);
			result = formatter.format(num);
		} catch (NullPointerException e) {
		} catch (NumberFormatException n) {
		}
		return result;
	}

	public static synchronized String format(float num, String pattern)	{
		String result = null;
		try	{
			formatter.applyPattern(pattern);
			result = formatter.format(num);
		} catch (NullPointerException e) {
		} catch (NumberFormatException n) {
		}
		return result;
	}

	public static synchronized String format(long num, String pattern)	{
		String result = null;
		try	{
			formatter.applyPattern(pattern);
			result = formatter.format(num);
		} catch (NullPointerException e) {
		} catch (NumberFormatException n) {
		}
		return result;
	}

	public static synchronized String format(int num, String pattern)	{
		String result = null;
		try	{
			formatter.applyPattern(pattern);
			result = formatter.format(num);
		} catch (NullPointerException e) {
		} catch (NumberFormatException n) {
		}
		return result;
	}

	/**
	 * Rounds half-up to two fraction digits through the String-scale overload, e.g. "1.2" gives
	 * "1.20".
	 */
	public static String format(String num) {
		return format(num, 2);
	}

	public static String format(double num) {
		return format(num, 2);
	}

	/**
	 * Works on the exact decimal text, so "1.005" with scale 2 gives "1.01". Null or non-numeric
	 * text gives null.
	 */
	public static String format(String num, int scale) {
		String result = null;
		try	{
			BigDecimal bigDecimal = new BigDecimal(num);
			// Rounding mode 4 is BigDecimal.ROUND_HALF_UP.
			bigDecimal = bigDecimal.setScale(scale, 4);
			result = bigDecimal.toString();
		} catch (NullPointerException e) {
		}	catch (NumberFormatException n) {
		}
		return result;
	}

	/**
	 * Rounds twice: first half-up to scale, then with the pattern's HALF_EVEN. For example, "2.5"
	 * with scale 0 and pattern "#" becomes 3 first and prints "3", where format(2.5, "#") would
	 * print "2".
	 */
	public static synchronized String format(String num, int scale, String pattern) {
		String result = null;
		try	{
			BigDecimal bigDecimal = new BigDecimal(num);
			bigDecimal = bigDecimal.setScale(scale, 4);
			formatter.applyPattern(pattern);
			// The rounded value goes back through double, so the pattern controls the digits
			// actually shown.
			result = formatter.format(bigDecimal.doubleValue());
		} catch (NullPointerException e) {
		}	catch (NumberFormatException n) {
		}
		return result;
	}

	/**
	 * new BigDecimal(double) takes the exact binary value, so 1.005 (stored as 1.00499999…) with
	 * scale 2 gives "1.00", unlike the String overload. NaN or infinity makes the constructor
	 * throw NumberFormatException, which is printed and gives null.
	 */
	public static String format(double num, int scale) {
		String result = null;
		try	{
			BigDecimal bigDecimal = new BigDecimal(num);
			bigDecimal = bigDecimal.setScale(scale, 4);
			result = bigDecimal.toString();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}	catch (NumberFormatException n) {
			n.printStackTrace();
		}
		return result;
	}

	/**
	 * Double counterpart of format(String, int, String), with the same binary-value caveat as
	 * format(double, int).
	 */
	public static synchronized String format(double num, int scale, String pattern) {
		String result = null;

		try {
			BigDecimal bigDecimal = new BigDecimal(num);
			bigDecimal = bigDecimal.setScale(scale, 4);
			formatter.applyPattern(pattern);
			result = formatter.format(bigDecimal.doubleValue());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}	catch (NumberFormatException n) {
			n.printStackTrace();
		}
		return result;
	}

	/**
	 * Spells a string of one to four digits with place units for 천, 백 and 십, reading left to
	 * right. A zero digit gets neither a name nor a unit, so "1205" gives "일천이백오" and "0050" gives
	 * "오십". This lets toKorUnit pass zero-padded groups straight in.
	 */
	public static String toKor(String sAmt) {
		String sRtn = "";
		String sUnit = "";
		String sTotRtn = "";
		int iStartCnt = 0;
		// A null sAmt throws NullPointerException here.
		int iMax = sAmt.length();

		// An empty string or non-digit text makes parseInt throw NumberFormatException, which is
		// not caught. An all-zero string returns "" here, which toKorUnit treats as an empty
		// group.
		if (Integer.parseInt(sAmt)  == 0) {
			return "";
		}

		// i only counts the iterations; iStartCnt is the left-to-right index of the digit being
		// read.
		for(int i=iMax; i>0; i--) {

			// A 1 is spelled as well, so "10" gives "일십" and not just "십".
			if (StrUtil.mid(sAmt, iStartCnt, 1).compareTo("0") == 0) sRtn ="";
			else if (StrUtil.mid(sAmt, iStartCnt, 1).compareTo("1") == 0) sRtn ="일";
			else if (StrUtil.mid(sAmt, iStartCnt, 1).compareTo("2") == 0) sRtn ="이";
			else if (StrUtil.mid(sAmt, iStartCnt, 1).compareTo("3") == 0) sRtn ="삼";
			else if (StrUtil.mid(sAmt, iStartCnt, 1).compareTo("4") == 0) sRtn ="사";
			else if (StrUtil.mid(sAmt, iStartCnt, 1).compareTo("5") == 0) sRtn ="오";
			else if (StrUtil.mid(sAmt, iStartCnt, 1).compareTo("6") == 0) sRtn ="육";
			else if (StrUtil.mid(sAmt, iStartCnt, 1).compareTo("7") == 0) sRtn ="칠";
			else if (StrUtil.mid(sAmt, iStartCnt, 1).compareTo("8") == 0) sRtn ="팔";
			else if (StrUtil.mid(sAmt, iStartCnt, 1).compareTo("9") == 0) sRtn ="구";

			// The unit depends on the total length and the digit's position; a zero digit clears
			// the unit so that no bare unit appears.
			if (iMax == 4) {

				if (iStartCnt == 0) {

					if (sRtn.compareTo("") == 0) sUnit = "";
					else sUnit = "천";

				} else if (iStartCnt == 1) {

					if (sRtn.compareTo("") == 0) sUnit = "";
					else sUnit = "백";

				} else if (iStartCnt == 2) {

					if (sRtn.compareTo("") == 0) sUnit = "";
					else sUnit="십";

				} else if (iStartCnt == 3) {
					sUnit="";
				}
			}

			if (iMax == 3) {

				if (iStartCnt == 0) {
					if (sRtn.compareTo("") == 0) sUnit = "";
					else sUnit = "백";
				} else if (iStartCnt == 1) {
					if (sRtn.compareTo("") == 0) sUnit = "";
					else sUnit = "십";
				} else if (iStartCnt == 2) {
					sUnit = "";
				}
			}

			if (iMax == 2) {

				if (iStartCnt == 0) {
					if (sRtn.compareTo("") == 0) sUnit = "";
					else sUnit = "십";
				} else if (iStartCnt == 1) {
					sUnit = "";
				}
			}

			// A single digit takes no unit, e.g. "7" gives "칠".
			if (iMax == 1) {
				sUnit = "";
			}

			// The unit is appended to the digit name before it is added, so each digit contributes
			// its name and unit together, or nothing.
			iStartCnt++;
			sRtn += sUnit;
			sTotRtn += sRtn;
		}
		return sTotRtn;
	}

	/**
	 * Splits the digits into groups of four from the right and names the groups with 만, 억, 조 and
	 * 경, e.g. "12345" gives "일만이천삼백사십오". A group that reads as zero is dropped together with its
	 * unit, so "10000" gives "일만". Twenty or more digits give "".
	 */
	public static String toKorUnit(String sAmt) {
		// iShare counts the full four-digit groups and iRemain counts the leading digits left
		// over. For example, 9 digits give iShare 2 and iRemain 1, which reads as ?억????만????.
		int iLen = sAmt.length();
		int iShare = iLen/4;
		int iRemain = iLen%4;
		String sHeader1 = null;
		String sHeader2 = null;
		String sHeader3 = null;

		String sRtn  = "";

		// Up to four digits need no group unit. An empty string goes to toKor and throws
		// NumberFormatException there.
		if(iShare<1 || iLen==4) {
			sRtn = toKor(sAmt);
			return sRtn;
		}

		// Five to seven digits: the leading iRemain digits take 만 and the last four are read
		// plainly.
		if(iShare==1) {

			if(iRemain==1) {
				sHeader1 = toKor(StrUtil.left(sAmt, 1));
				sAmt = StrUtil.right(sAmt, iLen-1);

				// compareTo("") > 0 holds exactly when the string is non-empty, so a group that
				// reads as zero adds neither text nor unit.
				if(sHeader1.compareTo("")>0) sRtn = sHeader1 + "만";
				if(toKor(sAmt).compareTo("")>0)	sRtn += toKor(sAmt);
			}

			if(iRemain==2) {
				sHeader2 = toKor(StrUtil.left(sAmt, 2));
				sAmt = StrUtil.right(sAmt, iLen-2);

				if(sHeader2.compareTo("")>0) sRtn = sHeader2 + "만";
				if(toKor(sAmt).compareTo("")>0) sRtn += toKor(sAmt);
			}

			if(iRemain==3) {
				sHeader3 = toKor(StrUtil.left(sAmt, 3));
				sAmt = StrUtil.right(sAmt, iLen-3);

				if(sHeader3.compareTo("")>0) sRtn = sHeader3 + "만";
				if(toKor(sAmt).compareTo("")>0) sRtn += toKor(sAmt);

				if(StrUtil.left(sRtn, 2).compareTo("백")==0) {
					sRtn = "일" + sRtn;
				}
			}

			if(iRemain==0) {

				if(toKor(sAmt).compareTo("")>0) {
					sRtn = "";
				} else {
					sRtn  = toKor(sAmt);
				}
			}

		} else {

			// After the leading digits are removed, sAmt holds eight digits: the left four take 만
			// and the right four are read plainly.
			if(iShare==2) {

				if(iRemain==1) {
					sHeader1 = toKor(StrUtil.left(sAmt, 1));
					sAmt = StrUtil.right(sAmt, iLen-1);

					if(sHeader1.compareTo("")>0) sRtn = sHeader1 + "억";
					// The leading group is read through toKor with its zeros kept, e.g. "0300"
					// gives "삼백".
					if(toKor(StrUtil.left(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.left(sAmt, 4))+"만";
					if(toKor(StrUtil.right(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.right(sAmt, 4));
				}

				if(iRemain==2) {
					sHeader2 = toKor(StrUtil.left(sAmt, 2));
					sAmt = StrUtil.right(sAmt, iLen-2);

					if(sHeader2.compareTo("")>0) sRtn = sHeader2 + "억";
					if(toKor(StrUtil.left(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.left(sAmt, 4))+"만";
					if(toKor(StrUtil.right(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.right(sAmt, 4));
				}

				if(iRemain==3) {
					sHeader3 = toKor(StrUtil.left(sAmt, 3));
					sAmt = StrUtil.right(sAmt, iLen-3);

					if(sHeader3.compareTo("")>0) sRtn = sHeader3 + "억";
					if(toKor(StrUtil.left(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.left(sAmt, 4))+"만";
					if(toKor(StrUtil.right(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.right(sAmt, 4));
				}

				if(iRemain==0) {
					if(toKor(StrUtil.left(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.left(sAmt, 4))+"만";
					if(toKor(StrUtil.right(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.right(sAmt, 4));
				}
			} else {

				// For 12 to 15 digits, twelve digits remain after the header is removed: the left
				// four take 억, the four at offset 4 take 만 and the right four are read plainly.
				// For example, "1000000000005" gives "일조오".
				if(iShare==3) {

					if(iRemain==1) {
						sHeader1 = toKor(StrUtil.left(sAmt, 1));
						sAmt = StrUtil.right(sAmt, iLen-1);

						if(sHeader1.compareTo("")>0) sRtn = sHeader1 + "조";
						if(toKor(StrUtil.left(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.left(sAmt, 4))+"억";
						// StrUtil.mid is called with offset 4 and length 4 to take the second
						// group of the remaining twelve digits.
						if(toKor(StrUtil.mid(sAmt, 4, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.mid(sAmt, 4, 4))+"만";
						if(toKor(StrUtil.right(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.right(sAmt, 4));
					}

					if(iRemain==2) {
						sHeader2 = toKor(StrUtil.left(sAmt, 2));
						sAmt = StrUtil.right(sAmt, iLen-2);

						if(sHeader2.compareTo("")>0) sRtn = sHeader2 + "조";
						if(toKor(StrUtil.left(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.left(sAmt, 4))+"억";
						if(toKor(StrUtil.mid(sAmt, 4, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.mid(sAmt, 4, 4))+"만";
						if(toKor(StrUtil.right(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.right(sAmt, 4));
					}

					if(iRemain==3) {
						sHeader3 = toKor(StrUtil.left(sAmt, 3));
						sAmt = StrUtil.right(sAmt, iLen-3);

						if(sHeader3.compareTo("")>0) sRtn = sHeader3 + "조";
						if(toKor(StrUtil.left(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.left(sAmt, 4))+"억";
						if(toKor(StrUtil.mid(sAmt, 4, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.mid(sAmt, 4, 4))+"만";
						if(toKor(StrUtil.right(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.right(sAmt, 4));
					}

					if(iRemain==0) {
						// With no leading remainder the first group starts the result, so
						// assignment and += give the same text here.
						if(toKor(StrUtil.left(sAmt, 4)).compareTo("")>0) sRtn =toKor(StrUtil.left(sAmt, 4))+"억";
						if(toKor(StrUtil.mid(sAmt, 4, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.mid(sAmt, 4, 4))+"만";
						if(toKor(StrUtil.right(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.right(sAmt, 4));
					}
				} else {

					// For 16 to 19 digits, sixteen digits remain after the header is removed, and
					// they take 조, 억, 만 and no unit in that order.
					if(iShare==4) {

						if(iRemain==1) {
							sHeader1 = toKor(StrUtil.left(sAmt, 1));
							sAmt = StrUtil.right(sAmt, iLen-1);

							if(sHeader1.compareTo("")>0) sRtn = sHeader1 + "경";
							if(toKor(StrUtil.left(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.left(sAmt, 4))+"조";
							if(toKor(StrUtil.mid(sAmt, 4, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.mid(sAmt, 4, 4))+"억";
							if(toKor(StrUtil.mid(sAmt, 8, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.mid(sAmt, 8, 4))+"만";
							if(toKor(StrUtil.right(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.right(sAmt, 4));
						}

						if(iRemain==2) {
							sHeader2 = toKor(StrUtil.left(sAmt, 2));
							sAmt = StrUtil.right(sAmt, iLen-2);

							if(sHeader2.compareTo("")>0) sRtn = sHeader2 + "경";
							if(toKor(StrUtil.left(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.left(sAmt, 4))+"조";
							if(toKor(StrUtil.mid(sAmt, 4, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.mid(sAmt, 4, 4))+"억";
							if(toKor(StrUtil.mid(sAmt, 8, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.mid(sAmt, 8, 4))+"만";
							if(toKor(StrUtil.right(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.right(sAmt, 4));
						}

						if(iRemain==3) {
							sHeader3 = toKor(StrUtil.left(sAmt, 3));
							sAmt = StrUtil.right(sAmt, iLen-3);

							if(sHeader3.compareTo("")>0) sRtn = sHeader3 + "경";
							if(toKor(StrUtil.left(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.left(sAmt, 4))+"조";
							if(toKor(StrUtil.mid(sAmt, 4, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.mid(sAmt, 4, 4))+"억";
							if(toKor(StrUtil.mid(sAmt, 8, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.mid(sAmt, 8, 4))+"만";
							if(toKor(StrUtil.right(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.right(sAmt, 4));
						}

						if(iRemain==0) {
							if(toKor(StrUtil.left(sAmt, 4)).compareTo("")>0) sRtn =toKor(StrUtil.left(sAmt, 4))+"조";
							if(toKor(StrUtil.mid(sAmt, 4, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.mid(sAmt, 4, 4))+"억";
							if(toKor(StrUtil.mid(sAmt, 8, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.mid(sAmt, 8, 4))+"만";
							if(toKor(StrUtil.right(sAmt, 4)).compareTo("")>0) sRtn +=toKor(StrUtil.right(sAmt, 4));
						}
					}
				}
			}
		}
		// An all-zero input such as "00000" gives "", because every group and header is empty.
		return sRtn;
	}

}
