/*
 * Hosts three tabs (check, maintenance and manage) that swap a fragment into R.id.content. The
 * launching Intent's "proname" and "flag" extras are read once in initView and copied into a new
 * Bundle for whichever fragment is shown. Each tab switch pops the back stack, makes the chosen
 * tab unclickable, recolours all three tabs and replaces the content. Leaving, by the back button
 * or the back key, finishes every non-null activity held in PublicWay.activityList and clears
 * Bimp.tempSelectBitmap before the normal back handling.
 */
package com.cn.velvato.acty;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.velvato.fragment.CheckFragment;
import com.cn.velvato.fragment.MaintenanceFragment;
import com.cn.velvato.fragment.ManageFragment;
import com.cn.velvato.framework.AbsActivity;
import com.cn.velvato.util.Bimp;
import com.cn.velvato.util.PublicWay;
import com.shengjing.jydefense.R;

/**
 * 日常采集记录
 */
public class WorkDailyCollectionReportActivity extends AbsActivity {
    private ImageView back;
    private TextView check, maintenance, manage;
    private CheckFragment checkFragment;
    private MaintenanceFragment maintenanceFragment;
    private ManageFragment manageFragment;
    /**
     * Fetched lazily by removeFragment on its first call and reused after that.
     */
    private FragmentManager mFragmentManager = null;
    /**
     * Copied from the launching Intent and passed unchanged to every fragment, so all three tabs
     * see the same values.
     */
    private String proname, flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_report);
        // initView must run before setListener, because setListener attaches listeners to the
        // views that initView looks up.
        initView();
        setListener();
    }

    private void initView() {
        check = (TextView) findViewById(R.id.check);
        maintenance = (TextView) findViewById(R.id.maintenance);
        manage = (TextView) findViewById(R.id.manage);
        back = (ImageView) findViewById(R.id.back);
        // getExtras() must not be null here: the launching Intent has to carry extras, or this
        // line throws.
        proname = getIntent().getExtras().getString("proname");
        flag = getIntent().getExtras().getString("flag");
        checkFragment = new CheckFragment();
        maintenanceFragment = new MaintenanceFragment();
        manageFragment = new ManageFragment();
        // Starts on the check tab with the same pop-then-replace steps as checkClick, but the tab
        // colours are left as the layout sets them.
        removeFragment();
        // The visible tab is made unclickable so tapping it again does not rebuild its fragment;
        // the other two stay clickable.
        check.setClickable(false);
        maintenance.setClickable(true);
        manage.setClickable(true);
        Bundle bundle = new Bundle();
        bundle.putString("proname", proname);
        bundle.putString("flag", flag);
        checkFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, checkFragment).commit();
    }

    /**
     * Pops the top back-stack entry, if there is one. FragmentManager queues the pop instead of
     * running it at once, so it runs before the replace that each caller commits next.
     */
    private void removeFragment() {
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        mFragmentManager.popBackStack();
    }

    private void setListener() {
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkClick();
                // The shared Bimp.tempSelectBitmap list is emptied on every tab switch, so items
                // put there under one tab are not seen under the next.
                Bimp.tempSelectBitmap.clear();
            }
        });
        maintenance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                maintenanceClick();
                Bimp.tempSelectBitmap.clear();
            }
        });
        manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageClick();
                Bimp.tempSelectBitmap.clear();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes each non-null activity in the shared PublicWay.activityList before this
                // one goes back; null slots are skipped, and the list itself is not emptied here.
                for (int i = 0; i < PublicWay.activityList.size(); i++) {
                    if (null != PublicWay.activityList.get(i)) {
                        PublicWay.activityList.get(i).finish();
                    }
                }
                Bimp.tempSelectBitmap.clear();
                onBackPressed();
            }
        });
    }

    /**
     * Selects the check tab: it gets the accent background with white text, and the other two get
     * a white background with grey text. Unlike the other tabs, a new CheckFragment is built on
     * each click, so it always starts with fresh state and the current arguments.
     */
    public void checkClick() {
        removeFragment();
        maintenance.setClickable(true);
        manage.setClickable(true);
        check.setClickable(false);
        check.setBackgroundColor(Color.parseColor("#6699ff"));
        manage.setBackgroundColor(Color.parseColor("#ffffff"));
        maintenance.setBackgroundColor(Color.parseColor("#ffffff"));
        check.setTextColor(Color.parseColor("#ffffff"));
        maintenance.setTextColor(Color.parseColor("#727272"));
        manage.setTextColor(Color.parseColor("#727272"));
        checkFragment = new CheckFragment();
        Bundle bundle = new Bundle();
        bundle.putString("proname", proname);
        bundle.putString("flag", flag);
        checkFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, checkFragment).commit();
    }

    /**
     * Same steps as checkClick for the maintenance tab, but the MaintenanceFragment made in
     * initView is reused, and its arguments are set again on that same instance.
     */
    public void maintenanceClick() {
        removeFragment();
        maintenance.setClickable(false);
        check.setClickable(true);
        manage.setClickable(true);
        maintenance.setBackgroundColor(Color.parseColor("#6699ff"));
        manage.setBackgroundColor(Color.parseColor("#ffffff"));
        check.setBackgroundColor(Color.parseColor("#ffffff"));
        maintenance.setTextColor(Color.parseColor("#ffffff"));
        check.setTextColor(Color.parseColor("#727272"));
        manage.setTextColor(Color.parseColor("#727272"));
        Bundle bundle = new Bundle();
        bundle.putString("proname", proname);
        bundle.putString("flag", flag);
        maintenanceFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, maintenanceFragment).commit();
    }

    /**
     * Same steps as maintenanceClick for the manage tab, reusing the ManageFragment instance made
     * in initView.
     */
    public void manageClick() {
        removeFragment();
        manage.setClickable(false);
        maintenance.setClickable(true);
        check.setClickable(true);
        maintenance.setBackgroundColor(Color.parseColor("#ffffff"));
        check.setBackgroundColor(Color.parseColor("#ffffff"));
        manage.setBackgroundColor(Color.parseColor("#6699ff"));
        maintenance.setTextColor(Color.parseColor("#727272"));
        check.setTextColor(Color.parseColor("#727272"));
        manage.setTextColor(Color.parseColor("#ffffff"));
        Bundle bundle = new Bundle();
        bundle.putString("proname", proname);
        bundle.putString("flag", flag);
        manageFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, manageFragment).commit();
    }

    /**
     * Back key runs the same teardown as the back button and is consumed; other keys go on to the
     * system.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (int i = 0; i < PublicWay.activityList.size(); i++) {
                if (null != PublicWay.activityList.get(i)) {
                    PublicWay.activityList.get(i).finish();
                }
            }
            Bimp.tempSelectBitmap.clear();
            onBackPressed();
            // Returning true keeps the system from handling the back key a second time after
            // onBackPressed has already run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
