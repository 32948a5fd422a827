/*
 * Exercises the framework's data containers, descriptors and converters, a config-driven DB row
 * map and the cause/effect transfer objects. Two tests rewrite a temporary framework.conf through
 * useConf, which points the process-wide BaseConfig at the new file. Settings can therefore carry
 * from one test into the next until resetConfig clears the path after the class. The RTO check
 * builds a cursor over JDK dynamic proxies for Connection, PreparedStatement and ResultSet and
 * records close calls, showing which resources an RTO releases and in what order.
 */
package com.alvozo.fw.lib;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.db.cdq.sdbc.obj.Connector;
import com.alvozo.fw.db.cdq.sdbc.query.RSet;
import com.alvozo.fw.db.cdq.sdbc.query.SQuery;
import com.alvozo.fw.ff.conf.BaseConfig;
import com.alvozo.fw.ff.dto.channel.ChannelDataHeader;
import com.alvozo.fw.ff.dto.channel.ChannelDataStructure;
import com.alvozo.fw.ff.dto.db.DBOMap;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.entity.RTO;
import com.alvozo.fw.ff.dto.entity.VTO;
import com.alvozo.fw.ff.dto.impl.ImplCauseDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.dto.support.Caption;
import com.alvozo.fw.ff.dto.support.ChangeUtil;
import com.alvozo.fw.ff.dto.support.ConvertUtil;
import com.alvozo.fw.ff.dto.support.DataStructure;
import com.alvozo.fw.ff.dto.support.Header;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.exception.ServiceException;

import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Data containers (MTO/ATO/LTO/VTO/RTO/DBOMap, descriptors) and the cause/effect DTOs. */
class DtoTest {
	/**
	 * JUnit supplies a fresh temporary directory for each test, so every useConf call writes its
	 * own file there.
	 */
	@TempDir Path dir;

	/**
	 * BaseConfig is static state shared with other test classes; clearing its path and calling
	 * disuse after the class keeps later classes from reading this class's conf file.
	 */
	@AfterAll
	static void resetConfig() {
		BaseConfig.setConfigPath(null);
		BaseConfig.getInstance().disuse();
	}

	/**
	 * Writes the text as UTF-8, points BaseConfig at the file and calls disuse. The DBOMap checks
	 * below see the second file's key case, so the new settings apply to objects created
	 * afterwards.
	 */
	void useConf(String text) throws IOException {
		Path conf = Files.write(dir.resolve("framework.conf"), text.getBytes("UTF-8"));
		BaseConfig.setConfigPath(conf.toString());
		BaseConfig.getInstance().disuse();
	}

	@Test
	void entityContainers() throws Exception {
		MTO row = new MTO();
		row.put("USER_NM", "Kim");
		// Non-string values come back as text through get, and an object stored with putObject is
		// read back through its toString.
		row.put("AGE", 42);
		row.put("OK", true);
		row.putObject("OBJ", new StringBuilder("sb"));
		assertEquals("42", row.get("AGE"));
		assertEquals("true", row.get("OK"));
		assertEquals("sb", row.get("OBJ"));
		assertEquals("dflt", row.getDefault("NONE", "dflt"));
		// matchKey and matchValue match substrings ("NM" inside "USER_NM", "Ki" inside "Kim"), and
		// matchValue does not see a value stored with putObject.
		assertTrue(row.matchKey("NM") && row.matchKeyIgnoreCase("user_nm") && row.matchValue("Ki") && !row.matchValue("sb"));
		Nexter nx = row.getSortedNexter();
		// Keys come back in ascending order, and AGE sorts before OBJ, OK and USER_NM.
		assertEquals("AGE", nx.next());
		row.validateKeys3(new String[] {"USER_NM", "AGE"});
		row.put("EMPTY", "");
		row.put("NUL", (String) null);
		// Each validator has its own error code: VE-01 for an absent key, VE-02 for a null value
		// and VE-03 for an empty string. For the empty string, the boolean form returns false
		// instead of throwing.
		assertEquals("VE-01", assertThrows(ServiceException.class, () -> row.validateKeys1(new String[] {"MISSING"})).getErrCode());
		assertEquals("VE-02", assertThrows(ServiceException.class, () -> row.validateKeys2(new String[] {"NUL"})).getErrCode());
		assertEquals("VE-03", assertThrows(ServiceException.class, () -> row.validateKeys3(new String[] {"EMPTY"})).getErrCode());
		assertFalse(row.isValidateKeys3(new String[] {"EMPTY"}));

		// int values are stored as strings, and merge appends the other ATO's items at the end.
		ATO ato = new ATO(new int[] {3, 1, 2});
		ato.merge(new ATO(new String[] {"x"}));
		assertArrayEquals(new String[] {"3", "1", "2", "x"}, ato.toArray());

		VTO vto = new VTO();
		vto.add("b"); vto.add("a");
		vto.merge(new VTO(new java.util.Vector<>(List.of("c"))));
		assertEquals(" [VTO Contents:<a><b><c>]", vto.toString());
		assertEquals("b", vto.get(0)); // the backing order is kept

		LTO lto = new LTO();
		// Columns are added whole, one ATO per column; each item becomes the value in the row at
		// the same index.
		lto.appendColumn("ID", new ATO(new String[] {"E1", "E2"}));
		lto.appendColumn("NM", new ATO(new String[] {"Kim", "Lee"}));
		// Returns the row whose ID equals E2, or null when no row matches.
		assertEquals("Lee", lto.get("ID", "E2").get("NM"));
		assertNull(lto.get("ID", "E9"));
		// The ATO overload builds a new LTO holding only the named columns; the String overload
		// returns that column's values as an ATO.
		LTO names = lto.extractColumn(new ATO(new String[] {"NM"}));
		assertEquals("[Kim, Lee]", names.extractColumn("NM").getArray().toString());
		assertEquals(1, names.get(0).size());
		// A column whose length differs from the current row count is refused with FrameException.
		assertThrows(FrameException.class, () -> lto.appendColumn("X", new ATO(new String[] {"only one"})));
		lto.removeColumn("NM");
		// merge appends the other list's rows, so 2 + 2 = 4, and after removeColumn the original
		// rows no longer carry NM.
		lto.merge(names);
		assertEquals(4, lto.size());
		assertNull(lto.get(0).get("NM"));
	}

