package com.cn.velvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.cn.velvato.acty.LoginActivity;
import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.widget.MySpinner;
import com.shengjing.jydefense.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Shared by the job tests: the stand-in server on a free port, logging in, waiting for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String PERMITTED = "zhangsan", PERMITTED_PWD = "123456";
	public static final String OTHER = "lisi", OTHER_PWD = "654321";
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start(0, "stubs/server-data.json");
		System.setProperty("jydefense.server", "http://127.0.0.1:" + server.port());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
	}

	/** Runs the main looper for a second, so the replies to the requests sent are handled. */
	public static void settle() {
		long until = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > until);
	}

	/** Waits for the toast with this text. */
	public static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits until `from` starts an activity, then creates and shows it as the system would. */
	public static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, started[0]).setup();
	}

	public static <T extends Activity> T next(Activity from, Class<T> type) {
		return start(from, type).get();
	}

	/** The phone's NFC: present, and switched on or off. */
	public static void nfc(boolean enabled) {
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(enabled);
	}

	/** A tag holding this JSON as one NDEF text record, as the phone hands it to the screen in front. */
	public static Intent tag(String json) {
		return tag("en", json);
	}

	/** The same with the text record in this language. */
	public static Intent tag(String language, String json) {
		Intent intent = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED);
		intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
				new NdefMessage[] { new NdefMessage(NdefRecord.createTextRecord(language, json)) });
		return intent;
	}

	/** Types into the login screen and taps 登录; returns the login screen. */
	public static LoginActivity typeLogin(String user, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(user);
		((EditText) login.findViewById(R.id.password)).setText(pwd);
		login.findViewById(R.id.login).performClick();
		return login;
	}

	public static <T extends Activity> T login(String user, String pwd, Class<T> main) {
		return next(typeLogin(user, pwd), main);
	}

	/** Taps the spinner and picks the choice at this position. */
	public static void choose(MySpinner spinner, int position) {
		assertTrue(spinner.performClick());
		ListView choices = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		choices.performItemClick(null, position, position);
	}

	/** The rows an XListView shows (without its header and footer). */
	@SuppressWarnings("unchecked")
	public static <T> List<T> rows(ListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		List<T> rows = new ArrayList<T>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) rows.add((T) adapter.getItem(i));
		return rows;
	}

	/** A user's pull down from the top of a list, released. */
	public static void pullDown(ListView list) {
		long now = android.os.SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			list.onTouchEvent(MotionEvent.obtain(now, now, step[0], 10, step[1], 0));
		}
	}

	/** Waits for the task in the list shown and taps it. */
	public static void tapTask(Activity main, int taskId) {
		int[] pos = { -1 };
		waitFor(() -> {
			ListView list = main.findViewById(R.id.xListView);
			for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
				if (list.getAdapter().getItem(i) instanceof TaskBean && ((TaskBean) list.getAdapter().getItem(i)).ID == taskId) pos[0] = i;
			return pos[0] >= 0;
		});
		((ListView) main.findViewById(R.id.xListView)).performItemClick(null, pos[0], 0);
	}

	/** Posts one request to the stand-in server and returns its answer. */
	public JSONObject ask(String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port()
				+ "/frame/MobileInterface/AppOperation.aspx").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue(view != null && view.performClick());
	}
}
