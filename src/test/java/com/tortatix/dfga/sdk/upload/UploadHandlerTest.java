package com.tortatix.dfga.sdk.upload;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.tortatix.dfga.sdk.bean.DeviceInfo;
import com.tortatix.dfga.sdk.config.IntervalConfig;
import com.tortatix.dfga.sdk.manager.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadHandlerTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aPassSendsBatchesOfPieceAndAtMostTen() {
        assertEquals(3, batches(25, 10));
        assertEquals(1, batches(0, 10));
        assertEquals(10, batches(250, 10));

        // A piece of 0 from the server would divide by zero: the default stands instead.
        PreferenceStore.setPiece(context, 0);
        PreferenceStore.setMonitorPiece(context, 0);
        assertEquals(3, batches(101, IntervalConfig.getInstance().getRcPieceSize(context)));
        assertEquals(3, batches(101, IntervalConfig.getInstance().getPieceSize(context)));
    }

    private int batches(final long stored, final int piece) {
        final int[] calls = {0};
        new UploadHandler(null) {
            @Override
            protected int getPieceSize() {
                return piece;
            }

            @Override
            protected long getEventCount() {
                return stored;
            }

            @Override
            protected void uploadBatch(DeviceInfo deviceInfo, long size) {
                assertEquals(piece, size);
                calls[0]++;
            }
        }.uploadPending(context);
        return calls[0];
    }
}
