/*
 * Logs in through the login screen against the server. Correct credentials open MainActivity and
 * store the user's id and password under "userinfo". A wrong password shows the error toast,
 * leaves the login screen open and stores nothing.
 */
package com.cn.velvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.cn.velvato.acty.LoginActivity;
import com.cn.velvato.acty.MainActivity;
import com.cn.velvato.bean.UserInfo;
import com.cn.velvato.util.SPref;

import org.junit.Test;

/** Job 1: log in. */
public class LoginTest extends AppTest {

	@Test
	public void loginSavesUserAndOpensMainScreen() {
		MainActivity main = login(PERMITTED, PERMITTED_PWD, MainActivity.class);
		UserInfo user = SPref.getObject(main, UserInfo.class, "userinfo");
		assertEquals("859dabde-5b1f-4746-84ba-64d93ce64baf", user.userID);
		assertEquals(PERMITTED_PWD, user.Password);
	}

	@Test
	public void wrongPasswordToastsAndStays() {
		LoginActivity login = typeLogin(PERMITTED, "wrong");
		waitForToast("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertNull(SPref.getObject(login, UserInfo.class, "userinfo"));
	}
}
