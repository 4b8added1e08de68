package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/** What the services of the server's replacement share: reading its tables, paging, ids and times. */
class Tables {

    static List<JSONObject> rows(StubServer server, String table) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < server.table(table).size(); i++) {
            list.add(server.table(table).getJSONObject(i));
        }
        return list;
    }

    /** The first row whose field has the value; none for an empty value. */
    static JSONObject byField(StubServer server, String table, String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JSONObject row : rows(server, table)) {
            if (value.equals(row.getString(field))) {
                return row;
            }
        }
        return null;
    }

    /** The `number` rows after the one whose `key` is currentId (from the first row when it is 0). */
    static JSONArray page(List<JSONObject> list, String key, int currentId, int number) {
        int start = 0;
        if (currentId != 0) {
            start = list.size();
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getIntValue(key) == currentId) {
                    start = i + 1;
                }
            }
        }
        JSONArray page = new JSONArray();
        for (int i = start; i < list.size() && page.size() < number; i++) {
            page.add(list.get(i));
        }
        return page;
    }

    /** The `number` rows after the one whose id is currentId (from the first row when it is 0). */
    static JSONArray page(List<JSONObject> list, int currentId, int number) {
        return page(list, "id", currentId, number);
    }

    static List<JSONObject> newestFirst(List<JSONObject> rows) {
        rows.sort(Comparator.comparing((JSONObject row) -> -row.getIntValue("id")));
        return rows;
    }

    /** A class's chapters. */
    static List<JSONObject> chapters(JSONObject course) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray content = course.getJSONArray("content");
        for (int i = 0; content != null && i < content.size(); i++) {
            list.add(content.getJSONObject(i));
        }
        return list;
    }

    static JSONObject copy(JSONObject row) {
        JSONObject copy = new JSONObject(true);
        copy.putAll(row);
        return copy;
    }

    /** Comma-separated ids, without blanks and "0" (which means none). */
    static List<String> ids(String csv) {
        List<String> list = new ArrayList<>();
        if (csv != null) {
            for (String id : csv.split(",")) {
                if (!id.trim().isEmpty() && !id.trim().equals("0")) {
                    list.add(id.trim());
                }
            }
        }
        return list;
    }

    /** The time `millisAgo` before now, as the tables store it. */
    static String now(long millisAgo) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millisAgo));
    }

    static String now() {
        return now(0);
    }
}
