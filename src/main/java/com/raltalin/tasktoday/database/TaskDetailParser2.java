/*
 * Copies the fields of one task from an XML response into a Task that the caller supplies. It
 * tracks only the trimmed text of the most recent text event, and on each end tag it maps the tag
 * name, ignoring case, to a setter. Numeric fields go through CommonUtil.stringToInt rather than
 * Integer.parseInt. Start tags and unknown names are ignored, and the text buffer is cleared after
 * every end tag. Parse and read errors are logged and leave the Task partly filled.
 */
package com.raltalin.tasktoday.database;

import com.raltalin.tasktoday.model.Task;
import com.raltalin.tasktoday.util.AppLog;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses one task from xml string and populates the passed in
 * Task object.
 *
 */
public class TaskDetailParser2 {

	public static void parseTaskDetail(String responseData, Task task){
		String text = "";
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser xpp = factory.newPullParser();

			xpp.setInput(new StringReader(responseData));
			int eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
				} else if (eventType == XmlPullParser.START_TAG) {
				} else if (eventType == XmlPullParser.END_TAG) {
					if(xpp.getName().equalsIgnoreCase("title")){
						task.setTitle(text);
					}else if(xpp.getName().equalsIgnoreCase("description")){
						task.setDescription(text);
					}else if(xpp.getName().equalsIgnoreCase("begintime")){
						task.setBeginTime(text);
					}else if(xpp.getName().equalsIgnoreCase("costtime")){
						// Cost time, priority, score, task status, actual cost time and status are
						// converted by stringToInt, while every other field is stored as the raw
						// trimmed text.
						task.setCostTime(CommonUtil.stringToInt(text));
					}else if(xpp.getName().equalsIgnoreCase("priority")){
						task.setPriority(CommonUtil.stringToInt(text));
					}else if(xpp.getName().equalsIgnoreCase("type")){
						// The type element is kept as a string, unlike the integer fields around
						// it.
						task.setTaskType(text);
					}else if(xpp.getName().equalsIgnoreCase("score")){
						task.setScore(CommonUtil.stringToInt(text));
					}else if(xpp.getName().equalsIgnoreCase("scoretime")){
						task.setScoreTime(text);
					}else if(xpp.getName().equalsIgnoreCase("taskstatus")){
						task.setTaskStatus(CommonUtil.stringToInt(text));
					}else if(xpp.getName().equalsIgnoreCase("actualbegintime")){
						task.setActualbegintime(text);
					}else if(xpp.getName().equalsIgnoreCase("actualcosttime")){
						task.setActualcosttime(CommonUtil.stringToInt(text));
					}else if(xpp.getName().equalsIgnoreCase("status")){
						task.setStatus(CommonUtil.stringToInt(text));
					}else if(xpp.getName().equalsIgnoreCase("ratingmsg")){
						// The ratingmsg element is stored as the task's comment.
						task.setComment(text);
					}
					// For a title element holding Plan, text is Plan at the end tag and is
					// assigned, then reset so that a later empty element gets an empty string and
					// not Plan.
					text = "";
				} else if (eventType == XmlPullParser.TEXT) {
					text = xpp.getText().trim();
				}
				eventType = xpp.next();
			}

		} catch (XmlPullParserException e) {
			AppLog.logError("ParseTaskDetail", e.getMessage()==null?e.toString():e.getMessage());
		} catch (IOException e) {
			AppLog.logError("ParseTaskDetail", e.getMessage()==null?e.toString():e.getMessage());
		}
	}
}
