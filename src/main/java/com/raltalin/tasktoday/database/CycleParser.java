/*
 * Builds one Cycle from an XML string. The type, begin and end times and begin date come from the
 * cycle tag's attributes, and the unitweek, unitdate and day elements supply numbers from their
 * trimmed text. lastString carries the latest text to the matching end tag. The Cycle is returned
 * even when parsing fails partway, holding whatever was set before the logged error.
 */
package com.raltalin.tasktoday.database;

import com.raltalin.tasktoday.model.Cycle;
import com.raltalin.tasktoday.util.AppLog;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * parse xml data for cycle.
 */
public class CycleParser {

	public CycleParser() {
		super();
	}
	/**
	 * parse xml document
	 * 
	 * @param xmlString
	 * @return cycle
	 */
	public static Cycle parseCycle(String xmlString) {
		Cycle cycle = null;
		try {
			cycle = new Cycle();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xmlString));
			int element = parser.getEventType();
			String nspace = "";
			String lastString = "";
			while (element != XmlPullParser.END_DOCUMENT) {
				switch (element) {
				case XmlPullParser.START_TAG: {// Start tag
					nspace = parser.getNamespace();
					lastString = "";
					if (parser.getName().equals("cycle")) {// cycle
						cycle.setType(parser.getAttributeValue(nspace, "type"));
						cycle.setBegintime(parser
								.getAttributeValue(nspace, "begintime"));
						cycle.setEndtime(parser
								.getAttributeValue(nspace, "endtime"));
						cycle.setBegindate(parser
								.getAttributeValue(nspace, "begindate"));
					}
				}
					break;
				case XmlPullParser.END_TAG: {
					if (parser.getName().equals("unitweek")) {// end unitweek
						// lastString is cleared at each start tag, so an element with no text gives 0.
						// Non-numeric text throws NumberFormatException, which is not caught here.
						cycle.setUnitweek(lastString.equals("") ? 0 : Integer.parseInt(lastString));
					} else if (parser.getName().equals("unitdate")) {// unitdate
						cycle.setUnitdate(lastString.equals("") ? 0 : Integer.parseInt(lastString));
					} else if (parser.getName().equals("day")) {// day
						// Each day element appends one entry in document order, duplicates
						// included; <day>1</day><day>3</day> gives days [1, 3], and an empty
						// <day/> adds 0.
						cycle.getDays()
								.add(Integer.valueOf(lastString.equals("") ? 0 : Integer.parseInt(lastString)));
					}
				}
					break;
				case XmlPullParser.TEXT: {
					// Whitespace between tags is also reported as text, and it trims to an empty
					// string.
					lastString = parser.getText().trim();
				}
					break;
				}
				element = parser.next();
			}
		} catch (XmlPullParserException e) {
			// The error is only logged and not rethrown, so the partly filled cycle still reaches
			// the caller.
			AppLog.logError("ParseCycle", e.getMessage() != null ? e.getMessage() : e.toString());
		} catch (IOException e) {

			AppLog.logError("ParseCycle", e.getMessage() != null ? e.getMessage() : e.toString());
		}
		return cycle;
	}
}