	@Test
	void descriptorsConvertersAndDbRows() throws Exception {
		Header header = new Header();
		// The slash-separated string and the three-element array produce the same name, type, size
		// entry.
		header.add("AMT/N/2");
		header.add(new String[] {"NM", "S", "10"});
		assertEquals("[AMT, N, 2]", header.get(0).toString());
		DataStructure ds = new DataStructure();
		ds.putLtoStructure("B", header);
		ds.putLtoStructure("A", new Header());
		// Keys keep insertion order, not sorted order, so B is at index 0 and A at index 1.
		assertEquals("A", ds.getKeyLtoStructure(1));
		assertSame(header, ds.getLtoStructure(0));
		assertTrue(ds.toString().contains("<B:[Header Content:[AMT, N, 2][NM, S, 10]]>"));

		ChannelDataHeader ch = new ChannelDataHeader();
		ch.addName("AMT"); ch.addType("N"); ch.addSize("10"); ch.addInfo(Integer.valueOf(5));
		ChannelDataStructure cds = new ChannelDataStructure();
		cds.putHeader("IN", ch);
		assertEquals("IN", cds.getKey(0));
		assertSame(ch, cds.getHeader(0));
		assertEquals(5, cds.getHeader("IN").getInfos().getObject(0));

		Caption cap = new Caption();
		cap.add("금액", 12, "N");
		// Only uppercase N is kept as numeric; the lowercase n comes back as S.
		cap.add("이름", 8, "n");
		assertEquals("[N, S]", cap.getCapType().getArray().toString());
		assertEquals("[12, 8]", cap.getCapSize().getArray().toString());

		MTO withNull = new MTO();
		withNull.put("A", "1"); withNull.put("B", (String) null); withNull.put("C", (String) null);
		// Entries with null values are dropped from the converted map and list, and the LTO form
		// applies this to each row.
		assertEquals("{A=1}", ConvertUtil.convertMTO(withNull).toString());
		ATO atoNull = new ATO(); atoNull.add("x"); atoNull.addObject(null); atoNull.addObject(null);
		assertEquals("[x]", ConvertUtil.convertATO(atoNull).toString());
		LTO rows = new LTO(); rows.add(withNull);
		assertEquals("[{A=1}]", ConvertUtil.convertLTO(rows).toString());
		assertEquals("I", ChangeUtil.crudToisud("C"));
		assertEquals("S", ChangeUtil.crudToisud('R'));
		assertEquals("C", ChangeUtil.isudToCrud("I"));
		assertEquals("D", ChangeUtil.isudToCrud('D'));

		// With key case U and trimming on, keys are stored upper-cased and string values trimmed;
		// a TreeMap fixes the order for the string compare.
		useConf("db.cdq.tactics.outKeyCharCase=U\ndb.cdq.tactics.resultTrim=true\n");
		DBOMap upper = new DBOMap();
		upper.put("user_nm", "  Kim ");
		upper.put("age", Integer.valueOf(3));
		assertEquals("{AGE=3, USER_NM=Kim}", new java.util.TreeMap<>(upper.getMap()).toString());
		// With only key case L set, keys are lower-cased and the value keeps its surrounding
		// spaces.
		useConf("db.cdq.tactics.outKeyCharCase=L\n");
		DBOMap lower = new DBOMap();
		lower.put("USER_NM", " Kim ");
		assertEquals(" Kim ", lower.getMap().get("user_nm"));
	}

