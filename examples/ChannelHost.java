/*
 * Drives a channel plug-in without a device. main requires exactly three arguments (order number,
 * price in cents and product id), stores them space-joined in a system property and runs the
 * nested Run class through JUnit, whose Robolectric runner supplies the Android classes. Run
 * splits the property back and builds one dynamic proxy that implements every callback interface
 * and prints each call. It then takes the channel through attach, init, login, pay, enter-server,
 * logout and destroy in that order, printing what the EASdkPlatform singleton recorded after each
 * step. The exit code is 0 only when the run had no failures.
 */
import android.app.Activity;

import com.brimemex.onesdk.onesdkcommon.onesdkchannel.OneSDKChannel;
import com.brimemex.onesdk.onesdkcore.framework.IChannelInit;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogin;
import com.brimemex.onesdk.onesdkcore.framework.IChannelLogout;
import com.brimemex.onesdk.onesdkcore.framework.IChannelPay;
import com.brimemex.onesdk.onesdkcore.onesdk.IOneSDKAPICallback.ICompleteCallback;
import com.brimemex.onesdk.onesdkcore.openonesdk.IOneSDKListener;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKOrderParams;
import com.brimemex.onesdk.onesdkcore.openonesdk.OneSDKUserInfo;
import com.tortatix.easdk_lib.EASdkPlatform;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Plays the OneSDK framework's part for the iwplay channel plug-in: creates OneSDKChannel on an activity
 * under Robolectric, runs init, login, a pay of the order given on the command line, an enter-server report,
 * logout and destroy, and prints each callback.
 * Usage: ChannelHost orderNum priceInCents productId
 */
public class ChannelHost {

    public static void main(String[] args) {
        if (args.length != 3) {
            System.err.println("usage: ChannelHost orderNum priceInCents productId");
            // Exit code 2 marks a usage error, kept apart from 1 for a failed run.
            System.exit(2);
        }
        // Robolectric loads Run in its own class loader, so the order goes through a system property.
        System.setProperty("channelhost.order", String.join(" ", args));
        // runClasses blocks until the run ends and collects failures in the Result instead of
        // throwing them, so their traces are printed here.
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void run() {
            // The three fields must hold no spaces, because they were joined and are now split on
            // single spaces; e.g. "A1 199 gem" gives order[0]=A1, order[1]=199, order[2]=gem.
            String[] order = System.getProperty("channelhost.order").split(" ");
            // One printer stands for every callback the framework hands in: it prints each call it gets.
            Object printer = Proxy.newProxyInstance(Run.class.getClassLoader(), new Class<?>[]{IChannelInit.class,
                    IChannelLogin.class, IChannelPay.class, IChannelLogout.class, IOneSDKListener.class,
                    ICompleteCallback.class}, (proxy, method, callArgs) -> {
                System.out.println("  callback " + method.getName() + (callArgs == null ? "" : " " + Arrays.toString(callArgs)));
                // Returning null suits only callback methods that return void or an object type;
                // for a primitive return type the proxy call would throw.
                return null;
            });
            // setup() takes the activity through create, start and resume, so the channel is
            // attached to a running activity.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            OneSDKChannel channel = new OneSDKChannel();
            channel.attach(activity, (IOneSDKListener) printer);
            // getInitConfig() must contain package_type, or the chained getStringValue() call
            // fails and the run ends here.
            System.out.println("channel " + channel.getChannelName() + " id " + channel.getChannelId()
                    + " version " + channel.getChannelVersion() + ", package_type "
                    + channel.getInitConfig().get("package_type").getStringValue()
                    + ", supports share: " + channel.commonIsSupportFunction("share", ""));

            System.out.println("init");
            channel.onInitImpl((IChannelInit) printer);
            // payKind, lastPay and lastGameInfo are read directly from the EASdkPlatform singleton
            // after the matching step, to show what the channel passed on.
            System.out.println("  channel SDK got pay kind: " + EASdkPlatform.getInstance().payKind);
            System.out.println("login");
            channel.onLoginImpl((IChannelLogin) printer);
            System.out.println("pay order " + order[0] + ", " + order[1] + " cents, product " + order[2]);
            // The price is parsed as an int, so a non-numeric second argument throws here;
            // order[2] fills two parameters and the remaining values are fixed.
            channel.pay(new OneSDKOrderParams(order[0], Integer.parseInt(order[1]), 1, order[2], order[2], "role1", ""),
                    (IChannelPay) printer);
            System.out.println("  channel SDK got pay: " + EASdkPlatform.getInstance().lastPay);
            System.out.println("enter server");
            // "role1" is the same role id that the order above carries.
            channel.submitUserInfo(OneSDKChannel.USER_INFO_ENTER_SERVER, new OneSDKUserInfo("role1", "Hero", 0L, "10",
                    "1", "0", "party", 1, "server 1"), (ICompleteCallback) printer);
            System.out.println("  channel SDK got game info: " + EASdkPlatform.getInstance().lastGameInfo);
            System.out.println("logout");
            channel.onLogoutImpl((IChannelLogout) printer);
            System.out.println("destroy");
            channel.onDestroy((ICompleteCallback) printer);
        }
    }
}
