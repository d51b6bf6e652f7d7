/*
 * Runs pending tasks through sign-in. sign() logs in, taps a task and starts ProjectSignActivity;
 * a tag delivered with newIntent leads to the check list, the alarm screen or the task detail.
 * report() and submit() file item reports with picked photos. Results are checked on screen and
 * through ask(), which queries the server for records and the pending list, and SupervisionTest
 * reuses submit() for its report screens.
 */
package com.cn.velvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.velvato.acty.AlertActivity;
import com.cn.velvato.acty.CheckTaskActivity;
import com.cn.velvato.acty.CollectionReportActivity;
import com.cn.velvato.acty.MainActivity;
import com.cn.velvato.acty.ProjectSignActivity;
import com.cn.velvato.acty.TaskDetailActivity;
import com.cn.velvato.bean.CheckGroup;
import com.cn.velvato.bean.TaskBean;
import com.shengjing.jydefense.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 to 8: sign in at a task's site by NFC, check its items, report with photos, finish it. */
public class TaskTest extends AppTest {
	/**
	 * Project tag: depending on the task, it leads to the check list or to the task detail.
	 */
	static final String PROJECT = "{\"xid\":\"7\",\"gcmc\":\"锦绣苑地下人防工程\",\"sslx\":\"1\"}";
	static final String ALARM = "{\"Code\":\"A17\",\"SSLX\":\"3\",\"JBQBH\":\"JB-017\",\"SCCJ\":\"华安\",\"AZGD\":6}";

	/** Logs in and taps the pending task with this ID: the sign-in screen opens. */
	static ActivityController<ProjectSignActivity> sign(int taskId) {
		MainActivity main = login(PERMITTED, PERMITTED_PWD, MainActivity.class);
		tapTask(main, taskId);
		return start(main, ProjectSignActivity.class);
	}

	/** Taps the item in the check list, describes it, picks `photos` photos and submits. */
	static void report(CheckTaskActivity check, int group, int child, int photos) throws Exception {
		ExpandableListView list = check.findViewById(R.id.listView);
		list.expandGroup(group);
		// The child's flat position is looked up only after its group is expanded, because a
		// collapsed child has no flat position.
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
		submit(next(check, CollectionReportActivity.class), photos);
	}

