/*
 * Reads a MifareClassic NFC tag, pulls a JSON record out of its data blocks and opens the matching
 * supervision screen. init checks the stored login and NFC availability. It also builds the
 * foreground-dispatch settings that onResume enables and onPause disables, and it reads the tag at
 * once if a tag launched the activity. Later tags arrive through onNewIntent. Both paths build one
 * hex string with readTag and bytesToHexString and post it as message 1 to the handler, which
 * trims it to the JSON start, decodes it with hexToStringGBK and hands the text to GetProjectInfo,
 * which starts the next activity and finishes this one.
 */
package com.cn.velvato.acty;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import org.json.JSONException;
import org.json.JSONObject;

@ViewLayoutId(R.layout.activity_sign)
public class SupervisionSignActivity2 extends AbsActivity {

	@ViewId(R.id.signtext)
	private TextView signtext;
	@ViewId(R.id.signsuccess)
	private TextView signsuccess;
	@ViewId(R.id.back)
	private ImageView back;
	@ViewId(R.id.signlayout)
	private LinearLayout signlayout;
	@ViewId(R.id.signlayout2)
	private LinearLayout signlayout2;
	
	/**
	 * Latest tag taken from an intent; both onNewIntent and readTag overwrite it.
	 */
	private Tag tagFromIntent;
	private String readResult = "";//读取到的信息
	/**
	 * Cleared at the end of the first pass through init that finds NFC usable; init reads a tag
	 * from the launch intent only while it is true.
	 */
	private boolean isFirst = true;
	
	// NFC前台调度所需对象
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	private IntentFilter ndef;
	private IntentFilter[] mFilters;
	/**
	 * Each inner array is one alternative, and a tag matches if it has every tech in one of them,
	 * so a tag with any one of these five techs is dispatched here.
	 */
	private String[][] mTechLists;

	/**
	 * Bound to the looper of the main thread that builds the activity, so a posted tag string is
	 * handled later on the main loop, after the reading method has returned.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				String str = msg.getData().getString("tagstr");
				// 读取失败或数据中没有JSON起始标记时不处理
				if(str == null){
					break;
				}
				// The split limit of 2 cuts only at the first 7b22: anything before it is dropped,
				// and later occurrences stay in temp[1]. Example: "0x00007b22ab" splits into
				// "0x0000" and "ab", which becomes "7b22ab".
				String[]temp = str.split("7b22", 2);
				if(temp.length < 2){
					break;
				}
				str ="7b22"+temp[1];
				// readTag prefixes every block with 0x, so these markers are removed to leave
				// plain digit pairs; because this runs after the cut, it also strips the markers
				// between later blocks.
				str=str.replaceAll("0x", "");
				// hexToStringGBK returns an empty string, not null, on bad input, so
				// GetProjectInfo then gets "" and shows its bad-data toast.
				String data = hexToStringGBK(str);
				if(data!= null){
					GetProjectInfo(data);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		setListener();
	}
	private UserInfo info;
	/**
	 * When the device has no adapter or NFC is switched off, this toasts the reason, finishes the
	 * activity and returns false.
	 */
	private Boolean ifNFCUse() {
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
        if(info == null){
        	toast("请先登录！");
			Intent intent = new Intent(SupervisionSignActivity2.this,LoginActivity.class);
			startActivity(intent);
			finish();
			return false;
        }
        return true;
	}
	
