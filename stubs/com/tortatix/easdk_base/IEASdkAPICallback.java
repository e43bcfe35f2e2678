// Stand-in for the iwplay channel SDK (sign-in, billing; an outside service):
// its init, login, logout and pay callbacks.
package com.tortatix.easdk_base;

public interface IEASdkAPICallback {

    interface ISdkInitCallback {
        void onInitSuccess();

        void onInitFail();
    }

    interface ISdkLoginCallback {
        void onLoginSuccess(String uid, String token);

        void onLoginFail();

        void onLoginCancel();
    }

    interface ISdkLogoutCallback {
        void onLogoutSuccess();
    }

    interface ISdkPayCallback {
        void onPaySuccess(String s);

        void onPayFail();

        void onPayCancel();
    }
}
