/* Stand-in for the commercial Gauce library (not served by any registry): written from its callers in 002_fw (made/web/cc/ip/IPX002CC, op/OPX002CC, common/gauce/CustomGauceHandler), only the members they call. */
package com.gauce;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** One row: values by column position, plus the row state (job type 1 normal, 2 inserted, 3 updated, 4 deleted). */
public class GauceDataRow {
    final List<Object> values = new ArrayList<>();
    private final int jobType;

    public GauceDataRow(int jobType) {
        this.jobType = jobType;
    }

    public int getJobType() { return jobType; }

    /** Appends the value of the next column. */
    public void addColumnValue(Object value) {
        values.add(value);
    }

    /** The value at this column position; null when the row holds none there (also for index -1, a missing column). */
    public Object getColumnValue(int index) {
        return index >= 0 && index < values.size() ? values.get(index) : null;
    }

    public String getString(int index) {
        Object v = getColumnValue(index);
        if (v == null) return null;
        return v instanceof byte[] b ? new String(b, StandardCharsets.UTF_8) : v.toString();
    }

    /** 0 for no value or a blank one. */
    public long getLong(int index) {
        Object v = getColumnValue(index);
        if (v instanceof Number n) return n.longValue();
        String s = getString(index);
        return s == null || s.isBlank() ? 0L : Long.parseLong(s.trim());
    }

    /** The content of a binary (file) column, or the UTF-8 bytes of any other value; null for no value. */
    public InputStream getInputStream(int index) {
        Object v = getColumnValue(index);
        if (v == null) return null;
        return new ByteArrayInputStream(v instanceof byte[] b ? b : v.toString().getBytes(StandardCharsets.UTF_8));
    }
}
