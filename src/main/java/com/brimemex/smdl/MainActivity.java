/*
 * Hosts the Unity player and serves as the Java side of the game's native calls. Public methods
 * take requests such as login, payment, events, camera, brightness, notifications, uploads and
 * permissions, and pass each one to a helper object that Init builds. Results go back to Unity as
 * strings, through UnitySendMessage on the "OneSDKListener" object. Init first exits the process
 * when the device's RAM figure is under 1300, then builds the helpers and configures DfgaPlatform.
 * Lifecycle, key, result and permission callbacks are handed on to mAliSDKAgent, and most
 * forwarding methods do nothing while their helper is still null.
 */
package com.brimemex.smdl;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.appsflyer.AppsFlyerLib;
import com.prilevio.sdk.out.GamaOpenWebType;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.brimemex.smdl.permission.PermissionData;
import com.brimemex.smdl.permission.PermissionsUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.tortatix.dfga.sdk.AccessType;
import com.tortatix.dfga.sdk.DfgaConfig;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends UnityPlayerActivity  {
    private static final String PACKET_NAME = "com.prilevio.twsm";
    private static final String TAG = "sample_android_log";

    /**
     * Controls every LogPhone call: when false, LogPhone writes nothing, but the direct Log.i
     * calls elsewhere in the class still log.
     */
    private boolean isLogcat = true;

    @Override
    protected void onCreate(Bundle bundle) {
        // Init runs only after super.onCreate returns, so the Unity player has finished its own
        // creation before any helper is built.
        LogPhone("---- onCreate = ");
        super.onCreate(bundle);
        Init(bundle);
    }

    /**
     * Set when the object is constructed, so the anonymous Runnables and the ad-ID thread can
     * refer to this activity.
     */
    private  MainActivity mContext = this;
    /**
     * Empty until Init fills it from the application context; GetPacketName returns this cached
     * value and does not look it up again.
     */
    private  String packetName = "";

    /**
     * Bomb runs first, so on a device it rejects the process is killed before any helper exists.
     * mAliSDKAgent receives the same Bundle that onCreate got, which is null on a fresh launch.
     */
    private  void Init(Bundle bundle)
    {
        packetName = getApplicationContext().getPackageName();
        LogPhone("---- packetName = " + packetName);
        LogPhone("a Init = 1");
        Bomb();
        LogPhone("a Init = 2");
        mAliSDKAgent = new AliSDKAgent(this);
        LogPhone("a Init = 3");
        mAliSDKAgent.onCreate(bundle);
        LogPhone("a Init = 4");
        LogPhone("a Init = 5");
        mXgPush = new XgPushSDK(this);
        LogPhone("a Init = 6");
        //初始化DFGA平台
        initDfgaPlatform();
        LogPhone("a Init = 7");

        mPhoneCamera = new PhoneCamera(this);
        LogPhone("a Init = 8");
        mBrightManager = new BrightManager(this);
        mAliyun =  new AliYunSDK(this);
        LogPhone(" a Init end ");
    }

    private PhoneCamera mPhoneCamera = null;
    private AliSDKAgent mAliSDKAgent = null;
    private BrightManager mBrightManager = null;
    private XgPushSDK mXgPush = null;
    private AliYunSDK mAliyun = null;

    /**
     * accessType is fixed to OVERSEA, so the non-MAIN_LAND branch always runs as written: the
     * config always gets the "0" ad-ID placeholder and the AppsFlyer UID. Task id 3 here is the
     * same literal 3 that LogEvent and LogEventOnlyName pass to uploadEvent.
     */
    private void initDfgaPlatform()
    {
        AccessType accessType = AccessType.OVERSEA;

        DfgaConfig.Builder builder = new DfgaConfig.Builder()
                .setTaskId(3)                     // 设置业务ID
                .setAppId(1000053)                // 设置appid
                .setChannelId(0)                 // 设置渠道id
                .setTaskVersion("3.7.0")      // 设置应用的版本
                .setAccessType(accessType);

        if (accessType!= AccessType.MAIN_LAND)
        {
            // The advertising ID can't be read on the main thread, so the config holds the
            // placeholder "0", and a background thread hands the real ID to the SDK on the main
            // thread after init. Any failure, for example when Google Play services are
            // unavailable, leaves "0".
            builder.setAdId("0");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
                        final String gadId = advertisingIdInfo.getId();
                        // This method runs on the main thread from onCreate, so a Runnable posted
                        // from the worker thread cannot run until initAppInfo below has returned
                        // and the main thread is free.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DfgaPlatform.getInstance().setGooglePlayAdId(getApplicationContext(), gadId);         // 设置GOOGLEADID
                            }
                        });
                    } catch (Exception ex) {
                        // The config keeps "0".
                    }
                }
            }).start();

            // Unlike the advertising ID, this value is read synchronously and set before
            // initAppInfo, so it is part of the initial config.
            String appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(this);
            builder.setAfId(appsFlyerUID);     // 如果是海外版，设置AppsFlyerUID
        }

        // initAppInfo receives the application context rather than the activity, along with the
        // finished config from builder.builder().
        DfgaPlatform.getInstance().initAppInfo(getApplicationContext(), builder.builder());
    }

    /**
     * Returns true only when the class resolves through the package manager and is the base
     * activity of one of at most 10 tasks from getRunningTasks. A class that does not resolve
     * returns false without any task query. On Android 5.0 and later, getRunningTasks reports only
     * the caller's own tasks.
     */
    private boolean isExistMainActivity(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        ComponentName cmpName = intent.resolveActivity(getPackageManager());
        boolean flag = false;
        if (cmpName != null) { //说明系统中存在这个activity
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfoList=am.getRunningTasks(10);
            for(ActivityManager.RunningTaskInfo taskInfo:taskInfoList) {
                if (taskInfo.baseActivity.equals(cmpName)) //说明它已经启动了
                {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * This wrapper and the ones that follow hand off straight to mAliSDKAgent. While the agent is
     * null, which is the case before Init has built it, they do nothing or return false or 0.
     */
    public void Login()
    {
        LogPhone("Android Login()");
        if (mAliSDKAgent != null)
            mAliSDKAgent.Login();
    }

    public void Logout()
    {
        LogPhone("Android Logout()");
        if (mAliSDKAgent != null)
            mAliSDKAgent.Logout();
    }

    public void ShowExitView()
    {
        LogPhone("Android ShowExitView()");
        if (mAliSDKAgent != null)
            mAliSDKAgent.ShowExitView();
    }

    public void Exit()
    {
        LogPhone("Android Exit()");
        if (mAliSDKAgent != null)
            mAliSDKAgent.Exit();
    }


    public void IsShowQrCodeScan()
    {
        LogPhone("IsShowQrCodeScan()");
        if (mAliSDKAgent != null)
            mAliSDKAgent.IsShowQrCodeScan();
    }

    public void ScanBusiness()
    {
        if (mAliSDKAgent != null)
            mAliSDKAgent.ScanBusiness();
    }

    public void ScanBusinessAllPlatform(String param)
    {
        LogPhone("ScanBusiness() param = " + param);
        if (mAliSDKAgent != null)
            mAliSDKAgent.ScanBusinessAllPlatform(param);
    }

    public boolean IsHasLogin()
    {
        if (mAliSDKAgent != null)
            return mAliSDKAgent.IsHasLogin();
        else
            return false;
    }

    public boolean IsSDKInit()
    {
        if (mAliSDKAgent != null)
            return mAliSDKAgent.IsSDKInit();
        else
            return false;
    }

    public int GetLoginCount()
    {
        if (mAliSDKAgent != null)
            return mAliSDKAgent.GetLoginCount();
        else
            return 0;
    }

    public String GetPacketName()
    {
        return packetName;
    }

    public void UnityInitFinished()
    {
        if (mAliSDKAgent != null)
            mAliSDKAgent.UnityInitFinished();
    }

    /**
     * Sets an AlarmManager RTC alarm that relaunches this activity about 1000 ms from now, then
     * ends the process with System.exit(0), so the new launch starts in a fresh process. The alarm
     * has to be set before exit because nothing in this process runs afterwards. An RTC alarm does
     * not wake a sleeping device, so it may fire later than 1000 ms.
     */
    public void ReStart()
    {
        Intent intent = new Intent(mContext, MainActivity.class);
        PendingIntent repeatIntent = PendingIntent.getActivity(mContext, 123456, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        AlarmManager alarmMgr = (AlarmManager)mContext.getSystemService(Context.ALARM_SERVICE);
        alarmMgr.set(AlarmManager.RTC, System.currentTimeMillis()+1000, repeatIntent);
        System.exit(0);
    }

    /**
     * This override and the ones down to onStop call the base class first, so the Unity player
     * handles each event before mAliSDKAgent sees it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mAliSDKAgent != null)
            mAliSDKAgent.onStart();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAliSDKAgent != null)
            mAliSDKAgent.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAliSDKAgent != null)
            mAliSDKAgent.onDetachedFromWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAliSDKAgent != null)
            mAliSDKAgent.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAliSDKAgent != null)
            mAliSDKAgent.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (mAliSDKAgent != null)
            mAliSDKAgent.onSaveInstanceState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (mAliSDKAgent != null)
            mAliSDKAgent.onRestoreInstanceState(bundle);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (mAliSDKAgent != null) {
            mAliSDKAgent.onConfigurationChanged(configuration);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mAliSDKAgent != null)
            mAliSDKAgent.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mAliSDKAgent != null)
            mAliSDKAgent.onStop();
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that was never registered,
     * so the battery receiver is removed only after RegisterBattery has set the flag.
     * DebugMemory(false) cancels the memory timer so its thread stops sending once the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (batteryRegistered)
            unregisterReceiver(mBatInfoReveiver);
        DebugMemory(false);
        if (mAliSDKAgent != null)
            mAliSDKAgent.onDestroy();
    }

    /**
     * The result comes only from mAliSDKAgent, and the base class's onKeyDown is not called on
     * either path. With no agent, every key is reported as not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mAliSDKAgent != null)
            return mAliSDKAgent.onKeyDown(keyCode, event);
        else
            return false;
    }

    /**
     * Results go to the agent, then the camera, then the web dialog if one has been opened, then
     * PermissionsUtils, and only then to the base class. mPhoneCamera is built in Init, so it is
     * called without a null check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mAliSDKAgent != null) {
            mAliSDKAgent.onActivityResult(requestCode, resultCode, data);
        }
        mPhoneCamera.onActivityResult(requestCode, resultCode, data);

        if(webdialog != null)
        {
            webdialog.onActivityResult(requestCode, resultCode, data);
        }

        PermissionsUtils.getInstance().onActivityResult(this, requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Unlike onActivityResult, the base class runs first here. Then the camera, the agent and
     * PermissionsUtils each receive the same request code and arrays.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPhoneCamera.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mAliSDKAgent != null) {
            mAliSDKAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        PermissionsUtils.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Holds the latest Intent delivered to onNewIntent, stored after mAliSDKAgent has seen it;
     * null until the first such delivery.
     */
    private Intent onHomeIntent;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mAliSDKAgent != null)
            mAliSDKAgent.onNewIntent(intent);
        onHomeIntent = intent;
    }

    /**
     * Each time the window regains focus, mBrightManager.onResume is posted to the UI thread.
     * Losing focus does nothing here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus)
        {
            if (mBrightManager != null)
            {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBrightManager.onResume();
                    }});
            }
        }
    }

    public void Pay(String uid, int productId, String productName, String price, String sceneId, String stageId,
                    String orderId, String passback_params, String returnUrl, String signType)
    {
        if (mAliSDKAgent != null)
            mAliSDKAgent.Pay(uid, productId, productName, price, sceneId, stageId, orderId, passback_params, returnUrl, signType);
    }

    /**
     * These four methods log through Log.i directly rather than LogPhone, so their lines still
     * appear when isLogcat is false.
     */
    public void SubmitUserInfo_LOGIN()
    {
        Log.i(TAG, "SyncUserInfo_LOGIN begin");
        if (mAliSDKAgent != null)
            mAliSDKAgent.SubmitUserInfo_LOGIN();
    }

    public void SubmitUserInfo_CREATE_ROLE()
    {
        Log.i(TAG, "SubmitUserInfo_CREATE_ROLE begin");
        if (mAliSDKAgent != null)
            mAliSDKAgent.SubmitUserInfo_CREATE_ROLE();
    }

    public void SubmitUserInfo_ROLE_LEVEL_CHANGE()
    {
        Log.i(TAG, "SubmitUserInfo_ROLE_LEVEL_CHANGE begin");
        if (mAliSDKAgent != null)
            mAliSDKAgent.SubmitUserInfo_ROLE_LEVEL_CHANGE();
    }

    public void SubmitUserInfo_ROLE_EXIT()
    {
        Log.i(TAG, "SubmitUserInfo_ROLE_EXIT begin");
        if (mAliSDKAgent != null)
            mAliSDKAgent.SubmitUserInfo_ROLE_EXIT();
    }

    /**
     * The role fields start as a single space, "0", "无" or empty, and keep those values until
     * SyncUserInfo or SyncUserInfo2 overwrites them.
     */
    String mRoleId = " ";                    //角色ID
    String mRoleName = " ";                //角色名称
    String mLv = " ";                        //角色等级
    int mZoneId = 0;                        //区服ID
    String mZoneName = " ";             //区服名称
    String mPartyName = " ";             //帮派名称

    String mBalance = "";                    //余额
    String mVip = "0";                    //VIP等级
    String mRoleCreateTime = " ";        //角色创建时间
    String mZoneIdStr = "";
    String mUnionId = "0";                //帮派id，帮派排行榜字段
    String mProfessionId = "0";        //职业id
    String mProfessionName = "无";        //职业名
    String mSex = "无";                    //性别
    String mFight = "0";                    //战斗力，玩家战斗力排行字段
    String mUnionTitleId = "0";        //帮派职务id
    String mUnionTitleName = "无";    //帮派职务
    String mFriendList = "无";            //玩家好友列表（json)


    /**
     * All nine arguments are stored, but only roleId, roleName, lv, vip, zoneId and zoneName are
     * passed to the agent. zoneId is converted to text first, so 12 becomes "12".
     */
    public void SyncUserInfo(String roleId, String roleName, String lv, int zoneId, String zoneName,
                             String partyName, String balance, String vip, String roleCreateTime)
    {
        mRoleId = roleId;
        mRoleName = roleName;
        mLv = lv;

        mZoneId = zoneId;
        mZoneName = zoneName;
        mPartyName = partyName;

        mBalance = balance;
        mVip = vip;
        mRoleCreateTime = roleCreateTime;

        if (mAliSDKAgent != null)
            mAliSDKAgent.RegisterRoleInfo(roleId, roleName, lv, vip, String.valueOf(zoneId), mZoneName);
    }

    /**
     * Only stores the values; no SDK is called here. mZoneIdStr is kept separately from the
     * numeric mZoneId that SyncUserInfo sets.
     */
    public void SyncUserInfo2(String zoneIdStr, String unionId, String professionId, String professionName,
                              String sex, String fight, String unionTitleId, String unionTitleName,
                              String friendList)
    {
        mZoneIdStr = zoneIdStr;
        mUnionId = unionId;

        mProfessionId = professionId;
        mProfessionName = professionName;
        mSex = sex;

        mFight = fight;
        mUnionTitleId = unionTitleId;
        mUnionTitleName = unionTitleName;

        mFriendList = friendList;
    }

    public String GetManufacture()
    {
        return android.os.Build.MANUFACTURER;
    }

    /**
     * Reports an emulator when the device has no default light sensor. Any exception from the
     * sensor lookup leaves result false, so a failed check reports a real device.
     */
    public boolean IsSimulator()
    {
        boolean result = false;
        try {
            SensorManager sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            Sensor s =sm.getDefaultSensor(Sensor.TYPE_LIGHT);
            if (s == null)
                result = true;
        }catch (Exception e)
        {

        }
        return result;
    }

    /**
     * sdkType selects the target: 1 parses paramMap as a JSON object for DfgaPlatform, 4 passes
     * the raw string to mAliSDKAgent, and any other value only produces the log line. For type 1,
     * every value goes through getString, so {"lv":5,"ok":true} becomes a map with lv="5" and
     * ok="true".
     */
    public void LogEvent(String eventName, String paramMap, int sdkType)
    {
        LogPhone("LogEvent() eventName = " + eventName + " paramMap = " + paramMap + " sdktype = " + sdkType);
        if (sdkType == 1)
        {
            // Null or empty text is replaced by "{}", so parseObject gets an object with no keys
            // and the event is uploaded with an empty map.
            if(paramMap == null||"".equals(paramMap))
                paramMap = "{}";
            JSONObject jsonObject = JSON.parseObject(paramMap);
            Map<String, String> extra = new HashMap<String, String>();

            for (String key : jsonObject.keySet())
            {
                extra.put(key, jsonObject.getString(key));
            }

            DfgaPlatform.getInstance().uploadEvent(this, 3, eventName, extra);
            LogPhone("DfgaPlatform LogEvent finish");
        }
        else if(sdkType == 4)
        {
            if (mAliSDKAgent != null)
            {
                mAliSDKAgent.LogEvent(eventName, paramMap);
                LogPhone("mAliSDKAgent LogEvent finish");
            }
        }
    }

    /**
     * Routes the same way as LogEvent but without parameters: type 1 uploads with an empty map,
     * type 4 goes to the agent, and other types do nothing beyond the log line.
     */
    public void LogEventOnlyName(String eventName, int sdkType)
    {
        LogPhone("LogEventOnlyName() eventName = " + eventName + " sdktype = " + sdkType);
        if (sdkType == 1)
        {
            Map<String, String> extra = new HashMap<String, String>();
            DfgaPlatform.getInstance().uploadEvent(mContext, 3, eventName, extra);
            LogPhone("DfgaPlatform LogEventOnlyName finish");
        }
        else if(sdkType == 4)
        {
            if (mAliSDKAgent != null)
            {
                mAliSDKAgent.LogEventOnlyName(eventName);
                LogPhone("mAliSDKAgent LogEventOnlyName finish");
            }
        }
    }

    /**
     * The gamaOpenWebType argument is not passed on; the agent is always asked for CUSTOM_URL with
     * the given url. The two methods below use fixed page types with an empty url.
     */
    public void OpenWebPage(GamaOpenWebType gamaOpenWebType, String url)
    {
        if (mAliSDKAgent != null)
            mAliSDKAgent.OpenWebPage(GamaOpenWebType.CUSTOM_URL, url);
    }

    public void OpenServicePage()
    {
        if (mAliSDKAgent != null)
            mAliSDKAgent.OpenWebPage(GamaOpenWebType.SERVICE, "");
    }

    public void OpenAnnouncementPage()
    {
        if (mAliSDKAgent != null)
            mAliSDKAgent.OpenWebPage(GamaOpenWebType.ANNOUNCEMENT, "");
    }

    public void TakePicture(String saveDir, String filePrefix, boolean bWaterPrint,
                            int photoType, int fov, String gameName, String zoneName, String roleName)
    {
        mPhoneCamera.TakePicture(saveDir, filePrefix, bWaterPrint, photoType, fov, gameName, zoneName, roleName);
    }

    public void TakeVideo(String saveDir, String filePrefix, boolean bWaterPrint,
                          String gameName, String zoneName, String roleName,
                          int tiemMax, int sizeMax, int qualityLvl)
    {
        mPhoneCamera.TakeVideo(saveDir, filePrefix, bWaterPrint, gameName, zoneName, roleName, tiemMax, sizeMax, qualityLvl);
    }

    /**
     * Each of the three brightness calls posts its work to the UI thread, so callers on other
     * threads never touch mBrightManager directly. BrightnessSetValue and BrightnessSetValueForce
     * differ only in the flag they pass, false or true.
     */
    public void BrightnessSetValue(final float brightValue)
    {
        if (mBrightManager != null)
        {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBrightManager.BrightnessSetValue(brightValue, false);
                }});
        }
    }

    public void BrightnessSetValueForce(final float brightValue)
    {
        if (mBrightManager != null)
        {
            this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBrightManager.BrightnessSetValue(brightValue, true);
            }});
        }
    }

    public void BrightnessRecover()
    {
        if (mBrightManager != null)
        {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBrightManager.BrightnessRecover();
                }});
        }
    }

    /**
     * Holds the most recently opened web dialog, or null. Each StartWebView call replaces it, and
     * onActivityResult forwards only to this latest one.
     */
    private WebViewActivity webdialog = null;
    public void StartWebView(final String url)
    {
        // All Dialog work is done on the UI thread. requestWindowFeature is called before show,
        // and the layout makes the width fill the screen and the height wrap the content. An
        // exception is printed, and no dialog is shown.
        mContext.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    webdialog = new WebViewActivity(mContext);
                    webdialog.setData(mContext, url);
                    webdialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消title
                    webdialog.getWindow().getDecorView().setPadding(5, 5, 5, 5);
                    WindowManager.LayoutParams lp = webdialog.getWindow().getAttributes();
                    lp.width = WindowManager.LayoutParams.FILL_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    webdialog.getWindow().setAttributes(lp);
                    webdialog.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }


    private RecordVideoDialog recordVideoDialog = null;
    public void StartVideoRecord()
    {
        // The recording always goes to the fixed directory "/sdcard/" under the name
        // "myVideo.3gp", and mContext is passed both as the dialog's context and as its fourth
        // argument. Window setup and error handling match StartWebView.
        mContext.runOnUiThread(new Runnable()
        {
            public void run()
            {
                try
                {
                    recordVideoDialog = new RecordVideoDialog(mContext, "/sdcard/", "myVideo.3gp" ,mContext);
                    recordVideoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消title
                    recordVideoDialog.getWindow().getDecorView().setPadding(5, 5, 5, 5);
                    WindowManager.LayoutParams lp = recordVideoDialog.getWindow().getAttributes();
                    lp.width = WindowManager.LayoutParams.FILL_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    recordVideoDialog.getWindow().setAttributes(lp);
                    recordVideoDialog.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The three notification methods go to mXgPush and do nothing while it is null, before Init
     * has built it.
     */
    public void PushLocalNotification(long delay, String title, String content, String objectName)
    {
        if (mXgPush != null)
            mXgPush.PushLocalNotification(delay, title, content, objectName);
    }

    public void PushLocalNotificationLoop(long loopGap, String title, String content,
                                          String objectName, int hasRange)
    {
        if (mXgPush != null)
            mXgPush.PushLocalNotificationLoop(loopGap, title, content, objectName, hasRange);
    }

    public void ClearLocalNotification()
    {
        if (mXgPush != null)
            mXgPush.ClearLocalNotification();
    }

    /**
     * -100 lies below any real percentage, so the first reading always differs from it by at least
     * 100 and is sent.
     */
    private int lastBattery = -100;
    private boolean batteryRegistered = false;
    /**
     * Hold the last raw extras: a missing "level" reads as 0 and a missing "scale" as 100.
     */
    private int intLevel;
    private int intScale;
    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering this receiver delivers the
     * current level at once. The action check drops any other intent.
     */
    private BroadcastReceiver mBatInfoReveiver =new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if(Intent.ACTION_BATTERY_CHANGED.equals(action)){
                intLevel = intent.getIntExtra("level", 0);
                intScale = intent.getIntExtra("scale", 100);
                onBatteryInfoReceiver(intLevel, intScale);
            }

        }
    };

    /**
     * Sets batteryRegistered so that onDestroy knows the receiver has to be unregistered.
     */
    public void RegisterBattery()
    {
        IntentFilter  mFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(mBatInfoReveiver, mFilter);
        batteryRegistered = true;
    }

    /**
     * Sends only when the whole-number percentage has moved by 3 or more from the last value sent,
     * because lastBattery changes only when a message is sent. Example with scale 100: 57 is sent
     * as "battery_receiver:battery=57", then 58 and 59 differ by 1 and 2 and are dropped, and 60
     * differs by 3 and is sent. Integer division truncates, so level 599 with scale 1000 gives 59.
     */
    private void onBatteryInfoReceiver(int level, int scale)
    {
        int batteryPercent = level * 100 / scale;
        // An equal value would also fail the dif check below; this test just returns earlier.
        if(batteryPercent == lastBattery)
        {
            return;
        }
        int dif = Math.abs(batteryPercent - lastBattery);
        if(dif < 3)
        {
            return;
        }
        lastBattery = batteryPercent;
        String strInfo = "battery=" + String.valueOf(batteryPercent);
        UnitySendMessage("OneSDKListener", "SDKCallbackUnity", "battery_receiver:" + strInfo);
    }

    public void shareImage(String gameObject,String callName,String imagePath,int shareType,String uidStr){
        if (mAliSDKAgent != null){
            mAliSDKAgent.shareImage(gameObject,callName,imagePath,shareType,uidStr);
        }
    }

    /**
     * The three upload methods need mAliyun, which Init builds, and do nothing before it exists.
     */
    public void InitAliYunByData(String accessKeyId, String accessKeySecret, String endpoint, String bucketName) {
        if(null != mAliyun) {
            mAliyun.InitAliYunByData(accessKeyId, accessKeySecret, endpoint, bucketName);
        }
    }

    public void UpLoadFileBucket(String bucketName,String objectKey,String filePath) {
        if(null != mAliyun) {
            mAliyun.UpLoadFileBucket(bucketName,objectKey,filePath);
        }
    }

    public void UploadFile(String key, String filePath) {
        if(null != mAliyun) {
            mAliyun.UploadFile(key,filePath);
        }
    }

    /**
     * Reads the total RAM through AndroidTool, in that method's units. Below 1300, it finishes the
     * activity and kills its own process, so the game does not run on such a device. Init calls
     * this first, and since the process dies, nothing after it in Init runs.
     */
    public void Bomb()
    {
        float ram = AndroidTool.getTotalRamInt(mContext);
        if (ram < 1300)
        {
            LogPhone("内存过小，炸掉!! Ram = " + ram);
            finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Returns the public DCIM path as text, without creating or checking the directory.
     */
    public String MakePhotoDir()
    {
        String result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        LogPhone("MakePhotoDir = " + result);
        return result;
    }

    public void NotifyAlbum(String path)
    {
        Uri uri = Uri.parse("file://" + path);
        Intent in = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(in);
    }

    /**
     * Non-null only while DebugMemory(true) has a timer running. It is reset to null on cancel
     * because a cancelled Timer cannot be scheduled again, so a later enable has to build a new
     * one.
     */
    Timer timer = null;
    /**
     * The TimerTask runs on the Timer's background thread, so SyncMemory is called off the UI
     * thread, once at once and then every 1000 ms. A running timer is kept as it is.
     */
    public void DebugMemory(boolean enable)
    {
        if (enable == false)
        {
            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }
        }
        else
        {
            if(timer == null) {
                timer = new Timer();
                timer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        SyncMemory();
                    }
                }, 0, 1000);
            }
        }
    }

    /**
     * Queries memory for this process only, using a one-element pid array, and sends
     * "memory:USS=…,RSS=…,PSS=…" to Unity. Under those labels it reports the private dirty, shared
     * dirty and total PSS figures from Debug.MemoryInfo, in kilobytes. When called from
     * DebugMemory, it runs on the Timer thread.
     */
    public void SyncMemory()
    {
        ActivityManager mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        int pids[] = new int[1];
        pids[0] = pid;
        Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(pids);
        for(Debug.MemoryInfo memory : memoryInfo)
        {
            String message = "USS=" + memory.getTotalPrivateDirty() + ",RSS=" + memory.getTotalSharedDirty() + ",PSS=" + memory.getTotalPss();
            UnitySendMessage("OneSDKListener", "SDKCallbackUnity", "memory:" + message);
        }
    }

    /**
     * Forwards only while a user is logged in, and only for the three RUNNING levels;
     * TRIM_MEMORY_UI_HIDDEN and the background levels are not sent. Example:
     * TRIM_MEMORY_RUNNING_LOW, which is 10, sends "onTrimMemory:level=10".
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if(mAliSDKAgent != null)
        {
            if (mAliSDKAgent.IsHasLogin())
            {
                if(level == TRIM_MEMORY_RUNNING_CRITICAL || level == TRIM_MEMORY_RUNNING_LOW || level == TRIM_MEMORY_RUNNING_MODERATE) {
                    UnitySendMessage("OneSDKListener", "SDKCallbackUnity", "onTrimMemory:level=" + level);
                }
            }
        }
    }

    /**
     * Like onTrimMemory, this sends to Unity only when the agent exists and reports a logged-in
     * user.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if(mAliSDKAgent != null)
        {
            if (mAliSDKAgent.IsHasLogin())
            {
                UnitySendMessage("OneSDKListener", "SDKCallbackUnity", "onLowMemory");
            }
        }
    }

    /**
     * Every message back to Unity in this class passes through here, as a target object name, a
     * method name and one string argument.
     */
    public void UnitySendMessage (String gameObject, String methodName, String message)
    {
        UnityPlayer.UnitySendMessage(gameObject, methodName, message);
    }

    public void LogPhone(String message)
    {
        if (isLogcat)
        {
            Log.i(TAG, message);
        }
    }

    public boolean IsNotch()
    {
        return NotchScreenTool.isNotch(mContext);
    }

    /**
     * Only one permission is requested per call: permission, with permissionName as its display
     * name. tipTitle, tipMessage and tipButton become the tip texts.
     */
    public void CheckPermissionNew(int requestCode, String permission, String permissionName, String tipTitle, String tipMessage, String tipButton)
    {
        // The map holds a single entry from the permission string to its display name, which the
        // callback uses to label its log lines.
        LinkedHashMap<String, String> paramLinkedHashMap = new LinkedHashMap();
        paramLinkedHashMap.put(permission, permissionName);
        PermissionData permissionData = new PermissionData();
        permissionData.paramLinkedHashMap = paramLinkedHashMap;
        permissionData.RequestCode = requestCode;
        permissionData.tipInfos = new String[]{tipTitle, tipMessage, tipButton};
        // The outcome comes back through permissionsResult, not as a return value.
        PermissionsUtils.getInstance().chekPermissions(this, permissionData, permissionsResult, true);
    }

    /**
     * Builds the reply "requestCode;granted;denied;permanentlyDenied", joining each list with
     * commas and leaving a trailing comma. Example: request 7 with CAMERA granted gives
     * "7;android.permission.CAMERA,;;". Empty lists leave empty fields, so the string always has
     * exactly three semicolons.
     */
    PermissionsUtils.IPermissionsResult permissionsResult = new PermissionsUtils.IPermissionsResult() {
        @Override
        public void callbackPermissons(PermissionData permissionData) {

            // deniedNames, permanentlyDeniedNames and grantedNames are the display names used only
            // for logging. A permission missing from the map shows as "null".
            String deniedNames = "";
            String denied = "";
            String permanentlyDeniedNames = "";
            String permanentlyDenied = "";
            String grantedNames = "";
            String granted = "";
            for (int i = 0; i < permissionData.deniedPermissions.size(); i++) {
                deniedNames += permissionData.paramLinkedHashMap.get(permissionData.deniedPermissions.get(i))+"、";
                denied += permissionData.deniedPermissions.get(i)+",";
            }
            Log.i("PermissionsUtils", "PermissionsUtils不通过:"+deniedNames);
            for (int i = 0; i < permissionData.permanentlyDeniedPermissions.size(); i++) {
                permanentlyDeniedNames += permissionData.paramLinkedHashMap.get(permissionData.permanentlyDeniedPermissions.get(i))+"、";
                permanentlyDenied += permissionData.permanentlyDeniedPermissions.get(i)+",";
            }
            Log.i("PermissionsUtils", "PermissionsUtils不通过且不再询问:"+permanentlyDeniedNames);

            for (int i = 0; i < permissionData.grantedPermissions.size(); i++) {
                grantedNames += permissionData.paramLinkedHashMap.get(permissionData.grantedPermissions.get(i))+"、";
                granted += permissionData.grantedPermissions.get(i)+",";
            }
            Log.i("PermissionsUtils", "PermissionsUtils通过:"+grantedNames);
            String reStr=permissionData.RequestCode+";"+granted+";"+denied+";"+permanentlyDenied;
            UnitySendMessage("OneSDKListener", "PermissionCallback", reStr);
            Log.i("PermissionsUtils", "PermissionsUtilsCallBack:"+ reStr);
        }
    };

    public  void IsNeedShowYYB()
    {
    }

    public  void ShowYYB()
    {
    }
    public void UpdatePriceOnRegion(String productSkuString)
    {
        if(mAliSDKAgent != null)
        {
            mAliSDKAgent.UpdatePriceOnRegion(productSkuString);
        }
    }

    // APK扩展文件校验方法
    public int GetAndroidVersion(){
        return (android.os.Build.VERSION.SDK_INT);
    }
    /**
     * A missing OBB directory is created and reported as false, without looking for a file.
     * Otherwise the result is whether main.<versionCode>.<package>.obb exists there; for example,
     * versionCode 12 looks for main.12.<package>.obb.
     */
    public boolean CheckObbExists(){
        String path = getObbDir().getPath();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
            return false;
        } else {
            if(expansionFileExists(getVersionCode(this))){
                return true;
            }else{
                return false;
            }
        }
    }
    private boolean expansionFileExists(int versionCode)
    {
        String expPath = getObbDir() + "/";
        String strOutFileName = expPath + "main." + versionCode + "." + getPackageName()+ ".obb";
        File file = new File(strOutFileName);
        LogPhone(strOutFileName);
        if (file.exists())
            return true;

        return false;
    }

    /**
     * Static and synchronized, so it locks the class rather than an instance. Any lookup failure
     * is printed and 0 is returned, which makes expansionFileExists look for main.0.<package>.obb.
     */
    public synchronized static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

}
