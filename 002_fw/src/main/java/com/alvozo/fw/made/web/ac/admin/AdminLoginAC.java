/*
 * Grants console admin rights by setting the session admin key when the adminId and adminPass
 * request parameters equal the configured fw.admin.accessSecurity id and pass, with daframe as the
 * default id. It returns without changing the session when no password is configured or when
 * either value differs.
 */
package com.alvozo.fw.made.web.ac.admin;

import com.alvozo.fw.arch.smb.ac.BasicService;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.web.session.so.CommonSession;

import java.sql.SQLException;

public class AdminLoginAC extends BasicService {

    public AdminLoginAC(Class aC) throws FrameException {
        super(aC);
    }

    protected void process(CauseDTO causeDto, EffectDTO effectDto) throws FrameException, ServiceException, SQLException {
        String adminId = BaseConfig.getInstance().get("fw.admin.accessSecurity.id", "daframe");
        String adminPass = BaseConfig.getInstance().get("fw.admin.accessSecurity.pass", "");
        if(adminPass == null || adminPass.length() == 0){
            return;
        }
        // A mismatch raises no error; it simply leaves the session without the admin key.
        if(!adminId.equals(causeDto.getDefault("adminId")) || !adminPass.equals(causeDto.getDefault("adminPass"))){
            return;
        }
		info("DAFrame CONSOLE ADMIN login!");
        CommonSession cs = causeDto.getCommonSession();
		cs.setAdminKey("DAFRAME_CONSOLE_ADMIN");
    }
}
