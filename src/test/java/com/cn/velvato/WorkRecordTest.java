package com.cn.velvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.velvato.acty.MainActivity;
import com.cn.velvato.acty.WorkRecordCheckTaskActivity;
import com.cn.velvato.acty.WorkRecordDetialActivity;
import com.cn.velvato.bean.ImageAndDescribeBean;
import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.fragment.WorkInterimTakFragment;
import com.shengjing.jydefense.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 10 and 11: the items of a done daily task, and a record's detail. */
public class WorkRecordTest extends AppTest {

	/** Waits for the task in the work-record list shown and taps it. */
	static void tapTask(Activity main, int taskId) {
		int[] pos = { -1 };
		waitFor(() -> {
			ListView list = main.findViewById(R.id.xListView);
			for (int i = 0; list != null && i < list.getAdapter().getCount(); i++)
				if (list.getAdapter().getItem(i) instanceof TaskBean && ((TaskBean) list.getAdapter().getItem(i)).ID == taskId) pos[0] = i;
			return pos[0] >= 0;
		});
		ListView list = main.findViewById(R.id.xListView);
		list.performItemClick(null, pos[0], 0);
	}

	/** The work records' daily tab, the task, its check list. */
	static WorkRecordCheckTaskActivity items(int taskId) {
		MainActivity main = login(PERMITTED, PERMITTED_PWD, MainActivity.class);
		tap(main, R.id.tab_record);
		waitFor(() -> main.findViewById(R.id.dailytask) != null);
		tap(main, R.id.dailytask);
		tapTask(main, taskId);
		WorkRecordCheckTaskActivity items = next(main, WorkRecordCheckTaskActivity.class);
		waitFor(() -> ((ExpandableListView) items.findViewById(R.id.listView)).getExpandableListAdapter().getGroupCount() == 3);
		return items;
	}

	/** Opens the group and taps its item, as the user does. */
	static void tapItem(WorkRecordCheckTaskActivity items, int group, int child) {
		ExpandableListView list = items.findViewById(R.id.listView);
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	static boolean checked(WorkRecordCheckTaskActivity items, int group, int child) {
		ExpandableListView list = items.findViewById(R.id.listView);
		return ((CheckBox) list.getExpandableListAdapter().getChildView(group, child, false, null, list)
				.findViewById(R.id.checked)).isChecked();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void doneDailyTaskShowsItsReportedItems() {
		WorkRecordCheckTaskActivity items = items(2);
		assertEquals("实验中学人防工程", text(items, R.id.title));
		assertTrue(checked(items, 2, 0));
		assertFalse(checked(items, 2, 1));
		assertFalse(checked(items, 0, 0));
		tapItem(items, 2, 0);
		WorkRecordDetialActivity detail = next(items, WorkRecordDetialActivity.class);
		waitFor(() -> text(detail, R.id.describe).contains("有轻微锈蚀，已通知整改"));
		assertTrue(text(detail, R.id.item).contains("给排水设施"));
	}

	@Test
	public void itemWithoutRecordToasts() {
		WorkRecordCheckTaskActivity items = items(2);
		tapItem(items, 2, 1);
		waitForToast("该检查项正常");
		assertEquals(null, shadowOf(items).getNextStartedActivity());
	}

	@Test
	public void interimTaskOpensItsRecord() {
		MainActivity main = login(PERMITTED, PERMITTED_PWD, MainActivity.class);
		tap(main, R.id.tab_record);
		waitFor(() -> main.findViewById(R.id.interimtask) != null);
		tap(main, R.id.interimtask);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((ListView) shadowOf(dialog).getView()).performItemClick(null, 0, 0);
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content2) instanceof WorkInterimTakFragment);
		tapTask(main, 12);
		WorkRecordDetialActivity detail = next(main, WorkRecordDetialActivity.class);
		waitFor(() -> text(detail, R.id.project).contains("市民中心结建人防"));
		assertTrue(text(detail, R.id.time).contains("2026-11-05 10:36"));
		GridView grid = detail.findViewById(R.id.gridView);
		assertEquals(0, grid.getAdapter().getCount());
		tapTask(main, 4);
		next(main, WorkRecordDetialActivity.class);
		waitForToast("没有检查记录");
	}
}
