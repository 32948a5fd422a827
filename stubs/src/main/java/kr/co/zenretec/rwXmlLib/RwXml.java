/* Stand-in for the zenretec RwXml library (not served by any registry): written from its caller in 002_fw (made/web/cc/op/OPX001CC), only the members it calls. */
package kr.co.zenretec.rwXmlLib;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.regex.Pattern;

/**
 * Writes XML text as nodes are added, in document order. add/addCData return a node handle to use as a
 * parent; 0 is the document itself (one root element). A node stays open until a node is added under one of
 * its ancestors; xmlFlush() returns the text so far and xmlEndFlush() the end tags of the nodes still open.
 * A "huge" block is the body of the last added node, built value by value with column and row separators
 * and written as CDATA when that node's attributes say cdata="true".
 */
public class RwXml {
    private static final Pattern CDATA_ATTR = Pattern.compile("(^|\\s)cdata\\s*=\\s*[\"']true[\"']");

    private record Node(int id, String name, String attrs) {}

    private final StringBuilder out = new StringBuilder();
    private final Deque<Node> open = new ArrayDeque<>();
    private int lastId;
    private boolean hasRoot;
    private String colSep;
    private String rowSep;
    private StringBuilder huge;
    private boolean hugeCdata;

    public int add(int parent, String name, String value) {
        return add(parent, name, value, null);
    }

    /** rawAttrs is written into the start tag as given, e.g. {@code type="_huge_" rowsep="|"}. */
    public int add(int parent, String name, String value, String rawAttrs) {
        int id = start(parent, name, rawAttrs);
        out.append(escape(value));
        return id;
    }

    public int addCData(int parent, String name, String value) {
        int id = start(parent, name, null);
        out.append(cdata(value));
        return id;
    }

    public void setHugeSep(String colSep, String rowSep) {
        this.colSep = colSep;
        this.rowSep = rowSep;
    }

    public void startHuge() {
        if (huge != null) throw new IllegalStateException("huge block already started");
        if (open.isEmpty()) throw new IllegalStateException("no node to hold the huge block");
        if (colSep == null || rowSep == null) throw new IllegalStateException("setHugeSep was not called");
        String attrs = open.peek().attrs();
        hugeCdata = attrs != null && CDATA_ATTR.matcher(attrs).find();
        huge = new StringBuilder();
    }

    /** Appends a value and the column separator. */
    public void add_ColVal(String value) {
        hugeBody().append(value == null ? "" : value).append(colSep);
    }

    /** Appends a value and the row separator, ending the row. */
    public void add_RowVal(String value) {
        hugeBody().append(value == null ? "" : value).append(rowSep);
    }

    public void endHuge() {
        String body = hugeBody().toString();
        huge = null;
        out.append(hugeCdata ? cdata(body) : escape(body));
    }

    /** The text written since the last flush. */
    public String xmlFlush() {
        String s = out.toString();
        out.setLength(0);
        return s;
    }

    /** Closes every open node and returns the rest of the document. */
    public String xmlEndFlush() {
        if (huge != null) throw new IllegalStateException("huge block not ended");
        while (!open.isEmpty()) out.append("</").append(open.pop().name()).append('>');
        return xmlFlush();
    }

    private int start(int parent, String name, String rawAttrs) {
        if (huge != null) throw new IllegalStateException("huge block not ended");
        if (parent == 0) {
            if (hasRoot) throw new IllegalStateException("the document already has a root element");
            hasRoot = true;
        } else if (open.stream().noneMatch(n -> n.id() == parent)) {
            throw new IllegalStateException("node " + parent + " is unknown or already closed");
        }
        while (!open.isEmpty() && open.peek().id() != parent) out.append("</").append(open.pop().name()).append('>');
        Node n = new Node(++lastId, xmlName(name), rawAttrs == null || rawAttrs.isBlank() ? null : rawAttrs.trim());
        out.append('<').append(n.name());
        if (n.attrs() != null) out.append(' ').append(n.attrs());
        out.append('>');
        open.push(n);
        return n.id();
    }

    private StringBuilder hugeBody() {
        if (huge == null) throw new IllegalStateException("startHuge was not called");
        return huge;
    }

    /** The name with every character that may not appear in an XML element name replaced by '_'. */
    private static String xmlName(String name) {
        if (name == null || name.isEmpty()) return "_";
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean ok = Character.isLetter(c) || c == '_' || i > 0 && (Character.isDigit(c) || c == '-' || c == '.');
            sb.append(ok ? c : '_');
        }
        return sb.toString();
    }

    private static String escape(String s) {
        if (s == null) return "";
        return clean(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String cdata(String s) {
        return "<![CDATA[" + (s == null ? "" : clean(s).replace("]]>", "]]]]><![CDATA[>")) + "]]>";
    }

    /** Drops the characters XML 1.0 does not allow in text. */
    private static String clean(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray())
            if (c >= 0x20 && c != 0xFFFE && c != 0xFFFF || c == '\t' || c == '\n' || c == '\r') sb.append(c);
        return sb.toString();
    }
}
