// Stand-in for the Aliyun OSS client and its cloud server: a small working replacement that keeps
// objects as files under the local folder named by the endpoint, in <bucket>/<objectKey>.
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs each request off the calling thread, on up to the configuration's maximum of threads. */
public class OSSClient implements OSS {
    private final File root;
    private final ExecutorService executor;

    public OSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider,
                     ClientConfiguration conf) {
        root = new File(endpoint);
        executor = Executors.newFixedThreadPool(Math.max(1, conf.getMaxConcurrentRequest()), runnable -> {
            Thread thread = new Thread(runnable, "oss-request");
            thread.setDaemon(true);
            return thread;
        });
    }

    private File objectFile(String bucketName, String objectKey) {
        return new File(new File(root, bucketName), objectKey);
    }

    @Override
    public void asyncPutObject(PutObjectRequest request,
                               OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        executor.execute(() -> {
            File source = new File(request.getUploadFilePath());
            File target = objectFile(request.getBucketName(), request.getObjectKey());
            long total = source.length();
            long current = 0;
            try (InputStream in = new FileInputStream(source)) {
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        current += len;
                        if (request.getProgressCallback() != null) {
                            request.getProgressCallback().onProgress(request, current, total);
                        }
                    }
                }
            } catch (IOException e) {
                callback.onFailure(request, new ClientException(e), null);
                return;
            }
            callback.onSuccess(request, new PutObjectResult());
        });
    }

    @Override
    public void asyncGetObject(GetObjectRequest request,
                               OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        executor.execute(() -> {
            File stored = objectFile(request.getBucketName(), request.getObjectKey());
            InputStream content;
            try {
                content = new FileInputStream(stored);
            } catch (FileNotFoundException e) {
                callback.onFailure(request, null, new ServiceException("NoSuchKey: " + request.getObjectKey()));
                return;
            }
            callback.onSuccess(request, new GetObjectResult(content));
        });
    }
}
