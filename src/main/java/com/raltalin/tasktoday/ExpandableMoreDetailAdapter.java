/*
 * Adapter for an expandable list with one group and one child, whose child row holds four quadrant
 * radio buttons and four task-type checkboxes. The chosen quadrant is kept as a string from "1" to
 * "4" and the task types as a comma-separated string such as "1,3". getChildView pushes this state
 * into the widgets and then attaches listener objects, which write back through quadrant and
 * updateTaskTypes as the user changes the choices. getQuadrant and getTaskTypes read the result;
 * values set through setQuadrant, setTaskTypes and setEnabled reach the widgets only when
 * getChildView next runs.
 */
package com.raltalin.tasktoday;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.raltalin.tasktoday.util.AppLog;

import java.util.ArrayList;

/**
 * 可展开列表适配器
 */
public class ExpandableMoreDetailAdapter extends BaseExpandableListAdapter {
	private Context context;
	/**
	 * One group with one child; neither view method draws these labels, so only their counts shape
	 * the list.
	 */
	private String[] groups = {"1"};
	private String[][] children = {{"1"}};
	private boolean enabled = true;
	
	private RadioButton quadrantA;
	private RadioButton quadrantB;
	private RadioButton quadrantC;
	private RadioButton quadrantD;
	private CheckBox taskTypeA;
	private CheckBox taskTypeB;
	private CheckBox taskTypeC;
	private CheckBox taskTypeD;

	// 是否展开的参数
	private ImageView indicator;
	private boolean expanded;

	/**
	 * Package-visible so the quadrant listeners can write it directly; starts as "3".
	 */
	String quadrant;
	/**
	 * Comma-separated task-type codes, starting as "1"; an empty string means no type is checked.
	 */
	private String mTypes;

	public ExpandableMoreDetailAdapter(Context context) {
		this.context = context;
		this.quadrant = "3";
		this.mTypes = "1";
	}

	/**
	 * Adds or removes one code in mTypes. Checking "2" when mTypes is "1" gives "1,2"; checking a
	 * code that is already present changes nothing.
	 */
	final void updateTaskTypes(String value, boolean checked) {
		String[] tmpTypes = mTypes.split(",");
		// "".split(",") gives one empty element, so this branch also covers an empty mTypes; the
		// else branch is reached only when mTypes holds nothing but commas.
		if(tmpTypes.length > 0) {
			if(checked) {
				boolean alreadyContains = false;
				for(int i = 0; i < tmpTypes.length; i++) {
					if(tmpTypes[i].equals(value)) {
						alreadyContains = true;
						break;
					}
				}
				if(!alreadyContains) {
					this.mTypes += "," + value;
				}
				// With an empty mTypes the append gives ",2"; a length of 2 marks that case, and
				// the leading comma is dropped to leave "2". The test relies on codes being one
				// character long.
				if(this.mTypes.length() == 2) {
					// 原列表为空时去掉开头的逗号
					this.mTypes = this.mTypes.substring(1);
				}
			} else {
				// 通过重新组织数据的方式剔除相应的value值
				StringBuilder tmpNewTypes = new StringBuilder();
				// Rebuilds the list without the value, each kept code prefixed by a comma:
				// unchecking "1" in "1,2" builds ",2" and stores "2".
				for(int i = 0; i < tmpTypes.length; i++) {
					if(!tmpTypes[i].equals(value)) {
						tmpNewTypes.append(",").append(tmpTypes[i]);
					}
				}
				if(tmpNewTypes.length() > 0) {
					this.mTypes = tmpNewTypes.substring(1);
				}else {
					this.mTypes = "";
				}
			}
		}else {
			if(checked) {
				this.mTypes = value;
			} else {
				this.mTypes = "";
			}
		}
	}

	/**
	 * Any quadrant other than "1" to "4" leaves all four buttons as they were.
	 */
	private void selectQuadrantRadio() {
		if(quadrant.equals("1")) {
			this.quadrantA.setChecked(true);
		}else if(quadrant.equals("2")) {
			this.quadrantB.setChecked(true);
		}else if(quadrant.equals("3")) {
			this.quadrantC.setChecked(true);
		}else if(quadrant.equals("4")) {
			this.quadrantD.setChecked(true);
		}
	}

	private void selectTaskTypeChecks() {
		// The split is taken before the boxes are cleared. On a reused row the listeners from the
		// last binding are still attached, so clearing a box removes its code from mTypes, and the
		// loop below re-checks it, which adds the code back.
		String[] tmpTaskTypes = this.mTypes.split(",");
		
		// 清除所有选中的check box，因为下面可以选中需要选中的checkbox
		if(this.taskTypeA.isChecked()) {
			this.taskTypeA.setChecked(false);
		}
		if(this.taskTypeB.isChecked()) {
			this.taskTypeB.setChecked(false);
		}
		if(this.taskTypeC.isChecked()) {
			this.taskTypeC.setChecked(false);
		}
		if(this.taskTypeD.isChecked()) {
			this.taskTypeD.setChecked(false);
		}

		for(int i = 0; i < tmpTaskTypes.length; i++) {
			if(tmpTaskTypes[i].equals("1")) {
				this.taskTypeA.setChecked(true);
			}else if(tmpTaskTypes[i].equals("2")) {
				this.taskTypeB.setChecked(true);
			}else if(tmpTaskTypes[i].equals("3")) {
				this.taskTypeC.setChecked(true);
			}else if(tmpTaskTypes[i].equals("4")) {
				this.taskTypeD.setChecked(true);
			}
		}
	}

