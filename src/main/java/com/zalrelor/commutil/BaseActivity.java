/*
 * Bridges a Unity game to Android services: calls such as Init, Exit, PopupDialog, OpenAlbum and
 * the role setters arrive here, and results go back through U3DInterface messages or calls.
 * onCreate builds two permission helpers: one whose callbacks send a "~"-joined device info
 * string, and one that starts speech dictation once audio recording is allowed. Dictation chunks
 * flow through mRecognizerListener into mIatResults, which printResult joins into textReslut; the
 * joined text is sent to Unity on the last result. Init must follow onCreate, since it requests
 * permissions through pUtil and registers the connectivity receiver that onDestroy releases.
 */
package com.zalrelor.commutil;

import android.Manifest;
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
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.sunflower.FlowerCollector;
import com.onevcat.uniwebview.AndroidPlugin;
import com.unity3d.player.UnityPlayer;
import com.lanbevex.mu.ISDK;
import com.lanbevex.mu.JsonParser;
import com.lanbevex.mu.MessageType;
import com.lanbevex.mu.PullService;
import com.lanbevex.mu.U3DInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AndroidPlugin implements ISDK {
	/**
	 * Role state is kept as strings; CreateRole and UpdatePlayerInfo overwrite all nine role
	 * fields from one space-separated message, and UpdateLevel overwrites only roleLevel.
	 */
	public String roleId = "0";
	public String roleName = "";
	public String roleLevel = "1";
	public String zoneId = "1";
	public String zoneName = "测试服";
	public String balance = "0";
	public String vip = "0";
	public String partyName = "无";
	/**
	 * onCreate fills this with the current Unix time in whole seconds, e.g. 12345678 ms becomes
	 * "12345", until a role message replaces it.
	 */
	public String roleCTime;

	/**
	 * Gates every Print call, so setting it false silences the "lylx" debug log.
	 */
	private static boolean isDebug = true;// 是否测试输出
	private SpeechRecognizer mIat;// 语音识别对象
	private SharedPreferences mSharedPreferences;// 缓存
	private String mEngineType = "cloud";// 引擎类型
	/**
	 * Keyed by each result's sn so the join in printResult follows insertion order; a repeated sn
	 * replaces its text but keeps its original position.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();// 用HashMap存储听写结果
	private Activity mActivity;
	private Context mContext;
	/**
	 * Holds the joined dictation text, or after an error the "&"-prefixed description; each start
	 * of dictation resets it to null.
	 */
	private String textReslut;

	// 初始化监听器。
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			Print("SpeechRecognizer init() code = " + code);
			// A failed init code is only logged; later startListening calls still go to mIat and
			// report their own status in ret.
			if (code != ErrorCode.SUCCESS) {

				Print("初始化失败，错误码：" + code);
			}
		}
	};

	/**
	 * 听写监听器。
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
			Print("开始说话");
		}

		// The error text goes out on the same SpeechRecognition call as recognized text, and its
		// leading "&" is what tells the two apart.
		@Override
		public void onError(SpeechError error) {
			// Tips：
			// 错误码：10118(您没有说话)，可能是录音机权限被禁，需要提示用户打开应用的录音权限。
			// 如果使用本地功能（语记）需要提示用户开启语记的录音权限。

			textReslut = "&" + error.getPlainDescription(true);
			// 下面这句话是回调Unity中的方法
			U3DInterface.Call("SpeechRecognition", textReslut);
			Print(error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
			Print("实时录音结束");

		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			Print(results.getResultString());
			// Every chunk is folded into textReslut, but only the call with isLast set forwards
			// the transcript to Unity.
			printResult(results);

			if (isLast) {
				// 最后的结果
				U3DInterface.Call("SpeechRecognition", textReslut);
				BaseActivity.Print("科大讯飞---语音识别结束：" + textReslut);

			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			Print("当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * Integer-divides the available bytes by 1048576, so 1610612736 bytes gives 1536 and any
	 * remainder is dropped.
	 */
	private long GetAvailMemory() {// 获取当前可用内存，返回数据以MB为单位。

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem / (1024 * 1024);
	}

	/**
	 * Device info is not read here: the pUtil callbacks set up in onCreate build and send it once
	 * the permission request is answered.
	 */
	private void GetMobileInfo() {
		getpermission();

	}

	/**
	 * The first line of /proc/meminfo has the total in kB as its second whitespace-separated
	 * field; e.g. "MemTotal: 3932160 kB" gives 3932160 / 1024 = 3840. Any read or parse failure
	 * returns 0.
	 */
	private long GetTotalMemory() {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long totalMemory = 0;
		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小
			fields = firstLine.split("\\s+");
			for (String num : fields) {
				Log.i(firstLine, num + "\t");
			}
			totalMemory = Integer.parseInt(fields[1]) / 1024;// 获得系统总内存，单位KB，除以1024转换为MB
			reader.close();

		} catch (Exception e) {
		}
		return totalMemory;
	}

	public static void Print(String text) {
		if (isDebug) {
			Log.d("lylx", text);
		}
	}

	/**
	 * A running service records the time itself; otherwise the service is started with the current
	 * millisecond time as the lastLoginTime extra. onStop and onDestroy both call this.
	 */
	private void SaveLastLoginTime() {
		if (PullService.GetInstance() != null) {
			PullService.GetInstance().SaveLastLoginTime();
		} else {
			Intent pullIntent = new Intent(this, PullService.class);
			pullIntent.putExtra("lastLoginTime", System.currentTimeMillis());
			this.startService(pullIntent);
		}
	}

	@SuppressWarnings("rawtypes")
	private void closeAndroidPDialog() {
		try {
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(
					String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod(
					"currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField(
					"mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the toString of a manifest meta-data value, so an integer entry 5 comes back as "5";
	 * a missing key or package is logged and gives null.
	 */
	public static String getManifestMeta(Context context, String key) {
		try {
			PackageManager pm = context.getPackageManager();
			String pkName = context.getPackageName();
			ApplicationInfo ai = pm.getApplicationInfo(pkName, PackageManager.GET_META_DATA);
			Object value = ai.metaData.get(key);
			if (value == null) {
				Print("not found meta key = " + key);
				return null;
			}
			return value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			Print("NameNotFoundException : not found meta key = " + key);
		}
		return null;
	}

	/**
	 * Caches the address built by getWifiMacAddress and is what that method returns, so it keeps
	 * its previous value when no wlan0 interface turns up.
	 */
	public String MAC = "";

	/**
	 * Matches the interface named wlan0 in any case and formats its hardware address as lowercase
	 * hex pairs, e.g. bytes 0x0A and 0x1B give "0a:1b". Any exception is swallowed and the current
	 * MAC is returned.
	 */
	private String getWifiMacAddress() {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface
					.getNetworkInterfaces())) {
				if (!intf.getName().equalsIgnoreCase("wlan0")) {
					continue;
				}

				byte[] mac = intf.getHardwareAddress();
				if (mac == null) {
					MAC = "";
				}

				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac) {
					buf.append(String.format("%02x:", aMac));
				}

				// Drops the trailing colon the loop leaves after the last pair.
				if (buf.length() > 0) {
					buf.deleteCharAt(buf.length() - 1);
				}

				MAC = buf.toString();
			}
		} catch (Exception ex) {
		}
		return MAC;
	}

	/**
	 * 听写结果解析
	 * 
	 * @param results
	 */
	private void printResult(RecognizerResult results) {
		// text is this chunk's words, and sn from the same JSON identifies the chunk; if parsing
		// fails, sn stays null and the text is stored under the null key, which LinkedHashMap
		// allows.
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		// Rebuilds the whole transcript on each chunk, e.g. chunks "你好" and "世界" under sn 1 and 2
		// give "你好世界".
		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		textReslut = resultBuffer.toString();
	};

	/*
	 * 创建角色
	 */
	public void CreateRole(String role) {
		Print("CommanBaseActivity.CreateRole--" + role);
		// role needs at least nine space-separated fields in the order assigned below; fewer
		// throws ArrayIndexOutOfBoundsException, and extra fields are ignored.
		String[] fields = role.split(" ");
		roleId = fields[0];
		roleName = fields[1];
		roleLevel = fields[2];
		zoneId = fields[3];
		zoneName = fields[4];
		balance = fields[5];
		vip = fields[6];
		partyName = fields[7];
		roleCTime = fields[8];
	}

	/*
	 * 退出游戏
	 */

	String dialogData;
	/**
	 * Runs just before System.exit(0) ends the process, so work it hands to other threads may not
	 * complete.
	 */
	public OnSureExitListener exitListener;

	public void Exit() {
		Print("exit");

		// isOpenExit stops a second Exit from opening another dialog. It is set on the caller's
		// thread before the dialog is posted and cleared only by the cancel button.
		if (!isOpenExit) {
			isOpenExit = true;
			Print("CommanBaseActivity.Exit");
			UnityPlayer.currentActivity.runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							new AlertDialog.Builder(BaseActivity.this).setTitle(
									"退出").setMessage("确定要退出游戏吗?").setCancelable(
									false).setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													if (exitListener != null) {
														exitListener.onSureExit();
													}
													dialog.dismiss();
													// Ending the process here means onStop and
													// onDestroy, and the SaveLastLoginTime calls in
													// them, are not reached on this path.
													System.exit(0);
												}
											}).setNegativeButton("取消",
													new DialogInterface.OnClickListener() {

														@Override public void onClick(
																DialogInterface dialog,
																int which) {
															dialog.dismiss();
															isOpenExit = false;
														}

													}).create().show();


						}
					});
		}
	}

	/*
	 * 获取网络情况
	 */
	protected boolean isOpenExit = false;
	/** Set by Init's registration, so onDestroy unregisters only a registered receiver. */
	private boolean isRegisterReceiver = false;

	/**
	 * Maps the active connection to "wifi", "2g", "3g" or "4g"; with no manager, no connected
	 * network, another connection type or an unlisted mobile subtype, the text "null" stays. Each
	 * call also pushes the result to Unity as ON_CHANGE_NET_STATE.
	 */
	public String GetNetState() {
		String netType = "null";
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

			if (activeNetwork != null && activeNetwork.isConnected()) {
				if (activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
					int type = activeNetwork.getType();
					if (type == ConnectivityManager.TYPE_WIFI) {
						netType = "wifi";
					} else if (type == ConnectivityManager.TYPE_MOBILE) {
						int subType = activeNetwork.getSubtype();
						switch (subType) {
							case TelephonyManager.NETWORK_TYPE_GPRS:
							case TelephonyManager.NETWORK_TYPE_EDGE:
							case TelephonyManager.NETWORK_TYPE_CDMA:
								netType = "2g";
								break;
							case TelephonyManager.NETWORK_TYPE_UMTS:
							case TelephonyManager.NETWORK_TYPE_EVDO_0:
							case TelephonyManager.NETWORK_TYPE_EVDO_A:
								netType = "3g";
								break;
							case TelephonyManager.NETWORK_TYPE_LTE:
								netType = "4g";
								break;
							// HSDPA and EVDO_B also count as 3g; splitting the 3g cases into two
							// groups does not change the result.
							case TelephonyManager.NETWORK_TYPE_HSDPA:
							case TelephonyManager.NETWORK_TYPE_EVDO_B:
								netType = "3g";
								break;
							default:
								break;
						}
					}
				}
			}
		}

		Print("CommanBaseActivity.GetNetState: " + netType);
		U3DInterface.SendMessage(MessageType.ON_CHANGE_NET_STATE, netType);

		return netType;
	}

	/**
	 * Last connection type the receiver reported, with -1 meaning none, so repeated broadcasts for
	 * an unchanged network do not resend the state.
	 */
	int lastType = -1;

	/**
	 * Reports only transitions: wifi (type 1) to mobile (type 0) calls GetNetState, a second wifi
	 * broadcast does nothing, and losing the network or having background data off resets lastType
	 * to -1 and reports once.
	 */
	private BroadcastReceiver unityBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Print("CommanBaseActivity.onReceive" + intent.getAction());

			ConnectivityManager connectionManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = connectionManager.getActiveNetworkInfo();
			if (networkInfo != null && connectionManager.getBackgroundDataSetting()) {
				if (lastType != networkInfo.getType()) {
					lastType = networkInfo.getType();
					GetNetState();
				}

			} else {
				if (lastType != -1) {
					lastType = -1;
					GetNetState();
				}
			}
		}
	};

	/*
	 * 初始化接口
	 */
	public void Init() {
		// Calling Init again resends the net state and the permission request and re-sends the
		// service intent, but the receiver is registered only on the first call.
		Print("CommanBaseActivity.Init");
		GetNetState();
		GetMobileInfo();

		IntentFilter filter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// Paired with unregisterReceiver in onDestroy; registered once.
		if (!isRegisterReceiver) {
			registerReceiver(unityBroadcastReceiver, filter);
			isRegisterReceiver = true;
		}

		// startService on a running service hands this intent to the existing instance instead of
		// creating another.
		Intent pullIntent = new Intent(this, PullService.class);
		pullIntent.putExtra("mainActivityName", this.getClass().getName());
		this.startService(pullIntent);
	}

	public interface OnSureExitListener {

		void onSureExit();
	}

	/*
	 * 登陆接口
	 */
	public void Login() {
		Print("CommanBaseActivity.Login");
	}

	public void Login(String msg) {
		Print("CommanBaseActivity.LoginBylatform");

	}

	/*
	 * 登出接口
	 */
	public void LoginOut() {
		Print("CommanBaseActivity.LoginOut");
	}

	/*
	 * 打开相册
	 */
	public void OpenAlbum() {
		// Request code 1 ties this pick to the branch in onActivityResult that sends the chosen
		// image path to Unity.
		Print("CommanBaseActivity.--OpenAlbum");
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 1);
	}

	/*
	 * 支付接口
	 */
	public void Pay(String productInfo) {
		Print("CommanBaseActivity.Pay: " + productInfo);
	}

	/**
	 * Delegates to Pay, so a subclass that overrides Pay changes this too.
	 */
	public void PointOut(String productInfo) {
		Pay(productInfo);
	}

	/*
	 * 弹出对话
	 */
	public void PopupDialog(String data) {
		dialogData = data;
		final Activity currentActivity = UnityPlayer.currentActivity;
		currentActivity.runOnUiThread(
				new Runnable() {

					@Override
					public void run() {
						// The button label is the text before the first space and the message is
						// the second field, e.g. "OK Hello" shows "Hello" with an "OK" button;
						// text after a further space is not shown.
						String[] temp = dialogData.split(" ");
						String positive = temp[0];
						String content = temp[1];
						Print("CommanBaseActivity.PopupDialog: " + positive + "-" + content);
						AlertDialog alert = new AlertDialog.Builder(
												currentActivity)
								.setTitle("提示").setCancelable(false).setMessage(
										content)
								.setPositiveButton(positive,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												Print("CommanBaseActivity.PopupDialog: onClick");
												dialog.dismiss();
												// The only button reports ON_CLICK_RETRY with an
												// empty payload, then clears dialogData.
												U3DInterface.SendMessage(
														MessageType.ON_CLICK_RETRY,
														"");
												dialogData = null;
											}
										}).create();
						// A system window needs the overlay permission, and Android 8 refuses
						// this type to apps; otherwise the dialog stays an ordinary dialog of the
						// current activity.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(currentActivity))) {
							alert.getWindow().setType(
									WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						}
						alert.show();
					}
				});
	}

	/*
	 * 屏蔽推送
	 */
	public void ShieldPush(String callback) {
		Print("CommanBaseActivity.ShieldPush: " + callback);
		if (PullService.GetInstance() != null) {
			// "true" in any case turns pushing off by passing false, any other text passes true,
			// and nothing happens while the service instance is absent.
			PullService.GetInstance().IsPush(!callback.equalsIgnoreCase("true"));
		}
	}

	/*
	 * 显示用户个人中心
	 */
	public void ShowCenter() {
		Print("CommanBaseActivity.ShowCenter");
		U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
		Print("CommanBaseActivity.ShowCenter11111111");
	}

	/*
	 * 切换用户
	 */
	public void SwitchUser() {
		Print("CommanBaseActivity.SwitchUser");
	}

	/*
	 * 更新角色等级
	 */
	public void UpdateLevel(int level) {
		Print("CommanBaseActivity.UpdateLevel:" + level + "," + roleName);
		// Only the stored level changes; nothing is sent onward here.
		roleLevel = String.valueOf(level);

	}

	/*
	 * 上传角色信息
	 */
	public void UpdatePlayerInfo(String info) {
		Print("CommanBaseActivity.UpdatePlayerInfo--" + info);
		// Same nine-field layout and short-input failure as CreateRole.
		String[] fields = info.split(" ");
		roleId = fields[0];
		roleName = fields[1];
		roleLevel = fields[2];
		zoneId = fields[3];
		zoneName = fields[4];
		balance = fields[5];
		vip = fields[6];
		partyName = fields[7];
		roleCTime = fields[8];
	}

	/**
	 * 创建文件
	 * 
	 * @param filepath
	 *            文件路径如（example/text.json）
	 */
	public File createFile(String filepath) {
		// Resolves filepath against the first app-specific external files directory; the File is
		// only named, not created on disk, and null comes back when no directory is listed.
		File[] dirs = ContextCompat.getExternalFilesDirs(this, null);
		if (dirs != null && dirs.length > 0) {
			File dir = dirs[0];
			File file = new File(dir, filepath);
			return file;
		}
		return null;
	}

	/**
	 * JSON文件转换为字符串
	 * 
	 * @param path
	 *            JSON文件的路径如（example/text.json）
	 */
	public String getFromAssets(String path) {
		// Sizes the buffer from available() and does a single read; any failure is printed and the
		// empty string is returned.
		String content = "";
		try {
			InputStream is = getResources().getAssets().open(path);
			int length = is.available();
			byte[] buffer = new byte[length];
			is.read(buffer);
			is.close();
			content = new String(buffer, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}

	/**
	 * pUtil asks for storage and phone-state permissions and sends device info; rUtil asks for
	 * RECORD_AUDIO and starts dictation. onRequestPermissionsResult hands each result to both.
	 */
	permissionUtil pUtil, rUtil;

	/**
	 * Needs pUtil from onCreate; the outcome arrives through the success or fail callback defined
	 * there.
	 */
	public void getpermission() {
		String[] p = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE };
		pUtil.requestPerssion(p);

	}

	public String IMEI;

	/**
	 * permissionend turns true once either pUtil callback runs; islogin starts true, so those
	 * callbacks call Login only after something sets it false.
	 */
	public boolean permissionend = false;
	public boolean islogin = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Print("CommanBaseActivity.onCreate");
		super.onCreate(savedInstanceState);
		closeAndroidPDialog();
		mActivity = this;
		mContext = this;
		// Both callbacks send model~release~MAC~availableMB~IMEI~IMEI, with the IMEI twice, e.g.
		// "m~r~0a:1b:2c:3d:4e:5f~1536~0~0" when phone state was denied.
		pUtil = new permissionUtil(mActivity, new PermissionBack() {
			@Override
			public void success() {
				Print("全部授权成功");
				permissionend = true;
				String Model = Build.MODEL;  //手机型号
				// 获取手机系统版本号
				String Release = Build.VERSION.RELEASE;
				String Mac = "";
				WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = null == wifi ? null : wifi.getConnectionInfo();
				if (info != null) {
					Mac = info.getMacAddress();
				}
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String imei = tm.getDeviceId();

				String mobileInfo = Model + "~" + Release + "~" + getWifiMacAddress() + "~" + GetAvailMemory() + "~" + imei + "~" + imei;
				U3DInterface.SendMessage(MessageType.ON_GET_PHONE_INFO, mobileInfo);
				if (!islogin) {
					Login();
				}

			}

			@Override
			public void fail(List<String> permission) {
				Print("个别授权失败");
				permissionend = true;
				String Model = Build.MODEL;  //手机型号
				// 获取手机系统版本号
				String Release = Build.VERSION.RELEASE;
				String Mac = "";
				WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo info = null == wifi ? null : wifi.getConnectionInfo();
				if (info != null)
					Mac = info.getMacAddress();

				// fail receives the denied permissions; if READ_PHONE_STATE is among them, IMEI is
				// "0" and getDeviceId is not called.
				boolean phone = false;

				for (String name : permission) {
					if (name.equals(Manifest.permission.READ_PHONE_STATE)) {
						phone = true;
					}
				}
				if (phone) {
					IMEI = "0";
				} else {
					TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					IMEI = tm.getDeviceId();
				}


				String mobileInfo = Model + "~" + Release + "~" + getWifiMacAddress() + "~" + GetAvailMemory() + "~" + IMEI + "~" + IMEI;
				U3DInterface.SendMessage(MessageType.ON_GET_PHONE_INFO, mobileInfo);
				if (!islogin) {
					Login();
				}
			}
		});
		// The success path repeats the granted branch of onBeginSpeaking, so dictation starts
		// right after the user allows recording.
		rUtil = new permissionUtil(mActivity, new PermissionBack() {
			//语音授权回调
			@Override
			public void success() {
				Print("语音权限获取成功");
				Print("科大讯飞SDK----开始说话");
				// Stopping first ends any running session, and clearing mIatResults and textReslut
				// keeps chunks of an earlier session out of the new transcript.
				mIat.stopListening();// 如果正在说话，停止识别
				FlowerCollector.onEvent(mContext, "iat_recognize");
				mIatResults.clear();
				textReslut = null;
				setParam(); // 设置参数

				ret = mIat.startListening(mRecognizerListener);
				if (ret != ErrorCode.SUCCESS) {
					Print("听写失败,错误码：" + ret);
				}
			}

			@Override
			public void fail(List<String> permission) {
				Toast.makeText(mContext, "请授权语音权限再试", Toast.LENGTH_SHORT).show();
			}
		});
		roleCTime = String.valueOf(System.currentTimeMillis() / 1000);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Requests landscape only when a different orientation is set, so an already-landscape
		// activity is left alone.
		int dir = getRequestedOrientation();
		if (dir != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// 鉴权
		SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
		Print("使用新的appid == appid=YOUR_APP_ID");
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		// setParam reads accent, endpoint and punctuation settings from these preferences, so
		// dictation must not start before this line has run.
		mSharedPreferences = getSharedPreferences("com.zheasou.xmb",
				Activity.MODE_PRIVATE);
	}

	@Override
	protected void onDestroy() {
		SaveLastLoginTime();
		super.onDestroy();
		// 退出时释放连接
		mIat.cancel();
		mIat.destroy();
		// unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered.
		if (isRegisterReceiver) {
			unregisterReceiver(unityBroadcastReceiver);
		}

		Print("销毁监听-----------------");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Print("onRequestPermissionsResult" + requestCode);
		// Any request code other than 23 starts a new storage and phone-state request before the
		// same result is passed to both helpers.
		int PERMISSION_TYPE=23;
		if (requestCode != PERMISSION_TYPE) {
			getpermission();
		}
		pUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);  //获取权限结果回调
		rUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// PullService.isAppOnBackgound is a static flag: false while this activity is resumed,
		// true after onStop, which also saves the login time.
		PullService.isAppOnBackgound = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		PullService.isAppOnBackgound = true;
		SaveLastLoginTime();
	}

	/**
	 * Puts text on the clipboard as plain text labelled "data", on the UI thread of Unity's
	 * current activity.
	 */
	protected void setClipboard(final String text) {
		UnityPlayer.currentActivity.runOnUiThread(
				new Runnable() {
					public void run() {
						ClipboardManager cm = (ClipboardManager) getSystemService(
								Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("data", text);
						cm.setPrimaryClip(clip);
					}
				});
	}

	/**
	 * 开始录音
	 */
	// 语音识别返回数据
	int ret = 0;

	/**
	 * Without RECORD_AUDIO the request is made and rUtil's success callback starts dictation
	 * instead; with it, the session starts at once.
	 */
	public void onBeginSpeaking() {
		//权限判断
		int permission = ContextCompat.checkSelfPermission(
				mActivity, Manifest.permission.RECORD_AUDIO);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			//如果未收到权限要求授权
			rUtil.requestPerssion(new String[] { Manifest.permission.RECORD_AUDIO });
		} else {

			Print("科大讯飞SDK----开始说话");
			mIat.stopListening();// 如果正在说话，停止识别
			FlowerCollector.onEvent(mContext, "iat_recognize");
			mIatResults.clear();
			textReslut = null;
			setParam(); // 设置参数

			ret = mIat.startListening(mRecognizerListener);
			if (ret != ErrorCode.SUCCESS) {
				Print("听写失败,错误码：" + ret);
			}
		}
	}

	/**
	 * 结束录音
	 */
	public void onStopSpeaking() {
		Print("科大讯飞SDK----结束录音");
		// Only stops recording; mIatResults and textReslut are kept until the next start clears
		// them.
		mIat.stopListening();// 停止识别

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {// 当设备配置信息有改动时触发(横屏切换
																		// 等)

		super.onConfigurationChanged(newConfig);

		Print("屏幕切换");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked image's DATA column path is sent to Unity.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			Print("CommanBaseActivity.--call OpenAlbum == "
					+ picturePath);
			U3DInterface.Call("OnOpenAlbum", picturePath);
		}
	}

    /**
     * 参数设置
     */
	public void setParam() {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);

		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		// 设置返回结果格式
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

		// Each start calls this after PARAMS is reset to null, so every session uses exactly these
		// values: accent from preferences with "mandarin" as default, language fixed to zh_cn, and
		// endpoint defaults of 4000 for leading and 1000 for trailing silence.
		String accent = mSharedPreferences.getString("iat_language_preference",
				"mandarin");
		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		// 设置语言区域
		mIat.setParameter(SpeechConstant.ACCENT, accent);

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, mSharedPreferences.getString(
				"iat_vadbos_preference", "4000"));

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, mSharedPreferences.getString(
				"iat_vadeos_preference", "1000"));

		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter(SpeechConstant.ASR_PTT, mSharedPreferences.getString(
				"iat_punc_preference", "1"));

		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "wav");
		// Each session writes its wav audio to the same path, msc/iat.wav under the app's external
		// files folder.
		mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH,
				Environment.getExternalStorageDirectory() + "/Android/data/"
						+ getPackageName() + "/files/msc/iat.wav");
	}
};
