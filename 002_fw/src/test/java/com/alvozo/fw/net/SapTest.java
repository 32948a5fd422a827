/*
 * Exercises SapConnection calls on a client configured from sap.properties and on one given
 * explicit parameters, SapConnectionPool counts through init, take, close, release and disuse, and
 * a SapTxService subclass that uses the pooled connection placed in the cause. Each test calls
 * FrameChain.boot first. rows builds the MATNR table sent as input.
 */
package com.alvozo.fw.net;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.arch.smb.ac.SapTxService;
import com.alvozo.fw.db.core.connect.ConnectionManager;
import com.alvozo.fw.db.core.pool.ConnectionPoolManager;
import com.alvozo.fw.ff.dto.CauseDTO;
import com.alvozo.fw.ff.dto.CommonDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplCommonDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.meta.cmd.CommandRepository;
import com.alvozo.fw.net.sap.SapConnection;
import com.alvozo.fw.net.sap.SapConnectionPool;
import com.alvozo.fw.test.FrameChain;

import org.junit.jupiter.api.Test;

/** SAP through the JCo stand-in: direct clients, the pool, the connector calls and SapTxService. */
class SapTest {

	/**
	 * One MTO per value under the key MATNR, in the order given: rows("A", "B") gives A then B.
	 */
	private static LTO rows(String... values) {
		LTO lto = new LTO();
		for (String v : values) {
			MTO row = new MTO();
			row.put("MATNR", v);
			lto.add(row);
		}
		return lto;
	}

	@Test
	void connectorCallsOnDirectClients() throws Exception {
		FrameChain.boot();
		SapConnection sap = new SapConnection("sap.properties");
		MTO params = new MTO();
		params.put("I_WERKS", "1000");
		assertNotNull(sap.selectParam("z_read", params));
		assertNotNull(sap.updateParam("z_write", params));
		// With no input table, the ET_OUT output table comes back empty.
		assertEquals(0, sap.selectList("z_list", params, "ET_OUT").size());
		// With IT_IN and no output name, the sent rows come back, so row 1 is B.
		LTO echoed = sap.selectList("z_list", params, "IT_IN", rows("A", "B"));
		assertEquals("B", echoed.get(1).get("MATNR"));
		// When an output name is given, that table is returned instead of the input, and here it
		// is empty.
		assertEquals(0, sap.selectList("z_list", params, "IT_IN", rows("A"), "ET_OUT").size());
		ATO names = new ATO();
		names.add("ET_A");
		// An output table that was not filled is returned as null, not as an empty LTO.
		assertNull(sap.selectMultiList("z_multi", params, names).getLTO("ET_A"));
		CommonDTO tables = new ImplCommonDTO();
		tables.putLTO("IT_A", rows("A"));
		tables.putLTO("IT_B", rows("B", "C"));
		// Tables passed in a DTO come back under their names, and IT_B keeps its two rows.
		assertEquals(2, sap.selectMultiList("z_multi", params, tables).getLTO("IT_B").size());
		assertNull(sap.selectMultiList("z_multi", params, tables, names).getLTO("ET_A"));
		assertNotNull(sap.insert("z_ins", params, "IT_IN", rows("A")));
		assertNotNull(sap.update("z_upd", params, "IT_IN", rows("A")));
		assertNotNull(sap.delete("z_del", params, "IT_IN", rows("A")));
		assertNotNull(sap.updateMulti("z_multi", params, tables));
		// An empty function name and a null table name are both rejected with FrameException.
		assertThrows(FrameException.class, () -> sap.selectParam("", params));
		assertThrows(FrameException.class, () -> sap.update("z_upd", params, null, rows("A")));
		sap.close();

		// A client built from explicit parameters is not pooled.
		SapConnection direct = new SapConnection("100", "user", "", "127.0.0.1", "KO", "00");
		assertFalse(direct.getClient().isPooled());
		direct.close();
		// A properties file that cannot be found fails in the constructor.
		assertThrows(FrameException.class, () -> new SapConnection("none.properties"));
	}

	/** Test AC: SapTxService has no subclass in the project. */
	public static class SapEchoAC extends SapTxService {
		/**
		 * The class is handed to the SapTxService constructor.
		 */
		public SapEchoAC(Class c) throws FrameException {
			super(c);
		}

		protected void process(CauseDTO cause, EffectDTO effect) throws FrameException {
			// The effect stores these values as text, so they read back as "true" and "1". getSize
			// counts pooled connections in use while process runs.
			effect.put("pooled", cause.getSapConnection().getClient().isPooled());
			effect.put("inUse", SapConnectionPool.getSize());
			effect.putLTO("rows", cause.getSapConnection().selectList("z_list", null, "IT_IN", rows("X")));
		}
	}

	@Test
	void poolAndTxService() throws Exception {
		FrameChain.boot();
		// Before init, getConnection throws.
		assertThrows(FrameException.class, SapConnectionPool::getConnection);
		SapConnectionPool.init(2);
		try {
			assertTrue(SapConnectionPool.isInit());
			assertEquals(2, SapConnectionPool.getMaxSize());
			SapConnection first = SapConnectionPool.getConnection();
			SapConnection second = SapConnectionPool.getConnection();
			assertEquals(2, SapConnectionPool.getSize());
			first.close();
			// Closing twice is counted once: the size drops from 2 to 1, not to 0.
			first.close();
			assertEquals(1, SapConnectionPool.getSize());
			// release is the other way to hand a connection back to the pool.
			SapConnectionPool.release(second);
			assertEquals(0, SapConnectionPool.getSize());

			// The service needs the DB managers and a command meta, which VMS001.R01 supplies.
			ConnectionPoolManager.getInstance().init();
			ConnectionManager.getInstance().init();
			ImplCauseDTO cause = new ImplCauseDTO();
			cause.setCommand(CommandRepository.getInstance().get("VMS001.R01"));
			ImplEffectDTO effect = new ImplEffectDTO();
			new SapEchoAC(SapEchoAC.class).execute(cause, effect);
			assertEquals("true", effect.get("pooled"));
			assertEquals("1", effect.get("inUse"));
			assertEquals("X", effect.getLTO("rows").get(0).get("MATNR"));
			// After execute, the pooled connection has been returned and removed from the cause.
			assertEquals(0, SapConnectionPool.getSize());
			assertNull(cause.getSapConnection());
		} finally {
			SapConnectionPool.disuse();
		}
		assertFalse(SapConnectionPool.isInit());
		// After disuse the size is -1, not 0, which marks the pool as uninitialised.
		assertEquals(-1, SapConnectionPool.getSize());
		assertThrows(FrameException.class, SapConnectionPool::getConnection);
	}
}
