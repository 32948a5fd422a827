/*
 * MasterTx that also wraps its connection in a Connector; close delegates to Connector.closeAll
 * instead of closing the connection directly.
 */
package com.alvozo.fw.arch.tx;

import com.alvozo.fw.db.cdq.sdbc.obj.Connector;

import java.sql.Connection;

public class SimpleTx extends MasterTx {
	
	Connector connector = null;

	public SimpleTx(Connection conn) {
		super(SimpleTx.class);
		masterConn = conn;
		connector = new Connector(conn);
	}

	@Override
	public void close(){
		if(connector != null){
			this.connector.closeAll();
		}
	}

	public Connector getConnector() {
		return connector;
	}


	public void setConnector(Connector connector) {
		this.connector = connector;
	}
}
