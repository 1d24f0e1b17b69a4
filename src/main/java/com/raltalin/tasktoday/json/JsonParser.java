/*
 * Turns JSON reply text into app model objects, filling caller-supplied objects and lists, a new
 * TaskSummary, or the global current user. Each method parses the text as one object and reads
 * keys with getString or getInt, which throw when a key is missing. Each catches JSONException and
 * logs it. Because setters run in order, an error leaves the fields and list entries set before it
 * in place and the rest untouched. parseReason and parseTaskId return error text in place of the
 * value.
 */
package com.raltalin.tasktoday.json;

import com.raltalin.tasktoday.model.CheckVersion;
import com.raltalin.tasktoday.model.Department;
import com.raltalin.tasktoday.model.HomeTab;
import com.raltalin.tasktoday.model.Note;
import com.raltalin.tasktoday.model.Page;
import com.raltalin.tasktoday.model.Position;
import com.raltalin.tasktoday.model.Post;
import com.raltalin.tasktoday.model.TaskSummary;
import com.raltalin.tasktoday.model.User;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.DateUtil;
import com.raltalin.tasktoday.util.UserUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	
	/**
	 * Returns 0 when the text is not JSON or has no usable status, so 0 also stands for a parse
	 * failure.
	 */
	public static int parseStatus(String content){
		int status = 0;
		try {
			JSONObject jsonObj = new JSONObject(content);
			status = jsonObj.getInt("status");
		} catch (JSONException e) {
			AppLog.logError("ParseJson", e.getMessage());
		}
		return status;
	}


	/**
	 * Appends one HomeTab per entry of the app array and returns maxage. On an error it returns
	 * maxage as read so far. That is 0 if parsing failed before maxage. Otherwise it is the real
	 * value, with only the tabs parsed before the bad entry added.
	 */
	public static int parseHomeTabs(String content, ArrayList internalData) {

		int maxage = 0;
		try {

			JSONObject jsonObj = new JSONObject(content);
			maxage = jsonObj.getInt("maxage");
			String data = jsonObj.getString("app");

			// The app value is read as text and parsed again as an array.
			JSONArray jsonArray = new JSONArray(data);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				HomeTab tab = new HomeTab();
				tab.setEn_us(obj.getString("en-us"));
				tab.setIcon(obj.getString("icon"));
				tab.setModule(obj.getString("module"));
				tab.setUrl(obj.getString("url"));
				tab.setZh_cn(obj.getString("zh-cn"));
				internalData.add(tab);
			}
			return maxage;

		} catch (JSONException e) {
			AppLog.logError("ParseJson", e.getMessage() == null ? e.toString()
					: e.getMessage());
			return maxage;
		}		

	}

	/**
	 * Fields are set in key order, so a missing level key, say, leaves changelog set and the later
	 * fields unchanged.
	 */
	public static void parseVersion(String content, CheckVersion version) {

		try {
			JSONObject jsonObj = new JSONObject(content);
			version.setChangelog(jsonObj.getString("changelog"));
			version.setLevel(jsonObj.getString("level"));
			version.setStatus(jsonObj.getString("status"));
			version.setTarget(jsonObj.getString("target"));
			version.setText(jsonObj.getString("text"));
		} catch (JSONException e) {
			AppLog.logError("ParseJson", e.getMessage() == null ? e.toString()
					: e.getMessage());
		}
	}

	public static void parseUser(String content, User user) {
		try {
			JSONObject jsonObj = new JSONObject(content);
			user.setUserName(jsonObj.getString("name"));
			user.setFirstName(jsonObj.getString("firstname"));
			user.setLastName(jsonObj.getString("lastname"));
			user.setPhotoUrl(jsonObj.getString("photo"));
			user.setCellPhone(jsonObj.getString("cellphone"));
			user.setWorkPhone(jsonObj.getString("workphone"));
			user.setHomePhone(jsonObj.getString("homephone"));
			user.setEmail(jsonObj.getString("email"));

			// A missing Position or Department is created so the title setters below have a
			// target; an existing one is updated in place.
			if (user.getPosition() == null)
				user.setPosition(new Position());

			user.getPosition().setTitle(jsonObj.getString("position"));
			user.getPosition().setEn_us(jsonObj.getString("positionen"));

			if (user.getDepartment() == null)
				user.setDepartment(new Department());

			user.getDepartment().setTitle(jsonObj.getString("department"));
			user.getDepartment().setEn_us(jsonObj.getString("departmenten"));

		} catch (JSONException e) {
			AppLog.logError("ParseJson", e.getMessage() == null ? e.toString()
					: e.getMessage());
		}

	}

	/**
	 * Page numbers are set before the data array, so they are filled even when data is missing or
	 * malformed; notes parsed before a bad entry stay in the list.
	 */
	public static void parseNotes(String content, ArrayList tempRefresh,
			Page page) {

		try {

			JSONObject jsonObj = new JSONObject(content);

			page.setPage(jsonObj.getInt("page"));
			page.setPages(jsonObj.getInt("pages"));
			page.setPageSize(jsonObj.getInt("pageSize"));
			page.setTotal(jsonObj.getInt("total"));
			
			String data = jsonObj.getString("data");

			JSONArray jsonArray = new JSONArray(data);

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				Note note = new Note();
				note.setNoteId(obj.getString("id").toString());
				note.setTitle(obj.getString("title").toString());
				note.setDateCreated(obj.getString("dateCreated").toString());
				tempRefresh.add(note);
			}

		} catch (JSONException e) {
			AppLog.logError("ParseJson", e.getMessage() == null ? e.toString()
					: e.getMessage());
		}

	}

	public static void parsePosts(String content, ArrayList tempRefresh,
			Page page, String folder) {
		try {
			JSONObject jsonObj = new JSONObject(content);

			page.setIsNewNum(jsonObj.getInt("isNewNum"));
			page.setPage(jsonObj.getInt("page"));
			page.setPages(jsonObj.getInt("pages"));
			page.setPageSize(jsonObj.getInt("pageSize"));
			page.setTotal(jsonObj.getInt("total"));

			// A total of 0 skips the data key entirely, so an empty folder need not send one.
			if (page.getTotal() != 0) {
				String data = jsonObj.getString("data");

				JSONArray jsonArray = new JSONArray(data);

				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					Post post = new Post();
					post.setId(obj.getString("id").toString());
					post.setSubject(obj.getString("subject").toString());

					// A non-empty sender id becomes the post's fromUser; otherwise a non-empty
					// recipient id is added to its toUsers; if both are empty, neither is set.
					if (!obj.getString("fromUserID").equals("")) {
						User user = new User();
						user.setUserId(obj.getString("fromUserID"));
						user.setUserName(obj.getString("fromUsername"));
						post.setFromUser(user);
					} else if (!obj.getString("toUserID").equals("")) {
						User user = new User();
						user.setUserId(obj.getString("toUserID"));
						user.setUserName(obj.getString("toUsername"));
						post.getToUsers().add(user);
					}
					post.setColor(JsonParser.normalizeColor(obj.getString(
							"color").toString()));
					post.setDate(obj.getString("date").toString());
					// Each flag is true only for the exact text 1; 0, empty or any other value
					// gives false.
					post.setIsAttached(obj.getString("attachment").equals("1") ? true
							: false);
					post.setIsNew(obj.getString("isNew").equals("1") ? true
							: false);
					post.setIsGroup(obj.getString("isGroup").equals("1") ? true
							: false);
					post.setBoxType(folder);
					tempRefresh.add(post);
				}
			}
		} catch (JSONException e) {
			AppLog.logError("ParseJson", e.getMessage() == null ? e.toString()
					: e.getMessage());
		}

	}

	/**
	 * Always returns a summary, even on a parse error; its owner id comes from the current user,
	 * not from the reply.
	 */
	public static TaskSummary parseTaskSummary(String content) {
		TaskSummary summary = new TaskSummary();
		try {
			JSONObject jsonObj = new JSONObject(content);
			
			summary.setOwnerId(UserUtils.CURRENT_USER.getUserId());
			summary.setReview(jsonObj.getString("review").toString());
			summary.setProblem(jsonObj.getString("problem").toString());
			summary.setPlan(jsonObj.getString("plan").toString());
			
			String date =jsonObj.getString("datecreated");
			
			summary.setSubmitTime(date);
			// An empty datecreated gives an empty date instead of passing it to normalizeDate; the
			// raw value is kept as the submit time either way.
			if(date.length()>0)
				summary.setDate(DateUtil.normalizeDate(jsonObj.getString("datecreated").toString()));
			else 
				summary.setDate("");
			
		} catch (JSONException e) {
			AppLog.logError("ParseJson", e.getMessage() == null ? e.toString()
					: e.getMessage());
		}
		return summary;

	}
	
	/**
	 * Fills the global current user from a session reply; the department and position are replaced
	 * by new objects carrying only their ids, which are also copied to the user's id fields.
	 */
	public static void parseSession(String content) {
		try {
			JSONObject jsonObj = new JSONObject(content);
			UserUtils.CURRENT_USER.setUserId(jsonObj.getString("userID"));
			UserUtils.CURRENT_USER.setUserName(jsonObj.getString("userName"));
			UserUtils.CURRENT_USER.setFirstName(jsonObj.getString("firstName"));
			UserUtils.CURRENT_USER.setLastName(jsonObj.getString("lastName"));
			UserUtils.CURRENT_USER.setAppfunctions(jsonObj.getString("appfunctions"));

			Department department = new Department();
			department.setId(jsonObj.getString("departmentID"));

			UserUtils.CURRENT_USER.setDepartment(department);
			UserUtils.CURRENT_USER.setDepartmentId(department.getId());

			Position position = new Position();
			position.setId(jsonObj.getString("positionID"));
			UserUtils.CURRENT_USER.setPosition(position);
			UserUtils.CURRENT_USER.setPositionId(position.getId());
			
			UserUtils.CURRENT_USER.setRoleId(jsonObj.getString("roleID"));
			UserUtils.CURRENT_USER.setTeamId(jsonObj.getString("teamID"));
			UserUtils.CURRENT_USER.setGroupId(jsonObj.getString("groupID"));
			
			UserUtils.CURRENT_USER.setEmail(jsonObj.getString("email"));
			

		} catch (JSONException e) {
			AppLog.logError("ParseJson", e.getMessage());
		}

	}

	/**
	 * On a parse error the result is error text starting with Parse json error:, not null, so
	 * callers get a string either way.
	 */
	public static String parseReason(String content) {
		try {
			JSONObject jsonObj = new JSONObject(content);
			return jsonObj.getString("reason");

		} catch (JSONException e) {
			String msg = "Parse json error: " + e.getMessage();
			AppLog.logError("ParseJson", e.getMessage());
			return msg;
		}
	}
	
	/**
	 * Same contract as parseReason, for the taskID key.
	 */
	public static String parseTaskId(String content) {
		try {
			JSONObject jsonObj = new JSONObject(content);
			return jsonObj.getString("taskID");

		} catch (JSONException e) {
			String msg = "Parse json error: " + e.getMessage();
			AppLog.logError("ParseJson", e.getMessage());
			return msg;
		}
	}

	/**
	 * Strips the first character when the text contains #, then lower-cases: #FF00AA becomes
	 * ff00aa, and FF00AA also becomes ff00aa.
	 */
	private static String normalizeColor(String color) {
		if (color.contains("#")) {
			return color.substring(1).toLowerCase();
		}
		return color.toLowerCase();
	}

}
