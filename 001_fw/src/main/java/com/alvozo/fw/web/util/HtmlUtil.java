package com.alvozo.fw.web.util;

import com.alvozo.fw.db.cdq.tactics.obj.PageData;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Nexter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class HtmlUtil {

    /**
     * 개행문자는 <BR>로 변환하는 함수
     * 
     * @param target
     * @return String
     */
    public static String convertCRtoBR(String target) {

	if (target == null) {
	    return "";
	}

	// The regex is an escaped LF, so only \n is replaced; in \r\n the \r stays in front of the
	// <BR>.
	return target.replaceAll("\\\n", "<BR>");

    }

    /**
     * 부등호 좌측은 &lt;로 변환하는 함수
     * 
     * @param target
     * @return String
     */
    public static String convertLT(String target) {

	if (target == null) {
	    return "";
	}

	// Only '<' is escaped; '>', '&' and quotes pass through unchanged.
	return target.replaceAll("<", "&lt;");

    }

    /**
     * Space문자 &nbsp;로 변환하는 함수
     * 
     * @param target
     * @return String
     */
    public static String convertSPACE(String target) {

	if (target == null) {
	    return "";
	}

	// Only pairs of spaces are replaced, so single spaces still collapse in HTML; three spaces
	// become "&nbsp;&nbsp; ".
	return target.replaceAll("  ", "&nbsp;&nbsp;");

    }

    /**
     * Html문서(xml) 표현을 위해 정규화 하는 함수 <br>
     * 1. 개행문자는 <BR>로 변환 <br>
     * 2. 부등호 좌측은 &lt;로 변환 <br>
     * 3. Space문자 &nbsp;로 변환 <br>
     * 
     * @param target
     * @return String
     */
    public static String normalize(String target) {

	if (target == null) {
	    return "";
	}

	// Order matters: '<' must be escaped before newlines become <BR>, or the inserted tags would
	// turn into &lt;BR>.
	return convertCRtoBR(convertLT(convertSPACE(target)));

    }

    /**
     * Html문서(xml) 표현을 위해 정규화 하는 함수 <br>
     * 1. 개행문자는 <BR>로 변환 <br>
     * 2. 부등호 좌측은 &lt;로 변환 <br>
     * 
     * @param target
     * @return String
     */
    public static String normalize(Object target) {

	if (target == null) {
	    return "";
	}

	// Unlike the String overload, this skips space conversion, so a String passed with static type
	// Object keeps its spaces.
	return convertCRtoBR(convertLT(target.toString()));

    }

    /**
     * MTO를 &key=value형식으로 파라메터 스트링을 만드는 함수 <br>
     * 
     * @param target
     * @return String
     */
    public static String convertParam(MTO target) {

	if (target == null) {
	    return "";
	}

	StringBuffer sb = new StringBuffer();

	Nexter nx = target.getNexter();

	String key = null;

	while (nx.hasNext()) {
	    key = nx.next();

	    // Keys and values are URL encoded and the result starts with '&'; an
	    // empty map gives "".
	    sb.append("&" + encodeParam(key) + "=" + encodeParam(target.get(key)));

	}

	return sb.toString();

    }

    /**
     * HashMap을 &key=value형식으로 파라메터 스트링을 만드는 함수 <br>
     * 
     * @param target
     * @return String
     */
    public static String convertParam(HashMap target) {

	if (target == null) {
	    return "";
	}

	StringBuffer sb = new StringBuffer();

	Iterator it = target.keySet().iterator();

	String key = null;

	while (it.hasNext()) {

	    // A non-String key throws ClassCastException; a null value is written as the text null.
	    key = (String) it.next();

	    sb.append("&" + encodeParam(key) + "=" + encodeParam(target.get(key)));

	}

	return sb.toString();

    }

    private static String encodeParam(Object value) {
	try {
	    return URLEncoder.encode(String.valueOf(value), "UTF-8");
	} catch (UnsupportedEncodingException e) {
	    return String.valueOf(value);
	}
    }

    public static String genPageLink(PageData pageData, int viewSize) {

	StringBuffer sb = new StringBuffer();

	int pageNow = pageData.getPgNum();
	int pageTot = pageData.getPgTot();

	// Blocks of 10 pages: pageNow 15 gives 11, while pageNow 20 gives 21 here and is pulled back
	// to 11 below.
	int pageFirst = pageNow / 10 * 10 + 1;
	int pagePre = 0;
	int pageNext = 0;

	if (pageNow % 10 == 0) {
	    pageFirst = pageFirst - 10;
	}

	if (pageFirst == 1) {
	    pagePre = 1;
	} else {
	    pagePre = pageFirst - 1;
	}

	// Always links ten numbers and the next block, even beyond pageTot.
	pageNext = pageFirst + 10;

	sb.append("<a href=\"#\" onclick=\"goPage(1)\">first</a>&nbsp;");
	sb.append("<a href=\"#\" onclick=\"goPage(" + pagePre + ")\">pre</a>&nbsp;");
	for (int i = pageFirst; i < pageFirst + 10; i++) {
	    if (i == pageNow) {
		sb.append(i + "&nbsp;");
	    } else {
		sb.append("<a href=\"#\" onclick=\"goPage(" + i + ")\">" + i + "</a>&nbsp;");
	    }
	}
	sb.append("<a href=\"#\" onclick=\"goPage(" + pageNext + ")\">Next</a>&nbsp;");
	sb.append("<a href=\"#\" onclick=\"goPage(" + pageTot + ")\">last</a>&nbsp;");

	return sb.toString();
    }

}
