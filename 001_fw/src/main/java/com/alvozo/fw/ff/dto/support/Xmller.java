package com.alvozo.fw.ff.dto.support;

import com.alvozo.fw.ff.dto.CommonDTO;
import com.alvozo.fw.ff.dto.EffectDTO;
import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.impl.ImplEffectDTO;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.XmlUtil;
import org.apache.xpath.XPathAPI;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.transform.TransformerException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <pre>
 *     Title: DTO XML 변환
 *  Describe: CommonDTO / EffectDTO 를 XML 문서로 만들고, XML 문서를 다시 DTO 로 읽어들인다.
 * </pre>
 * Layout written by setDocumentByCommonDTO / setDocumentByEffectDTO and read by setCommonDTO /
 * setEffectDTO. Every map (Summary, System, Master, an MTO, an LTO row or info map) is an element
 * with one child element per key, so keys must be legal XML names; null values are left out.
 * <pre>
 * &lt;CommonDTO>                                 (EffectDTO for an effect)
 *   &lt;Summary>                                  (effect only)
 *     &lt;Success>true&lt;/Success>&lt;Code>S-001&lt;/Code>&lt;Message>정상&lt;/Message>&lt;TX>..&lt;/TX>
 *   &lt;/Summary>
 *   &lt;System>&lt;processTime>12&lt;/processTime>&lt;/System>   (only when withSystem is true)
 *   &lt;Master>&lt;userId>kim&lt;/userId>&lt;/Master>
 *   &lt;MtoSet>&lt;MTO key="addr">&lt;zip>123&lt;/zip>&lt;/MTO>&lt;/MtoSet>
 *   &lt;AtoSet>&lt;ATO key="ids">&lt;Item>1&lt;/Item>&lt;Item>2&lt;/Item>&lt;/ATO>&lt;/AtoSet>
 *   &lt;LtoSet>
 *     &lt;LTO key="list">&lt;Info>&lt;PG_NUM>1&lt;/PG_NUM>&lt;/Info>&lt;Row>&lt;col>v&lt;/col>&lt;/Row>&lt;/LTO>
 *   &lt;/LtoSet>
 * &lt;/CommonDTO>
 * </pre>
 * Only String values of an LTO info map and only MTO rows of an LTO are written. A null ATO item is
 * written as an empty Item and read back as "".
 */
public class Xmller {

	private Document document = null;

	/**
	 * XML 스트림을 파싱하여 문서로 보관한다. The stream is closed afterwards (XmlUtil.toDocument).
	 */
	public void setDocument(InputStream xmlStream) throws FrameException {
		document = XmlUtil.toDocument(xmlStream);
		if (document == null) {
			throw new FrameException("입력 XML 스트림이 없습니다.");
		}
	}

	/**
	 * CommonDTO 로 문서를 만든다. withSystem decides whether the System MTO is written; a client
	 * passes false so that its local system values do not travel to the peer.
	 */
	public void setDocumentByCommonDTO(CommonDTO dto, boolean withSystem) throws FrameException {
		document = makeDocument("CommonDTO", null, dto, withSystem, false);
	}

	/**
	 * EffectDTO 로 문서를 만든다. Same layout as the CommonDTO one, with a leading Summary. This is
	 * the layout setEffectDTO reads.
	 */
	public void setDocumentByEffectDTO(EffectDTO dto, boolean withSystem) throws FrameException {
		document = makeDocument("EffectDTO", dto, dto, withSystem, false);
	}

	/**
	 * EffectDTO 로 속성형 문서를 만든다. Write-only compact layout: every map is one element whose
	 * attributes are the keys, and set entries are elements named by their key:
	 * <pre>
	 * &lt;EffectDTO>&lt;Summary Success="true" Code="S-001" Message="정상"/>&lt;System processTime="12"/>
	 *   &lt;Master userId="kim"/>&lt;MtoSet>&lt;addr zip="123"/>&lt;/MtoSet>
	 *   &lt;AtoSet>&lt;ids>&lt;Item>1&lt;/Item>&lt;/ids>&lt;/AtoSet>
	 *   &lt;LtoSet>&lt;list PG_NUM="1">&lt;Row col="v"/>&lt;/list>&lt;/LtoSet>&lt;/EffectDTO>
	 * </pre>
	 */
	public void setDocumentByEffectDTO2(EffectDTO dto, boolean withSystem) throws FrameException {
		document = makeDocument("EffectDTO", dto, dto, withSystem, true);
	}

