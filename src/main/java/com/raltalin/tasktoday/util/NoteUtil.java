/*
 * Helpers for the note list. They build labels with creation time and total, and turn note text
 * into HTML line breaks. They also edit lists in place by note id or by check state 1.
 * applyNotePickResult reads the "count" and "dataN" Bundle layout that DisplayText.toUserBundle
 * writes. The list helpers change the caller's list directly and create no copies, except
 * filterCheckedNotes.
 */
package com.raltalin.tasktoday.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.model.Note;
import com.raltalin.tasktoday.model.Page;
import com.raltalin.tasktoday.model.User;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NoteUtil {

	public static String buildCreatedAtText(Context context, Note item) {
		return context.getString(R.string.created_at) + DateUtil.formatDateTime(item.getDateCreated());
	}

	public static String buildNoteLabel(Context context, Page page) {
		return buildNoteLabelWithPrefix(context, page, null);
	}	

	/**
	 * The text is the prefix, the localized note title, and the total in parentheses; a total of
	 * 12 ends in "(12)".
	 */
	public static String buildNoteLabelWithPrefix(Context context,
			Page page, String prefix) {
		StringBuilder sb = new StringBuilder();
		if (prefix != null)
			sb.append(prefix);
		sb.append(context.getString(R.string.mynote));
		sb.append("(");
		sb.append(page.getTotal());
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Same per-character encoding as DisplayText.toHtmlParagraph, without the div and paragraph
	 * wrapper: each \r and each \n becomes <br/>.
	 */
	public static String toHtmlLines(String content) {
		StringBuilder sb = new StringBuilder();
		char[] cs = content.toCharArray();
		int length = cs.length;
		for (int i = 0; i < length; i++) {
			if (cs[i] == '\n')
				sb.append("<br/>");
			else if (cs[i] == '\r')
				sb.append("<br/>");
			else
				sb.append(TextUtils.htmlEncode(String.valueOf(cs[i])));
		}
		return sb.toString();
	}

	/**
	 * Only notes with check state 1 add their ids. When none do, the builder stays empty and "" is
	 * returned rather than cutting a character. Notes 5 (state 1), 6 (state 0) and 7 (state 1)
	 * give "5,7".
	 */
	public static String joinCheckedNoteIds(ArrayList items) {
		if (items.size() == 0)
			return "";
		
		StringBuilder sb = new StringBuilder();
		for (Iterator iterator = items.iterator(); iterator
				.hasNext();) {
			Note item = (Note) iterator
					.next();
			if(item.getCheckState() == 1){
				sb.append(item.getNoteId());
				sb.append(",");
			}
		}
		return sb.length()==0?"":sb.substring(0,sb.length() - 1);
	}

	/**
	 * Like DisplayText.applyUserPickResult, but it fills only the list, with no TextView. Only
	 * func 1 is handled, and a count of 0 leaves the list empty.
	 */
	public static void applyNotePickResult(int resultCode,
			Intent data, ArrayList carbonCopyUser) {
		if (resultCode == Activity.RESULT_OK) {
			if (data == null)
				return;
			int request = data.getIntExtra("func", 0);
			switch (request) {
			case 1:
				carbonCopyUser.clear();
				Bundle bundle = data.getBundleExtra("data");
				int count = bundle.getInt("count");
				if (count != 0) {
					for (int i = 0; i < count; i++) {
						User element = (User) bundle.getSerializable("data" + i);
						carbonCopyUser.add(element);
					}
				} else {
					carbonCopyUser.clear();
				}
				break;
			
			}
		}
		
	}

	/**
	 * Removes from items every note whose id also occurs in oldItems.
	 */
	public static void removeMissingNotes(ArrayList items, ArrayList oldItems) {
		// For each old note, only the first matching note in items is collected. removeAll then
		// drops every element of items equal to a collected note. Collecting first avoids changing
		// items while iterating it.
		ArrayList toRemove = new ArrayList();
		for (Iterator oitr = oldItems.iterator(); oitr.hasNext();) {
			Note noteIn = (Note) oitr.next();
			for (Iterator itr = items.iterator(); itr.hasNext();) {
				Note note = (Note) itr.next();
				if(note.getNoteId().equals(noteIn.getNoteId())){
					toRemove.add(note);
					break;
				}
			}
		}
		items.removeAll(toRemove);
	}

	/**
	 * Copies each listed field onto the first note with the same id, keeping that object, so
	 * references to it see the new values. No match leaves the list unchanged.
	 */
	public static void updateNote(List mNotes, Note updated) {
		for (Iterator itr = mNotes.iterator(); itr.hasNext();) {
			Note note = (Note) itr.next();
			if(!note.getNoteId().equals(updated.getNoteId()))
				continue;
			note.setTitle(updated.getTitle());
			note.setContent(updated.getContent());
			note.setUrl(updated.getUrl());
			note.setUserId(updated.getUserId());
			note.setUserEmail(updated.getUserEmail());
			note.setUserTitle(updated.getUserTitle());
			note.setCheckState(updated.getCheckState());
			note.setDateCreated(updated.getDateCreated());
			note.setDateModified(updated.getDateModified());
			note.setStatus(updated.getStatus());
			break;
		}
	}

	/**
	 * Collects at most one note with the id; removeAll then drops every element equal to it.
	 */
	public static void removeNoteById(List mNotes, String noteId) {
		if(mNotes.size() == 0) return;
		ArrayList toRemove = new ArrayList();
		for (Iterator itr = mNotes.iterator(); itr.hasNext();) {
			Note note = (Note) itr.next();
			if(note.getNoteId().equals(noteId)){
				toRemove.add(note);
				break;
			}
		}
		mNotes.removeAll(toRemove);
	}

	public static void removeCheckedNotes(ArrayList mNotes) {
		if(mNotes.size()==0) return;
		// Collecting into a separate list before removeAll avoids changing mNotes while it is
		// being iterated.
		ArrayList toRemove = new ArrayList();
		
		for (Iterator itr = mNotes.iterator(); itr.hasNext();) {
			Note note = (Note) itr.next();
			if(note.getCheckState() == 1){
				toRemove.add(note);
			}
		}
		mNotes.removeAll(toRemove);		
	}

	/**
	 * Returns a new list holding the notes with check state 1; the notes themselves are the same
	 * objects.
	 */
	public static ArrayList filterCheckedNotes(ArrayList mNotes) {
		ArrayList newNotes = new ArrayList();
		for (Iterator itr = mNotes.iterator(); itr.hasNext();) {
			Note note = (Note) itr.next();
			if(note.getCheckState() == 1){
				newNotes.add(note);
			}
		}
		return newNotes;
	}
}
