package com.drarara.mdm.runtime.model.logical.impl;

import java.util.List;

/**
 * The line of a link on a diagram: its bend points, each an {x, y} pair, and its width.
 */
public abstract class LinkImpl {

	private final List<int[]> bendPoints;
	private final Integer width;
	private final boolean absoluteBendPoints;

	protected LinkImpl(List<int[]> pBendPoints, Integer pWidth, boolean pAbsoluteBendPoints) {
		this.bendPoints = pBendPoints;
		this.width = pWidth;
		this.absoluteBendPoints = pAbsoluteBendPoints;
	}

	public List<int[]> getBendPoints() {
		return bendPoints;
	}

	public Integer getWidth() {
		return width;
	}

	/**
	 * @return true when the bend points are diagram coordinates, false when they are relative to
	 *         the linked shapes.
	 */
	public boolean isAbsoluteBendPoints() {
		return absoluteBendPoints;
	}
}
