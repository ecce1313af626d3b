/*
 * Names the display parameters attached to a field display and the allowed values of several of
 * them as enums. It also pairs a display type with a property map in a descriptor that cannot be
 * reassigned after construction.
 */
package com.drarara.platform.md.util.view;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;

import java.util.Collections;
import java.util.Map;

/**
 * Helper class to manipulate {@link FieldDisplayType} and their parameters.
 */
public class FieldDisplayDescriptor {

	/**
	 * Parameter keys match DisplayProperty names, so renaming one orphans properties already
	 * stored under the old name.
	 */
	public static final String LINE_HEIGHT = "lineHeight";
	public static final String PARAMETER_ALIGNMENT = "Alignment";
	public static final String PARAMETER_MODE = "Mode";
	public static final String PARAMETER_MULTILINE = "Multiline";
	public static final String PARAMETER_SHOW_URL = "ShowUrl";
	public static final String PARAMETER_NUMBER_FORMAT = "NumberFormat";
	public static final String PARAMETER_LOV_SORT_MODE = "LovSortMode";
	public static final String PARAMETER_LOV_DISPLAY_MODE = "LovDisplayMode";
	public static final String PARAMETER_COMPACT_MODE = "CompactMode";

	/**
	 * Values are stored as text through name() or toString(), so constant names are part of the
	 * stored format.
	 */
	public enum Alignment {
		LEFT, CENTER, RIGHT
	}

	public enum Mode {
		FIT, FILL, NO_SCALE, STRETCH
	}

	public enum LovSortMode {
		CODE, LABEL
	}

	public enum LovDisplayMode {
		CODE, LABEL, CODE_AND_LABEL, LABEL_AND_CODE, USER_PREFS
	}

	/**
	 * Mirrors display types elsewhere that are converted by constant name, so names must stay
	 * aligned.
	 */
	public enum FieldDisplayType {
		TEXT, LONG_TEXT, IMAGE, IMAGE_POPUP, IMAGE_URL, IMAGE_URL_POPUP, DATE, BINARY, BINARY_POPUP, ID_GENERATED, ID_AUTO, ID_MANUAL, EMBEDDED_TEXT, EMBEDDED_TEXT_POPUP, EMBEDDED_URL, HYPERLINK, LOV_COMBO, LOV_LIST, LOV_MULTI, LOV_MULTI_LIST, CHECKBOX, REF_PICKER, COMPLEX;
	}

	/**
	 * The field display type.
	 */
	private final FieldDisplayType displayType;

	/**
	 * The display properties.
	 */
	private final Map<String, String> displayProperties;

	// ===============================================================
	// Constructors
	// ===============================================================

	public FieldDisplayDescriptor(FieldDisplayType displayType, Map<String, String> displayProperties) {
		// Both arguments are required; a missing property map must be passed as an empty map
		// instead.
		Assert.assertArgumentNotNull(displayType, "displayType");
		Assert.assertArgumentNotNull(displayProperties, "displayProperties");

		this.displayType = displayType;
		// Holds the result of MapUtil.immutableCopy rather than the caller's map.
		this.displayProperties = MapUtil.immutableCopy(displayProperties);
	}

	public FieldDisplayDescriptor(FieldDisplayType displayType) {
		// Convenience form for a display type with no parameters.
		this(displayType, Collections.emptyMap());
	}

	// ===============================================================
	// Getters / Setters
	// ===============================================================

	/**
	 * Return the field display type.
	 *
	 * @return the displayType
	 */
	public FieldDisplayType getDisplayType() {
		return displayType;
	}

	/**
	 * Return the field display properties.
	 *
	 * @return the displayProperties
	 */
	public Map<String, String> getDisplayProperties() {
		// Returns the map stored at construction.
		return displayProperties;
	}
}
