/*
 * Adds to the inherited shape data the entity it depicts, plus a border colour and a title font
 * colour that are set after construction and are null until then.
 */
package com.drarara.mdm.runtime.model.logical.impl;

import com.drarara.mdm.runtime.model.logical.IEntity;
import com.drarara.mdm.runtime.model.logical.IEntityShape;

public class EntityShapeImpl extends ShapeImpl implements IEntityShape {

	private IEntity mEntity;

	private String mBorderColor;

	private String mFontTitleColor;

	public EntityShapeImpl(IEntity pEntity) {
		this.mEntity = pEntity;
	}

	@Override
	public IEntity getEntity() {
		return mEntity;
	}

	@Override
	public String getBoderColor() {
		return mBorderColor;
	}

	@Override
	public String getFontTitleColor() {
		return mFontTitleColor;
	}

	public void setBorderColor(String pBorderColor) {
		this.mBorderColor = pBorderColor;
	}

	public void setFontTitleColor(String pFontTitleColor) {
		this.mFontTitleColor = pFontTitleColor;
	}

	@Override
	public String toString() {
		// Yields e.g. "IEntityShape for Customer"; this needs a non-null entity.
		return IEntityShape.class.getSimpleName() + " for " + getEntity().getName();
	}

}
