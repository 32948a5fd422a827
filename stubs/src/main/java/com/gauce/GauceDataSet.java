/* Stand-in for the commercial Gauce library (not served by any registry): written from its callers in 002_fw (made/web/cc/ip/IPX002CC, op/OPX002CC, common/gauce/CustomGauceHandler), only the members they call. */
package com.gauce;

import java.util.ArrayList;
import java.util.List;

/** A named table: columns in order and rows of values by column position. */
public class GauceDataSet {
    private final String name;
    private final List<GauceDataColumn> columns = new ArrayList<>();
    private final List<GauceDataRow> rows = new ArrayList<>();

    public GauceDataSet(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    public GauceDataColumn[] getDataColumns() {
        return columns.toArray(new GauceDataColumn[0]);
    }

    public GauceDataRow[] getDataRows() {
        return rows.toArray(new GauceDataRow[0]);
    }

    /** Position of the first column with this name, or -1. */
    public int indexOfColumn(String colName) {
        for (int i = 0; i < columns.size(); i++)
            if (columns.get(i).getColName().equals(colName)) return i;
        return -1;
    }

    public void addDataColumn(GauceDataColumn column) {
        columns.add(column);
    }

    /** Removes the columns and, as row values are positional, the rows too. */
    public void removeAllColumns() {
        columns.clear();
        rows.clear();
    }

    /** A new empty row in the normal state; filled with addColumnValue in column order, then added with addDataRow. */
    public GauceDataRow newDataRow() {
        return new GauceDataRow(1);
    }

    public void addDataRow(GauceDataRow row) {
        rows.add(row);
    }

    /** Completes the rows: short rows are padded with nulls to the column count; a row with more values than columns is an error. */
    public void flush() {
        for (int i = 0; i < rows.size(); i++) {
            List<Object> v = rows.get(i).values;
            if (v.size() > columns.size())
                throw new IllegalStateException("Dataset " + name + " row " + i + " has " + v.size() + " values for " + columns.size() + " columns");
            while (v.size() < columns.size()) v.add(null);
        }
    }
}
