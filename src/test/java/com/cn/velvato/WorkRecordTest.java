/*
 * Robolectric tests of the work records: a daily task reported through the check form marks only
 * its reported item in the task's check list, and that item opens its record with photos; an
 * interim task's record opens from the interim tab; a reused photo cell is checked for its
 * caption; and an item or task with no record only toasts. The static helpers build on each other:
 * first log in and open the record tab, then reach a task's check list, then tap or read its rows
 * and the detail screen.
 */
package com.cn.velvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.velvato.acty.CheckTaskActivity;
import com.cn.velvato.acty.CollectionReportActivity;
import com.cn.velvato.acty.MainActivity;
import com.cn.velvato.acty.TaskDetailActivity;
import com.cn.velvato.acty.WorkRecordCheckTaskActivity;
import com.cn.velvato.acty.WorkRecordDetialActivity;
import com.cn.velvato.fragment.WorkInterimTakFragment;
import com.shengjing.jydefense.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 10 and 11: the items of a done daily task, and a record's detail, on records made through the report form. */
public class WorkRecordTest extends AppTest {

	/** Logs in again (the photo pickers the form started are let go first) and opens the work records. */
	static MainActivity records() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
		// The loop above drains the activities earlier steps started, so the next started activity
		// a caller reads comes from the screens opened here.
		MainActivity main = login(PERMITTED, PERMITTED_PWD, MainActivity.class);
		tap(main, R.id.tab_record);
		// The daily tab view is only there after this wait, so callers tap it only after records
		// returns.
		waitFor(() -> main.findViewById(R.id.dailytask) != null);
		return main;
	}

	/** Opens the work records' daily tab and taps the task: its check list. */
	static ActivityController<WorkRecordCheckTaskActivity> items(int taskId) {
		MainActivity main = records();
		tap(main, R.id.dailytask);
		tapTask(main, taskId);
		ActivityController<WorkRecordCheckTaskActivity> items = start(main, WorkRecordCheckTaskActivity.class);
		// Waiting for three groups keeps tapItem and checked, which index groups up to 2, from
		// running on an unfilled list.
		waitFor(() -> list(items.get()).getExpandableListAdapter().getGroupCount() == 3);
		return items;
	}

	static ExpandableListView list(Activity items) {
		return items.findViewById(R.id.listView);
	}

	static void tapItem(Activity items, int group, int child) {
		ExpandableListView list = list(items);
		// A child of a collapsed group has no flat position, so the group is expanded before its
		// packed position is turned into the flat one performItemClick needs.
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	static boolean checked(Activity items, int group, int child) {
		ExpandableListView list = list(items);
		// The child view is built afresh from the adapter with no view to reuse, so its check box
		// shows the adapter's state even for rows not on screen.
		return ((CheckBox) list.getExpandableListAdapter().getChildView(group, child, false, null, list)
				.findViewById(R.id.checked)).isChecked();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits until the record is shown with its photos loaded from the server. */
	static void shows(WorkRecordDetialActivity detail, String project, String item, int photos) {
		GridView grid = detail.findViewById(R.id.gridView);
		// A drawable in the last cell is taken as the sign that every photo has loaded; photos
		// must be at least 1, as getChildAt(photos - 1) is read.
		waitFor(() -> grid.getChildCount() == photos
				&& ((ImageView) grid.getChildAt(photos - 1).findViewById(R.id.imageViewPhotoPreview)).getDrawable() != null);
		assertEquals("项目名称：" + project, text(detail, R.id.project));
		assertEquals("检查项：" + item, text(detail, R.id.item));
		assertEquals("问题描述：门体锈蚀", text(detail, R.id.describe));
		// Only the form of the time is fixed: a four-digit year, then month, day, hours and
		// minutes.
		assertTrue(text(detail, R.id.time).matches("检查时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void reportedDailyItemOpensItsRecord() throws Exception {
		nfc(true);
		CheckTaskActivity check = next(TaskTest.sign(1).newIntent(tag(TaskTest.PROJECT)).get(), CheckTaskActivity.class);
		TaskTest.report(check, 0, 1, 2);
		tap(check, R.id.submit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("任务提交成功");

		ActivityController<WorkRecordCheckTaskActivity> items = items(1);
		// Only the reported item, group 0 child 1, is marked; the unreported items sampled in
		// groups 0 and 2 stay unmarked.
		assertTrue(checked(items.get(), 0, 1));
		assertTrue(!checked(items.get(), 0, 0) && !checked(items.get(), 2, 0));
		tapItem(items.get(), 0, 1);
		ActivityController<WorkRecordDetialActivity> detail = start(items.get(), WorkRecordDetialActivity.class);
		shows(detail.get(), "锦绣苑地下人防工程", "密闭门", 2);
		tap(detail.get(), R.id.back);
		assertTrue(detail.get().isFinishing());
		// The list is covered and shown again, and once its rows are back the reported item must
		// still be marked.
		items.pause().stop().restart().start().resume();
		waitFor(() -> list(items.get()).getChildCount() > 0);
		assertTrue(checked(items.get(), 0, 1));
	}

	@Test
	public void reportedInterimTaskOpensItsRecord() throws Exception {
		nfc(true);
		TaskDetailActivity task = next(TaskTest.sign(11).newIntent(tag(TaskTest.PROJECT)).get(), TaskDetailActivity.class);
		tap(task, R.id.buttonOK);
		TaskTest.submit(next(task, CollectionReportActivity.class), 1);

		MainActivity main = records();
		tap(main, R.id.interimtask);
		((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 0, 0);
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.content2) instanceof WorkInterimTakFragment);
		tapTask(main, 11);
		WorkRecordDetialActivity detail = next(main, WorkRecordDetialActivity.class);
		assertEquals("临时检查", text(detail, R.id.title));
		shows(detail, "人民医院结建人防", "临时检查", 1);
	}

	@Test
	public void aPhotoCellReusedForAJpegDropsTheCaptionOfTheOneBefore() throws Exception {
		String files = "http://127.0.0.1:" + server.port() + "/files/";
		// Task 4 gets a record with two photo URLs under the test server's /files/ path, a .png
		// first and a .jpg second.
		ask("{request_id:AddRecord,TaskID:4,UserID:'859dabde-5b1f-4746-84ba-64d93ce64baf',ImgList:'"
				+ files + "plan.png," + files + "IMG_1.jpg'}");
		MainActivity main = records();
		tapTask(main, 4);
		GridView grid = next(main, WorkRecordDetialActivity.class).findViewById(R.id.gridView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// The png cell is made with no view to reuse and shows its caption; handing that same cell
		// in for the jpg must hide the caption again.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.desc).getVisibility());
		assertEquals(View.GONE, grid.getAdapter().getView(1, cell, grid).findViewById(R.id.desc).getVisibility());
	}

	@Test
	public void itemOrTaskWithoutRecordToasts() {
		ActivityController<WorkRecordCheckTaskActivity> items = items(2);
		tapItem(items.get(), 2, 1);
		waitForToast("该检查项正常");
		assertNull(shadowOf(items.get()).getNextStartedActivity());

		MainActivity main = records();
		// Task 4 has no record in this test, so its detail screen opens and then toasts.
		tapTask(main, 4);
		next(main, WorkRecordDetialActivity.class);
		waitForToast("没有检查记录");
	}
}
