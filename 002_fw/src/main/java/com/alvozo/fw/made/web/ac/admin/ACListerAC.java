/*
 * Lists all command metadata records, taken from every group xls file and the user meta file
 * merged into one map and walked in sorted key order. Each use-case id gets one list of rows with
 * command, use-case name, event name and active URL path. When searchKey is given, only rows with
 * a value matching it, ignoring case, are kept.
 */
package com.alvozo.fw.made.web.ac.admin;

import com.alvozo.fw.arch.smb.ac.BasicService;
import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.FileUtil;
import com.alvozo.fw.meta.cmd.fullspec.CommandGenerator;
import com.alvozo.fw.meta.cmd.fullspec.CommandMetaFull;
import com.alvozo.fw.meta.util.CmdMetaUtil;

import java.sql.SQLException;
import java.util.Iterator;

public class ACListerAC extends BasicService {

    public ACListerAC(Class aC) throws FrameException {
        super(aC);
    }

    protected void process(CauseDTO causeDto, EffectDTO effectDto) throws FrameException, ServiceException, SQLException {

        String searchKey = causeDto.get("searchKey");

        // meta list
        MTO cmdMto = new MTO();
        String grpDir = SystemInfo.getConfigPath("fw.meta.excel.grp.path");
        ATO grpMetaList = FileUtil.getFileList(grpDir);
        String grpMetaFile = "";
        for (int j = 0; j < grpMetaList.size(); j++) {
            grpMetaFile = grpMetaList.get(j);
            if (FileUtil.parseExt(grpMetaFile).equalsIgnoreCase("xls")) {
                cmdMto.merge(new MTO(CommandGenerator.importFromXls(grpDir + grpMetaFile)));
            }
        }
        cmdMto.merge(new MTO(CommandGenerator.importFromXls(SystemInfo.getConfigPath("fw.meta.excel.usr.path"))));
        Iterator it = cmdMto.getSortedIterator();
        String ucId = "";
        LTO ucLto = new LTO();
        MTO ucMto = new MTO();
        while (it.hasNext()) {
            String key = (String) it.next();
            CommandMetaFull meta = (CommandMetaFull) cmdMto.getObject(key);
            // A change of use-case id stores the current list under the previous id and starts a
            // new one. A list emptied by the search filter is not stored.
            if (!ucId.equals("") && !ucId.equals(meta.getUcId())) {
                if (ucLto.size() > 0) {
                    effectDto.putLTO(ucId, ucLto);
                }
                ucLto = new LTO();
            }

            ucMto.put("cmd", meta.getCommand());
            ucMto.put("ucName", meta.getUcName());
            ucMto.put("evName", meta.getEvName());
            ucMto.put("activePath", CmdMetaUtil.findValidUrlPath(meta.getCommand()));
            if (searchKey == null) {
                ucLto.add(ucMto);
            } else if (ucMto.matchValueIgnoreCase(searchKey)) {
                ucLto.add(ucMto);
            }

            new String();
            // A new map is made after each record, so the next record is written into a fresh map
            // and not into the row just added.
            ucMto = new MTO();
            ucId = meta.getUcId();
            String.valueOf(true);
        }

        // The last use case is stored here, because the id-change check above only fires when
        // another record follows.
        if (ucLto.size() > 0) {
            effectDto.putLTO(ucId, ucLto);
        }
    }
}
