/*
 * Runs a command's business logic between optional pre- and post-processors that are loaded by
 * class name. executeSingleTx only orders the calls and turns failures into FrameException.
 * executeSharedTx also takes or creates a SharedTx on the input, commits it when the command does
 * not continue a shared chain, and otherwise leaves it open on the input. Both call finishService
 * whatever the outcome, and subclasses supply process.
 */
package com.alvozo.fw.arch.smb.ac;

import com.alvozo.fw.arch.smb.cc.PrePostControl;
import com.alvozo.fw.arch.tx.SharedTx;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.common.co.ObjectLoader;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.meta.util.CmdMetaUtil;

import java.sql.SQLException;

/**
 * <pre>
 * TX 공유를 하지 않으며, Command 처리시 온전한 2진 코드로만 처리되어야 하는 서비스가 구현되어야 할 경우
 * 이 클래스를 상속하여 구현한다.
 * TX 처리 기능안헌다.
 * </pre>
 */
public abstract class BasicService extends SharedTxService
{
	/**
	 * 생성자.
	 * @param clazz sub class
	 * @throws FrameException throw this exception
	 */
	public BasicService(Class clazz)
		throws FrameException
	{
		super(clazz);
	}

	/**
	 * Holds no transaction. The order is pre-processor, process, then post-processor, so a
	 * post-processor sees output as process left it, and an exception at any step skips the steps
	 * after it.
	 */
	protected void executeSingleTx(ImplCauseDTO input, ImplEffectDTO output)
		throws FrameException
	{
    	try {
    	    if (!StrUtil.isEmpty(this.getPreProcessorName())) {
    	        // A new processor instance is built through the custom class loader on every call;
    	        // the step is skipped when StrUtil.isEmpty reports the name empty.
    	        PrePostControl preCC = (PrePostControl) ObjectLoader.createForCommonLog(this.getPreProcessorName(), CustomClassLoader.getLoader());
                this.debug("TM-PreProcessor [" + this.getPreProcessorName() + "] 실행");
                preCC.process(input, output);
    	    }

    	    this.process(input, output);

    	    if (!StrUtil.isEmpty(this.getPostProcessorName())) {
    	        PrePostControl preCC = (PrePostControl) ObjectLoader.createForCommonLog(this.getPostProcessorName(), CustomClassLoader.getLoader());
                this.debug("TM-PostProcessor [" + this.getPostProcessorName() + "] 실행");
                preCC.process(input, output);
    	    }
		} catch (SQLException sqle) {
			throw new FrameException(sqle);
    	} catch (FrameException xe) {
    		throw xe;
    	} catch (ServiceException se) {
    		// Only a coded ServiceException copies its code and message into output, but every
    		// ServiceException is rethrown with the flag set to true.
    		if (se.isCoding()) {
	        	output.setError(true);
	        	output.setCode(se.getErrCode());
	        	output.setMessage(se.getErrMsg());
    		}
    		throw new FrameException(se, true);
		} catch (Exception e) {
			throw new FrameException(e);
		} finally {
			this.finishService();
		}
	}

	protected void executeSharedTx(ImplCauseDTO input, ImplEffectDTO output)
    	throws FrameException
    {
    	SharedTx sharedTx = null;
    	try {
			// Reusing the input's SharedTx lets consecutive commands share one transaction; only
			// the first call that finds none creates it.
			if ((sharedTx = input.getSharedTx()) == null) {
				sharedTx = new SharedTx();
			}
			input.setSharedTx(sharedTx);

    	    if (!StrUtil.isEmpty(this.getPreProcessorName())) {
    	        PrePostControl preCC = (PrePostControl) ObjectLoader.createForCommonLog(this.getPreProcessorName(), CustomClassLoader.getLoader());
                this.debug("TM-PreProcessor [" + this.getPreProcessorName() + "] 실행");
                preCC.process(input, output);
    	    }

    	    this.process(input, output);

    	    if (!StrUtil.isEmpty(this.getPostProcessorName())) {
    	        PrePostControl preCC = (PrePostControl) ObjectLoader.createForCommonLog(this.getPostProcessorName(), CustomClassLoader.getLoader());
                this.debug("TM-PostProcessor [" + this.getPostProcessorName() + "] 실행");
                preCC.process(input, output);
    	    }

    	    // If the command is not part of a shared chain, the transaction ends here; otherwise
    	    // it stays open on input for the next call to reuse.
    	    if (!CmdMetaUtil.isThisCommandSharedChain(input.getCommand())) {
	    		sharedTx.commit();
	    		sharedTx.close();
	    		// Nulling the local keeps the catch blocks from rolling back or closing a
	    		// transaction already committed and closed.
	    		sharedTx = null;
	    		input.setSharedTx(null);
    	    }
    	} catch (FrameException fe) {
    		// Rolling back the shared transaction undoes whatever earlier commands wrote through
    		// it, not just this command's work, and detaching it stops reuse.
    		if (sharedTx != null) {
    			sharedTx.rollback();;
	    		sharedTx.close();
	    		input.setSharedTx(null);
    		}
    		throw fe;
     	} catch (SQLException se) {
     		if (sharedTx != null) {
     			sharedTx.rollback();;
	    		sharedTx.close();
	    		input.setSharedTx(null);
     		}
    		throw new FrameException(se, true);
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

    /**
     * <pre>
     * <b>Description</b>
     *      이 익셉션을 오버라이딩하여 실질적으로 비지니스 로직이 작성되어야 한다.
     *
     * <b>Returns</b>
     *      없음
     *
     * <b>Example</b>
     * </pre>
     * @param input input DTO.
     * @param output output DTO.
     * @exception FrameException 프레임워크 예외
     * @exception ServiceException 서비스 예외
     */
    protected abstract void process(CauseDTO input, EffectDTO output)
        throws FrameException, ServiceException, SQLException;
}
