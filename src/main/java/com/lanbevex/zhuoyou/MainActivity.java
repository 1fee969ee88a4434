/*
 * Connects a Unity game to QuickSDK. It initialises the SDK after checking permissions. It
 * registers callbacks that turn SDK login, account-switch and logout results into JSON messages
 * for Unity through U3DInterface. It forwards game events to the SDK. Bridge calls such as Login,
 * PointOut and the role events come in as base-class overrides, and each one posts its SDK work to
 * the UI thread. Role details held in inherited fields are copied into GameRoleInfo reports or a
 * payment order there. The activity lifecycle and activity results are mirrored to
 * Sdk.getInstance().
 */
package com.lanbevex.zhuoyou;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.huanxiongcss.twand.BuildConfig;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;
import com.lanbevex.mu.MessageType;
import com.lanbevex.mu.U3DInterface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AdapterActivity {
    /**
     * Passed with each permission request in onCreate, so the result for this activity's request
     * can be matched by its code.
     */
    private static final int REQUESTCODE = 415; // 权限申请标识


    /**
     * Set to this in onCreate; the posted runnables use it as the activity for the SDK's logout,
     * role report and payment calls.
     */
    private Activity _activity;
    private String TAG="MainActivity ";
    private Object gid="";
    /**
     * Filled from the SDK's UserInfo by the login and switch-account callbacks, each of which
     * overwrites the previous account; userID is also read by the logout callback.
     */
    private String username="";
    private String token="";
    private String userID="";
    private boolean init=false;
    private boolean _isSdkLogin = true;	// 是否使用SDK自带登录


    // 初始化接口，必须实现
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity is set up first, then the SDK gets its own onCreate before any
        // notifier is registered or init is called.
        super.onCreate(savedInstanceState);
        Sdk.getInstance().onCreate(this);

        Print("初始化");
        _activity=this;

        // Registered before any init call below, so the init result already has a listener when it
        // arrives.
        initQkNotifiers();

        // Permissions come from the build config; with an empty array init runs at once in the
        // else branch.
        String[] requiredPermissions= BuildConfig.PERMISSION_ARRAY;
        int requiredPermissionsLen=requiredPermissions.length;

        if(requiredPermissionsLen>0){

            try{
                // At the first permission not yet granted, the whole array is requested and
                // onCreate returns, so init is not called from here in that case.
                for(int i=0;i<requiredPermissionsLen;i++){
                    String permission=requiredPermissions[i];

                    int result= ContextCompat.checkSelfPermission(this,permission);

                    if(result!= PackageManager.PERMISSION_GRANTED){

                        ActivityCompat.requestPermissions(this,requiredPermissions,REQUESTCODE);
                        return;
                    }
                }
                // Reached only when the loop found every listed permission already granted.
                Sdk.getInstance().init(this, getProductCode(), getProductKey());
            }catch(Exception e){
                // If the check throws, all permissions are requested and init is likewise skipped
                // here.
                ActivityCompat.requestPermissions(this,requiredPermissions,REQUESTCODE);
            }

        }else{
            Sdk.getInstance().init(this, getProductCode(), getProductKey());
        }
    }

    /**
     * Returns defaultVal for null, empty or unparsable input, printing the stack trace in the last
     * case. The text is parsed as a double, e.g. "6.3" -> 6.3 and "abc" -> 0.0 when the default
     * is 0.
     */
    private double ConvertDouble(String str,long defaultVal){
        double val=defaultVal;

        if(str!=null&&!(str.isEmpty())){
            try{
                val=Double.parseDouble(str);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return val;
    }

    /**
     * Same rules as ConvertDouble. Only whole numbers parse, so "3.0" returns defaultVal.
     */
    private int ConvertInt(String str,int defaultVal){
        int val=defaultVal;

        if(str!=null&&!(str.isEmpty())){
            try{
                val=Integer.parseInt(str);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return val;
    }

    /**
     * Sends the role details held in inherited fields to the SDK; _isCreate is true only from
     * CreateRole and false for server select, game enter, level up and exit. Party role, gender,
     * profession and friend list are fixed strings, and party role ID is "0".
     */
    private void Report(boolean _isCreate){
        Print("Report====gwj===");
        GameRoleInfo roleInfo = new GameRoleInfo();

        roleInfo.setServerID(serverId);//角色所在服务器ID
        roleInfo.setServerName(serverName);//角色所在服务器名称
        roleInfo.setGameRoleName(roleName);//角色名
        roleInfo.setGameRoleID(roleId); //角色ID
        roleInfo.setGameBalance(balance);//角色游戏货币余额
        roleInfo.setVipLevel(vip);//角色VIP标识
        roleInfo.setGameUserLevel(roleLevel);//角色等级
        roleInfo.setPartyName(guildName);//角色仙盟名称
        roleInfo.setRoleCreateTime(roleCTime);//角色创建时间
        roleInfo.setPartyId(guildId);//角色仙盟ID
        roleInfo.setPartyRoleName("无");//角色在仙盟内的职位
        roleInfo.setGameRoleGender("男");//角色性别
        roleInfo.setGameRolePower(strength);
        roleInfo.setPartyRoleId("0");
        roleInfo.setProfessionId("无");
        roleInfo.setProfession("无");
        roleInfo.setFriendlist("无");
        //调用接口

        User.getInstance().setGameRoleInfo(this,roleInfo,_isCreate);
    }
    /**
     * Joins every ASCII digit of str into one number, e.g. "60钻石" gives 60 and "x2 10元" gives 210,
     * and with no digit the result is 1. More digits than an int can hold make parseInt throw
     * NumberFormatException.
     */
    private int getNumber(String str){
        String regEx = "[0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        StringBuilder sb=new StringBuilder();
        while(m.find()){
            sb.append(m.group());
        }
        if (sb.toString().isEmpty()) {
            sb.append(1);
        }
        return Integer.parseInt(sb.toString());
    }

    private void initQkNotifiers(){
        // 初始化 Notifier.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onFailed(String _strMsg, String _strErrMsg) {
                Print("初始化失败：");
            }

            @Override
            public void onSuccess() {
                // Marks SDK readiness both in this class's flag and in the inherited sdkInit flag.
                init = true;

                sdkInit = true;
                Print("初始化成功");
                // The device queries run from here only when Unity is already up, and setting
                // times to 1 stops this path from running them again.
                if(unityInit&&times!=1){
                    GetNetState();
                    GetMobileInfo();
                    times=1;
                }

                // Sent after every successful init, whether or not the Unity check above passed.
                sendphonedate("100");
            }
        });

        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onCancel() {
                Print("登录取消");
            }

            @Override
            public void onFailed(String _strMsg, String _strErrMsg) {
                Print("登录失败");
            }

            @Override
            public void onSuccess(UserInfo info) {
                Print("登录成功:" + info.getUserName() + " , " + getPackageName());

                // Kept for later callbacks; the same token goes to Unity both as token and as
                // code.
                token = info.getToken();
                username = info.getUserName();
                userID = info.getUID();

                JSONObject data = new JSONObject();
                try {

                    data.put("token",token);
                    data.put("uid",userID);
                    data.put("username",username);
                    data.put("code",token);
                    U3DInterface.SendMessage(MessageType.ON_LOGIN, data.toString());
                } catch (JSONException e) {
                    // A failure to build the JSON becomes an unchecked exception instead of
                    // silently dropping the Unity message.
                    throw new RuntimeException(e);
                }
            }
        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onFailed(String _strMsg, String _strErrMsg) {
                Print("注销失败");
            }

            @Override
            public void onSuccess() {
                Print("注销成功");

                JSONObject data = new JSONObject();
                try {
                    data.put("account_id",userID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Unity receives ON_LOGOUT with a null payload.
                U3DInterface.SendMessage(MessageType.ON_LOGOUT, null);
            }
        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onCancel() {
                Print("切换账号取消");
            }

            @Override
            public void onFailed(String _strMsg, String _strErrMsg) {
                Print("切换账号失败");
            }

            @Override
            public void onSuccess(UserInfo info) {
                Print("切换账号成功:" + info.getUserName());

                JSONObject data = new JSONObject();
                try {
                    // The new account replaces the stored one, and Unity gets the same payload
                    // shape as on login, tagged ON_CHANGE_USER.
                    token = info.getToken();
                    username = info.getUserName();
                    userID = info.getUID();

                    data.put("token",token);
                    data.put("uid",userID);
                    data.put("username",username);
                    data.put("code",token);
                    U3DInterface.SendMessage(MessageType.ON_CHANGE_USER, data.toString());
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        });

        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            // Payment results are only logged; no message goes to Unity from this notifier.
            @Override
            public void onCancel(String _orderID) {
                Print("支付取消");
            }

            @Override
            public void onFailed(String _orderID, String _strMsg, String _strErrMsg) {
                Print("支付失败");
            }

            @Override
            public void onSuccess(String _orderID, String _strMsg, String _strErrMsg) {
                Print("支付成功");

            }
        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onFailed(String _strMsg, String _strErrMsg) {
                Print("退出失败");
            }

            @Override
            public void onSuccess() {
                Print("退出成功");
                // The role is reported one last time before System.exit ends the process.
                Report(false);
                System.exit(0);
            }
        });
    }

    /**
     * Each bridge override below calls the base method first, then posts its SDK work to the UI
     * thread through the current Unity activity.
     */
    @Override
    public void AdapterSelectServer(String param) {
        super.AdapterSelectServer(param);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Report(false);
            }
        });
    }

    @Override
    public void CreateRole(String info) {
        // Role creation is the only event that reports with isCreate true.
        super.CreateRole(info);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Report(true);
            }
        });
    }

    @Override
    public void GameEnter(String info) {
        super.GameEnter(info);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Report(false);
            }
        });
    }

    @Override
    public void Login() {
        super.Login();
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                login();
            }
        });

    }

    @Override
    public void LoginOut() {
        super.LoginOut();
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Print("sdk logout");
                // The result arrives in the logout notifier, which sends ON_LOGOUT on success.
                User.getInstance().logout(_activity);
            }
        });
    }

    @Override
    public void PointOut(String info) {
        super.PointOut(info);
        Print("lylx支付参数:" + info);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The pass-through text joins orderId and serverSign with a pipe, e.g. "A100" and
                // "s9" give "A100|s9".
                String extrasParams = orderId + "|" + serverSign;

                // The item count comes from the digits in the goods name; a name without digits
                // counts as 1.
                int count=  getNumber(goodsName);

                // A null, empty or bad money value gives 0. "6.3" stays 6.3. This same value is set
                // as both amount and price.
                double price = ConvertDouble(money, 0);

                Print("支付变量：price==" + price);

                // This role info is smaller than the one in Report: party ID, party role, gender
                // and profession are left unset.
                GameRoleInfo roleInfo = new GameRoleInfo();
                roleInfo.setServerID(serverId);//角色所在服务器ID
                roleInfo.setServerName(serverName);//角色所在服务器名称
                roleInfo.setGameRoleName(roleName);//角色名
                roleInfo.setGameRoleID(roleId);

                roleInfo.setRoleCreateTime(roleCTime);//角色创建时间

                roleInfo.setGameUserLevel(roleLevel);//角色等级
                roleInfo.setVipLevel(vip);//角色VIP标识
                roleInfo.setGameBalance(balance);//角色游戏货币余额
                roleInfo.setPartyName(guildName);//角色仙盟名称

                roleInfo.setGameRolePower(strength);

                // The goods name serves as both name and description; orderId and productId come
                // from inherited fields.
                OrderInfo order = new OrderInfo();
                //订单号
                order.setCpOrderID(orderId);
                //游戏物品名称
                order.setGoodsName(goodsName);
                //物品数量
                order.setCount(count);
                //总金额
                order.setAmount(price);
                //物品ID
                order.setGoodsID(productId);
                //游戏物品的描述
                order.setGoodsDesc(goodsName);
                //价格
                order.setPrice(price);
                //设置透传参数
                order.setExtrasParams(extrasParams);

                // 支付前上报角色信息
                User.getInstance().setGameRoleInfo(_activity, roleInfo, false);

                //发起支付
                Payment.getInstance().pay(_activity, order, roleInfo);

                // Logs the values actually stored in the order.
                Print("支付参数===amount:" + order.getAmount() + " ===price: " + order.getPrice());
            }
        });
    }

    @Override
    public void UpdateLevel(String info) {
        super.UpdateLevel(info);
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Report(false);
            }
        });
    }

    /**
     * Reached from Login on the UI thread; the outcome comes back through the login notifier
     * registered in initQkNotifiers.
     */
    public void login(){
        //调用初始化函数后，调用login方法发起登录请求。

        User.getInstance().login(_activity);
    }

    // Activity结果回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is forwarded to the SDK after the base class has handled it.
        Sdk.getInstance().onActivityResult(this,requestCode, resultCode, data);
    }

    /**
     * ===重要===
     * 生命周期方法需同步通知QuickSDK
     */
    // ==生命周期==

    @Override
    protected void onResume() {
        super.onResume();
        // ===重要===
        Sdk.getInstance().onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // ===重要===
        Sdk.getInstance().onRestart(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // ===重要===
        Sdk.getInstance().onNewIntent(intent);
    }

    /**
     * Unlike the other lifecycle methods here, the SDK is told before the base class in onPause.
     */
    @Override
    protected void onPause() {
        // ===重要===
        Sdk.getInstance().onPause(this);
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The SDK is notified after the base onStart, matching the order used in onResume,
        // onRestart, onStop and onDestroy.
        Sdk.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // ===重要===
        Sdk.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ===重要===
        Sdk.getInstance().onDestroy(this);
    }

}
