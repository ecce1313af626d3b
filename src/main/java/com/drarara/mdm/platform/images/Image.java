/*
 * Value holding an image's name and bytes; create builds the name with the builtin flag off.
 */
package com.drarara.mdm.platform.images;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Image {
	public abstract ImageName getAssetName();

	public abstract byte[] getImage();      

	public static Image create(String library, String resource, byte[] asset) {
		return new AutoValue_Image(ImageName.create(library, resource, false), asset);
	}
}
