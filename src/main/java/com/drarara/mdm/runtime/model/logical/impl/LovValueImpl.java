/*
 * One coded value of a list of values, with an optional image URL; its names combine the owning
 * list's name and the code.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;

public class LovValueImpl implements ILovValue {

	private String mCode;

	private ILov mLov;

	private String imageUrl;

	public LovValueImpl(ILov pLov, String pCode, String imageUrl) {
		super();
		this.mLov = pLov;
		this.mCode = pCode;
		this.imageUrl = imageUrl;
	}

	@Override
	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public String getCode() {
		return mCode;
	}

	@Override
	public ILov getLov() {
		return mLov;
	}

	@Override
	public String toString() {
		return getUniqueName();
	}

	@Override
	public String getUniqueName() {
		// E.g. list "Country" and code "FR" give "Country.FR", which toString also returns; the
		// prefixed form is "LOV_Value.Country.FR".
		return mLov.getName() + "." + getCode();
	}

	@Override
	public String getPrefixedUniqueName() {
		return "LOV_Value." + getUniqueName();
	}

}
