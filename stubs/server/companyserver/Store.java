// A small working replacement for the company server, used by the tests and the start command.
package companyserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The server's data, all in memory: named tables of rows, each row a map of column name to text value,
 * plus binary blobs (uploaded files) by key. Thread-safe: every method locks the store. Rows handed out
 * are copies; change stored rows only through {@link #add}, {@link #update}, {@link #modify} and
 * {@link #remove}. Rows never hold null values (null becomes ""); a column a row lacks reads as null.
 *
 * <h2>Seed files</h2>
 * At start every {@code *.txt} file in the seed directory (system property {@code tasktoday.seed},
 * default {@code stubs/seed}) is loaded, in file-name order. One row per line:
 * <pre>
 * # a comment line (also blank lines are skipped)
 * user|userID=u1|email=alice@demo.com|password=secret1|firstName=Alice
 * </pre>
 * The first field is the table name, each further field is {@code key=value} (split at the first '=').
 * Fields are separated by '|'. In keys and values a backslash escapes: {@code \|} is '|', {@code \\} is
 * '\', {@code \n} is a newline, {@code \r} a carriage return, {@code \t} a tab. Columns need not be
 * declared and rows of one table may differ in columns. To add a seed table, write its rows into your
 * part's file (tasks.txt, mail.txt, notes.txt, plan.txt, ...) and read them with {@code rows("table")}.
 *
 * <h2>Ids</h2>
 * {@link #nextId(String)} gives a decimal id greater than every all-digit "id" in the table and every
 * id it gave before; {@link #nextId(String, String)} the same with a prefix (e.g. "d" gives "d5"), and
 * {@link #nextId(String, String, String)} for an id column other than "id" (e.g. "userID").
 */
public final class Store {

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<>();
    private final Map<String, byte[]> blobs = new HashMap<>();
    private final Map<String, Long> issued = new HashMap<>();

    /** An empty store. */
    public Store() {
    }

    /** A store holding every *.txt seed file of dir, loaded in file-name order. */
    public static Store load(Path dir) throws IOException {
        Store store = new Store();
        if (!Files.isDirectory(dir)) {
            throw new IOException("seed directory not found: " + dir.toAbsolutePath()
                    + " (set the system property tasktoday.seed)");
        }
        List<Path> files;
        try (Stream<Path> list = Files.list(dir)) {
            files = list.filter(p -> p.getFileName().toString().endsWith(".txt")).sorted().collect(Collectors.toList());
        }
        for (Path file : files) {
            store.loadText(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), file.getFileName().toString());
        }
        return store;
    }

    /** Adds the rows of seed text (the format above); source names it in error messages. */
    public synchronized void loadText(String text, String source) {
        String[] lines = text.split("\r?\n", -1);
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            List<String> fields = splitFields(line);
            String table = fields.get(0).trim();
            if (table.isEmpty()) {
                throw new IllegalArgumentException(source + ":" + (i + 1) + ": no table name");
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (String field : fields.subList(1, fields.size())) {
                if (field.isEmpty()) {
                    continue;
                }
                int eq = field.indexOf('=');
                if (eq <= 0) {
                    throw new IllegalArgumentException(source + ":" + (i + 1) + ": field without key=value: " + field);
                }
                row.put(field.substring(0, eq), field.substring(eq + 1));
            }
            table(table).add(row);
        }
    }

    private static List<String> splitFields(String line) {
        List<String> fields = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\' && i + 1 < line.length()) {
                char n = line.charAt(++i);
                sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n == 't' ? '\t' : n);
            } else if (c == '|') {
                fields.add(sb.toString());
                sb.setLength(0);
            } else {
                sb.append(c);
            }
        }
        fields.add(sb.toString());
        return fields;
    }

    /** A new row from column/value pairs: row("id", "1", "title", "x"). */
    public static Map<String, String> row(String... keyValues) {
        if (keyValues.length % 2 != 0) {
            throw new IllegalArgumentException("row needs key/value pairs");
        }
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return row;
    }

    /** A condition true for rows whose columns equal all the given column/value pairs. */
    public static Predicate<Map<String, String>> where(String... keyValues) {
        if (keyValues.length % 2 != 0) {
            throw new IllegalArgumentException("where needs key/value pairs");
        }
        return r -> {
            for (int i = 0; i < keyValues.length; i += 2) {
                if (!String.valueOf(keyValues[i + 1]).equals(r.get(keyValues[i]))) {
                    return false;
                }
            }
            return true;
        };
    }

    /** The row's value of key, or "" when the row is null or lacks the column. */
    public static String str(Map<String, String> row, String key) {
        String v = row == null ? null : row.get(key);
        return v == null ? "" : v;
    }

    private List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Copies of all rows of the table, in insertion order (empty if there is no such table). */
    public synchronized List<Map<String, String>> rows(String table) {
        return find(table, r -> true);
    }

    /** Copies of the rows matching the condition, in insertion order. */
    public synchronized List<Map<String, String>> find(String table, Predicate<Map<String, String>> where) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : tables.getOrDefault(table, List.of())) {
            if (where.test(r)) {
                out.add(new LinkedHashMap<>(r));
            }
        }
        return out;
    }

    /** Copies of the rows whose columns equal the given column/value pairs. */
    public synchronized List<Map<String, String>> find(String table, String... keyValues) {
        return find(table, where(keyValues));
    }

    /** A copy of the first row matching the condition, or null. */
    public synchronized Map<String, String> first(String table, Predicate<Map<String, String>> where) {
        for (Map<String, String> r : tables.getOrDefault(table, List.of())) {
            if (where.test(r)) {
                return new LinkedHashMap<>(r);
            }
        }
        return null;
    }

    /** A copy of the first row whose columns equal the given column/value pairs, or null. */
    public synchronized Map<String, String> first(String table, String... keyValues) {
        return first(table, where(keyValues));
    }

    /** Appends a copy of row to the table (created when new); returns a copy of what was stored. */
    public synchronized Map<String, String> add(String table, Map<String, String> row) {
        Map<String, String> stored = new LinkedHashMap<>();
        row.forEach((k, v) -> stored.put(k, v == null ? "" : v));
        table(table).add(stored);
        return new LinkedHashMap<>(stored);
    }

    /** Puts the changes (column → value; null value removes the column) into every matching row; returns the count. */
    public synchronized int update(String table, Predicate<Map<String, String>> where, Map<String, String> changes) {
        return modify(table, where, r -> changes.forEach((k, v) -> {
            if (v == null) {
                r.remove(k);
            } else {
                r.put(k, v);
            }
        }));
    }

    /** Runs change on every matching stored row (it may put/remove columns); returns the count. */
    public synchronized int modify(String table, Predicate<Map<String, String>> where, Consumer<Map<String, String>> change) {
        int n = 0;
        for (Map<String, String> r : tables.getOrDefault(table, List.of())) {
            if (where.test(r)) {
                change.accept(r);
                r.replaceAll((k, v) -> v == null ? "" : v);
                n++;
            }
        }
        return n;
    }

    /** Removes every matching row; returns the count. */
    public synchronized int remove(String table, Predicate<Map<String, String>> where) {
        List<Map<String, String>> rows = tables.get(table);
        if (rows == null) {
            return 0;
        }
        int before = rows.size();
        rows.removeIf(where);
        return before - rows.size();
    }

    /** A new decimal id for the table (see the class comment). */
    public synchronized String nextId(String table) {
        return nextId(table, "");
    }

    /** A new id prefix+number, the number above every "id" of the table with that prefix and a decimal rest. */
    public synchronized String nextId(String table, String prefix) {
        return nextId(table, prefix, "id");
    }

    /** As {@link #nextId(String, String)} for ids kept in another column, e.g. nextId("user", "u", "userID"). */
    public synchronized String nextId(String table, String prefix, String idColumn) {
        String counter = table + "\u0000" + prefix + "\u0000" + idColumn;
        long max = issued.getOrDefault(counter, 0L);
        for (Map<String, String> r : tables.getOrDefault(table, List.of())) {
            String id = r.get(idColumn);
            if (id != null && id.startsWith(prefix) && id.length() > prefix.length()
                    && id.length() - prefix.length() < 18 && id.substring(prefix.length()).chars().allMatch(Character::isDigit)) {
                max = Math.max(max, Long.parseLong(id.substring(prefix.length())));
            }
        }
        issued.put(counter, max + 1);
        return prefix + (max + 1);
    }

    /** Keeps bytes (an uploaded file) under key. */
    public synchronized void putBlob(String key, byte[] data) {
        blobs.put(key, data.clone());
    }

    /** The bytes kept under key, or null. */
    public synchronized byte[] blob(String key) {
        byte[] b = blobs.get(key);
        return b == null ? null : b.clone();
    }
}
