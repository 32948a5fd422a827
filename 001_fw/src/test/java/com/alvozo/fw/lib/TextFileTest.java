package com.alvozo.fw.lib;

import static org.junit.jupiter.api.Assertions.*;

import com.alvozo.fw.ff.common.SystemInfo;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.gen.TextGen;
import com.alvozo.fw.ff.util.FileUtil;
import com.alvozo.fw.ff.util.XmlUtil;
import com.alvozo.fw.ff.util.etc.*;
import com.alvozo.fw.ff.util.finder.MtoMtoFinder;
import com.alvozo.fw.ff.util.mapper.PropertyMapper;
import com.alvozo.fw.ff.util.mod.CrudConverter;
import com.alvozo.fw.ff.util.mod.TextCoder;
import com.alvozo.fw.ff.util.sort.SortUtil;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/** Templates, XML, files and the small text helpers. */
class TextFileTest {
	@TempDir Path dir;

	static MTO mto(String... kv) {
		MTO m = new MTO();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	@Test
	void velocityTemplateWithVariables() throws Exception {
		Files.write(dir.resolve("mail.vm"), "안녕 ${user.get(\"NM\")}님, #foreach($i in $items)[$i]#end $count".getBytes("UTF-8"));
		Files.write(dir.resolve("euc.vm"), "값=$input".getBytes("EUC-KR"));
		TextGen gen = new TextGen(dir.resolve("mail.vm").toString().replace('\\', '/'));
		gen.setIndicator("user", mto("NM", "홍길동"));
		gen.setIndicator("items", List.of("a", "b"));
		gen.setIndicator("count", 2);
		assertEquals("안녕 홍길동님, [a][b] 2", gen.generate());
		StringWriter out = new StringWriter();
		gen.generate(out);
		assertEquals("안녕 홍길동님, [a][b] 2", out.toString());

		// generate(Object) puts its argument in as $input; the template is read in the given charset.
		assertEquals("값=한글", new TextGen(dir.resolve("euc.vm").toString(), "EUC-KR").generate((Object) "한글"));
		assertThrows(FrameException.class, () -> new TextGen(dir.resolve("none.vm").toString()).generate());

		// #parse of a missing or broken file fails in merge with an exception that has no cause
		Files.write(dir.resolve("bad.vm"), "#if(".getBytes());
		Files.write(dir.resolve("parse.vm"), "#parse($input)".getBytes());
		TextGen parse = new TextGen(dir.resolve("parse.vm").toString().replace('\\', '/'));
		for (String name : new String[] {"none.vm", "bad.vm"}) {
			assertThrows(FrameException.class, () -> parse.generate((Object) name), name);
			assertThrows(FrameException.class, () -> parse.generate(new StringWriter()), name);
		}
	}

	@Test
	void xmlParseSerializeInjectAndExtract() throws Exception {
		Document doc = XmlUtil.makeNewDocument("ROOT");
		XmlUtil.injectXmlWithElementByMto(doc, "/ROOT", mto("ID", "E1", "NM", "<김>"), "MASTER");
		LTO rows = new LTO();
		rows.add(mto("ID", "E1", "SAL", "100"));
		rows.add(mto("ID", "E2", "SAL", ""));
		rows.putInfo("PG_NUM", "1");
		XmlUtil.injectXmlWithElementByLto(doc, "/ROOT", rows, "LIST", "ROW");
		XmlUtil.injectXmlWithAttributeByLto(doc, "/ROOT", rows, "ATTRS", "ROW");

		String xml = XmlUtil.toString(doc, "UTF-8");
		assertTrue(xml.contains("<NM>&lt;김&gt;</NM>"), xml);
		Document back = XmlUtil.toDocument(xml);
		assertEquals("{ID=E1, NM=<김>}", new java.util.TreeMap<>(XmlUtil.extractMtoByChildElementTextNode(back, "/ROOT/MASTER").getMap()).toString());
		LTO list = XmlUtil.extractLtoByChildElementTextNode(back, "/ROOT/LIST/ROW");
		assertEquals(2, list.size());
		assertEquals("", list.get(1).get("SAL"));
		assertEquals("1", XmlUtil.extractMtoByTargetElementAttribute(back, "/ROOT/LIST").get("PG_NUM"));
		LTO attrs = XmlUtil.extractLtoByTargetElementAttribute(back, "/ROOT/ATTRS/ROW");
		assertEquals("E2", attrs.get(1).get("ID"));
		XmlUtil.updateXmlWithAttributeByMto(back, "/ROOT/MASTER", mto("STATE", "U"));
		XmlUtil.deleteXmlWithElement(back, "/ROOT/ATTRS");
		assertEquals("U", XmlUtil.extractMtoByTargetElementAttribute(back, "/ROOT/MASTER").get("STATE"));
		assertTrue(XmlUtil.extractLtoByTargetElementAttribute(back, "/ROOT/ATTRS/ROW").isEmpty());
		assertEquals(0, XmlUtil.extractMtoByChildElementTextNode(back, "/NONE").size());
		assertEquals("a&lt;b &amp; &quot;c&quot;", XmlUtil.convertToXmlChar("a<b & \"c\""));

		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		XmlUtil.toOutputStream(back, out, "EUC-KR");
		assertTrue(new String(out.toByteArray(), "EUC-KR").contains("<NM>&lt;김&gt;</NM>"));
		assertThrows(FrameException.class, () -> XmlUtil.toDocument("<a><b></a>"));
		assertThrows(FrameException.class, () -> XmlUtil.makeNewDocument(""));
		assertThrows(FrameException.class, () -> XmlUtil.extractLtoByTargetElementAttribute(back, "/ROOT/[bad"));
	}

	@Test
	void filesAndPaths() throws Exception {
		String base = dir.toString();
		String a = base + "/sub/a.txt";
		assertTrue(FileUtil.createFile(a, false));
		Files.write(Path.of(a), "12345".getBytes());
		assertTrue(FileUtil.createFile(a, false)); // kept as it is
		assertEquals(5, FileUtil.getSize(a));
		assertEquals(-1, FileUtil.getSize(base + "/none"));
		assertTrue(FileUtil.copy(a, base + "/sub/b.txt", false));
		assertFalse(FileUtil.copy(a, base + "/sub/b.txt", false));
		assertTrue(FileUtil.move(base + "/sub/b.txt", base + "/sub/c.log", false));
		assertTrue(FileUtil.createDir(base + "/sub/inner"));
		assertEquals("[a.txt, c.log]", sorted(FileUtil.getFileList(base + "/sub")));
		assertEquals("[c.log]", sorted(FileUtil.getFileList(base + "/sub", "*.log")));
		assertEquals("[inner]", sorted(FileUtil.getDirList(base + "/sub")));
		assertEquals(new File(base, "sub/a.txt").getPath(), FileUtil.getFilePathList(base + "/sub/", "a.*").get(0));
		assertEquals(new File(base, "sub/a (1).txt").getPath(), FileUtil.renameDefault(a));
		Files.createFile(Path.of(base, "sub", "a (1).txt"));
		assertEquals(new File(base, "sub/a (2).txt").getPath(), FileUtil.renameDefault(a));
		assertEquals(new File(base, "sub/README (1)").getPath(), FileUtil.renameDefault(base + "/sub/README")); // no extension, no dot
		assertEquals("a", FileUtil.parseBase(a));
		assertEquals("txt", FileUtil.parseExt(a));
		assertEquals("/data/logs", FileUtil.removeDuplicatedSeperators("/data//logs"));
		assertFalse(FileUtil.deleteDir(base + "/sub", false));
		assertTrue(FileUtil.deleteDir(base + "/sub", true));
		assertFalse(FileUtil.isExist(base + "/sub"));

		assertEquals("C:/app/", PathUtil.addFileSeparator("C:\\app "));
		assertEquals("", PathUtil.addFileSeparator("  "));
		SystemInfo.setHomePath(base);
		File rel = FileGenerator.generateAbsoluteFile("relative", "x/y.txt");
		assertEquals(new File(base, "x/y.txt").getAbsolutePath(), rel.getAbsolutePath());
		assertEquals("/abs/y.txt", FileGenerator.generateAbsoluteFileName("absolute", "/abs/y.txt"));
		assertEquals(PathUtil.addFileSeparator(base) + "fileRepository/", FileGenerator.getFileRepository());
		FileGenerator.generateFolder(base + "/g/h");
		Files.write(Path.of(base, "g", "h", "f.txt"), "x".getBytes());
		assertEquals(1, FileGenerator.listFile(base + "/g/h").length);
		FileGenerator.deleteFolder(base + "/g");
		assertFalse(new File(base, "g").exists());
	}

	static String sorted(ATO ato) {
		List<String> l = new ArrayList<>(ato.getArray());
		java.util.Collections.sort(l);
		return l.toString();
	}

	@Test
	void textHelpers() throws Exception {
		assertEquals(List.of("a", "b,c", "d", ""), TokenUtil.parse("a,\"b,c\",d,", ',', '"'));
		Path csv = Files.write(dir.resolve("x.csv"), "ID,NAME\nE1,\"Kim, J\"\n".getBytes());
		assertEquals("[[ID, NAME], [E1, Kim, J]]", CSVTokenizer.parse(csv.toString()).toString());
		assertEquals("aBc", Capitalizer.capitalize("abc", 1));
		assertEquals("abC", Capitalizer.capitalize("abc", 2));
		assertEquals("ab", Capitalizer.capitalize("ab", 2));
		assertEquals("%C7%D1+a", XCharset.encode("한 a"));
		assertEquals("한 a", XCharset.decode("%C7%D1+a"));
		assertEquals("12", XCharset.encode(Integer.valueOf(12)));
		assertEquals('C', CrudConverter.make("i"));
		assertEquals('R', CrudConverter.make((String) null));
		assertEquals('D', CrudConverter.make('d'));

		MTO m = mto("B", "2", "A", "1");
		assertEquals("A\u00061\u0005B\u00062", TextCoder.encodeMtoToText(m));
		assertEquals(m.getMap(), TextCoder.decodeTextToMto(TextCoder.encodeMtoToText(m)).getMap());
		ATO ato = new ATO(new String[] {"x", "y"});
		assertEquals(ato.getArray(), TextCoder.decodeTextToAto(TextCoder.encodeAtoToText(ato)).getArray());
		LTO lto = new LTO();
		lto.add(m); lto.add(mto("A", "3"));
		LTO lback = TextCoder.decodeTextToLto(TextCoder.encodeLtoToText(lto));
		assertEquals(2, lback.size());
		assertEquals("3", lback.get(1).get("A"));

		LTO sortMe = new LTO();
		for (String v : new String[] {"b", "c", "a"}) sortMe.add(mto("K", v));
		SortUtil.sortLtoByInnerMto(sortMe, "K");
		assertEquals("[a, b, c]", sortMe.extractColumn("K").getArray().toString());
		SortUtil.sortLtoByInnerMto(sortMe, "K", false);
		assertEquals("[c, b, a]", sortMe.extractColumn("K").getArray().toString());
		ATO sortAto = new ATO(new String[] {"b", "a", "c"});
		SortUtil.sortAto(sortAto, false);
		assertEquals("[c, b, a]", sortAto.getArray().toString());

		MTO outer = new MTO();
		outer.putObject("first", mto("ORD", "2"));
		outer.putObject("second", mto("ORD", "1"));
		assertEquals("[second, first]", MtoMtoFinder.sortKeyByInnerOrderKey(outer, "ORD", 1).getArray().toString());

		Path props = Files.write(dir.resolve("p.properties"), "title = 제목 \nplain=v\n".getBytes("UTF-8"));
		assertEquals("제목", PropertyMapper.generate(props.toString(), "UTF-8").get("title"));
		Path euc = Files.write(dir.resolve("e.properties"), "title=제목\n".getBytes("EUC-KR"));
		assertEquals("제목", PropertyMapper.generate(euc.toFile(), true, "EUC-KR").get("title"));
		assertEquals(0, PropertyMapper.generate(dir.resolve("none.properties").toString(), "UTF-8").size());
	}
}
