/*
 * Resolves command metadata held by CommandRepository. It classifies a command by its op type,
 * follows chained and branch commands through their OpUrl to the command they lead to, and loads
 * the full command spec from spreadsheets. CHAINED and CHAINED-TX commands name the next command
 * key in OpUrl, while BRANCH and BRANCH-TX hold space-separated keys of which the resolvers take
 * the first. The -TX types count as shared chains.
 */
package com.alvozo.fw.meta.util;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.FileUtil;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.meta.cmd.CommandRepository;
import com.alvozo.fw.meta.cmd.base.CommandMeta;
import com.alvozo.fw.meta.cmd.fullspec.CommandGenerator;

/*
 *----------------------------------------------------------------------------------
 *	@Title         : CMD 정보 (메타..) 유틸
 *	@Description   : 서비스들간 링킹
 *----------------------------------------------------------------------------------
 **/
public class CmdMetaUtil {
    //CMD Meta 구하기
    public static CommandMeta getCommand(String key) throws FrameException {
        return CommandRepository.getInstance().get(key);
    }

    //CMD 가 결속서비스인지
    public static boolean isThisCommandChainOrBranch(CommandMeta cmd) {
        // Matching here is exact and case-sensitive, unlike the equalsIgnoreCase tests in the
        // resolvers below; any of the four chained or branch types returns true.
        return cmd.getOpType().equals("CHAINED") | cmd.getOpType().equals("BRANCH") | cmd.getOpType().equals("CHAINED-TX") | cmd.getOpType().equals("BRANCH-TX");
    }

    //CMD 가 공유결속서비스인지 
    public static boolean isThisCommandSharedChain(CommandMeta cmd) {
        return cmd.getOpType().equals("CHAINED-TX") | cmd.getOpType().equals("BRANCH-TX");
    }

    //다음 CMD 가 공유결속서비스인지 
    public static boolean isNextServiceSharedChain(CommandMeta cmd) throws FrameException {
        CommandMeta nextCmd = CommandRepository.getInstance().get(cmd.getOpUrl());

        return isThisCommandSharedChain(nextCmd);
    }

    //다음 CMD 가 이전과 같은 BizType 서비스인지 
    public static boolean isNextServiceSameBizType(CommandMeta cmd) throws FrameException {
        CommandMeta nextCmd = CommandRepository.getInstance().get(cmd.getOpUrl());

        String thisBizType = cmd.getBizType();
        String nextBizType = nextCmd.getBizType();

        return thisBizType.equals(nextBizType);
    }

    //유효 URL 구하기
    public static String findValidUrlPath(String cmdKey) throws FrameException {
        CommandMeta meta = null;

        if ((meta = CommandRepository.getInstance().get(cmdKey)) != null) {
            // Follows links recursively until it reaches a command of another op type; for a
            // CHAINED command A whose OpUrl is "B", the result is whatever B resolves to.
            if (meta.getOpType().equalsIgnoreCase("CHAINED") || meta.getOpType().equalsIgnoreCase("CHAINED-TX")) {
                return findValidUrlPath(meta.getOpUrl());
            } else if (meta.getOpType().equalsIgnoreCase("BRANCH") || meta.getOpType().equalsIgnoreCase("BRANCH-TX")) {
                return findValidUrlPath(findBranchCmd(meta, 0));
            } else {
                String url = meta.getOpUrl();
                // Only an OpUrl starting with "/" gives a path, cut at "/" by StrUtil.rightCutOff.
                // An OpUrl starting with "$", any other form and an unknown command key all give
                // an empty string.
                if (url.startsWith("$")) {
                    return "";
                } else if (url.startsWith("/")) {
                    return StrUtil.rightCutOff(url, "/", false);
                } else {
                    return "";
                }
            }
        } else {
            return "";
        }
    }

    //최종 OpType 구하기
    public static String findLastOpType(String cmdKey) throws FrameException {
        CommandMeta meta = null;

        if ((meta = CommandRepository.getInstance().get(cmdKey)) != null) {
            if (meta.getOpType().equalsIgnoreCase("CHAINED") || meta.getOpType().equalsIgnoreCase("CHAINED-TX")) {
                return findLastOpType(meta.getOpUrl());
            } else if (meta.getOpType().equalsIgnoreCase("BRANCH") || meta.getOpType().equalsIgnoreCase("BRANCH-TX")) {
                return findLastOpType(findBranchCmd(meta, 0));
            } else {
                // The op type of the first command along the chain that is neither chained nor
                // branch; an unknown key along the way gives an empty string.
                return meta.getOpType();
            }

        } else {
            return "";
        }
    }

    //공백으로 구분된 분기 CMD 중 branchPoint 번째 CMD (없으면 OpUrl 그대로)
    public static String findBranchCmd(CommandMeta cmd, int branchPoint) {
        String defaultCmd = cmd.getOpUrl();
        String[] branchArray = null;

        // With OpUrl "CMD_A CMD_B" and branchPoint 0 this gives "CMD_A"; when the token array is
        // empty, OpUrl is returned unchanged.
        if ((branchArray = StrUtil.makeStringArrayByToken(cmd.getOpUrl(), " ")).length > 0) defaultCmd = branchArray[branchPoint];

        return defaultCmd;
    }

    //메타 Excel Full Spec Load
    public static MTO loadMetaFullSpec() throws FrameException {
        //그룹 디렉토리의 .xls 파일 목록
        ATO metaGrpList = new ATO();
        MTO metaMto = new MTO();

        String grpDir = null;
        ATO grpMetaList = FileUtil.getFileList(grpDir = SystemInfo.getConfigPath("fw.meta.excel.grp.path"));

        String grpMetaFile = null;
        String grpMetaExt = null;

        for (int i = 0; i < grpMetaList.size(); i++) {
            grpMetaFile = grpMetaList.get(i);
            grpMetaExt = FileUtil.parseExt(grpMetaFile);

            // Only files with the xls extension, in any letter case, are loaded; other files in
            // the group directory are ignored.
            if (grpMetaExt.equalsIgnoreCase("xls")) metaGrpList.add(grpMetaFile);
        }

        //Default Load
        metaMto.merge(new MTO(CommandGenerator.importFromXls(SystemInfo.getConfigPath("fw.meta.excel.usr.path"))));

        //Group Load (Merge)
        for (int i = 0; i < metaGrpList.size(); i++) {
            grpMetaFile = metaGrpList.get(i);
            // Group files are merged after the user spec, in the order FileUtil listed them. The
            // file name is appended to the configured directory with no separator added, so that
            // setting must end with one.
            metaMto.merge(new MTO(CommandGenerator.importFromXls(new StringBuilder(String.valueOf(grpDir)).append(grpMetaFile).toString())));
        }

        return metaMto;
    }
}
