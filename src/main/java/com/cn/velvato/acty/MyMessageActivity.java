/*
 * Message screen with unread and read tabs. Both tabs share one click listener that recolours them
 * and swaps a new list fragment into the content area. The back icon finishes the screen.
 */
package com.cn.velvato.acty;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.velvato.anno.ViewId;
import com.cn.velvato.anno.ViewLayoutId;
import com.cn.velvato.framework.AbsActivity;
import com.cn.velvato.fragment.LookListFragment;
import com.cn.velvato.fragment.UnLookListFragment;
import com.shengjing.jydefense.R;

/**
 * 我的消息：未读、已读两个标签
 */
@ViewLayoutId(R.layout.activity_my_message)
public class MyMessageActivity extends AbsActivity {

	@ViewId(R.id.back)
	private ImageView back;
	@ViewId(R.id.unlook)
	private TextView unlook;
	@ViewId(R.id.look)
	private TextView look;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		View.OnClickListener tabClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				unlook.setTextColor(Color.parseColor(v == unlook ? "#6699ff" : "#727272"));
				look.setTextColor(Color.parseColor(v == look ? "#6699ff" : "#727272"));
				// Any clicked view other than the unread tab gets the read list.
				Fragment fragment = v == unlook ? new UnLookListFragment() : new LookListFragment();
				getSupportFragmentManager().beginTransaction().replace(R.id.message_content, fragment).commit();
			}
		};
		unlook.setOnClickListener(tabClick);
		look.setOnClickListener(tabClick);
		// Opens on the unread list through the same listener a tap would use, so the colours and
		// fragment match from the start.
		unlook.performClick();
	}
}
