// Stand-in for the MSA device-id service (device vendor), which is not rebuilt here.
package com.bun.miitmdid.supplier;

public interface IdSupplier {

    String getOAID();

    String getVAID();

    String getAAID();

    void shutDown();
}
