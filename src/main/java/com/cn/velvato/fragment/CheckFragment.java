package com.cn.velvato.fragment;

import com.cn.velvato.framework.AbsFragment;

public class CheckFragment extends AbsFragment {
}
