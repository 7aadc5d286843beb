package com.zenlanor.sdk.storage;

import android.os.Environment;

import com.zenvoza.usdk.device.FileUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Copies kept on the sdcard under Android/CYou/common/, so that they outlive a reinstall: the mac
 * address, the device uuid, the dynamic channel id and the paid orders.
 */
public class LocalStorage {
	private static LocalStorage instance;

	/**
	 * Synchronized so two threads calling at once still share one instance.
	 */
	public static synchronized LocalStorage getInstance() {
		if (instance == null) {
			instance = new LocalStorage();
		}
		return instance;
	}

	/**
	 * Every copy sits in one folder under the external storage root; write creates it when
	 * missing.
	 */
	private File file(String name) {
		return new File(Environment.getExternalStorageDirectory(), "Android/CYou/common/" + name);
	}

	private String read(String name) {
		StringBuilder sb = FileUtils.readFile(file(name).getPath());
		// A missing or unreadable file reads as ""; trimming drops the newline that order lines
		// end with.
		return sb == null ? "" : sb.toString().trim();
	}

	/**
	 * Synchronized, so writes through the one instance never interleave; errors are only printed
	 * and the caller is not told.
	 */
	private synchronized void write(String name, String value, boolean append) {
		try {
			File f = file(name);
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f, append);
			out.write(value.getBytes("UTF-8"));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getMacAddress() {
		return read("mac");
	}

	public void saveMacAddress(String mac) {
		write("mac", mac, false);
	}

	public String getUuid() {
		return read("uuid");
	}

	public void saveUuid(String uuid) {
		write("uuid", uuid, false);
	}

	public String getDynamicChannelFromSdcard() {
		return read("channel");
	}

	public void saveDynamicChannel(String channelId) {
		write("channel", channelId, false);
	}

	/** Records a paid order, one id a line. */
	public void addOrder(String orderId) {
		// Appends, so earlier orders stay; the newline keeps one id per line.
		write("orders", orderId + "\n", true);
	}

}
