/*
 * Appends one PlanSummaryDetail per item element of an XML string to the caller's list. Attributes
 * of the item, summary and plan tags are stored at their start tags. The trimmed text of summary
 * and plan is stored at their end tags through lastString, which is cleared after every end tag.
 * Errors are logged and stop the parse, and the items already added stay in the list.
 */
package com.raltalin.tasktoday.database;

import com.raltalin.tasktoday.plan_summary.data.PlanSummaryDetail;
import com.raltalin.tasktoday.util.AppLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class PlanSummaryParser {
	public PlanSummaryParser() {
		super();
	}
	
	public static void parsePlanSummary(String xmlString, ArrayList<PlanSummaryDetail> planSummarys){
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xmlString));
			int element = parser.getEventType();
			String nspace = "";
			String lastString = "";
			PlanSummaryDetail planSummary = null;
			while (element != XmlPullParser.END_DOCUMENT) {
				switch (element) {
				case XmlPullParser.START_TAG: {//element start tag
					nspace = parser.getNamespace();
					String elementName = parser.getName();
					if (elementName.equals("item")) {
						planSummary = new PlanSummaryDetail();
						// Values land in fields whose names differ from the attributes: begindate
						// goes to title, enddate to content and edit to date, and the summary and
						// plan tags below map likewise.
						planSummary.setTitle(parser.getAttributeValue(nspace, "begindate"));
						planSummary.setContent(parser.getAttributeValue(nspace, "enddate"));
						planSummary.setDate(parser.getAttributeValue(nspace, "edit"));
					}else if(elementName.equals("summary")){
						// summary and plan must follow an item start tag, since planSummary is
						// null before it; the resulting NullPointerException would not be caught
						// here.
						planSummary.setTime(parser.getAttributeValue(nspace, "datecreated"));
						planSummary.setPlace(parser.getAttributeValue(nspace, "datemodified"));
						planSummary.setRemark(parser.getAttributeValue(nspace, "id"));
					}else if(elementName.equals("plan")){
						planSummary.setOwner(parser.getAttributeValue(nspace, "datecreated"));
						planSummary.setPriority(parser.getAttributeValue(nspace, "datemodified"));
						planSummary.setUrl(parser.getAttributeValue(nspace, "id"));
					}
				}break;
				case XmlPullParser.END_TAG: {//element end tag
					if (parser.getName().equals("summary")) {
						// For <summary id="5">Done</summary> the remark is "5" and the status is
						// "Done".
						planSummary.setStatus(lastString);
					} else if (parser.getName().equals("plan")) {
						planSummary.setCategory(lastString);
					} else if (parser.getName().equals("item")) {
						planSummarys.add(planSummary);
					}
					lastString = "";
				}break;
				case XmlPullParser.TEXT: {
					lastString = parser.getText().trim();
				}break;
				}
				element = parser.next();
			}
		} catch (XmlPullParserException e) {
			AppLog.logError("ParseDetailPlanSummary", e.getMessage() != null ? e.getMessage() : e.toString());
		} catch (IOException e) {
			AppLog.logError("ParseDetailPlanSummary", e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}
	
}
