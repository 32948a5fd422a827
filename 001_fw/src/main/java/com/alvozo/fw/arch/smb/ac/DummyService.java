package com.alvozo.fw.arch.smb.ac;

import com.alvozo.fw.arch.tx.SharedTx;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.meta.util.CmdMetaUtil;

/**
 * <pre>
 * ClientProxy에서 생성하는 TXKEY에 대해 Client에 전달 할 TXKEY가 필요하지만,
 * Command의 내부로직에 의해 실제로 TX가 필요한 상황이 아닐 경우 
 * 이 클래스를 상속하여 구현한다.
 * </pre>
 */
public class DummyService extends SharedTxService
{
	/**
	 * 생성자.
	 * @param clazz sub class
	 * @throws FrameException throw this exception
	 */
	public DummyService(Class clazz)
		throws FrameException
	{
		super(clazz);
	}

	/**
	 * Single-tx mode does no work here; only finishService runs.
	 */
	protected void executeSingleTx(ImplCauseDTO input, ImplEffectDTO output)
		throws FrameException
	{
		this.finishService();
	}

	/**
	 * Sets up or reuses the SharedTx the way a real service does, without calling process, so the
	 * chain still carries a tx.
	 */
	protected void executeSharedTx(ImplCauseDTO input, ImplEffectDTO output)
    	throws FrameException
    {
    	SharedTx sharedTx = null;
    	try {
			if ((sharedTx = input.getSharedTx()) == null) {
				sharedTx = new SharedTx();
			}
			input.setSharedTx(sharedTx);

    	    // Outside a shared chain the tx is committed and released at once.
    	    if (!CmdMetaUtil.isThisCommandSharedChain(input.getCommand())) {
	    		sharedTx.commit();
	    		sharedTx.close();
	    		sharedTx = null;
	    		input.setSharedTx(null);
    	    }
    	} catch (FrameException fe) {
    		if (sharedTx != null) {
    			sharedTx.rollback();;
	    		sharedTx.close();
	    		input.setSharedTx(null);
    		}
    		throw fe;
    	} catch (Exception e) {
    		if (sharedTx != null) {
    			sharedTx.rollback();;
	    		sharedTx.close();
	    		input.setSharedTx(null);
    		}
    		throw new FrameException(e);
    	} catch (Error ee) {
    		if (sharedTx != null) {
    			sharedTx.rollback();;
	    		sharedTx.close();
	    		input.setSharedTx(null);
    		}
    		throw new FrameException(ee);
    	} finally {
        	this.finishService();
        }
    }
}
