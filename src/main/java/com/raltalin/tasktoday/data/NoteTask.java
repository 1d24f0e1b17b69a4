/*
 * Writes notes off the UI thread by type code through the given NoteDao or a new one: 19 inserts
 * the list, 5 deletes it and 7 updates its first Note. For type 19, TabNote.isVisible is held true
 * from the start of the insert until onPostExecute.
 */
package com.raltalin.tasktoday.data;

import android.content.Context;
import android.os.AsyncTask;

import com.raltalin.tasktoday.TabNote;
import com.raltalin.tasktoday.data.sqlite.dao.NoteDao;
import com.raltalin.tasktoday.util.AppLog;
import com.raltalin.tasktoday.model.Note;

import java.util.ArrayList;

public class NoteTask extends AsyncTask
{
	private Context context;
	private NoteDao noteDao;
	private ArrayList notes;

	private int type;
	
	public NoteTask(Context context, NoteDao noteDao, ArrayList list, int type)
	{
		this.context = context;

		if(null == noteDao)
		{
			this.noteDao = new NoteDao();
		}
		else
		{
			this.noteDao = noteDao;
		}

		this.notes = list;
		this.type = type;
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		switch(this.type)
		{
			case 19:
			{
				TabNote.isVisible = true;
				this.noteDao.insert(this.notes);
				break;
			}
			case 5:
			{
				this.noteDao.delete(this.notes);
				break;
			}
			case 7:
			{
				// Only the first entry is written, so the list must hold at least one Note.
				this.noteDao.update((Note)this.notes.get(0));
				break;
			}
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		AppLog.logInfo("NoteTask", "NoteTask post to UI and type = " + this.type);

		switch(this.type)
		{
			case 19:
			{
				TabNote.isVisible = false;
			}
			default:
			{
				break;
			}
		}
	}
}
