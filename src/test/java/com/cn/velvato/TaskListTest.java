/*
 * Walks the task and work-record tabs of MainActivity. list() waits until a fragment of the wanted
 * class sits in a container and its xListView holds the expected number of TaskBean rows, then
 * returns those rows for field checks. The tabs swap main_content; pending tasks live in content
 * and work records in content2, where the type spinner and the kind tabs swap the fragment.
 */
package com.cn.velvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.cn.velvato.acty.MainActivity;
import com.cn.velvato.acty.ProjectSignActivity;
import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.fragment.CheckInfoFragment;
import com.cn.velvato.fragment.DailyTakFragment;
import com.cn.velvato.fragment.InterimTakFragment;
import com.cn.velvato.fragment.MySettingFragment;
import com.cn.velvato.fragment.TaskTypeFragment;
import com.cn.velvato.fragment.WaitingTaskFragment;
import com.cn.velvato.fragment.WorkDailyTakFragment;
import com.cn.velvato.fragment.WorkInterimTakFragment;
import com.cn.velvato.fragment.WorkReportFragment;
import com.cn.velvato.fragment.WorkTaskTypeFragment;
import com.cn.velvato.widget.MySpinner;
import com.shengjing.jydefense.R;

import java.util.List;

import org.junit.Test;

/** Jobs 2, 3 and 9: the main screen, the pending tasks and the work records. */
public class TaskListTest extends AppTest {

	private static Fragment shown(MainActivity main, int container) {
		return main.getSupportFragmentManager().findFragmentById(container);
	}

	/** Waits until the list of the fragment of this class in `container` shows `count` rows, and returns them. */
	private static List<TaskBean> list(MainActivity main, int container, Class<?> type, int count) {
		// The fragment class, its view and the row count are checked together, so rows still left
		// from the previous fragment are never returned.
		waitFor(() -> type.isInstance(shown(main, container)) && shown(main, container).getView() != null
				&& rows((ListView) shown(main, container).getView().findViewById(R.id.xListView)).size() == count);
		return rows((ListView) shown(main, container).getView().findViewById(R.id.xListView));
	}

	/**
	 * Assumes the fragment in the container already has a view, so call it only after list() has
	 * waited.
	 */
	private static ListView listView(MainActivity main, int container) {
		return (ListView) shown(main, container).getView().findViewById(R.id.xListView);
	}

	@Test
	public void mainScreenHasFourTabs() {
		MainActivity main = login(PERMITTED, PERMITTED_PWD, MainActivity.class);
		waitFor(() -> shown(main, R.id.main_content) instanceof WaitingTaskFragment);
		tap(main, R.id.tab_record);
		waitFor(() -> shown(main, R.id.main_content) instanceof WorkReportFragment);
		tap(main, R.id.tab_statistics);
		waitFor(() -> shown(main, R.id.main_content) instanceof CheckInfoFragment);
		tap(main, R.id.tab_setting);
		waitFor(() -> shown(main, R.id.main_content) instanceof MySettingFragment);
		tap(main, R.id.tab_task);
		list(main, R.id.content, TaskTypeFragment.class, 10);
	}

	@Test
	public void pendingTasksByTypeAndKindWithPagingAndRefresh() {
		MainActivity main = login(PERMITTED, PERMITTED_PWD, MainActivity.class);
		for (TaskBean task : list(main, R.id.content, TaskTypeFragment.class, 10)) {
			assertEquals(1, task.Status);
		}
		ListView pending = listView(main, R.id.content);
		assertTrue(pending.getAdapter().getView(pending.getCount() - 1, null, pending).performClick()); // the footer
		assertEquals(20, list(main, R.id.content, TaskTypeFragment.class, 20).size());
		pullDown(listView(main, R.id.content));
		list(main, R.id.content, TaskTypeFragment.class, 10);

		choose((MySpinner) main.findViewById(R.id.type), 3);
		for (TaskBean task : list(main, R.id.content, TaskTypeFragment.class, 8)) {
			assertEquals(3, task.SType);
		}
		tap(main, R.id.dailytask);
		for (TaskBean task : list(main, R.id.content, DailyTakFragment.class, 5)) {
			assertEquals(3, task.SType);
			assertEquals(1, task.TaskType);
		}
		tap(main, R.id.interimtask);
		TaskBean interim = list(main, R.id.content, InterimTakFragment.class, 1).get(0);
		assertEquals(2, interim.TaskType);

		// Position 1 is the interim task, because position 0 is the list's header. The click opens
		// sign-in for that same task.
		listView(main, R.id.content).performItemClick(null, 1, 1);
		ProjectSignActivity sign = next(main, ProjectSignActivity.class);
		assertEquals(interim.ID, ((TaskBean) sign.getIntent().getSerializableExtra("taskbean")).ID);
	}

	@Test
	public void workRecordsByTypeAndKind() {
		MainActivity main = login(PERMITTED, PERMITTED_PWD, MainActivity.class);
		tap(main, R.id.tab_record);
		for (TaskBean task : list(main, R.id.content2, WorkTaskTypeFragment.class, 10)) {
			assertEquals(3, task.Status);
		}
		tap(main, R.id.dailytask);
		for (TaskBean task : list(main, R.id.content2, WorkDailyTakFragment.class, 3)) {
			assertEquals(1, task.TaskType);
		}
		choose((MySpinner) main.findViewById(R.id.interimtask), 1);
		for (TaskBean task : list(main, R.id.content2, WorkInterimTakFragment.class, 3)) {
			assertEquals(3, task.TaskType);
			assertEquals(3, task.Status);
		}
	}
}