	/**
	 * 문서의 System, Master, MTO/ATO/LTO 집합을 DTO 에 넣는다. System and Master are merged into the
	 * DTO's own maps; set entries replace entries with the same key. Any root element is accepted.
	 */
	public void setCommonDTO(CommonDTO dto) throws TransformerException, FrameException {
		checkDocument();
		readData(dto);
	}

	/**
	 * setDocumentByEffectDTO 로 만든 문서를 EffectDTO 에 넣는다: code, message, error flag
	 * (Success=false) and tx id from the Summary, then the data as in setCommonDTO. The error flag
	 * and tx id are set only on an ImplEffectDTO. A document without Summary is rejected.
	 */
	public void setEffectDTO(EffectDTO dto) throws TransformerException, FrameException {
		checkDocument();
		if (XPathAPI.selectSingleNode(document, "/*/Summary") == null) {
			throw new FrameException("EffectDTO XML 이 아닙니다. [root:" + document.getDocumentElement().getNodeName() + "]");
		}
		MTO summary = readMap("/*/Summary");
		dto.setCode(summary.get("Code"));
		dto.setMessage(summary.get("Message"));
		if (dto instanceof ImplEffectDTO) {
			((ImplEffectDTO) dto).setError(!"true".equals(summary.get("Success")));
			((ImplEffectDTO) dto).setTxId(summary.get("TX"));
		}
		readData(dto);
	}

	/**
	 * 문서를 지정한 문자셋으로 출력한다. The XML declaration carries the charset (UTF-8 when null).
	 * The stream is left open.
	 */
	public void toOutputStream(OutputStream out, String charset) throws FrameException {
		checkDocument();
		XmlUtil.toOutputStream(document, out, charset == null ? "UTF-8" : charset);
	}

	private void checkDocument() throws FrameException {
		if (document == null) {
			throw new FrameException("XML 문서가 설정되지 않았습니다.");
		}
	}

	private Document makeDocument(String rootName, EffectDTO effect, CommonDTO dto, boolean withSystem, boolean attributeForm) throws FrameException {
		Document doc = XmlUtil.makeNewDocument(rootName);
		Element root = doc.getDocumentElement();
		try {
			if (effect != null) {
				MTO summary = new MTO();
				summary.put("Success", Boolean.toString(!effect.isError()));
				summary.put("Code", effect.getCode());
				summary.put("Message", effect.getMessage());
				summary.put("TX", effect.getTxId());
				putMap(doc, root, summary, "Summary", attributeForm);
			}
			if (withSystem) putMap(doc, root, dto.getSystem(), "System", attributeForm);
			putMap(doc, root, dto.getMaster(), "Master", attributeForm);

			Element set = append(doc, root, "MtoSet");
			Nexter nx = dto.getSortedNexterMTO();
			while (nx.hasNext()) {
				String key = nx.next();
				MTO mto = dto.getMTO(key);
				if (mto == null) continue;
				if (attributeForm) putMap(doc, set, mto, key, true);
				else putMap(doc, set, mto, "MTO", false).setAttribute("key", key);
			}

			set = append(doc, root, "AtoSet");
			nx = dto.getSortedNexterATO();
			while (nx.hasNext()) {
				String key = nx.next();
				ATO ato = dto.getATO(key);
				if (ato == null) continue;
				Element eleAto = append(doc, set, attributeForm ? key : "ATO");
				if (!attributeForm) eleAto.setAttribute("key", key);
				for (int i = 0; i < ato.size(); i++) {
					Object value = ato.getObject(i);
					Element item = append(doc, eleAto, "Item");
					if (value != null) item.appendChild(doc.createTextNode(value.toString()));
				}
			}

			set = append(doc, root, "LtoSet");
			nx = dto.getSortedNexterLTO();
			while (nx.hasNext()) {
				String key = nx.next();
				LTO lto = dto.getLTO(key);
				if (lto == null) continue;
				MTO info = new MTO();
				if (lto.getInfoMap() != null) {
					Nexter infoNx = lto.getInfoMap().getNexter();
					while (infoNx.hasNext()) {
						String infoKey = infoNx.next();
						if (lto.getInfoObject(infoKey) instanceof String) info.put(infoKey, lto.getInfo(infoKey));
					}
				}
				if (attributeForm) {
					// A view sharing the rows, so only the String info values become attributes.
					LTO view = new LTO(lto.getList());
					view.setInfoMap(info);
					XmlUtil.injectXmlWithAttributeByLto(doc, set, view, key, "Row");
				} else {
					Element eleLto = append(doc, set, "LTO");
					eleLto.setAttribute("key", key);
					if (info.size() > 0) XmlUtil.injectXmlWithElementByMto(doc, eleLto, info, "Info");
					for (int i = 0; i < lto.size(); i++) {
						if (lto.getObject(i) instanceof MTO) XmlUtil.injectXmlWithElementByMto(doc, eleLto, (MTO) lto.getObject(i), "Row");
					}
				}
			}
		} catch (DOMException e) {
			// A key that is not a legal XML name cannot become an element or attribute name.
			throw new FrameException("XML 이름으로 쓸 수 없는 키가 있습니다. (" + e.getMessage() + ")");
		}
		return doc;
	}

