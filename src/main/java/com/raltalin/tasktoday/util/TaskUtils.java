/*
 * Static helpers for the task screens. They convert "HH:mm" strings to minutes and to 5-minute
 * slots from 08:00, build localized report and task titles, and flatten task and recipient lists
 * into comma-joined strings or Bundles. addMinutesToTime and toSlotIndex parse through
 * parseTimeToMinutes, so a malformed time becomes -1 minutes before any arithmetic. progressRatio,
 * allTasksStarted and totalActualDuration share one test: a task counts as started when its actual
 * begin time is not the empty string. The Bundle builders write "data0", "data1", … plus a "count"
 * entry, and a receiver must read that same layout back.
 */
package com.raltalin.tasktoday.util;

import android.content.Context;
import android.os.Bundle;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.model.ReportCcUsers;
import com.raltalin.tasktoday.model.ReportToUsers;
import com.raltalin.tasktoday.model.Task;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class TaskUtils {

	/**
	 * Shifts an "HH:mm" time by add minutes and zero-pads both fields, e.g. "09:50" plus 25 gives
	 * 615 minutes, which is "10:15". Hours are not wrapped at 24, so "23:30" plus 60 gives
	 * "24:30".
	 */
	public static String addMinutesToTime(int add, String tempTime) {
		int tempMinuts = parseTimeToMinutes(tempTime);
		int afterMinutes = tempMinuts + add;
		int hours = afterMinutes / 60;
		int min = afterMinutes % 60;
		String hoursStr = "";
		String minStr = "";
		if (hours < 10) {
			hoursStr = "0" + hours;
		} else {
			hoursStr = hours + "";
		}
		if (min < 10) {
			minStr = "0" + min;
		} else {
			minStr = min + "";
		}
		return hoursStr + ":" + minStr;
	}

	/**
	 * Picks the plan or summary string for the period type. Any timesection other than "plan"
	 * selects the summary, and an unknown paramtype leaves the base title empty.
	 */
	public static String buildReportTitle(Context context, String paramtype,
			String paramyear, String paramtimesection) {
		StringBuilder strBody = new StringBuilder();
		if (paramtype.equals("week")) {
			if (paramtimesection.equals("plan"))
				strBody.append(context.getString(R.string.week_plan));
			else
				strBody.append(context.getString(R.string.week_summary));
		} else if (paramtype.equals("month")) {
			if (paramtimesection.equals("plan")) {
				strBody.append(context.getString(R.string.month_plan));
			} else
				strBody.append(context.getString(R.string.month_summary));
		} else if (paramtype.equals("season")) {
			if (paramtimesection.equals("plan")) {
				strBody.append(context.getString(R.string.season_plan));
			} else
				strBody.append(context.getString(R.string.season_summary));
		} else if (paramtype.equals("halfyear")) {
			if (paramtimesection.equals("plan")) {
				strBody.append(context.getString(R.string.halfyear_plan));
			} else
				strBody.append(context.getString(R.string.halfyear_summary));
		} else if (paramtype.equals("year")) {
			if (paramtimesection.equals("plan"))
				strBody.append(context.getString(R.string.year_plan));
			else
				strBody.append(context.getString(R.string.year_summary));
		}

		// The year is shown in parentheses only when it is non-null and differs from the current
		// year formatted as "yyyy". For example, a month plan for another year reads as the
		// month-plan text followed by " (" + year + ")".
		if (paramyear != null && !paramyear.equals(DateUtil.formatDate(new Date(), "yyyy"))) {
			strBody.append(" (");
			strBody.append(paramyear);
			strBody.append(")");
		}
		return strBody.toString();
	}

	/**
	 * Under a simplified Chinese locale the account name is used. Otherwise "first last" is used
	 * when a first name exists, with the account name as the fallback.
	 */
	private static String ccUserDisplayName(ReportCcUsers ccUser) {
		if (LocaleUtil.isSimplifiedChinese()) {
			return ccUser.getCcUserName();
		}
		String tempfirstname = ccUser.getFirstName();
		if (tempfirstname != null && tempfirstname.length() > 0) {
			return tempfirstname + " " + ccUser.getLastName();
		}
		return ccUser.getCcUserName();
	}

	/**
	 * Same name choice as ccUserDisplayName, applied to the to-user fields.
	 */
	private static String toUserDisplayName(ReportToUsers toUser) {
		if (LocaleUtil.isSimplifiedChinese()) {
			return toUser.getToUserName();
		}
		String tempfirstname = toUser.getFirstName();
		if (tempfirstname != null && tempfirstname.length() > 0) {
			return tempfirstname + " " + toUser.getLastName();
		}
		return toUser.getToUserName();
	}

	/**
	 * A non-null type is wrapped as "Task (" + type + ")". A null type gives "TaskToday".
	 */
	public static String taskTitle(String tasktype) {
		String prefix = "Task";
		if (tasktype != null) {
			return prefix + " (" + tasktype + ")";
		} else
			return "TaskToday";
	}

	/**
	 * Tags are turned into spaces instead of being removed, so words on either side stay apart. A
	 * length of zero or less disables truncation; otherwise the text is cut to length characters
	 * and "..." is appended.
	 */
	public static String htmlToSummary(String html, int length) {
		String str = html.replaceAll("<(.*?)\\>", " ");
		// This pass replaces a '<' run that reaches a line break, then the first remaining text up
		// to a '>'. The &nbsp; and &amp; entities also become spaces.
		str = str.replaceAll("<(.*?)\\\n", " ");
		str = str.replaceFirst("(.*?)\\>", " ");
		str = str.replaceAll("&nbsp;", " ");
		str = str.replaceAll("&amp;", " ");
		if (str.length() > length && length > 0) {
			str = str.substring(0, length) + "...";
		}
		return str;
	}

	/**
	 * Joins display names with commas. The trailing comma is dropped with substring, and an empty
	 * list returns "" before that substring could run on an empty builder.
	 */
	public static String joinToUserNames(ArrayList<ReportToUsers> touserlist) {
		if (touserlist.size() != 0) {
			StringBuilder strBody = new StringBuilder();
			Iterator<ReportToUsers> localIterator = touserlist.iterator();
			while (localIterator.hasNext()) {
				ReportToUsers touser = localIterator.next();
				strBody.append(toUserDisplayName(touser));
				strBody.append(",");
			}
			return strBody.substring(0, strBody.length() - 1);
		} else {
			return "";
		}
	}

	/**
	 * Same as joinToUserNames, for cc users.
	 */
	public static String joinCcUserNames(ArrayList<ReportCcUsers> ccuserlist) {
		if (ccuserlist.size() != 0) {
			StringBuilder strBody = new StringBuilder();
			Iterator<ReportCcUsers> localIterator = ccuserlist.iterator();
			while (localIterator.hasNext()) {
				ReportCcUsers ccuser = localIterator.next();
				strBody.append(ccUserDisplayName(ccuser));
				strBody.append(",");
			}
			return strBody.substring(0, strBody.length() - 1);
		} else {
			return "";
		}
	}

	/**
	 * Returns started/total, e.g. 2 started out of 5 gives "2/5".
	 */
	public static String progressRatio(List<Task> mytasks) {
		int totalcount = mytasks.size();
		int finishedcount = 0;
		Iterator<Task> localIterator = mytasks.iterator();
		while (localIterator.hasNext()) {
			Task mytask = localIterator.next();
			if (!mytask.getActualbegintime().equals(""))
				finishedcount++;
		}
		return finishedcount + "/" + totalcount;
	}

	/**
	 * Finds the first task with the same id and copies the incoming fields into that existing
	 * object instead of replacing the list element. Other references to it therefore see the
	 * update. With no match the list is left unchanged.
	 */
	public static void updateTaskInList(List<Task> mytasks, Task task) {
		Iterator<Task> localIterator = mytasks.iterator();
		while (true) {
			if (!localIterator.hasNext())
				return;
			Task tempTask = localIterator.next();
			if (tempTask.getTaskId().equals(task.getTaskId())) {
				tempTask.setTitle(task.getTitle());
				tempTask.setDescription(task.getDescription());
				tempTask.setBeginTime(task.getBeginTime());
				tempTask.setCostTime(task.getCostTime());
				tempTask.setActualbegintime(task.getActualbegintime());
				tempTask.setActualcosttime(task.getActualcosttime());
				tempTask.setPriority(task.getPriority());
				tempTask.setTaskType(task.getTaskType());
				tempTask.setUserId(task.getUserId());
				tempTask.setDate(task.getDate());
				tempTask.setCheckState(task.getCheckState());
				tempTask.setScore(task.getScore());
				tempTask.setScoreTime(task.getScoreTime());
				tempTask.setTaskStatus(task.getTaskStatus());
				tempTask.setStatus(task.getStatus());
				tempTask.setComment(task.getComment());
				break;
			}
		}
	}

	/**
	 * A length of -1 skips the truncation step of htmlToSummary.
	 */
	public static String stripHtml(String html) {
		return htmlToSummary(html, -1);
	}

	/**
	 * Only tasks whose check state is exactly 1 are included, e.g. checked ids 3 and 7 give "3,7".
	 * No checked tasks gives "".
	 */
	public static String joinCheckedTaskIds(List<Task> mytasks) {
		StringBuilder strBody = new StringBuilder();
		Task localTask;
		for (Iterator<Task> localIterator = mytasks.iterator(); localIterator
				.hasNext();) {
			localTask = localIterator.next();
			if (localTask.getCheckState() == 1) {
				strBody.append(localTask.getTaskId());
				strBody.append(",");
			}
		}
		if (strBody.length() == 0) {
			return "";
		}
		return strBody.substring(0, strBody.length() - 1);
	}

	/**
	 * The for-update appends a comma after each id, and substring removes the last one. An empty
	 * list returns "1", not "".
	 */
	public static String joinStrings(ArrayList<String> reportids) {
		if (reportids.size() != 0) {
			StringBuilder strBody = new StringBuilder();
			String reportid;
			for (Iterator<String> localIterator = reportids.iterator(); localIterator
					.hasNext(); strBody.append(",")) {
				reportid = localIterator.next();
				strBody.append(reportid);
			}
			return strBody.substring(0, strBody.length() - 1);
		}
		return "1";
	}

	/**
	 * Each task is stored as a Serializable under "data" + index, and "count" records how many
	 * there are, so a reader can loop from 0 to count-1.
	 */
	public static Bundle tasksToBundle(ArrayList<Task> myTasks) {
		Bundle mybundle = new Bundle();
		int index = 0;
		Iterator<Task> localIterator = myTasks.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				mybundle.putInt("count", index);
				return mybundle;
			}
			Task task = localIterator.next();
			mybundle.putSerializable("data" + index, task);
			index++;
		}

	}

	/**
	 * "09:15" gives 9*60+15 = 555. Anything that does not split into exactly two parts on ':'
	 * gives -1, and non-numeric parts throw NumberFormatException.
	 */
	public static int parseTimeToMinutes(String time) {
		String[] timearr = time.split(":");
		if (timearr.length != 2) {
			return -1;
		}
		return 60 * Integer.parseInt(timearr[0]) + Integer.parseInt(timearr[1]);
	}

	/**
	 * Returns false on the first task with an empty actual begin time. An empty list returns true.
	 */
	public static boolean allTasksStarted(List<Task> finishedtasklist) {
		Task task;
		for (Iterator<Task> localIterator = finishedtasklist.iterator(); localIterator
				.hasNext();) {
			task = localIterator.next();
			if (task.getActualbegintime().equals("")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Sums the actual cost in minutes of started tasks only and splits the total into hours and
	 * minutes, e.g. 135 becomes 2 and 15.
	 */
	public static String totalActualDuration(List<Task> mytasks) {
		int sum = 0;
		Iterator<Task> localIterator = mytasks.iterator();
		while (localIterator.hasNext()) {
			Task mytask = localIterator.next();
			if (!mytask.getActualbegintime().equals(""))
				sum += mytask.getActualcosttime();
		}
		int hours = sum / 60;
		int min = sum % 60;
		// A default locale equal to zh_CN gets Chinese hour and minute suffixes. Every other
		// locale gets the 2'15'' style.
		if (Locale.getDefault().toString()
				.equals(Locale.SIMPLIFIED_CHINESE.toString()))
			return hours + "小时" + min + "分";
		else
			return hours + "'" + min + "''";

	}

	/**
	 * Uses the same "dataN"/"count" layout as tasksToBundle, for to-users.
	 */
	public static Bundle toUsersToBundle(ArrayList<ReportToUsers> touserlist) {
		Bundle tobundle = new Bundle();
		int index = 0;
		ReportToUsers touser;
		Iterator<ReportToUsers> localIterator = touserlist.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				tobundle.putInt("count", index);
				return tobundle;

			}
			touser = localIterator.next();
			tobundle.putSerializable("data" + index, touser);
			index++;
		}
	}

	/**
	 * Uses the same "dataN"/"count" layout, written with a for loop and the count stored after it.
	 */
	public static Bundle ccUsersToBundle(ArrayList<ReportCcUsers> ccuserlist) {
		Bundle ccbundle = new Bundle();
		int index = 0;
		ReportCcUsers ccuser;
		for (Iterator<ReportCcUsers> localIterator = ccuserlist.iterator(); localIterator
				.hasNext();) {
			ccuser = localIterator.next();
			ccbundle.putSerializable("data" + index, ccuser);
			index++;
		}
		ccbundle.putInt("count", index);
		return ccbundle;
	}

	// Time slots are 5-minute steps starting at 08:00 (480 minutes); 132 slots in total.
	public static int toSlotIndex(String timeStr, boolean previous) {

		// An empty time maps to the first slot (0) when previous is true, and otherwise to the end
		// bound 132.
		if (timeStr.equals("")) {
			if (previous) {
				return 0;
			} else {
				return 132;
			}
		} else {
			// Subtracts the 08:00 offset and divides by 5, e.g. "08:30" gives (510-480)/5 = 6.
			// Integer division truncates minutes that fall between slots.
			int minutes = TaskUtils.parseTimeToMinutes(timeStr);
			int timeSlot = (minutes - 480)
					/ 5;
			return timeSlot;
		}
	}

	/**
	 * Inverse of toSlotIndex: slot 6 gives 6*5+480 = 510 minutes, which is "08:30", zero-padded
	 * like addMinutesToTime.
	 */
	public static String slotToTime(int currslotid) {
		int minutes = currslotid * 5
				+ 480;
		int hours = minutes / 60;
		int min = minutes % 60;
		String hourStr = "";
		String minStr = "";
		if (hours < 10) {
			hourStr = "0" + hours;
		} else {
			hourStr = hours + "";
		}
		if (min < 10) {
			minStr = "0" + min;
		} else {
			minStr = min + "";
		}
		return hourStr + ":" + minStr;
	}

}
