/*
 * Three horizontal text alignments: centered, left or right.
 */
package com.drarara.platform.md.domain.model;

public enum TextAlign
{
	CENTER,
	LEFT,
	RIGHT
}
