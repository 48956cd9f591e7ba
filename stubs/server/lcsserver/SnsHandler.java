// Stand-in backend of the app (not the real server): the /api/sns/... calls.
package lcsserver;

import java.time.LocalDateTime;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answers /api/sns[/v2|/v3]/{method} from State. */
public class SnsHandler implements Handler {

    @Override
    public JSONObject handle(Call call) throws Exception {
        switch (call.method) {
            case "getstreaminfolist":
                return getstreaminfolist(call);
            case "addstream":
                return addstream(call);
            case "deletestreaminfo":
                return deletestreaminfo(call);
            case "addthumbupinfo":
                return addthumbupinfo(call);
            case "addcommentinfo":
                return addcommentinfo(call);
            case "deletecommentinfo":
                return deletecommentinfo(call);
            case "editbackgroundimg":
                return editbackgroundimg(call);
            default:
                return null;
        }
    }

    /**
     * Whether the viewer sees a post: their own, or one of their org whose range (viewrange 1:
     * the poster's department only; 0: also the departments above and below it) holds the
     * viewer's department.
     */
    static boolean sees(State state, JSONObject viewer, JSONObject stream) {
        int orgid = viewer.optInt("currorgid");
        if (stream.optInt("orgid") != orgid) {
            return false;
        }
        int mine = OrgHandler.depOf(state, viewer.optInt("id"), orgid);
        int theirs = stream.optInt("depid");
        if (stream.optInt("memberid") == viewer.optInt("id") || mine == theirs) {
            return true;
        }
        return stream.optInt("viewrange") == 0
                && (OrgHandler.depTree(state, theirs).contains(mine) || OrgHandler.depTree(state, mine).contains(theirs));
    }

    /** The post of the body's streamid that the user sees; else an error. */
    private static JSONObject stream(Call call) throws Call.Failure {
        JSONObject stream = call.state.find("streams", "id", call.body.optInt("streamid"));
        if (stream == null || !sees(call.state, call.user(), stream)) {
            throw new Call.Failure("1", "动态不存在或已删除");
        }
        return stream;
    }

    private static String now() {
        return LocalDateTime.now().format(SysHandler.TIME);
    }

    private static JSONObject thumbup(State state, JSONObject row) {
        JSONObject from = state.find("users", "id", row.optInt("memberid"));
        return Call.json("thumupid", row.optInt("id"), "streamid", row.optInt("streamid"), "frommemberid", from.optInt("id"),
                "frommembername", from.optString("realname"), "frommemberavatar", from.optString("avatar"),
                "createtime", row.optString("createtime"));
    }

    private static JSONObject comment(State state, JSONObject row, JSONObject viewer) {
        JSONObject from = state.find("users", "id", row.optInt("frommemberid"));
        JSONObject to = state.find("users", "id", row.optInt("tomemberid"));
        return Call.json("commid", row.optInt("id"), "streamid", row.optInt("streamid"), "comment", row.optString("comment"),
                "createtime", row.optString("createtime"), "frommemberid", from.optInt("id"),
                "frommembername", from.optString("realname"), "frommemberavatar", from.optString("avatar"),
                "tomemberid", to == null ? 0 : to.optInt("id"), "tomembername", to == null ? "" : to.optString("realname"),
                "tomemberavatar", to == null ? "" : to.optString("avatar"),
                "allowdelete", from.optInt("id") == viewer.optInt("id"));
    }

    /**
     * The posts the user sees, newest first (only memberid's when given, only streamid when
     * given), 10 (pagecount) a page from pageindex 1, with their likes and comments; listcount
     * is the number of all of them, bgimgurl the circle background of the page's owner.
     */
    private JSONObject getstreaminfolist(Call call) throws Exception {
        JSONObject user = call.user();
        int memberid = call.body.optInt("memberid");
        int streamid = call.body.optInt("streamid");
        JSONArray rows = call.state.table("streams");
        JSONArray seen = new JSONArray();
        for (int i = rows.length() - 1; i >= 0; i--) {
            JSONObject stream = rows.optJSONObject(i);
            if (sees(call.state, user, stream) && (memberid == 0 || stream.optInt("memberid") == memberid)
                    && (streamid == 0 || stream.optInt("id") == streamid)) {
                seen.put(stream);
            }
        }
        int size = call.body.optInt("pagecount", 10);
        int from = Math.max(0, call.body.optInt("pageindex", 1) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < seen.length() && i < from + size; i++) {
            JSONObject stream = seen.optJSONObject(i);
            JSONObject poster = call.state.find("users", "id", stream.optInt("memberid"));
            JSONObject dep = call.state.find("departments", "id", stream.optInt("depid"));
            JSONArray thumbups = new JSONArray();
            boolean mine = false;
            JSONArray likes = call.state.where("streamthumbups", "streamid", stream.optInt("id"));
            for (int j = 0; j < likes.length(); j++) {
                thumbups.put(thumbup(call.state, likes.optJSONObject(j)));
                mine |= likes.optJSONObject(j).optInt("memberid") == user.optInt("id");
            }
            JSONArray comments = new JSONArray();
            JSONArray said = call.state.where("streamcomments", "streamid", stream.optInt("id"));
            for (int j = 0; j < said.length(); j++) {
                comments.put(comment(call.state, said.optJSONObject(j), user));
            }
            list.put(Call.json("streamid", stream.optInt("id"), "memberid", poster.optInt("id"),
                    "membername", poster.optString("realname"), "avatar", poster.optString("avatar"),
                    "deptname", dep == null ? "" : dep.optString("name"), "createtime", stream.optString("createtime"),
                    "content", stream.optString("content"), "images", stream.optJSONArray("images"),
                    "place", stream.optString("place"), "lat", stream.optDouble("lat", 0), "lng", stream.optDouble("lng", 0),
                    "shareurl", stream.optString("shareurl"), "sharetitle", stream.optString("sharetitle"),
                    "shareimgurl", stream.optString("shareimgurl"), "isthumbup", mine,
                    "thumbuplist", thumbups, "commentlist", comments));
        }
        JSONObject owner = memberid == 0 ? user : call.state.find("users", "id", memberid);
        return Call.ok("avatar", user.optString("avatar"), "bgimgurl", owner == null ? "" : owner.optString("circlebgimg"),
                "listcount", seen.length(), "streamlist", list);
    }

