/*
 * Runs a subclass's work inside one JTA UserTransaction spanning named SiteXa resources. execute
 * looks up and begins the transaction, then calls prepare so the subclass can register sites with
 * addSite. It requires at least one site, then runs process and commits. Any failure rolls the
 * transaction back and is rethrown as a FrameException, and the naming context and each registered
 * site are closed afterwards.
 */
package com.alvozo.fw.arch.smb.ac;

import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.arch.tx.SiteXaMap;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;

import java.sql.SQLException;
import java.util.Iterator;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.transaction.SystemException;
import javax.transaction.UserTransaction;

/**
 * <pre>
 * DistributedTxService
 * </pre>
 */
public abstract class DistributedTxService extends MasterService
{
	/**
	 * Both this field and utx are reassigned on every execute call, so they describe only the
	 * current run.
	 */
	private InitialContext initialContext = null;
	protected UserTransaction utx = null;
    /**
     * Created once per instance in the constructor; addSite stores sites by name and getSite reads
     * them back.
     */
    protected SiteXaMap xaMap = null;

	/**
	 * Constructor.
	 * @param clazz sub class
	 * @throws FrameException unhandled throw this exception
	 */
	public DistributedTxService(Class clazz)
		throws FrameException
	{
		super(clazz);
        this.xaMap = new SiteXaMap();
	}

	public void execute(ImplCauseDTO input, ImplEffectDTO output)
		throws FrameException
	{
		try {
			initialContext = new InitialContext();			
			// This is the standard JNDI name under which a Java EE container exposes its
			// UserTransaction.
			utx = (UserTransaction) initialContext.lookup("java:comp/UserTransaction");
			utx.begin();

			this.prepare();
			// The check comes after begin, so this throw goes through the FrameException handler
			// and rolls the transaction back.
			if (this.xaMap.sIze() == 0) {
				throw new FrameException("분산트랜잭션을 위한 Site 설정이 최소 1개 이상이어야합니다.");
			}

			this.process(input, output);

			utx.commit();
		} catch (FrameException fe) {
			// Rollback failures are only printed, so the exception that started the rollback is
			// still the one rethrown.
			try {
				if (utx != null) {
					utx.rollback();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (SystemException e) {
				e.printStackTrace();
			}
			throw fe;
		} catch (SQLException se) {
			try {
				if (utx != null) {
					utx.rollback();
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (SystemException e) {
				e.printStackTrace();
			}
			throw new FrameException(se);
		} catch (Exception e) {
			try {
				if (utx != null) {
					utx.rollback();
				}
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			} catch (SecurityException ex) {
				ex.printStackTrace();
			} catch (SystemException ex) {
				ex.printStackTrace();
			}
			throw new FrameException(e);
		} catch (Error ee) {
			try {
				if (utx != null) {
					utx.rollback();
				}
			} catch (IllegalStateException ex) {
				ex.printStackTrace();
			} catch (SecurityException ex) {
				ex.printStackTrace();
			} catch (SystemException ex) {
				ex.printStackTrace();
			}
			throw new FrameException(ee);
		} finally {
			if (initialContext != null) {
				try {
					initialContext.close();
				} catch (NamingException ex) {
					ex.printStackTrace();
				}
			}
			Iterator it = this.xaMap.getIterator();
			while (it.hasNext()) {
				// Each site is closed on its own and close errors are printed, so one failing site
				// does not stop the rest; null entries are skipped.
				SiteXa sTx = this.xaMap.get((String) it.next());
				try {
					if (sTx != null) {
						sTx.close();
					}
				} catch (SQLException ex) {
					ex.printStackTrace();
				}
			}
		}
        // This is outside the finally block, so it is skipped whenever an exception leaves
        // execute.
        this.finishService();
	}

    protected void addSite(String sName, SiteXa xa)
    	throws FrameException, ServiceException, SQLException
    {
    	this.xaMap.put(sName, xa);
	}

    protected SiteXa getSite(String sName)
    	throws FrameException, ServiceException, SQLException
    {
        return this.xaMap.get(sName);
    }

    protected abstract void prepare()
       	throws FrameException, ServiceException, SQLException;

    protected abstract void process(CauseDTO input, EffectDTO output)
    	throws FrameException, ServiceException, SQLException;
}
