/*
 * Reads an NFC tag while this screen is in front and opens the matching facility screen from the
 * JSON the tag holds. init loads the saved user, checks that NFC is present and enabled, and
 * prepares the pending intent, filter and tech list. onResume passes these to foreground dispatch
 * and onPause withdraws them. A tag seen while the screen is resumed comes back through
 * onNewIntent, which reads the first NDEF record's payload into readResult, strips the text record
 * header and hands the JSON to GetProjectInfo. That method routes to the alarm screen when SSLX is
 * 3 and to the project screen otherwise, finishing this one.
 */
package com.cn.velvato.acty;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.velvato.anno.ViewId;
import com.cn.velvato.anno.ViewLayoutId;
import com.cn.velvato.bean.AlertProjectInfo;
import com.cn.velvato.bean.SupervisionProjectInfo;
import com.cn.velvato.bean.UserInfo;
import com.cn.velvato.framework.AbsActivity;
import com.cn.velvato.util.SPref;
import com.shengjing.jydefense.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设施安管-菜单-签到
 */
@ViewLayoutId(value = R.layout.activity_sign)
public class SupervisionSignActivity extends AbsActivity {

	@ViewId(value = R.id.back)
	private ImageView back;
	@ViewId(value = R.id.signlayout)
	private LinearLayout signlayout;
	@ViewId(value = R.id.signlayout2)
	private LinearLayout signlayout2;
	@ViewId(value = R.id.signtext)
	private TextView signtext;
	@ViewId(value = R.id.signsuccess)
	private TextView signsuccess;
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	private IntentFilter ndef;
	private IntentFilter[] mFilters;
	private String[][] mTechLists;
	/**
	 * Set from each accepted tag intent in onNewIntent.
	 */
	private Tag tagFromIntent;
	/**
	 * Payload of the last NDEF record read by readFromTag, decoded as UTF-8; onNewIntent parses it
	 * right after.
	 */
	private String readResult="";
	/**
	 * Guards the read of the launching intent so it happens once per init.
	 */
	private boolean isFirst=true;
	private UserInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setListener();
	}
	/**
	 * Each failed check shows a toast and finishes the screen. A missing adapter is reported
	 * before the enabled check would call into it.
	 */
	private Boolean ifNFCUse(){
		if (nfcAdapter == null) {
			toast("设备不支持NFC！");
			finish();
			return false;
		}
		if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
			toast("请在系统设置中先启用NFC功能！");
			finish();
			return false;
		}
		if(info==null){
			toast("请先登录！");
			Intent intent=new Intent(SupervisionSignActivity.this,LoginActivity.class);
			startActivity(intent);
			finish();
			return false;
		}
		return true;
	}
	private void init(){
		// Without a saved user the NFC setup is skipped, so nfcAdapter stays null and onResume and
		// onPause do nothing with dispatch.
		info= SPref.getObject(SupervisionSignActivity.this, UserInfo.class, "userinfo");
		if (info==null){
			Intent intent=new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}else{
			nfcAdapter = NfcAdapter.getDefaultAdapter(this);
			if(ifNFCUse()){
				// SINGLE_TOP makes a tag dispatched while this screen is on top arrive in
				// onNewIntent of this instance instead of starting a new one.
				pendingIntent = PendingIntent.getActivity(SupervisionSignActivity.this, 0,new Intent(SupervisionSignActivity.this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
				/*隐式启动意图,当扫描到NFC标签时被启用*/
				ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
				ndef.addCategory("*/*");
				/*注册意图过滤器*/
				mFilters = new IntentFilter[] { ndef};
				/*在标签中注册科技列表*/
				mTechLists = new String[][] { new String[] { MifareClassic.class.getName() }, new String[] { NfcA.class.getName() },
						new String[] { NfcF.class.getName() },new String[] { NfcB.class.getName() }, new String[] { NfcV.class.getName() } };

				if(isFirst){
					/*意图过滤器处理*/
					if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent().getAction())) {
						System.out.println(getIntent().getAction());
						if (!readFromTag(getIntent())) {
							toast("标签数据为空");
						}
					}
					isFirst=false;
				}
				System.out.println("onCreate...");
			}
		}

	}

	/**
	 * Shorthand that always adds the 0x prefix.
	 */
	private String bytesToHexString(byte[] src) {
		return bytesToHexString(src, true);
	}
	/**
	 * Writes two upper-case hex digits per byte after an optional 0x; for example, {0x1A, (byte)
	 * 0xFF} gives "0x1AFF". The mask after >>> 4 drops the sign bits a negative byte brings. A
	 * null or empty array returns null, not the prefix.
	 */
	private String bytesToHexString(byte[] src, boolean isPrefix) {
		StringBuilder stringBuilder = new StringBuilder();
		if (isPrefix) {
			stringBuilder.append("0x");
		}
		if (src == null || src.length <= 0) {
			return null;
		}
		char[] buffer = new char[2];
		for (int i = 0; i < src.length; i++) {
			buffer[0] = Character.toUpperCase(Character.forDigit((src[i] >>> 4) & 0x0F, 16));
			buffer[1] = Character.toUpperCase(Character.forDigit(src[i] & 0x0F, 16));
			System.out.println(buffer);
			stringBuilder.append(buffer);
		}
		return stringBuilder.toString();
	}
	/**
	 * Reads MIFARE Classic sectors from 1 upward with the default key A and joins each block as
	 * hex, each chunk with its own 0x prefix. Index 3 is skipped within a sector, which is the
	 * last block of a four-block sector. Any exception shows its message and returns null, and the
	 * finally block closes the tag when one was obtained.
	 */
	private String readTag(Intent intent) {
		Tag nfctag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		MifareClassic mfc = MifareClassic.get(nfctag);
		for (String tech : nfctag.getTechList()) {
			System.out.println(tech);
		}
		String lastMsg = "";
		try {
			/*连接标签*/
			mfc.connect();
			int type = mfc.getType();
			int sectorCount = mfc.getSectorCount();
			/*获取mifare类型*/
			switch (type) {
				case MifareClassic.TYPE_PLUS:
					break;
				case MifareClassic.TYPE_PRO:
					break;
				case MifareClassic.TYPE_CLASSIC:
					break;
				case MifareClassic.TYPE_UNKNOWN:
					break;
			}
			/*读取block数据*/
			for (int j = 1; j < sectorCount; j++) {
				/*读取扇区中的块*/
				boolean isOpen = mfc.authenticateSectorWithKeyA(j,
						MifareClassic.KEY_DEFAULT);
				if (isOpen) {
					int bCount = mfc.getBlockCountInSector(j);
					int bIndex = mfc.sectorToBlock(j);
					for (int i = 0; i < bCount; i++) {
						if (i != 3) {
							byte[] data = mfc.readBlock(bIndex);
							lastMsg = lastMsg + bytesToHexString(data);
							bIndex++;
						}
					}
				}// end isopen
				else {
					toast("NFC认证失败");
				}
			}
		} catch (Exception e1) {
			Toast.makeText(this,e1.getMessage(), Toast.LENGTH_LONG).show();
			e1.printStackTrace();
			return null;
		} finally {
			if (mfc != null) {
				try {
					mfc.close();
				} catch (IOException e2) {
					Toast.makeText(this,e2.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		}
		return lastMsg;
	}
	/**
	 * Turns pairs of hex digits into bytes and decodes them as GBK; for example, "4142" gives
	 * bytes 0x41 and 0x42. An odd trailing digit is ignored since the length is halved. A pair
	 * that is not hex, or a decoding failure, returns an empty string.
	 */
	public static String hexToStringGBK(String hexString) {
		// hex转byte
		byte[] baKeyword = new byte[hexString.length() / 2];
		for (int i = 0; i < baKeyword.length; i++) {
			try {
				baKeyword[i] = (byte) (0xff & Integer.parseInt(
						hexString.substring(i * 2, i * 2 + 2), 16));
			} catch (Exception e) {
				e.printStackTrace();
				return "";
			}
		}
		// byte转string
		String result;
		try {
			result = new String(baKeyword, "GBK");
		} catch (Exception e1) {
			e1.printStackTrace();
			return "";
		}
		return result;
	}
	@Override
	protected void onPause() {
		super.onPause();
		if (nfcAdapter != null) {
			// Foreground dispatch is withdrawn before the screen leaves the foreground, matching
			// the enable in onResume.
			nfcAdapter.disableForegroundDispatch(this);
		}
		System.out.println("onPause...");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (nfcAdapter != null) {
			// Enabled on every resume so that tags reach this screen first while it is visible.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, mFilters,mTechLists);
		}
		System.out.println("onResume...");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("onNewIntent1...");
		System.out.println(intent.getAction());
		// Only tag discovery intents are handled; any other new intent is ignored.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())||NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
			System.out.println("onNewIntent2...");
			/*验证读取的数据*/
			if (readFromTag(intent)) {
				// For the header skip below: a status byte of 2 covers a two-letter language code,
				// so the text starts at index 1 + 2 = 3.
				tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				// An NDEF text payload starts with a status byte, whose low six bits give the length
				// of the language code that follows it, such as "en"; the text comes after them.
				GetProjectInfo(readResult.substring(1 + (readResult.charAt(0) & 0x3F)));
				System.out.println("onNewIntent3...");
			} else {
				toast("标签数据为空");
			}
		}
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * 从标签读取数据
	 *
	 * @param intent
	 */

	private boolean readFromTag(Intent intent) {
		/*NDEF消息(NFC数据交换格式)*/
		Parcelable[] rawMsgs = intent
				.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (rawMsgs != null) {
			// Only the first message and its first record are used; further records are ignored.
			NdefMessage mNdefMsg = (NdefMessage) rawMsgs[0];

			NdefRecord mNdefRecord = mNdefMsg.getRecords()[0];
			// 有意义的NDEF数据
			if (mNdefRecord != null) {
				try {
					// The whole payload, header included, is kept; onNewIntent strips the header.
					readResult = new String(mNdefRecord.getPayload(), "UTF-8");

					return true;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	/**
	 * Expects the JSON object the tag holds. SSLX is read with optString, so a numeric 3 also
	 * matches. Both branches pass the data on as a JSON string under the extra name the next
	 * screen reads, then finish this one. The project screen gets no flag, so its sign button
	 * stays visible.
	 */
	protected void GetProjectInfo(String string){//成功获取到标签信息
		try {
			JSONObject project=new JSONObject(string);
			if(project.optString("SSLX").equals("3")){//跳转到警报器
				AlertProjectInfo alertInfo=new AlertProjectInfo().fromJson(project.toString());
				Intent intent=new Intent();
				intent.putExtra("alertInfo",alertInfo.toJson());
				intent.setClass(SupervisionSignActivity.this, SupervisionAlertActivity.class);
				startActivity(intent);
				finish();
			}else{//跳转到工程
				SupervisionProjectInfo projectInfo=new SupervisionProjectInfo().fromJson(project.toString());
				Intent intent=new Intent();
				intent.putExtra("projectInfo",projectInfo.toJson());
				intent.setClass(SupervisionSignActivity.this, SupervisionProjectActivity.class);
				startActivity(intent);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			toast("标签数据有误");
		}
	}
}
