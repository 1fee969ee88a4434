/*
 * Serves as the Unity host activity, turning string commands from the game into native actions and
 * sending device, network, lifecycle, notch and photo results back to Unity as JSON through
 * U3DInterface.SendMessage. AddMethob routes a command name to a handler, and several handlers
 * (Login, loginYYB, LoginOut, CreateRole, GameEnter, UpdateLevel) have empty bodies here for
 * subclasses to fill. onCreate fills the device fields, loads or creates a stored device hash, and
 * posts a device report on a background thread to an address read from an asset config. Init
 * reports the current state and registers a connectivity receiver. Player and order data arrive as
 * JSON into public string fields that keep their placeholder text until first set.
 */
package com.lanbevex.mu;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.core.content.FileProvider;

import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonBaseActivity extends UnityPlayerActivity implements ISDK {
	/**
	 * Gates Print; while true, every Print call logs under the tag "lylx".
	 */
	private static boolean isDebug = true;
	/**
	 * mContext and mActivity are assigned only in onCreate, so reStartApp, onActivityResult and
	 * GetScreenHeight depend on onCreate having run.
	 */
	private Context mContext;
	private Activity mActivity;
	/**
	 * Opened on the "isfirstenter" preferences file in onCreate; GetMobileInfo reads devicemd5
	 * through it, so Init must come after onCreate.
	 */
	private SharedPreferences sp;

	// 数据采集
	public String serverId = "服务器ID";// 服务器id
	public String serverSign = "服务器标识";
	public String serverName = "服务器名称";// 服务器名
	public String roleId = "角色ID";// 角色id
	public String roleName = "角色名称";// 角色名
	public String roleLevel = "角色等级";// 角色等级
	public String roleCTime = "创角时间";// 创角时间
	public String reportType = "1";// 数据上报类型(1-创建角色，2-选择进入游戏，3-角色升级)
	public String guildId = "公会ID";// 公会id
	public String guildName = "公会名称";// 公会名
	public String balance = "余额";// 游戏币余额
	public String vip = "vip等级";// VIP等级
	public String strength = "战力";// 战力
	public String orderId = "订单号";
	public String orderType = "订单类型";
	public String orderSign = "验证标识";
	public String productId = "内购ID";
	public String goodsName = "商品名称";
	public String goodsNum = "商品数量";
	public String money = "金额";

	protected boolean isOpenExit = false;
	/** Set by Init's registration, so onDestroy unregisters only a registered receiver. */
	private boolean isRegisterReceiver = false;

	/**
	 * Initmobileinfo sets this to "0" and getWifiMacAddress can replace it; both the device report
	 * and GetMobileInfo send this field, not the lowercase mac.
	 */
	public String MAC ="";//手机MAC
	/**
	 * Last network type the receiver acted on, with -1 meaning no usable network; starting at -1
	 * makes the first connected broadcast trigger a report.
	 */
	int lastType = -1;
	public String imei = "";//手机IMEI
	public String mac = "";//手机mac
	public String device = "";//设备标识号
	public String sys_model = ""; //手机型号
	public String sys_version = ""; //手机系统版本号
	/**
	 * Loaded from preferences in onCreate; if still empty, sendphonedate generates and stores it.
	 */
	public String devicemd5 = "";  //自定义设备标识的md5
	public String opengl_version;
	/**
	 * A shared singleton: onCreate lets the window draw into the notch, and GetScreenHeight
	 * queries its notch rectangles.
	 */
	private NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();
	private int ScreenHeight = 0 ;
	/**
	 * Stays empty until GetSDKConfig finds "center_server"; sendphonedate calls GetSDKConfig
	 * whenever it is still empty.
	 */
	public String noticurl = "";
	public String cpackage = "";
	public String channel = "";
	/**
	 * Starts empty and is sent unchanged by GetOrderPefixExt.
	 */
	public String OrderPefixExt = "";
	/**
	 * Runs for CONNECTIVITY_ACTION broadcasts once Init registers it, and reports to Unity only
	 * when the network type differs from lastType.
	 */
	private BroadcastReceiver unityBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Print("CommanBaseActivity.onReceive"+intent.getAction());
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if (networkInfo == null || !connectivityManager.getBackgroundDataSetting()) {		//即需要考虑无网络又需要考虑关闭后台
				if (lastType != -1) {
					lastType = -1;
					GetNetState();
				}
			} else {
				// Example: a Wi-Fi broadcast after mobile data changes lastType and reports, but a
				// second Wi-Fi broadcast matches lastType and sends nothing.
				if (lastType != networkInfo.getType()) {
					lastType = networkInfo.getType();
					GetNetState();
				}

			}
		}
	};


	/**注册退出按钮点击事件*/
	public  OnSureExitListener exitListener ;

	/**
	 * PopupDialog stores its command here and the posted runnable reads it later, so a second call
	 * before the runnable runs replaces the text both dialogs show; the button click clears it.
	 */
	String dialogData ;
	/**
	 * exitListener, when set, is called from the exit dialog's confirm button just before the
	 * process ends.
	 */
	public interface OnSureExitListener{
		void onSureExit();
	}



	/**
	 * method：  获取手机厂商设备唯一标示码
	 */
	public static String getDeviceSerial() {
		// Reads the "ro.serialno" system property by reflection on Build's getString and returns
		// the text "null" when any reflective step throws.
		String serial = "null";
		try {
			Class<?> c = Class.forName("android.os.Build");
			Method get = c.getDeclaredMethod("getString",Class.forName("java.lang.String"));
			if (!get.isAccessible()) {
				get.setAccessible(true);
			}
			// getString is static, so the new Build instance passed as receiver is ignored by
			// invoke.
			serial = (String) get.invoke(new Build(), "ro.serialno");

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return serial ;
	}

	public static void Print(String str) {
		if (isDebug) {
			Log.d("lylx", str);
		}
	}

	/**
	 * Maps the literal text "null" and the empty string to "0" and returns other values unchanged;
	 * a null argument throws NullPointerException.
	 */
	public static String CheckValue(String value) {
		if (value.equals("null") || value.equals(""))
			return "0";
		else
			return value;
	}

	/**
	 * Converts availMem bytes to MiB with two integer divisions, e.g. 3,221,225,472 bytes gives
	 * 3072.
	 */
	private int GetAvailMemory() {
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return (int) (info.availMem / 1024 / 1024);
	}

	/**
	 * Sends mac, imei, model, OS version, free memory in MiB, the stored device hash and the GL
	 * version as one JSON message; the hash is read from preferences, not from the devicemd5
	 * field.
	 */
	private void GetMobileInfo() {
		Print("CommanBaseActivity.GetMobileInfo");
		String devicemd5= sp.getString("devicemd5", "");
		JSONObject obj = new JSONObject();
		try {
			obj.put("mac", MAC);
			obj.put("imei", imei);
			obj.put("sys_model", sys_model);
			obj.put("sys_version", sys_version);
			obj.put("avail_memory",GetAvailMemory());
			obj.put("custom_device",devicemd5);
			obj.put("openGl",getOpenGL());
			U3DInterface.SendMessage(MessageType.ON_GET_PHONE_INFO, obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Print("CommanBaseActivity.GetMobileInfo" +e.getMessage());
		}

	}
	/**
	 * Parses the first /proc/meminfo line, e.g. "MemTotal:  3882344 kB" splits into ["MemTotal:",
	 * "3882344", "kB"] and 3882344 / 1024 gives 3791 MiB; any exception leaves 0.
	 */
	private long GetTotalMemory() {
		long totalmem = 0;
		try {
			FileReader frMem = new FileReader("/proc/meminfo");
			BufferedReader brMem = new BufferedReader(frMem, 8192);
			String memstr = brMem.readLine();
			String[] memary = memstr.split("\\s+");
			for (String s : memary) {
				Log.i(memstr, s + "\t");
			}
			totalmem = Integer.parseInt(memary[1]) / 1024;
			brMem.close();
		} catch (Exception e) {
		}
		return totalmem;
	}

	//获取wlan0网卡的MAC地址
	private String getWifiMacAddress() {
		// Formats each wlan0 hardware byte as two lowercase hex digits plus a colon and then drops
		// the final colon; without a wlan0 interface, or on an exception, MAC keeps its earlier
		// value.
		try {
			for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (nif.getName().equalsIgnoreCase("wlan0")) {
					byte[] macBytes = nif.getHardwareAddress();
					if (macBytes == null) {
						MAC = "";
					}
					StringBuilder res = new StringBuilder();
					for (byte b : macBytes) {
						res.append(String.format("%02x:", b));
					}
					if (res.length() > 0) {
						res.deleteCharAt(res.length() - 1);
					}
					MAC = res.toString();
				}
			}
			return MAC;
		} catch (Exception e) {
			return MAC;
		}
	}

	/**
	 * The authority is the package name plus ".FileProvider", which must match a provider declared
	 * for the app; the read-grant flag lets the installer open the content URI.
	 */
	public static void installApk(Context context, String apkpath) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		File file = new File(apkpath);
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName()+".FileProvider", file);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * nextInt(26) yields 0 to 25, so adding 'a' (97) gives codes 97 to 122, all lowercase letters,
	 * sixteen of them.
	 */
	public static String getSmallLetter(){
		StringBuffer sb=new StringBuffer();
		Random r=new Random();
		for(int i=0;i<16;i++){
			int n= r.nextInt(26)+'a';
			sb.append((char)n);
		}
		return sb.toString();
	}

	/**
	 * method: 生成16位小写字母加当前时间戳的组合
	 */
	public String getTOtelId(Context context) {
		// Gives 16 random letters followed by the millisecond clock, 29 characters for a 13-digit
		// timestamp; sendphonedate hashes it into the device identifier.
		return getSmallLetter()+System.currentTimeMillis();

	}

	/**
	 * Returns the 32-character lowercase hex MD5 of the string's default-charset bytes, or "" for
	 * null or empty input; single hex digits are zero-padded so every byte takes two characters.
	 */
	public static String md5(String string) {
		if (TextUtils.isEmpty(string)) {
			return "";
		}
		MessageDigest md5 = null;
		try {
			md5 = MessageDigest.getInstance("MD5");
			byte[] bytes = md5.digest(string.getBytes());
			String result = "";
			for (byte b : bytes) {
				String temp = Integer.toHexString(b & 0xff);
				if (temp.length() == 1) {
					temp = "0" + temp;
				}
				result += temp;
			}
			return result;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Builds {"func":method,"param":datas} and leaves "param" out when datas is null or empty;
	 * returns "" if JSON building fails.
	 */
	public static String tojson(String method,String datas){
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("func",method);
			if (!TextUtils.isEmpty(datas)){
				jsonobj.put("param",datas);
			}
			return jsonobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Unknown command names fall through to default and are ignored; data is passed only to
	 * PointOut, UpdatePlayerInfo and loginYYB.
	 */
	public void AddMethob(String cmd,String data) {
		Print("CommanBaseActivity.AddMethob:" + " " + " methobName = " + cmd + " " + "   date="+data);
		switch (cmd) {
			case "Init":
				Init();
				break;
			case "Login":
				Login();
				break;
			case "PointOut":
				PointOut(data);
				break;
			case "UpdatePlayerInfo":
				UpdatePlayerInfo(data);
				break;
			case "LoginYYB":
				loginYYB(data);
				break;
			case "Exit":
				Exit();
				break;
			case "LoginOut":
				LoginOut();
				break;
			case "onBeginSpeaking":
				onBeginSpeaking();
				break;
			case "OpenAlbum":
				OpenAlbum();
				break;
			case "GetOrderPefixExt":
				GetOrderPefixExt();
				break;
			case "GetScreenHeight":
				GetScreenHeight();
				break;
			default:
				break;
		}
	}

	/**
	 * CreateRole, GameEnter and UpdateLevel receive UpdatePlayerInfo's raw JSON after the player
	 * fields have been updated.
	 */
	public void CreateRole(String data){}

	public void GameEnter(String data){}

	public void UpdateLevel(String data){}


	@Override
	public void Exit() {
		// isOpenExit keeps a second exit dialog from stacking while one is showing. It is set
		// here on the caller's thread, before the dialog is posted, and reset only on cancel.
		if (!isOpenExit){
			isOpenExit = true ;
			Print("CommanBaseActivity.Exit");
			// The dialog is posted to Unity's current activity's UI thread but built with this
			// activity as its context.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					new AlertDialog.Builder(CommonBaseActivity.this)
							.setTitle("退出")
							.setMessage("确定要退出游戏吗?")
							.setCancelable(false)
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (exitListener != null){
										exitListener.onSureExit();
									}
									dialog.dismiss();
									// System.exit ends the process right after the listener and
									// dismiss, so anything the listener starts asynchronously may
									// not finish.
									System.exit(0);
								}
							})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									isOpenExit = false ;
								}
							}).create().show();
				}
			});
		}
	}

	@Override
	public void Init() {
		// Current network and device info are sent first, then changes arrive through the
		// receiver, registered once. The receiver is unregistered in onDestroy.
		GetNetState();
		GetMobileInfo();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		if (!isRegisterReceiver) {
			registerReceiver(unityBroadcastReceiver, filter);
			isRegisterReceiver = true;
		}
	}

	@Override
	public void  Login(){

	}

	/**
	 * 向Unity发送订单前缀扩展
	 */
	public void GetOrderPefixExt(){
		U3DInterface.SendMessage(MessageType.ON_ORDERPEFIXEXT,OrderPefixExt);
	}

	public void Initmobileinfo(){
		// getIMEI here always returns "0", which CheckValue passes through unchanged.
		imei = CheckValue(getIMEI(this));
		sys_model = Build.MODEL;
		sys_version = Build.VERSION.RELEASE;
		MAC = "0";
	}

	/**
	 * @param cmd
	 * PopupDialog 弹出重连对话框指令格式：
	 * 按钮文字与提示内容以空格分隔
	 */
	@Override
	public void PopupDialog(String cmd) {
		dialogData = cmd ;
		final Activity currentActivity = UnityPlayer.currentActivity;
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Splits on single spaces and uses only the first two tokens, e.g. "重试 网络断开" gives
				// button "重试" and message "网络断开"; a message containing spaces loses everything
				// after its first word, and fewer than two tokens throws on the UI thread.
				String[] str = dialogData.split(" ");
				String btnText = str[0] ;
				String message = str[1] ;
				Print("CommanBaseActivity.PopupDialog: "+btnText +"-"+message);
				AlertDialog dialog = new AlertDialog.Builder(currentActivity)
						.setTitle("提示")
						.setCancelable(false)
						.setMessage(message)
						.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								Print("CommanBaseActivity.PopupDialog: onClick");
								dialogInterface.dismiss();
								// Unity is told about the retry before dialogData is cleared.
								U3DInterface.SendMessage(MessageType.ON_CLICK_RETRY,"");
								dialogData = null ;
							}
						}).create();
				// A system window needs the overlay permission, and Android 8 refuses this type to
				// apps; otherwise the dialog stays an ordinary dialog of the current activity.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(currentActivity))) {
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				}
				dialog.show();
			}
		});

	}

	/**
	 * Order fields come from a nested "myParam" object, with "conf_id" stored as productId;
	 * without myParam those three fields keep their earlier values while the top-level ones are
	 * reset to "0" when absent.
	 */
	@Override
	public void PointOut(String data) {
		Print("CommanBaseActivity.PointOut: "+data);
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.has("myParam")){
				JSONObject object = obj.getJSONObject("myParam");
				orderId = object.has("orderId")?object.getString("orderId"):"0";
				orderSign = object.has("orderSign")?object.getString("orderSign"):"0";
				productId = object.has("conf_id")?object.getString("conf_id"):"0";
			}
			orderType = obj.has("orderType")?obj.getString("orderType"):"0";
			goodsName = obj.has("goodsName")?obj.getString("goodsName"):"0";
			goodsNum = obj.has("goodsNum")?obj.getString("goodsNum"):"0";
			money = obj.has("money")?obj.getString("money"):"0";

			Print("CommanBaseActivity.PointOut: " +"orderId:"+orderId
					+",orderSign:" +orderSign
					+",productId:" +productId
					+",orderType:" +orderType
					+",goodsName:" +goodsName
					+",goodsNum:" +goodsNum
					+",money:" +money);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The JSON key "level" fills roleLevel, and each missing key becomes "0", so a missing
	 * reportType reaches the default branch; e.g. {"reportType":"2"} calls GameEnter(cmd).
	 */
	public void UpdatePlayerInfo(String cmd) {
		try {
			JSONObject obj = new JSONObject(cmd);
			reportType = obj.has("reportType")?obj.getString("reportType"):"0";
			serverId = obj.has("serverId")?obj.getString("serverId"):"0";
			serverSign = obj.has("serverSign")?obj.getString("serverSign"):"0";
			serverName = obj.has("serverName")?obj.getString("serverName"):"0";
			roleId = obj.has("roleId")?obj.getString("roleId"):"0";
			roleName = obj.has("roleName")?obj.getString("roleName"):"0";
			roleLevel = obj.has("level")?obj.getString("level"):"0";
			roleCTime = obj.has("roleCTime")?obj.getString("roleCTime"):"0";
			guildId = obj.has("guildId")?obj.getString("guildId"):"0";
			guildName = obj.has("guildName")?obj.getString("guildName"):"0";
			balance = obj.has("balance")?obj.getString("balance"):"0";
			vip = obj.has("vip")?obj.getString("vip"):"0";
			strength = obj.has("strength")?obj.getString("strength"):"0";

			// A reportType that is not an integer throws NumberFormatException, which the
			// JSONException handler below does not catch.
			switch (Integer.parseInt(reportType)){
				case 1:
					CreateRole(cmd);
					break;
				case 2:
					GameEnter(cmd);
					break;
				case 3:
					UpdateLevel(cmd);
					break;
				default:
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param cmd
	 * 屏蔽推送
	 */
	@Override
	public void ShieldPush(String cmd) {
		Print("CommanBaseActivity.ShieldPush: "+cmd);
	}

	public void reStartApp() {
		Print("commonBaseActivity.reStartApp");
		// Restarts through the app's launch intent with CLEAR_TOP and a "REBOOT" extra, then
		// finishes this activity.
		Intent i = mContext.getApplicationContext().getPackageManager().getLaunchIntentForPackage(mContext.getApplicationContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.putExtra("REBOOT", "reboot");
		startActivity(i);
		finish();
	}


	/*****切换账号按钮点击事件*****/
	public void SwitchUser(){
	}

	public void Login(String num){

	}

	/*****登录按钮点击事件*****/
	public void loginYYB(String data){
	}


	/*****退出按钮点击事件*****/
	public void LoginOut() {
	}

	public void ShowCenter(){
	}

	/**
	 * Returns and always sends "2g", "3g", "4g", "wifi" or "null"; mobile subtypes not listed
	 * below, and any other connection type, stay "null".
	 */
	@SuppressWarnings("deprecation")
	public String GetNetState() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		String netStateStr   = "null" ;
		NetworkInfo activeNetworkInfo;
		if (manager !=null){
			activeNetworkInfo = manager.getActiveNetworkInfo();
			if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
				if (activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
					switch (activeNetworkInfo.getType()) {
						case ConnectivityManager.TYPE_MOBILE:
							switch (activeNetworkInfo.getSubtype()) {
								case TelephonyManager.NETWORK_TYPE_GPRS:
								case TelephonyManager.NETWORK_TYPE_EDGE:
								case TelephonyManager.NETWORK_TYPE_CDMA:
									netStateStr = "2g";
									break;
								case TelephonyManager.NETWORK_TYPE_UMTS:
								case TelephonyManager.NETWORK_TYPE_EVDO_0:
								case TelephonyManager.NETWORK_TYPE_EVDO_A:
								case TelephonyManager.NETWORK_TYPE_HSDPA:
								case TelephonyManager.NETWORK_TYPE_EVDO_B:
									netStateStr = "3g";
									break;
								case TelephonyManager.NETWORK_TYPE_LTE:
									netStateStr = "4g";
									break;
								default:
									break;
							}
							break;
						case ConnectivityManager.TYPE_WIFI:
							netStateStr = "wifi";
							break;
						default:
							break;
					}
				}
			}
		}

		Print("CommanBaseActivity.GetNetState: " + netStateStr);
		JSONObject obj = new JSONObject();
		try {
			obj.put("netState", netStateStr);
			U3DInterface.SendMessage(MessageType.ON_CHANGE_NET_STATE, obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return netStateStr;
	}


	/*科大讯飞SDK----启动录音*/
	public void onBeginSpeaking(){
		Print("----开始说话");
	}

	/*科大讯飞SDK----结束录音*/
	public void onStopSpeaking(){
		Print("科大讯飞SDK----结束录音");
	}


	public void GetSDKConfig(){
		String sdkconfig = getFromAssets("sdkConfig.txt");
		try {
			JSONObject obj = new JSONObject(sdkconfig);
			if (obj.has("channel")){
				channel = obj.getString("channel");
			}
			if (obj.has("market")){
				cpackage = obj.getString("market");
			}
			if (obj.has("center_server")){
				noticurl = "http://"+obj.getString("center_server")+"/connector/client";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters: Initmobileinfo fills imei, model and version, and sp is opened before
	 * devicemd5 is read, both before sendphonedate builds its report.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Print("CommanBaseActivity.onCreate");
		super.onCreate(savedInstanceState);
		mContext = this;
		mActivity = this;
		notchScreenManager.setDisplayInNotch(this);
		Initmobileinfo();
		// Seconds since the epoch, e.g. 1,700,000,000,123 ms becomes "1700000000".
		roleCTime = String.valueOf(System.currentTimeMillis() / 1000L);
		// Keeps the display on for as long as this window is shown.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		sp = getSharedPreferences("isfirstenter", 0);
		devicemd5 = sp.getString("devicemd5", "");
		Print("记录的device。。。。。。。。。。"+devicemd5);
		sendphonedate("0");

	}
	/**
	 * Builds a form body from the device fields with no URL encoding, so a value containing "&" or
	 * "=" would split into extra fields; the type argument becomes "location", and onCreate passes
	 * "0".
	 */
	public void sendphonedate(String type){
		if (noticurl.equals("")){
			Print("获取到的上传地址noticurl null");
			GetSDKConfig();
		}
		if (devicemd5.equals("")){   //尚无设备标识时生成并保存
			devicemd5 = md5(getTOtelId(this));
			// commit writes synchronously, so the identifier is saved before the report is sent.
			getSharedPreferences("isfirstenter", 0).edit().putString("devicemd5", devicemd5).commit();
		}
		final String data = "func=device&"+ "device=" + imei + "&package="+ cpackage + "&channel=" + channel+"&location=" + type+"&"+
				"mac=" + MAC + "&sys_model=" + sys_model + "&"+ "sys_version=" + sys_version +"&custom_device="+devicemd5;
			Print("sendphonedate :"+data+"    "+noticurl);
			// The POST runs on a new thread because Android forbids network calls on the main
			// thread; if noticurl is still empty, transport fails and returns "".
			new Thread(new Runnable() {
				@Override
				public void run() {
					String result = transport(noticurl, data);
					Print("sendphonedate :"+result);
					if (result.equals("success")){
						Print("启动提交成功");
					}
				}
			}).start();

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Print("屏幕切换");
	}

	/**
	 * 复制单个文件
	 * @param oldPath String 原文件路径
	 * @param newPath String 复制后路径
	 * @return boolean
	 */
	public boolean copyFile(String oldPath, String newPath,FileInputStream inputStream) {
		// Copies the stream to newPath in 1024-byte chunks, closing the input and output itself;
		// any exception returns false.
		FileOutputStream fs = null;
		try {
			fs = new FileOutputStream(newPath);
			byte[] buffer = new byte[1024];
			int byteread = 0;
			while ( -1 != (byteread = inputStream.read(buffer))) {
				fs.write(buffer, 0, byteread);
			}
			inputStream.close();
			fs.flush();
			fs.close() ;
			return true;
		}
		catch (Exception e) {
			e.printStackTrace();
			return false ;
		}
	}


	public void OpenAlbum(){
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		// Request code 1 is the one onActivityResult matches.
		startActivityForResult(photoPickerIntent, 1);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode,final Intent data) {
		if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumns={MediaStore.Images.Media.DATA};
			Cursor c=getContentResolver().query(selectedImage,filePathColumns,null,null,null);
			c.moveToFirst();

			String oldpath=c.getString(c.getColumnIndex(filePathColumns[0]));
			// Android 10 and later may leave DATA null; the picked URI's path then names the copy.
			if (oldpath == null) oldpath = selectedImage.getPath();
			c.close();
			// Keeps only the last path segment, e.g. "/storage/emulated/0/DCIM/a.jpg" becomes
			// "a.jpg" in the app's Pictures folder, so two picks with the same name overwrite each
			// other.
			String  newpath = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES)+"/"+oldpath.split("\\/")[oldpath.split("\\/").length-1];
			try {
				// The cast requires the content resolver to return a FileInputStream for this URI.
				FileInputStream inputStream =(FileInputStream) getContentResolver().openInputStream(data.getData());
				boolean flag = copyFile(oldpath,newpath,inputStream);
				if (flag){
					Log.e("lylx","上传头像 androidQ 图片保存成功");
					JSONObject obj = new JSONObject();
					try {
						obj.put("imagepath", newpath);
						U3DInterface.SendMessage(MessageType.ON_OPENALBUM, obj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sends one message per notch rectangle: its width in landscape, its height in portrait, e.g.
	 * left 400 and right 680 in landscape gives 280; a screen without a notch sends 0.
	 */
	public void GetScreenHeight(){
		Print("CommonBaseActivity GetScreenHight");

		notchScreenManager.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
			@Override
			public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {

			Print("Is this screen notch? " + notchScreenInfo.hasNotch);
			if (notchScreenInfo.hasNotch){
				for (Rect rect : notchScreenInfo.notchRects) {
					Print("高度:" + rect.bottom+"   "+rect.top+"   "+rect.left+"   "+rect.right);
					int orientation = mContext.getResources().getConfiguration().orientation;
					if(orientation == Configuration.ORIENTATION_LANDSCAPE){
						ScreenHeight = rect.right - rect.left ;
						JSONObject obj = new JSONObject();
						try {
							obj.put("ScreenHeight",ScreenHeight);
							U3DInterface.SendMessage(MessageType.ON_SCREENHEIGHT, obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}else if(orientation == Configuration.ORIENTATION_PORTRAIT){
						ScreenHeight = rect.bottom - rect.top ;
						JSONObject obj = new JSONObject();
						try {
							obj.put("ScreenHeight",ScreenHeight);
							U3DInterface.SendMessage(MessageType.ON_SCREENHEIGHT, obj.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}
			}
			else{
				JSONObject obj = new JSONObject();
				try {
					obj.put("ScreenHeight",0);
					U3DInterface.SendMessage(MessageType.ON_SCREENHEIGHT, obj.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			}
		});

	}

	/**
	 * SaveLastLoginTime runs before teardown, and the receiver is unregistered only if Init
	 * registered it, since unregistering an unknown receiver throws.
	 */
	@Override
	protected void onDestroy() {
		SaveLastLoginTime();
		super.onDestroy();
		if (isRegisterReceiver) {
			unregisterReceiver(unityBroadcastReceiver);
		}
		Print("销毁监听-----------------");
	}

	private void SaveLastLoginTime(){}
	public String getChannelSign(){

		return "";
	}

	/**
	 * Returns the manifest meta-data value as text, or null when the key or package is not found.
	 */
	public static String getManifestMeta(Context context, String key) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			Object value = bundle.get(key);
			if (value == null) {
				Print( "not found meta key = " + key);
				return null;
			}
			return value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			Print("NameNotFoundException : not found meta key = " + key);
			return null;
		}
	}

	public String getIMEI(Context context) {
		return "0";
	}
	/**
	 * Normalizes the literal "null" and the empty string to "0", matching CheckValue.
	 */
	public static String getAndroidId(Context context){
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id.equals("null")||id.equals("")){
			id = "0";
		}
		return id;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower 16,
	 * so 0x30002 (GLES 3.2) is returned as "30002".
	 */
	public String getOpenGL(){
		ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = am.getDeviceConfigurationInfo();
		Print("openGl =     "+Integer.toString(info.reqGlEsVersion, 16));
		return Integer.toString(info.reqGlEsVersion, 16);
	}




	/**
	 * 复制文本到剪贴板
	 */
	protected void setClipboard(final String text) {
		// Clipboard writes are posted to the UI thread, with "data" as the clip's label.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ClipboardManager cm = (ClipboardManager)CommonBaseActivity.this.getSystemService(CLIPBOARD_SERVICE);
				ClipData cData = ClipData.newPlainText("data",text);
				cm.setPrimaryClip(cData);
			}
		});
	}

	public String getFromAssets(String fileName)
	{
		String result="";
		try{
			// Sizes the buffer from available() and reads once; any exception returns "".
			InputStream in=getResources().getAssets().open(fileName);
			int length=in.available();
			byte[] buffer=new byte[length];
			in.read(buffer);
			in.close();
			result=new String(buffer,"UTF-8");
		} catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * runState 1 tells Unity the app is going to the background and onResume sends 0; each is sent
	 * before the super call.
	 */
	@Override
	protected void onPause() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("runState", 1);
			U3DInterface.SendMessage(MessageType.ON_RunBackGround, obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("runState", 0);
			U3DInterface.SendMessage(MessageType.ON_RunBackGround, obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		super.onResume();
	}


	/**
	 * POSTs the body as UTF-8 form data with 10-second connect and read timeouts and joins the
	 * response lines with no separators; on any exception it logs the message and returns whatever
	 * was read, often "".
	 */
	public String transport(String httpUrl, String parameter) {
		final int timeOut = 10 * 1000;
		final StringBuffer responseBuffer = new StringBuffer();
		try {
			URL url = new URL(httpUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setRequestProperty("content-type", "application/x-www-form-urlencoded");
			urlConnection.setRequestProperty("charset", "UTF-8");
			urlConnection.setDoOutput(true);
			urlConnection.setDoInput(true);
			urlConnection.setReadTimeout(timeOut);
			urlConnection.setConnectTimeout(timeOut);

			OutputStream outStr = urlConnection.getOutputStream();
			DataOutputStream oos = new DataOutputStream(outStr);
			oos.write(parameter.getBytes("utf-8"));
			oos.flush();
			outStr.close();

			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "utf-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				responseBuffer.append(line);
			}
			reader.close();
		} catch (Exception e) {
			Print(e.getMessage());
		}
		return responseBuffer.toString();
	}
}
