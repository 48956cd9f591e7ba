package com.midanor.lcs.zjlcs.ui.comment.bean;

import android.graphics.Color;

import com.midanor.lcs.zjlcs.ui.comment.listener.InsertData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A person mentioned in a comment: shows as "@name" and is sent as {"id":..,"name":..} between
 * "&nbsp;" markers, which CommentUtils.getPersonDate splits on.
 */
public class User implements InsertData {

    private final String userId;
    private final String userName;

    public User(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    @Override
    public CharSequence charSequence() {
        return "@" + userName + " ";
    }

    @Override
    public FormatRange.FormatData formatData() {
        return new UserConvert(this);
    }

    @Override
    public int color() {
        return Color.parseColor("#4a90e2");
    }

    /**
     * 提交时 @某人 换成带 id 与 name 的 JSON 文本
     */
    private static class UserConvert implements FormatRange.FormatData {

        private final User user;

        UserConvert(User user) {
            this.user = user;
        }

        @Override
        public CharSequence formatCharSequence() {
            JSONObject json = new JSONObject();
            try {
                json.put("id", user.userId);
                json.put("name", user.userName);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "&nbsp;" + json.toString() + "&nbsp;";
        }
    }
}
