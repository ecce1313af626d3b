/*
 * Represents a named list of values that belongs to a model, with a length, a null-entry image URL
 * and a flag for a customised null label. setValues sorts the given values by code and loads them
 * into a list indexed by code. getLovValues exposes that list and getLovValue looks values up in
 * it. The list name serves as the unique name.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.commons.util.collections.IndexedList;
import com.drarara.mdm.runtime.model.logical.ILov;
import com.drarara.mdm.runtime.model.logical.ILovValue;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.mdm.runtime.model.logical.exception.NoSuchLovValueException;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LovImpl implements ILov {

	private String mName;

	private IModel mModel;

	/**
	 * Indexed by each value's code, which is the key getLovValue looks up.
	 */
	private IndexedList<String, ILovValue> mLovValues = IndexedList.create(ILovValue::getCode);

	private int mLength;

	private String nullImageUrl;

	private boolean nullLabelCustomized;

	public LovImpl(IModel pModel, String pName) {
		super();
		this.mModel = pModel;
		this.mName = pName;
	}

	@Override
	public List<ILovValue> getLovValues() {
		return mLovValues;
	}

	@Override
	public IModel getModel() {
		return mModel;
	}

	@Override
	public String getName() {
		return mName;
	}

	public void setValues(List<ILovValue> pValues) {
		// Sorts the caller's list in place: a value with a null code goes before one with a code,
		// and the rest follow String order, e.g. "DE" before "FR".
		Collections.sort(pValues, new Comparator<ILovValue>() {
			@Override
			public int compare(ILovValue pO1, ILovValue pO2) {
				if (pO1.getCode() == null)
					return -1;
				if (pO2.getCode() == null)
					return 1;
				return pO1.getCode().compareTo(pO2.getCode());
			}
		});
		// Clearing first makes setValues a full replacement rather than an append.
		mLovValues.clear();
		mLovValues.addAll(pValues);
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public String getUniqueName() {
		return mName;
	}

	@Override
	public String getPrefixedUniqueName() {
		// "Country" becomes "LOV.Country".
		return "LOV." + getUniqueName();
	}

	@Override
	public int getLength() {
		return mLength;
	}

	public void setLength(int pLength) {
		this.mLength = pLength;
	}

	@Override
	public String getNullImageUrl() {
		return nullImageUrl;
	}

	public void setNullImageUrl(String url) {
		this.nullImageUrl = url;
	}

	@Override
	public ILovValue getLovValue(String pValueCode) {
		ILovValue lovValue = mLovValues.getByKey(pValueCode);
		if (lovValue == null) {
			// An unknown code is reported as NoSuchLovValueException rather than returned as null.
			throw new NoSuchLovValueException(this, pValueCode);
		}
		return lovValue;
	}

	public void setNullLabelCustomized(boolean nullLabelCustomized) {
		this.nullLabelCustomized = nullLabelCustomized;
	}

	@Override
	public boolean isNullLabelCustomized() {
		return nullLabelCustomized;
	}

}
