package com.cn.velvato.acty;

import com.cn.velvato.framework.AbsActivity;

public class DailyChartActivity extends AbsActivity {
}
