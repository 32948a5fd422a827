/* Stand-in for the commercial Gauce library (not served by any registry): written from its callers in 002_fw (made/web/cc/ip/IPX002CC, op/OPX002CC, common/gauce/CustomGauceHandler), only the members they call. */
package com.gauce.io;

import com.gauce.GauceDataColumn;
import com.gauce.GauceDataRow;
import com.gauce.GauceDataSet;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Writes datasets and status messages as UTF-8 lines, fields separated by TAB:
 * <pre>
 * DATASET  name
 * COLUMN   name  type  size  scale  constraint     (one line per column, in order)
 * ROW      jobType  value...                      (one value per column)
 * END
 * MESSAGE  text                                   (status line, e.g. "S|code|msg")
 * </pre>
 * In every field, backslash, TAB, LF and CR are written as \\, \t, \n, \r; a null value is \N.
 * Values of binary columns (type 10) are Base64; all others are written as text. GauceInputStream reads this back.
 */
public class GauceOutputStream {
    private final Writer out;
    private boolean closed;

    public GauceOutputStream(OutputStream out) {
        this.out = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
    }

    public synchronized void write(GauceDataSet ds) throws IOException {
        GauceDataColumn[] cols = ds.getDataColumns();
        StringBuilder sb = new StringBuilder("DATASET\t").append(escape(ds.getName())).append('\n');
        for (GauceDataColumn c : cols)
            sb.append("COLUMN\t").append(escape(c.getColName())).append('\t').append(c.getColType()).append('\t')
              .append(c.getColSize()).append('\t').append(c.getColDec()).append('\t').append(c.getColConstraint()).append('\n');
        for (GauceDataRow r : ds.getDataRows()) {
            sb.append("ROW\t").append(r.getJobType());
            for (int j = 0; j < cols.length; j++)
                sb.append('\t').append(escape(text(r.getColumnValue(j), cols[j].getColType())));
            sb.append('\n');
        }
        put(sb.append("END\n").toString());
    }

    /** Writes a status line for the client. */
    public synchronized void writeMessage(String message) throws IOException {
        put("MESSAGE\t" + escape(message) + "\n");
    }

    /** Flushes and closes the underlying stream; later calls do nothing. */
    public synchronized void close() throws IOException {
        if (!closed) {
            closed = true;
            out.close();
        }
    }

    private void put(String s) throws IOException {
        if (closed) throw new IOException("GauceOutputStream is closed");
        out.write(s);
    }

    private static String text(Object v, int colType) {
        if (v == null) return null;
        if (colType == 10)
            return Base64.getEncoder().encodeToString(v instanceof byte[] b ? b : v.toString().getBytes(StandardCharsets.UTF_8));
        return v instanceof byte[] b ? new String(b, StandardCharsets.UTF_8) : v.toString();
    }

    static String escape(String s) {
        if (s == null) return "\\N";
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '\\' -> sb.append("\\\\");
                case '\t' -> sb.append("\\t");
                case '\n' -> sb.append("\\n");
                case '\r' -> sb.append("\\r");
                default -> sb.append(c);
            }
        }
        return sb.toString();
    }
}
