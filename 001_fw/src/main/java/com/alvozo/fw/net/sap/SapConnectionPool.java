package com.alvozo.fw.net.sap;

import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.log.EngineLog;
import com.sap.mw.jco.JCO;

/**
 * <pre>
 * <b>Package:</b> com.alvozo.fw.net.sap
 * <b>ClassName:</b> SapConnectionPool 
 * <b>Description:</b> 
 * - SAP Connection Pool 구현
 * </pre>
 * 
 */
public class SapConnectionPool {
	/**
	 * Tracks whether init() ran since the last disuse(); it is not tied to whether the pool object
	 * exists.
	 */
	private static boolean initialized = false;
    private static JCO.Pool pool = null;
    
    /**
     * Pool의 현재 사용 크기 정보를 구한다.
     * 
     * @return 사용 중인 커넥션 수, Pool이 없으면 -1
     */
    public static int getSize(){
    	if( pool != null ) {
    		return pool.getNumUsed();
    	} else {
    		return -1;
    	}
    }
    
    /**
     * Pool의 Max 사이즈 정보를 구한다.
     * 
     * @return Pool의 최대 크기, Pool이 없으면 -1
     */
    public static int getMaxSize(){
    	if( pool != null ) {
    		return pool.getMaxPoolSize();
    	} else {
    		return -1;
    	}
    }
    
    /**
     * Connection Pool을 제거한다.
     */
    public static void disuse() {
    	if( pool != null ){
    		EngineLog.info("SAP-Connection-Pool 을 제거합니다.");
    		// The pool name key and default must match init() and getConnection(), or a different
    		// pool is removed.
    		JCO.getClientPoolManager().removePool(BaseConfig.getInstance().get("fw.sap.pool.name", "DAFRAME_SAP_CONN_POOL"));
    		pool = null;
    	} else {
    		EngineLog.warn("이미 SAP-Connection-Pool 이 제거되어있습니다.");
    	}
    	initialized = false;
    }
    
    /**
     * Connection Pool을 초기화 한다.
     * 
     * @param poolSize Pool의 크기
     * @throws FrameException 
     */
    public static void init(int poolSize) throws FrameException {
    	// A second init keeps the existing pool and ignores the new poolSize.
    	if( pool == null ){
    		EngineLog.info("SAP-Connection-Pool 을 생성합니다. [PoolSize:" + poolSize + "]");
    		JCO.addClientPool(BaseConfig.getInstance().get("fw.sap.pool.name", "DAFRAME_SAP_CONN_POOL"), poolSize, SapConnector.getSapProperties());
    		pool = JCO.getClientPoolManager().getPool(BaseConfig.getInstance().get("fw.sap.pool.name", "DAFRAME_SAP_CONN_POOL"));
    	} else {
    		EngineLog.warn("이미 생성된 SAP-Connection-Pool 이 존재합니다.");
    	}
    	initialized = true;
    }
    
    /**
     * Connection Pool을 크기 5로 초기화 한다.
     * 
     * @throws FrameException 
     */
    public static void init() throws FrameException {
    	init(5);
    }
    
    /**
     * Connection을 Pool에게 되돌린다.
     * 
     * @param client
     */
    public static void release(JCO.Client client){
    	JCO.releaseClient(client);
    	// Logs free/max: with max 5 and 2 in use this prints "3/5"; with no pool both getters
    	// return -1.
    	EngineLog.debug("SAP-Connection Release! (PoolSize:" + (SapConnectionPool.getMaxSize() - SapConnectionPool.getSize()) + "/" + SapConnectionPool.getMaxSize() + ")");
    }
    
    /**
     * Returns the wrapped client to the pool without touching the wrapper's closed flag.
     */
    public static void release(SapConnection conn){
    	JCO.releaseClient(conn.getClient());
    	EngineLog.debug("SAP-Connection Release! (PoolSize:" + (SapConnectionPool.getMaxSize() - SapConnectionPool.getSize()) + "/" + SapConnectionPool.getMaxSize() + ")");
    }
    
    /**
     * Connection Pool에서 하나의 커넥션을 가져온다.
     * 
     * @return SapConnection
     * @throws FrameException 
     */
    public static SapConnection getConnection() throws FrameException{
    	JCO.Client conn;
    	SapConnection sapConn;
		// A null client means no pool exists under the configured name, which is reported as not
		// initialized.
		if( (conn = JCO.getClient( BaseConfig.getInstance().get("fw.sap.pool.name", "DAFRAME_SAP_CONN_POOL")) ) == null ) {
			throw new FrameException("SAP-Connection-Pool 에서부터 커넥션을 가져오는데 실패했습니다. (초기화되지 않음)");
		}
		EngineLog.debug("SAP-Connection GetConnection! (PoolSize:" + (SapConnectionPool.getMaxSize() - SapConnectionPool.getSize()) + "/" + SapConnectionPool.getMaxSize() + ")");
		// The no-arg constructor leaves pooled true, so close() on this wrapper returns the client
		// to the pool.
		sapConn = new SapConnection();
		sapConn.setClient(conn);
        return sapConn;
    }
    
    public static boolean isInit(){
		return initialized;
	}
}
