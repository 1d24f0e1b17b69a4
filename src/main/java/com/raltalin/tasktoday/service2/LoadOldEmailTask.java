/*
 * Background job that takes the oldest stored inbox post, or a new post with id "0" and today's
 * date when none is stored, and hands it with the receiver's context to PostSync.savePost; the
 * result reaches onPostExecute unchanged.
 */
package com.raltalin.tasktoday.service2;

import android.os.AsyncTask;

import com.raltalin.tasktoday.service.PostSync;
import com.raltalin.tasktoday.data.sqlite.dao.PostDao;
import com.raltalin.tasktoday.model.Post;
import com.raltalin.tasktoday.util.DateUtil;

import java.util.Date;

import org.apache.http.ParseException;

class LoadOldEmailTask extends AsyncTask{

	final LoadOldEmail owner;
    LoadOldEmailTask(LoadOldEmail loadOldEmail)
    {
       super();
       this.owner=loadOldEmail;
    }
	
    @Override
	protected void onPreExecute(){}
    /**
	 * 加载旧邮件服务
	 */
	 protected Object loadOldestPost(String... params) {
			// Stays null when any exception is caught, since every failure is only printed.
			Object result = null;
			
			try {
				 PostDao postDao=new PostDao();
				 Post post=postDao.getTheOldestPost("inbox");
				 if(post==null){
					 post = new Post();
					 post.setId("0");
					 post.setDate(DateUtil.formatDate(new Date()));
				 }
				 	PostSync postSync=new PostSync();
				 	result = postSync.savePost(post,this.owner.context);
				 	
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			return result;
		}
	 @Override
		protected Object doInBackground(Object... params) {
			// The cast works because LoadOldEmail calls execute with a String[], which arrives
			// here as the params array itself.
			return loadOldestPost((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}
}
