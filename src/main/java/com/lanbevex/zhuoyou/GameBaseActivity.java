/*
 * Bridges a Unity game to native Android code. Unity sends string-named commands through
 * AddMethob, which routes them to handlers. Those handlers store role and order details parsed
 * from JSON and answer Unity through U3DInterface.SendMessage with a MessageType tag. At startup
 * onCreate gathers device details, loads or creates a persistent device hash, and posts a form to
 * a server URL read from the sdkConfig.txt asset on a background thread. Init registers a
 * connectivity receiver that reports network type changes; onDestroy removes it. Many hooks are
 * empty bodies meant to be filled in by extending classes.
 */
package com.lanbevex.zhuoyou;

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

import com.smarx.notchlib.INotchScreen;
import com.smarx.notchlib.NotchScreenManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.lanbevex.mu.ISDK;
import com.lanbevex.mu.MessageType;
import com.lanbevex.mu.U3DInterface;

import java.io.BufferedReader;
import java.io.DataOutputStream;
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

/**
 * Implements ISDK on top of the Unity activity. The public String fields hold the most recent role
 * and order values, overwritten on each UpdatePlayerInfo or PointOut call.
 */
public class GameBaseActivity extends UnityPlayerActivity implements ISDK {

    /**
     * Set to this in onCreate. GetScreenHeight, onActivityResult and reStartApp read mContext, so
     * they must run after onCreate.
     */
    private Context mContext;
    private Activity mActivity;
    /**
     * Private preferences file "isfirstenter", opened in onCreate. It keeps devicemd5 across
     * launches, so the generated device hash stays the same between runs.
     */
    private SharedPreferences sp;
    //服务器ID
    public String serverId = "服务器ID";
    //服务器编号
    public String serverSign = "服务器标识";

    /**
     * Like the other role fields, this holds a label string until UpdatePlayerInfo overwrites it.
     * A key missing from that JSON stores "nullValue" instead.
     */
    public String serverName = "服务器名称";

    //角色ID
    public String roleId = "角色ID";
    //角色名称
    public String roleName = "角色名称";
    //角色等级
    public String roleLevel = "角色等级";
    //角色创建时间
    public String roleCTime = "创角时间";
    //上报标识
    public String reportType = "1";
    //公会ID
    public String guildId = "公会ID";
    //公会名称
    public String guildName = "公会名称";
    //余额
    public String balance = "余额";
    //vip等级
    public String vip = "vip等级";
    //角色战力
    public String strength = "战力";

    //充值参数change_begin
    //订单ID
    public String orderId = "订单号";
    //订单类型
    public String orderType = "订单类型";
    //订单标识
    public String orderSign = "验证标识";
    //内购ID
    public String productId = "内购ID";
    //商品名称
    public String goodsName = "商品名称";
    //商品数量
    public String goodsNum = "商品数量";
    //金额
    public String money = "金额";
    //充值参数change_end

    private static boolean isDebug = true;

    /**
     * Guards Exit. While it is true, further Exit calls do nothing.
     */
    protected boolean isOpenExit = false;

    /**
     * Set by Init's registration, so onDestroy unregisters only a registered receiver.
     */
    private boolean isRegisterReceiver = false;

    /**
     * Initmobileinfo sets this to "0". getWifiMacAddress would replace it with colon-separated
     * hex. It is sent both in the device form and in the common JSON.
     */
    public String MAC = "";

    public String opengl_version;

    /**
     * Network type last reported through the receiver, or -1 for no usable network. The receiver
     * compares against it so that only a change triggers a new report.
     */
    int lastType = -1;


    /**
     * Callback run when the player confirms the exit dialog, just before the process is
     * terminated.
     */
    public interface OnSureExitListener {

        void onSureExit();
    }

    /**
     * May stay null; Exit checks for null before calling it.
     */
    public OnSureExitListener exitListener;


    /**
     * Filled by Initmobileinfo. Here getIMEI always yields "0", and that passes through CheckValue
     * unchanged.
     */
    public String imei = "";
    public String mac = "";
    public String device = "";
    public String sys_model = "";
    public String sys_version = "";
    /**
     * Loaded from preferences in onCreate. If it is empty, sendphonedate generates and stores it.
     */
    public String devicemd5 = "";

    //刘海屏
    private NotchScreenManager notchScreenManager = NotchScreenManager.getInstance();
    /**
     * Pixel extent of the last notch rectangle that GetScreenHeight measured.
     */
    private int ScreenHeight = 0;

