/*
 * Builds the settings screen: it reads the stored user record, shows or hides the sign-in and
 * supervision report entries depending on the user's ID, starts an update check that writes any
 * new version name into the version label, and shows the current cache size. On every resume it
 * asks the server for page 1 of unread tasks and shows the total count as a badge. Click listeners
 * open the message, password, sign-in, report and sign-in record screens, or show confirmation
 * dialogs that clear data or log out. The views and userInfo set in onCreateView are used by every
 * later callback, so it must run first.
 */
package com.cn.velvato.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.velvato.acty.LoginActivity;
import com.cn.velvato.acty.MyMessageActivity;
import com.cn.velvato.acty.ShowNFCSignActivity;
import com.cn.velvato.acty.SupervisionSignActivity;
import com.cn.velvato.acty.UpdatePwdActivity;
import com.cn.velvato.acty.ZhijianCollectionReportActivity;
import com.cn.velvato.bean.UserInfo;
import com.cn.velvato.framework.AbsFragment;
import com.cn.velvato.http.HttpUtil;
import com.cn.velvato.util.DataCleanManager;
import com.cn.velvato.util.SPref;
import com.loopj.android.http.RequestParams;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.shengjing.jydefense.R;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的设置界面
 */
public class MySettingFragment extends AbsFragment {
    private static final String TAG = MySettingFragment.class.getName();
    private View view;

