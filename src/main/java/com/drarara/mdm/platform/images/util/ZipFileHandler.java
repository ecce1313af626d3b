package com.drarara.mdm.platform.images.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.regex.Pattern;

import org.apache.tika.Tika;

/**
 * The rules of the image library zip archives: the library names that an archive's top folder may
 * have, and the entries that are images.
 */
public final class ZipFileHandler {

	/** A library name is one folder name: a letter or digit, then letters, digits, '_', '-' or '.'. */
	private static final Pattern VALID_NAME = Pattern.compile("[A-Za-z0-9][A-Za-z0-9_.-]*");

	private static final Tika TIKA = new Tika();

	private ZipFileHandler() {
	}

	public static boolean isValidName(String name) {
		return name != null && VALID_NAME.matcher(name).matches();
	}

	/**
	 * An entry is an image when it is a file (not a folder) whose media type, detected from its
	 * content and its name, is image/*.
	 */
	public static boolean isValidImage(String entryName, InputStream content) {
		if (entryName == null || entryName.endsWith("/")) {
			return false;
		}
		try {
			return TIKA.detect(content, entryName).startsWith("image/");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