	private void setCheckBoxesEnabled() {
		this.quadrantA.setEnabled(this.enabled);
		this.quadrantB.setEnabled(this.enabled);
		this.quadrantC.setEnabled(this.enabled);
		this.quadrantD.setEnabled(this.enabled);
		
		this.taskTypeA.setEnabled(this.enabled);
		this.taskTypeB.setEnabled(this.enabled);
		this.taskTypeC.setEnabled(this.enabled);
		this.taskTypeD.setEnabled(this.enabled);
	}

	public String getQuadrant() {
		return quadrant;
	}

	public void setQuadrant(String quadrant) {
		this.quadrant = quadrant;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * An empty mTypes yields the list ["1"]; otherwise each comma-separated code is added as a
	 * string.
	 */
	public ArrayList getTaskTypes() {
		ArrayList returnList = new ArrayList();
		String[] tmpTypes = this.mTypes.split(",");
		if(this.mTypes.length() > 0) {
			for(int i = 0; i < tmpTypes.length; i++) {
				returnList.add(tmpTypes[i]);
			}
		} else {
			// 如果为空，添加默认类型 "1"
			returnList.add("1");
		}

		AppLog.logInfo("ExpandableMoreDetailAdapter", "getTaskTypes mTypes: " + this.mTypes);
		return returnList;
	}

	public void setTaskTypes(String types) {
		this.mTypes = types;
	}

	public Object getChild(int groupPosition, int childPosition) {
		return children[groupPosition][childPosition];
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		AppLog.logDebug("ExpandableMoreDetailAdapter", "getChildView groupPosition: " + groupPosition + ",childPosition: " + childPosition);
		View resultView = convertView;
		if(resultView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			resultView = inflater.inflate(R.layout.tab_tasktoday_expan_more_subrow, null);
		}
		
		// These fields are reassigned on every call, so the three helpers below act on the row
		// just bound and must run after these lookups.
		this.quadrantA = (RadioButton)resultView.findViewById(R.id.rb_fourquadrant_a);
		this.quadrantB = (RadioButton)resultView.findViewById(R.id.rb_fourquadrant_b);
		this.quadrantC = (RadioButton)resultView.findViewById(R.id.rb_fourquadrant_c);
		this.quadrantD = (RadioButton)resultView.findViewById(R.id.rb_fourquadrant_d);
		this.taskTypeA = (CheckBox)resultView.findViewById(R.id.cb_tasktype_a);
		this.taskTypeB = (CheckBox)resultView.findViewById(R.id.cb_tasktype_b);
		this.taskTypeC = (CheckBox)resultView.findViewById(R.id.cb_tasktype_c);
		this.taskTypeD = (CheckBox)resultView.findViewById(R.id.cb_tasktype_d);

		// 初始化选中qaudrant选中的item
		selectQuadrantRadio();

		// **初始化checkbox
		selectTaskTypeChecks();

		// 设置checkbox是否可用
		setCheckBoxesEnabled();
		
		// Listeners are attached only after the initial state is set, so on a newly inflated row
		// the setChecked calls above do not alter quadrant or mTypes.
		this.quadrantA.setOnCheckedChangeListener(new QuadrantAListener(this));
		this.quadrantB.setOnCheckedChangeListener(new QuadrantBListener(this));
		this.quadrantC.setOnCheckedChangeListener(new QuadrantCListener(this));
		this.quadrantD.setOnCheckedChangeListener(new QuadrantDListener(this));
		this.taskTypeA.setOnCheckedChangeListener(new TaskTypeOneListener(this));
		this.taskTypeB.setOnCheckedChangeListener(new TaskTypeTwoListener(this));
		this.taskTypeC.setOnCheckedChangeListener(new TaskTypeThreeListener(this));
		this.taskTypeD.setOnCheckedChangeListener(new TaskTypeFourListener(this));
		
		return resultView;
	}

	public int getChildrenCount(int groupPosition) {
		return children[groupPosition].length;
	}

	public Object getGroup(int groupPosition) {
		return groups[groupPosition];
	}

	public int getGroupCount() {
		return groups.length;
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View resultView = convertView;
		if(resultView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			resultView = inflater.inflate(R.layout.tab_tasktoday_expan_more_row, null);
		}
		
		this.indicator = (ImageView)resultView.findViewById(R.id.iv_indicator);

		// Shows the minus drawable while the group is expanded and the plus drawable while it is
		// collapsed.
		this.expanded = isExpanded;
		if(expanded) {
			this.indicator.setImageResource(R.drawable.minus);
		}else {
			this.indicator.setImageResource(R.drawable.plus);
		}
		
		return resultView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
