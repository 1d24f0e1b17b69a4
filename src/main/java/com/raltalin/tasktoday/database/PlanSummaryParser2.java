/*
 * Reads every item tag's date and content attributes into a PlanSummary2 and files it in the
 * caller's map under a month index. Other tags are ignored, and on a parse or IO error the entries
 * added so far remain and the error is logged.
 */
package com.raltalin.tasktoday.database;

import com.raltalin.tasktoday.plan_summary.data.PlanSummary2;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.DateUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PlanSummaryParser2 {

	public static void parsePlanSummary(String response,
			HashMap<Integer, ArrayList<PlanSummary2>> planSummarys) {

		XmlPullParserFactory factory;
		XmlPullParser parser;
		String tagName;
		PlanSummary2 planSummary;

		try {

			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			parser = factory.newPullParser();
			parser.setInput(new StringReader(response));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {

				case XmlPullParser.START_TAG:

					final String ns = parser.getNamespace();
					tagName = parser.getName();

					if (tagName.equals("item")) {
						planSummary = new PlanSummary2();

						String date = parser.getAttributeValue(ns, "date");
						String content = parser.getAttributeValue(ns, "content");

						planSummary.setTitle("daily");
						// The subject holds the date reformatted to year and month, and the sender
						// holds the day of the month as text.
						planSummary.setSubject(DateUtil.reformatDate(date, "yyyy-MM"));
						planSummary.setSender(String.valueOf(DateUtil.getDayOfMonth(date)));
						planSummary.setRecipient(null);
						planSummary.setDate(null);
						planSummary.setBody(content);
						planSummary.setFolder(null);

						// For example, getMonthsBetween returning 0 gives index 11, and returning
						// 3 gives 8.
						int index = 11 - DateUtil.getMonthsBetween(date);

						ArrayList<PlanSummary2> monthSummarys = planSummarys.get(index);

						// A month's list is created on its first item and reused for later items
						// with the same index.
						if (monthSummarys == null) {
							monthSummarys = new ArrayList<PlanSummary2>();
							planSummarys.put(index, monthSummarys);
						}

						monthSummarys.add(planSummary);

					}

					break;

				case XmlPullParser.END_TAG:
					break;

				case XmlPullParser.TEXT:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			AppLog.logError("ParseFlagDailyPlanSummary", e.getMessage() == null ? e.toString() : e
					.getMessage());
		} catch (IOException e) {
			AppLog.logError("ParseFlagDailyPlanSummary", e.getMessage() == null ? e.toString() : e
					.getMessage());
		}
	}

}
