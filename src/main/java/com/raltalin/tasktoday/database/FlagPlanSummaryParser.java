/*
 * Turns an XML response of plan summaries into PlanSummary2 entries and sorts them into five
 * caller-supplied lists, one per period kind. A single pull-parser pass looks only at start tags.
 * Each tag except root becomes a summary whose attributes are copied into generic fields, and the
 * tag name picks both the label computed from the end date and the list the summary joins. Parse
 * and read errors are logged and end the pass early, so the lists keep whatever was added before
 * the failure.
 */
package com.raltalin.tasktoday.database;

import com.raltalin.tasktoday.plan_summary.data.PlanSummary2;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.util.DateUtil;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses plan summary xml string and populates plan summary list.
 * 
 */
public class FlagPlanSummaryParser {

    /**
     * The five lists are only appended to, never cleared, so entries from an earlier call stay in
     * front of the new ones.
     */
    public static void parseFlagPlanSummary(String responseData, ArrayList planSummaryWeeks, ArrayList planSummaryMonths, ArrayList planSummarySeasons, 
    		ArrayList planSummaryHalfYears, ArrayList planSummaryYears) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(false);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(responseData));
            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {

                } else if (eventType == XmlPullParser.END_DOCUMENT) {

                } else if (eventType == XmlPullParser.START_TAG) {
                    String ns = xpp.getNamespace();
                    String name = xpp.getName();

                    // A summary is built for any start tag other than root, including unknown
                    // names, but only the five names below add it to a list, so an unrecognized
                    // element is read and dropped.
                    if (!name.equals("root")) {

                        PlanSummary2 planSum = new PlanSummary2();
                        // The fields carry other meanings here: subject holds the year, recipient
                        // the begin date, date the end date, body the content and folder the edit
                        // value, while title later gets the period kind and sender the period
                        // label.
                        planSum.setSubject(xpp.getAttributeValue(ns, "year"));
                        planSum.setRecipient(xpp.getAttributeValue(ns, "begindate"));
                        planSum.setDate(xpp.getAttributeValue(ns, "enddate"));
                        planSum.setBody(xpp.getAttributeValue(ns,"content"));
                        planSum.setFolder(xpp.getAttributeValue(ns,"edit"));

                        if (name.equals("week")) {
                            planSum.setTitle("week");

                            // only weeks whose end date falls in the summary's year
                            String year = DateUtil.reformatDate(planSum.getDate(), "yyyy");
                            // This is a string comparison, so the year attribute must match the
                            // four-digit text produced by the yyyy pattern exactly, and a week
                            // dropped here goes into no list.
                            if (planSum.getSubject().equals(year)) {
                                // The week number is taken from the end date, not the begin date,
                                // and stored as text in sender.
                                int week = DateUtil.getWeekOfYear(planSum.getDate());
                                planSum.setSender(String.valueOf(week));
                                planSummaryWeeks.add(planSum);

                            }
                        } else if (name.equals("month")) {
                            planSum.setTitle("month");

                            // Month, season and half-year labels are all computed from the end
                            // date through DateUtil, and unlike weeks these are kept whatever
                            // their year.
                            int month = DateUtil.getMonthOfDate(planSum.getDate());
                            planSum.setSender(String.valueOf(month));
                            planSummaryMonths.add(planSum);

                        } else if (name.equals("season")) {
                            planSum.setTitle("season");

                            String quarter = DateUtil.getQuarterLabel(planSum.getDate());

                            planSum.setSender(quarter);
                            planSummarySeasons.add(planSum);

                        } else if (name.equals("halfyear")) {
                        	planSum.setTitle("halfyear");

                            String halfyear = DateUtil.getHalfYearLabel(planSum.getDate());

                            planSum.setSender(halfyear);
                            planSummaryHalfYears.add(planSum);

                        } else if (name.equals("year")) {
                            planSum.setTitle("year");
                            // A year summary has no label derived from a date; its sender is
                            // simply the year attribute.
                            planSum.setSender(planSum.getSubject());
                            planSummaryYears.add(planSum);

                        }

                    }

                } else if (eventType == XmlPullParser.END_TAG) {

                } else if (eventType == XmlPullParser.TEXT) {

                }
                eventType = xpp.next();
            }

        } catch (XmlPullParserException e) {
            // When the exception carries no message, its toString is logged instead, so the log
            // gets at least the exception's class name rather than null.
            AppLog.logError("ParseFlagPlanSummary", e.getMessage() == null ? e.toString() : e.getMessage());
        } catch (IOException e) {
            AppLog.logError("ParseFlagPlanSummary", e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }
}
