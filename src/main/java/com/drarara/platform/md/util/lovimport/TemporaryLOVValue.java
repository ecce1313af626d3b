/*
 * Mutable holder for four strings (code, label, image URL, description), all set by the
 * constructor; the code, label and description can be replaced later through setters, but the
 * image URL has no setter.
 */
package com.drarara.platform.md.util.lovimport;

/**
 * One row read from the import file, held before it is applied to an LOV value.
 */
public class TemporaryLOVValue {

	/**
	 * Stores each argument as given, with no checks, so any field may be null or empty.
	 */
	public TemporaryLOVValue(String pCode, String pLabel, String pImageUrl, String pDescription) {
		mCode = pCode;
		mLabel = pLabel;
		mImageUrl = pImageUrl;
		mDescription = pDescription;
	}

	public String getCode() {
		return mCode;
	}

	public void setCode(String pCode) {
		mCode = pCode;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setLabel(String pLabel) {
		mLabel = pLabel;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String pDescription) {
		mDescription = pDescription;
	}

	private String mCode;
	private String mLabel;
	private String mImageUrl;
	private String mDescription;

}