	private void init() {
		// With no stored user the login screen is started, but this activity is not finished and
		// NFC is never set up.
		info = SPref.getObject(this, UserInfo.class, "userinfo");
		if(info == null){
			Intent intent = new Intent();
			intent.setClass(this, LoginActivity.class);
			startActivity(intent);
		}else{
			nfcAdapter = NfcAdapter.getDefaultAdapter(this); 
	        if (ifNFCUse()) {//判断是否支持NFC
	            // FLAG_ACTIVITY_SINGLE_TOP makes a dispatched tag reach this running instance
	            // through onNewIntent instead of creating a new activity.
	            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

	            ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
	            ndef.addCategory("*/*");
	            mFilters = new IntentFilter[] { ndef };  
	          	mTechLists = new String[][] { new String[] { MifareClassic.class.getName() }, new String[] { NfcA.class.getName() },  
	                    new String[] { NfcF.class.getName() }, new String[] { NfcB.class.getName() }, new String[] { NfcV.class.getName() } };  
	          	if(isFirst)//第一次点击的是否读取一次标签信息
	          	if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(getIntent().getAction())) {  
	                	Tag tag=	 getIntent().getParcelableExtra(NfcAdapter.EXTRA_TAG);
	                	
		        		boolean isMifareClassic = false ;
		        		String[] s = tag.getTechList();
		        		for(String str:s){
		        			// Any tech name containing MifareClassic counts; a tag without one
		        			// gets a toast and is not read.
		        			if(str.indexOf("MifareClassic") >= 0 ){
		        				isMifareClassic = true ; 
		        			}
		        		}     		 
		        		 
		        		if(!isMifareClassic){
		        			Toast.makeText(this, "不支持MifareClassic" , Toast.LENGTH_LONG).show();
		        			return ;
		        		} 
		        		try {
		        			String tagstr = readTag(getIntent());
		        			Message msg = new Message();
		        			Bundle bundle = new Bundle();
		        			bundle.putString("tagstr", tagstr);
		        			msg.setData(bundle);
		        			msg.what = 1 ;
		        			// The string, which is null when reading failed, goes to the handler
		        			// rather than being parsed here; the handler ignores null.
		        			handler.sendMessage(msg);			          
		        		} catch (Exception e) {
		        			e.printStackTrace();
		        		}  
	          	}  
	            isFirst = false;
	            System.out.println("onCreate...");
	        }
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	    // 暂停应用程序时停用前台调度
	    if (nfcAdapter != null) {
	        nfcAdapter.disableForegroundDispatch(this);
	    }
	    System.out.println("onPause...");
	}
	
	protected void onResume() {
	    super.onResume();
	    //打开应用程序时启用前台调度
	    if (nfcAdapter != null) {
	        // Runs on every resume, including right after onCreate, using the intent and filters
	        // that init built.
	        nfcAdapter.enableForegroundDispatch(this, pendingIntent, mFilters, mTechLists);
	    }
	    System.out.println("onResume...");
	}
	
	protected void onNewIntent(Intent intent) {
		    super.onNewIntent(intent);
	
    		// Repeats the MifareClassic check from init for each tag that arrives while the
    		// activity is in the foreground.
    		tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    		    		
    		boolean isMifareClassic = false ;
    		String[] s = tagFromIntent.getTechList();
    		for(String str:s){
    			if(str.indexOf("MifareClassic") >= 0 ){
    				isMifareClassic = true ; 
    			}
    		}     		 
    		 
    		if(!isMifareClassic){
    			Toast.makeText(this, "不支持MifareClassic" , Toast.LENGTH_LONG).show();
    			return ;
    		}else{
    			String tagstr = readTag(intent);
    			Message msg = new Message();
    			Bundle bundle = new Bundle();
    			bundle.putString("tagstr", tagstr);
    			msg.setData(bundle);
    			msg.what = 1 ;
    			handler.sendMessage(msg);			          
    		}
    		
	}
	
