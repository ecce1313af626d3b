/*
 * Ways a section navigator can behave: TABS or TOC.
 */
package com.drarara.platform.md.domain.model;

public enum SectionNavigatorBehavior {
	TABS,TOC}
