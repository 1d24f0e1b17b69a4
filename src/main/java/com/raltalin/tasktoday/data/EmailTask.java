/*
 * Runs one e-mail job off the UI thread, picked by the type code, against the PostDao passed in or
 * a new one. Type 10 posts each stored draft as a form to the send URL and, on a "1" reply, passes
 * it to updateIsStored and removes its temporary attachment files; 19 inserts posts while
 * TabEmail.active is true; 7, 21 and 22 hand the posts or ids, and the folder, to the matching
 * PostDao call. onPostExecute shows a toast after type 10 and lowers TabEmail.active after type
 * 19.
 */
package com.raltalin.tasktoday.data;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.TabEmail;
import com.raltalin.tasktoday.data.sqlite.dao.PostDao;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.net.HttpClient;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.DisplayText;
import com.raltalin.tasktoday.util.FileUtil;
import com.raltalin.tasktoday.model.Attachment;
import com.raltalin.tasktoday.model.Post;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class EmailTask extends AsyncTask
{
	private Context context;
	private PostDao postDao;
	private String folder;
	private ArrayList posts;

	private ArrayList ids;

	//type == 7, update the first post of posts
	//type == 10, send stored emails
	//type == 19, insert posts
	//type == 21, refresh markedAndNews state, by list of ids and folder
	//type == 22, update markColor field of posts, by folder
	private int type;

	/**
	 * Suits type 10, which needs the context to read the external cache dir and to show the toast.
	 */
	public EmailTask(Context context, int type)
	{
		this(context, null, null, null, type, null);
	}

	/**
	 * Fixed to type 19; the folder is kept, but only types 21 and 22 read it.
	 */
	public EmailTask(PostDao postDao, String folder, ArrayList list)
	{
		this(null, postDao, folder, list, 19, null);
	}

	public EmailTask(Context context, PostDao postDao, String folder, ArrayList posts, int type, ArrayList ids)
	{
		this.context = context;
		if(null == postDao)
		{
			this.postDao = new PostDao();
		}
		else
		{
			this.postDao = postDao;
		}
		this.folder = folder;
		this.posts = posts;
		this.type = type;
		this.ids = ids;
	}

	public EmailTask(ArrayList posts, String folder, int type)
	{
		this(null, null, folder, posts, type, null);
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		switch(this.type)
		{
			case 10:
			{
				//Send email
				ArrayList drafts = this.postDao.isStoredListSelect();
				// posts starts as a copy of every draft and is the count the toast reports; only
				// an exception below empties it.
				this.posts = new ArrayList();
				this.posts.addAll(drafts);
				for (Object object : drafts) 
				{
					Post post = (Post)object;
					List nameValuePairs = new ArrayList();
					nameValuePairs.add(new BasicNameValuePair("Subject", post.getSubject()));
					nameValuePairs.add(new BasicNameValuePair("Content", post.getContent()));
					nameValuePairs.add(new BasicNameValuePair("ToUsers", DisplayText.joinUserIds(post.getToUsers())));
					nameValuePairs.add(new BasicNameValuePair("CcUsers", DisplayText.joinUserIds(post.getCcUsers())));
					String response = "";
					// A draft whose attachment file can't be read fails like a failed send: it stays
					// stored and the next draft is sent.
					try {
						boolean hasAndroidAttachment = false;
						ArrayList attachments = post.getAttachments();
						// Each attachment adds an Attachment field holding the file as Base64 and
						// then an AttachmentName field, so two attachments add four fields in that
						// order.
						for (Object temp : attachments)
						{
							Attachment attachment = (Attachment)temp;
							if(!hasAndroidAttachment)
							{
								hasAndroidAttachment = true;
							}
							nameValuePairs.add(new BasicNameValuePair("Attachment", FileUtil.encodeFileToBase64(attachment.getUrl())));
							nameValuePairs.add(new BasicNameValuePair("AttachmentName", FileUtil.fileNameOf(attachment.getUrl())));
						}
						if(!hasAndroidAttachment)
						{
							// no attachments: send an empty Attachment field
							nameValuePairs.add(new BasicNameValuePair("Attachment", ""));
						}
						String url = ApiUrls.sendEmailUrl();
						boolean isInvalidHttpRequest = false;
						if(isInvalidHttpRequest)
						{
							throw new UnsupportedEncodingException();
						}
						response = HttpClient.post(url, nameValuePairs); 
					} catch (UnsupportedEncodingException e) {
						String msg = e.getMessage() == null ? e.toString() : e.getMessage();
						// Any exception empties the whole list, so one failed draft means no toast
						// even if others were sent; response stays empty, so this draft stays
						// stored.
						this.posts.clear();
						AppLog.logError("EmailTask", msg);
					} catch (IOException e) {
						String msg = e.getMessage() == null ? e.toString() : e.getMessage();
						this.posts.clear();
						AppLog.logError("EmailTask", msg);
					}catch(Exception e) {
						String msg = e.getMessage() == null ? e.toString() : e.getMessage();
						this.posts.clear();
						AppLog.logError("EmailTask", msg);
					}
					// Only the exact reply "1" counts as sent; anything else, including the empty
					// string after a failure, leaves the draft stored for a later run.
					if(response.equals("1"))
					{
						this.postDao.updateIsStored(post);
						// Only attachments whose path contains the external cache dir followed by
						// /sbs_ are deleted, e.g. <cache>/sbs_1.jpg goes while a gallery photo is
						// left alone.
						String attachmentPrefix = String.format("%s/sbs_", context.getExternalCacheDir().getAbsolutePath());
						for (Object item : post.getAttachments()) {
							Attachment attachment = (Attachment)item;
							String path = attachment.getUrl();
							if(path.contains(attachmentPrefix))
							{
								File tmpFile = new File(path);
								if(tmpFile.exists()) 
								{
									if(!tmpFile.delete())
									{
										AppLog.logError("EmailTask", "tmpFile cann't be deleted");
									}
								}
							}
						}
					}
				}
				break;
			}
			case 19:
			{
				// Raised before the insert and lowered in onPostExecute, so the flag stays true
				// for the whole write.
				TabEmail.active = true;
				this.postDao.insert(this.posts);
				break;
			}
			case 7:
			{
				//The post is first posts of posts group
				this.postDao.update((Post)this.posts.get(0));
				break;
			}
			case 21:
			{
				//change markedAndNews field, by list of ids and folder
				this.postDao.refreshMarkedAndNewsState(this.ids, this.folder);
				break;
			}
			case 22: 
			{
				this.postDao.markColorUpdate(this.posts, this.folder);
				break;
			}
			default:
				break;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		AppLog.logInfo("EmailTask", "EmailTask post to UI and type = " + type);
		switch(this.type)
		{
			case 10:
			{
				// Shows e.g. "3 " plus the stored_data string when three drafts were found and no
				// send threw.
				if(posts.size() > 0)
					Toast.makeText(context, 
							new StringBuilder(String.valueOf(posts.size())).append(" ").append(context.getString(R.string.stored_data)).toString(), 
							Toast.LENGTH_SHORT).show();
				break;
			}
			case 19:
			{
				TabEmail.active = false;
				break;
			}
		}
	}
}
