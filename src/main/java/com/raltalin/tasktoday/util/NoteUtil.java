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

	public static String buildNoteLabelWithPrefix(Context context,
			Page page, String prefix) {
		StringBuilder b = new StringBuilder();
		if (prefix != null)
			b.append(prefix);
		b.append(context.getString(R.string.mynote));
		b.append("(");
		b.append(page.getTotal());
		b.append(")");
		return b.toString();
	}

	public static String toHtmlLines(String content) {
		StringBuilder b = new StringBuilder();
		char[] cs = content.toCharArray();
		int l = cs.length;
		for (int i = 0; i < l; i++) {
			if (cs[i] == '\n')
				b.append("<br/>");
			else if (cs[i] == '\r')
				b.append("<br/>");
			else
				b.append(TextUtils.htmlEncode(String.valueOf(cs[i])));
		}
		return b.toString();
	}

	public static String joinCheckedNoteIds(ArrayList items) {
		if (items.size() == 0)
			return "";
		
		StringBuilder b = new StringBuilder();
		for (Iterator iterator = items.iterator(); iterator
				.hasNext();) {
			Note item = (Note) iterator
					.next();
			if(item.getCheckState() == 1){
				b.append(item.getNoteId());
				b.append(",");
			}
		}
		return b.length()==0?"":b.substring(0,b.length() - 1);
	}

	public static void applyNotePickResult(int resultCode,
			Intent data, ArrayList carbonCopyUser) {
		if (resultCode == Activity.RESULT_OK) {
			if (data == null)
				return;
			int request = data.getIntExtra("func", 0);
			switch (request) {
			case 1:
				carbonCopyUser.clear();
				Bundle u = data.getBundleExtra("data");
				int p = u.getInt("count");
				if (p != 0) {
					for (int i = 0; i < p; i++) {
						User element = (User) u.getSerializable("data" + i);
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

	public static void updateNote(List mNotes, Note p) {
		for (Iterator itr = mNotes.iterator(); itr.hasNext();) {
			Note note = (Note) itr.next();
			if(!note.getNoteId().equals(p.getNoteId()))
				continue;
			note.setTitle(p.getTitle());
			note.setContent(p.getContent());
			note.setUrl(p.getUrl());
			note.setUserId(p.getUserId());
			note.setUserEmail(p.getUserEmail());
			note.setUserTitle(p.getUserTitle());
			note.setCheckState(p.getCheckState());
			note.setDateCreated(p.getDateCreated());
			note.setDateModified(p.getDateModified());
			note.setStatus(p.getStatus());
			break;
		}
	}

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
		ArrayList toRemove = new ArrayList();
		
		for (Iterator itr = mNotes.iterator(); itr.hasNext();) {
			Note note = (Note) itr.next();
			if(note.getCheckState() == 1){
				toRemove.add(note);
			}
		}
		mNotes.removeAll(toRemove);		
	}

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
