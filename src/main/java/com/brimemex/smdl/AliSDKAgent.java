/*
 * Bridges the Unity game and a game SDK reached through IGama. The host activity forwards
 * lifecycle events here, and the game's calls for login, payment, events, role data, prices and
 * sharing are passed to the SDK. Results go back as "key:field=value,..." strings sent by
 * UnitySendMessage to the OneSDKListener object. onCreate must run first, because it creates iGama
 * and sets bSDKInitSuccess. Some methods check that flag, while others call iGama directly. Device
 * details are gathered after a successful login and kept in fields for later syncs.
 */
package com.brimemex.smdl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.core.base.utils.PL;
import com.prilevio.base.bean.SGameLanguage;
import com.prilevio.base.bean.SPayType;
import com.prilevio.data.login.ILoginCallBack;
import com.prilevio.data.login.response.SLoginResponse;
import com.prilevio.pay.gp.util.SkuDetails;
import com.prilevio.pay.utils.GamaQueryProductListener;
import com.prilevio.sdk.callback.IPayListener;
import com.prilevio.sdk.out.GamaFactory;
import com.prilevio.sdk.out.GamaOpenWebType;
import com.prilevio.sdk.out.GamaThirdPartyType;
import com.prilevio.sdk.out.IGama;
import com.prilevio.sdk.out.ISdkCallBack;
import com.tortatix.dfga.sdk.DfgaPlatform;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliSDKAgent {
    private static final String TAG = "lihua_android_log";
    
    /**
     * Unity object and method names that receive callbacks; UNITY_PLAYER_NAME receives only
     * OnSDKInit.
     */
    private static final String UNITY_OBJ_NAME = "OneSDKListener";
    private static final String UNITY_PLAYER_NAME = "CGIos";
    private static final String UNITY_CALL_BACK = "SDKCallbackUnity";
    
    private static final String RESULT_SUCCESS = "success";
    private static final String RESULT_FAILED = "failed";
    
    private static final int ONESDK_APPID = 0;
    private static final String ONESDK_APPKEY = "YOUR_ONESDK_APPKEY";
    
    private MainActivity mContext = null;
    private IGama iGama;
    /**
     * Counts successful login callbacks and is never reset, so IsHasLogin and GetLoginCount
     * reflect every login since creation.
     */
    private int loginCount = 0;
    
    public AliSDKAgent(MainActivity context) {
        this.mContext = context;
    }

    // -------------------- Activity 生命周期 --------------------
    public void onCreate(Bundle savedInstanceState) {

        Log.i(TAG, "onCreate onComplete 1");

        // Create, init with zh_TW, then forward onCreate. The flag is set last, so an exception
        // leaves it false. Lifecycle methods below use iGama unchecked and so require onCreate to
        // have run.
        iGama = GamaFactory.create();
        iGama.initSDK(mContext,SGameLanguage.zh_TW);
        iGama.onCreate(mContext);
        bSDKInitSuccess = true;
    }
    
    public void onStart() {
        
    }

    public void onResume() {
        iGama.onResume(mContext);
    }


    public void onPause() {
        iGama.onPause(mContext);
    }
    
    
    public void onStop() {
    	iGama.onStop(mContext);
    }

    public void onRestart() {

    }
    
    public void onNewIntent(Intent newIntent) {

    }
    
    public void onConfigurationChanged(Configuration newConfig) {

    }
    
    public void onDestroy() {
        iGama.onDestroy(mContext);
    }


    public void onSaveInstanceState(Bundle outState) {

    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }
    
    public void onAttachedToWindow() {

    }

    public void onDetachedFromWindow() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        iGama.onActivityResult(mContext,requestCode,resultCode,data);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the activity's default back handling. Unity receives
        // "keycode_back:" instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) { // 屏蔽返回键
            mContext.UnitySendMessage(UNITY_OBJ_NAME, UNITY_CALL_BACK, "keycode_back:");
            return true;
        }
 
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        iGama.onRequestPermissionsResult(mContext,requestCode,permissions,grantResults);
    }
    
    
    public void Login() {
        iGama.login(mContext, new ILoginCallBack() {
            @Override
            public void onLogin(final SLoginResponse sLoginResponse) {
                // A null response is ignored and Unity hears nothing.
                if(sLoginResponse != null){
                	String userId = sLoginResponse.getUserId();
                	String token = sLoginResponse.getAccessToken();
                	String timeStamp = sLoginResponse.getTimestamp();
                	String ipPort = sLoginResponse.getGmbPlayerIp();
                	// host:port becomes host&port, keeping colons out of a callback whose prefix
                	// ends in a colon.
                	ipPort = ipPort.replace(":","&");
                	PL.i("uid:" + userId);
                    loginCount++;
                    mContext.LogPhone("OneSDK : onLoginSucceed success");
                    // runOnUiThread runs this at once if the callback is already on the UI thread;
                    // otherwise it is queued.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SyncPhoneInfoToUnity();
                        }
                    });

                    mContext.LogPhone("userId = " + userId);
                        
                    // The password field is always empty and logintype is fixed at 4.
                    String strCallBack = "login_result:userId=" + userId + ",token=" + token + ",password=" +
                            "" + ",msg=success,logintype=4,timestamp=" + timeStamp + ",gmbPlayerIp="+ipPort;
                    mContext.UnitySendMessage(UNITY_OBJ_NAME, UNITY_CALL_BACK, strCallBack);
                }
                
            }
        });
    }

    public void Pay(final String areaId, final int channelNo, final String gameRoleId, final String productId, String productName,
                    String jinbiNum, String rmbNum, String orderIdGame, String extern, String goodsType) {
        PL.i("produceId:" + productId);
        // Only productId and the current time in milliseconds, as a string, reach the SDK; the
        // other parameters are unused here. The finish callback only logs, so Unity gets no
        // purchase result from this path.
        iGama.pay(mContext, SPayType.GOOGLE, System.currentTimeMillis() + "", productId, "customize", new IPayListener() {
            @Override
            public void onPayFinish(Bundle bundle) {
                PL.i("GOOGLE支付结束");
            }
        });

    }


    
    public boolean IsHasLogin() {
        // Requires both init and at least one login callback.
        return bSDKInitSuccess && loginCount > 0;
    }


    public void InitSdk() {

    }

    public boolean IsSDKInit() {
        // Always true, whatever bSDKInitSuccess holds.
        return true;
    }

    public int GetLoginCount() {
        if (!bSDKInitSuccess) {
            return 0;
        }
        
        return loginCount;
    }
    
    public void ShowExitView() {
        if (!bSDKInitSuccess) {
            return;
        }
        
        //弹出退出确认框，用户点击确定之后退出游戏
        AlertDialog.Builder builder;
        // Uses the Material dialog theme from API 21, Holo from API 14, and the default theme
        // before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 设置dialog的样式
            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Material_Dialog);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_Holo_Dialog);
        } else {
            builder = new AlertDialog.Builder(mContext);
        }
         
        // The confirm label is on the negative button: it finishes the activity and then ends the
        // process with System.exit(0). The cancel label, on the positive button, only closes the
        // dialog.
        builder.setNegativeButton("確定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {

                mContext.LogPhone("SDK : exit() Begin!!");

                mContext.LogPhone("SDK : 退出");
                mContext.finish();
                System.exit(0);
            }
        })
            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                
                }
            })
            .setCancelable(true)
            .setMessage("是否退出遊戲").create().show();
    }
    
    public void Exit() {
        if (!bSDKInitSuccess) {
            return;
        }
        
        //直接退出游戏，不弹框提醒用户
        mContext.LogPhone("SDK : exit() Begin!!");
        mContext.LogPhone("SDK : 退出");
        // Unlike ShowExitView, this only finishes the activity and leaves the process running.
        mContext.finish();
    }
    
    public void Logout() {
        
    }
  
    public void UnityInitFinished() {
        mContext.LogPhone("UnityInitFinished!!");
        // Before init, Unity receives no OnSDKInit message at all.
        if (bSDKInitSuccess) {
            mContext.UnitySendMessage(UNITY_PLAYER_NAME, "OnSDKInit", RESULT_SUCCESS);
        }
    }
    
    public void LogEvent(String eventType, String eventParams) {
        mContext.LogPhone("-- LogEvent param 1");
        if (!bSDKInitSuccess) {
            return;
        }
        mContext.LogPhone("-- LogEvent param " + eventType);
        JSONObject paramsObj;
        // Null or empty params become "{}", so the event is still tracked with no fields. Each
        // value passes through getString, so {"lv":5} yields lv mapped to "5". Malformed JSON
        // throws from parseObject.
        if (eventParams == null || "".equals(eventParams)) {
            eventParams = "{}";
        }
        paramsObj = JSON.parseObject(eventParams);
        Map<String, Object> params = new HashMap<>();
        for (String key:paramsObj.keySet()) {
            params.put(key, paramsObj.getString(key));
        }
        iGama.gamaTrack(mContext,eventType,params,null);
    }
    
    public void LogEventOnlyName(String eventType) {
        mContext.LogPhone("-- LogEvent param 2");
        if (!bSDKInitSuccess) {
            return;
        }
        mContext.LogPhone("-- LogEvent param 2" + eventType);
        HashMap<String,Object> params = new HashMap<>();
        iGama.gamaTrack(mContext,eventType,params,null);
    }
    
    public void IsShowQrCodeScan() {

    }
    
    public void ScanBusiness() {

    }
    
    public void ScanBusinessAllPlatform(String codeType) {

    }
    
    /**
     * Role info is registered on every call. The platform view opens only on the first call for
     * this agent.
     */
    public void RegisterRoleInfo(final String roleId, final String roleName, final String roleLevel, final String vipLevel, final String serverName, final String serverId) {
        iGama.registerRoleInfo(mContext, roleId, roleName, roleLevel, vipLevel, serverName, serverId);
        if(firstRoleInfo){
            OpenPlatform();
            firstRoleInfo = false;
        }
    }

    public void OpenWebPage(GamaOpenWebType gamaOpenWebType, String webUrl) {
        iGama.openWebPage(mContext, gamaOpenWebType, webUrl, new ISdkCallBack() {
            @Override
            public void success() {

            }

            @Override
            public void failure() {

            }
        });
    }
    
    public void OpenPlatform() {
        mContext.LogPhone("SDK : OpenPlatform");
        iGama.openPlatform(mContext);
    }
    
    public void SubmitUserInfo_LOGIN(){
        
    }
    
    public void SubmitUserInfo_CREATE_ROLE(){
        
    }
    
    public void SubmitUserInfo_ROLE_LEVEL_CHANGE(){
        
    }

    public void SubmitUserInfo_ROLE_EXIT(){
		
    }
    
    public void IsNeedShowYYB(){
    }
    
    public void ShowYYB(){
    }
    
    private String GetChannelName(int id) {
        String channelName = "";
 
        return channelName;
    }
    
    private boolean bSDKInitSuccess = false;
    
  //Android 手机信息
    String pushDeviceId = "";
    String DeviceModel = "";
    String VersionRelease = "";
    String Ram = "";
    String Mac = "";
    String deviceType = "";
    String cpuFreq = "";
    
    private void GetPhoneInfo(){
        // The CPU frequency is always read from AndroidTool, whichever branch supplies the rest.
        cpuFreq = AndroidTool.GetCPUFreq();
        
        //手机信息用统计sdk获取
        HashMap<String, String > deviceInfo = DfgaPlatform.getInstance().getDeviceInfo(mContext);
            // When the statistics SDK returns null, Build and AndroidTool fill the fields and
            // pushDeviceId stays empty.
            if(deviceInfo == null){
                mContext.LogPhone("通过统计sdk获取设备信息失败");
            DeviceModel = Build.MODEL;
            VersionRelease = Build.VERSION.RELEASE;
            Ram = AndroidTool.getTotalRam(mContext);
            Mac = AndroidTool.getAdresseMAC(mContext);
            }
            else {
                try {
                    pushDeviceId = deviceInfo.get("ndid");
                    DeviceModel = deviceInfo.get("dmd");
                    VersionRelease = deviceInfo.get("dss");
                    Ram = deviceInfo.get("mmr");
                    Mac = deviceInfo.get("mac");
                    deviceType = deviceInfo.get("dtp");
                } catch (Exception e) {
                    mContext.LogPhone(e.toString());
                }

            }
            
            // Colons become dashes, so aa:bb becomes aa-bb.
            Mac = Mac.replace(":", "-");
    }
    
    private void SyncPhoneInfoToUnity(){
        // pushDeviceId starts as this same literal, so the first sync gathers info. After the
        // fallback branch it is still that literal, so every later sync gathers it again.
        if(pushDeviceId == ""){
            GetPhoneInfo();
        }

        // channelId 1 and channelName gama are fixed values.
        String strInfo = "userinfo_result:channelId=" + 1 + ",channelName=" + "gama" + ",pushDeviceId=" + pushDeviceId + ",DeviceModel=" + DeviceModel + ",VersionRelease="
                + VersionRelease + ",Ram=" + Ram + ",Mac=" + Mac + ",deviceType="+deviceType+",cpuFreq="+cpuFreq;
        mContext.LogPhone("DfgaPlatform strInfo" + strInfo);
        mContext.UnitySendMessage(UNITY_OBJ_NAME, UNITY_CALL_BACK, strInfo);
    }
    /**
     * Cleared by the first RegisterRoleInfo so that OpenPlatform runs only once.
     */
    private Boolean firstRoleInfo = true;

    public void UpdatePriceOnRegion(String productSkuString) {
        // Takes comma-separated SKU ids, such as "a,b".
        List<String> idList = Arrays.asList(productSkuString.split(","));
        iGama.gamaQueryProductDetail(this.mContext, SPayType.GOOGLE, idList, new GamaQueryProductListener() {
            @Override
            public void onQueryResult(Map<String, SkuDetails> queryPriceMap) {
                if(queryPriceMap == null){
                    return;
                }
                String productIds = "";
                String prices = "";
                // Ids and prices are joined with "|" in one pass, so position i in each list
                // refers to the same product. For example, a priced "1,200" and b priced "30" give
                // ids=a|b,prices=1d200|30. Commas become 'd' because commas separate the callback
                // fields.
                for(Map.Entry<String,SkuDetails> entry : queryPriceMap.entrySet()){
                    if(productIds == ""){
                        productIds += entry.getKey();
                    }
                    else {
                        productIds += "|"+entry.getKey();
                    }
                    String priceValue;
                    priceValue = entry.getValue().getPrice().replace(",","d");
                    if(prices == ""){
                        prices += priceValue;
                    }else {
                        prices += "|"+priceValue;
                    }
                }
                String strCallBack = "android_region_price:" + "ids=" +
                        productIds + ",prices="+ prices;
                mContext.UnitySendMessage(UNITY_OBJ_NAME, UNITY_CALL_BACK, strCallBack);
            }
        });
    }

    public void shareImage(String objectKey,String title, String bodyUrl, int shareType, String content) {
        GamaThirdPartyType gamaThirdPartyType;
        // 1 to 4 select Facebook, LINE, WhatsApp and Twitter; any other value passes a null
        // platform to gamaShare.
        if (shareType == 1) {
            gamaThirdPartyType = GamaThirdPartyType.FACEBOOK;
        } else if (shareType == 2) {
            gamaThirdPartyType = GamaThirdPartyType.LINE;
        } else if (shareType == 3) {
            gamaThirdPartyType = GamaThirdPartyType.WHATSAPP;
        } else if (shareType == 4) {
            gamaThirdPartyType = GamaThirdPartyType.TWITTER;
        }
        else{
            gamaThirdPartyType = null;
        }
        iGama.gamaShare(mContext, gamaThirdPartyType, title, content, bodyUrl, new ISdkCallBack() {
            @Override
            public void success() {
                Log.i("share", "success");
            }

            @Override
            public void failure() {
                Log.i("share", "failure");
            }
        });
    }

}
