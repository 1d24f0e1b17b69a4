/*
 * Follows the cost-time seek bar: each change shows the slot as a time in costTimeText and keeps
 * the begin-time bar at or below the cost value.
 */
package com.raltalin.tasktoday;

import android.widget.SeekBar;

import com.raltalin.tasktoday.util.TaskUtils;

class SelfEvaluationSecondSeekListener implements SeekBar.OnSeekBarChangeListener {
	final TabTaskTodaySelfEvaluation evaluation;
	
	SelfEvaluationSecondSeekListener(TabTaskTodaySelfEvaluation evaluation) {
		this.evaluation = evaluation;
	}
	
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		// For example, dragging cost down to 6 while begin is at 10 pulls begin down to 6.
		if(this.evaluation.beginTimeSeekBar.getProgress() > progress) {
			this.evaluation.beginTimeSeekBar.setProgress(progress);
		}
		this.evaluation.costTimeText.setText(TaskUtils.slotToTime(progress));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
