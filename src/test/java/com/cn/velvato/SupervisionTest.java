/*
 * Covers NFC sign-in from the settings tab. settings() logs in with NFC on and waits for the
 * sign-in row. scan() taps a row, starts the screen that row opened, hands it a tag carrying JSON,
 * and follows the screen started next: a project JSON leads to SupervisionProjectActivity and an
 * alarm JSON to SupervisionAlertActivity. filed() checks a submitted report in the work records
 * and in the overall counts, while touch() matches a MifareCard tag against the manifest's
 * TECH_DISCOVERED tech lists.
 */
package com.cn.velvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.velvato.acty.AllSituationActivity;
import com.cn.velvato.acty.MainActivity;
import com.cn.velvato.acty.ShowNFCSignActivity;
import com.cn.velvato.acty.SupervisionAlertActivity;
import com.cn.velvato.acty.SupervisionProjectActivity;
import com.cn.velvato.acty.SupervisionSignActivity;
import com.cn.velvato.acty.SupervisionSignActivity2;
import com.cn.velvato.acty.SupervisonCollectionReportActivity;
import com.cn.velvato.acty.ZhijianCollectionReportActivity;
import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.fragment.WorkInterimTakFragment;
import com.cn.velvato.widget.MySpinner;
import com.shengjing.jydefense.R;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.xmlpull.v1.XmlPullParser;

import stubcard.MifareCard;

/** Jobs 20 to 24: NFC sign-in at a site, its screen, supervision and quality reports, viewing a tag. */
public class SupervisionTest extends AppTest {
	/**
	 * Project tag: gcmc is shown as the name and jsdw as the state line.
	 */
	static final String PROJECT = "{\"code\":\"RF-101\",\"gcmc\":\"锦绣苑地下人防工程\",\"sslx\":\"2\",\"jsdw\":\"城建公司\"}";
	/**
	 * Alarm tag: JBQBH is shown as the number and AZGD as the underarea field.
	 */
	static final String ALERT = "{\"SSLX\":\"3\",\"Code\":\"JB-108\",\"JBQBH\":\"JB-108\",\"JBQXH\":\"X-1\",\"AZGD\":12}";

	static MainActivity settings() {
		nfc(true);
		MainActivity main = login(PERMITTED, PERMITTED_PWD, MainActivity.class);
		tap(main, R.id.tab_setting);
		// Waits for the sign-in row itself, since callers tap it by ID next.
		waitFor(() -> main.findViewById(R.id.qiandao) != null);
		return main;
	}

	/** Taps the settings row and hands the tag to the screen it opens; returns the screen the tag leads to. */
	static <T extends Activity> T scan(MainActivity main, int row, Class<? extends Activity> sign, String json, Class<T> shown) {
		tap(main, row);
		ActivityController<? extends Activity> controller = start(main, sign);
		controller.newIntent(tag(json));
		// The sign screen must finish after handing the tag on. next() then takes the activity
		// that screen started, as `shown`.
		assertTrue(controller.get().isFinishing());
		return next(controller.get(), shown);
	}

