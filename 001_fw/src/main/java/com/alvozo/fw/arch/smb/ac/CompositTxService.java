package com.alvozo.fw.arch.smb.ac;

import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;

import java.sql.SQLException;

/**
 * <pre>
 * 외부로 부터 Connection을 사용 할 수 있는 기회를 제공받으며,
 * TX 처리가 완결되어야 하는 서비스가 구현되어야 할 경우,
 * 이 클래스를 상속하여 구현한다.
 * </pre>
 */
public abstract class CompositTxService extends MasterService
{
	/**
	 * TMS로 부터 전달받은 master Tx 를 가지고 있음.
	 */
	protected MasterTx	tx = null;

	/**
	 * 생성자.
	 */
	public CompositTxService(Class clazz)
		throws FrameException
	{
		super(clazz);
	}

	/**
    * <pre>
    * <b>Description</b>
    *      각 명령 단위로 수행되는 서버 비지니스 로직을 구현하는 곳은 아니다.
    *      TM에 의해 수행되는 서비스인지, 자체적으로 실행되어야 하는
    *      명령어를 구분하여 명령을 수행하고 구분하는 곳이다.
    *
    * <b>Returns</b>
    *      없음
    * </pre>
    * @param input FrontObject
    * @param output BackObject
    */
    public void execute(ImplCauseDTO input, ImplEffectDTO output)
        throws FrameException
	{
	    // Commits only after the three-argument execute returns. Any failure rolls back, and
	    // rollback errors are ignored so the original cause is what gets thrown.
	    try {
	        if (this.tx == null) {
	            // A tx already set on this instance is reused. Otherwise a new one is opened on
	            // the default connection.
	            this.tx = new MasterTx(ConnectionManager.getInstance().getConnection());
	            this.tx.setAutoCommit(false);
	        }

	        this.execute(this.tx, input, output);

	        this.tx.commit();
		} catch (SQLException sqle) {
			if (this.tx != null) {
				try {this.tx.rollback();} catch (SQLException ex) {}
			}
			throw new FrameException(sqle);
    	} catch (FrameException xe) {
    		if (this.tx != null) {
    			try {this.tx.rollback();} catch (SQLException ex) {}
    		}
    		throw xe;
		} catch (ServiceException se) {
			if (this.tx != null) {
    			try {this.tx.rollback();} catch (SQLException ex) {}
    		}
    		// Only a coded ServiceException fills output's error fields. The caller always
    		// receives a FrameException.
    		if (se.isCoding()) {
	        	output.setError(true);
	        	output.setCode(se.getErrCode());
	        	output.setMessage(se.getErrMsg());
    		}
    		throw new FrameException(se, true);
		} catch (Exception e) {
			if (this.tx != null) {
				try {this.tx.rollback();} catch (SQLException ex) {}
			}
			throw new FrameException(e);
		} finally {
			// A close failure is only printed, so finishService always runs.
			try {
				if (this.tx != null) {
					this.tx.close();
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
			this.tx = null;
			this.finishService();
		}
	}

    /**
     * <pre>
     * <b>Description</b>
     *      이 익셉션을 오버라이딩하여 실질적으로 비지니스 로직이 작성되어야 한다.
     *      TM에 의해 Call될 때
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

    /**
    * <pre>
    * <b>Description</b>
    *      각 명령 단위로 수행되는 서버 비지니스 로직을 구현하는 곳은 아니다.
    *      TM에 의해 수행되는 서비스인지, 자체적으로 실행되어야 하는
    *      명령어를 구분하여 명령을 수행하고 구분하는 곳이다.
    *
    * <b>Returns</b>
    *      없음
    * </pre>
    * @param tx MasterTx
    * @param input FrontObject
    * @param output BackObject
    */
    public void execute(MasterTx tx, ImplCauseDTO input, ImplEffectDTO output)
        throws FrameException, ServiceException, SQLException
    {
    	/** TMS에 의해 Call될 때 전달 받은 TX */
		this.tx = tx;

    	// The supplied tx is stored in the field but is neither committed nor closed here, so the
    	// caller keeps ownership of it. The two-argument execute also comes through here after
    	// opening its own tx.
    	this.process(input, output);
    }
}
