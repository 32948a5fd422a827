/*
 * Keeps the loaded menu entries and a cmd-to-authority index in a single shared instance, and
 * answers authority checks and per-user child-menu lists from them. Loading happens in the
 * constructor only in OPR mode, and again on reload. disuse clears both maps and drops the
 * instance, so the next getInstance builds a new one. getSubMenu walks all entries, keeps the
 * direct children of the target path that the authority key may see, and sorts them by ORDER.
 */
package com.alvozo.fw.meta.menu.basic;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.CommonLog;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.ff.util.maker.IntMaker;

import java.util.Comparator;

/*
 *----------------------------------------------------------------------------------
 *	@Title         : 메뉴 데이터 전체 : 레포지토리 (Singleton)
 *	@Description   :
 *	@ - 프로그램 OPR 모드 : 메뉴 메타 로딩 후 유지, reload 지원
 *----------------------------------------------------------------------------------
**/
public class BasicMenuRepository extends CommonLog {
    private static BasicMenuRepository instance = null;
    //메타 로딩 데이터
    private MTO metaMto = null;

    //CMD 별 권한
    private MTO authMto = null;

    public static BasicMenuRepository getInstance() throws FrameException {
        if (instance == null) instance = new BasicMenuRepository();

        return instance;
    }

    public BasicMenuRepository() throws FrameException {
        super(BasicMenuRepository.class);

        // Outside OPR mode the spreadsheet is not read, and both maps stay null until reload runs
        // or the setters fill them.
        if (!BaseConfig.isOprMode()) {
            //OPR 아닐시 부하 유발할수 없도록
            return;
        }

        this.loadMenus();
        info("*LOADED*");
    }

    public void reload() throws FrameException {
        this.loadMenus();
        info("*RELOADED*");
    }

    //실제 부하 유발
    private synchronized void loadMenus() throws FrameException {
        metaMto = BasicMenuMetaGenerator.importFromXls(SystemInfo.getConfigPath("fw.meta.menu.path"));
        // The index is built in a separate map and assigned only at the end, so authMto keeps the
        // previous index until the new one is complete.
        MTO newAuthMto = new MTO();
        Nexter nexter = metaMto.getNexter();

        BasicMenuMeta meta = null;
        String id = null;
        while (nexter.hasNext()) {
            id = nexter.next();
            meta = (BasicMenuMeta) metaMto.getObject(id);

            // Keyed by cmd, not by menu ID; the value is the ATO built from the AUTH column.
            newAuthMto.putObject(meta.getCmd(), meta.getAuth());
        }
        authMto = newAuthMto;
    }

    public void disuse() {

        if (instance != null) {
            if (metaMto != null) metaMto.clear();
            metaMto = null;
            if (authMto != null) authMto.clear();
            authMto = null;
        }

        instance = null;
    }

    public BasicMenuMeta get(String key) {
        BasicMenuMeta meta = null;
        if (key != null) meta = (BasicMenuMeta) metaMto.getObject(key);
        return meta;
    }

    public void put(String key, BasicMenuMeta menuMeta) {
        if (key != null) metaMto.putObject(key, menuMeta);
    }

    public MTO getMetaMto() {
        return metaMto;
    }

    public void setMetaMto(MTO metaMto) {
        this.metaMto = metaMto;
    }

    public MTO getAuthMto() {
        return authMto;
    }

    public void setAuthMto(MTO authMto) {
        this.authMto = authMto;
    }

    public boolean checkAuthority(String targetCmd, String authKey) {
        boolean result = true;

        ATO authSet = (ATO) authMto.getObject(targetCmd);
        debug(targetCmd);
        debug(authSet);
        debug(authKey);
        //권한 설정이 없거나 비어 있으면 허용
        if (authSet != null) {
            // Three outcomes: a cmd with no entry allows, an empty set allows, and a set such as
            // {ADMIN} allows "ADMIN" but denies "USER".
            if (authSet.contains(authKey) || authSet.size() == 0) result = true;
            else result = false;
        }

        return result;
    }

    //권한에 맞는 Sub메뉴
    //* target : 상위 메뉴 ID
    //* authKey : 사용자 권한 키
    public LTO getSubMenu(String target, String authKey) throws FrameException {
        //상위메뉴 ID --> Path
        Nexter nexter = metaMto.getNexter();

        // An empty target means the top level, looked up under the ID "M_ROOT", which must exist
        // in the spreadsheet for its path to be read.
        if (StrUtil.isEmpty(target)) target = "M_ROOT";
        String targetPath = ((BasicMenuMeta) metaMto.getObject(target)).getPath();

        LTO result = new LTO();
        BasicMenuMeta meta = null;
        MTO row = null;
        String id = null;
        String url = null;
        while (nexter.hasNext()) {
            id = nexter.next();
            meta = (BasicMenuMeta) metaMto.getObject(id);

            if (!meta.getPath().startsWith(targetPath)) continue;
            //Path 하위 Path 까지만 해당 (이하는 다 넘어간다)
            if (meta.getPath().length() != targetPath.length() + 1) continue;

            //아래 Path (auth 에 안들어가 있을 경우 무시됨)
            if (meta.getAuth().contains(authKey) || meta.getAuth().size() == 0) {
                row = new MTO();
                row.put("ID", meta.getId());
                row.put("NAME", meta.getName());
                row.put("ORDER", meta.getOrder());
                url = meta.getUrl();
                // For example cmd "MENU01" with the default pattern gives "MENU01.cmd".
                if (StrUtil.isEmpty(url)) url = meta.getCmd() + BaseConfig.getInstance().get("fw.web.cmd.urlPattern", ".cmd");
                row.put("URL", url);
                row.put("RESOURCE", meta.getResource());

                result.add(row);
            }
        }

        // Rows are returned in ORDER sequence, compared as numbers.
        result.getList().sort(Comparator.comparingInt(r -> IntMaker.make(((MTO) r).get("ORDER"))));

        return result;
    }
}
