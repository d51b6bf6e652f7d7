/*
 * Shows either a check-information menu or a no-data screen, depending on the signed-in user.
 * onCreateView reads the user saved under the "userinfo" key. When none is saved, or setPermission
 * rejects its ID, it returns the nodata layout with no list or listener. Otherwise it fills a
 * ListView with six title and icon entries through MenuAdapter, and a click handler maps each
 * title to one activity. Routing goes by title text, not by position, so each title added to the
 * list must match its string in the click handler exactly.
 */
package com.cn.velvato.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cn.velvato.acty.AllSituationActivity;
import com.cn.velvato.acty.DailyChartActivity;
import com.cn.velvato.acty.InterimChartActivity;
import com.cn.velvato.acty.ListOfCheckInfoActivity;
import com.cn.velvato.acty.SupervisionChartActivity;
import com.cn.velvato.acty.ZhijianChartActivity;
import com.cn.velvato.adapter.MenuAdapter;
import com.cn.velvato.bean.MainMenuItemBean;
import com.cn.velvato.bean.UserInfo;
import com.cn.velvato.framework.AbsFragment;
import com.cn.velvato.util.SPref;
import com.shengjing.jydefense.R;

import java.util.ArrayList;

public class CheckInfoFragment extends AbsFragment {

	// 界面上的主Menu
	private ListView menulist;
	private MenuAdapter adapter;
	private UserInfo userInfo;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		userInfo = SPref.getObject(getActivity(), UserInfo.class, "userinfo");
		// The || short-circuits, so setPermission, which reads userInfo.userID, only runs once a
		// stored user was found.
		if (userInfo == null || !setPermission()) {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_checkinfo_nodata, null);
		} else {
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_checkinfo, null);
			menulist = (ListView) view.findViewById(R.id.menu_listview);
			// Add order is display order. Each title is also the key the click handler below
			// compares against, so renaming one here without changing it there leaves that row
			// doing nothing.
			ArrayList<MainMenuItemBean> list = new ArrayList<MainMenuItemBean>();
			list.add(new MainMenuItemBean("总体情况", R.drawable.icon_message));
			list.add(new MainMenuItemBean("列表详情",R.drawable.icon_devices));
			list.add(new MainMenuItemBean("日常任务", R.drawable.icon_attendance));
			list.add(new MainMenuItemBean("临时任务", R.drawable.icon_devices));
			list.add(new MainMenuItemBean("督查记录",R.drawable.cha));
			list.add(new MainMenuItemBean("质监记录",R.drawable.jian));

			adapter = new MenuAdapter(getActivity());
			adapter.setDataSource(list);
			menulist.setAdapter(adapter);

			// The listener exists only in the menu branch; the nodata layout has no clickable
			// list.
			menulist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Each title test below is a separate if rather than else-if. Because all six
					// titles differ, one click starts at most one activity, and a title that
					// matches none starts nothing.
					MainMenuItemBean item = (MainMenuItemBean) parent
							.getAdapter().getItem(position);
					if (item.getTitle().equals("总体情况")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								AllSituationActivity.class);
						startActivity(intent);
					}
					if (item.getTitle().equals("列表详情")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								ListOfCheckInfoActivity.class);
						startActivity(intent);
					
					}

					if (item.getTitle().equals("日常任务")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								DailyChartActivity.class);
						startActivity(intent);
					}
					if (item.getTitle().equals("临时任务")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								InterimChartActivity.class);
						startActivity(intent);
					}
					if (item.getTitle().equals("督查记录")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								SupervisionChartActivity.class);
						startActivity(intent);
					}
					if (item.getTitle().equals("质监记录")) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								ZhijianChartActivity.class);
						startActivity(intent);
					}

				}
			});
		}

		// The field view is overwritten on every call, so it always holds the layout from the
		// latest onCreateView.
		return view;
	}

	/**
	 * 设置权限的可用性
	 */
	private boolean setPermission() {
		// Grants the menu only when the stored userID equals one of twenty fixed IDs; any other ID
		// returns false and the no-data layout is shown. Adding or removing a permitted user means
		// editing this list.
		return userInfo.userID.equals("859dabde-5b1f-4746-84ba-64d93ce64baf")
				|| userInfo.userID.equals("ef66627c-12fb-49b7-98ab-3ec6c8da2f02")
				|| userInfo.userID.equals("8b53e212-86cf-4e38-ab49-5f8133ccfb30")
				|| userInfo.userID.equals("5c905b3c-83b0-4130-8622-413819934ec2")
				|| userInfo.userID.equals("ca681fd9-ff34-43eb-85d7-c1dbb0a972c5")
				|| userInfo.userID.equals("647b500e-5585-4473-b578-521c7e6baede")
				|| userInfo.userID.equals("d29c895e-e4bd-40f0-8d0b-ec30eb20f503")
				|| userInfo.userID.equals("c638a1b1-d6d3-4533-92e6-a7f36ff242cc")
				|| userInfo.userID.equals("1cf127c8-ee81-414e-9cd0-dfb607b7802d")
				|| userInfo.userID.equals("a1a969e6-ead6-49f8-9ba8-9251d10af23c")
				|| userInfo.userID.equals("d2e928aa-2a10-4328-83ed-ccb3d6cf0073")
				|| userInfo.userID.equals("be0475d5-aa3c-4b0f-a179-7ed17288abf9")
				|| userInfo.userID.equals("69c5f3f8-14a8-4ba0-9607-e2d016a6ba99")
				|| userInfo.userID.equals("c69e17de-0d75-4b24-9453-88882ee8582a")
				|| userInfo.userID.equals("1e14d968-36ba-4ade-b460-a7353f03c87b")
				|| userInfo.userID.equals("347d6ceb-9202-4592-83ea-9e723234cb14")
				|| userInfo.userID.equals("fd901850-b857-436d-acc0-554b30b06ecc")
				|| userInfo.userID.equals("3ad6e2d3-8718-4487-98cc-890150f3fbaf")
				|| userInfo.userID.equals("ad13eb67-dc18-468b-b998-d652e5fe79ab")
				|| userInfo.userID.equals("3b912d7c-1288-4f18-9db9-91422469c04d");
	}

}
