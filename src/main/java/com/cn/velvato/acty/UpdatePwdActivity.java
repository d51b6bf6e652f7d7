/*
 * Lets a signed-in user change their password. Input is first checked against the stored user
 * record: the old password must match it exactly, and the new password and its confirmation must
 * match after trimming, be non-empty and have at least 6 characters. savePwd then posts a
 * ModifyPwd request. When the server reports IsOk 1, it writes the new password back to the stored
 * user info and leaves the screen.
 */
package com.cn.velvato.acty;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn.velvato.anno.ViewLayoutId;
import com.cn.velvato.bean.UserInfo;
import com.cn.velvato.framework.AbsActivity;
import com.cn.velvato.http.HttpUtil;
import com.cn.velvato.util.SPref;
import com.loopj.android.http.RequestParams;
import com.shengjing.jydefense.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

@ViewLayoutId(R.layout.activity_modify_pwd)
public class UpdatePwdActivity extends AbsActivity
{

	private Button btn;
	private EditText pwd;
	private EditText surepwd;
	private EditText oldPwd;
	private ImageView back;

	private String userid;
	private UserInfo userInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		userInfo = SPref.getObject(this, UserInfo.class, "userinfo");
		// Without a stored user the login screen opens while this activity stays, with no
		// listeners attached.
		if(userInfo == null){
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}else{
			initView();
			setListen();
		}
	}
	private void initView()
	{
		pwd = (EditText) findViewById(R.id.pwd);
		surepwd = (EditText) findViewById(R.id.surepwd);
		btn = (Button) findViewById(R.id.btn);
		oldPwd = (EditText) findViewById(R.id.oldpwd);
		back = (ImageView) findViewById(R.id.back);

		
	}

	private void setListen()
	{
		btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String savedPwd = userInfo.Password;
				String inputOldPwd = oldPwd.getText().toString();
				// The old password is compared untrimmed while the new one is trimmed below, so a
				// trailing space in the old field fails here.
				if (inputOldPwd.equals(savedPwd))
				{
					// 新密码和确认密码一致且不为空
					if (pwd.getText().toString().trim().equals(surepwd.getText().toString().trim())
							&& !pwd.getText().toString().trim().equals(""))
					{
						 // Example: "abc12" has 5 characters and is rejected; an empty pair never
						 // reaches this check and gets the mismatch message instead.
						 if (pwd.getText().toString().trim().length() >= 6)
						 savePwd(pwd.getText().toString().trim());
						 else
						 Toast.makeText(UpdatePwdActivity.this, "密码至少为6位", Toast.LENGTH_LONG).show();
					}
					else
					{
						Toast.makeText(UpdatePwdActivity.this, "两次密码不一致", Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(UpdatePwdActivity.this, "原密码输入错误", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {//返回
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	

	 private void savePwd(final String password)
	 {
	 // 更换密码请求参数
	 RequestParams params = new RequestParams();
	 params.put("request_id", "ModifyPwd");
	 params.put("userID", userInfo.userID);
	 // The currently stored password goes in password and the new value in newpassword;
	 // setUseJsonStreamer sends the parameters as a JSON body.
	 params.put("password", userInfo.Password);
	 params.put("newpassword", password);
	 params.setUseJsonStreamer(true);
	 //更换密码
	 HttpUtil.post("http://192.168.18.2:7918/frame/MobileInterface/AppOperation.aspx", params, new HttpUtil.JsonHttpResponseUtil() {
		 
		 @Override
		public void onStart() {
			// The progress indicator opened here is closed in onFinish, which follows both success
			// and failure.
			showProgress();
			super.onStart();
		}
		 @Override
		public void onFinish() {
			closeProgress();
			super.onFinish();
		}
		 @Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			// optInt yields 0 when IsOk is missing, which counts as failure; the local copy
			// changes only on success, so a failed request leaves the stored password as it was.
			int code = response.optInt("IsOk");
			 if(code == 1){
				 userInfo.Password = password;
				 SPref.setObject(UpdatePwdActivity.this, UserInfo.class, "userinfo",userInfo);
				 onBackPressed();
			 }else{
				 Toast.makeText(UpdatePwdActivity.this, "密码修改失败！", Toast.LENGTH_LONG).show();
			 }
		}
	});
	 
	 }

}
