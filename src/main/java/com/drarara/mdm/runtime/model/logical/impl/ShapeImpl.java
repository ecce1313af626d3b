package com.drarara.mdm.runtime.model.logical.impl;

/**
 * The place of a shape on a diagram. Every value is null until set.
 */
public abstract class ShapeImpl {

	private Integer x;
	private Integer y;
	private Integer width;
	private Integer height;

	public Integer getX() {
		return x;
	}

	public void setX(Integer pX) {
		this.x = pX;
	}

	public Integer getY() {
		return y;
	}

	public void setY(Integer pY) {
		this.y = pY;
	}

	public Integer getWidth() {
		return width;
	}

	public void setWidth(Integer pWidth) {
		this.width = pWidth;
	}

	public Integer getHeight() {
		return height;
	}

	public void setHeight(Integer pHeight) {
		this.height = pHeight;
	}
}
