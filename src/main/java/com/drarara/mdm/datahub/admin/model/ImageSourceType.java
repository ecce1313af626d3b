/*
 * Where image data comes from: stored CONTENT or a URL.
 */
package com.drarara.mdm.datahub.admin.model;

public enum ImageSourceType {

	CONTENT,
	URL
;
}
