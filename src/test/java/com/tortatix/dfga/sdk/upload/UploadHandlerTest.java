/*
 * Counts how many batches UploadHandler.uploadPending sends by subclassing it with a piece size of
 * 10, a fixed stored count and an uploadBatch that only counts calls. No device info or network is
 * involved.
 */
package com.tortatix.dfga.sdk.upload;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UploadHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aPassRoundsBatchesUpAndSendsAtLeastOneAndAtMostTen() {
        // Piece 10: 25 events take 3 batches, none still 1, and 250 stop at 10.
        assertEquals(List.of(3, 1, 10), List.of(batches(25), batches(0), batches(250)));
    }

    private int batches(final long stored) {
        // A one-element array so the anonymous subclass can increment it.
        final int[] calls = {0};
        new UploadHandler(null) {
            @Override
            protected int getPieceSize() {
                return 10;
            }

            @Override
            protected long getEventCount() {
                return stored;
            }

            @Override
            protected void uploadBatch(DeviceInfo deviceInfo, long size) {
                // Only counts calls; the batch size argument is ignored.
                calls[0]++;
            }
        }.uploadPending(context);
        return calls[0];
    }
}
