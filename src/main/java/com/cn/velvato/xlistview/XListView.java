/*
 * Adds a header TextView whose height is 0 at rest and follows a drag, and a footer TextView that
 * setPullLoadEnable adds or removes. mRefreshing and mLoading keep onRefresh and onLoadMore from
 * firing again until stopRefresh or stopLoadMore is called. setHeaderHeight picks the header text
 * from mRefreshing and the 60 dp threshold.
 */
package com.cn.velvato.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView whose header, pulled down at the top and released, calls onRefresh, and whose footer,
 * tapped, calls onLoadMore.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private TextView mHeaderText;
	private TextView mFooter;
	private String mRefreshTime;
	/**
	 * -1 means no touch is being tracked, so ACTION_MOVE takes its first Y as the start.
	 */
	private float mLastY = -1;
	private int mRefreshHeight;
	private boolean mRefreshing, mLoading, mFooterAdded;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		int pad = dp(10);
		mRefreshHeight = dp(60);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setTextColor(Color.GRAY);
		LinearLayout header = new LinearLayout(context);
		// Height 0 hides the header until a pull sets a height through setHeaderHeight.
		header.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setTextColor(Color.GRAY);
		mFooter.setPadding(pad, pad, pad, pad);
		mFooter.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mFooter.setText("查看更多");
		mFooter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	public void setPullLoadEnable(boolean enable) {
		if (enable && !mFooterAdded) {
			addFooterView(mFooter, null, false);
		} else if (!enable && mFooterAdded) {
			removeFooterView(mFooter);
		}
		// The flag is set after the checks, so repeated calls never add or remove the footer
		// twice.
		mFooterAdded = enable;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mFooter.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	private void startLoadMore() {
		if (mLoading || mListener == null) {
			return;
		}
		mLoading = true;
		mFooter.setText("加载中...");
		mListener.onLoadMore();
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		lp.height = Math.max(height, 0);
		mHeaderText.setLayoutParams(lp);
		String state = mRefreshing ? "正在刷新..." : height > mRefreshHeight ? "松开刷新数据" : "下拉刷新";
		mHeaderText.setText(mRefreshTime == null ? state : state + "\n上次更新时间：" + mRefreshTime);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = mHeaderText.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header grows only while the list is at its top and not refreshing, and once it
			// is open, upward moves shrink it. Example: at density 1, a 400 px move adds 400 / 1.8
			// = 222 px, which is past the 60 px threshold, so the text asks for release.
			if (!mRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight((int) (height + deltaY / 1.8f));
				// Keeps the header row in view while it resizes.
				setSelection(0);
			}
			break;
		// UP, CANCEL and every other action end the drag. Past the threshold the header holds at
		// 60 dp and onRefresh runs once; otherwise the header closes.
		default:
			mLastY = -1;
			if (!mRefreshing && height > 0) {
				if (height > mRefreshHeight && mListener != null) {
					mRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
