/*
 * Builds the admin listing of command metadata grouped by use case, from Excel meta files chosen
 * by a search group. The group comes from the request, else from the session, else MAIN_META, and
 * it is saved back to the session for the next visit. Chosen records are merged into one map,
 * walked in sorted key order, filtered by search key and the example flag, and emitted as one list
 * per use-case id with score totals. Event, score and screen counts are added, and when option is
 * set and a single meta file was resolved, source generation runs.
 */
package com.alvozo.fw.made.web.ac.admin;

import com.alvozo.fw.arch.smb.ac.BasicService;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.fp.FunctionPointer;
import com.alvozo.fw.ff.gen.ACGen;
import com.alvozo.fw.ff.util.CalUtil;
import com.alvozo.fw.ff.util.FileUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.StringMaker;
import com.alvozo.fw.meta.cmd.fullspec.CommandGenerator;
import com.alvozo.fw.meta.cmd.fullspec.CommandMetaFull;
import com.alvozo.fw.meta.util.CmdMetaUtil;

import java.sql.SQLException;
import java.util.Iterator;

public class ACGrpListerAC extends BasicService {

    /**
     * The three marker names are listed first in the group selector and compared with searchGrp to
     * choose which meta files to load.
     */
    String ALL_GROUP = "* ALL *";
    String ALL_EXCEPT_EXAMPLE = "* ALL (except Example) *";
    String MAIN_META = "* MAIN META *";

    public ACGrpListerAC(Class aC) throws FrameException {
        super(aC);
    }

