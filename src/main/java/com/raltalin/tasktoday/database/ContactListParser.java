/*
 * Reads a contact XML string with a pull parser and appends one User per user tag to the caller's
 * list. Open department tags form a stack in depList: each is pushed at its start tag and popped
 * at its end tag, so a user gets a copy of the innermost enclosing department. Position tags
 * instead overwrite a single tmpPos, and each later user copies whichever position was read last.
 * Parse and I/O errors are logged and end the parse, and the users added so far stay in the list.
 */
package com.raltalin.tasktoday.database;

import android.util.Log;

import com.raltalin.tasktoday.model.Department;
import com.raltalin.tasktoday.model.Position;
import com.raltalin.tasktoday.model.User;
import com.raltalin.tasktoday.util.UserUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ContactListParser {

	public ContactListParser() {
		super();
	}

	/**
	 * parse xml string and put User data in List
	 * 
	 * @param xmlString
	 */
	public static void parseContactList(String xmlString, List list) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xmlString));
    		int element = parser.getEventType();
    		String nspace = "";
    		// Reused for every department tag; only the copies pushed on depList are kept.
    		Department tmpDep = new Department();
    		ArrayList<Department> depList = new ArrayList<Department>();
    		// Never reset, so a user copies the last position read even after that position tag
    		// has closed, and gets whatever a new Position holds if no position tag came first.
    		Position tmpPos = new Position();
    		
    		while (element != XmlPullParser.END_DOCUMENT) {
    			switch(element){
    			case XmlPullParser.START_TAG:{//Start tag
    				nspace = parser.getNamespace();
    				if(parser.getName().equals("department")){//dep
    					tmpDep.setId(parser.getAttributeValue(nspace, "id")); tmpDep.setEn_us(parser.getAttributeValue(nspace, "en-us")); tmpDep.setManager(parser.getAttributeValue(nspace, "manager"));
    					tmpDep.setTitle(parser.getAttributeValue(nspace, "title")); tmpDep.setZh_cn(parser.getAttributeValue(nspace, "zh-cn"));
    					//when put to list need copy for reduce the influence to depend on
    					depList.add(UserUtils.copyDepartment(tmpDep));
    				}else if (parser.getName().equals("position")) {//position category，such as CEO，manager，etc
    					tmpPos.setId(parser.getAttributeValue(nspace, "id")); tmpPos.setEn_us(parser.getAttributeValue(nspace, "en-us"));
    					tmpPos.setTitle(parser.getAttributeValue(nspace, "title")); tmpPos.setZh_cn(parser.getAttributeValue(nspace, "zh-cn"));
    				}else if (parser.getName().equals("user")) {//user
    					User person = new User();
    					// Attributes the tag lacks come back null from the parser and are stored
    					// as null.
    					person.setUserId(parser.getAttributeValue(nspace, "id")); person.setPhotoUrl(parser.getAttributeValue(nspace, "url"));
    					person.setEmail(parser.getAttributeValue(nspace, "email")); person.setFirstName(parser.getAttributeValue(nspace, "firstname"));
    					person.setLastName(parser.getAttributeValue(nspace, "lastname")); person.setPasswordMD5(parser.getAttributeValue(nspace, "password"));
    					person.setSalted(parser.getAttributeValue(nspace, "salted")); person.setTimeZone(parser.getAttributeValue(nspace, "timezone"));
    					person.setUserName(parser.getAttributeValue(nspace, "title")); person.setToken(parser.getAttributeValue(nspace, "token"));
    					// A user tag must sit inside a department; with an empty stack this index
    					// is -1 and the call throws. For <department id="A"><department
    					// id="B"><user/></department><user/></department> the first user gets B
    					// and the second gets A.
    					Department department = depList.get(depList.size()-1);
    					person.setDepartment(UserUtils.copyDepartment(department));
    					person.setDepartmentId(department.getId());
    					// Copied, so later position tags that overwrite tmpPos do not change users
    					// already added.
    					person.setPosition(UserUtils.copyPosition(tmpPos));
    					person.setPositionId(tmpPos.getId());
    					list.add(person);
    				}
    			}break;
    			case XmlPullParser.END_TAG:{
    				
    				if(parser.getName().equals("department")){//end dep
        				depList.remove(depList.size()-1);//the closed department holds no later user
        			}
    				
    				
    			}break;
    			}
    			element = parser.next();
    		}
		} catch (XmlPullParserException e) {
			Log.e("ParseContactList", e.getMessage() == null ? e.toString() : e.getMessage());
		} catch (IOException e) {
			Log.e("ParseContactList", e.getMessage() == null ? e.toString() : e.getMessage());
		}
	}
}
