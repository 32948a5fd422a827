/*
 * Reads the menu spreadsheet with a fixed column header and keeps only rows whose USE column is
 * exactly "Y". It converts each kept row to a BasicMenuMeta and returns them in an MTO keyed by
 * menu ID. Numeric and boolean columns are converted by the maker utilities, and AUTH is split on
 * commas into an ATO.
 */
package com.alvozo.fw.meta.menu.basic;

import com.alvozo.fw.extra.excel.ExcelReader;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.StaticLog;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.BooleanMaker;
import com.alvozo.fw.ff.util.maker.IntMaker;

/*
 *----------------------------------------------------------------------------------
 *	@Title         : 메뉴 정보 --> Excel 기반 --> 로딩 후, BasicMenuMeta 객체로 변환
 *	@Description   :
 *		 주요 기능 : Excel 로딩 --> BasicMenuMeta 변환 --> 메뉴ID 기준 MTO 에 담는다
 *----------------------------------------------------------------------------------
**/
public class BasicMenuMetaGenerator extends StaticLog {

    public static MTO importFromXls(String fileName) throws FrameException {
        MTO menuMetaMap = new MTO();
        //컬럼 순서대로의 헤더 (3, 4 번째 컬럼은 사용하지 않음)
        String[] ss;
        // Names are matched to spreadsheet columns by position, so this array must keep the
        // sheet's column order; the two null entries stand for the unused third and fourth columns
        // and keep later names aligned.
        ATO header = new ATO(ss = new String[]{"ID", "NAME", null, null, "PATH", "ORDER", "LEVEL", "LEAF", "USE", "AUTH", "CMD", "URL",
                "RESOURCE"});

        LTO lto = ExcelReader.readByCustomHeader(fileName, -1, header);

        BasicMenuMeta menuMeta = null;
        MTO temp = null;

        for (int i = 0; i < lto.size(); i++) {
            temp = lto.get(i);

            //사용여부(USE) 가 Y 인 것만
            String use = temp.getDefault("USE");
            // The comparison is exact and case-sensitive, so a "y" row is dropped just like an "N"
            // row.
            if (!use.equals("Y")) continue;
            // Excel 행 --> Bean (name <--> Header 연동)
            menuMeta = new BasicMenuMeta();

            menuMeta.setId(temp.getDefault("ID"));
            menuMeta.setName(temp.getDefault("NAME"));
            menuMeta.setPath(temp.getDefault("PATH"));
            menuMeta.setOrder(IntMaker.make(temp.get("ORDER")));
            menuMeta.setLevel(IntMaker.make(temp.getDefault("LEVEL")));
            menuMeta.setLeaf(BooleanMaker.make(temp.getDefault("LEAF")));
            // For example "ADMIN,USER" becomes a two-entry set, and the repository then shows the
            // menu for either key.
            menuMeta.setAuth(StrUtil.makeAtoBySeperator(temp.getDefault("AUTH"), ","));
            menuMeta.setCmd(temp.getDefault("CMD"));
            menuMeta.setUrl(temp.getDefault("URL"));
            menuMeta.setResource(temp.getDefault("RESOURCE"));

            //레포지토리에 담는다.
            menuMetaMap.putObject(menuMeta.getId(), menuMeta);
        }

        info(new StringBuilder("[META:MENU] Loading.. (").append(menuMetaMap.size()).append(")").toString());

        return menuMetaMap;
    }
}
