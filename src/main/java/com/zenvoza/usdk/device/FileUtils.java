package com.zenvoza.usdk.device;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** File helpers of the union SDK; the inner SDK's SdkUtils uses the same class. */
public class FileUtils {
	/** The file's text, or null when it can't be read. */
	public static StringBuilder readFile(String path) {
		try {
			// The whole file is read into memory as UTF-8; a missing file is an IOException and
			// gives null.
			return new StringBuilder(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			return null;
		}
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	public static boolean delete(String path) {
		return new File(path).delete();
	}
}
