/*
 * Offers three ways to pick a task list: a daily-task button, a type spinner and an interim-task
 * spinner. Each choice swaps a fresh list fragment into R.id.content2. The type spinner stores its
 * choice in value, which is later passed as "value" to all three list fragments. The interim
 * spinner passes its choice as "interimtaskvalue". The chosen control is painted blue with white
 * text, and the other two are painted white with grey text. On creation it shows
 * WorkTaskTypeFragment with no arguments.
 */
package com.cn.velvato.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cn.velvato.bean.TypeInfo;
import com.cn.velvato.framework.AbsFragment;
import com.cn.velvato.widget.MySpinner;
import com.shengjing.jydefense.R;

import java.util.ArrayList;

//工作记录中的工作汇报
public class WorkReportFragment extends AbsFragment{
	
	private View view;
	/**
	 * Holds the activity's fragment manager, not this fragment's child manager, and is fetched on
	 * first use in removeFragment.
	 */
	private FragmentManager mFragmentManager = null;
	private TextView dailytask;
	private MySpinner type;
	private MySpinner interimtask;
	private WorkTaskTypeFragment taskTypeFragment;
	private TypeInfo info;
	private ArrayList<TypeInfo> typelist = new ArrayList<TypeInfo>();
	private ArrayList<TypeInfo> interimtasklist = new ArrayList<TypeInfo>();
	private WorkDailyTakFragment dailyTakFragment;
	private WorkInterimTakFragment interimTakFragment;
	private int value=4;
	private int interimtaskvalue=2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflating with a null parent ignores the layout_ attributes on the layout's root.
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_work_record, null);
		
		// initView must run first: setListener and getTypeData use the views it finds, while
		// getTypeData looks up type itself.
		initView();
		setListener();
		getTypeData();
		
		return view;
	}
	
	private void initView() {
		dailytask = (TextView) view.findViewById(R.id.dailytask);
		interimtask = (MySpinner) view.findViewById(R.id.interimtask);
		taskTypeFragment = new WorkTaskTypeFragment();
		dailyTakFragment = new WorkDailyTakFragment();
		interimTakFragment=new WorkInterimTakFragment();
		// This pops the top entry of the activity's back stack. The replaces in this class do not
		// add entries to it.
		removeFragment();	
		dailytask.setClickable(true);
		// The first list gets no arguments, so WorkTaskTypeFragment falls back to its default
		// SType of 4.
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.content2, taskTypeFragment).commit();
	}

	/**
	 * 获取数据源,加载到Spinner
	 * 
	 */
	private void getTypeData(){
		type = (MySpinner) view.findViewById(R.id.type);
		type.setOnItemSelectedListener(new TypeSpinnerOnItemSelectedListener());
		
		// The type choices map to values 4 ("全部"), 1, 2 and 3. Each entry is a new TypeInfo, with
		// info reused only as the variable.
		info=new TypeInfo();
		info.text="全部";
		info.value=4;
		typelist.add(info);
		
		info=new TypeInfo();
		info.text="自建工程";
		info.value=1;
		typelist.add(info);
		
		info=new TypeInfo();
		info.text="结建工程";
		info.value=2;
		typelist.add(info);
		
		info=new TypeInfo();
		info.text="警报器";
		info.value=3;
		typelist.add(info);		

		type.setData(typelist);	
		
		interimtask.setOnItemSelectedListener(new interimtaskSpinnerOnItemSelectedListener());		
		
		// The interim choices map to 2, 3, 4 and 5, with 5 labelled "全部".
		info=new TypeInfo();
		info.text="临时任务";
		info.value=2;
		interimtasklist.add(info);
		
		info=new TypeInfo();
		info.text="督查记录";
		info.value=3;
		interimtasklist.add(info);
		
		info=new TypeInfo();
		info.text="质监记录";
		info.value=4;
		interimtasklist.add(info);
		
		info=new TypeInfo();
		info.text="全部";
		info.value=5;
		interimtasklist.add(info);		
		
		interimtask.setData(interimtasklist);		
	}
	private void removeFragment() {
		if (mFragmentManager == null) {
			mFragmentManager = getActivity()
					.getSupportFragmentManager();
		}
		mFragmentManager.popBackStack();
	}
	private void setListener() {
		dailytask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dailytaskClick();
			}
		});
	}
	/**
	 * All three controls stay clickable here. The fragment receives the parameter, not the value
	 * field.
	 */
	public void typeClick(int value){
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
		taskTypeFragment=new WorkTaskTypeFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("value", value);
		taskTypeFragment.setArguments(bundle);
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content2, taskTypeFragment).commit();
	}
	/**
	 * Only this choice makes its own control unclickable, so tapping it again does not rebuild the
	 * list. The value sent is the last type chosen, or 4 before any choice.
	 */
	public void dailytaskClick(){
		removeFragment();
		dailytask.setClickable(false);
		type.setClickable(true);		
		interimtask.setClickable(true);
		dailytask.setBackgroundColor(Color.parseColor("#6699ff"));
		interimtask.setBackgroundColor(Color.parseColor("#ffffff"));
		type.setBackgroundColor(Color.parseColor("#ffffff"));
		dailytask.setTextColor(Color.parseColor("#ffffff"));
		type.setTextColor(Color.parseColor("#727272"));
		interimtask.setTextColor(Color.parseColor("#727272"));
		dailyTakFragment= new WorkDailyTakFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("value", value);
		dailyTakFragment.setArguments(bundle);
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content2, dailyTakFragment).commit();		
	}
	/**
	 * The parameter shadows the field of the same name, while "value" still comes from the last
	 * type chosen.
	 */
	public void interimtaskClick(int interimtaskvalue){
		removeFragment();
		interimtask.setClickable(true);
		dailytask.setClickable(true);
		type.setClickable(true);
		dailytask.setBackgroundColor(Color.parseColor("#ffffff"));
		type.setBackgroundColor(Color.parseColor("#ffffff"));
		interimtask.setBackgroundColor(Color.parseColor("#6699ff"));
		dailytask.setTextColor(Color.parseColor("#727272"));
		type.setTextColor(Color.parseColor("#727272"));
		interimtask.setTextColor(Color.parseColor("#ffffff"));
		interimTakFragment=new WorkInterimTakFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("value", value);
		bundle.putInt("interimtaskvalue", interimtaskvalue);
		interimTakFragment.setArguments(bundle);
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content2, interimTakFragment).commit();
		
	}
	/**
	 * class内部类，实现Spinner的onItemOnSelectedListener事件
	 */
	class TypeSpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			
			TypeInfo type=(TypeInfo) parent.getAdapter().getItem(position);
			
			// typeClick uses its parameter, so storing value afterwards does not change what is
			// sent now. It only affects the daily and interim lists opened later.
			typeClick(type.value);
			value=type.value;			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}

	}
	class interimtaskSpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			
			TypeInfo type=(TypeInfo) parent.getAdapter().getItem(position);
			
			// The spinner's choice goes straight to interimtaskClick; the field is updated
			// afterwards.
			interimtaskClick(type.value);
			interimtaskvalue=type.value;			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}

	}
}
