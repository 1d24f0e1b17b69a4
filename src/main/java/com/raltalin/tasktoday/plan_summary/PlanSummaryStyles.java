/*
 * Static helpers that read a summary's body and folder fields. One reports whether the summary has
 * content, and the other picks its text colour. A null summary counts as empty and is shown gray.
 */
package com.raltalin.tasktoday.plan_summary;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.raltalin.tasktoday.R;
import com.raltalin.tasktoday.plan_summary.data.PlanSummary2;

public class PlanSummaryStyles {

	public static boolean hasSummaryContent(PlanSummary2 ps) {
		if (ps == null) return false;

		if (ps.getTitle().equals("daily")) {
			return !ps.getBody().equals("0");
		}

		// A non-daily summary counts as having content unless both body and folder are "0".
		String folder = ps.getFolder();
		if (ps.getBody().equals("0")) {
			return !folder.equals("0");
		} else {
			return true;
		}
	}

	public static void applyTextColor(PlanSummary2 ps, Context context,
			TextView tv) {
		Resources res = context.getResources();
		if (ps != null) {
			String folder = ps.getFolder();
			if (ps.getBody().equals("0")) {
				// With body "0", the text is gray when the folder is also "0" and blue otherwise.
				// A non-zero body is green for folder "0" or "1" and blue for any other folder.
				if (folder.equals("0"))
					tv.setTextColor(res.getColor(R.color.text_gray));
				else
					tv.setTextColor(res.getColor(R.color.text_blue));
			} else if (folder.equals("0") || folder.equals("1")) {
				tv.setTextColor(res.getColor(R.color.text_green));
			} else {
				tv.setTextColor(res.getColor(R.color.text_blue));
			}
		} else {
			tv.setTextColor(res.getColor(R.color.text_gray));
		}

	}
}
