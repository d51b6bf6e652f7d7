package com.cn.velvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.cn.velvato.acty.MainActivity;
import com.cn.velvato.acty.ShowNFCSignActivity;
import com.cn.velvato.acty.SupervisionAlertActivity;
import com.cn.velvato.acty.SupervisionProjectActivity;
import com.cn.velvato.acty.SupervisionSignActivity;
import com.cn.velvato.acty.SupervisonCollectionReportActivity;
import com.cn.velvato.bean.SupervisionProjectInfo;
import com.cn.velvato.bean.TaskBean;
import com.shengjing.jydefense.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Jobs 20 to 24: NFC sign-in at a site, its screen, supervision and quality reports, viewing a tag. */
public class SupervisionTest extends AppTest {
	static final String PROJECT = "{\"code\":\"RF-101\",\"gcmc\":\"锦绣苑地下人防工程\",\"sslx\":\"1\",\"jsdw\":\"城建公司\"}";
	static final String ALERT = "{\"SSLX\":\"3\",\"Code\":\"JB-108\",\"JBQBH\":\"JB-108\",\"JBQXH\":\"X-1\",\"AZGD\":12}";

	/** Logs in, opens the settings tab, taps the row and hands the tag to the screen it opens. */
	static <T extends Activity> T scan(int row, Class<? extends Activity> sign, String json, Class<T> shown) {
		nfc(true);
		MainActivity main = login(PERMITTED, PERMITTED_PWD, MainActivity.class);
		tap(main, R.id.tab_setting);
		waitFor(() -> main.findViewById(row) != null);
		tap(main, row);
		ActivityController<? extends Activity> controller = start(main, sign);
		controller.newIntent(tag(json));
		assertTrue(controller.get().isFinishing());
		return next(controller.get(), shown);
	}

	static String text(Activity activity, int id) {
		return ((EditText) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void signInReadsProjectTag() {
		SupervisionProjectActivity project = scan(R.id.qiandao, SupervisionSignActivity.class, PROJECT, SupervisionProjectActivity.class);
		assertEquals("锦绣苑地下人防工程", text(project, R.id.name));
		assertEquals(View.VISIBLE, project.findViewById(R.id.signOK).getVisibility());
	}

	@Test
	public void alarmTagShowsAlarmAndItsReportButton() {
		SupervisionAlertActivity alert = scan(R.id.qiandao, SupervisionSignActivity.class, ALERT, SupervisionAlertActivity.class);
		assertEquals("JB-108", text(alert, R.id.number));
		tap(alert, R.id.signOK);
		SupervisonCollectionReportActivity report = next(alert, SupervisonCollectionReportActivity.class);
		TaskBean task = (TaskBean) report.getIntent().getSerializableExtra("taskbean");
		assertEquals(3, task.TaskType);
		assertEquals(3, task.SType);
		assertEquals("JB-108", task.projectName);
	}

	@Test
	public void viewTagShowsProjectWithoutSignButton() {
		SupervisionProjectActivity project = scan(R.id.looknfcinfo, ShowNFCSignActivity.class, PROJECT, SupervisionProjectActivity.class);
		assertEquals("锦绣苑地下人防工程", text(project, R.id.name));
		assertEquals(View.GONE, project.findViewById(R.id.signOK).getVisibility());
	}
}
