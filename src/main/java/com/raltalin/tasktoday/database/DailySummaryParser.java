package com.raltalin.tasktoday.database;

import com.raltalin.tasktoday.model.TaskSummary;
import com.raltalin.tasktoday.util.AppLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * parse xml data for daily summary data.
 * 
 */
public class DailySummaryParser {

	public DailySummaryParser() {
		super();
	}
	/**
	 * parse xml document to get task item
	 * 
	 * @param xmlString
	 * @param list task item list
	 */
	public static void parseDailySummary(String xmlString,
			ArrayList<TaskSummary> list) {

		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xmlString));
			int element = parser.getEventType();
			String nspace = "";
			String lastString = "";
			TaskSummary task = null;
			while (element != XmlPullParser.END_DOCUMENT) {
				switch (element) {
				case XmlPullParser.START_TAG: {// Start tag
					nspace = parser.getNamespace();
					lastString = "";
					if (parser.getName().equals("item")) {// item
						task = new TaskSummary();
						task.setDate(parser.getAttributeValue(nspace, "date"));
					}
				}
					break;
				case XmlPullParser.END_TAG: {
					if (parser.getName().equals("description")) {// description
						// These tags must sit inside an item, since task is null before the first
						// item start tag. lastString is cleared at each start tag, so an element with
						// no text gives "".
						task.setReview(lastString);
					} else if (parser.getName().equals("problem")) {// problem
						task.setProblem(lastString);
					} else if (parser.getName().equals("plan")) {// plan
						task.setPlan(lastString);
					} else if (parser.getName().equals("datecreated")) {// datecreated
						task.setSubmitTime(lastString);
					} else if (parser.getName().equals("item")) {// end item
						list.add(task);
					}
				}
					break;
				case XmlPullParser.TEXT: {
					lastString = parser.getText().trim();
				}
					break;
				}
				element = parser.next();
			}
		} catch (XmlPullParserException e) {
			AppLog.logError("ParseDetailDailySummary", e.getMessage() != null ? e.getMessage() : e.toString());
		} catch (IOException e) {
			AppLog.logError("ParseDetailDailySummary", e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}
}
