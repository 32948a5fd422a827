/* Stand-in for the commercial Gauce library (not served by any registry): written from its callers in 002_fw (made/web/cc/ip/IPX002CC, op/OPX002CC, common/gauce/CustomGauceHandler), only the members they call. */
package com.gauce.io;

import com.gauce.GauceDataColumn;
import com.gauce.GauceDataRow;
import com.gauce.GauceDataSet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the datasets of a request body in the format GauceOutputStream writes (MESSAGE lines are skipped).
 * The whole body is read on the first read(); datasets can then be read by name in any order, repeatedly.
 */
public class GauceInputStream {
    private final InputStream in;
    private Map<String, GauceDataSet> datasets;

    public GauceInputStream(InputStream in) {
        this.in = in;
    }

    /** A fresh copy of the named dataset, or null when the body holds no dataset of that name. */
    public synchronized GauceDataSet read(String name) throws IOException {
        if (datasets == null) datasets = load();
        GauceDataSet src = datasets.get(name);
        if (src == null) return null;
        GauceDataSet copy = new GauceDataSet(src.getName());
        GauceDataColumn[] cols = src.getDataColumns();
        for (GauceDataColumn c : cols) copy.addDataColumn(c);
        for (GauceDataRow r : src.getDataRows()) {
            GauceDataRow row = new GauceDataRow(r.getJobType());
            for (int j = 0; j < cols.length; j++) row.addColumnValue(r.getColumnValue(j));
            copy.addDataRow(row);
        }
        return copy;
    }

    private Map<String, GauceDataSet> load() throws IOException {
        Map<String, GauceDataSet> sets = new HashMap<>();
        BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        GauceDataSet ds = null;
        String line;
        for (int no = 1; (line = r.readLine()) != null; no++) {
            if (line.isEmpty()) continue;
            String[] f = line.split("\t", -1);
            try {
                switch (f[0]) {
                    case "DATASET" -> {
                        if (ds != null) throw new IllegalStateException("dataset " + ds.getName() + " not ended");
                        ds = new GauceDataSet(unescape(f[1]));
                    }
                    case "COLUMN" -> open(ds).addDataColumn(new GauceDataColumn(unescape(f[1]), Integer.parseInt(f[2]),
                            Integer.parseInt(f[3]), Integer.parseInt(f[4]), Integer.parseInt(f[5])));
                    case "ROW" -> {
                        GauceDataColumn[] cols = open(ds).getDataColumns();
                        if (f.length - 2 > cols.length) throw new IllegalStateException("more values than columns");
                        GauceDataRow row = new GauceDataRow(Integer.parseInt(f[1]));
                        for (int j = 2; j < f.length; j++) row.addColumnValue(value(unescape(f[j]), cols[j - 2].getColType()));
                        ds.addDataRow(row);
                    }
                    case "END" -> {
                        open(ds).flush();
                        sets.put(ds.getName(), ds);
                        ds = null;
                    }
                    case "MESSAGE" -> { }
                    default -> throw new IllegalStateException("unknown record " + f[0]);
                }
            } catch (RuntimeException e) {
                throw new IOException("Bad Gauce data at line " + no + ": " + e.getMessage(), e);
            }
        }
        if (ds != null) throw new IOException("Bad Gauce data: dataset " + ds.getName() + " not ended");
        return sets;
    }

    private static GauceDataSet open(GauceDataSet ds) {
        if (ds == null) throw new IllegalStateException("record outside a dataset");
        return ds;
    }

    /** The cell as the column type's Java value: 2 Integer, 13 Long, 4 Double, 10 byte[] (Base64), otherwise String. */
    private static Object value(String s, int colType) {
        if (s == null) return null;
        return switch (colType) {
            case 2 -> Integer.valueOf(s);
            case 13 -> Long.valueOf(s);
            case 4 -> Double.valueOf(s);
            case 10 -> Base64.getDecoder().decode(s);
            default -> s;
        };
    }

    private static String unescape(String s) {
        if (s.equals("\\N")) return null;
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            if (++i == s.length()) throw new IllegalStateException("dangling backslash");
            switch (s.charAt(i)) {
                case '\\' -> sb.append('\\');
                case 't' -> sb.append('\t');
                case 'n' -> sb.append('\n');
                case 'r' -> sb.append('\r');
                default -> throw new IllegalStateException("bad escape \\" + s.charAt(i));
            }
        }
        return sb.toString();
    }
}
