/*
 * Report form fragment. It reads the project name, check item ID, group ID, task type and task
 * bean from its arguments, and lets the user pick images into the shared Bimp.tempSelectBitmap
 * list. On submit it uploads the images one at a time, collecting each returned URL, then posts an
 * AddRecord request with the URLs comma-joined as ImgList. Subclasses change only the event type.
 * On success it stores a local check mark, clears the picked images and finishes the host
 * activity.
 */
package com.cn.velvato.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.velvato.bean.TaskBean;
import com.cn.velvato.bean.UserInfo;
import com.cn.velvato.config.NetConfig;
import com.cn.velvato.data.DatabaseUtil;
import com.cn.velvato.framework.AbsFragment;
import com.cn.velvato.http.HttpUtil;
import com.cn.velvato.util.Bimp;
import com.cn.velvato.util.SPref;
import com.loopj.android.http.RequestParams;
import com.shengjing.jydefense.R;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 采集上报_检查：描述和照片，照片先逐张上传，再提交记录；维护、管理只改事件类型
 */
public class CheckFragment extends AbsFragment {

	/**
	 * Request code that ties the picker's result back to this fragment.
	 */
	private static final int PICK_PHOTO = 1;
	private View view;
	private EditText describe;
	private LinearLayout imgs;
	private String proname;
	private int ID, GroupID, TaskType;
	private TaskBean taskbean;
	/**
	 * Image URLs returned by the uploads, in upload order.
	 */
	private ArrayList<String> urls = new ArrayList<String>();

	/** 事件类型：1检查 2维护 3管理 */
	protected int getEventType() {
		return 1;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_report, container, false);
		Bundle bundle = getArguments();
		proname = bundle.getString("proname");
		ID = bundle.getInt("ID");
		GroupID = bundle.getInt("GroupID");
		// Defaults to 1 when the arguments carry no TaskType.
		TaskType = bundle.getInt("TaskType", 1);
		taskbean = (TaskBean) bundle.getSerializable("taskbean");
		((TextView) view.findViewById(R.id.proname)).setText(proname);
		describe = (EditText) view.findViewById(R.id.describe);
		imgs = (LinearLayout) view.findViewById(R.id.imgs);
		// Draws any images already held in the shared list when the view is built.
		showImgs();
		view.findViewById(R.id.addpic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_PHOTO);
			}
		});
		view.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (describe.getText().toString().trim().length() == 0) {
					toast("请填写描述");
					return;
				}
				// Starts over from image 0, so a retried submit does not keep URLs from an earlier
				// attempt.
				urls.clear();
				upload(0);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or one that returns no data, adds nothing.
		if (requestCode == PICK_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
			try {
				InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// A file that cannot be decoded gives a null bitmap and is skipped.
				if (bitmap != null) {
					Bimp.tempSelectBitmap.add(bitmap);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			showImgs();
		}
	}

	private void showImgs() {
		imgs.removeAllViews();
		for (Bitmap bitmap : Bimp.tempSelectBitmap) {
			ImageView img = new ImageView(getActivity());
			img.setImageBitmap(bitmap);
			// Each thumbnail is a square whose side equals the strip's layout height.
			imgs.addView(img, new LinearLayout.LayoutParams(imgs.getLayoutParams().height, imgs.getLayoutParams().height));
		}
	}

	// 上传第i张照片，全部上传后提交记录
	private void upload(final int i) {
		// Once i reaches the list size, the record is posted; with no images that happens at once
		// (i is 0) and no image URLs are sent.
		if (i == Bimp.tempSelectBitmap.size()) {
			addRecord();
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Compresses as JPEG at quality 80.
		Bimp.tempSelectBitmap.get(i).compress(Bitmap.CompressFormat.JPEG, 80, out);
		RequestParams rp = new RequestParams();
		// Each part is named by its index; for example, the third image is sent as img2.jpg.
		rp.put("file", new ByteArrayInputStream(out.toByteArray()), "img" + i + ".jpg", "image/jpeg");
		HttpUtil.post(NetConfig.UPLOAD_URL, rp, new ProgressHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				if (jsonObject.optInt("IsOk") == 1) {
					urls.add(jsonObject.optString("url"));
					// Recurses from the reply callback, so uploads run one after another and the
					// URLs stay in image order.
					upload(i + 1);
				} else {
					// A rejected upload stops the chain, and no record is posted.
					toast("上报失败");
				}
			}
		});
	}

	private void addRecord() {
		UserInfo userInfo = SPref.getObject(getActivity(), UserInfo.class, "userinfo");
		RequestParams rp = new RequestParams();
		rp.put("request_id", "AddRecord");
		// Without a task bean, the record carries task ID 0, SType 0, no project name, and the
		// TaskType from the arguments.
		rp.put("TaskID", taskbean == null ? 0 : taskbean.ID);
		rp.put("CheckID", ID);
		rp.put("GroupID", GroupID);
		rp.put("EventType", getEventType());
		rp.put("UserID", userInfo.userID);
		rp.put("TaskType", taskbean == null ? TaskType : taskbean.TaskType);
		rp.put("SType", taskbean == null ? 0 : taskbean.SType);
		rp.put("projectName", taskbean == null ? "" : taskbean.projectName);
		rp.put("TypeName", proname);
		rp.put("SolDesc", describe.getText().toString());
		rp.put("ImgList", TextUtils.join(",", urls));
		rp.setUseJsonStreamer(true);
		HttpUtil.post(NetConfig.URL, rp, new ProgressHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				if (jsonObject.optInt("IsOk") == 1) {
					// Only a real task and check item, both with non-zero ids, are marked done
					// locally.
					if (taskbean != null && taskbean.ID != 0 && ID != 0) {
						new DatabaseUtil(getActivity()).InsertCheck(taskbean.ID, GroupID, ID, 1);
					}
					toast("上报成功");
					// The shared image list is cleared only after success, so a failed report
					// keeps the picked images for a retry.
					Bimp.tempSelectBitmap.clear();
					getActivity().finish();
				} else {
					toast("上报失败");
				}
			}
		});
	}

	// 请求期间显示进度框
	private class ProgressHandler extends HttpUtil.JsonHttpResponseUtil {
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
	}

	private void toast(String text) {
		// Replies can arrive after the fragment has left its activity; in that case the toast is
		// skipped.
		if (getActivity() != null)
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
}
