/*
 * Extends CommonDTO with getters only: the start time, command metadata, the session as both
 * Object and CommonSession, master and extra transactions, and a SAP connection.
 */
package com.alvozo.fw.ff.dto;

import com.alvozo.fw.arch.tx.ExtraTx;
import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.meta.cmd.base.CommandMeta;
import com.alvozo.fw.net.sap.SapConnection;
import com.alvozo.fw.web.session.so.CommonSession;

public interface CauseDTO extends CommonDTO {

    public long getStartTime();

    public CommandMeta getCommand();

    public Object getSession();

    public CommonSession getCommonSession();

    public MasterTx getTx();

    public ExtraTx getExtraTx();

    public String toString();

    public SapConnection getSapConnection();
}
