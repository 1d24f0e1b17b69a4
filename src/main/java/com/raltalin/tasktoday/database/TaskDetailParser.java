/*
 * Fills a caller-supplied Post from a task XML string. otherNode records which of the to, cc or
 * attachments sections is open, so user and attachment tags reach the right list. Attributes are
 * read at start tags, and element text, kept in lastString, is read at end tags. The recipient and
 * attachment lists are set on the post, and each attachment is given the post's id, only after the
 * whole document is read; a logged parse error skips that step and leaves the post with just the
 * fields set so far.
 */
package com.raltalin.tasktoday.database;

import com.raltalin.tasktoday.model.Attachment;
import com.raltalin.tasktoday.model.Post;
import com.raltalin.tasktoday.model.User;
import com.raltalin.tasktoday.util.AppLog;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * parse xml data for task detailed information.
 * 
 */
public class TaskDetailParser {

	public TaskDetailParser() {
		super();
	}
	/**
	 * parse xml document to get task detail information
	 * 
	 * @param xmlString
	 * @param post post to fill
	 */
	public static void parseTaskDetail(String xmlString, Post post) {
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(false);
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xmlString));
			int element = parser.getEventType();
			String nspace = "";
			String lastString = "";
			String otherNode = "";
			ArrayList<User> toUsers = new ArrayList<User>();
			ArrayList<User> ccUsers = new ArrayList<User>();
			ArrayList<Attachment> attachments = new ArrayList<Attachment>();
			while (element != XmlPullParser.END_DOCUMENT) {
				switch (element) {
				case XmlPullParser.START_TAG: {// Start tag
					// A section is entered only when none is open, and it is cleared at the end
					// tag of to, cc or attachments.
					if (otherNode.equals("") && parser.getName().equals("to")) {// to
						otherNode = parser.getName();
					} else if (otherNode.equals("")
							&& parser.getName().equals("cc")) {// cc
						otherNode = parser.getName();
					} else if (otherNode.equals("")
							&& parser.getName().equals("attachments")) {// attachments
						otherNode = parser.getName();
					}
					nspace = parser.getNamespace();
					// The sender's id and name come from attributes here, and its email comes from
					// the element text at the end tag.
					if (parser.getName().equalsIgnoreCase("from")) {// from
						post.getFromUser()
								.setUserId(
										parser.getAttributeValue(nspace, "id"));
						post.getFromUser()
								.setUserName(
										parser.getAttributeValue(nspace,
												"title"));
					} else if (parser.getName().equalsIgnoreCase("user")
							&& otherNode.equals("to")) {// to -> user
						// User tags outside to and cc match none of these branches and are
						// dropped; only the id and name are read at this point.
						User tmpUser = new User();
						tmpUser.setUserId(parser.getAttributeValue(nspace, "id"));
						tmpUser.setUserName(parser.getAttributeValue(nspace, "title"));
						toUsers.add(tmpUser);
					} else if (parser.getName().equalsIgnoreCase("user")
							&& otherNode.equals("cc")) {// cc -> user

						User tmpUser = new User();
						tmpUser.setUserId(parser.getAttributeValue(nspace, "id"));
						tmpUser.setUserName(parser.getAttributeValue(nspace, "title"));
						ccUsers.add(tmpUser);
					} else if (parser.getName().equalsIgnoreCase("attachment")
							&& otherNode.equals("attachments")) {// attachments -> attachment
						Attachment tmpAttachment = new Attachment();
						tmpAttachment.setFileName(parser.getAttributeValue(nspace, "filename"));
						// A missing or non-numeric filesize makes parseInt throw
						// NumberFormatException, which is not caught here.
						tmpAttachment.setFileSize(Integer.parseInt(parser.getAttributeValue(nspace, "filesize")));
						attachments.add(tmpAttachment);
					}
				}
					break;
				case XmlPullParser.END_TAG: {
					if (parser.getName().equalsIgnoreCase("id")) {// id
						post.setId(lastString);
					} else if (parser.getName().equalsIgnoreCase("subject")) {// subject
						post.setSubject(lastString);
					} else if (parser.getName().equalsIgnoreCase("content")) {// content
						post.setContent(lastString);
					} else if (parser.getName().equalsIgnoreCase("from")) {// from
						post.getFromUser().setEmail(lastString);
					} else if (parser.getName().equalsIgnoreCase("user")
							&& otherNode.equals("to")) {// to
						// The user was added at its start tag, so the list is not empty; its email
						// is the element's text.
						toUsers.get(toUsers.size() - 1).setEmail(lastString);
					} else if (parser.getName().equalsIgnoreCase("to")) {// to
						otherNode = "";
					} else if (parser.getName().equalsIgnoreCase("user")
							&& otherNode.equals("cc")) {// cc
						ccUsers.get(ccUsers.size() - 1).setEmail(lastString);
					} else if (parser.getName().equalsIgnoreCase("cc")) {// cc
						otherNode = "";
					} else if (parser.getName().equalsIgnoreCase("attachment")
							&& otherNode.equals("attachments")) {// attachment
						attachments.get(attachments.size() - 1).setUrl(lastString);
					} else if (parser.getName().equalsIgnoreCase("attachments")) {// attachments
						otherNode = "";
					} else if (parser.getName().equalsIgnoreCase("status")) {// status
						post.setStatus(lastString);
					} 
					// Cleared after every end tag, so an element with no text of its own gets ""
					// rather than an earlier element's text.
					lastString = "";
				}
					break;
				case XmlPullParser.TEXT: {
					lastString = parser.getText().trim();
				}
					break;
				}
				element = parser.next();
			}

			post.setToUsers(toUsers);
			post.setCcUsers(ccUsers);
			for (Attachment attachment : attachments) {
				// Set here rather than at the attachment tag, so the id is applied whatever the
				// order of the id and attachments elements.
				attachment.setPostId(post.getId());
			}
			post.setAttachments(attachments);

		} catch (XmlPullParserException e) {
			AppLog.logError("ParseTaskDetail", e.getMessage() != null ? e.getMessage() : e.toString());
			
		} catch (IOException e) {
			AppLog.logError("ParseTaskDetail", e.getMessage() != null ? e.getMessage() : e.toString());
		}
	}

}