	// 读取MifareClassic卡各扇区的数据块，拼接为十六进制字符串
	private String readTag(Intent intent){
		String contentStr = "";
		tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		MifareClassic mfc = MifareClassic.get(tagFromIntent);  
		String[] techList = tagFromIntent.getTechList();
		for(String tech : techList){
			System.out.println(tech);
		}
		try {
			//Enable I/O operations to the tag from this TagTechnology object. 
			mfc.connect();
			int type = mfc.getType();//获取TAG的类型 
			int sectorCount = mfc.getSectorCount();//获取TAG中包含的扇区数 
			
			// Sector 0 is skipped; each later sector must pass key A authentication with the
			// default key before its blocks are read.
			for(int j=1;j<sectorCount;j++){ 
			//Authenticate a sector with key A.
				//密钥假定就是默认密码
			boolean auth = mfc.authenticateSectorWithKeyA(j, MifareClassic.KEY_DEFAULT); 
				if(auth){ 
					int bCount; 
					int bIndex; 
					bCount = mfc.getBlockCountInSector(j); 
					bIndex = mfc.sectorToBlock(j); 
					// Blocks are read in order from the sector's first block, and block 3, the
					// sector trailer, is left out. A 4-block sector therefore adds 3 blocks of 16
					// bytes: 96 hex digits plus three 0x prefixes.
					for(int i=0;i<bCount;i++){ 
						if(i!=3){//DataBlock
							byte[] data = mfc.readBlock(bIndex); 
							contentStr += bytesToHexString(data);
							bIndex++; 
						} 
					} 
				}else{ 
					 // A failed sector only shows a toast; reading goes on with the next sector,
					 // and that sector's data is absent from the result.
					 toast("NFC认证失败");
				} 
				
			}
			return contentStr;
								
		} catch (Exception e) { 
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace(); 
		}
		finally{
			if(mfc != null){
		        try {
		        	mfc.close();
		        } catch (IOException e) {
		        	Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show(); 
		        }
			}
		} 
		// Reached only after an exception, so callers get null when connecting or reading fails;
		// finally has already closed the connection.
		return null;
	}
	
	public static String hexToStringGBK(String hexString) {
	    // Two hex digits make one byte, and integer division drops an odd trailing digit. Example:
	    // "3132" gives bytes 0x31 0x32, which GBK decodes as "12".
	    byte[] bytes = new byte[hexString.length() / 2];
	    for (int i = 0; i < bytes.length; i++) {
	        try {
	            bytes[i] = (byte) (Integer.parseInt(hexString.substring(i * 2, i * 2 + 2), 16) & 0xff);
	        } catch (Exception e) {
	            e.printStackTrace();
	            // A single non-hex pair aborts the whole decode with an empty string rather than a
	            // partial result.
	            return "";
	        }
	    }
	    try {
			return new String(bytes, "GBK");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	// 字节数组转为带0x前缀的十六进制字符串
	private String bytesToHexString(byte[] src) { 
		StringBuilder stringBuilder = new StringBuilder(""); 
		stringBuilder.append("0x");
		if (src == null || src.length <= 0) { 
			return null; 
		} 
		char[] buffer = new char[2]; 
		for (int i = 0; i < src.length; i++) { 
			// The shift with the 0x0F mask takes the high nibble even for negative bytes, and
			// forDigit gives lower case. Example: bytes 0x1A 0xF0 give "0x1af0".
			buffer[0] = Character.forDigit((src[i] >>> 4) & 0x0F, 16); 
			buffer[1] = Character.forDigit(src[i] & 0x0F, 16); 
			System.out.println(buffer); 
			stringBuilder.append(buffer); 
		} 
		return stringBuilder.toString(); 
	} 
	
	/**
	 * Picks the next screen by the SSLX field. "3" opens the alert screen with the data as
	 * alertInfo; any other value, including a missing field, opens the project screen as
	 * projectInfo. Both branches finish this activity, while text that is not JSON only toasts and
	 * leaves it open.
	 */
	private void GetProjectInfo(String data){
		try {
			JSONObject json = new JSONObject(data);
			if (json.optString("SSLX").equals("3")) {
				AlertProjectInfo info = new AlertProjectInfo().fromJson(json.toString());
				Intent intent = new Intent();
				intent.putExtra("alertInfo", info.toJson());
				intent.setClass(this, SupervisionAlertActivity.class);
				startActivity(intent);
				finish();
			}else{
				SupervisionProjectInfo info = new SupervisionProjectInfo().fromJson(json.toString());
				Intent intent = new Intent();
				intent.putExtra("projectInfo", info.toJson());
				intent.setClass(this, SupervisionProjectActivity.class);
				startActivity(intent);
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			toast("标签数据有误");
		}
	}
	
}
