// Stand-in for the Gama platform SDK (sign-in, billing, share, web pages), which is not rebuilt here.
package com.prilevio.pay.utils;

import com.prilevio.pay.gp.util.SkuDetails;

import java.util.Map;

public interface GamaQueryProductListener {
    void onQueryResult(Map<String, SkuDetails> queryPriceMap);
}
