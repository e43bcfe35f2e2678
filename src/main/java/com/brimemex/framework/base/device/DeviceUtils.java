/*
 * Derives and caches a per-install device identifier, and also reports device facts such as
 * memory, storage, CPU ABIs and hardware IDs. The identifier is looked up first in the CORE_DEVICE
 * shared preferences, then in a hidden file under external storage. Only when both are empty is a
 * new one made, from the stored ADID, else the stored MIIT OAID, else a random UUID, and it is
 * then written back to both places. The OAID, VAID, AAID and error code are stored by the
 * package-private setters that MiitHelper calls from its SDK callbacks, so the ID that gets chosen
 * depends on whether those callbacks ran first.
 */
package com.brimemex.framework.base.device;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class DeviceUtils {

	private static final String TAG = "DeviceUtils";

	private static final String CORE_DEVICE = "CORE_DEVICE";

	private static final String CORE_DEVICE_UUID = "CORE_DEVICE_UUID";

	/**
	 * Directory under the external storage root; together with CORE_DEVICE_FILE it names the file
	 * that mirrors the stored UUID outside app-private storage, so the ID can be read back when
	 * the preferences are empty.
	 */
	private static final String CORE_DEVICE_DIR = "SDK/.DEVICE";
	private static final String CORE_DEVICE_UUID_NEW = "CORE_DEVICE_UUID_NEW";
	
	private static final String CORE_ADID = "CORE_ADID";
	private static final String CORE_MIIT_OAID = "CORE_MIIT_OAID";
	private static final String CORE_MIIT_VAID = "CORE_MIIT_VAID";
	private static final String CORE_MIIT_AAID = "CORE_MIIT_AAID";
	private static final String CORE_MIIT_ERROR_CODE = "CORE_MIIT_ERROR_CODE"; // error code
	private static final String CORE_DEVICE_FILE =".device";
	
	/**
	 * Default returned by the preference getters when a key is absent; callers test for this
	 * literal as well as for empty strings to tell a missing value from a real one.
	 */
	static final String NULL = "NULL";
	
	/**
	 * Prefers the stored ADID, falls back to the stored OAID when the ADID is missing or NULL, and
	 * otherwise makes a random UUID with its hyphens stripped, giving 32 hex characters. For
	 * example, with no ADID set and the OAID still NULL the result is random, so a run before the
	 * OAID callback stores a different ID than a run after it would.
	 */
	private static String generateUUID(Context context) {
			String adid = getAdid(context);
			String miitOAID=getMiitOAID(context);
			if((NULL.equals(adid)||TextUtils.isEmpty(adid))){
				if(isValidMiitCode(miitOAID))
					adid = miitOAID;
				else
					adid = UUID.randomUUID().toString().replace("-", "");
			}
			return adid;
	}

	static String getAdid(Context context){
		return context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).getString(CORE_ADID, NULL);
	}
	
	/**
	 * Returns null instead of the setting when it is missing, shorter than 15 characters, or equal
	 * to the one rejected value.
	 */
	public static String getAndroidId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (androidId != null && !androidId.equals("9774d56d682e549c") && androidId.length() >= 15) {
			return androidId;
		}
		else{
			return null;
		}
	}

	public static String getCoreMiitErrorCode(Context context){
		return context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).getString(CORE_MIIT_ERROR_CODE, NULL);
	}

	/**
	 * Any failure, for example a SecurityException when the phone-state permission is missing, is
	 * printed and turned into null.
	 */
	public static String getDeviceId(Context context) {
	    try{
	        TelephonyManager tm = (TelephonyManager) context .getSystemService(Context.TELEPHONY_SERVICE);
	        return tm.getDeviceId();
        } catch (Exception e){
           e.printStackTrace();
        }

	   return null;
    }

    /**
     * Returns the cached or file-stored UUID when one exists. Otherwise it generates one only when
     * the device is reported as not supporting MIIT. When MIIT is supported it returns an empty
     * string and leaves generation to MiitHelper, which calls getDeviceUUID_v2 once OAID results
     * or a timeout arrive.
     */
    public static String getDeviceUUID(Context context) {
        String existDeviceUUID = getExistDeviceUUID(context);
        if (!TextUtils.isEmpty(existDeviceUUID)) {
            return existDeviceUUID;
        }
		// 如果MIIT服务不支持，则不调用
        if (!ifSupportMiitDevice(context)) {
            return getDeviceUUID_v2(context);
        }
		return "";
    }

    /**
     * Asynchronous overload that wraps the caller's listener and hands the wrapper to
     * MiitSDKWrapper.initMiitSDK; the result reaches the caller only through
     * onMiitSDKFinishValidation, and a null listener is simply skipped.
     */
    public static void getDeviceUUID(Context context, MiitSDKListener miitSDKListener) {
        MiitSDKWrapper miitSDKWrapper = MiitSDKWrapper.getInstance();
        miitSDKWrapper.initMiitSDK(context, new MiitSDKListener() {
            @Override
            public void onMiitSDKFinishValidation(String msg) {
				if (miitSDKListener != null)
					miitSDKListener.onMiitSDKFinishValidation(msg);
            }
        });
    }

    /**
     * Read-through lookup: preference first, then the external file, then generation. A newly
     * generated ID goes to the file before the preference, and the preference is filled from
     * whichever source gave the value, so later calls return without touching the file. commit
     * makes the write synchronous, so the next call sees it.
     */
    static String getDeviceUUID_v2(Context context) {
    	final SharedPreferences sp = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
		String str = sp.getString(CORE_DEVICE_UUID_NEW, null);
    	if (str == null) {
    		str = readDeviceId(context);
    		if (str == null) {
    			str = generateUUID(context);
    			saveDeviceId(context, str);
    		}
    		sp.edit().putString(CORE_DEVICE_UUID_NEW, str).commit();
    	}
    	return str;
    }
    
    /**
     * Returns the File for the ID mirror. It returns null when external storage is not mounted,
     * when write permission is missing on API 23 and later, or when anything throws; callers treat
     * null as having no file tier. The directory is created on demand, but the file itself is not.
     */
    private static File getDevicesDir(Context context) {
    	try {
	    	String state = Environment.getExternalStorageState();
			if (!Environment.MEDIA_MOUNTED.equals(state)) {
				return null;
			}
	    	
	    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
				File devicePath = new File(Environment.getExternalStorageDirectory(),
						CORE_DEVICE_DIR);
				// 目录不存在时创建
				if (!devicePath.exists()) {
					devicePath.mkdirs();
				}

				return new File(devicePath, CORE_DEVICE_FILE);
	    	}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }

    public static String getDfgaUdid(Context context) {
    	return getDfgaUdid(context, null, null);
    }
    
    /**
     * Picks the first usable value in priority order: stored OAID, then kzdfid, then imei, then
     * getDeviceUUID. For example, with the OAID stored as NULL, kzdfid empty and imei "abc", it
     * returns "abc". With all three empty it falls through and can return an empty string while
     * the MIIT path is still pending.
     */
    public static String getDfgaUdid(Context context, String kzdfid, String imei) {
    	String oaid=getMiitOAID(context);
 		if(!(TextUtils.isEmpty(oaid)||NULL.equals(oaid))){
 			kzdfid = oaid;
 		}
        if (!TextUtils.isEmpty(kzdfid)) {
        	imei = kzdfid;
        }
        if (TextUtils.isEmpty(imei)) {
        	return getDeviceUUID(context);
        } else {
        	return imei;
        }
    }

	/**
	 * 获取设备号
	 *
	 * @param context 应用上下文
	 * @return         设备号
	 */
	public static String getExistDeviceUUID(Context context) {
        // Same lookup as getDeviceUUID_v2 but it never generates: it returns null when neither the
        // preference nor the file has a value, and copies a non-empty file value into the
        // preference so the next call hits it directly.
        final SharedPreferences sp = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE);
        String str = sp.getString(CORE_DEVICE_UUID_NEW, null);
        if (str == null) {
            str = readDeviceId(context);
            if (!TextUtils.isEmpty(str)) {
                sp.edit().putString(CORE_DEVICE_UUID_NEW, str).commit();
            }
        }
        return str;
    }

	@Deprecated
	public static String getOldDeviceUUID(Context context) {
		String oldDeviceUUID = context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).getString(CORE_DEVICE_UUID, null);
		String deviceUUID = getDeviceUUID(context);
		return oldDeviceUUID == null ? deviceUUID : oldDeviceUUID;
	}

	/**
	 * 获得系统可用内存
	 * 
	 * @param context
	 *            应用上下文
	 * @return 可用内存大小(单位:bytes)
	 */
	public static long getSystemAvailableMemory(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);

		return memoryInfo.availMem;
	}

	/**
	 * 获得系统总内存
	 * 
	 * @param context
	 *            应用上下文
	 * @return 总内存大小(单位:bytes)
	 */
	public static long getSystemTotalMemory(Context context) {
		// Before API 16, totalMem is not available, so the first line of /proc/meminfo is parsed
		// instead. Its second whitespace-separated token is in kB, hence the multiplication by
		// 1024: "MemTotal: 2048000 kB" gives 2097152000 bytes. Any failure leaves the result at 0.
		long totalMemorySize = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(memoryInfo);
			
			totalMemorySize = memoryInfo.totalMem;
		} else {
			try {
				BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
				String firstLine = reader.readLine();
				String memoryValue = firstLine.split("\\s+")[1];
				totalMemorySize = Long.valueOf(memoryValue) * 1024;
				reader.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return totalMemorySize;
	}

	/**
	 * 获取当前可用的应用空间
	 * 
	 * @return 可用的应用空间（单位:bytes）
	 */
	public static long getFreeAppDataStorage() {
		File dataFile = Environment.getDataDirectory();
		StatFs statFs = new StatFs(dataFile.getPath());
		long availableBlocks;
		long blockSize;
		long availableSize = 0;
		// Before API 18, StatFs offers only block counts, so the size is available blocks times
		// block size; for example 1000 blocks of 4096 bytes give 4096000.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			availableSize = statFs.getAvailableBytes();
		} else {
			availableBlocks = statFs.getAvailableBlocks();
			blockSize = statFs.getBlockSize();
			availableSize = availableBlocks * blockSize;
		}
		
		return availableSize;
	}

	/**
	 * 获取应用空间的总大小
	 * 
	 * @return 应用空间的总大小(单位:bytes)
	 */
	public static long getTotalAppDataStorage() {
		File dataFile = Environment.getDataDirectory();
		StatFs statFs = new StatFs(dataFile.getPath());
		long totalBlocks;
		long blockSize;
		long totalSize = 0;
		// Same API 18 split as getFreeAppDataStorage, using the total block count instead of the
		// available one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			totalSize = statFs.getTotalBytes();
		} else {
			totalBlocks = statFs.getBlockCount();
			blockSize = statFs.getBlockSize();
			totalSize = totalBlocks * blockSize;
		}
		
		return totalSize;
	}

	/**
	 * 获取设备CPU支持情况
	 * @return 设备CPU支持情况
	 */
	private static List<String> getSupportCpus() {
		// Before API 21 the list holds just the primary and secondary ABI; from API 21 on it
		// copies the full SUPPORTED_ABIS array in its order.
		List<String> supportCPUs;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
			supportCPUs = new ArrayList<>(Arrays.asList(Build.CPU_ABI, Build.CPU_ABI2));
		else
			supportCPUs = new ArrayList<>(Arrays.asList(Build.SUPPORTED_ABIS));
		return supportCPUs;
	}
	
	/**
	 * 判断设备是否支持MIIT SDK
	 * 
	 * @param context 应用上下文
	 * @return true 支持，false 不支持
	 */
	public static boolean ifSupportMiitDevice(Context context) {
		return MiitSDKWrapper.getInstance().ifSupportMiitDevice(context);
	}

    /**
     * 判断设备CPU是否支持MIIT SDK
     * @return true or false
     */
	public static boolean ifSupportDeviceCPU(){
		// True when any entry of MIIT_ABIS appears among the device ABIs; the loop keeps scanning
		// after a match, but the result is the same as stopping at the first one.
		List<String> list = getSupportCpus();
		boolean res = false;
		for(String s : MIIT_ABIS){
			if(list.contains(s)){
				res = true;
			}
		}
		return res;
	}


    /**
     * Treats both an empty string and the NULL placeholder as absent, matching the defaults
     * returned by this class's getters.
     */
    public static boolean isValidMiitCode(String miitCode) {
        return !(TextUtils.isEmpty(miitCode) || NULL.equals(miitCode));
    }

	/**
	 * 获取唯一识别码 App本地ID
	 *
	 * @return UUID
	 */
    public static String getUniquePsuedoID() {
		//由常用硬件信息拼出以35开头的数字串，再与序列号一起生成UUID字符串
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) +
                (Build.BRAND.length() % 10) +
                (Build.CPU_ABI.length() % 10) +
                (Build.DEVICE.length() % 10) +
                (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) +
                (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) +
                (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) +
                (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) +
                (Build.USER.length() % 10);
        String serial = android.os.Build.SERIAL;
        // Because the string starts with "35", every following + is string concatenation, so the
        // thirteen length digits are appended, not summed, giving 15 characters. For example, a
        // BOARD length of 17 contributes the digit 7. The UUID takes the string's 32-bit hash as
        // its high half and the serial's hash as its low half, so it depends only on build
        // properties.
        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }


    /**
	 * 读取设备号
	 *
	 * @param context 应用上下文
	 * @return         设备号，不存在时，返回null
	 */
	private static String readDeviceId(Context context) {

		// Reads the whole file as UTF-8 one character at a time and returns it untrimmed. A
		// missing file tier, a zero-length file or any exception gives null, which callers treat
		// as no stored ID.
		File file = getDevicesDir(context);
		if (file == null)
			return null;// 没有外部存储或没有写权限时
    	int len = (int) file.length();
        if (len == 0) {
            return null;
        }

        Reader reader = null;
        try {
	    	reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
            StringBuilder results = new StringBuilder();
            int c;
            while ((c = reader.read()) > -1) {
                results.append((char) c);
            }
            return results.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// 读取设备号异常，返回null
		return null;
    }

	/**
	 * 保存设备号
	 *
	 * @param context 应用上下文
	 */
    private static void saveDeviceId(Context context, String strId) {
		// Overwrites the mirror file with the ID and no trailing newline, so readDeviceId returns
		// exactly strId. It does nothing when getDevicesDir gives null, and any write failure is
		// only printed.
		File file = getDevicesDir(context);
		if (file == null)
			return;
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            Writer out = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            out.write(strId);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Affects generateUUID only if set before the first ID is generated; once CORE_DEVICE_UUID_NEW
	 * or the file holds a value, the ADID is not read again.
	 */
	public static void setAdid(Context context, String adid){
		context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).edit().putString(CORE_ADID, adid).commit();
	}

	/**
	 * Returns NULL until MiitHelper.OnSupport stores the supplier's OAID.
	 */
	public static String getMiitOAID(Context context){
		return context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).getString(CORE_MIIT_OAID, NULL);
	}

	/**
	 * 存储OAID
	 * @param context
	 * @param oaid
	 */
	static void setMiitOAID(Context context, String oaid){
		context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).edit().putString(CORE_MIIT_OAID, oaid).commit();
	}

	public static String getMiitVAID(Context context){
		return context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).getString(CORE_MIIT_VAID, NULL);
	}

	/**
	 * 存储VAID
	 * @param context
	 * @param vaid
	 */
	static void setMiitVAID(Context context, String vaid){
		context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).edit().putString(CORE_MIIT_VAID, vaid).commit();
	}

	public static String getMiitAAID(Context context){
		return context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).getString(CORE_MIIT_AAID, NULL);
	}

	/**
	 * 存储AAID
	 * @param context
	 * @param aaid
	 */
	static void setMiitAAID(Context context, String aaid){
		context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).edit().putString(CORE_MIIT_AAID, aaid).commit();
	}

	/**
	 * 存储 MIIT error code
	 *
	 * @param context
	 * @param code
	 */
	static void setCoreMiitErrorCode(Context context, String code){
		// MiitHelper writes the InitSdk result here as a decimal string, and resets it to NULL
		// when OnSupport receives a supplier.
		context.getSharedPreferences(CORE_DEVICE, Context.MODE_PRIVATE).edit().putString(CORE_MIIT_ERROR_CODE, code).commit();
	}

	public static String getSerialNumber(){
		return Build.SERIAL;
	}
	
	public static String getMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String macAddress = wifiInfo.getMacAddress();
		return macAddress;
	}

	/**
	 * ABIs checked by ifSupportDeviceCPU; a device needs only one of them among its ABIs to count
	 * as supported.
	 */
	private static final String[] MIIT_ABIS = {"x86","armeabi-v7a","armeabi","arm64-v8a"};
}
