/*
 * Uploads and downloads files with Alibaba Cloud OSS for Unity. Each outcome is reported as an
 * "aliyun_upload" or "aliyun_download" string, with result=0 for success and result=5 for failure.
 * InitAliYunByData must be called first: it builds the OSS client and stores the default bucket
 * that UploadFile uses. Transfers run asynchronously, and the callbacks send the results, not the
 * calling methods.
 */
package com.brimemex.smdl;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AliYunSDK {
	private MainActivity mContext = null;

	private OSS oss;
	private String bucketName;

	public AliYunSDK(MainActivity context) {
		mContext = context;
		Init();
	}

	private void Init() {
	}
	
	/**
	 * The key pair goes to an STS token provider with an empty security token. Calling this again
	 * replaces both the client and the default bucket.
	 */
	public void InitAliYunByData(String accessKeyId, String accessKeySecret, String endPoint, String buckname){
		this.bucketName = buckname;
		OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, "");
		ClientConfiguration conf = new ClientConfiguration();
		// Each request gets 15 s to connect and 15 s per socket read, up to 5 run at once, and a
		// failed request is retried at most 2 times.
		conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
		conf.setSocketTimeout(15 * 1000); // socket超时15秒
		conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
		conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
		
		oss = new OSSClient(mContext.getApplicationContext(), endPoint, credentialProvider, conf);
	}
	
	public void UpLoadFileBucket(String bucketName, final String objectKey, String filePath){
		// Without a client the call returns after logging, and Unity receives no aliyun_upload
		// message.
		if(oss == null){
			mContext.LogPhone("阿里云未初始化就上传");
			return;
		}
		mContext.LogPhone("开始上传，filePath = " + filePath);
		PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
		// 异步上传时可以设置进度回调
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
			@Override
			public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				mContext.LogPhone("currentSize: " + currentSize + " totalSize: " + totalSize);
			}
		});
		oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
			@Override
			public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				// The key reported is read back from the request and matches the objectKey that
				// was passed in.
				String objectKey = request.getObjectKey();
				mContext.LogPhone("上传成功");

				String strCallBack = "aliyun_upload:key=" + objectKey + ",result=0";
				mContext.UnitySendMessage("OneSDKListener", "SDKCallbackUnity", strCallBack);
				System.gc();
			}

			@Override
			public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
				mContext.LogPhone("上传失败");

				String strCallBack = "aliyun_upload:key=" + request.getObjectKey() + ",result=5";
				mContext.UnitySendMessage("OneSDKListener", "SDKCallbackUnity", strCallBack);
				// 请求异常
				if (clientException != null) {
					// 本地异常如网络异常等
					clientException.printStackTrace();
				}
			}
		});
	}

	/**
	 * Uses the bucket stored by InitAliYunByData, which stays null until that call.
	 */
	public void UploadFile(String key, String filePath){
        mContext.LogPhone("上传 bucketName" + bucketName);
		UpLoadFileBucket(bucketName, key, filePath);
	}
	
	public void DownloadFile(String bucketName, final String objectKey, String filePath, boolean override){
		mContext.LogPhone("DownloadFile key = " + objectKey);
		GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);
		// 设置下载进度回调
		get.setProgressListener(new OSSProgressCallback<GetObjectRequest>() {
			@Override
			public void onProgress(GetObjectRequest request, long currentSize, long totalSize) {
				mContext.LogPhone(" currentSize = " + currentSize + " totalSize = " + totalSize);
			}
		});
		
		oss.asyncGetObject(get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
			@Override
			public void onSuccess(GetObjectRequest request, GetObjectResult result) {
				// 请求成功
				InputStream inputStream = result.getObjectContent();

				try {
					// Opening the file creates it or truncates an existing one.
					FileOutputStream fileOutputStream = new FileOutputStream(filePath);
					// 读取数据
					byte[] buffer = new byte[2048];
					int len;
					try {
						// Copies in 2048-byte chunks until read returns -1 at end of stream.
						while ((len = inputStream.read(buffer)) != -1) {
							// 处理下载的数据
							fileOutputStream.write(buffer, 0, len);
						}
						// Both streams are closed before result=0 is sent, so the file is complete
						// when Unity is told.
						inputStream.close();
						fileOutputStream.close();
						
						String strCallBack = "aliyun_download:key=" + request.getObjectKey() + ",result=0";
						mContext.UnitySendMessage("OneSDKListener", "SDKCallbackUnity", strCallBack);
					} catch (IOException e) {
						e.printStackTrace();
						// On a read or write error the partial file is closed and deleted before
						// failure is reported.
						close(fileOutputStream);
						new File(filePath).delete();
						downloadFailed(request, inputStream);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					// Here no output file was opened, so there is nothing to delete.
					downloadFailed(request, inputStream);
				}
				
				
			}

			// The stream is closed and Unity hears result=5, as for a failed request.
			private void downloadFailed(GetObjectRequest request, InputStream inputStream) {
				close(inputStream);
				String strCallBack = "aliyun_download:key=" + request.getObjectKey() + ",result=5";
				mContext.UnitySendMessage("OneSDKListener", "SDKCallbackUnity", strCallBack);
			}

			@Override
			public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
				// Network and service failures report result=5, the same code as a local write
				// failure.
				String strCallBack = "aliyun_download:key=" + request.getObjectKey() + ",result=5";
				mContext.UnitySendMessage("OneSDKListener", "SDKCallbackUnity", strCallBack);
				// 请求异常
				if (clientException != null) {
					// 本地异常如网络异常等
					clientException.printStackTrace();
				}
			}
		});
	}

	/**
	 * Close errors are only printed, so failure handling goes on and still reaches the Unity
	 * message.
	 */
	private static void close(Closeable stream) {
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
