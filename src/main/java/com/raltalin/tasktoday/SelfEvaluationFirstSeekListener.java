/*
 * Follows the begin-time seek bar: each change shows the slot as a time in beginTimeText and keeps
 * the cost-time bar at or above the begin value.
 */
package com.raltalin.tasktoday;

import android.widget.SeekBar;

import com.raltalin.tasktoday.util.TaskUtils;

class SelfEvaluationFirstSeekListener implements SeekBar.OnSeekBarChangeListener {
	final TabTaskTodaySelfEvaluation evaluation;
	
	SelfEvaluationFirstSeekListener(TabTaskTodaySelfEvaluation evaluation) {
		this.evaluation = evaluation;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		this.evaluation.beginTimeText.setText(TaskUtils.slotToTime(progress));

		// For example, dragging begin to 12 while cost is at 8 moves cost up to 12.
		if(evaluation.costTimeSeekBar.getProgress() < progress) {
			evaluation.costTimeSeekBar.setProgress(progress);
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