	/**
	 * Appends the map as a new element and returns that element. A null map is written empty.
	 */
	private Element putMap(Document doc, Element parent, MTO data, String name, boolean attributeForm) throws FrameException {
		if (data == null) data = new MTO();
		if (attributeForm) XmlUtil.injectXmlWithAttributeByMto(doc, parent, data, name);
		else XmlUtil.injectXmlWithElementByMto(doc, parent, data, name);
		return (Element) parent.getLastChild();
	}

	private Element append(Document doc, Element parent, String name) {
		Element element = doc.createElement(name);
		parent.appendChild(element);
		return element;
	}

	private void readData(CommonDTO dto) throws TransformerException, FrameException {
		if (XPathAPI.selectSingleNode(document, "/*/System") != null) dto.getSystem().merge(readMap("/*/System"));
		dto.getMaster().merge(readMap("/*/Master"));

		NodeList list = XPathAPI.selectNodeList(document, "/*/MtoSet/MTO");
		for (int i = 0; i < list.getLength(); i++) {
			dto.putMTO(((Element) list.item(i)).getAttribute("key"), readMap("/*/MtoSet/MTO[" + (i + 1) + "]"));
		}

		list = XPathAPI.selectNodeList(document, "/*/AtoSet/ATO");
		for (int i = 0; i < list.getLength(); i++) {
			ATO ato = new ATO();
			NodeList items = XPathAPI.selectNodeList(list.item(i), "Item");
			for (int j = 0; j < items.getLength(); j++) {
				Node text = items.item(j).getFirstChild();
				ato.add(text == null ? "" : text.getNodeValue());
			}
			dto.putATO(((Element) list.item(i)).getAttribute("key"), ato);
		}

		list = XPathAPI.selectNodeList(document, "/*/LtoSet/LTO");
		for (int i = 0; i < list.getLength(); i++) {
			String path = "/*/LtoSet/LTO[" + (i + 1) + "]";
			LTO lto = XmlUtil.extractLtoByChildElementTextNode(document, path + "/Row");
			lto.setInfoMap(readMap(path + "/Info"));
			dto.putLTO(((Element) list.item(i)).getAttribute("key"), lto);
		}
	}

	/**
	 * Reads the child elements of the first element the path selects; an empty element gives "".
	 * No match gives an empty MTO.
	 */
	private MTO readMap(String xpath) throws FrameException {
		LTO rows = XmlUtil.extractLtoByChildElementTextNode(document, xpath);
		return rows.size() > 0 ? rows.get(0) : new MTO();
	}
}
