/* Stand-in for SAP JCo 2 (not served by any registry): written from its callers in 001_fw (net/sap/*, arch/smb/ac/SapTxService), only the members they call.
 * There is no SAP system behind it: clients and pools only keep count, every function name is known, function
 * parameter lists hold whatever fields the caller sets, and execute() leaves the values as they are. */
package com.sap.mw.jco;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class JCO {
    private static final PoolManager POOL_MANAGER = new PoolManager();

    private JCO() {}

    /** A direct (unpooled) client. The logon data is accepted but unused: there is no SAP system to log on to. */
    public static Client createClient(String client, String user, String passwd, String asHost, String lang, String sysnr) {
        return new Client(null);
    }

    public static Client createClient(Properties props) {
        return new Client(null);
    }

    public static void addClientPool(String name, int maxConnections, Properties props) {
        POOL_MANAGER.add(new Pool(name, maxConnections));
    }

    public static PoolManager getClientPoolManager() {
        return POOL_MANAGER;
    }

    /** A client from the named pool, or null when no such pool exists. */
    public static Client getClient(String poolName) {
        Pool pool = POOL_MANAGER.getPool(poolName);
        return pool == null ? null : pool.acquire();
    }

    /** Gives a pooled client back to its pool; unpooled clients and null are ignored. */
    public static void releaseClient(Client client) {
        if (client != null && client.pool != null) client.pool.release(client);
    }

    public static final class PoolManager {
        private final Map<String, Pool> pools = new HashMap<>();

        private PoolManager() {}

        synchronized void add(Pool pool) {
            if (pools.containsKey(pool.name)) throw new IllegalStateException("Pool " + pool.name + " already exists");
            pools.put(pool.name, pool);
        }

        public synchronized Pool getPool(String name) {
            return pools.get(name);
        }

        public synchronized void removePool(String name) {
            pools.remove(name);
        }
    }

    public static final class Pool {
        private final String name;
        private final int maxPoolSize;
        private final Set<Client> used = new HashSet<>();
        private final Deque<Client> free = new ArrayDeque<>();

        private Pool(String name, int maxPoolSize) {
            if (maxPoolSize < 1) throw new IllegalArgumentException("Pool size must be at least 1: " + maxPoolSize);
            this.name = name;
            this.maxPoolSize = maxPoolSize;
        }

        synchronized Client acquire() {
            if (used.size() >= maxPoolSize)
                throw new IllegalStateException("Pool " + name + " exhausted: all " + maxPoolSize + " clients are in use");
            Client c = free.isEmpty() ? new Client(this) : free.pop();
            used.add(c);
            return c;
        }

        synchronized void release(Client c) {
            if (used.remove(c)) free.push(c);
        }

        public synchronized int getNumUsed() {
            return used.size();
        }

        public int getMaxPoolSize() {
            return maxPoolSize;
        }
    }

    public static final class Client {
        private final Pool pool;
        private volatile boolean connected;

        private Client(Pool pool) {
            this.pool = pool;
        }

        /** Harmless when already connected. */
        public void connect() {
            connected = true;
        }

        public void disconnect() {
            connected = false;
        }

        public boolean isPooled() {
            return pool != null;
        }

        /** Runs the function: without a SAP system behind it, every parameter keeps the value it had. */
        public void execute(Function function) {
            if (!connected) throw new IllegalStateException("Client is not connected");
            if (function == null) throw new IllegalArgumentException("function is null");
        }
    }

    /** Function metadata source. Without a SAP system, the name and client are not needed to answer. */
    public static final class Repository {
        public Repository(String name, Client client) {}

        /** Every non-blank name is known; null only for a missing name. */
        public IFunctionTemplate getFunctionTemplate(String functionName) {
            if (functionName == null || functionName.isBlank()) return null;
            return Function::new;
        }
    }

    public static final class Function {
        private ParameterList importList = new ParameterList();
        private final ParameterList exportList = new ParameterList();
        private final ParameterList tableList = new ParameterList();

        private Function() {}

        public ParameterList getImportParameterList() {
            return importList;
        }

        public void setImportParameterList(ParameterList list) {
            importList = list;
        }

        public ParameterList getExportParameterList() {
            return exportList;
        }

        public ParameterList getTableParameterList() {
            return tableList;
        }
    }

    /** Named fields in the order they were first set; values are strings, structures or tables. */
    abstract static class Fields {
        final Map<String, Object> fields = new LinkedHashMap<>();

        public void setValue(String value, String field) {
            Object old = fields.get(field);
            if (old instanceof Fields || old instanceof Table)
                throw new IllegalArgumentException("Field " + field + " is not a simple field");
            fields.put(field, value);
        }

        public int getFieldCount() {
            return fields.size();
        }

        public String getName(int index) {
            return new ArrayList<>(fields.keySet()).get(index);
        }

        public String getString(String field) {
            if (!fields.containsKey(field)) throw new IllegalArgumentException("Unknown field " + field);
            Object v = fields.get(field);
            if (v != null && !(v instanceof String)) throw new IllegalArgumentException("Field " + field + " is not a simple field");
            return (String) v;
        }

        <T> T complex(String field, Class<T> type, java.util.function.Supplier<T> create) {
            Object v = fields.get(field);
            if (v == null && !fields.containsKey(field)) {
                T made = create.get();
                fields.put(field, made);
                return made;
            }
            if (!type.isInstance(v)) throw new IllegalArgumentException("Field " + field + " is not a " + type.getSimpleName());
            return type.cast(v);
        }
    }

    public static final class Structure extends Fields {
        private Structure() {}
    }

    public static final class ParameterList extends Fields {
        private ParameterList() {}

        public boolean isStructure(String field) {
            return fields.get(field) instanceof Structure;
        }

        /** The structure under this name; a new empty one when the name is not set yet. */
        public Structure getStructure(String field) {
            return complex(field, Structure.class, Structure::new);
        }

        /** The table under this name; a new empty one when the name is not set yet. */
        public Table getTable(String field) {
            return complex(field, Table.class, Table::new);
        }
    }

    /** Rows of named string columns with a current-row cursor; columns appear as they are first set. */
    public static final class Table {
        private final List<String> columns = new ArrayList<>();
        private final List<Map<String, String>> rows = new ArrayList<>();
        private int row = -1;

        private Table() {}

        /** Deletes all rows (the columns stay). */
        public void clear() {
            rows.clear();
            row = -1;
        }

        /** Adds an empty row at the end and makes it current. */
        public void appendRow() {
            rows.add(new HashMap<>());
            row = rows.size() - 1;
        }

        public void nextRow() {
            if (row < rows.size()) row++;
        }

        public void setRow(int index) {
            if (index < 0 || index >= rows.size()) throw new IndexOutOfBoundsException("Row " + index + " of " + rows.size());
            row = index;
        }

        public int getNumRows() {
            return rows.size();
        }

        public int getNumColumns() {
            return columns.size();
        }

        public String getName(int column) {
            return columns.get(column);
        }

        public void setValue(String value, String column) {
            if (!columns.contains(column)) columns.add(column);
            current().put(column, value);
        }

        /** The value set in the current row; "" for a column this row never set, as every row has every column. */
        public String getString(String column) {
            if (!columns.contains(column)) throw new IllegalArgumentException("Unknown column " + column);
            Map<String, String> r = current();
            return r.containsKey(column) ? r.get(column) : "";
        }

        private Map<String, String> current() {
            if (row < 0 || row >= rows.size()) throw new IllegalStateException("No current row (row " + row + " of " + rows.size() + ")");
            return rows.get(row);
        }
    }
}
