/*
 * Logs a user in. The button sends the trimmed user name and the password as a JSON "Login"
 * request. When the reply has IsOk 1, it is parsed into UserInfo, saved under "userinfo", and the
 * main screen replaces this one. Any other reply, or a network failure, only shows a toast. A
 * progress dialog covers the request from start to finish.
 */
package com.cn.velvato.acty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cn.velvato.anno.ViewId;
import com.cn.velvato.anno.ViewLayoutId;
import com.cn.velvato.bean.UserInfo;
import com.cn.velvato.config.NetConfig;
import com.cn.velvato.framework.AbsActivity;
import com.cn.velvato.http.HttpUtil;
import com.cn.velvato.util.SPref;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.shengjing.jydefense.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 登录：成功后保存用户信息并进入主界面
 */
@ViewLayoutId(R.layout.activity_login)
public class LoginActivity extends AbsActivity {

	@ViewId(R.id.username)
	private EditText username;
	@ViewId(R.id.password)
	private EditText password;
	@ViewId(R.id.login)
	private Button login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the name is trimmed; the password is sent exactly as typed, spaces
				// included.
				login(username.getText().toString().trim(), password.getText().toString());
			}
		});
	}

	private void login(String name, final String pwd) {
		// A name that is empty after trimming, such as one made only of spaces, counts as missing,
		// and no request is sent.
		if (name.equals("") || pwd.equals("")) {
			toast("请输入用户名和密码");
			return;
		}
		RequestParams rp = new RequestParams();
		rp.put("request_id", "Login");
		rp.put("UserName", name);
		rp.put("Password", pwd);
		// Sends the parameters as a JSON body rather than as form fields.
		rp.setUseJsonStreamer(true);
		HttpUtil.post(NetConfig.URL, rp, new HttpUtil.JsonHttpResponseUtil() {
			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				closeProgress();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				if (jsonObject.optInt("IsOk") == 1) {
					UserInfo userInfo = new Gson().fromJson(jsonObject.toString(), UserInfo.class);
					userInfo.Password = pwd;
					SPref.setObject(LoginActivity.this, UserInfo.class, "userinfo", userInfo);
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					// Finishing removes the login screen, so Back from the main screen does not
					// return here.
					finish();
				} else {
					toast("用户名或密码错误");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				toast("网络连接失败");
			}
		});
	}
}
