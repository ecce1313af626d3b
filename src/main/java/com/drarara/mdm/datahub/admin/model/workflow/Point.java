/*
 * Mutable coordinate pair held as doubles, both starting at 0.0.
 */
package com.drarara.mdm.datahub.admin.model.workflow;

/**
 * A position in a workflow diagram.
 */
public class Point {
	protected double x;
	protected double y;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
