package com.drarara.mdm.dataui.domain.lob;

import com.google.auto.value.AutoValue;

/**
 * Value for a binary resource. create throws NullPointerException on a null url.
 */
@AutoValue
public abstract class BlobResource {
	
	/**
	 * @return the length of the resource in bytes
	 */
	public abstract long getLength();
	
	/**
	 * @return the url of the binary resource associated to the local record
	 */
	public abstract String getUrl();

	/**
	 * length is in bytes, per getLength.
	 */
	public static BlobResource create(long length, String url) {
		return new AutoValue_BlobResource(length, url);
	}
	
}
