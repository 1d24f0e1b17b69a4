/*
 * Fetches a post's mail page from the server and either parses it for display or stores it in the
 * local database. loadPost returns a map whose content entry holds the raw reply. RequestRunnable
 * checks that entry for a 302 reply before passing the map on. savePost parses the reply into SQL
 * text held in MailParser's static builders and runs each non-null one through PostDao.
 */
package com.raltalin.tasktoday.service;

import android.content.Context;

import com.raltalin.tasktoday.data.sqlite.dao.PostDao;
import com.raltalin.tasktoday.database.MailParser;
import com.raltalin.tasktoday.model.Page;
import com.raltalin.tasktoday.model.Post;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.DisplayText;

import java.util.ArrayList;
import java.util.HashMap;

public class PostSync {

	public Object loadPost(Post post) {
		// The post date reformatted as yyyy-MM and a final argument of 1 go into the URL; savePost
		// passes 0 instead.
		String content = HttpClient.getContent(ApiUrls.getPostUrl(post.getId(),
				DateUtil.reformatDate(post.getDate(), "yyyy-MM"), "inbox", 1),
				false, "zip");

		Page page = new Page();
		ArrayList tempRefresh = new ArrayList();
		ArrayList tempMarked = new ArrayList();
		ArrayList newFlags = new ArrayList();
		HashMap<String, Object> map = new HashMap<String, Object>();
		tempRefresh.clear();
		tempMarked.clear(); 
		// Parsing fills tempRefresh, page and tempMarked, which the returned map carries under
		// their own keys for the caller.
		MailParser.parseEmailListWithResults(content.toString(),
				tempRefresh, page, tempMarked, "inbox",null);
		DisplayText.mergeNewFlags(newFlags, tempMarked);

		map.put("content", content.toString());
		map.put("tempMarked", tempMarked);
		map.put("tempRefresh", tempRefresh);
		map.put("page", page);
		return map;
	}

	public Object savePost(Post post ,Context context) {
		String content = HttpClient.getContent(ApiUrls.getPostUrl(post.getId(),
				DateUtil.reformatDate(post.getDate(), "yyyy-MM"), "inbox", 0),
				false, "zip");

		Page page = new Page();
		HashMap<String, Object> map = new HashMap<String, Object>();
		ArrayList refresh = new ArrayList();

		// Parsing fills MailParser's static builders, which are read right after; refresh and page
		// are not returned.
		MailParser.parseEmailDetailList(content.toString(),
				refresh, page, "inbox",context);
		
		StringBuilder attachmentSql = MailParser.attachmentSql;
		StringBuilder postToUsersSql = MailParser.postToUsersSql;
		StringBuilder postCcUsersSql = MailParser.postCcUsersSql;
		StringBuilder postSql = MailParser.postSql;

		// Each static builder is set to null right after its insert, and the batch counts are reset.
		// This leaves no MailParser state behind for the next parse. A builder stays null when the
		// page has no such rows (no attachments or no cc, say).
		PostDao postDao = new PostDao();
		if (attachmentSql != null)
			postDao.insertAttachmentSql(attachmentSql.toString());
		MailParser.attachmentSql=null;
		if (postSql != null)
			postDao.insertPost(postSql.toString());
		MailParser.postSql=null;
		if (postCcUsersSql != null)
			postDao.insertPostTocc(postCcUsersSql.toString());
		MailParser.postCcUsersSql=null;
		if (postToUsersSql != null)
			postDao.insertPostToUser(postToUsersSql.toString());
		MailParser.postToUsersSql=null;
		MailParser.toUserBatchCount=0;
		MailParser.ccUserBatchCount=0;

		// The map stays empty, so RequestRunnable finds no content entry and reports success with
		// this empty map.
		return map;
	}
}
