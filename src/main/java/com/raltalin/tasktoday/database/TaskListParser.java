/*
 * Turns task-list XML responses into Task objects and related records, reading all data from
 * attributes on start tags. Both methods map items the same way: the date comes from the most
 * recent root element, the owner is the current user, and empty numeric attributes count as zero.
 * The first method splits items by whether their date equals a given day and also collects
 * summaries. The second collects every item, gathers report to and cc recipients with names filled
 * from the local user table, and records two root attributes in a map. Errors end parsing early
 * and are logged, and whatever was already added is kept.
 */
package com.raltalin.tasktoday.database;

import com.raltalin.tasktoday.data.sqlite.dao.UserDao;
import com.raltalin.tasktoday.model.ReportCcUsers;
import com.raltalin.tasktoday.model.ReportToUsers;
import com.raltalin.tasktoday.model.Task;
import com.raltalin.tasktoday.model.TaskSummary;
import com.raltalin.tasktoday.model.User;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.UserUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses a list of Tasks in xml string and populates
 * passed in tasks list.
 * 
 */
public class TaskListParser {

	/**
	 * Tasks of the given day go into todayTasks, tasks of other days into tasks,
	 * and summaries into taskSummaries.
	 */
	public static void parseTasksByDate(String responseData, List todayTasks,
			String today, List tasks, List taskSummaries) {
		// All output collections are only appended to, and they stay partly filled when an
		// exception stops the loop.
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(responseData));
			int eventType = xpp.getEventType();
			// This holds the date of the latest root start tag, and each following item is stamped
			// with it, so with several roots every item takes the date of the root before it.
			String date = "";

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
				} else if (eventType == XmlPullParser.START_TAG) {
					String ns = xpp.getNamespace();
					if (xpp.getName().equals("root")) {
						date = xpp.getAttributeValue(ns, "date");
					} else if (xpp.getName().equals("item")) {
						Task task = new Task();
						// The owner id is read from the current user for every item, so a current
						// user has to be set before parsing.
						task.setOwnerId(UserUtils.CURRENT_USER.getUserId());
						task.setDate(date);
						task.setTaskId(xpp.getAttributeValue(ns, "id"));
						task.setTitle(xpp.getAttributeValue(ns, "title"));
						task.setBeginTime(xpp.getAttributeValue(ns, "begintime"));

						String time = xpp.getAttributeValue(ns, "costtime");
						// An empty attribute means zero, so costtime given as an empty value
						// becomes 0, while any other non-numeric text throws
						// NumberFormatException, which is not caught here.
						time = time.equals("") ? "0" : time;
						task.setCostTime(Integer.parseInt(time));

						String score = xpp.getAttributeValue(ns, "score");
						score = score.equals("") ? "0" : score;
						task.setScore(Integer.parseInt(score));

						task.setScoreTime(xpp.getAttributeValue(ns, "scoretime"));

                        String taskStatus=xpp.getAttributeValue(ns, "taskstatus");
                        // Task status and actual cost time follow the same empty-means-zero rule.
                        taskStatus=taskStatus.equals("") ? "0":taskStatus;
                        task.setTaskStatus(Integer.parseInt(taskStatus));

                        task.setActualbegintime(xpp.getAttributeValue(ns, "actualbegintime"));

                        String actualcosttime = xpp.getAttributeValue(ns, "actualcosttime");
                        actualcosttime = actualcosttime.equals("") ? "0" : actualcosttime;
                        task.setActualcosttime(Integer.parseInt(actualcosttime));

                        // This is plain string equality, so today must use the same format as the
                        // root's date attribute. When the two are equal, every item under that
                        // root goes into todayTasks.
                        if (date.equals(today)) {
							todayTasks.add(task);
						} else {
							tasks.add(task);
						}
					} else if (xpp.getName().equals("summary")) {
						TaskSummary ts = new TaskSummary();
						ts.setOwnerId(UserUtils.CURRENT_USER.getUserId());
						ts.setId(xpp.getAttributeValue(ns, "id"));
						ts.setProblem(xpp.getAttributeValue(ns, "problem"));
						ts.setReview(xpp.getAttributeValue(ns, "review"));
						ts.setPlan(xpp.getAttributeValue(ns, "plan"));
						// A summary takes its own date attribute, not the date of the enclosing
						// root.
						ts.setDate(xpp.getAttributeValue(ns, "date"));
						taskSummaries.add(ts);
					}
				} else if (eventType == XmlPullParser.END_TAG) {

				} else if (eventType == XmlPullParser.TEXT) {

				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			AppLog.logError("ParseTaskList", e.getMessage()==null?e.toString():e.getMessage());
		} catch (IOException e) {
			AppLog.logError("ParseTaskList", e.getMessage()==null?e.toString():e.getMessage());
		}
	}
	
	/**
	 * Parses a task list xml string with report recipients. Populates tasks, toUsers
	 * and ccUsers; the key and finished attributes of the root element are put into
	 * rootAttributes.
	 */
	public static void parseTaskListWithReport(String responseData, List tasks,
			ArrayList toUsers, ArrayList ccUsers, HashMap rootAttributes) {

		// Every item goes into tasks, whatever its date. rootAttributes gets the root's key and
		// finished values as strings, or null when an attribute is absent.
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(responseData));
			int eventType = xpp.getEventType();

			// A single UserDao serves every recipient lookup in this call.
			UserDao userDao = new UserDao();
			String date = "";
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
				} else if (eventType == XmlPullParser.START_TAG) {
					String ns = xpp.getNamespace();
					if (xpp.getName().equals("root")) {
						rootAttributes.put("key", xpp.getAttributeValue(ns, "key"));
						rootAttributes.put("finished", xpp.getAttributeValue(ns, "finished"));
						date = xpp.getAttributeValue(ns, "date");

					} else if (xpp.getName().equals("item")) {
						Task task = new Task();
						task.setOwnerId(UserUtils.CURRENT_USER.getUserId());
						// Items are mapped exactly as in parseTasksByDate, but here none are split
						// by day.
						task.setDate(date);
						task.setTaskId(xpp.getAttributeValue(ns, "id"));
						task.setTitle(xpp.getAttributeValue(ns, "title"));
						task.setBeginTime(xpp.getAttributeValue(ns, "begintime"));

						String time = xpp.getAttributeValue(ns, "costtime");
						time = time.equals("") ? "0" : time;
						task.setCostTime(Integer.parseInt(time));

						String score = xpp.getAttributeValue(ns, "score");
						score = score.equals("") ? "0" : score;
						task.setScore(Integer.parseInt(score));

						task.setScoreTime(xpp.getAttributeValue(ns, "scoretime"));

                        String taskStatus=xpp.getAttributeValue(ns, "taskstatus");
                        taskStatus = taskStatus.equals("") ? "0":taskStatus;
                        task.setTaskStatus(Integer.parseInt(taskStatus));

                        task.setActualbegintime(xpp.getAttributeValue(ns, "actualbegintime"));
                        String actualcosttime = xpp.getAttributeValue(ns, "actualcosttime");
                        actualcosttime = actualcosttime.equals("") ? "0" : actualcosttime;
                        task.setActualcosttime(Integer.parseInt(actualcosttime));

						tasks.add(task);

					} else if (xpp.getName().equals("to")) {
						ReportToUsers toUser = new ReportToUsers();
						// Recipients get the fixed date value reserve instead of a real date.
						toUser.setDate("reserve");
						toUser.setOwnerId(UserUtils.CURRENT_USER.getUserId());
						toUser.setToUserEmail(xpp.getAttributeValue(ns, "userEmail"));
						toUser.setToUserId(xpp.getAttributeValue(ns, "userID"));
						toUser.setToUserName(xpp.getAttributeValue(ns, "userName"));

						// fill in the name from the local user table when known
						ArrayList<User> list = userDao.select(new String[]{toUser.getToUserId()});
						// Names are filled only on exactly one match; with no match or several
						// matches, first and last name stay unset and the recipient is still
						// added.
						if(list.size()==1){
							User u = list.get(0);
							toUser.setFirstName(u.getFirstName());
							toUser.setLastName(u.getLastName());
						}

						toUsers.add(toUser);

					} else if (xpp.getName().equals("cc")) {
						ReportCcUsers ccUser = new ReportCcUsers();
						ccUser.setDate("reserve");
						ccUser.setOwnerId(UserUtils.CURRENT_USER.getUserId());
						ccUser.setCcUserEmail(xpp.getAttributeValue(ns, "userEmail"));
						ccUser.setCcUserId(xpp.getAttributeValue(ns, "userID"));
						ccUser.setCcUserName(xpp.getAttributeValue(ns, "userName"));

						ArrayList<User> list = userDao.select(new String[]{ccUser.getCcUserId()});
						// The same single-match rule as for to recipients applies here.
						if(list.size()==1){
							User u = list.get(0);
							ccUser.setFirstName(u.getFirstName());
							ccUser.setLastName(u.getLastName());
						}
						ccUsers.add(ccUser);
					}
				} else if (eventType == XmlPullParser.END_TAG) {

				} else if (eventType == XmlPullParser.TEXT) {

				}
				eventType = xpp.next();
			}

		} catch (XmlPullParserException e) {
			// Both methods log under the same tag, so the log line alone does not tell which one
			// failed.
			AppLog.logError("ParseTaskList", e.getMessage()==null?e.toString():e.getMessage());
		} catch (IOException e) {
			AppLog.logError("ParseTaskList", e.getMessage()==null?e.toString():e.getMessage());
		}

	}
}