    protected void process(CauseDTO causeDto, EffectDTO effectDto) throws FrameException, ServiceException, SQLException {
        
        if(!causeDto.getMaster().containsKey("searchGrp")) {
            // MAIN_META is given to StringMaker.make as the fallback for the value remembered in
            // the session.
            causeDto.put("searchGrp", StringMaker.make(causeDto.getCommonSession().get("_DAFRAME_ACLIST_SEARCHGRP_"), MAIN_META));
        }
        
        String searchGrp = causeDto.get("searchGrp");
        String searchKey = causeDto.get("searchKey");
        causeDto.getCommonSession().put("_DAFRAME_ACLIST_SEARCHGRP_", searchGrp);
        
        
        // Stays empty unless one file source is chosen: MAIN_META sets it to the user meta file,
        // and a named group sets it to the matching group file. Both ALL choices leave it empty,
        // which turns off source generation below.
        String optionPath = "";

        // meta list
        ATO metaGrpList = new ATO();
        MTO metaMto = new MTO();
        boolean isExceptExample = false;
        
        metaGrpList.add(ALL_GROUP);
        metaGrpList.add(ALL_EXCEPT_EXAMPLE);
        metaGrpList.add(MAIN_META);
        String grpDir = SystemInfo.getConfigPath("fw.meta.excel.grp.path");
        // Only files whose extension is xls, in any letter case, are offered as groups after the
        // three marker entries.
        ATO grpMetaList = FileUtil.getFileList(grpDir);
        String grpMetaFile = "";
        for (int j = 0; j < grpMetaList.size(); j++) {
            grpMetaFile = grpMetaList.get(j);
            if (FileUtil.parseExt(grpMetaFile).equalsIgnoreCase("xls")) {
                metaGrpList.add(grpMetaFile);
            }
        }
        effectDto.putATO("metaList", metaGrpList);

        // grp meta property data
        if (searchGrp.equals(ALL_GROUP) || searchGrp.equals(ALL_EXCEPT_EXAMPLE)) {
            // Both ALL choices merge the user meta file and every group xls file. isExceptExample
            // only marks that example rows are dropped later, during the walk.
            metaMto.merge(new MTO(CommandGenerator.importFromXls(SystemInfo.getConfigPath("fw.meta.excel.usr.path"))));
            for (int i = 0; i < grpMetaList.size(); i++) {
                grpMetaFile = grpMetaList.get(i);
                if (FileUtil.parseExt(grpMetaFile).equalsIgnoreCase("xls")) {
                    metaMto.merge(new MTO(CommandGenerator.importFromXls(grpDir + grpMetaFile)));
                }
            }
            if (searchGrp.equals(ALL_EXCEPT_EXAMPLE)) {
                isExceptExample = true;
            }
        } else if (!searchGrp.equals(MAIN_META)) {
            for (int i = 0; i < grpMetaList.size(); i++) {
                grpMetaFile = grpMetaList.get(i);
                if (FileUtil.parseExt(grpMetaFile).equalsIgnoreCase("xls")) {
                    // FileUtil.parseName of each xls file is compared with searchGrp. If several
                    // files match, each is merged, and optionPath keeps the last one.
                    if (FileUtil.parseName(grpMetaFile).equals(searchGrp)) {
                        optionPath = grpDir + grpMetaFile;
                        metaMto.merge(new MTO(CommandGenerator.importFromXls(optionPath)));
                    }
                }
            }
        } else {
            optionPath = SystemInfo.getConfigPath("fw.meta.excel.usr.path");
            metaMto.merge(new MTO(CommandGenerator.importFromXls(optionPath)));
        }

        Iterator it = metaMto.getSortedIterator();
        String ucId = "";
        LTO ucLto = new LTO();
        MTO ucMto = new MTO();
        String scoreAllTotal = "0";
        
        MTO screenMto = new MTO();
        int eventTotal = 0;
        
        // The extension taken from opUrl is upper-cased before lookup, so the configured list must
        // be written in upper case to match.
        ATO screenExtAto = StrUtil.makeAtoBySeperator(BaseConfig.getInstance().get("fw.screen.fileExt", "JSP,HTML,HTM"), ",");
        
        while (it.hasNext()) {
            String key = (String) it.next();
            CommandMetaFull meta = (CommandMetaFull) metaMto.getObject(key);
            // A change of use-case id closes the current list: it gets a name and score total, the
            // total is added to scoreAllTotal, and the list is stored under the previous id. A
            // list left empty by filtering is dropped. ucName comes from ucMto, which at this
            // point still holds the previous id's last record. Example: scores 3 and 5 give
            // scoreUcTotal 8, which raises scoreAllTotal from "0" to "8".
            if (!ucId.equals("") && !ucId.equals(meta.getUcId())) {
                if (ucLto.size() > 0) {
                    ucLto.putInfo("ucName", ucMto.get("ucName"));
                    ucLto.putInfo("scoreUcTotal", CalUtil.sum(ucLto, "score"));
                    scoreAllTotal = CalUtil.math(scoreAllTotal, '+', ucLto.getInfo("scoreUcTotal"));
                    effectDto.putLTO(ucId, ucLto);
                }
                ucLto = new LTO();
            }
            ucMto = new MTO();
            ucMto.put("cmd", meta.getCommand());
            ucMto.put("ucName", meta.getUcName());
            ucMto.put("evName", meta.getEvName());
            ucMto.put("desName", meta.getDesigner());
            ucMto.put("devName", meta.getDeveloper());
            ucMto.put("remark", meta.getRemark());
            ucMto.put("reuse", !StrUtil.isEmpty(meta.getReuse()));
            ucMto.put("component", meta.getComponent());
            ucMto.put("chkSession", meta.getSessionChkYn());
            ucMto.put("ipType", meta.getIpType());
            ucMto.put("opType", meta.getOpType());
            ucMto.put("opUrl", meta.getOpUrl());
            ucMto.put("fpType", FunctionPointer.getInstance().getType(meta));
            ucMto.put("score", FunctionPointer.getInstance().getScore(meta));
            ucMto.put("activePath", CmdMetaUtil.findValidUrlPath(meta.getCommand()));
            // Example rows are dropped only for the ALL (except Example) choice. The continue also
            // skips the ucId update at the end of the loop, so a dropped row never changes the
            // current use-case id.
            if (ucMto.getDefault("remark").equals("예제") && isExceptExample) {
                continue;
            }
            
            String fileExt = StringMaker.make(FileUtil.parseExt(meta.getOpUrl())).toUpperCase();
            
            // With no search key every row counts. Otherwise a row counts only when
            // matchValueIgnoreCase finds the key among its values.
            if (searchKey == null) {
                if(screenExtAto.contains(fileExt)) {
                    // screenMto is used as a set of page names, so a page shared by several events
                    // adds only once to screenCount.
                    screenMto.put(FileUtil.parseName(meta.getOpUrl()), null);
                    ucMto.put("isScreen", "Y");                    
                }
                
                ucLto.add(ucMto);
                eventTotal++;
            } else if (ucMto.matchValueIgnoreCase(searchKey)) {
                if(screenExtAto.contains(fileExt)) {
                    screenMto.put(FileUtil.parseName(meta.getOpUrl()), null);
                    ucMto.put("isScreen", "Y");                    
                }

                ucLto.add(ucMto);
                eventTotal++;
            }
            ucId = meta.getUcId();
        }

        // The last use case is stored after the loop, because the id-change check only runs when
        // another record follows.
        if (ucLto.size() > 0) {
            ucLto.putInfo("ucName", ucMto.get("ucName"));
            ucLto.putInfo("scoreUcTotal", CalUtil.sum(ucLto, "score"));
            scoreAllTotal = CalUtil.math(scoreAllTotal, '+', ucLto.getInfo("scoreUcTotal"));
            effectDto.putLTO(ucId, ucLto);
        }
        
        // A non-empty option parameter triggers source generation from optionPath when a single
        // source file was resolved. Any failure becomes a ServiceException, and GEN-OK is set only
        // when generation completes.
        if (!StrUtil.isEmpty(causeDto.getMaster().get("option")) && !StrUtil.isEmpty(optionPath)) {
            ACGen generator = new ACGen();
            try {
                generator.generate(optionPath, "", "TM");
            } catch (Exception e) {
                throw new ServiceException("소스 생성중 에러가 발생하였습니다.");
            }
            effectDto.setCode("GEN-OK");
        }

        // eventTotal counts only rows added to lists, so skipped and filtered rows are left out.
        effectDto.put("eventTotal", eventTotal);
        effectDto.put("scoreAllTotal", scoreAllTotal);
        effectDto.put("screenCount", screenMto.size());
    }
}