	/** The phone's part: starts the app's activity whose TECH_DISCOVERED filter and tech list take the tag. */
	static ActivityController<? extends Activity> touch(Tag tag) throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Only activities of this package whose filter takes the intent are tried, in the order
		// the package manager returns them. The first one whose listed techs are all in the tag's
		// tech list is built with the intent as its launch intent.
		for (ResolveInfo r : pm.queryIntentActivities(intent, PackageManager.GET_META_DATA)) {
			XmlResourceParser xml = r.activityInfo.loadXmlMetaData(pm, NfcAdapter.ACTION_TECH_DISCOVERED);
			List<String> techs = new ArrayList<String>();
			// Collects every tech element of the meta-data XML into one list. An activity with
			// several tech-lists must therefore match all of their techs together.
			for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next())
				if (e == XmlPullParser.START_TAG && "tech".equals(xml.getName())) techs.add(xml.nextText().trim());
			if (Arrays.asList(tag.getTechList()).containsAll(techs))
				return Robolectric.buildActivity(Class.forName(r.activityInfo.name).asSubclass(Activity.class),
						intent.setClassName(r.activityInfo.packageName, r.activityInfo.name)).setup();
		}
		// fail throws, so the return after it is never reached.
		fail("nothing takes the tag");
		return null;
	}

	static Intent card(String json) {
		// The JSON is written as GBK bytes, so the name asserts pass only if the reading screen
		// decodes GBK.
		MifareCard card = new MifareCard().write(json.getBytes(Charset.forName("GBK")));
		return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card.tag());
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The work records of this kind list the project, and the overall statistics show `count` of its kind. */
	static void filed(MainActivity main, int kind, String project, int countId, String count) {
		// kind - 2 maps task kinds 3 and 4 to spinner choices 1 and 2, matching choice 1 giving
		// TaskType 3 in the work-record test.
		tap(main, R.id.tab_record);
		waitFor(() -> main.findViewById(R.id.interimtask) != null);
		choose((MySpinner) main.findViewById(R.id.interimtask), kind - 2);
		// Polls until the work-record fragment lists a row of this kind that names the project. It
		// then opens the overall statistics and waits for the count field to read `count`.
		waitFor(() -> {
			Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.content2);
			return f instanceof WorkInterimTakFragment && f.getView() != null && AppTest.<TaskBean>rows((ListView) f.getView()
					.findViewById(R.id.xListView)).stream().anyMatch(t -> t.TaskType == kind && project.equals(t.projectName));
		});
		tap(main, R.id.tab_statistics);
		waitFor(() -> main.findViewById(R.id.menu_listview) != null);
		((ListView) main.findViewById(R.id.menu_listview)).performItemClick(null, 0, 0);
		AllSituationActivity all = next(main, AllSituationActivity.class);
		waitFor(() -> count.equals(text(all, countId)));
	}

	@Test
	public void signInOpensProjectOrAlarmScreen() {
		MainActivity main = settings();
		SupervisionProjectActivity project = scan(main, R.id.qiandao, SupervisionSignActivity.class, PROJECT, SupervisionProjectActivity.class);
		assertEquals("锦绣苑地下人防工程", text(project, R.id.name));
		assertEquals("城建公司", text(project, R.id.state));
		SupervisionAlertActivity alert = scan(main, R.id.qiandao, SupervisionSignActivity.class, ALERT, SupervisionAlertActivity.class);
		assertEquals("JB-108", text(alert, R.id.number));
		assertEquals("12", text(alert, R.id.underarea));
	}

	@Test
	public void alarmScreenOpensSupervisionReportForTheAlarm() {
		// signOK on the alarm screen starts the supervision report with a task of TaskType 3 and
		// SType 3, titled with the alarm's number.
		SupervisionAlertActivity alert = scan(settings(), R.id.qiandao, SupervisionSignActivity.class, ALERT, SupervisionAlertActivity.class);
		tap(alert, R.id.signOK);
		SupervisonCollectionReportActivity report = next(alert, SupervisonCollectionReportActivity.class);
		waitFor(() -> report.findViewById(R.id.proname) != null);
		assertEquals("JB-108", text(report, R.id.proname));
		TaskBean task = (TaskBean) report.getIntent().getSerializableExtra("taskbean");
		assertEquals(3, task.TaskType);
		assertEquals(3, task.SType);
	}

	@Test
	public void projectSupervisionReportIsFiled() throws Exception {
		MainActivity main = settings();
		SupervisionProjectActivity project = scan(main, R.id.qiandao, SupervisionSignActivity.class, PROJECT, SupervisionProjectActivity.class);
		assertEquals(View.VISIBLE, project.findViewById(R.id.signOK).getVisibility());
		tap(project, R.id.signOK);
		TaskTest.submit(next(project, SupervisonCollectionReportActivity.class), 1);
		filed(main, 3, "锦绣苑地下人防工程", R.id.InsPromblem, "4");
	}

	@Test
	public void qualityReportFromSettingsIsFiled() throws Exception {
		MainActivity main = settings();
		tap(main, R.id.jianzhi);
		TaskTest.submit(next(main, ZhijianCollectionReportActivity.class), 0);
		filed(main, 4, "监督报件", R.id.QualityTaskTotal, "10");
	}

	@Test
	public void viewingATagShowsItsSiteWithoutTheReportButton() {
		MainActivity main = settings();
		SupervisionProjectActivity project = scan(main, R.id.looknfcinfo, ShowNFCSignActivity.class, PROJECT, SupervisionProjectActivity.class);
		assertEquals("锦绣苑地下人防工程", text(project, R.id.name));
		assertEquals(View.GONE, project.findViewById(R.id.signOK).getVisibility());
		assertEquals("工程", text(project, R.id.title));
		SupervisionAlertActivity alert = scan(main, R.id.looknfcinfo, ShowNFCSignActivity.class, ALERT, SupervisionAlertActivity.class);
		assertEquals("JB-108", text(alert, R.id.number));
		assertEquals(View.GONE, alert.findViewById(R.id.signOK).getVisibility());
	}

	@Test
	public void mifareCardOpensItsProjectOrAlarm() throws Exception {
		nfc(true);
		login(PERMITTED, PERMITTED_PWD, MainActivity.class);
		Activity sign = touch(card(PROJECT).getParcelableExtra(NfcAdapter.EXTRA_TAG)).get();
		assertTrue(sign instanceof SupervisionSignActivity2);
		assertEquals("锦绣苑地下人防工程", text(next(sign, SupervisionProjectActivity.class), R.id.name));
		ActivityController<? extends Activity> blank = touch(new MifareCard().tag());
		Tag nfcAOnly = Tag.createMockTag(new byte[4], new int[] { 1 }, new Bundle[] { new Bundle() }, 0);
		blank.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, nfcAOnly));
		waitForToast("不支持MifareClassic");
		blank.newIntent(card(ALERT.replace("}", ",\"GPS\":{\"lat\":31.2}}")));
		assertEquals("JB-108", text(next(blank.get(), SupervisionAlertActivity.class), R.id.number));
	}
}
