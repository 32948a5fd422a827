package com.alvozo.fw.arch.smb.ac;

import com.alvozo.fw.db.support.ibatis.IBatisSupporter;
import com.alvozo.fw.ff.common.co.CustomClassLoader;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;
import com.ibatis.sqlmap.client.SqlMapClient;

import java.sql.SQLException;

/**
 * <pre>
 * 이 클래스는 IBatis쿼리실행을 사용하여 단순 쿼리 실행후 결과 DTO만을 리턴하여 처리하는 SMB의 상속 클래스 형태이다.
 * TX 처리는 하지 않는다.
 * </pre>
 */
public abstract class IBatisService extends MasterService
{
	/**
	* IBatis 쿼리 실행 객체로서 샘플처럼 사용한다.
	* 특수한 용도로 예외적으로 Common Query를 사용 할 때 참조하여 사용한다.
	*/
	protected SqlMapClient smc;
	
	/**
	* 생성자. 이 서비스를 사용하기 위해서 서브 클래스는 기본 생성자가 없으면 안됨.
	* @param clazz sub class
	* @throws FrameException throw this exception
	*/
	public IBatisService(Class clazz)
	    throws FrameException
	{
		super(clazz);
		
	    // The context class loader is switched to CustomClassLoader while the SqlMapClient is
	    // obtained. It is restored in finally, so the calling thread keeps its own loader even on
	    // failure.
	    ClassLoader originalLoader = Thread.currentThread().getContextClassLoader();
		try {    	
			Thread.currentThread().setContextClassLoader(CustomClassLoader.getLoader());
			// ibatis용 로더 사용
			smc = IBatisSupporter.getInstance().getClient();
		} catch (FrameException xe) {
			// A FrameException is wrapped in a RuntimeException, so callers of this constructor
			// see it unchecked.
			throw new RuntimeException(xe);
		} catch (RuntimeException re) {
			throw re;
		} finally {
			Thread.currentThread().setContextClassLoader(originalLoader);
		}
	}
	
	/**
    * <pre>
    * <b>Description</b>
    *	각 명령 단위로 수행되는 서버 비지니스 로직을 구현하는 곳은 아니다.
    *	TM에 의해 수행되는 서비스인지, 자체적으로 실행되어야 하는
    *	명령어를 구분하여 명령을 수행하고 구분하는 곳이다.
	*	이 함수는 오직 프로파일링만을 수행하기 위한 로직이다.
	* 	실제로 Request-Response가 가지는 비지니스 로직은 프로세스에 작성한다.
	*
    * <b>Returns</b>
    *	없음
    * </pre>
    * @param input CauseDTO
    * @param output EffectDTO
    * @exception FrameException 프레임워크 예외
    */
	public void execute(ImplCauseDTO input, ImplEffectDTO output)
		throws FrameException
	{
		// No transaction is used here. ServiceException and SQLException become FrameException, a
		// FrameException passes through unchanged, and finishService always follows.
		try {
			this.process(input, output);
		} catch (ServiceException se) {
			throw new FrameException(se);
		} catch (SQLException sqle) {
			throw new FrameException(sqle);
		} finally {
			this.finishService();
		}
	}

	/**
    * <pre>
    * <b>Description</b>
	*	Client-Server간의 통신을 구현한다.
	*	이 함수는 프레임워크에 의해 Call된다.
	*	개발자의 실제로직은 오버라이딩되어 구현된 곳에서 수행된다.
	*
    * <b>Returns</b>
    *	없음
    * </pre>
    * @param input CauseDTO
    * @param output EffectDTO
    * @exception FrameException 프레임워크 예외
    * @exception ServiceException 서비스 예외
    */
	protected abstract void process(CauseDTO input, EffectDTO output)
	    throws FrameException, ServiceException, SQLException;
}
