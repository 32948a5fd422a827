/*
 * Abstract base for business classes that work on one SiteXa; the constructor stores it and gets a
 * Tactics from TacticsFactory for it.
 */
package com.alvozo.fw.arch.smb.bc;

import com.alvozo.fw.arch.tx.SiteXa;
import com.alvozo.fw.db.cdq.tactics.query.Tactics;
import com.alvozo.fw.db.cdq.tactics.query.TacticsFactory;
import com.alvozo.fw.ff.exception.FrameException;

public abstract class DistributedBusiness extends MasterBusiness {

	protected SiteXa xa = null;
	
	protected Tactics tactics = null;	
	
	public DistributedBusiness(SiteXa xa, Class clazz) throws FrameException {
		super(clazz);
		this.xa = xa;
		// Runs after xa is assigned because the factory is given this.xa.
		this.tactics = TacticsFactory.getInstance(this.xa);
	}
}
