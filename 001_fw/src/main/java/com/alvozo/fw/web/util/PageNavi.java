package com.alvozo.fw.web.util;

import com.alvozo.fw.ff.cache.CommonCacheManager;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.util.maker.IntMaker;
import com.alvozo.fw.ff.util.mapper.PropertyMapper;

/**
 * @Description : 이전,다음,처음,끝 화면과 페이지를 자동으로 그려주는 페이지 네비게이션 <br>
 *              사용순서 : 1. setPMto로 환경설정을 셋팅<br>
 *              2. printPageNavi를 호출하여 index.jsp등에 보여준다<br>
 *              3. goPage(pnum)에 대한 처리를 해준다.
 *              <p/>
 */
public class PageNavi {
    static String cacheKey = "CACHE_PageNavi";

    /**
     * 페이지 및 스타일에 대한 기본정보를 담은 Map
     */
    private MTO pMto = null;// 스타일 Map

    private static PageNavi instance = null;;

    /**
     * Singleton 인스턴스를 리턴한다.
     * 
     * @return instance
     */
    public static PageNavi getInstance() {
	// Each call re-reads the settings from the cache, so the properties file is loaded only while
	// the key is absent, and a replaced cache entry is picked up on the next call.
	if (instance == null) {
	    instance = new PageNavi();
	}

	// 캐쉬에 pageNavi properties 정보를 저장한다.
	if (!CommonCacheManager.getInstance().isCache(PageNavi.cacheKey)) {
	    CommonCacheManager.getInstance().put(PageNavi.cacheKey,
		    PropertyMapper.generate(SystemInfo.getHomePath() + "/WEB-INF/conf/prop/pageNavi.properties"));
	}

	// Singleton 객체에 캐쉬에서 정보를 읽어서 설정함
	instance.setPMto((MTO) CommonCacheManager.getInstance().get(PageNavi.cacheKey));
	return instance;
    }

