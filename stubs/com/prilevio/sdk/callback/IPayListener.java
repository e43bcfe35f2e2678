// Stand-in for the Gama platform SDK (sign-in, billing, share, web pages), which is not rebuilt here.
package com.prilevio.sdk.callback;

import android.os.Bundle;

public interface IPayListener {
    void onPayFinish(Bundle bundle);
}
