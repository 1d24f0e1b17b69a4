/*
 * Turns an organization XML string into a tree of TreeElement nodes for departments and users,
 * written into the caller's list. Each department or user start tag appends a new node to tmpList
 * in document order. Each matching end tag calls linkTreeElement, which attaches the node being
 * closed to the nearest still-open node before it, or to the output list when none is open.
 * Afterwards the root's children take its place, and moveUsersLast reorders every level so users
 * follow departments. Errors are logged and end the parse.
 */
package com.raltalin.tasktoday.database;

import android.content.Context;
import android.content.Intent;

import com.raltalin.tasktoday.InfoPeople;
import com.raltalin.tasktoday.model.Department;
import com.raltalin.tasktoday.model.TreeElement;
import com.raltalin.tasktoday.model.User;
import com.raltalin.tasktoday.util.AppLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * parse xml data for contact organization data.
 * 
 */
public class OrganizationParser {

	public OrganizationParser() {
		super();
	}
	/**
	 * parse xml document
	 * 
	 * @param xmlString
	 * @param list tree element list
	 */
	public static void parseContactOrganization(Context context,
			String xmlString, ArrayList<TreeElement> list) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xmlString));
			int element = parser.getEventType();
			String nspace = "";
			ArrayList<TreeElement> tmpList = new ArrayList<TreeElement>();

			while (element != XmlPullParser.END_DOCUMENT) {
				switch (element) {
				case XmlPullParser.START_TAG: {// Start tag
					nspace = parser.getNamespace();
					if (parser.getName().equals("department")) {// dep
						Department tmpDep = new Department();
						tmpDep.setId(parser
								.getAttributeValue(nspace, "id"));
						tmpDep.setEn_us(parser.getAttributeValue(nspace,
								"en-us"));
						tmpDep.setManager(parser.getAttributeValue(nspace,
								"manager"));
						tmpDep.setTitle(parser.getAttributeValue(nspace,
								"title"));
						tmpDep.setZh_cn(parser.getAttributeValue(nspace,
								"zh-cn"));
						tmpList.add(new TreeElement(tmpDep));
					} else if (parser.getName().equals("user")) {// user
						User person = new User();
						person.setUserId(parser
								.getAttributeValue(nspace, "id"));
						person.setEmail(parser.getAttributeValue(nspace,
								"email"));
						person.setFirstName(parser.getAttributeValue(nspace,
								"firstname"));
						person.setLastName(parser.getAttributeValue(nspace,
								"lastname"));
						person.setPasswordMD5(parser.getAttributeValue(nspace,
								"password"));
						person.setSalted(parser.getAttributeValue(nspace,
								"salted"));
						person.setTimeZone(parser.getAttributeValue(nspace,
								"timezone"));
						person.setUserName(parser.getAttributeValue(nspace,
								"title"));
						person.setToken(parser.getAttributeValue(nspace,
								"token"));

						// Only user nodes carry an explicit Intent aimed at InfoPeople; a user's
						// department is given by its place in the tree, not copied into it.
						tmpList.add(new TreeElement(
								person, createIntent(context, InfoPeople.class)));
					}
				}
					break;
				case XmlPullParser.END_TAG: {
					if (parser.getName().equals("department")
							|| parser.getName().equals("user")) {// end dep or user
						// The unparsed nodes in tmpList are exactly the department and user tags
						// still open, and the last of them is the one now closing.
						linkTreeElement(tmpList, list);
					}
					
				}
					break;
				}
				element = parser.next();
			}
			// replace the root element with its children
			if(list.size() > 0){
			TreeElement root = list.get(0);
			ArrayList<TreeElement> childs = root.getChilds();
			for(TreeElement te : childs){
				// Children are appended after any other top-level entries, and only then is index
				// 0, the root, removed.
				list.add(te);
			}
			root.setChilds(null);
			list.remove(0);
			}
			
			//每一级部门中的人员移到最后
			moveUsersLast(list);
			
		} catch (XmlPullParserException e) {
			AppLog.logError("ParseContactOrganization", e.getMessage() != null ? e.getMessage() : e.toString());
		} catch (IOException e) {
			AppLog.logError("ParseContactOrganization", e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}
	/**
	 * 每一级部分中的人员移到队列尾
	 * @param list
	 */
	private static void moveUsersLast(ArrayList<TreeElement> list) {
		if(list == null) return;
		for(TreeElement element : list ){
			ArrayList<TreeElement> childs = element.getChilds();
			moveUsersLast(childs);
		}
		if(list.size() > 1){
		
		int[] userPositions = new int[list.size()];
		int count = 0;
		for(TreeElement te : list){
			if(te.getUser() != null){
				// Each user's index is stored plus one, so 0 can mark a non-user; a list made only
				// of users is left as it is.
				userPositions[count] = count + 1;
			}
			count++;
		}
		
		if(!allFilled(userPositions)){
			int moved = 0;
			// Walking from the end means each removal only shifts entries after the index being
			// handled, so earlier stored indexes stay valid. For [u1, D1, u2, D2] the positions
			// are [1,0,3,0]: u2 goes to the end, giving [u1, D1, D2, u2], then u1 is inserted
			// before it, giving [D1, D2, u1, u2].
			for(int j = userPositions.length -1; j >= 0; j--){
				if(userPositions[j] != 0){
					TreeElement te = list.remove(userPositions[j] - 1);
					// in front of the users moved before it, so the users keep their order
					list.add(list.size() - moved++, te);
				}
			}
		}
		return;
		}
		
		return;
	}
	private static boolean allFilled(int[] arr){
		for(int i : arr){
			if(i == 0){
				return false;
			}
		}
		return true;
	}
	
	private static void linkTreeElement(ArrayList<TreeElement> srcList, ArrayList<TreeElement> destList) {
		int count = srcList.size();
		// A lone node can only be the first tag to close, so it has no parent and goes straight to
		// the output list.
		if(count == 1){
			srcList.get(0).setIsParsed(true);
			destList.add(srcList.get(0));
		}else{
		int childIndex = findUnparsedIndex(srcList, count-1);//child
		if(childIndex == -1){
			return;
		}
		srcList.get(childIndex).setIsParsed(true);
		// The child is marked parsed first, so this second scan skips it and finds the nearest
		// open node before it. For A containing user u and department B, tmpList is [A, u, B]: u
		// and B each link to A, and A, which closes last, goes to the output list.
		int parentIndex = findUnparsedIndex(srcList, count-1);//parent
		if(parentIndex == -1){
			// No unlinked element comes before the child, so it has no parent and is added as a
			// top-level node.
			destList.add(srcList.get(childIndex));
		}else{
		srcList.get(parentIndex).addChild(srcList.get(childIndex));
		srcList.get(childIndex).setParent(srcList.get(parentIndex));
		srcList.get(childIndex).setHasParent(true);
		}
		}
		
	}
	
	
	/**
	 * Returns the index of the last unparsed node at or before i, or -1 if every node there is
	 * parsed.
	 */
	private static int findUnparsedIndex(ArrayList<TreeElement> list, int i)/*i = list.size() - 1*/{
		while(i >= 0){
			if(!list.get(i).getIsParsed()){
				return i;
			}else{
				--i;
			}
		}
		return -1;
	}
	private static Intent createIntent(Context context, Class cls){
		Intent intent = new Intent();
		intent.setClass(context, cls);
		return intent;
	}
}
