// Stand-in for the Gama platform SDK (sign-in, billing, share, web pages), which is not rebuilt here.
package com.prilevio.data.login;

import com.prilevio.data.login.response.SLoginResponse;

public interface ILoginCallBack {
    void onLogin(SLoginResponse sLoginResponse);
}
