/*
 * Fills one caller-supplied Note from a single-note XML response. Text events remember the latest
 * trimmed text, and each end tag whose name matches a known field, compared ignoring case, copies
 * that text into the Note. Start tags are ignored, so nesting does not matter: an element with one
 * of these names anywhere in the document sets the field, and a later one overwrites an earlier
 * one. Unlike the list parser, it does not set the owner id.
 */
package com.raltalin.tasktoday.database;

import com.raltalin.tasktoday.model.Note;
import com.raltalin.tasktoday.util.AppLog;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses a note xml string and populates the passed in Note.
 * 
 */
public class NoteParser {

	public static void parseNote(String responseData, Note note) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(new StringReader(responseData));
			int eventType = xpp.getEventType();
			String text = "";

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_DOCUMENT) {
				} else if (eventType == XmlPullParser.END_DOCUMENT) {
				} else if (eventType == XmlPullParser.START_TAG) {
				} else if (eventType == XmlPullParser.TEXT) {
					text = xpp.getText().trim();
				} else if (eventType == XmlPullParser.END_TAG) {
					if (xpp.getName().equalsIgnoreCase("id")) {
						note.setNoteId(text);
					} else if (xpp.getName().equalsIgnoreCase("title")) {
						note.setTitle(text);
					} else if (xpp.getName().equalsIgnoreCase("description")) {
						note.setContent(text);
					} else if (xpp.getName().equalsIgnoreCase("url")) {
						note.setUrl(text);
					} else if (xpp.getName().equalsIgnoreCase("status")) {
						// Status is the only numeric field here; empty or non-numeric text throws
						// NumberFormatException, which is not among the caught exceptions.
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
					}
					// The text is reset after every end tag, matched or not, so an element that
					// closes without text of its own gets an empty string rather than the previous
					// element's text.
					text = "";

				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			// On a parse or read failure, fields set before the error keep their new values and
			// the rest are left unchanged.
			AppLog.logError("ParseNote", e.getMessage() == null ? e.toString() : e.getMessage());
		} catch (IOException e) {
			AppLog.logError("ParseNote", e.getMessage() == null ? e.toString() : e.getMessage());
		}
	}
}
