// Stand-in backend of the app (not the real server): the /api/store/... calls.
package lcsserver;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/store[/v2|/v3]/{method} from State. */
public class StoreHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "getstorenotelist":
                return getstorenotelist(call);
            case "addstorenote":
                return addstorenote(call);
            default:
                return null;
        }
    }

    /** The user's notepad lines for one store (table storenotes), in the order kept. */
    private JSONObject getstorenotelist(Call call) throws Exception {
        JSONArray rows = notesOf(call);
        JSONArray list = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject note = rows.optJSONObject(i);
            list.put(Call.json("notid", note.optInt("id"), "storeid", note.optInt("storeid"),
                    "notetext", note.optString("notetext"), "finished", note.optBoolean("finished")));
        }
        return Call.ok("notelist", list);
    }

    /**
     * Keeps the notepad as sent: lines with a notid are changed, lines with notid 0 added, the
     * store's lines not sent are deleted; empty lines are not kept.
     */
    private JSONObject addstorenote(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray sent = call.body.optJSONArray("notelist");
        Set<Integer> kept = new HashSet<>();
        JSONArray rows = notesOf(call);
        for (int i = 0; sent != null && i < sent.length(); i++) {
            JSONObject line = sent.optJSONObject(i);
            if (line.optString("notetext").trim().isEmpty()) {
                continue;
            }
            JSONObject changes = Call.json("notetext", line.optString("notetext"), "finished", line.optBoolean("finished"));
            JSONObject note = null;
            for (int k = 0; k < rows.length(); k++) {
                if (line.optInt("notid") > 0 && rows.optJSONObject(k).optInt("id") == line.optInt("notid")) {
                    note = rows.optJSONObject(k);
                }
            }
            if (note == null) {
                note = call.state.insert("storenotes", changes.put("orgid", user.optInt("currorgid"))
                        .put("memberid", user.optInt("id")).put("storeid", call.body.optInt("storeid")));
            } else {
                call.state.update(note, changes);
            }
            kept.add(note.optInt("id"));
        }
        for (int i = 0; i < rows.length(); i++) {
            if (!kept.contains(rows.optJSONObject(i).optInt("id"))) {
                call.state.delete("storenotes", rows.optJSONObject(i));
            }
        }
        return Call.ok();
    }

    /** The signed-in user's notepad lines of the store "storeid" in the current org. */
    private static JSONArray notesOf(Call call) throws Call.Failure {
        JSONObject user = call.user();
        JSONArray rows = call.state.where("storenotes", "storeid", call.body.optInt("storeid"));
        JSONArray mine = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject note = rows.optJSONObject(i);
            if (note.optInt("memberid") == user.optInt("id") && note.optInt("orgid") == user.optInt("currorgid")) {
                mine.put(note);
            }
        }
        return mine;
    }
}
