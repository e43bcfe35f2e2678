// Stand-in for the Gama platform SDK (sign-in, billing, share, web pages), which is not rebuilt here.
package com.prilevio.sdk.out;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prilevio.base.bean.SGameLanguage;
import com.prilevio.base.bean.SPayType;
import com.prilevio.data.login.ILoginCallBack;
import com.prilevio.pay.utils.GamaQueryProductListener;
import com.prilevio.sdk.callback.IPayListener;

import java.util.List;
import java.util.Map;

public interface IGama {
    void initSDK(Activity activity, SGameLanguage language);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void login(Activity activity, ILoginCallBack callBack);

    void pay(Activity activity, SPayType payType, String cpOrderId, String productId, String extra, IPayListener listener);

    void gamaTrack(Context context, String eventName, Map<String, Object> eventValues, Object options);

    void registerRoleInfo(Activity activity, String roleId, String roleName, String roleLevel, String vipLevel,
                          String serverName, String serverId);

    void openWebPage(Activity activity, GamaOpenWebType type, String url, ISdkCallBack callBack);

    void openPlatform(Activity activity);

    void gamaQueryProductDetail(Activity activity, SPayType payType, List<String> productIds,
                                GamaQueryProductListener listener);

    void gamaShare(Activity activity, GamaThirdPartyType type, String title, String content, String url,
                   ISdkCallBack callBack);
}
