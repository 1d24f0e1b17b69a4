/*
 * Posts feedback or a request form to the server through UploadClient and returns the reply text.
 * Both methods return an empty string when the reply is null or empty or when any exception is
 * thrown, so an empty result means no usable reply.
 */
package com.raltalin.tasktoday.service;

import com.raltalin.tasktoday.model.Feedback;
import com.raltalin.tasktoday.net.ApiUrls;
import com.raltalin.tasktoday.util.UploadClient;

import java.util.List;

public class FeedbackSender {
	
	public String sendFeedback(Feedback feedback) {
		
		String url = ApiUrls.getFeedbackUrl();
		try {

			String content = new UploadClient().uploadFeedbackFile(url,
					feedback);
			if (null != content && content.length() > 0)
				return content;
			else
				return "";
		} catch (Exception e) {
			return "";
		}
		
	}
	
	public String sendRequest(String title,String name, List files,String type,String reason) {
		
		String url = ApiUrls.getRequestUrl();
		try {

			String content = new UploadClient().postFormData(title,url,
					name,files,type,reason);
			if (null != content && content.length() > 0)
				return content;
			else
				return "";
		} catch (Exception e) {
			return "";
		}
		
	}

}
