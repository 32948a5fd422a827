/*
 * Wraps one SAP JCo client so RFC calls can be made through it, whether it comes from
 * SapConnectionPool (default constructor plus setClient, so pooled stays true) or is opened
 * directly by a connecting constructor, which marks it unpooled. Every RFC method only forwards to
 * a static SapConnector method, passing this wrapper so the call runs on this wrapper's client.
 * close() uses the pooled flag to decide whether the client goes back to the pool or is
 * disconnected.
 */
package com.alvozo.fw.net.sap;

import com.alvozo.fw.ff.dto.CommonDTO;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.sap.mw.jco.JCO;

/**
 * <pre>
 * <b>Package:</b> com.alvozo.fw.net.sap
 * <b>ClassName:</b> SapConnection
 * <b>Description:</b>
 * - SAP Connection Wrapper Class
 * </pre>
 */
public class SapConnection {
    JCO.Client client;
    boolean closed = false;
    /**
     * Defaults to true because SapConnectionPool.getConnection builds wrappers with the
     * no-argument constructor; only the connecting constructors clear it, and close() relies on it
     * to choose between release and disconnect.
     */
    boolean pooled = true;

    public SapConnection(){}

	public SapConnection(String client, String user, String passwd,
			String asHost, String lang, String sysnr) {
		// The client is created and connected at once, so a wrapper built this way is ready for
		// calls; if connect throws, no wrapper is returned.
		this.client = JCO.createClient(client, user, passwd, asHost, lang, sysnr);
		this.client.connect();
		this.pooled = false;
	}

    public SapConnection (String propFileName) throws FrameException{
    	// Connection settings come from SapConnector.getSapProperties(propFileName), whose
    	// FrameException passes straight out of this constructor.
    	this.client = JCO.createClient(SapConnector.getSapProperties(propFileName));
		this.client.connect();
		this.pooled = false;
    }

	public JCO.Client getClient() {
		return client;
	}

	public void setClient(JCO.Client client) {
		this.client = client;
	}

	public void close(){
    	// The closed guard makes repeated close calls do nothing, so a pooled client is not
    	// released twice and a direct one is not disconnected twice.
    	if(!closed){
    		if(this.pooled){
    			SapConnectionPool.release(this);
    		}else{
    			// A wrapper built with the no-argument constructor and never given a client is
    			// unpooled only if it went through a connecting constructor, so this null check
    			// covers a client cleared with setClient(null).
    			if(this.client != null){
    				this.client.disconnect();
    			}
    		}
    		closed = true;
    	}
    }

	public MTO selectParam(String RFCFuntionName, MTO importParamerters)
			throws FrameException {
		// selectParam and updateParam run the same SapConnector.executeParam call; the named RFC
		// function alone decides whether anything is read or changed.
		return SapConnector.executeParam(RFCFuntionName,
				importParamerters, this);
	}

	public MTO updateParam(String RFCFuntionName, MTO importParamerters)
			throws FrameException {
		return SapConnector.executeParam(RFCFuntionName,
				importParamerters, this);
	}

	/**
	 * Each selectList overload passes its optional import table and export table name through
	 * unchanged; the overload picked decides which SapConnector.selectList variant runs.
	 */
	public LTO selectList(String RFCFuntionName, MTO importParamerters,
			String exportTableName) throws FrameException {
		return SapConnector.selectList(RFCFuntionName, importParamerters,
				exportTableName, this);
	}

	public LTO selectList(String RFCFuntionName, MTO importParamerters,
			String importTableName, LTO importTable) throws FrameException {
		return SapConnector.selectList(RFCFuntionName, importParamerters,
				importTableName, importTable, this);
	}

	public LTO selectList(String RFCFuntionName, MTO importParamerters,
			String importTableName, LTO importTable, String exportTableName)
			throws FrameException {
		return SapConnector.selectList(RFCFuntionName, importParamerters,
				importTableName, importTable, exportTableName, this);
	}

	/**
	 * The selectMultiList overloads differ only in whether import tables are named, supplied, or
	 * supplied together with chosen export table names.
	 */
	public CommonDTO selectMultiList(String RFCFuntionName,
			MTO importParamerters, ATO importTableNames) throws FrameException {
		return SapConnector.selectMultiList(RFCFuntionName, importParamerters,
				importTableNames, this);
	}

	public CommonDTO selectMultiList(String RFCFuntionName,
			MTO importParamerters, CommonDTO importTables)
			throws FrameException {
		return SapConnector.selectMultiList(RFCFuntionName, importParamerters,
				importTables, this);
	}

	public CommonDTO selectMultiList(String RFCFuntionName,
			MTO importParamerters, CommonDTO importTables, ATO exportTableNames)
			throws FrameException {
		return SapConnector.selectMultiList(RFCFuntionName, importParamerters,
				importTables, exportTableNames, this);
	}

	public MTO insert(String RFCFuntionName, MTO importParamerters,
			String importTableName, LTO importTable) throws FrameException {
		// insert, update and delete all call SapConnector.update with the same arguments, so the
		// effect comes only from the RFC function named.
		return SapConnector.update(RFCFuntionName, importParamerters, importTableName,
				importTable, this);
	}

	public MTO update(String RFCFuntionName, MTO importParamerters,
			String importTableName, LTO importTable) throws FrameException {
		return SapConnector.update(RFCFuntionName, importParamerters,
				importTableName, importTable, this);
	}

	public MTO delete(String RFCFuntionName, MTO importParamerters,
			String importTableName, LTO importTable) throws FrameException {
		return SapConnector.update(RFCFuntionName, importParamerters,
				importTableName, importTable, this);
	}

	public MTO updateMulti(String RFCFuntionName, MTO importParamerters,
			CommonDTO importTables) throws FrameException {
		return SapConnector.updateMulti(RFCFuntionName, importParamerters,
				importTables, this);
	}
}
