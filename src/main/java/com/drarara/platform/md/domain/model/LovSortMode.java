package com.drarara.platform.md.domain.model;

/**
 * Sort order for list values: by their code or their label.
 */
public enum LovSortMode
{
	CODE, LABEL;
}