    /**
     * Badge for the unread total; visible only while the server reports a count above zero.
     */
    private TextView num;//记录未读消息总数
    private LinearLayout msg;//我的消息
    private LinearLayout updatePwd;//修改密码
    private LinearLayout clean;//清空缓存
    private LinearLayout jianzhi;//监督报件
    private LinearLayout qiandao;//签到
    private LinearLayout looknfcinfo;//查看签到信息
    private Button btnexit;
    /**
     * Shows the cache size text from DataCleanManager; it is set on creation and again after a
     * clear.
     */
    private TextView data;
    private TextView newcode;//版本号
    private LinearLayout update;//软件更新
    /**
     * Read once in onCreateView from the "userinfo" preference object; setPermission depends on it
     * being set.
     */
    private UserInfo userInfo;
    /**
     * Set only inside the logout confirmation, where they point at the "users" preferences.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor ed;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout attributes that depend on a parent are not
        // resolved against any container.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_mysetting, null);
        // Must come before setPermission below, which reads userInfo.userID.
        userInfo = SPref.getObject(getActivity(), UserInfo.class, "userinfo");

        updatePwd = (LinearLayout) view.findViewById(R.id.update_pwd);
        num = (TextView) view.findViewById(R.id.num);
        msg = (LinearLayout) view.findViewById(R.id.msg);
        clean = (LinearLayout) view.findViewById(R.id.clean);
        qiandao = (LinearLayout) view.findViewById(R.id.qiandao);

        jianzhi = (LinearLayout) view.findViewById(R.id.jianzhi);
        looknfcinfo = (LinearLayout) view.findViewById(R.id.looknfcinfo);
        btnexit = (Button) view.findViewById(R.id.btnexit);
        data = (TextView) view.findViewById(R.id.data);
        newcode = (TextView) view.findViewById(R.id.newcode);
        update = (LinearLayout) view.findViewById(R.id.update);
        // Both entries are shown or hidden together, based on the single result of setPermission.
        if (setPermission() == false){
            jianzhi.setVisibility(View.GONE);
            qiandao.setVisibility(View.GONE);
        }else {
            jianzhi.setVisibility(View.VISIBLE);
            qiandao.setVisibility(View.VISIBLE);
        }
        // When an update exists, the raw result is parsed into an AppBean and its version name
        // goes into the version label. When there is none, the label keeps its layout text.
        PgyUpdateManager.register(getActivity(),
                getString(R.string.provider_file),
                new UpdateManagerListener() {
                    @Override
                    public void onUpdateAvailable(final String result) {
                        AppBean appBean = getAppBeanFromString(result);
                        newcode.setText("您有新版本："+appBean.getVersionName());
                    }
                    @Override
                    public void onNoUpdateAvailable() {
                    }
                });
        // getTotalCacheSize may throw; on failure the label keeps its layout text and the stack
        // trace is printed.
        try {
            data.setText(DataCleanManager.getTotalCacheSize(getActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Listeners are attached only after every view field is found, because each listener uses
        // those fields.
        setListener();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the message screen refreshes the badge.
        getUnLookList(1);
    }

    /**
     * Posts a request with ISRead 0, the user ID, the page number and a page size of 10. Only the
     * response's total_count is used, not the page items. For example, total_count 23 shows "23"
     * even though a page holds at most 10 items.
     */
    private void getUnLookList(int pageNum) {
        // Reads the user record from preferences again, not from the userInfo field.
        UserInfo info = SPref.getObject(getActivity(), UserInfo.class, "userinfo");

        RequestParams rp = new RequestParams();
        rp.put("request_id", "GetLSTaskList");
        rp.put("ISRead", 0);
        rp.put("UserID", info.userID);
        rp.put("PageNum", pageNum);
        rp.put("PageSize", 10);
        // Sends the parameters as a JSON body instead of form fields.
        rp.setUseJsonStreamer(true);

        HttpUtil.post("http://192.168.18.2:7918/frame/MobileInterface/AppOperation.aspx", rp, new HttpUtil.JsonHttpResponseUtil() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                // A value of 1 means success. Any other value, including a missing key (optInt
                // gives 0), takes the toast branch.
                int code = jsonObject.optInt("IsOk");
                if (code == 1) {
                    int count = jsonObject.optInt("total_count");
                    // A count of 0, or a missing total_count, hides the badge instead of showing
                    // "0".
                    if (count > 0){

                        num.setVisibility(View.VISIBLE);
                        num.setText(count + "");
                    }else{
                        num.setVisibility(View.GONE);
                    }
                } else {
                    // The toast needs a Context, so it is skipped once the fragment is no longer
                    // attached to an activity.
                    if (getActivity() != null)
                        Toast.makeText(getActivity(), "缺少参数！", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //各种事件的点击
    private void setListener() {
        //我的消息
        msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyMessageActivity.class);
                startActivity(intent);
            }
        });
        updatePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改密码
                Intent intent = new Intent(getActivity(), UpdatePwdActivity.class);
                startActivity(intent);
            }
        });
        //清除缓存
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cleanAlertDialog();
            }
        });
        //签到
        qiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SupervisionSignActivity.class);
                startActivity(intent);
            }
        });
        //监督报件
        jianzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ZhijianCollectionReportActivity.class);
                startActivity(intent);
            }
        });
        //退出登录
        btnexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initAlertDialog();
            }
        });
        //查看签到信息
        looknfcinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转界面
                Intent intent = new Intent(getActivity(), ShowNFCSignActivity.class);
                startActivity(intent);
            }
        });
        //软件更新
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registers a new update check on each tap. If an update exists, a dialog shows
                // the release note. The positive button ("later") only dismisses it, and the
                // negative button ("update now") starts the download.
                PgyUpdateManager.register(getActivity(),
                        getString(R.string.provider_file),
                        new UpdateManagerListener() {
                            @Override
                            public void onUpdateAvailable(final String result) {
                                AppBean appBean = getAppBeanFromString(result);
                                //创建Dialog
                                new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
                                        .setTitle("更新")
                                        .setMessage(appBean.getReleaseNote())
                                        .setCancelable(true)
                                        .setPositiveButton("下次再说", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    // Parses the raw result again. The download starts
                                                    // only when "code" is "0", using data.downloadURL. A
                                                    // JSONException from a missing key is printed and no
                                                    // download starts.
                                                    JSONObject jsonData = new JSONObject(result);
                                                    if ("0".equals(jsonData.getString("code"))) {
                                                        String url = jsonData.getJSONObject("data").getString("downloadURL");
                                                        startDownloadTask(getActivity(), url);
                                                    }

                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }).show();
                            }

                            @Override
                            public void onNoUpdateAvailable() {
                            }
                        });
            }
        });


    }

    @SuppressLint("NewApi")
    private void initAlertDialog(){
        // Logout confirmation dialog. Nothing changes unless the positive button is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("温馨提示");
        builder.setMessage("你确定要退出当前登录帐号吗？");

        builder.setPositiveButton("确定", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clears every entry in the "users" preferences. commit writes
                        // synchronously, so the entries are already gone when the login screen
                        // starts.
                        sp = getActivity().getSharedPreferences("users", getActivity().MODE_PRIVATE);
                        ed = sp.edit();
                        ed.clear().commit();
                        Intent intent = new Intent();
                        // NEW_TASK together with CLEAR_TASK removes the existing activities from
                        // the task. Finishing the host activity as well means Back cannot return
                        // to the logged-in screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                        getActivity().finish();
                    }
                });
        builder.setNegativeButton("取消", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    @SuppressLint("NewApi")
    private void cleanAlertDialog(){
        // Confirmation dialog for wiping the app's cache and preference data.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("温馨提示");
        builder.setMessage("你确定要清空所有数据吗？");

        builder.setPositiveButton("确定", new
                DialogInterface.OnClickListener() {
                    // Clears the cache first and then the preferences. The size label is then
                    // recomputed so it shows the state after clearing.
                    public void onClick(DialogInterface dialog, int which) {
                        //获取缓存清空
                        DataCleanManager.clearAllCache(getActivity());
                        //清空首选项数据
                        DataCleanManager.cleanSharedPreference(getActivity());
                        try {
                            data.setText(DataCleanManager.getTotalCacheSize(getActivity()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        builder.setNegativeButton("取消", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    //只有这些用户可以签到和监督报件
    private boolean setPermission(){
        // Returns true only when the user ID exactly matches one of the listed IDs, comparing case
        // by case. Any other user gets both the sign-in and report entries hidden.
        return (userInfo.userID.equals("859dabde-5b1f-4746-84ba-64d93ce64baf")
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
                || userInfo.userID.equals("3b912d7c-1288-4f18-9db9-91422469c04d")
        );
    }
}
