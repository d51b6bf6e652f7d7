/*
 * Drives the statistics tab of MainActivity under Robolectric against the test server's data.
 * statistics() logs in and opens the tab, and open() clicks a menu row and returns the activity
 * started for it. choose, tick, rows and slices drive or read the widgets of those screens. Each
 * test logs in afresh, so the row IDs and chart shares come from the server's data plus any
 * records addDone adds first. expectRows and expectPie repeat a failed wait as a plain
 * assertEquals, and later() advances the main looper past delayed work before the counts are read.
 */
package com.cn.velvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.velvato.acty.*;
import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.fragment.CheckInfoFragment;
import com.cn.velvato.xlistview.XListView;
import com.github.mikephil.charting.charts.PieChart;
import com.shengjing.jydefense.R;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** Jobs 12 to 15: the statistics menu, the overall counts, the list of past checks, the charts. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class StatisticsTest extends AppTest {
	/**
	 * Indexed by menu position: menu entry i must start SCREENS[i]. Both open() and the menu test
	 * rely on this, so reordering either the menu or this array breaks them.
	 */
	private static final Class<?>[] SCREENS = { AllSituationActivity.class, ListOfCheckInfoActivity.class,
			DailyChartActivity.class, InterimChartActivity.class, SupervisionChartActivity.class,
			ZhijianChartActivity.class };

	/**
	 * Waits until the statistics fragment is in main_content, so callers never look up the menu
	 * while the previous tab's fragment is still shown.
	 */
	private static MainActivity statistics(String user, String pwd) {
		MainActivity main = login(user, pwd, MainActivity.class);
		tap(main, R.id.tab_statistics);
		waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof CheckInfoFragment);
		return main;
	}

	/**
	 * The cast is unchecked, so an index that does not match SCREENS shows up as a
	 * ClassCastException at the caller's assignment rather than inside this method.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(MainActivity main, int entry) {
		ListView menu = main.findViewById(R.id.menu_listview);
		// Clicks row `entry` with no view; the position and the id are both the entry index.
		menu.performItemClick(null, entry, entry);
		return next(main, (Class<T>) SCREENS[entry]);
	}

	/** Picks a choice of the dialog that a tap on the view opens (MySpinner's list or an item dialog). */
	private static void choose(Activity a, int id, int which) {
		tap(a, id);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog built from a list of items exposes that list through getListView. A dialog that
		// has its own content view returns null there, so the shadow's view is used as the list
		// instead.
		ListView list = d.getListView() != null ? d.getListView() : (ListView) shadowOf(d).getView();
		list.performItemClick(null, which, which);
	}

	private static String rows(Activity a) {
		XListView list = a.findViewById(R.id.xListView);
		StringBuilder b = new StringBuilder();
		// The XListView wraps its adapter to add header and footer rows. The wrapped adapter holds
		// only the TaskBean rows, so the loop never meets the header or the footer.
		android.widget.ListAdapter items = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Joins the IDs with single spaces: rows 10, 37 and 2 give "10 37 2", and no rows give the
		// empty string.
		for (int i = 0; i < items.getCount(); i++) b.append(b.length() > 0 ? " " : "").append(((TaskBean) items.getItem(i)).ID);
		return b.toString();
	}

	private static void expectRows(Activity a, String want) {
		// waitFor retries until the IDs match. If it gives up with an AssertionError, assertEquals
		// compares once more so that the failure names both the wanted and the actual IDs.
		try {
			waitFor(() -> want.equals(rows(a)));
		} catch (AssertionError e) {
			assertEquals(want, rows(a));
		}
	}

	private static int rowCount(Activity a) {
		// The empty check is needed because splitting an empty string yields one element, which
		// would count as one row.
		return rows(a).isEmpty() ? 0 : rows(a).split(" ").length;
	}

	private static void later() {
		// Runs all looper work due within 1.1 seconds, so anything posted with a delay up to that
		// long has run before the next check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
	}

	/** Ticks or unticks the check box of a row of the area tree. */
	private static void tick(Activity a, int row) {
		// The row view is built anew from the adapter instead of being taken from the list, so the
		// click has an effect only through listeners that the adapter sets on the check box.
		ListView tree = a.findViewById(R.id.tree_lv);
		((CheckBox) ((ViewGroup) tree.getAdapter().getView(row, null, tree)).getChildAt(0)).performClick();
	}

	private static int treeRows(Activity a) {
		ListView tree = a.findViewById(R.id.tree_lv);
		// Returns 0 while the tree has no adapter yet, so waitFor can poll before the area list
		// has loaded.
		return tree.getAdapter() == null ? 0 : tree.getAdapter().getCount();
	}

	/** Makes done tasks of this kind through the server's AddRecord (a report with no task). */
	private void addDone(int taskType, int n) throws Exception {
		for (int i = 0; i < n; i++) {
			// Each request must answer IsOk 1. The records count in the lists below: with 12
			// added, the full list in the paging test grows from 5 rows to 17.
			assertEquals(1, ask("{\"request_id\":\"AddRecord\",\"TaskType\":" + taskType + ",\"SType\":1,"
					+ "\"projectName\":\"锦绣苑地下人防工程\",\"UserID\":\"859dabde-5b1f-4746-84ba-64d93ce64baf\"}")
					.getInt("IsOk"));
		}
	}

	@Test
	public void menuShowsSixEntriesEachOpensItsScreenOtherUserSeesNoData() {
		MainActivity main = statistics(PERMITTED, PERMITTED_PWD);
		ListView menu = main.findViewById(R.id.menu_listview);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			titles.append(((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.title)).getText()).append(' ');
			menu.performItemClick(null, i, i);
			assertEquals(SCREENS[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		assertEquals("总体情况 列表详情 日常任务 临时任务 督查记录 质监记录 ", titles.toString());

		MainActivity other = statistics(OTHER, OTHER_PWD);
		assertNull(other.findViewById(R.id.menu_listview));
		ArrayList<View> found = new ArrayList<>();
		other.getWindow().getDecorView().findViewsWithText(found, "暂无查看统计信息的权限", View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
	}

	@Test
	public void overallSituationShowsTheServersCounts() {
		AllSituationActivity all = open(statistics(PERMITTED, PERMITTED_PWD), 0);
		int[] ids = { R.id.DailyTaskTotal, R.id.DTChecked, R.id.DTPromblem, R.id.TemporaryTaskTotal, R.id.TemChecked,
				R.id.TemPromblem, R.id.InspectionTaskTotal, R.id.InsPromblem, R.id.QualityTaskTotal, R.id.QualityPromblem };
		StringBuilder b = new StringBuilder();
		// All ten values are read only after the last field is filled, which assumes the screen
		// fills every field at once. For example, the daily fields read 21 in total, 5 checked and
		// 3 with problems.
		waitFor(() -> ((TextView) all.findViewById(R.id.QualityPromblem)).length() > 0);
		for (int id : ids) b.append(((TextView) all.findViewById(id)).getText()).append(' ');
		assertEquals("21 5 3 9 4 1 9 3 9 1 ", b.toString());
	}

	@Test
	public void listOfChecksFollowsKindTypeMonthAndAreasAndOpensItems() {
		ListOfCheckInfoActivity list = open(statistics(PERMITTED, PERMITTED_PWD), 1);
		expectRows(list, "10 37 2 18 45");
		choose(list, R.id.mouth, 10);
		expectRows(list, "37 2 18 45");
		choose(list, R.id.sheshitype, 1);
		expectRows(list, "37 2");

		tap(list, R.id.address);
		assertEquals(View.VISIBLE, list.findViewById(R.id.addresslay).getVisibility());
		waitFor(() -> treeRows(list) == 12);
		ListView tree = list.findViewById(R.id.tree_lv);
		// Clicking the first tree row folds its children away (12 rows become 7), and a second
		// click unfolds them again. The tick then lands on row 1 of the full tree.
		tree.performItemClick(null, 0, 0);
		assertEquals(7, treeRows(list));
		tree.performItemClick(null, 0, 0);
		assertEquals(12, treeRows(list));
		tick(list, 1);
		tap(list, R.id.sure);
		assertEquals(View.GONE, list.findViewById(R.id.addresslay).getVisibility());
		expectRows(list, "37");
		XListView rows = list.findViewById(R.id.xListView);
		// Position 1 is the first data row, because position 0 of the XListView is its header.
		rows.performItemClick(null, 1, 1);
		Intent check = shadowOf(list).getNextStartedActivity();
		assertEquals(CheckTaskActivity.class.getName(), check.getComponent().getClassName());
		assertEquals(37, ((TaskBean) check.getSerializableExtra("taskbean")).ID);

		// Kind choice 2 switches the list to records of TaskType 3. Their rows open
		// WorkRecordDetialActivity, with the task type as an extra, instead of CheckTaskActivity.
		choose(list, R.id.taskspinner, 2);
		expectRows(list, "6");
		rows.performItemClick(null, 1, 1);
		Intent record = shadowOf(list).getNextStartedActivity();
		assertEquals(WorkRecordDetialActivity.class.getName(), record.getComponent().getClassName());
		assertEquals(3, record.getIntExtra("TaskType", 0));
		assertEquals(6, ((TaskBean) record.getSerializableExtra("taskbean")).ID);
	}

	@Test
	public void listOfChecksPagesWithLoadMoreAndRefreshAfterAFilterChange() throws Exception {
		// With 12 extra done daily records the list has 17 rows, shown 10 per page; a footer click
		// loads the other 7. Facility type 1 gives 14 rows (10, then 4). A pull-down goes back to
		// the first 10, and switching to type 0 after a load-more starts again at 10 and then 17.
		addDone(1, 12);
		ListOfCheckInfoActivity list = open(statistics(PERMITTED, PERMITTED_PWD), 1);
		XListView rows = list.findViewById(R.id.xListView);
		HeaderViewListAdapter a = (HeaderViewListAdapter) rows.getAdapter();
		waitFor(() -> rowCount(list) == 10);
		// The last position of the header-wrapping adapter is the load-more footer, and clicking
		// the view built for it asks for the next page.
		a.getView(a.getCount() - 1, null, rows).performClick();
		later();
		waitFor(() -> rowCount(list) == 17);
		choose(list, R.id.sheshitype, 1);
		waitFor(() -> rowCount(list) == 10);
		a.getView(a.getCount() - 1, null, rows).performClick();
		later();
		waitFor(() -> rowCount(list) == 14);
		// A press, a drag of 390 pixels downward and a release at the top of the list act as a
		// pull-to-refresh, which reloads the first page.
		rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
		rows.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
		later();
		waitFor(() -> rowCount(list) == 10);
		a.getView(a.getCount() - 1, null, rows).performClick();
		later();
		choose(list, R.id.sheshitype, 0);
		waitFor(() -> rowCount(list) == 10);
		a.getView(a.getCount() - 1, null, rows).performClick();
		later();
		waitFor(() -> rowCount(list) == 17);
	}

	@Test
	public void copyOfListDrillsDownTheAreasAndAppliesTheTickedOnes() {
		statistics(PERMITTED, PERMITTED_PWD);
		CopyOfListOfCheckInfoActivity list = Robolectric.buildActivity(CopyOfListOfCheckInfoActivity.class).setup().get();
		expectRows(list, "10 37 2 18 45");
		tap(list, R.id.address);
		waitFor(() -> treeRows(list) == 2);
		((ListView) list.findViewById(R.id.tree_lv)).performItemClick(null, 1, 1);
		waitFor(() -> treeRows(list) == 4);
		tick(list, 2);
		tap(list, R.id.sure);
		expectRows(list, "10 45");
		tick(list, 2);
		tick(list, 3);
		tap(list, R.id.sure);
		expectRows(list, "");
	}

	/** The value labels and the sweeps (degrees) of the slices the pie draws. */
	private static String slices(PieChart pie) {
		// Idles first so that work posted within 1.1 seconds has run before the pie is drawn onto
		// a 400 by 400 off-screen bitmap.
		later();
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		pie.draw(canvas);
		// In LEGACY graphics mode the canvas records draw calls. Only purely numeric texts are
		// kept, which drops the labels, and each arc's sweep is then rounded to whole degrees.
		ShadowLegacyCanvas drawn = Shadow.extract(canvas);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < drawn.getTextHistoryCount(); i++)
			if (drawn.getDrawnTextEvent(i).text.matches("[0-9.]+")) b.append(drawn.getDrawnTextEvent(i).text).append(' ');
		for (int i = 0; i < drawn.getArcPaintHistoryCount(); i++) b.append(Math.round(drawn.getDrawnArc(i).sweepAngle)).append(' ');
		return b.toString().trim();
	}

	private static void expectPie(Activity chart, String want) {
		PieChart pie = chart.findViewById(R.id.pieChart);
		try {
			// As in expectRows, a failed wait is repeated as assertEquals so the report shows the
			// slices that were actually drawn.
			waitFor(() -> want.equals(slices(pie)));
		} catch (AssertionError e) {
			assertEquals(want, slices(pie));
		}
	}

	@Test
	public void chartsShowTheSharesOfTheirKindByTypeAndMonth() throws Exception {
		// Each sweep is the share times 360 degrees: 60.0 gives 216 and 66.7 gives 240. One added
		// record of kind 3 and one of kind 4 are included in the supervision and quality charts.
		addDone(3, 1);
		addDone(4, 1);
		MainActivity main = statistics(PERMITTED, PERMITTED_PWD);
		Activity daily = open(main, 2);
		expectPie(daily, "60.0 40.0 216 144");
		choose(daily, R.id.mouth, 10);
		expectPie(daily, "75.0 25.0 270 90");
		choose(daily, R.id.type, 3);
		expectPie(daily, "50.0 50.0 180 180");
		expectPie(open(main, 3), "25.0 75.0 90 270");
		expectPie(open(main, 4), "66.7 33.3 240 120");
		expectPie(open(main, 5), "40.0 60.0 144 216");
	}

	@Test
	public void aMonthWithNoDoneTaskShowsNoRowsAndNoSlices() {
		MainActivity main = statistics(PERMITTED, PERMITTED_PWD);
		ListOfCheckInfoActivity list = open(main, 1);
		expectRows(list, "10 37 2 18 45");
		choose(list, R.id.mouth, 0);
		expectRows(list, "");
		Activity daily = open(main, 2);
		expectPie(daily, "60.0 40.0 216 144");
		choose(daily, R.id.mouth, 0);
		expectPie(daily, "");
	}
}
