/*
 * Hosts three task lists in the activity's R.id.content container and switches between them. A
 * spinner of task types shows a new TaskTypeFragment for the chosen SType, and two text tabs show
 * the reused DailyTakFragment or InterimTakFragment. Every switch first pops the activity's back
 * stack, then restyles the three controls so only the chosen one is highlighted, passes a "value"
 * argument and replaces the container. initView must run before setListener, because the tab views
 * it finds receive the listeners.
 */
package com.cn.velvato.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TextView;

import com.cn.velvato.bean.TypeInfo;
import com.cn.velvato.framework.AbsFragment;
import com.cn.velvato.widget.MySpinner;
import com.shengjing.jydefense.R;

import java.util.ArrayList;

/**
 * 
 * 类描述：待办任务（任务类型，日常维护、临时任务）
 * 
 * 
 */
public class WaitingTaskFragment extends AbsFragment {
	private View view;
	/**
	 * Scratch reference reused while building typelist. When getTypeData finishes, it points at
	 * the last entry.
	 */
	private TypeInfo info;

	private TextView dailytask, interimtask;
	private MySpinner type;
	private DailyTakFragment dailyTakFragment;
	private InterimTakFragment interimTakFragment;
	private TaskTypeFragment taskTypeFragment;

	/**
	 * Set on the first removeFragment call to the activity's support FragmentManager, the same
	 * manager that performs the replacements.
	 */
	private FragmentManager mFragmentManager = null;
	private ArrayList<TypeInfo> typelist = new ArrayList<TypeInfo>();
	/**
	 * Type value last picked in the spinner. It starts at 4, the value of the first entry, and is
	 * passed as the argument to the daily and interim lists.
	 */
	private int value = 4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout_ attributes on the XML root are not applied.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_waiting_task, null);
		initView();
		setListener();
		getTypeData();
		return view;
	}

	private void initView() {
		dailytask = (TextView) view.findViewById(R.id.dailytask);
		interimtask = (TextView) view.findViewById(R.id.interimtask);
		// All three fragments are created each time the view is created. Tab clicks then reuse the
		// daily and interim instances, while typeClick builds a new TaskTypeFragment every time.
		taskTypeFragment = new TaskTypeFragment();
		dailyTakFragment = new DailyTakFragment();
		interimTakFragment = new InterimTakFragment();

		// 弹出回退栈顶的fragment
		removeFragment();

		dailytask.setClickable(true);
		interimtask.setClickable(true);

		// This first list has no arguments, so TaskTypeFragment uses its own default SType of 4.
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, taskTypeFragment).commit();

	}

	/**
	 * Builds four spinner entries in display order with values 4, 1, 2 and 3. Position 0 carries
	 * 4, while positions 1 to 3 carry their own index.
	 */
	private void getTypeData() {
		type = (MySpinner) view.findViewById(R.id.type);
		type.setOnItemSelectedListener(new TypeSpinnerOnItemSelectedListener());
		info = new TypeInfo();
		info.text = "全部";
		info.value = 4;
		typelist.add(info);
		// 自建工程
		info = new TypeInfo();
		info.text = "自建工程";
		info.value = 1;
		typelist.add(info);

		// 结建工程
		info = new TypeInfo();
		info.text = "结建工程";
		info.value = 2;
		typelist.add(info);
		// 警报器
		
		info = new TypeInfo();
		info.text = "警报器";
		info.value = 3;
		typelist.add(info);
		type.setData(typelist);
	}

	// 类型切换
	class TypeSpinnerOnItemSelectedListener implements OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Example: choosing the second entry gives value 1, so typeClick shows a list that
			// sends SType 1, and later tab clicks also pass 1. typeClick uses its parameter, so
			// storing value afterwards changes nothing for this switch.
			TypeInfo type = ((TypeInfo) parent.getAdapter().getItem(position));
			typeClick(type.value);
			value = type.value;
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * Pops the top entry of the activity's back stack. popBackStack runs asynchronously and does
	 * nothing when the stack is empty.
	 */
	private void removeFragment() {
		if (mFragmentManager == null) {
			mFragmentManager = getActivity().getSupportFragmentManager();
		}
		mFragmentManager.popBackStack();
	}

	private void setListener() {
		dailytask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dailytaskClick();
			}
		});
		interimtask.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				interimtaskClick();
			}
		});

	}

	/**
	 * Re-enables both tabs, highlights the spinner and places a new TaskTypeFragment whose
	 * arguments carry value. The spinner is left clickable, so picking a type again rebuilds the
	 * list.
	 */
	public void typeClick(int value) {
		removeFragment();

		dailytask.setClickable(true);
		interimtask.setClickable(true);
		type.setClickable(true);
		type.setBackgroundColor(Color.parseColor("#6699ff"));
		interimtask.setBackgroundColor(Color.parseColor("#ffffff"));
		dailytask.setBackgroundColor(Color.parseColor("#ffffff"));
		type.setTextColor(Color.parseColor("#ffffff"));
		dailytask.setTextColor(Color.parseColor("#727272"));
		interimtask.setTextColor(Color.parseColor("#727272"));

		taskTypeFragment = new TaskTypeFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("value", value);
		taskTypeFragment.setArguments(bundle);
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, taskTypeFragment).commit();

	}

	public void dailytaskClick() {
		removeFragment();

		// The active tab becomes unclickable, so tapping it again does nothing until another
		// control is chosen.
		dailytask.setClickable(false);
		type.setClickable(true);
		interimtask.setClickable(true);
		dailytask.setBackgroundColor(Color.parseColor("#6699ff"));
		interimtask.setBackgroundColor(Color.parseColor("#ffffff"));
		type.setBackgroundColor(Color.parseColor("#ffffff"));

		dailytask.setTextColor(Color.parseColor("#ffffff"));
		type.setTextColor(Color.parseColor("#727272"));
		interimtask.setTextColor(Color.parseColor("#727272"));

		// Arguments are set again on the reused instance, so it reads the current spinner value.
		Bundle bundle = new Bundle();
		bundle.putInt("value", value);
		dailyTakFragment.setArguments(bundle);
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, dailyTakFragment).commit();

	}

	/**
	 * Mirrors dailytaskClick for the interim list. Only the tab that is highlighted and disabled
	 * differs.
	 */
	public void interimtaskClick() {
		removeFragment();

		interimtask.setClickable(false);
		dailytask.setClickable(true);
		type.setClickable(true);
		dailytask.setBackgroundColor(Color.parseColor("#ffffff"));
		type.setBackgroundColor(Color.parseColor("#ffffff"));
		interimtask.setBackgroundColor(Color.parseColor("#6699ff"));

		dailytask.setTextColor(Color.parseColor("#727272"));
		type.setTextColor(Color.parseColor("#727272"));
		interimtask.setTextColor(Color.parseColor("#ffffff"));
		Bundle bundle = new Bundle();
		bundle.putInt("value", value);
		interimTakFragment.setArguments(bundle);
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, interimTakFragment).commit();

	}
}