	@Test
	void causeAndEffectDtos() throws Exception {
		// The default output code comes from the conf file just written.
		useConf("fw.default.output.code=OK-000\n");
		ImplEffectDTO effect = new ImplEffectDTO();
		assertEquals("OK-000", effect.getCode());
		assertEquals("정상", effect.getMessage());
		assertFalse(effect.isError());
		effect.setMessage("E-100", "fail");
		effect.setError(true);
		effect.setSecondCommand("CMD2");
		effect.setErrorCommand("ERR");
		effect.setChainedFMB("FMB2");
		effect.setBranchPoint(2);
		effect.setModel("list", new LTO());
		effect.setEObj(new IllegalStateException("boom"));
		assertEquals("ERR", effect.getErrorCommand());
		assertEquals("CMD2", effect.getSecondCommand());
		assertTrue(effect.getModel("list") instanceof LTO);
		assertTrue(effect.getStackTrace().contains("boom"));
		// After setError(true), the text form reports SUCCESS:false along with the code set by
		// setMessage.
		assertTrue(effect.toString().contains("<SUCCESS:false>") && effect.toString().contains("<CODE:E-100>"));

		// RTO set: the registered cursor closes its result set and statement.
		List<String> closed = new ArrayList<>();
		ResultSet rs = proxy(ResultSet.class, "rs", closed, null);
		PreparedStatement ps = proxy(PreparedStatement.class, "stmt", closed, null);
		Connection conn = proxy(Connection.class, "conn", closed, ps);
		// The proxy Connection returns the proxy statement from prepareStatement, so the cursor
		// has a statement to close later.
		SQuery cursor = new SQuery(new Connector(conn));
		cursor.setQuery("SELECT 1");
		effect.putRTO("cursor", new RTO(cursor, new RSet(rs, false)));
		assertTrue(effect.getSizeInfo().contains("RTO Set : 1 [cursor, ]"));
		effect.getRTO("cursor").close();
		// Closing the RTO closes the result set before the statement and leaves the connection
		// open.
		assertEquals("[rs, stmt]", closed.toString());
		assertNull(effect.getRTO("none"));

		ImplCauseDTO cause = new ImplCauseDTO();
		cause.put("id", "A1");
		cause.putATO("ids", new ATO(new String[] {"A1", "A2"}));
		// A single value stored with put comes back wrapped in a one-item ATO, a stored ATO comes
		// back as it is, and an unknown key gives null.
		assertEquals("[A1]", cause.findATO("id").getArray().toString());
		assertEquals(2, cause.findATO("ids").size());
		assertNull(cause.findATO("none"));
		cause.setSession("session-object");
		cause.setStartTime(77L);
		cause.setInputObject(new Object());
		ImplCauseDTO copy = (ImplCauseDTO) new ObjectInputStream(new ByteArrayInputStream(serialize(cause))).readObject();
		assertEquals("A1", copy.get("id"));
		assertEquals("session-object", copy.getSession());
		assertEquals(77L, copy.getStartTime());
		// Session and start time survive the serialization round trip, while the input object
		// comes back null.
		assertNull(copy.getInputObject());
		ImplCauseDTO shared = new ImplCauseDTO();
		// After setCommonDTO, writes through the new DTO show up in the shared one, so putting B1
		// replaces A1 in cause.
		shared.setCommonDTO(cause);
		shared.put("id", "B1");
		assertEquals("B1", cause.get("id"));
	}

	static byte[] serialize(Object o) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Closing the ObjectOutputStream in the try block flushes its buffer before toByteArray
		// reads the bytes.
		try (ObjectOutputStream oos = new ObjectOutputStream(bos)) { oos.writeObject(o); }
		return bos.toByteArray();
	}

	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, String name, List<String> closed, Object statement) {
		// The handler records the given name on every close call and returns the supplied
		// statement from prepareStatement. Otherwise it returns false, 0 or null by return type,
		// because a null for a boolean or int result would fail on unboxing.
		return (T) Proxy.newProxyInstance(DtoTest.class.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
			if (m.getName().equals("close")) closed.add(name);
			if (m.getName().equals("prepareStatement")) return statement;
			return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
		});
	}
}
