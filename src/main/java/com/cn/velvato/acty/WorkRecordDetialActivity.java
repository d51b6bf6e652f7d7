/*
 * Shows one check record. onCreate sets the title from the TaskType extra and posts a
 * GetRecordDetail request for the task, narrowed to one check item when a non-zero checkid extra
 * is given. The reply fills the text fields and feeds the image grid, one entry per image URL,
 * each captioned with its file name.
 */
package com.cn.velvato.acty;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.velvato.adapter.GridViewImageListAdapter;
import com.cn.velvato.anno.ViewId;
import com.cn.velvato.anno.ViewLayoutId;
import com.cn.velvato.bean.ImageAndDescribeBean;
import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.bean.WorkDetialBean;
import com.cn.velvato.framework.AbsActivity;
import com.cn.velvato.http.HttpUtil;
import com.loopj.android.http.RequestParams;
import com.shengjing.jydefense.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 检查记录详情：任务的记录，或带 checkid 时其中一个检查项的记录
 */
@ViewLayoutId(R.layout.activity_work_record_detial)
public class WorkRecordDetialActivity extends AbsActivity {

	@ViewId(R.id.back)
	private ImageView back;
	@ViewId(R.id.title)
	private TextView title;
	@ViewId(R.id.project)
	private TextView project;
	@ViewId(R.id.time)
	private TextView time;
	@ViewId(R.id.item)
	private TextView item;
	@ViewId(R.id.describe)
	private TextView describe;
	@ViewId(R.id.gridView)
	private GridView gridView;

	/**
	 * Indexed by task type 1 to 4; the title check below never reads slot 0.
	 */
	private static final String[] TYPES = { "", "日常检查", "临时检查", "督查记录", "质监记录" };
	private TaskBean taskbean;
	private GridViewImageListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		taskbean = (TaskBean) getIntent().getSerializableExtra("taskbean");
		int type = getIntent().getIntExtra("TaskType", 0);
		// A missing extra (0) or an out-of-range type such as 5 gets the generic title; type 2,
		// for example, gets TYPES[2].
		title.setText(type > 0 && type < TYPES.length ? TYPES[type] : "检查记录");
		adapter = new GridViewImageListAdapter(this);
		gridView.setAdapter(adapter);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		getData(getIntent().getIntExtra("checkid", 0));
	}

	private void getData(int checkid) {
		RequestParams rp = new RequestParams();
		rp.put("request_id", "GetRecordDetail");
		rp.put("TaskID", taskbean.ID);
		// A checkid of 0 means the whole task, so CheckID is left out of the request.
		if (checkid != 0) {
			rp.put("CheckID", checkid);
		}
		rp.setUseJsonStreamer(true);
		// HttpUtil keeps only this URL's path and query and sends the request to its configured
		// server.
		HttpUtil.post("http://192.168.18.2:7918/frame/MobileInterface/AppOperation.aspx", rp, new HttpUtil.JsonHttpResponseUtil() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				// Any reply without IsOk 1 shows the no-record toast and leaves the fields as the
				// layout set them.
				if (jsonObject.optInt("IsOk") != 1) {
					toast("没有检查记录");
					return;
				}
				WorkDetialBean bean = new WorkDetialBean().fromJson(jsonObject.toString());
				project.setText("项目名称：" + bean.projectName);
				time.setText("检查时间：" + bean.CheckTime);
				item.setText("检查项：" + bean.TypeName);
				describe.setText("问题描述：" + bean.SolDesc);
				ArrayList<ImageAndDescribeBean> imgs = new ArrayList<ImageAndDescribeBean>();
				for (String url : bean.imgList) {
					ImageAndDescribeBean img = new ImageAndDescribeBean();
					img.ImageUrl = url;
					// The caption is the text after the last slash, e.g. "a/b/c.jpg" gives
					// "c.jpg". A URL with no slash is kept whole, because lastIndexOf returns -1
					// and substring then starts at 0.
					img.Desc = url.substring(url.lastIndexOf('/') + 1);
					imgs.add(img);
				}
				// The adapter copies this list and refreshes the grid.
				adapter.setDataSource(imgs);
			}
		});
	}
}
