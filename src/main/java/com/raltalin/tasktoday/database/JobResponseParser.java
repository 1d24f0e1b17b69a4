/*
 * Reads item elements from an XML job response into JobResponse objects and appends them to the
 * caller's list in document order. Only start tags named item are used, and everything else,
 * including the root, is skipped. Each item always gets id, title, status and creation date, and
 * it gets a second group of fields only when it has a dutyid attribute. Parser and I/O errors are
 * logged and stop the loop, leaving earlier items in the list.
 */
package com.raltalin.tasktoday.database;

import com.raltalin.tasktoday.model.JobResponse;
import com.raltalin.tasktoday.util.AppLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class JobResponseParser {
    public static void parseJobResponses(String responseData, ArrayList jobResponses) {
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
                    String name = xpp.getName();
                    if (name.equals("item")) {
                        String ns = xpp.getNamespace();
                        JobResponse job = new JobResponse();
                        job.setId(xpp.getAttributeValue(ns, "id"));
                        job.setTitle(xpp.getAttributeValue(ns, "title"));
                        // Status must be an integer string. A missing or non-numeric value makes
                        // parseInt throw NumberFormatException, which neither catch block handles,
                        // so the exception reaches the caller and the list stays partly filled.
                        job.setStatus(Integer.parseInt(xpp.getAttributeValue(ns, "status")));
                        job.setDateCreated(xpp.getAttributeValue(ns, "datecreated"));

                        // duty fields are only present for duty-based jobs
                        if(xpp.getAttributeValue(ns, "dutyid")!=null){
                            job.setDutyid(xpp.getAttributeValue(ns, "dutyid"));
                            // Once dutyid is present, priority and type are parsed as integers and
                            // cycletitle is trimmed, so an item with dutyid must carry all of
                            // these attributes.
                            job.setPriority(Integer.parseInt(xpp.getAttributeValue(ns, "priority")));
                            job.setType(Integer.parseInt(xpp.getAttributeValue(ns, "type")));
                            String cycle = xpp.getAttributeValue(ns, "cycle");
                            job.setCycle(CycleParser.parseCycle(cycle));
                            job.setCycleTitle(xpp.getAttributeValue(ns, "cycletitle").trim());
                        }
                        jobResponses.add(job);

                    }

                } else if (eventType == XmlPullParser.END_TAG) {

                } else if (eventType == XmlPullParser.TEXT) {

                }
                eventType = xpp.next();
            }
        } catch (XmlPullParserException e) {
        	AppLog.logError("ParseJobResponse", e.getMessage()==null?e.toString():e.getMessage());
        } catch (IOException e) {
        	AppLog.logError("ParseJobResponse", e.getMessage()==null?e.toString():e.getMessage());
        }
    }
}
