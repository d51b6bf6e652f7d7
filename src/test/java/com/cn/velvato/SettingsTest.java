/*
 * Drives MainActivity's settings tab after a login. Each test goes through settings, which logs
 * in, opens the tab and waits for the unread badge. The tests then tap entries and check the
 * screens started, the server's unread count, the saved user, the cache size text, the update
 * dialog and log out. Dialogs are found through ShadowAlertDialog, which settings resets so that
 * later lookups see only dialogs opened afterwards.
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
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.velvato.acty.LoginActivity;
import com.cn.velvato.acty.MainActivity;
import com.cn.velvato.acty.MyMessageActivity;
import com.cn.velvato.acty.ProjectSignActivity;
import com.cn.velvato.acty.ShowNFCSignActivity;
import com.cn.velvato.acty.SupervisionSignActivity;
import com.cn.velvato.acty.UpdatePwdActivity;
import com.cn.velvato.acty.ZhijianCollectionReportActivity;
import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.bean.UserInfo;
import com.cn.velvato.util.SPref;
import com.shengjing.jydefense.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 16-19, 25, 26: the settings tab, messages, password, cache, update and log out. */
public class SettingsTest extends AppTest {

	/** Logs in and opens the settings tab; waits for its unread badge. */
	private static MainActivity settings(String user, String pwd, String badge) {
		MainActivity main = login(user, pwd, MainActivity.class);
		tap(main, R.id.tab_setting);
		waitFor(() -> main.findViewById(R.id.num) != null && badge.equals(text(main, R.id.num)));
		ShadowAlertDialog.reset();
		return main;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for a dialog and presses its button. */
	private static AlertDialog press(int button) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Runs what the button click posted to the main looper before the caller checks its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	/** The rows of the message tab shown, once there are `count`. */
	private static List<TaskBean> messages(MyMessageActivity messages, int count) {
		waitFor(() -> list(messages) != null && rows(list(messages)).size() == count);
		return rows(list(messages));
	}

	private int unreadOnServer() {
		try {
			// Queries the server directly with the user id LoginTest expects for PERMITTED and
			// ISRead:0, so the unread count is read apart from any screen.
			return ask("{request_id:GetLSTaskList,ISRead:0,UserID:'859dabde-5b1f-4746-84ba-64d93ce64baf'}").getInt("total_count");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static ListView list(MyMessageActivity messages) {
		Fragment tab = messages.getSupportFragmentManager().findFragmentById(R.id.message_content);
		// The message list lives in the fragment in message_content; this returns null until the
		// fragment and its view exist, and messages keeps waiting through that.
		return tab == null || tab.getView() == null ? null : (ListView) tab.getView().findViewById(R.id.listViewMenu);
	}

	@Test
	public void settingsEntriesOpenTheirScreensAndPermittedOnesOnlyForListedUsers() {
		// PERMITTED's badge starts at 3.
		MainActivity main = settings(PERMITTED, PERMITTED_PWD, "3");
		Object[][] entries = { { R.id.msg, MyMessageActivity.class }, { R.id.update_pwd, UpdatePwdActivity.class },
				{ R.id.qiandao, SupervisionSignActivity.class }, { R.id.jianzhi, ZhijianCollectionReportActivity.class },
				{ R.id.looknfcinfo, ShowNFCSignActivity.class } };
		for (Object[] entry : entries) {
			tap(main, (Integer) entry[0]);
			// getNextStartedActivity removes the intent it returns, so each pass checks only the
			// screen that its own tap opened.
			assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		MainActivity other = settings(OTHER, OTHER_PWD, "1");
		// OTHER sees the badge 1, and the sign-in and report entries are hidden while the NFC info
		// entry stays visible.
		assertEquals(View.GONE, other.findViewById(R.id.qiandao).getVisibility());
		assertEquals(View.GONE, other.findViewById(R.id.jianzhi).getVisibility());
		assertEquals(View.VISIBLE, other.findViewById(R.id.looknfcinfo).getVisibility());
	}

	@Test
	public void readingAnUnreadMessageMovesItToReadAndLowersTheBadge() {
		MainActivity main = settings(PERMITTED, PERMITTED_PWD, "3");
		tap(main, R.id.msg);
		ActivityController<MyMessageActivity> controller = start(main, MyMessageActivity.class);
		MyMessageActivity messages = controller.get();
		TaskBean first = messages(messages, 3).get(0);
		// rows skips header views, and the asserts below require that list position 1 opens the
		// first message from rows.
		list(messages).performItemClick(null, 1, 1);
		Intent sign = shadowOf(messages).getNextStartedActivity();
		assertEquals(ProjectSignActivity.class.getName(), sign.getComponent().getClassName());
		assertEquals(first.ID, ((TaskBean) sign.getSerializableExtra("taskbean")).ID);
		waitFor(() -> unreadOnServer() == 2); // the read mark lands while the user is on the sign-in screen
		controller.pause().resume(); // back from the sign-in screen
		assertTrue(messages(messages, 2).stream().noneMatch(t -> t.ID == first.ID));
		// After look, the list must show four messages, including the one just read.
		tap(messages, R.id.look);
		assertTrue(messages(messages, 4).stream().anyMatch(t -> t.ID == first.ID));
		tap(main, R.id.tab_setting);
		// Reopening the settings tab fetches the badge again, which must drop from 3 to 2.
		waitFor(() -> "2".equals(text(main, R.id.num)));
	}

	/**
	 * Fills the old, new and confirm fields and taps btn; it returns the same screen so that
	 * further attempts can be made.
	 */
	private static UpdatePwdActivity typePwd(UpdatePwdActivity screen, String old, String pwd, String sure) {
		((EditText) screen.findViewById(R.id.oldpwd)).setText(old);
		((EditText) screen.findViewById(R.id.pwd)).setText(pwd);
		((EditText) screen.findViewById(R.id.surepwd)).setText(sure);
		tap(screen, R.id.btn);
		return screen;
	}

	@Test
	public void changedPasswordIsTheOneThatLogsInNext() {
		MainActivity main = settings(PERMITTED, PERMITTED_PWD, "3");
		tap(main, R.id.update_pwd);
		UpdatePwdActivity screen = typePwd(next(main, UpdatePwdActivity.class), PERMITTED_PWD, "abcdef", "abcdef");
		// Finishing the screen marks success, and the stored password must already hold the new
		// one.
		waitFor(screen::isFinishing);
		assertEquals("abcdef", SPref.getObject(main, UserInfo.class, "userinfo").Password);
		// The server must now reject the old password and accept the new one.
		typeLogin(PERMITTED, PERMITTED_PWD);
		waitForToast("用户名或密码错误");
		login(PERMITTED, "abcdef", MainActivity.class);
	}

	@Test
	public void passwordMistakesToast() {
		MainActivity main = settings(PERMITTED, PERMITTED_PWD, "3");
		tap(main, R.id.update_pwd);
		UpdatePwdActivity screen = next(main, UpdatePwdActivity.class);
		// Each mistake has its own toast: a wrong old password, a confirmation that does not
		// match, and a new password under 6 characters. None of them finishes the screen or
		// changes the stored password.
		typePwd(screen, "12345", "abcdef", "abcdef");
		waitForToast("原密码输入错误");
		typePwd(screen, PERMITTED_PWD, "abcdef", "abcdeg");
		waitForToast("两次密码不一致");
		typePwd(screen, PERMITTED_PWD, "abcde", "abcde");
		waitForToast("密码至少为6位");
		assertFalse(screen.isFinishing());
		assertEquals(PERMITTED_PWD, SPref.getObject(main, UserInfo.class, "userinfo").Password);
	}

	@Test
	public void clearingTheCacheShowsTheNewSize() throws Exception {
		// The 2048-byte file is written before login so that the tab measures it; getFormatSize
		// divides once by 1024 to give "2.0KB", and the emptied cache prints as "0.0Byte".
		Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "img").toPath(), new byte[2048]);
		MainActivity main = settings(PERMITTED, PERMITTED_PWD, "3");
		// users.xml is the file SPref writes, so clearing the cache must delete it.
		File prefs = new File(main.getFilesDir().getParent(), "shared_prefs/users.xml");
		assertTrue(prefs.exists());
		assertEquals("2.0KB", text(main, R.id.data));
		tap(main, R.id.clean);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("0.0Byte", text(main, R.id.data));
		assertFalse(prefs.exists());
		tap(main, R.id.tab_setting); // the running app keeps its user until it ends
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> "3".equals(text(main, R.id.num)));
	}

	@Test
	public void newerVersionIsOfferedAndDownloadedAnEqualOneIsNot() {
		MainActivity main = settings(PERMITTED, PERMITTED_PWD, "3");
		// The server offers a newer version than the installed one, so the tab shows it without a
		// tap.
		waitFor(() -> text(main, R.id.newcode).equals("您有新版本：1.1"));
		tap(main, R.id.update);
		AlertDialog dialog = press(AlertDialog.BUTTON_NEGATIVE); // 立即更新
		// Pressing the negative button leaves the dialog's message readable and starts an
		// ACTION_VIEW intent for the server's download URL.
		assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1:7918/files/app.apk", download.getDataString());

		// Once the installed versionCode is set to 2, a second check must show no version text and
		// open no dialog.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
		ShadowAlertDialog.reset();
		tap(main, R.id.tab_setting);
		tap(main, R.id.update);
		// Nothing is awaited here, so the loop only runs the looper for a second before the
		// absence of an offer is checked.
		long until = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > until);
		assertEquals("", text(main, R.id.newcode));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void logOutClearsTheUserAndReturnsToLogin() {
		MainActivity main = settings(PERMITTED, PERMITTED_PWD, "3");
		// Log out asks for confirmation; the positive button must start LoginActivity, finish
		// MainActivity and remove the saved user.
		tap(main, R.id.btnexit);
		press(AlertDialog.BUTTON_POSITIVE);
		next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertNull(SPref.getObject(main, UserInfo.class, "userinfo"));
	}
}
