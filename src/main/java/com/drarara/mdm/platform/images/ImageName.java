/*
 * Value naming an image by library and resource plus a builtin flag; create passes all three
 * through unchanged.
 */
package com.drarara.mdm.platform.images;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ImageName {
	public abstract String getLibraryName();

	public abstract String getResourceName();

	public abstract boolean isBuiltin();

	public static ImageName create(String libName, String resName, boolean builtin) {
		return new AutoValue_ImageName(libName, resName, builtin);
	}
}
