package com.alvozo.fw.ff.util;

import com.alvozo.fw.ff.dto.entity.ATO;
import com.alvozo.fw.ff.dto.entity.LTO;
import com.alvozo.fw.ff.dto.entity.MTO;
import com.alvozo.fw.ff.dto.support.Nexter;
import com.alvozo.fw.ff.exception.FrameException;
import com.alvozo.fw.ff.util.maker.StringMaker;
import org.apache.xpath.XPathAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.CharBuffer;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtil {

	/**
	 * Writes doc to out as indented XML in the given charset, which is used both for the encoding
	 * declaration and for the bytes. A null doc writes nothing. This method does not close out, so
	 * the caller still owns the stream.
	 */
	public static void toOutputStream(Document doc, OutputStream out, String charset) throws FrameException {
        if (doc == null) return;

        try {
	        // normalize merges adjacent text nodes and drops empty ones, so injected values
	        // serialize as single text runs; it changes the caller's document in place.
	        doc.normalize();
	
			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer transformer = transFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.ENCODING, charset);
			transformer.transform(new DOMSource(doc), new StreamResult(out));
		} catch (Exception e) {
			// Any failure, such as an unknown charset name or a write error on out, reaches the
			// caller as FrameException.
			throw new FrameException(e);
		}
	}
	/**
	 * Serializes like toOutputStream but into an in-memory buffer. A null doc gives "" rather than
	 * null.
	 */
	public static String toString(Document doc, String charset) throws FrameException {
		String result = "";
		if (doc == null) return result;

		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        doc.normalize();
	
			TransformerFactory transFactory = TransformerFactory.newInstance();
			Transformer transformer = transFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.ENCODING, charset);
			transformer.transform(new DOMSource(doc), new StreamResult(baos));
			
			// The bytes are decoded with the same charset that encoded them, so the declared
			// encoding and the returned text agree; decoding with another charset would garble
			// non-ASCII text.
			result = baos.toString(charset);
		} catch (Exception e) {
			throw new FrameException(e);
		}

		return result;
	}
    /**
     * Parses the stream into a DOM and always closes it, on success and on failure alike, so the
     * caller cannot reuse the stream afterwards. A null stream gives null.
     */
    public static Document toDocument(InputStream xmlStream) throws FrameException {
        Document doc = null;
        if (xmlStream == null) return null;
        
        DocumentBuilderFactory domFact = DocumentBuilderFactory.newInstance();
        try {
			// keep external entities from being resolved
			domFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// With external DTD loading off, a DOCTYPE that points at an external file is not
			// fetched, so default attribute values declared there are not applied.
			domFact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Entity references are left in the tree as reference nodes instead of being replaced
			// by their text.
			domFact.setExpandEntityReferences(false);
			DocumentBuilder domBuilder = domFact.newDocumentBuilder();
			doc = domBuilder.parse(xmlStream);
		} catch (ParserConfigurationException e) {
			throw new FrameException(e);
		} catch (SAXException e) {
			throw new FrameException(e);
		} catch (IOException e) {
			throw new FrameException(e);
		}finally{
            if (xmlStream != null){
                try{
                    xmlStream.close(); 
                }catch (IOException e){
                    // A failure to close is only printed, so an already parsed document is still
                    // returned.
                    e.printStackTrace();
                }
            }
        }
		return doc;
    }
	/**
	 * Same parser settings as the stream version, but fed characters from a StringReader, so no
	 * byte decoding happens and any encoding named in the XML declaration is not used for reading.
	 * An empty string fails to parse and surfaces as FrameException.
	 */
	public static Document toDocument(String xmlString) throws FrameException {
		Document doc = null;
		if (xmlString == null) return null;
		    
	    StringReader sr = new StringReader(xmlString);
	    InputSource source = new InputSource(sr);
	    DocumentBuilderFactory domFact = DocumentBuilderFactory.newInstance();
	    try {
			// keep external entities from being resolved
			domFact.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFact.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domFact.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			domFact.setExpandEntityReferences(false);
			DocumentBuilder domBuilder = domFact.newDocumentBuilder();
			doc = domBuilder.parse(source);
		} catch (ParserConfigurationException e) {
			throw new FrameException(e);
		} catch (SAXException e) {
			throw new FrameException(e);
		} catch (IOException e) {
			throw new FrameException(e);
		}finally{
			sr.close();
		}
		return doc;
	}
    /**
     * Builds an empty document holding only a root element named rootNodeName.
     */
    public static Document makeNewDocument(String rootNodeName) throws FrameException {
    	Document doc = null;
 	    DocumentBuilderFactory domFact = DocumentBuilderFactory.newInstance();
 	    DocumentBuilder domBuilder;
		try {
			domBuilder = domFact.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new FrameException(e);
		}
 	    doc = domBuilder.newDocument();
 	    
 	    // A name that StrUtil.isEmpty rejects is refused with FrameException before any element is
 	    // created.
 	    if (StrUtil.isEmpty(rootNodeName)){
 	    	throw new FrameException("RootNode 명은 필수 입니다.");
 	    }else{
			// createElement throws an unchecked DOMException for a name that is not a legal XML
			// name, for example "1row", and that exception is not wrapped.
			Element rootEle = doc.createElement(rootNodeName);
			doc.appendChild(rootEle);
 	    }
 	    return doc;
    }
    /**
     * Example: data {id=7, name=null}, xpath "/root", mtoNodeName "row" gives
     * <root><row><id>7</id></row></root>. The null field is skipped, and repeated calls append
     * further fields instead of replacing them.
     */
    public static Document injectXmlWithElementByMto(Document doc, String injectElementXpath, MTO data, String mtoNodeName) throws FrameException {
        if (doc == null)   return doc;
        if (injectElementXpath == null) return doc;
        if (data == null) return doc;
        
		try {
	        // Only the first match is used. If nothing matches, parent is null and the next line
	        // throws NullPointerException; if the match is not an element, for example an
	        // attribute, the cast fails.
	        Element parent = (Element)XPathAPI.selectSingleNode(doc, injectElementXpath);
	
	        Element eleMTO = null;
	        // When the xpath already points at an element named mtoNodeName, fields go into that
	        // element instead of a new nested one.
	        if (parent.getNodeName().equals(mtoNodeName)){
	        	eleMTO = parent;
	        }else{
		        eleMTO = doc.createElement(mtoNodeName);
				parent.appendChild(eleMTO);
	        }
	        Object obj;
	        String value = null;
	        Element eleField;
	        Nexter nx = data.getNexter();
	        while(nx.hasNext()) {
	        	String key = nx.next();
	        	obj = data.getObject(key);
	        	value = null;
	        	if (obj != null) value = obj.toString();
	        	if (value != null){
	        		// Each key becomes an element name, so a key that is not a legal XML name
	        		// makes createElement throw DOMException.
	        		eleField = doc.createElement(key);
		        	eleField.appendChild(doc.createTextNode(value.toString()));
		        	eleMTO.appendChild(eleField);
	        	}
			}
		} catch (TransformerException e) {
			throw new FrameException(e);
		}

        return doc;
    }	
    /**
     * Unlike the XPath form, this always appends a fresh mtoNodeName element. injectElement must
     * belong to doc, or appendChild throws DOMException.
     */
    public static Document injectXmlWithElementByMto(Document doc, Element injectElement, MTO data, String mtoNodeName) throws FrameException {
        if (doc == null)   return doc;
        if (injectElement == null) return doc;
        if (data == null) return doc;

        Element eleMTO = doc.createElement(mtoNodeName);
		injectElement.appendChild(eleMTO);
        
		Object obj;
		String value = null;
        Element eleField;
        Nexter nx = data.getNexter();
        while(nx.hasNext()){
        	String key = nx.next();
        	obj = data.getObject(key);
        	value = null;
        	if (obj != null) value = obj.toString();
        	if (value != null){
	        	eleField = doc.createElement(key);
	        	eleField.appendChild(doc.createTextNode(value.toString()));
	        	eleMTO.appendChild(eleField);
        	}
		}

        return doc;
    }
    /**
     * Same target choice as the element-writing XPath form, but each non-null value becomes an
     * attribute of the mto element. setAttribute overwrites an existing attribute of the same
     * name.
     */
    public static Document injectXmlWithAttributeByMto(Document doc, String injectElementXpath, MTO data, String mtoNodeName) throws FrameException {
        if (doc == null)   return doc;
        if (injectElementXpath == null) return doc;
        if (data == null) return doc;

		try {
	        Element parent = (Element)XPathAPI.selectSingleNode(doc, injectElementXpath);
	
	        Element eleMTO = null;
	        if (parent.getNodeName().equals(mtoNodeName)){
	        	eleMTO = parent;
	        }else{
		        eleMTO = doc.createElement(mtoNodeName);
				parent.appendChild(eleMTO);
	        }

	        Object obj;
	        String value = null;
	        Nexter nx = data.getNexter();
	        while(nx.hasNext()){
	        	String key = nx.next();
	        	obj = data.getObject(key);
	        	value = null;
	        	if (obj != null) value = obj.toString();
	        	if (value != null){
	        		// Only the attribute writers pass values through StringMaker.make; the element
	        		// writers use the toString result directly.
	        		eleMTO.setAttribute(key, StringMaker.make(value));
	        	}
			}
		} catch (TransformerException e) {
			throw new FrameException(e);
		}
        return doc;
    }
    /**
     * Always appends a new mtoNodeName element under injectElement and writes the fields as its
     * attributes.
     */
    public static Document injectXmlWithAttributeByMto(Document doc, Element injectElement, MTO data, String mtoNodeName) throws FrameException {
        if (doc == null)   return doc;
        if (injectElement == null) return doc;
        if (data == null) return doc;

        Element eleMTO = doc.createElement(mtoNodeName);
		injectElement.appendChild(eleMTO);

        Object obj;
        String value = null;
        Nexter nx = data.getNexter();
        while(nx.hasNext()){
        	String key = nx.next();
    		obj = data.getObject(key);
    		value = null;
	        if (obj != null) value = obj.toString();
    		if (value != null) eleMTO.setAttribute(key, StringMaker.make(value));
		}

        return doc;
    }
    /**
     * Always appends a new ltoNodeName element; unlike the MTO form, it never reuses the parent by
     * name. Example: info {total=2} with two MTO rows, "list" and "row", gives <list
     * total="2"><row>..</row><row>..</row></list>. Entries that are neither MTO nor LTO are
     * skipped.
     */
    public static Document injectXmlWithElementByLto(Document doc, String injectElementXpath, LTO data, String ltoNodeName, String mtoNodeName) throws FrameException {
        if (doc == null)   return doc;
        if (injectElementXpath == null) return doc;
        if (data == null) return doc;

		try {
	        Element parent = (Element)XPathAPI.selectSingleNode(doc, injectElementXpath);
	
	        Element eleLTO = doc.createElement(ltoNodeName);
        	parent.appendChild(eleLTO);
			// The info map becomes attributes of the new element; a null or empty map leaves it
			// bare, because updateXmlWithAttributeByMto returns early in both cases.
			doc = updateXmlWithAttributeByMto(doc, eleLTO, data.getInfoMap());
        	
	        
	        Object obj;
	        MTO mto;
	        LTO lto;
	        for (int i = 0; i < data.size(); i++) {
	        	if (	(obj = data.getObject(i)) instanceof MTO	){
	        			mto = (MTO)obj;
	        			doc = injectXmlWithElementByMto(doc, eleLTO, mto, mtoNodeName);
	        	}else if (	obj instanceof LTO ){
	        			// LTO 내부 LTO 구현
	        			lto = (LTO)obj;
	        			// A nested LTO recurses through the Element overload with the same node
	        			// names, so each level of nesting adds one more ltoNodeName element.
	        			doc = injectXmlWithElementByLto(doc, eleLTO, lto, ltoNodeName, mtoNodeName);
	        	}
			}
		} catch (TransformerException e) {
			throw new FrameException(e);
		}

        return doc;
    }
    /**
     * Same layout as the XPath form, built directly under injectElement, so there is no XPath
     * failure to wrap.
     */
    public static Document injectXmlWithElementByLto(Document doc, Element injectElement, LTO data, String ltoNodeName, String mtoNodeName) throws FrameException {
        if (doc == null)   return doc;
        if (injectElement == null) return doc;
        if (data == null) return doc;
    	
        Element eleLTO = doc.createElement(ltoNodeName);
    	injectElement.appendChild(eleLTO);
		doc = updateXmlWithAttributeByMto(doc, eleLTO, data.getInfoMap());
    	
        
        Object obj;
        MTO mto;
        LTO lto;
        for (int i = 0; i < data.size(); i++) {
        	if (	(obj = data.getObject(i)) instanceof MTO	){
        			mto = (MTO)obj;
        			doc = injectXmlWithElementByMto(doc, eleLTO, mto, mtoNodeName);
        	}else if (	obj instanceof LTO ){
        			// LTO 내부 LTO 구현
        			lto = (LTO)obj;
        			doc = injectXmlWithElementByLto(doc, eleLTO, lto, ltoNodeName, mtoNodeName);
        	}
		}
    		
        return doc;
    }
    /**
     * Same layout as injectXmlWithElementByLto, except each MTO row becomes one element whose
     * fields are attributes, for example <list total="2"><row id="7"/></list>.
     */
    public static Document injectXmlWithAttributeByLto(Document doc, String injectElementXpath, LTO data, String ltoNodeName, String mtoNodeName) throws FrameException {
        if (doc == null)   return doc;
        if (injectElementXpath == null) return doc;
        if (data == null) return doc;

		try {
	        Element parent = (Element)XPathAPI.selectSingleNode(doc, injectElementXpath);
	
	        Element eleLTO = doc.createElement(ltoNodeName);
	    	parent.appendChild(eleLTO);
			doc = updateXmlWithAttributeByMto(doc, eleLTO, data.getInfoMap());
	    	
	        Object obj;
	        MTO mto;
	        LTO lto;
	        for (int i = 0; i < data.size(); i++) {
	        	if (	(obj = data.getObject(i)) instanceof MTO	){
	        		mto = (MTO)obj;
	        		doc = injectXmlWithAttributeByMto(doc, eleLTO, mto, mtoNodeName);
	        	}else if ( obj instanceof LTO) {
	        		// LTO 내부 LTO 구현
	        		lto = (LTO)obj;
	        		doc = injectXmlWithAttributeByLto(doc, eleLTO, lto, ltoNodeName, mtoNodeName);
	        	}
			}
		} catch (TransformerException e) {
			throw new FrameException(e);
		}

        return doc;
    }	
    /**
     * Element-based form of the attribute layout, used for nested LTO entries so that the XPath is
     * not evaluated again.
     */
    public static Document injectXmlWithAttributeByLto(Document doc, Element injectElement, LTO data, String ltoNodeName, String mtoNodeName) throws FrameException {
        if (doc == null)   return doc;
        if (injectElement == null) return doc;
        if (data == null) return doc;

        Element eleLTO = doc.createElement(ltoNodeName);
    	injectElement.appendChild(eleLTO);
		doc = updateXmlWithAttributeByMto(doc, eleLTO, data.getInfoMap());
    	
        Object obj;
        MTO mto;
        LTO lto;
        for (int i = 0; i < data.size(); i++) {
        	if (	(obj = data.getObject(i)) instanceof MTO	){
        			mto = (MTO)obj;
        			doc = injectXmlWithAttributeByMto(doc, eleLTO, mto, mtoNodeName);
        	}else if ( obj instanceof LTO) {
        			// LTO 내부 LTO 구현
	        		lto = (LTO)obj;
        			doc = injectXmlWithAttributeByLto(doc, eleLTO, lto, ltoNodeName, mtoNodeName);
        	}
		}

        return doc;
    }	
    /**
     * Sets attributes on an existing element and creates no new elements. Attributes with the same
     * names are overwritten and all others are kept.
     */
    public static Document updateXmlWithAttributeByMto(Document doc, String targetElementXpath, MTO data) throws FrameException {
    	if (doc == null) return doc;
    	if (targetElementXpath == null) return doc;
        if (data == null) return doc;
        // An empty MTO returns before the XPath is evaluated, so an xpath that matches nothing
        // goes unnoticed in that case.
        if (data.size() == 0) return doc;

        try {
			// If nothing matches, target is null and setAttribute throws NullPointerException.
			Element target = (Element)XPathAPI.selectSingleNode(doc, targetElementXpath);

	        Object obj;
	        String value = null;
	        Nexter nx = data.getNexter();
	        while(nx.hasNext()){
	        	String key = nx.next();
	        	obj = data.getObject(key);
	        	value = null;
	        	if (obj != null) value = obj.toString();
	        	if (value != null){
	        		target.setAttribute(key, StringMaker.make(value));
	        	}
			}
		} catch (TransformerException e) {
			throw new FrameException(e);
		}
        return doc;
    }
    /**
     * The LTO injectors use this form to copy an LTO's info map onto the element they have just
     * created.
     */
    public static Document updateXmlWithAttributeByMto(Document doc, Element targetElement, MTO data) throws FrameException {
    	if (doc == null) return doc;
    	if (targetElement == null) return doc;
        if (data == null) return doc;
        if (data.size() == 0) return doc;

        Object obj;
        String value = null;
        Nexter nx = data.getNexter();
        while(nx.hasNext()){
        	String key = nx.next();
    		obj = data.getObject(key);
    		value = null;
	        if (obj != null) value = obj.toString();
    		if (value != null) targetElement.setAttribute(key, StringMaker.make(value));
		}
        return doc;
    }
    /**
     * Removes every node that matches targetElementXpath. If nothing matches, the loop does not
     * run and the document is unchanged.
     */
    public static Document deleteXmlWithElement(Document doc, String targetElementXpath) throws FrameException {
        if (doc == null)   return doc;
        if (targetElementXpath == null) return doc;
        
		try {
			String parentPath = StrUtil.rightCutOff(targetElementXpath, "/", false);
			// The parent is resolved once from the path that StrUtil.rightCutOff derives, and
			// every match must be a direct child of it; removeChild throws DOMException for any
			// node under another parent.
			Element parent = (Element)XPathAPI.selectSingleNode(doc, parentPath);
	
			NodeList nodeRowList = XPathAPI.selectNodeList(doc, targetElementXpath);
			int rSize = nodeRowList.getLength();
	        Node node;
	        for(int i = 0; i < rSize; i++){
	        	node = nodeRowList.item(i);
	        	parent.removeChild(node);
	        }
		} catch (TransformerException e) {
			throw new FrameException(e);
		}
        return doc;	
    }
    /**
     * Reads the direct child elements of the first match. Example: <row><id>7</id><name/></row>
     * gives {id=7}, because children without a text node are left out. A missing match gives an
     * empty MTO, not null.
     */
    public static MTO extractMtoByChildElementTextNode(Document doc, String startingElementXpath) throws FrameException {
    	MTO result = new MTO();
        if (doc == null)   return result;
        if (StrUtil.isEmpty(startingElementXpath)) return result;
    	
        Element eleMTO = null;
		try {
			eleMTO = (Element)XPathAPI.selectSingleNode(doc, startingElementXpath);
			if (eleMTO == null) return result;
	
			NodeList fieldList = eleMTO.getChildNodes();
			if (fieldList.getLength() < 1) return result;
	        
	        Node node;
			Element eleField;
	        for(int i = 0; i <fieldList.getLength(); i++){
	            if (	(node = fieldList.item(i))  instanceof Element	){
		    		eleField = (Element)node;
	            	// selectSingleNode takes only the first text node, so <a>x<!--c-->y</a> yields
	            	// "x".
	            	Node nodeText = XPathAPI.selectSingleNode(eleField, "text()");
            		if (nodeText != null) result.put(eleField.getNodeName(), nodeText.getNodeValue());
	    		}
	        }
		} catch (TransformerException e) {
			throw new FrameException(e);
		}
		return result;
    }
    public static MTO extractMtoByTargetElementAttribute(Document doc, String startingElementXpath) throws FrameException {
    	MTO result = new MTO();
        if (doc == null)   return result;
        if (StrUtil.isEmpty(startingElementXpath)) return result;
    	
        Element eleMTO = null;
		try {
			eleMTO = (Element)XPathAPI.selectSingleNode(doc, startingElementXpath);
			if (eleMTO == null) return result;
	
	        NamedNodeMap namedNodeMap = eleMTO.getAttributes();
	        for (int i = 0; i < namedNodeMap.getLength(); i++){
	        	result.put(namedNodeMap.item(i).getNodeName(), namedNodeMap.item(i).getNodeValue());
	        }
		} catch (TransformerException e) {
			throw new FrameException(e);
		}
		return result;
    }
    /**
     * Each matched node becomes one row of attributes, added in the order that selectNodeList
     * returns them.
     */
    public static LTO extractLtoByTargetElementAttribute(Document doc, String startingElementXpath) throws FrameException {
    	LTO result = new LTO();
        if (doc == null)   return result;
        if (StrUtil.isEmpty(startingElementXpath)) return result;

        NodeList nodeRowList;
        Node node;
		try {
			nodeRowList = XPathAPI.selectNodeList(doc, startingElementXpath);
		
			int rSize = nodeRowList.getLength();
	
	        MTO row;
	        NamedNodeMap namedNodeMap;
	        for(int i = 0; i < rSize; i++){
	        	row = new MTO();
	        	node = nodeRowList.item(i);
	        	// getAttributes returns null for nodes that are not elements, so an xpath that
	        	// selects text or attributes fails at getLength.
	        	namedNodeMap = node.getAttributes();
	        	for (int j = 0; j < namedNodeMap.getLength(); j++){
	        		row.put(namedNodeMap.item(j).getNodeName(), namedNodeMap.item(j).getNodeValue());
	        	}
	        	result.add(row);
	        }
		} catch (TransformerException e) {
			throw new FrameException(e);
		}
		return result;
    }	
    /**
     * Each match becomes a row holding one entry per child element. Unlike
     * extractMtoByChildElementTextNode, empty children are kept: <row><id>7</id><name/></row>
     * gives {id=7, name=""}.
     */
    public static LTO extractLtoByChildElementTextNode(Document doc, String startingElementXpath) throws FrameException {
    	LTO result = new LTO();
        if (doc == null)   return result;
        if (StrUtil.isEmpty(startingElementXpath)) return result;

        NodeList nodeRowList;
        Node node;
		try {
			nodeRowList = XPathAPI.selectNodeList(doc, startingElementXpath);
		
			int rSize = nodeRowList.getLength();
	
	        MTO row;
	        NodeList nodeColList;
	        for(int i = 0; i < rSize; i++){
	        	row = new MTO();
	
	        	node = nodeRowList.item(i);
	        	nodeColList = node.getChildNodes();
	
	        	for (int j = 0; j < nodeColList.getLength(); j++){
	        		node = nodeColList.item(j);
	        		if (	node instanceof Element	){
		        		Node colNode = nodeColList.item(j);
			        		if (	colNode.getChildNodes().item(0) == null ){
				        	row.put(colNode.getNodeName(), "");
		        		}else{
			        		 // The value is taken from the first child node whatever its type; if
			        		 // that child is an element, getNodeValue returns null.
			        		 row.put(colNode.getNodeName(), colNode.getChildNodes().item(0).getNodeValue());
		        		}
	        		}
	        	}
	        	result.add(row);
	        }
		} catch (TransformerException e) {
			throw new FrameException(e);
		}
		return result;
    }
    /**
     * Escapes the five XML predefined characters. '&' is escaped too, so the result must not be
     * escaped again: a second pass turns "&lt;" into "&amp;lt;". Example: a<b & "c" becomes a&lt;b
     * &amp; &quot;c&quot;. The DOM serializer escapes text and attribute values itself, so values
     * escaped here and then injected are written double-escaped. Null returns null.
     */
    public static String convertToXmlChar(String target){
    	if (target == null) return target;

		StringBuffer result = new StringBuffer();
		char tempChar;
		CharBuffer cb = CharBuffer.wrap(target);
		
		while (cb.hasRemaining()){
			tempChar = cb.get();
			if (tempChar == '\"'){
				result.append("&quot;");
			}else if(tempChar == '&'){
				result.append("&amp;");
			}else if(tempChar == '\''){
				result.append("&apos;");
			}else if(tempChar == '<'){
				result.append("&lt;");
			}else if(tempChar == '>'){
				result.append("&gt;");
			}else{
				result.append(tempChar);
			}
		}
		return result.toString();
    }
    /**
     * Returns a new MTO with each String value escaped. Non-String values are dropped rather than
     * copied, so {a="x<y", n=5} gives {a="x&lt;y"}. The input is left unchanged.
     */
    public static MTO convertToXmlCharWithMTO(MTO target){
    	if (target == null) return target;
    	
    	MTO result = new MTO();
		Nexter nx = target.getNexter();
		String key = null; 
		Object value = null; 
		while(nx.hasNext()){
			key = nx.next();
			if (	(value = target.getObject(key)) instanceof String	){
				result.put(key, convertToXmlChar((String)value));
			}
		}
    	return result;
    }    
    /**
     * Keeps only String elements, escaped, in the order the Nexter yields them. Other elements are
     * dropped, so positions shift: ["a",1,"b"] gives ["a","b"].
     */
    public static ATO convertToXmlCharWithATO(ATO target){
    	if (target == null) return target;
    	
    	ATO result = new ATO();
		Nexter nx = target.getNexter();
		Object value = null; 
		while(nx.hasNext()){
			if (	(value = nx.nextObject()) instanceof String	){
				result.add(convertToXmlChar((String)value));
			}
		}
    	return result;
    }
    public static LTO convertToXmlCharWithLTO(LTO target){
    	if (target == null) return target;

        LTO result = new LTO();  
        // The info map is handed to setInfoMap without escaping.
        result.setInfoMap(target.getInfoMap());

        Iterator it = target.getIterator();
        MTO row = null;
    	while(it.hasNext()){
        	// Every row is cast to MTO, so a nested LTO entry throws ClassCastException.
        	// Non-String fields inside rows drop out through convertToXmlCharWithMTO.
        	row = convertToXmlCharWithMTO((MTO)it.next());
        	result.add(row);
        }

    	return result;
    }
}
