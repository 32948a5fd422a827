/*
 * Checks that DTOs survive a round trip through Xmller XML. A writer builds a document from a DTO
 * and serializes it to UTF-8 bytes. A fresh Xmller parses those bytes and fills an empty DTO,
 * whose fields are then compared with the originals. The common DTO carries a string, an MTO, an
 * ATO and an LTO, and the effect DTO carries an error flag, a code, a message and a value. A
 * document without the effect part must be rejected.
 */
package com.alvozo.fw.ff.dto.support;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplCommonDTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

/** The XML that DTOSender and OPW002CC write is the XML that IPX001CC and DTOSender read back. */
class XmllerTest {

	/**
	 * The writer and reader share only the serialized bytes, so any value that is not written out
	 * is lost here.
	 */
	private static Xmller reread(Xmller writer) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writer.toOutputStream(out, "UTF-8");
		Xmller reader = new Xmller();
		reader.setDocument(new ByteArrayInputStream(out.toByteArray()));
		return reader;
	}

	@Test
	void commonDtoRoundTrip() throws Exception {
		ImplCommonDTO sent = new ImplCommonDTO();
		// The ampersand has to be escaped on write and restored on read to come back as "kim &
		// lee".
		sent.put("userId", "kim & lee");
		MTO addr = new MTO();
		addr.put("zip", "123");
		sent.putMTO("addr", addr);
		ATO ids = new ATO();
		ids.add("1");
		ids.add("2");
		sent.putATO("ids", ids);
		LTO list = new LTO();
		MTO row = new MTO();
		row.put("no", "7");
		list.add(row);
		sent.putLTO("list", list);
		Xmller writer = new Xmller();
		writer.setDocumentByCommonDTO(sent, false);

		ImplCommonDTO got = new ImplCommonDTO();
		reread(writer).setCommonDTO(got);
		assertEquals("kim & lee", got.get("userId"));
		assertEquals("123", got.getMTO("addr").get("zip"));
		// Index 1 returning "2" shows that ATO element order survives the round trip.
		assertEquals("2", got.getATO("ids").get(1));
		assertEquals("7", got.getLTO("list").get(0).get("no"));
	}

	/**
	 * Covers the effect DTO fields and rejection of input that lacks them.
	 */
	@Test
	void effectDtoRoundTripAndMissingSummary() throws Exception {
		ImplEffectDTO sent = new ImplEffectDTO();
		sent.setError(true);
		sent.setMessage("E-777", "bad");
		sent.put("answer", "42");
		Xmller writer = new Xmller();
		writer.setDocumentByEffectDTO(sent, true);

		ImplEffectDTO got = new ImplEffectDTO();
		reread(writer).setEffectDTO(got);
		assertTrue(got.isError());
		assertEquals("E-777", got.getCode());
		assertEquals("bad", got.getMessage());
		assertEquals("42", got.get("answer"));

		Xmller noSummary = new Xmller();
		// The document has a CommonDTO root and a Master element only, and setEffectDTO is
		// expected to throw FrameException on it.
		noSummary.setDocument(new ByteArrayInputStream("<CommonDTO><Master/></CommonDTO>".getBytes("UTF-8")));
		assertThrows(FrameException.class, () -> noSummary.setEffectDTO(new ImplEffectDTO()));
	}
}
