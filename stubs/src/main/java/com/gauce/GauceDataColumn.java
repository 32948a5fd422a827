/* Stand-in for the commercial Gauce library (not served by any registry): written from its callers in 002_fw (made/web/cc/ip/IPX002CC, op/OPX002CC, common/gauce/CustomGauceHandler), only the members they call. */
package com.gauce;

/**
 * One column of a dataset. Type codes as the callers use them: 1 string, 2 integer, 4 decimal, 13 long;
 * in this stand-in 10 holds binary content (e.g. an uploaded file), which the streams carry as Base64.
 */
public class GauceDataColumn {
    private final String name;
    private final int type;
    private final int size;
    private final int scale;
    private final int constraint;

    public GauceDataColumn(String name, int type) {
        this(name, type, 0, 0, 0);
    }

    public GauceDataColumn(String name, int type, int size, int scale, int constraint) {
        this.name = name;
        this.type = type;
        this.size = size;
        this.scale = scale;
        this.constraint = constraint;
    }

    public String getColName() { return name; }

    public int getColType() { return type; }

    public int getColSize() { return size; }

    public int getColDec() { return scale; }

    public int getColConstraint() { return constraint; }
}
