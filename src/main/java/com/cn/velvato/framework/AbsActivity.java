/*
 * Base activity. Its onCreate sets the annotated layout and fills the annotated view fields by
 * reflection, so subclasses can use those fields right after calling super.onCreate. It also
 * offers a toast helper and a single progress dialog, created on first use.
 */
package com.cn.velvato.framework;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.cn.velvato.anno.ViewId;
import com.cn.velvato.anno.ViewLayoutId;

import java.lang.reflect.Field;

/**
 * Base of every screen: sets the layout named by {@link ViewLayoutId} and binds each
 * {@link ViewId} field of the class and its superclasses before the subclass's onCreate goes on.
 */
public abstract class AbsActivity extends FragmentActivity {

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewLayoutId layoutId = getClass().getAnnotation(ViewLayoutId.class);
		// Without the annotation, no layout is set and no fields are bound.
		if (layoutId != null) {
			setContentView(layoutId.value());
			bindViews();
		}
	}

	private void bindViews() {
		// Walks from the concrete class up to, but not including, AbsActivity, so fields declared
		// in intermediate subclasses are bound too.
		for (Class<?> c = getClass(); c != AbsActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewId viewId = field.getAnnotation(ViewId.class);
				if (viewId != null) {
					try {
						field.setAccessible(true);
						// An id missing from the layout leaves the field null.
						field.set(this, findViewById(viewId.value()));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	public void toast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("加载中...");
		}
		// A finishing activity cannot reliably show a dialog, so showing is skipped then.
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	public void closeProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
