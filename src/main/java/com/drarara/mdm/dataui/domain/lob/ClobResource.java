package com.drarara.mdm.dataui.domain.lob;

import com.google.auto.value.AutoValue;

/**
 * Value for a text resource. create needs both url and preview to be non-null.
 */
@AutoValue
public abstract class ClobResource {

	/**
	 * @return the length of the resource in characters
	 */
	public abstract long getLength();
	
	/**
	 * @return the url of the text resource associated to the local record
	 */
	public abstract String getUrl();
	
	/**
	 * @return preview associated long text
	 */
	public abstract String getPreview();
	
	/**
	 * length counts characters, not bytes.
	 */
	public static ClobResource create(long length, String url, String preview) {
		return new AutoValue_ClobResource(length, url, preview);
	}
	
}
