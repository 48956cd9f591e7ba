// Stand-in backend of the app (not the real server): its data, in memory for the run.
package lcsserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's tables (org, users, departments, stores, products, ...), seeded from seed.json
 * beside this class and changed by the calls; plus the issued tokens, SMS codes and uploads.
 * Each table is a JSON array of rows; a row's "id" is its key.
 */
public class State {

    private final JSONObject tables;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Set<String> reserved = new HashSet<>();

    State(JSONObject tables) {
        this.tables = tables;
    }

    static State seeded() throws IOException, JSONException {
        try (InputStream in = State.class.getResourceAsStream("seed.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new State((JSONObject) dated(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8))));
        }
    }

    /**
     * Seed dates relative to the day the server starts, so "today's" figures have rows:
     * "@today", "@today-1 14:20:00" (yyyy-MM-dd[ rest]) and "@month", "@month-1" (yyyy-MM).
     */
    private static Object dated(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                object.put(key, dated(object.get(key)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                array.put(i, dated(array.get(i)));
            }
        } else if (value instanceof String) {
            Matcher m = RELATIVE_DATE.matcher((String) value);
            if (m.matches()) {
                int shift = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
                LocalDate today = LocalDate.now();
                return m.group(1).equals("today")
                        ? today.plusDays(shift) + m.group(3)
                        : today.plusMonths(shift).toString().substring(0, 7) + m.group(3);
            }
        }
        return value;
    }

    private static final Pattern RELATIVE_DATE = Pattern.compile("@(today|month)([+-]\\d+)?(.*)");

    /** A table's rows (an empty table when the seed has none). */
    public synchronized JSONArray table(String name) {
        JSONArray rows = tables.optJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            try {
                tables.put(name, rows);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return rows;
    }

    /** The first row of a table whose field equals value (compared as text), or null. */
    public synchronized JSONObject find(String table, String field, Object value) {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && String.valueOf(value).equals(row.optString(field, null))) {
                return row;
            }
        }
        return null;
    }

    /** The rows whose field equals value (compared as text). */
    public synchronized JSONArray where(String table, String field, Object value) {
        JSONArray rows = table(table);
        JSONArray out = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (row != null && String.valueOf(value).equals(row.optString(field, null))) {
                out.put(row);
            }
        }
        return out;
    }

    /** Adds a row under the next free "id" and returns it. */
    public synchronized JSONObject insert(String table, JSONObject row) {
        JSONArray rows = table(table);
        int id = 0;
        for (int i = 0; i < rows.length(); i++) {
            id = Math.max(id, rows.optJSONObject(i).optInt("id"));
        }
        try {
            row.put("id", id + 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        rows.put(row);
        return row;
    }

    /** Copies every field of changes into row. */
    public synchronized void update(JSONObject row, JSONObject changes) {
        try {
            for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
                String key = keys.next();
                row.put(key, changes.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Removes the row from its table. */
    public synchronized void delete(String table, JSONObject row) {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.opt(i) == row) {
                rows.remove(i);
                return;
            }
        }
    }

    /** Signs the user in: a new token for the run, a number as the app reads it (ToolsModule.getUserToken). */
    public synchronized String issueToken(JSONObject user) {
        return String.valueOf(issueNumberToken(user));
    }

    /** Signs the user in under a positive number (the WeChat sign-in answers its token as one). */
    public synchronized int issueNumberToken(JSONObject user) {
        int token;
        do {
            token = 100000000 + (int) (Math.random() * 900000000);
        } while (tokens.containsKey(String.valueOf(token)));
        tokens.put(String.valueOf(token), user);
        return token;
    }

    public synchronized JSONObject userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized void revokeToken(String token) {
        tokens.remove(token);
    }

    /** A new six-digit code for the phone number, kept for checkSmsCode. */
    public synchronized String issueSmsCode(String phone) {
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        smsCodes.put(phone, code);
        return code;
    }

    public synchronized boolean checkSmsCode(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    /** The code last sent to the phone (what the user reads off the phone). */
    public synchronized String smsCodeOf(String phone) {
        return smsCodes.get(phone);
    }

    /** Keeps uploaded bytes under a new name and returns that name. */
    public synchronized String storeFile(byte[] bytes, String ext) {
        String name = UUID.randomUUID().toString().replace("-", "") + (ext == null ? "" : ext);
        files.put(name, bytes);
        return name;
    }

    /** A new name whose bytes come later (a virtual upload); not served until fillFile. */
    public synchronized String reserveFile(String ext) {
        String name = UUID.randomUUID().toString().replace("-", "") + (ext == null ? "" : ext);
        reserved.add(name);
        return name;
    }

    /** Keeps the bytes under a name reserveFile gave out; false when it gave out no such name. */
    public synchronized boolean fillFile(String name, byte[] bytes) {
        if (!reserved.contains(name)) {
            return false;
        }
        files.put(name, bytes);
        return true;
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }
}
