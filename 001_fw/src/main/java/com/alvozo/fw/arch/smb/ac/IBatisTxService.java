package com.alvozo.fw.arch.smb.ac;

import com.alvozo.fw.arch.tx.MasterTx;
import com.alvozo.fw.arch.tx.SharedTx;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.db.support.ibatis.IBatisSupporter;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.alvozo.fw.ff.util.StrUtil;
import com.alvozo.fw.meta.util.CmdMetaUtil;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

/**
 * <pre>
 * 이 클래스는 IBatis쿼리실행을 사용하여 TX 처리가 완결되어야 하는 서비스가 구현되어야 할 경우,
 * 이 클래스를 상속하여 구현한다.
 * TX 처리 기능안헌다.
 * </pre>
 */
public abstract class IBatisTxService extends MasterService
{
    /**
    * IBatis 쿼리 실행 객체로서 샘플처럼 사용한다.
    * 특수한 용도로 예외적으로 Common Query를 사용 할 때 참조하여 사용한다.
    */
    protected SqlMapClient smc;
    /**
     * In own-tx mode this is cleared after each call. In shared mode it points at the same
     * MasterTx that SharedTx holds under the resource name.
     */
    protected MasterTx tx = null;
    
	/**
	 * 생성자. 이 서비스를 사용하기 위해서 서브 클래스는 기본 생성자가 없으면 안됨.
	 * @param clazz sub class
	 * @throws FrameException throw this exception
	 */
	public IBatisTxService(Class clazz)
		throws FrameException
	{
		super(clazz);
		
	    ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		try {    
			// Same loader swap as IBatisService, but a FrameException propagates as it is and
			// runtime exceptions are wrapped again.
			Thread.currentThread().setContextClassLoader(CustomClassLoader.getLoader());
			// ibatis용 로더 사용
			smc = IBatisSupporter.getInstance().getClient();
		} catch (FrameException xe) {
			throw xe;
		} catch (RuntimeException re) {
			throw new RuntimeException(re);
		} finally {
			Thread.currentThread().setContextClassLoader(originalLoader);
		}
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
    * @param input CauseDTO
    * @param output EffectDTO
    * @exception FrameException 프레임워크 예외
    */
    public void execute(ImplCauseDTO input, ImplEffectDTO output)
		throws FrameException
    {
    	// Own-tx mode applies only when no SharedTx came in and the command is not in a shared
    	// chain. Every other case takes the shared path, even when no SharedTx exists yet.
    	if (input.getSharedTx() == null &&
    		!CmdMetaUtil.isThisCommandSharedChain(input.getCommand())) {
    		this.executeWithOwnTx(input, output);
    	}
    	else {
			this.executeSharedTx(input, output);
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
     * @param input CauseDTO
     * @param output EffectDTO
     * @exception FrameException 프레임워크 예외
     * @exception ServiceException 서비스 예외
     */
    protected abstract void process(CauseDTO input, EffectDTO output)
        throws FrameException, ServiceException, SQLException;

    private void executeWithOwnTx(ImplCauseDTO input, ImplEffectDTO output)
		throws FrameException
	{
	    try {
	    	String resourceName = input.getCommand().getBizResource();
	    	// An empty resource name uses the default connection. Otherwise the datasource name is
	    	// looked up in BaseConfig under the resource name.
	    	if (StrUtil.isEmpty(resourceName)) {
	    		this.tx = new MasterTx(ConnectionManager.getInstance().getConnection());
	    	}
	    	else {
	    		this.tx = new MasterTx(
	    				ConnectionManager.getInstance().getConnection(BaseConfig.getInstance().get(resourceName)));
	    	}
	    	
	    	// The tx commits or rolls back only with auto-commit off, as in NormalTxService.
	    	if (this.tx.getMasterConn() != null) {
	    		this.tx.getMasterConn().setAutoCommit(false);
	    	}
	    	// ibatis내부에서 사용하는 자신만의 connection 설정 
            this.smc.setUserConnection(this.tx.getMasterConn());

    	    // smc was pointed at the tx connection just above, so its queries commit or roll back
    	    // together with this tx.
    	    this.process(input, output);

	        this.tx.commit();
	    } catch (SQLException sqle) {
	  		if (this.tx != null) {
				try {this.tx.rollback();} catch (SQLException ex) {ex.printStackTrace();}
			}
			throw new FrameException(sqle);
    	} catch (FrameException xe) {
    		if (this.tx != null) {
    			try {this.tx.rollback();} catch (SQLException ex) {ex.printStackTrace();}
    		}
    		throw xe;
    	} catch (ServiceException se) {
    		if (this.tx != null) {
    			try {this.tx.rollback();} catch (SQLException ex) {ex.printStackTrace();}
    		}
        	if (se.isCoding()) {
	        	output.setError(true);
	        	output.setCode(se.getErrCode());
	        	output.setMessage(se.getErrMsg());
    		}
        	throw new FrameException(se, true);
		} catch (Exception e) {
			if (this.tx != null) {
				try {this.tx.rollback();} catch (SQLException ex) {ex.printStackTrace();}
			}
			throw new FrameException(e);
		} finally {
			try {
				if (this.tx != null) {
					// The client lets go of the connection (and the statements it cached on it) first.
					this.smc.setUserConnection(null);
					this.tx.close();
					// Clearing the field after close means the next call on this instance never
					// sees a closed tx.
					this.tx = null;
				}
			} catch (SQLException ex) {
				ex.printStackTrace();
			}

			this.finishService();
		}
	}

    public void executeSharedTx(ImplCauseDTO input, ImplEffectDTO output)
		throws FrameException
	{
    	SharedTx sharedTx = null;
    	try {
			if ((sharedTx = input.getSharedTx()) == null) {
				sharedTx = new SharedTx();
			}

			// The tx is looked up in SharedTx by resource name, so commands in one chain that use
			// the same resource share one MasterTx.
			String resourceName = input.getCommand().getBizResource();
			// SharedTx에서 커넥션을 찾는다.
			this.tx = sharedTx.getTx(resourceName);
			// 커넥션이 없다면 프레임워크는 새로운 커넥션을 길러야한다.
			if (this.tx == null) {
		    	// An empty resource name falls back to the db.base.datasource.name setting, not
		    	// the default getConnection. The new tx is still stored under that empty name.
		    	if (StrUtil.isEmpty(resourceName)) {
		    		this.tx = new MasterTx(
		    				ConnectionManager.getInstance().getConnection(BaseConfig.getInstance().get("db.base.datasource.name")));
		    	}
		    	else {
		    		this.tx = new MasterTx(
		    				ConnectionManager.getInstance().getConnection(BaseConfig.getInstance().get(resourceName)));
		    	}

				// 새롭게 획득한 커넥션은 SharedTx에 저장한다.
				sharedTx.putTx(resourceName, this.tx);
		    }

	    	// ibatis내부에서 사용하는 자신만의 connection 설정 
            this.smc.setUserConnection(this.tx.getMasterConn());

    	    this.process(input, output);

    	    // The SharedTx is attached to input only after process succeeds. If process fails, a
    	    // newly created SharedTx is still rolled back and closed through the local.
    	    input.setSharedTx(sharedTx);
    	    // Outside a shared chain the SharedTx is committed and closed here. Inside a chain it
    	    // stays on input for the next command.
    	    if (!CmdMetaUtil.isThisCommandSharedChain(input.getCommand())) {
	    		sharedTx.commit();
	    		sharedTx.close();
	    		sharedTx = null;
	    		input.setSharedTx(null);
    	    }
       	} catch (FrameException fe) {
    		// Every failure, Error included, rolls back and closes the SharedTx and detaches it
    		// from input before rethrowing.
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
}
