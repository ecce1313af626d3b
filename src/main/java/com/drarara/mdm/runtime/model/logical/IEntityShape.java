package com.drarara.mdm.runtime.model.logical;

/**
 * The shape of an entity on a model diagram.
 */
public interface IEntityShape {

	IEntity getEntity();

	String getBoderColor();

	String getFontTitleColor();

	Integer getX();

	Integer getY();

	Integer getWidth();

	Integer getHeight();
}
