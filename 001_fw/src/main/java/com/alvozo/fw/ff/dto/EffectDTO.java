/*
 * Extends CommonDTO with result state: an error flag with its Throwable and stack trace,
 * transaction id, code and message, a settable session, a second command and URL, a branch point,
 * models keyed by class name, and RTO entries.
 */
package com.alvozo.fw.ff.dto;

import com.alvozo.fw.ff.dto.entity.RTO;

public interface EffectDTO extends CommonDTO {

    public boolean isError();

    public Throwable getEObj();

    public String getStackTrace();

    public String getTxId();

    public String getCode();

    public void setCode(final String code);

    public String getMessage();

    public void setMessage(final String message);

    public void setMessage(final String code, final String message);

    public void setSession(Object session);

    public String toString();

    public void setSecondCommand(String val);

    public void setSecondUrl(String val);

    public void setBranchPoint(int val);

    public int getBranchPoint();

    public Object getModel(String clsName);

    public void setModel(String clsName, Object obj);

    public String getSizeInfo();

    public void setLogin(boolean flag);

    public void setLogout(boolean flag);

    public void putRTO(String key, RTO value);

    public RTO getRTO(String key);
}
