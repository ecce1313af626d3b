/*
 * Places where a section navigator can sit: left, right or top.
 */
package com.drarara.platform.md.domain.model;

public enum SectionNavigatorPosition {
	LEFT,RIGHT,TOP}