	static void submit(Activity report, int photos) throws Exception {
		for (int i = 0; i < photos; i++) {
			tap(report, R.id.addpic);
			Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
			assertEquals("image/*", pick.getType());
			File file = File.createTempFile("photo", ".png");
			file.deleteOnExit();
			try (FileOutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		}
		assertEquals(photos, ((LinearLayout) report.findViewById(R.id.imgs)).getChildCount());
		((EditText) report.findViewById(R.id.describe)).setText("门体锈蚀");
		// Resetting the toasts first ensures that the success toast waited for below comes from
		// this submit and not from an earlier one.
		ShadowToast.reset();
		tap(report, R.id.submit);
		waitForToast("上报成功");
		assertTrue(report.isFinishing());
	}

	boolean pending(int taskId) throws Exception {
		// Asks for up to 99 pending (Status 1) tasks of the user and looks for the ID. A task
		// beyond the first 99 would count as not pending.
		JSONArray list = ask("{request_id:GetTaskList,UserID:'859dabde-5b1f-4746-84ba-64d93ce64baf',Status:1,PageSize:99}")
				.getJSONArray("TaskList");
		for (int k = 0; k < list.length(); k++) if (list.getJSONObject(k).getInt("ID") == taskId) return true;
		return false;
	}

	@Test
	public void dailyTaskSignedCheckedReportedAndSubmitted() throws Exception {
		nfc(true);
		ActivityController<ProjectSignActivity> sign = sign(1);
		sign.newIntent(tag(PROJECT));
		ActivityController<CheckTaskActivity> ctl = start(sign.get(), CheckTaskActivity.class);
		CheckTaskActivity check = ctl.get();
		ExpandableListView list = check.findViewById(R.id.listView);
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		report(check, 0, 1, 2);
		report(check, 2, 0, 2);
		// After a pause and a resume, group 2 must report one item still waiting to be checked.
		ctl.pause().resume();
		assertEquals(1, ((CheckGroup) list.getExpandableListAdapter().getGroup(2)).getChildWaitCheckCount());
		// Items (0,1) and (2,0) were reported, so their boxes must be ticked. Item (0,0) was not,
		// so the expected value is true for every pair except (0,0).
		for (int[] item : new int[][] {{0, 1}, {2, 0}, {0, 0}})
			assertEquals(item[1] != 0 || item[0] != 0, ((CheckBox) list.getExpandableListAdapter()
					.getChildView(item[0], item[1], false, null, list).findViewById(R.id.checked)).isChecked());
		// The server's record for task 1 and check 12 must hold the description, the type name and
		// both photos. Fetching the second photo's URL must answer HTTP 200.
		JSONObject rec = ask("{request_id:GetRecordDetail,TaskID:1,CheckID:12}");
		assertEquals("门体锈蚀", rec.getString("SolDesc"));
		assertEquals("密闭门", rec.getString("TypeName"));
		assertEquals(2, rec.getJSONArray("imgList").length());
		URL photo = new URL(rec.getJSONArray("imgList").getString(1));
		assertEquals(200, ((HttpURLConnection) photo.openConnection()).getResponseCode());

		// Submitting the task asks for confirmation. The positive button sends it, and task 1 then
		// drops off the pending list.
		tap(check, R.id.submit);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("任务提交成功");
		assertFalse(pending(1));
	}

	@Test
	public void alarmTagShowsAlarmThenCheckList() {
		nfc(true);
		// On task 30 the alarm tag opens the alarm screen first, and its signOK leads to a check
		// list of 2 groups.
		ActivityController<ProjectSignActivity> sign = sign(30);
		sign.newIntent(tag("zh", ALARM));
		AlertActivity alert = next(sign.get(), AlertActivity.class);
		assertEquals("JB-017", ((TextView) alert.findViewById(R.id.number)).getText().toString());
		assertEquals("6", ((TextView) alert.findViewById(R.id.underarea)).getText().toString());
		tap(alert, R.id.signOK);
		CheckTaskActivity check = next(alert, CheckTaskActivity.class);
		ExpandableListView list = check.findViewById(R.id.listView);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void interimTaskDetailReportedIsDone() throws Exception {
		nfc(true);
		// Interim task 11 leads to its detail instead of a check list. It stays pending until the
		// one-photo report is submitted, after which the server holds one image for it.
		ActivityController<ProjectSignActivity> sign = sign(11);
		sign.newIntent(tag(PROJECT));
		TaskDetailActivity detail = next(sign.get(), TaskDetailActivity.class);
		assertTrue(pending(11));
		waitFor(() -> "人民医院结建人防".equals(((TextView) detail.findViewById(R.id.proname)).getText().toString()));
		tap(detail, R.id.buttonOK);
		submit(next(detail, CollectionReportActivity.class), 1);
		assertFalse(pending(11));
		assertEquals(1, ask("{request_id:GetRecordDetail,TaskID:11}").getJSONArray("imgList").length());
	}

	@Test
	public void leavingATaskGoneFromTheServerBeforeItsReplyIsQuiet() {
		// A task ID the server does not know is handed to sign-in directly. The detail screen is
		// started and destroyed before its reply can arrive, and once pending work settles, no
		// toast may have been shown.
		nfc(true);
		login(PERMITTED, PERMITTED_PWD, MainActivity.class);
		TaskBean gone = new TaskBean();
		gone.ID = 999;
		gone.TaskType = 2;
		ActivityController<ProjectSignActivity> sign = Robolectric.buildActivity(ProjectSignActivity.class,
				new Intent().putExtra("taskbean", gone)).setup();
		sign.newIntent(tag(PROJECT));
		Intent detail = shadowOf(sign.get()).getNextStartedActivity();
		assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
		Robolectric.buildActivity(TaskDetailActivity.class, detail).create().start().stop().destroy();
		settle();
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nfcSwitchedOffClosesSignIn() {
		// With NFC off, the sign-in screen finishes at once and shows the toast asserted below.
		nfc(false);
		assertTrue(sign(1).get().isFinishing());
		assertEquals("请在系统设置中先启用NFC功能！", ShadowToast.getTextOfLatestToast());
	}
}