    /**
     * pageNum이 첫 페이지인지 체크
     * 
     * @param pageNum
     * @return boolean
     */
    private static boolean isFirstPage(int pageNum) {
	if (pageNum == 1) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * pageNum이 첫 번째 블럭 안에 있는지 체크
     * 
     * @param pageNum
     * @param pageCount
     * @return boolean
     */
    private static boolean isValidPage(int pageNum, int pageCount) {
	// True only for pages 1..pageCount, the first block, where 'pre' is shown as a plain label.
	if (pageNum > 0 && pageNum <= pageCount) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * 마지막 블럭안에 있는 번호인지 체크
     * 
     * @param pageNum
     * @param pageTot
     * @param pageCount
     * @return boolean
     */
    private static boolean isInCurrentBlock(int pageNum, int pageTot, int pageCount) {
	// The last block starts at (pageTot-1)/pageCount*pageCount+1: pageTot 23 with pageCount 10
	// gives 21, so pages 21 to 23 disable 'next'.
	if (pageNum >= (pageTot - 1) / pageCount * pageCount + 1 && pageNum <= pageTot) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * 마지막 페이지인지 체크
     * 
     * @param pageNum
     * @param pageTot
     * @return boolean
     */
    private static boolean isLastPage(int pageNum, int pageTot) {
	if (pageNum == pageTot) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * 페이징네비 출력
     * 
     * @param pagedLto
     * @return StringBuffer
     */
    public StringBuffer printPageNavi(LTO pagedLto) {
	// Page number and total come from the LTO info keys PG_NUM and PG_TOT; pageCount comes from
	// the configuration.
	return printPageNavi(IntMaker.make(pagedLto.getInfo("PG_NUM")), IntMaker.make(pagedLto.getInfo("PG_TOT")));
    }

    /**
     * 페이징네비 출력
     * 
     * @param pagedLto
     * @param pageCount
     * @return StringBuffer
     */
    public StringBuffer printPageNavi(LTO pagedLto, String pageCount) {
	return printPageNavi(IntMaker.make(pagedLto.getInfo("PG_NUM")), IntMaker.make(pagedLto.getInfo("PG_TOT")), IntMaker.make(pageCount));
    }

    /**
     * 페이징 네비 출력.
     * 
     * @param pageNum
     * @param pageTot
     * @return StringBuffer
     */
    public StringBuffer printPageNavi(String pageNum, String pageTot) {
	return printPageNavi(IntMaker.make(pageNum), IntMaker.make(pageTot));
    }

    /**
     * 페이징 네비 출력.
     * 
     * @param pageNum
     * @param pageTot
     * @param pageCount
     * @return StringBuffer
     */
    public StringBuffer printPageNavi(String pageNum, String pageTot, String pageCount) {
	return printPageNavi(IntMaker.make(pageNum), IntMaker.make(pageTot), IntMaker.make(pageCount));
    }

    /**
     * 페이징 네비 출력.
     * 
     * @param pageNum
     * @param pageTot
     * @return StringBuffer
     */
    public StringBuffer printPageNavi(int pageNum, int pageTot) {
	// A pageCount of 0 selects the configured value.
	return printPageNavi(pageNum, pageTot, 0);
    }

    /**
     * 페이징 네비 출력. pageCount가 1보다 작으면 설정의 pageCount를 사용한다.
     * 
     * @param pageNum
     * @param pageTot
     * @param pageCount
     * @return StringBuffer
     */
    public StringBuffer printPageNavi(int pageNum, int pageTot, int pageCount) {
	StringBuffer pageStr = new StringBuffer();
	// No pages gives an empty buffer, not an empty table.
	if (pageTot < 1) {
	    return pageStr;
	}
	if (pageCount < 1) {
	    // A missing or non-numeric pageCount property makes parseInt throw NumberFormatException;
	    // the value must be positive because it is used as a divisor below.
	    pageCount = Integer.parseInt(pMto.get("pageCount"));
	}

	String style_this = null; // 현재 페이지에 대한 style
	String style_num = null; // 현재페이지 이외의 페이지의 style
	String style_block = null;// 처음/이전/다음/끝 링크의 style
	String space = null; // space에 대한 문자열

	// default값 정의
	if (pMto.get("style_this") != null && !pMto.get("style_this").trim().equals("")) {
	    style_this = pMto.get("style_this");
	} else {
	    style_this = "style = \"font-size:" + pMto.get("fontSize") + "px;color:" + pMto.get("fontColor") + ";font-family:" + pMto.get("fontFamily")
		    + ";\"";
	}
	if (pMto.get("style_num") != null && !pMto.get("style_num").trim().equals("")) {
	    style_num = pMto.get("style_num");
	} else {
	    style_num = "style = \"font-size:" + pMto.get("fontSize") + "px;color:" + pMto.get("fontColor") + ";font-family:" + pMto.get("fontFamily")
		    + ";\"";
	}
	if (pMto.get("style_block") != null && !pMto.get("style_block").trim().equals("")) {
	    style_block = pMto.get("style_block");
	} else {
	    style_block = "style = \"font-size:" + pMto.get("fontSize") + "px;color:" + pMto.get("fontColor") + ";font-family:" + pMto.get("fontFamily")
		    + ";\"";
	}
	if (pMto.get("space") != null && !pMto.get("space").trim().equals("")) {
	    space = pMto.get("space");
	} else {
	    space = "&nbsp;";
	}

	// 페이지 그리기
	pageStr.append("<table><tr><td>");
	// Disabled controls are rendered as labels rather than links, so first, pre, the numbers, next
	// and end always appear.
	if (!isFirstPage(pageNum)) {
	    pageStr.append("<a href='javascript:goPage(1);'" + style_block + ">" + pMto.get("first") + "</a>");
	} else {
	    pageStr.append("<label " + style_block + ">" + pMto.get("first") + "</label>");
	}

	if (!isValidPage(pageNum, pageCount)) {
	    // Integer division jumps back a block: pageNum 11 to 20 with pageCount 10 gives 1, 21 to 30 gives 11.
	    pageStr.append("&nbsp;<a href='javascript:goPage(" + ((pageNum - (pageCount + 1)) / pageCount * pageCount + 1) + ");'" + style_block + ">"
		    + pMto.get("pre") + "</a>");
	} else {
	    pageStr.append("&nbsp;<label " + style_block + ">" + pMto.get("pre") + "</label>");
	}
	
	// First page of the current block: pageNum 15 with pageCount 10 gives 11, and the loop stops
	// at 20 or at pageTot.
	int pageStart = (pageNum - 1) / pageCount * pageCount + 1;
	for (int i = pageStart; i <= pageStart + (pageCount - 1) && i <= pageTot; i++) {
	    if (pageNum == i) {
		pageStr.append(space + "<b " + style_this + ">" + i + "</b>");
	    } else {
		pageStr.append(space + "<a href='javascript:goPage(" + i + ");'" + style_num + ">" + i + "</a>");
	    }
	}

	if (!isInCurrentBlock(pageNum, pageTot, pageCount)) {
	    // First page of the next block: any pageNum from 11 to 20 with pageCount 10 gives 21.
	    pageStr.append(space + "<a href='javascript:goPage(" + ((pageNum + (pageCount - 1)) / pageCount * pageCount + 1) + ");'" + style_block + ">"
		    + pMto.get("next") + "</a>");
	} else {
	    pageStr.append(space + "<label " + style_block + ">" + pMto.get("next") + "</label>");
	}

	if (!isLastPage(pageNum, pageTot)) {
	    pageStr.append("&nbsp;<a href='javascript:goPage(" + pageTot + ");'" + style_block + ">" + pMto.get("end") + "</a>");
	} else {
	    pageStr.append("&nbsp;<label " + style_block + ">" + pMto.get("end") + "</label>");
	}

	pageStr.append("</td></tr></table>");

	return pageStr;
    }

    public MTO getPMto() {
	return pMto;
    }

    public void setPMto(MTO mto) {
	pMto = mto;
    }
}
