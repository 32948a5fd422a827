/*
 * Opens an extra JDBC connection for each command, hands it to the input as an ExtraTx, then lets
 * the NormalTxService parent run its single or shared flow. Both entry points pick the connection
 * the same way. They turn off auto-commit and begin only when a connection was obtained, then pass
 * ownership to input before delegating. If setup fails before that hand-off, releaseExtraConn
 * rolls back and closes the half-built ExtraTx.
 */
package com.alvozo.fw.arch.smb.ac;

import com.alvozo.fw.arch.tx.ExtraTx;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.StrUtil;

import java.sql.SQLException;

/**
 * <pre>
 * TX 공유를 하지 않으며, Command 처리시 Extra TX를 가질 경우,
 * 이 클래스를 상속하여 구현한다.
 * </pre>
 */
public abstract class ExtraTxService extends NormalTxService
{
    /**
     * 생성자.
     * @param clazz sub class
     * @throws FrameException throw this exception
     */
    public ExtraTxService(Class clazz)
        throws FrameException
    {
        super(clazz);
    }

    protected void executeSingleTx(ImplCauseDTO input, ImplEffectDTO output)
		throws FrameException
	{
    	ExtraTx extraTx = null;
    	try {
    		String resourceName = input.getCommand().getBizResource();
    		// Example: a resource name with no SAP connection on input selects the data source
    		// configured under that name. An empty name, or a SAP connection already present,
    		// falls back to the default connection.
    		if (!StrUtil.isEmpty(resourceName) && input.getSapConnection() == null) {
    			extraTx = new ExtraTx(
    					ConnectionManager.getInstance().getConnection(BaseConfig.getInstance().get(resourceName)));
    			// A null connection leaves the ExtraTx unstarted, but it is still attached to
    			// input.
    			if (extraTx.getExtraConn() != null) {
    				extraTx.getExtraConn().setAutoCommit(false);
    				extraTx.begin();
				}
    		}
    		else {
    			extraTx = new ExtraTx(ConnectionManager.getInstance().getConnection());
    			if (extraTx.getExtraConn() != null) {
    				extraTx.getExtraConn().setAutoCommit(false);
    				extraTx.begin();
				}
    		}
    	    input.setExtraTx(extraTx);
    	    // With the local nulled, releaseExtraConn returns at once, so a failure inside the
    	    // parent call cannot roll back or close the ExtraTx from here.
    	    extraTx = null;

    	    // Once handed to input, this method no longer commits, rolls back or closes the ExtraTx.
    	    super.executeSingleTx(input, output);
    	} catch (FrameException xe) {
    		releaseExtraConn(extraTx);
    		throw xe;
		} catch (Exception e) {
			releaseExtraConn(extraTx);
			throw new FrameException(e);
		}
	}

	protected void executeSharedTx(ImplCauseDTO input, ImplEffectDTO output)
    	throws FrameException
    {
		ExtraTx extraTx = null;
    	try {
    		String resourceName = input.getCommand().getBizResource();
    		if (!StrUtil.isEmpty(resourceName) && input.getSapConnection() == null) {
    			extraTx = new ExtraTx(
    					ConnectionManager.getInstance().getConnection(BaseConfig.getInstance().get(resourceName)));
    			if (extraTx.getExtraConn() != null) {
    				extraTx.getExtraConn().setAutoCommit(false);
    				extraTx.begin();
				}
    		}
    		else {
    			extraTx = new ExtraTx(ConnectionManager.getInstance().getConnection());
    			if (extraTx.getExtraConn() != null) {
    				extraTx.getExtraConn().setAutoCommit(false);
    				extraTx.begin();
				}
    		}
    	    input.setExtraTx(extraTx);
    	    extraTx = null;

    	    super.executeSharedTx(input, output);
    	} catch (FrameException xe) {
    		releaseExtraConn(extraTx);
    		throw xe;
		} catch (Exception e) {
			releaseExtraConn(extraTx);
			throw new FrameException(e);
		}
    }

    /**
     * Rollback and close each swallow their SQLException, so close still runs when rollback fails
     * and the caller's original exception is the one thrown.
     */
    private static void releaseExtraConn(ExtraTx extraTx)
    {
        if (extraTx == null) {
            return;
        }
        try {
            extraTx.rollback();
        } catch (SQLException ignore) {
        }
        try {
            extraTx.close();
        } catch (SQLException ignore) {
        }
    }

    protected abstract void process(CauseDTO input, EffectDTO output)
       	throws FrameException, ServiceException, SQLException;
}
