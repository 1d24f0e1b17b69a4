/*
 * Builds Note objects from a list response and records the page total. Start tags set up state:
 * roots gives the total, and root opens a fresh Note owned by the current user. Text events keep
 * the latest trimmed text, and each matching end tag copies that text into the open Note. The root
 * end tag then appends the Note to the caller's list.
 */
package com.raltalin.tasktoday.database;

import com.raltalin.tasktoday.model.Note;
import com.raltalin.tasktoday.model.Page;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.UserUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class NoteDetailListParser {

    public static void parseNoteDetailList(String responseData, ArrayList noteList, Page page) {
    	Note note = null;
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
					String ns = xpp.getNamespace();
					
					// Roots is matched ignoring case while root below is matched exactly, and the
					// total attribute must be numeric or parseInt throws an exception that the
					// catch blocks do not handle.
					if (xpp.getName().equalsIgnoreCase("roots")) {
						page.setTotal(Integer.parseInt(xpp.getAttributeValue(ns, "total")));
					} else if (xpp.getName().equals("root")) {
						note = new Note();
						note.setOwnerId(UserUtils.CURRENT_USER.getUserId());
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					// Child fields are written into whichever Note the latest root opened, so the
					// child elements have to sit inside a root.
					if (xpp.getName().equalsIgnoreCase("id")) {
						note.setNoteId(text);
					} else if (xpp.getName().equalsIgnoreCase("title")) {
						note.setTitle(text);
					} else if (xpp.getName().equalsIgnoreCase("description")) {
						note.setContent(text);
					} else if (xpp.getName().equalsIgnoreCase("url")) {
						note.setUrl(text);
					} else if (xpp.getName().equalsIgnoreCase("status")) {
						// An empty status element hands parseInt an empty string, which throws
						// NumberFormatException.
						note.setStatus(Integer.parseInt(text));
					} else if (xpp.getName().equalsIgnoreCase("datecreated")) {
						note.setDateCreated(text);
					} else if (xpp.getName().equalsIgnoreCase("datemodified")) {
						note.setDateModified(text);
					} else if (xpp.getName().equalsIgnoreCase("userid")) {
						note.setUserId(text);
					} else if (xpp.getName().equalsIgnoreCase("useremail")) {
						note.setUserEmail(text);
					} else if (xpp.getName().equalsIgnoreCase("usertitle")) {
						note.setUserTitle(text);
					} else if (xpp.getName().equals("root")) {
						noteList.add(note);
					}
					// Clearing after every end tag means a field only gets text seen since the
					// previous end tag: for a title element holding abc, the title becomes abc and
					// text returns to empty, so an empty element that follows stores an empty
					// string.
					text = "";
				} else if (eventType == XmlPullParser.TEXT) {
					text = xpp.getText().trim();
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			AppLog.logError("ParseNoteDetailList", e.getMessage() == null ? e.toString() : e.getMessage());
		} catch (IOException e) {
			AppLog.logError("ParseNoteDetailList", e.getMessage() == null ? e.toString() : e.getMessage());
		}

	}
}
