/*
 * Bridges the MdidSdk identifier callback to caller listeners, each of which waits at most
 * TIME_OUT milliseconds. getDeviceIds starts the SDK with this object as the IIdentifierListener
 * and records a bean holding the listener, its index and the init code. It then either arms a
 * timeout for that bean or, for any code other than the delayed-result code, answers every pending
 * bean at once. OnSupport stores the OAID, VAID and AAID through DeviceUtils and flushes all
 * pending beans, while the timeout handler answers only its own bean. The shared lock and list
 * removal ensure each bean is answered at most once.
 */
package com.brimemex.framework.base.device;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdk;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MiitHelper implements IIdentifierListener {

    /**
     * Next bean index; it also serves as the timeout Message.what, so processListener can cancel
     * the matching timeout.
     */
    private int listenerIndex = 0;
    private static final int TIME_OUT = 2000;
    /**
     * Beans still waiting for a result; guarded by lock, because both OnSupport and the timeout
     * handler answer beans and remove them from this list.
     */
    private List<MiitSDKListenerBean> miitSDKListeners = new ArrayList<>(3);
    private Object lock = new Object(); //locker

    private boolean ifSuppportDevice;
    /**
     * Set by getDeviceIds and ifSupportDevice; OnSupport and makeMiitSDKMsg read it, so one of
     * those must run before the SDK calls back.
     */
    private Context context;

    private static final String TAG = "MiitHelper";

    private AppIdsUpdater _listener;

    public MiitHelper(AppIdsUpdater listener) {
        _listener = listener;
    }

    private int CallFromReflect(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    private int DirectCall(Context context) {
        MdidSdk sdk = new MdidSdk();
        return sdk.InitSdk(context, this);
    }

    /**
     * Answers and removes every pending bean, cancelling its timeout first so the handler cannot
     * send a second callback. getDeviceUUID_v2 runs before each callback, so the device ID is
     * already persisted; on first generation it picks up the OAID that OnSupport has just stored.
     */
    private void processListener(String msg) {
        synchronized (lock) {
            Iterator<MiitSDKListenerBean> iterator = miitSDKListeners.iterator();
            while (iterator.hasNext()) {
                DeviceUtils.getDeviceUUID_v2(context);
                MiitSDKListenerBean bean = iterator.next();
                if (timeoutHandler.hasMessages(bean.listenerIndex)) {
                    timeoutHandler.removeMessages(bean.listenerIndex);
                }

                if (bean.listener != null) {
                    bean.listener.onMiitSDKFinishValidation(makeMiitSDKMsg(msg, bean));
                }
                iterator.remove();
            }
        }
    }


    /**
     * Reads the identifiers back from preferences rather than from the supplier, so a timed-out
     * listener sees NULL for any value not yet stored.
     */
    private String makeMiitSDKMsg(String msg, MiitSDKListenerBean bean) {
        return new StringBuffer()
                .append("listerType: ").append(msg).append(", ")
                .append("errorCode: ").append(bean.errorCode).append(", ")
                .append("listenerIndex: ").append(bean.listenerIndex).append(", ")
                .append("oaid: ").append(DeviceUtils.getMiitOAID(context)).append(", ")
                .append("vaid: ").append(DeviceUtils.getMiitVAID(context)).append(", ")
                .append("aaid: ").append(DeviceUtils.getMiitAAID(context))
                .toString();
    }

    private void registListener(MiitSDKListenerBean miitSDKListener) {
        synchronized (lock) {
            miitSDKListeners.add(miitSDKListener);
        }
    }

    /**
     * Runs after TIME_OUT unless processListener removed the message. The contains check skips a
     * bean that was already answered. The device ID is generated before the callback, without an
     * OAID if none has arrived yet.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (lock) {
                MiitSDKListenerBean bean = (MiitSDKListenerBean) msg.obj;
                if (bean != null && miitSDKListeners.contains(bean)) {
                    DeviceUtils.getDeviceUUID_v2(context);

                    if (bean.listener != null) {
                        bean.listener.onMiitSDKFinishValidation(makeMiitSDKMsg("time out", bean));
                    }

                    miitSDKListeners.remove(bean);
                }
            }
        }
    };

    private void setListenerTimeout(MiitSDKListenerBean bean) { //设置超时
        Message message = Message.obtain();
        message.what = bean.listenerIndex; //使用listener index
        message.obj = bean;
        timeoutHandler.sendMessageDelayed(message, TIME_OUT);
    }

    public void getDeviceIds(Context context, MiitSDKListener miitSDKListener) {
        this.context = context;
        long startTime = System.currentTimeMillis();
        int errCode = CallFromReflect(context);
        // The bean takes the index before the increment, so the first call uses 0.
        MiitSDKListenerBean bean = new MiitSDKListenerBean(miitSDKListener, listenerIndex, errCode);
        listenerIndex++;
        registListener(bean);
        long endTime = System.currentTimeMillis();

        // 1008614: 结果将通过回调延迟返回
        if (errCode == 1008614) {
            setListenerTimeout(bean);
        } else {
            // For an immediate result this flushes every pending bean, including ones from earlier
            // calls still waiting on their timeouts; each gets this message with its own stored
            // error code.
            processListener("0 or non support device");
        }

        DeviceUtils.setCoreMiitErrorCode(context, String.valueOf(errCode));
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        Log.e("MiitHelper", "OnSupport() isSupport: " + isSupport + ", _supplier:" + _supplier);
        MiitSDKWrapper.getInstance().setmIsSupportDevice(isSupport);
        String errorMessage;
        if (_supplier == null) {
            errorMessage = "null supplier";
        } else {
            // A supplier means the SDK answered, so the stored init error code is cleared to NULL.
            DeviceUtils.setCoreMiitErrorCode(context, DeviceUtils.NULL);
            String oaid = _supplier.getOAID();
            String vaid = _supplier.getVAID();
            String aaid = _supplier.getAAID();
            // Identifiers are persisted only when a context was captured earlier; otherwise
            // listeners are still answered but see the previously stored values.
            if (context != null) {
                DeviceUtils.setMiitOAID(context, oaid);
                DeviceUtils.setMiitVAID(context, vaid);
                DeviceUtils.setMiitAAID(context, aaid);
            }

            StringBuilder sb = new StringBuilder();
            sb.append("support: ").append(isSupport ? "true" : "false").append("\n");
            sb.append("OAID: ").append(oaid).append("\n");
            sb.append("VAID: ").append(vaid).append("\n");
            sb.append("AAID: ").append(aaid).append("\n");

            String ids = sb.toString();

            // The supplier is shut down only after its three IDs have been read.
            _supplier.shutDown();

            if (_listener != null) _listener.OnIdsAvalid(ids);

            errorMessage = "normal case";
        }

        // Runs for both null and non-null suppliers, so any SDK callback answers every pending
        // listener.
        processListener(errorMessage);
    }

    public interface AppIdsUpdater {
        void OnIdsAvalid(String ids);
    }

    public boolean ifSupportDevice(Context context) {
        this.context = context;
        long startTime = System.currentTimeMillis();
        int errCode = MdidSdkHelper.InitSdk(context, true, null); // 不能使用DirectCall
        long endTime = System.currentTimeMillis();

        // 0: 成功; 1008614: 结果延迟返回
        if (errCode == 0 || errCode == 1008614)
            ifSuppportDevice = true;

        DeviceUtils.setCoreMiitErrorCode(context, String.valueOf(errCode));

        // The flag is never set back to false, so after one call reports support, later calls
        // return true even if their own code failed.
        return ifSuppportDevice;
    }

}