    /**
     * Empty until GetSDKConfig fills it. sendphonedate calls GetSDKConfig when it finds this
     * empty.
     */
    public String noticurl = "";// 设备信息上报地址
    public String cpackage = "";//包名
    public String channel = "";//渠道
    /**
     * Sent to Unity unchanged by GetOrderPefixExt. It stays empty unless something assigns it.
     */
    public String OrderPefixExt = "";

    /**
     * Logs with tag "lylx", but only while isDebug is true.
     */
    public static void Print(String para) {
        if (isDebug) {
            Log.d("lylx", para);
        }
    }

    /**
     * Maps the literal text "null" and the empty string to "0"; any other value is returned as is.
     * str must not be null, because equals is called on it.
     */
    public static String CheckValue(String str) {
        if (str.equals("null")) {
            return "0";
        } else if (str.equals("")) {
            str = "0";
        }

        return str;
    }

    //获取ANDROID 设备唯一号
    public static String getAndroidId(Context context) {
        // Same mapping as CheckValue: "null" and "" both become "0".
        String return_value = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (return_value.equals("null")) {
            return "0";
        } else if (return_value.equals("")) {
            return_value = "0";
        }
        return return_value;
    }

    /**
     * reqGlEsVersion packs the major version in the high 16 bits and the minor version in the low
     * 16 bits. For example, 0x30002 (GLES 3.2) is returned as the hex text "30002".
     */
    public String getOpenGL() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        Print("openGl =     " + Integer.toString(info.reqGlEsVersion, 16));
        return Integer.toString(info.reqGlEsVersion, 16);
    }

    public String getIMEI(Context context) {
        return "0";
    }

    /**
     * Reads the first line of /proc/meminfo, such as "MemTotal: 3882420 kB". Splitting on
     * whitespace gives ["MemTotal:", "3882420", "kB"], and 3882420 / 1024 = 3791 MB. Any exception
     * leaves the result at 0.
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
            totalMemory = Integer.parseInt(fields[1]) / 1024;
            reader.close();
        } catch (Exception e) {
        }

        return totalMemory;// 单位MB
    }

    /**
     * availMem is in bytes, so integer division by 1048576 converts it to whole MB. For example,
     * 1610612736 bytes becomes 1536.
     */
    private int GetAvailMemory() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return (int) (mi.availMem / (1024 * 1024));
    }

    /**
     * Reads a <meta-data> value from the manifest and returns its toString text, so a numeric
     * entry comes back as decimal text. Returns null when the key is absent or the package lookup
     * fails.
     */
    public static String getManifestMeta(Context context, String key) {
        try {
            Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
            if (value == null) {
                Print("not found meta key = " + key);
                return null;
            } else {
                return value.toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Print("NameNotFoundException : not found meta key = " + key);
        }
        return null;
    }

    /**
     * Command router for calls from Unity. Names are matched exactly and case-sensitively, and
     * unknown names are silently ignored. methname must not be null, since switching on a null
     * String throws. Some commands ignore data; for example "Login" calls the no-argument Login.
     */
    public void AddMethob(String methname, String data) {
        Print("CommanBaseActivity.AddMethob:  methobName = " + methname + "    date=" + data);
        switch (methname) {
            case "Init":
                Init();
                break;
            case "PointOut":

                PointOut(data);
                break;
            case "UpdatePlayerInfo":
                UpdatePlayerInfo(data);
                break;
            case "GetPhoneInfo":
                GetMobileInfo();
                break;
            case "LoginYYB":
                // For "LoginYYB", the same payload goes to loginYYB first and then to MarkReport.
                loginYYB(data);
                MarkReport(data);
                break;
            case "Login":
                Login();
                break;
            case "Exit":
                Exit();
                break;
            case "GetScreenHeight":
                GetScreenHeight();
                break;
            case "LoginOut":
                LoginOut();
                break;
            case "MarkReport":
                MarkReport(data);
                break;
            case "OpenAlbum":
                OpenAlbum();
                break;
            case "GetOrderPefixExt":
                GetOrderPefixExt();
                break;
            case "onBeginSpeaking":
                onBeginSpeaking();
                break;

        }
    }


    /**
     * Looks for the interface named wlan0 and formats each hardware byte with %02x plus a colon. A
     * byte formatted with %x is treated as unsigned, so 0xAB gives "ab:". The trailing colon is
     * then removed, giving text like "02:00:ab:...". Any exception leaves MAC at its previous
     * value.
     */
    private String getWifiMacAddress() {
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
        } catch (Exception ex) {
        }
        return MAC;
    }


    // 网络变化时，若网络类型改变则重新上报网络状态
    private BroadcastReceiver unityBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Print("CommanBaseActivity.onReceive" + intent.getAction());

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // A network counts as usable only when one is active and the background data setting
            // is on; otherwise the state is treated as -1.
            if (info != null && connectivityManager.getBackgroundDataSetting()) {
                // Repeated broadcasts with the same network type send nothing. Only a type change,
                // or a switch to or from no network, calls GetNetState.
                if (lastType != info.getType()) {
                    lastType = info.getType();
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


    @Override
    public void Init() {
        // The current network state and device info are pushed to Unity only when sdkInit is true
        // and times is not 1. Otherwise Init only marks Unity as ready and registers the receiver.
        unityInit = true;
        if (sdkInit && times != 1) {
            GetNetState();
            GetMobileInfo();
        }
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // The flag keeps repeated Init calls from registering the same receiver twice. onDestroy
        // also reads it to decide whether to unregister.
        if (!isRegisterReceiver) {
            registerReceiver(unityBroadcastReceiver, filter);
            isRegisterReceiver = true;
        }

    }


    /**
     * Empty hook; the "Login" command from AddMethob arrives here.
     */
    @Override
    public void Login() {

    }

    /**
     * Empty overload that takes data. AddMethob never routes to it.
     */
    public void Login(String data) {

    }


    /**
     * isOpenExit stops a second exit dialog from stacking. It is set on the caller's thread before
     * the dialog is posted to the UI thread and is reset only by Cancel.
     */
    @Override
    public void Exit() {
        if (!isOpenExit) {
            isOpenExit = true;
            Print("CommanBaseActivity.Exit");
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    new AlertDialog.Builder(GameBaseActivity.this)
                            .setTitle("退出")
                            .setMessage("确定要退出游戏吗?")
                            .setCancelable(false)
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            if (exitListener != null) {
                                                exitListener.onSureExit();
                                            }
                                            dialog.dismiss();

                                            // The listener runs and the dialog is dismissed before
                                            // System.exit(0) ends the whole process, so work in
                                            // onSureExit finishes first.
                                            System.exit(0);
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                            // Clearing the flag on cancel lets a later Exit call
                                            // show the dialog again.
                                            isOpenExit = false;
                                        }
                                    }).create().show();
                }
            });

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Print("屏幕切换");
    }


    /**
     * Empty hook, called from AddMethob for both "MarkReport" and "LoginYYB".
     */
    public void MarkReport(String data) {

    }

    /**
     * Empty hook, reached when UpdatePlayerInfo sees reportType 2.
     */
    public void GameEnter(String data) {
    }

    /**
     * Empty hook, reached when UpdatePlayerInfo sees reportType 6.
     */
    public void UpdateLevel(String data) {

    }

    /**
     * Empty hook, reached when UpdatePlayerInfo sees reportType 1.
     */
    public void CreateRole(String data) {
    }

    /**
     * Empty hook, reached when UpdatePlayerInfo sees reportType 5.
     */
    protected void SelectServer(String data) {

    }

    /**
     * Every role field is reassigned on each call, so a key left out of one payload resets that
     * field to "nullValue" ("0" for reportType). The role level is read from the key "level".
     * Invalid JSON throws before any assignment, which leaves all fields unchanged.
     */
    public void UpdatePlayerInfo(String data) {
        try {
            JSONObject json = new JSONObject(data);
            reportType = json.has("reportType") ? json.getString("reportType") : "0";
            serverId = json.has("serverId") ? json.getString("serverId") : "nullValue";//服务器ID
            serverSign = json.has("serverSign") ? json.getString("serverSign") : "nullValue";//服务器标识
            serverName = json.has("serverName") ? json.getString("serverName") : "nullValue";//服务器名称
            roleId = json.has("roleId") ? json.getString("roleId") : "nullValue";//角色ID
            roleName = json.has("roleName") ? json.getString("roleName") : "nullValue";//角色名称
            roleLevel = json.has("level") ? json.getString("level") : "nullValue";//角色等级
            roleCTime = json.has("roleCTime") ? json.getString("roleCTime") : "nullValue";//创角时间
            guildId = json.has("guildId") ? json.getString("guildId") : "nullValue";//公会ID
            guildName = json.has("guildName") ? json.getString("guildName") : "nullValue";//公会名称
            balance = json.has("balance") ? json.getString("balance") : "nullValue";//余额
            vip = json.has("vip") ? json.getString("vip") : "nullValue";//vip等级
            strength = json.has("strength") ? json.getString("strength") : "nullValue";//战力
            // Fields are stored before dispatch, so each hook already sees the new values. A
            // missing reportType becomes 0 and takes the default branch. Text that is not an
            // integer throws NumberFormatException out of the method, because only JSONException
            // is caught.
            switch (Integer.parseInt(reportType)) {
                case 1://创建角色
                    CreateRole(data);
                    break;

                case 2://角色进入游戏
                    GameEnter(data);
                    break;
                case 5://服务器选择
                    SelectServer(data);
                    break;
                case 6://角色升级
                    UpdateLevel(data);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Builds the shared device JSON from an empty object and sends it to Unity tagged
     * ON_GET_PHONE_INFO.
     */
    public void GetMobileInfo() {
        Print("CommanBaseActivity.GetMobileInfo");
        JSONObject infoJson = getCommonjson(new JSONObject());
        U3DInterface.SendMessage(MessageType.ON_GET_PHONE_INFO, infoJson.toString());
    }

    /**
     * Stores order details for the purchase flow. orderType, goodsName and goodsNum are read from
     * the top level of the JSON and reset to "0" when absent.
     */
    @Override
    public void PointOut(String json) {
        //change_begin
        Print("CommanBaseActivity.PointOut: " + json);
        try {
            JSONObject dataJson = new JSONObject(json);
            // The four order fields change only when a "myParam" object is present; otherwise they
            // keep their values from the previous call. The product ID is read from the key
            // "product_id".
            if (dataJson.has("myParam")) {
                JSONObject paramJson = dataJson.getJSONObject("myParam");
                orderId = paramJson.has("orderId") ? paramJson.getString("orderId") : "0";//订单id
                orderSign = paramJson.has("orderSign") ? paramJson.getString("orderSign") : "0";//订单标识
                productId = paramJson.has("product_id") ? paramJson.getString("product_id") : "0";//内购id
                money = paramJson.has("money") ? paramJson.getString("money") : "0";//金额
            }
            orderType = dataJson.has("orderType") ? dataJson.getString("orderType") : "0";//订单类型
            goodsName = dataJson.has("goodsName") ? dataJson.getString("goodsName") : "0";//商品名称
            goodsNum = dataJson.has("goodsNum") ? dataJson.getString("goodsNum") : "0";//数量
            Print("CommanBaseActivity.PointOut: orderId:" + orderId + ",orderSign:" + orderSign + ",productId:" + productId + ",orderType:"
                    + orderType + ",goodsName:" + goodsName + ",goodsNum:" + goodsNum + ",money:" + money);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        //change_end
    }

    public void loginYYB(String json) {

    }

    /**
     * Only logs the channel.
     */
    @Override
    public void ShieldPush(String channel) {
        Print("CommanBaseActivity.ShieldPush: " + channel);

    }

    /**
     * Expects the message as "buttonText content" separated by single spaces. Only the first two
     * pieces are used, so "Retry Offline" gives a button "Retry" with message "Offline", while
     * "Retry no network" shows just "no".
     */
    @Override
    public void PopupDialog(String message) {
        dialogData = message;

        final Activity currentActivity = UnityPlayer.currentActivity;
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] data = dialogData.split(" ");
                final String buttonText = data[0];
                final String content = data[1];
                Print("CommanBaseActivity.PopupDialog: "+buttonText+"-"+ content);
                AlertDialog popupDialog = new AlertDialog.Builder(currentActivity)
                        .setTitle("提示")
                        .setCancelable(false)
                        .setMessage(content)
                        .setPositiveButton(buttonText,
                                new DialogInterface.OnClickListener() {
                                    // Tapping the button tells Unity ON_CLICK_RETRY with an empty
                                    // payload and clears the stored message.
                                    public void onClick(DialogInterface dialog, int which) {
                                        Print("CommanBaseActivity.PopupDialog: onClick");
                                        dialog.dismiss();
                                        U3DInterface.SendMessage(MessageType.ON_CLICK_RETRY, "");
                                        dialogData = null;
                                    }
                                }).create();
                // A system window needs the overlay permission, and Android 8 refuses this type to
                // apps; otherwise the dialog stays an ordinary dialog of the current activity.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(currentActivity))) {
                    popupDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                }
                popupDialog.show();
            }
        });
    }

    /**
     * Holds the PopupDialog message until the posted UI runnable reads it. Cleared when the button
     * is tapped.
     */
    String dialogData;

    /**
     * Empty hook.
     */
    public void ShowCenter() {

    }

    /**
     * Empty hook.
     */
    public void SwitchUser() {
    }

    /**
     * Empty hook, called by the "LoginOut" command.
     */
    public void LoginOut() {


    }

    /**
     * Order matters here. Initmobileinfo fills sys_model, sys_version and MAC before sendphonedate
     * builds its form. devicemd5 is read from preferences first, so a new hash is generated only
     * on a first launch or after the data is cleared.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Print("CommanBaseActivity.onCreate");
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;

        //适配刘海屏
        notchScreenManager.setDisplayInNotch(this);
        //获取设备信息
        Initmobileinfo();

        // Default creation time in epoch seconds; for example, 1700000000123 ms becomes
        // 1700000000.
        roleCTime = String.valueOf(System.currentTimeMillis() / 1000);//获取当前时间戳

        // Keeps the display awake while this activity's window is visible.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Mode 0 is MODE_PRIVATE.
        sp = getSharedPreferences("isfirstenter", 0);//获取惟一标示

        devicemd5 = sp.getString("devicemd5", "");// STRING 获取存储的数据

        Print("记录的device。。。。。。。。。。" + devicemd5);
        // Location code "0" tags this report as the startup report.
        sendphonedate("0");//启动采集数据
    }


    /**
     * Empty hook, called at the start of onDestroy.
     */
    private void SaveLastLoginTime() {

    }

    @Override
    protected void onDestroy() {
        SaveLastLoginTime();
        super.onDestroy();
        // Pairs with the registerReceiver call in Init, when Init has run.
        if (isRegisterReceiver) {
            unregisterReceiver(unityBroadcastReceiver);
        }
        Print("销毁监听-----------------");

    }

    /**
     * Tells Unity runState 1 (going to background) before the superclass pauses.
     */
    @Override
    protected void onPause() {
        JSONObject data = new JSONObject();
        try {
            data.put("runState", 1);
            U3DInterface.SendMessage(MessageType.ON_RunBackGround, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onPause();

    }

    @Override
    protected void onResume() {
        // Counterpart to onPause: runState 0 marks a return to the foreground.
        JSONObject data = new JSONObject();
        try {
            data.put("runState", 0);
            U3DInterface.SendMessage(MessageType.ON_RunBackGround, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.onResume();

    }


    @Override
    protected void onStop() {
        super.onStop();

    }


    /**
     * Reflectively calls Build's hidden static getString with the system property key. The new
     * Build() receiver is ignored for a static method. The literal text "null" is returned if any
     * of the four caught reflection exceptions occurs.
     */
    public static String getDeviceSerial() {
        String serial = "null";
        try {
            Class<?> c = Class.forName("android.os.Build");
            Method get = c.getDeclaredMethod("getString", Class.forName("java.lang.String"));
            if (!get.isAccessible()) {
                get.setAccessible(true);
            }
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
        return serial;
    }


    public void GetSDKConfig() {
        String data = getFromAssets("sdkConfig.txt");
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("channel"))
                channel = json.getString("channel");
            if (json.has("market"))
                cpackage = json.getString("market");
            // center_server 不带协议头时，拼接 http 字段作为协议头
            if (json.has("center_server")) {
                String ipport = json.getString("center_server");
                if (ipport.startsWith("http://") || ipport.startsWith("https://")) {
                    noticurl = ipport + "/connector/client";
                } else {
                    if (json.has("http"))
                        noticurl = json.getString("http") + json.getString("center_server") + "/connector/client";
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Before posting, this makes sure a server URL is loaded and a device hash exists. commit()
     * writes the new hash synchronously, so it is kept even if the app is killed soon after.
     */
    public void sendphonedate(String location) {
        if (noticurl.equals("")) {
            Print("获取到的上传地址noticurl null");
            GetSDKConfig();
        }
        if (devicemd5.equals("")) {
            devicemd5 = md5(getTOtelId(this));
            getSharedPreferences("isfirstenter", 0).edit().putString("devicemd5", devicemd5).commit();
        }


        // Values are joined into a form body as they are, without URL encoding.
        final String message = "func=device" +
                "&device=" + imei +
                "&package=" + cpackage +
                "&channel=" + channel +
                "&location=" + location +
                "&mac=" + MAC +
                "&sys_model=" + sys_model +
                "&sys_version=" + sys_version +
                "&custom_device=" + devicemd5;
        Print("sendphonedate :"+message+"    "+noticurl);
        // Runs on a new thread because network access is refused on the main thread. If noticurl
        // is still empty, transport fails to build the URL and returns "", so no success message
        // is logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = transport(noticurl, message);
                Print("sendphonedate :" + result);
                if (result.equals("success")) {
                    Print("启动提交成功");
                }
            }
        }).start();
    }


    //复制字符串到粘贴板
    protected void setClipboard(final String text) {
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("data", text));
            }
        });
    }

    /**
     * For example, tojson("login", "abc") gives {"func":"login","param":"abc"}. "param" is left
     * out when data is null or empty. Returns "" if JSON building fails.
     */
    public static String tojson(String function, String data) {
        JSONObject json = new JSONObject();
        try {
            json.put("func", function);
            if (!TextUtils.isEmpty(data)) {
                json.put("param", data);
            }
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * These three flags are read together only in Init's condition for the initial network and
     * device report.
     */
    int times = 0;
    boolean unityInit = false;
    boolean sdkInit = false;

    /**
     * Reports "wifi", "2g", "3g", "4g" or "null" to Unity and also returns it. "null" covers no
     * network, a connection that is not fully established, other network types, and mobile
     * subtypes not listed below such as HSPA.
     */
    public String GetNetState() {
        String getState = "null";
        //获取网络状态
        ConnectivityManager mConnectivity = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivity != null) {
            //网络信息
            NetworkInfo mNetworkInfo = mConnectivity.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                if (mNetworkInfo.isConnected() && mNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    //当前网络类型
                    int mNetworkType = mNetworkInfo.getType();
                    switch (mNetworkType) {
                        case ConnectivityManager.TYPE_WIFI:  //wifi
                            getState = "wifi";
                            break;
                        case ConnectivityManager.TYPE_MOBILE:
                            //当前网络类型下的子类型
                            int netType = mNetworkInfo.getSubtype();
                            switch (netType) {
                                case TelephonyManager.NETWORK_TYPE_GPRS://"2G"
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                    getState = "2g";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS://"3G"
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                    getState = "3g";
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE://"4G"
                                    getState = "4g";
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        Print("CommanBaseActivity.GetNetState: " + getState);
        JSONObject infoJson = new JSONObject();
        try {
            infoJson.put("netState", getState);
            U3DInterface.SendMessage(MessageType.ON_CHANGE_NET_STATE, infoJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getState;
    }

    /**
     * Adds fields to the caller's object and returns that same object. A JSONException is rethrown
     * as a RuntimeException. Available memory and the OpenGL version are recomputed on every call.
     */
    public JSONObject getCommonjson(JSONObject json) {
        try {
            JSONObject sdk = new JSONObject();
            json.put("mac", MAC);
            json.put("sys_model", sys_model);
            json.put("sys_version", sys_version);
            json.put("avail_memory", GetAvailMemory());
            json.put("custom_device", devicemd5);
            json.put("openGl", getOpenGL());
            json.put("group_id",2);
            json.put("platform_tag", sdk.has("platformTag") ? sdk.getString("platformTag") : "");
            json.put("channel_id", sdk.has("channelID") ? sdk.getString("channelID") : "");
            json.put("sub_channel_id", sdk.has("subChannelID") ? sdk.getString("subChannelID") : "");
            json.put("brand", sdk.has("manufacturer") ? sdk.getString("manufacturer") : "");
            json.put("os_version", sdk.has("osVersion") ? sdk.getString("osVersion") : "");
            json.put("udid", sdk.has("deviceUID") ? sdk.getString("deviceUID") : "");
            json.put("oaid", sdk.has("oaid") ? sdk.getString("oaid") : "");
            json.put("screen_length", sdk.has("screenHeight") ? sdk.getString("screenHeight") : "");
            json.put("screen_width", sdk.has("screenWidth") ? sdk.getString("screenWidth") : "");
            json.put("network_type", sdk.has("networkType") ? sdk.getString("networkType") : "");
            json.put("app_version", DeviceInfoUtils.getPackageVersionName(this));
            json.put("is_emulator", sdk.has("isEmulator") ? sdk.getString("isEmulator") : "");
            json.put("game_tag", "xhxsblz");
            json.put("timezone_offset", sdk.has("timezoneOffset") ? sdk.getString("timezoneOffset") : "");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return json;
    }

    /**
     * Fixes MAC to "0" rather than reading wlan0. imei goes through CheckValue.
     */
    public void Initmobileinfo() {
        imei = CheckValue(getIMEI(this));
        sys_model = Build.MODEL;
        sys_version = Build.VERSION.RELEASE;
        MAC = "0";
    }

    /**
     * The notch result arrives in a callback, possibly later. With a notch, one message is sent
     * per notch rectangle. With no notch, a single message reports ScreenHeight 0.
     */
    public void GetScreenHeight() {
        Print("GameBaseActivity GetScreenHight");
        notchScreenManager.getNotchInfo(this, new INotchScreen.NotchScreenCallback() {
            @Override
            public void onResult(INotchScreen.NotchScreenInfo notchScreenInfo) {
                Print("Is this screen notch? " + notchScreenInfo.hasNotch);
                if (notchScreenInfo.hasNotch) {
                    for (Rect rect : notchScreenInfo.notchRects) {
                        Print("高度:" + rect.bottom + "   " + rect.top + "   " + rect.left + "   " + rect.right);
                        // Landscape uses the rectangle's width and portrait uses its height. For
                        // example, left 0 and right 80 in landscape sends 80. Any other
                        // orientation sends nothing for that rectangle.
                        int screenType = mContext.getResources().getConfiguration().orientation;
                        if (screenType == Configuration.ORIENTATION_LANDSCAPE) {
                            ScreenHeight = rect.right - rect.left;
                            JSONObject heightJson = new JSONObject();
                            try {
                                heightJson.put("ScreenHeight", ScreenHeight);
                                U3DInterface.SendMessage(MessageType.ON_SCREENHEIGHT, heightJson.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (screenType == Configuration.ORIENTATION_PORTRAIT) {
                            ScreenHeight = rect.bottom - rect.top;
                            JSONObject heightJson = new JSONObject();
                            try {
                                heightJson.put("ScreenHeight", ScreenHeight);

                                U3DInterface.SendMessage(MessageType.ON_SCREENHEIGHT, heightJson.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    JSONObject heightJson = new JSONObject();
                    try {
                        heightJson.put("ScreenHeight", 0);
                        U3DInterface.SendMessage(MessageType.ON_SCREENHEIGHT, heightJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //根据json名称，返回json里的内容
    public String getFromAssets(String fileName) {
        String jsonconfig = "";
        try {
            InputStream is = getResources().getAssets().open(fileName);

            int size = is.available();

            // Read the entire asset into a local byte buffer.
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Convert the buffer into a string.
            jsonconfig = new String(buffer, "UTF-8");


        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonconfig;
    }

    /**
     * Request code 1 is matched in onActivityResult.
     */
    public void OpenAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * Sends OrderPefixExt as the raw payload, not wrapped in JSON.
     */
    public void GetOrderPefixExt() {
        U3DInterface.SendMessage(MessageType.ON_ORDERPEFIXEXT, OrderPefixExt);
    }

    //获取设置的sdkConfig json文件
    JSONObject sdkConfigJson;

    /**
     * 读取 assets里的sdkConfig json文件
     */
    public String getSdkConfig(String key) {
        // Joins the asset's lines without newlines before parsing. This parser reads
        // "CenterServer", unlike GetSDKConfig, which reads "center_server".
        if (sdkConfigJson == null) {
            try {
                InputStream mInputStream = getAssets().open("sdkConfig.txt");//文件名
                InputStreamReader mInputStreamReader = new InputStreamReader(mInputStream, "UTF-8");
                BufferedReader mBufferedReader = new BufferedReader(mInputStreamReader);
                String line = "";
                StringBuilder builder = new StringBuilder();
                while ((line = mBufferedReader.readLine()) != null) {
                    builder.append(line);
                }
                mBufferedReader.close();
                mInputStreamReader.close();
                sdkConfigJson = new JSONObject(builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String returnStr = null;
        try {
            switch (key) {
                case "noticurl":
                    // 端口为9480时使用http，其余带端口的地址使用https
                    String http = sdkConfigJson.has("CenterServer") ? sdkConfigJson.getString("CenterServer") : "";
                    if (http.contains(":")) {
                        if (http.split(":")[1].equals("9480"))
                            returnStr = "http://" + http + "/connector/client";
                        else
                            returnStr = "https://" + http + "/connector/client";
                    } else {
                        returnStr = "http://" + http + "/connector/client";
                    }

                    break;
                default:
                    // Missing keys return "".
                    returnStr = sdkConfigJson.has(key) ? sdkConfigJson.getString(key) : "";
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnStr;
    }


    /**
     * Always returns "".
     */
    public String getChannelSign() {
        return "";
    }

    public String getProductKey() {
        return getSdkConfig("ProductKey");
    }

    public String getProductCode() {
        return getSdkConfig("ProductCode");
    }


    /**
     * Returns 32 lowercase hex digits, or "" for null or empty input. Each byte is masked to
     * 0..255 and padded, so 0x0a becomes "0a". getBytes uses the platform default charset.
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
     * POSTs a form body with 10-second connect and read timeouts. Response lines are concatenated
     * without newlines. On any exception it logs and returns whatever was read so far, usually "".
     */
    public String transport(final String serverURL, String message) {
        String line;
        StringBuffer sb = new StringBuffer();
        try {
            final URL url = new URL(serverURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("charset", "UTF-8");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setReadTimeout(10 * 1000);
            conn.setConnectTimeout(10 * 1000);
            OutputStream os = conn.getOutputStream();
            DataOutputStream out = new DataOutputStream(os);
            out.write(message.getBytes("utf-8"));
            out.flush();
            os.close();
            final BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream(), "utf-8")
            );
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
        } catch (Exception e) {
            GameBaseActivity.Print(e.getMessage());
        }
        return sb.toString();
    }

    /**
     * Returns 16 random lowercase letters followed by the millisecond clock, so every call
     * differs. Storing the hash in preferences is what keeps the device identity stable.
     */
    public String getTOtelId(Context context) {
        return getSmallLetter() + System.currentTimeMillis();
    }

    public static String getSmallLetter() {
        StringBuffer sb = new StringBuffer();
        Random r = new Random();
        for (int i = 0; i < 16; i++) {
            // nextInt(26) gives 0..25, and adding 97 maps that to 'a'..'z'.
            int num = r.nextInt(26) + 97;
            sb.append((char) num);
        }
        return sb.toString();
    }

    /**
     * Copies the stream to newPath in 1024-byte chunks and closes both streams. Returns true only
     * when the whole copy completed without an exception.
     */
    public boolean copyFile(String oldPath, String newPath, FileInputStream inStream) {
        boolean result = false;
        int byteread;
        try {
            FileOutputStream fs = new FileOutputStream(newPath);
            byte[] buffer = new byte[1024];
            while (-1 != (byteread = inStream.read(buffer))) {
                fs.write(buffer, 0, byteread);
            }
            inStream.close();
            fs.flush();
            fs.close();
            result = true;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return result;
    }

    /**
     * Handles the picker started by OpenAlbum (request 1). It copies the chosen image into the
     * app's external Pictures directory and sends the new path to Unity as "imagepath".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (null != data) {
                    Uri selectedImageUri = data.getData();
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    Cursor c = this.getContentResolver().query(selectedImageUri, filePathColumns, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePathColumns[0]);
                    // Android 10 and later may leave DATA null; the picked URI's path then names
                    // the copy.
                    final String imagePath = c.isNull(columnIndex) ? selectedImageUri.getPath() : c.getString(columnIndex);
                    c.close();
                    // Keeps only the last path segment as the file name. For example,
                    // "/storage/emulated/0/DCIM/a.jpg" becomes "<app pictures dir>/a.jpg", so an
                    // earlier copy with the same name is overwritten.
                    String path = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + imagePath.split("\\/")[imagePath.split("\\/").length - 1];
                    try {
                        FileInputStream inStream = (FileInputStream) getContentResolver().openInputStream(selectedImageUri);
                        //拷贝文件到应用私有图片目录
                        if (copyFile(imagePath, path, inStream)) {
                            Log.e("lylx", "上传头像 androidQ 图片保存成功");
                            JSONObject objectData = new JSONObject();
                            try {
                                objectData.put("imagepath", path);
                                U3DInterface.SendMessage(MessageType.ON_OPENALBUM, objectData.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Only logs.
     */
    public void onBeginSpeaking() {
        Print("----开始说话");
    }

    /**
     * Only logs.
     */
    public void onStopSpeaking() {
        Print("科大讯飞SDK----结束录音");
    }

    /**
     * Relaunches the app's launcher activity with CLEAR_TOP and a "REBOOT" extra, then finishes
     * this activity.
     */
    public void reStartApp() {
        Print("commonBaseActivity.reStartApp");
        PackageManager pm = mContext.getApplicationContext().getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(mContext.getApplicationContext().getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("REBOOT", "reboot");
        startActivity(intent);
        finish();
    }

    /**
     * Empty body.
     */
    public static void installApk(Context context, String path) {
    }

}
