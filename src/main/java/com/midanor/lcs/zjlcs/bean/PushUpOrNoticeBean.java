/*
 * Holds one pushed upgrade or notice message as three strings (title, body text and time), each
 * stored and returned unchanged by its accessor pair.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

public class PushUpOrNoticeBean implements Serializable {
	/**Title : 标题*/
	/**Content : 内容*/
	/**CreateTime : 通知/升级时间*/

	private String CreateTime;
	private String Title;
	private String Content;

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