    /** Posts text, photos (images: URLs uploaded before), a place, or a shared link, seen by viewrange. */
    private JSONObject addstream(Call call) throws Exception {
        JSONObject user = call.user();
        JSONArray images = call.body.optJSONArray("images");
        String content = call.body.optString("content", "").trim();
        String shareurl = call.body.optString("shareurl", "");
        if (content.isEmpty() && shareurl.isEmpty() && (images == null || images.length() == 0)) {
            throw new Call.Failure("1", "请说点什么！");
        }
        JSONObject stream = call.state.insert("streams", Call.json("orgid", user.optInt("currorgid"), "memberid", user.optInt("id"),
                "depid", SysHandler.membership(call.state, user).optInt("depid"), "createtime", now(), "content", content,
                "images", images == null ? new JSONArray() : images, "place", call.body.optString("place", ""),
                "lat", call.body.optDouble("lat", 0), "lng", call.body.optDouble("lng", 0), "shareurl", shareurl,
                "sharetitle", call.body.optString("sharetitle", ""), "shareimgurl", call.body.optString("shareimgurl", ""),
                "viewrange", call.body.optInt("viewrange")));
        return Call.ok("streamid", stream.optInt("id"));
    }

    /** Deletes one of the user's own posts with its likes and comments. */
    private JSONObject deletestreaminfo(Call call) throws Exception {
        JSONObject stream = stream(call);
        if (stream.optInt("memberid") != call.user().optInt("id")) {
            throw new Call.Failure("1", "只能删除自己的动态");
        }
        for (String table : new String[]{"streamthumbups", "streamcomments"}) {
            JSONArray rows = call.state.where(table, "streamid", stream.optInt("id"));
            for (int i = 0; i < rows.length(); i++) {
                call.state.delete(table, rows.optJSONObject(i));
            }
        }
        call.state.delete("streams", stream);
        return Call.ok();
    }

    /** Likes a post, or takes back the user's like of it; answers that like. */
    private JSONObject addthumbupinfo(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject stream = stream(call);
        JSONArray likes = call.state.where("streamthumbups", "streamid", stream.optInt("id"));
        for (int i = 0; i < likes.length(); i++) {
            if (likes.optJSONObject(i).optInt("memberid") == user.optInt("id")) {
                call.state.delete("streamthumbups", likes.optJSONObject(i));
                return Call.ok("thumbupinfo", thumbup(call.state, likes.optJSONObject(i)));
            }
        }
        JSONObject like = call.state.insert("streamthumbups", Call.json("streamid", stream.optInt("id"),
                "memberid", user.optInt("id"), "createtime", now()));
        return Call.ok("thumbupinfo", thumbup(call.state, like));
    }

    /** Comments on a post, or replies to tomemberid (0: to the post). */
    private JSONObject addcommentinfo(Call call) throws Exception {
        JSONObject user = call.user();
        JSONObject stream = stream(call);
        String text = call.need("comment", "请填写评论内容").trim();
        int to = call.body.optInt("tomemberid");
        if (to != 0 && call.state.find("users", "id", to) == null) {
            throw new Call.Failure("1", "回复的人不存在");
        }
        JSONObject row = call.state.insert("streamcomments", Call.json("streamid", stream.optInt("id"),
                "frommemberid", user.optInt("id"), "tomemberid", to, "comment", text, "createtime", now()));
        return Call.ok("commentinfo", comment(call.state, row, user));
    }

    /** Deletes one of the user's own comments. */
    private JSONObject deletecommentinfo(Call call) throws Exception {
        JSONObject row = call.state.find("streamcomments", "id", call.body.optInt("id"));
        if (row == null) {
            throw new Call.Failure("1", "评论不存在或已删除");
        }
        if (row.optInt("frommemberid") != call.user().optInt("id")) {
            throw new Call.Failure("1", "只能删除自己的评论");
        }
        call.state.delete("streamcomments", row);
        return Call.ok();
    }

    /** Sets the user's circle background to an uploaded image. */
    private JSONObject editbackgroundimg(Call call) throws Exception {
        call.state.update(call.user(), Call.json("circlebgimg", call.need("imgurl", "请选择背景图片")));
        return Call.ok();
    }
}
