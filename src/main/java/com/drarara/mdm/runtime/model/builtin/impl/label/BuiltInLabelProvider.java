/*
 * Resolves texts for built-in metadata objects. Each public getter picks a text kind, and text()
 * joins the key from key(source) with that kind before asking LocalizationSupport for the raw
 * message in the requested locale. key() chooses the prefix by testing interfaces in a fixed
 * order. The only state is the localization support given at construction.
 */
package com.drarara.mdm.runtime.model.builtin.impl.label;

import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.i18n.LocalizationSupport;
import com.drarara.mdm.runtime.model.builtin.IAttributePrefix;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnAttribute;
import com.drarara.mdm.runtime.model.builtin.IBuiltInColumnSection;
import com.drarara.mdm.runtime.model.builtin.IBuiltInLineageNode;
import com.drarara.mdm.runtime.model.builtin.IBuiltInSection;
import com.drarara.mdm.runtime.model.builtin.ITableType;
import com.drarara.mdm.runtime.model.builtin.IViewType;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;

import java.util.Locale;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Labels of the built-in metadata, read from a message bundle under keys
 * {@code <kind>.<name>.<text>}: kind is attribute, viewType, tableType, prefix, section,
 * columnSection or lineageNode; text is label, pluralLabel, description or documentation. A missing
 * key or an object that is no built-in metadata gives null.
 */
public class BuiltInLabelProvider implements IRuntimeLabelProvider {

	private final LocalizationSupport localizationSupport;

	public BuiltInLabelProvider(LocalizationSupport localizationSupport) {
		this.localizationSupport = localizationSupport;
	}

	/**
	 * Reports English as the only defined locale; the set is fixed and is not read from the
	 * bundle.
	 */
	@Override
	public Set<Locale> getDefinedLocales() {
		return ImmutableSet.of(Locale.ENGLISH);
	}

	@Override
	public String getLabel(Object source, Locale locale) {
		return text(source, "label", locale);
	}

	/**
	 * The name argument is ignored, so the result is the same as the two-argument form.
	 */
	@Override
	public String getLabel(Object source, Locale locale, @Nullable String name) {
		return getLabel(source, locale);
	}

	@Override
	public String getPluralLabel(Object source, Locale locale) {
		return text(source, "pluralLabel", locale);
	}

	@Override
	public String getDescription(Object source, Locale locale) {
		return text(source, "description", locale);
	}

	/**
	 * The name argument is ignored here as well.
	 */
	@Override
	public String getDescription(Object source, Locale locale, @Nullable String name) {
		return getDescription(source, locale);
	}

	@Override
	public String getDocumentation(Object source, Locale locale) {
		return text(source, "documentation", locale);
	}

	/**
	 * For a column attribute named X and the text label, the bundle key is attribute.X.label. An
	 * unrecognised source skips the bundle lookup and gives null.
	 */
	private String text(Object source, String text, Locale locale) {
		final String key = key(source);
		return key == null ? null : localizationSupport.getRawMessage(key + "." + text, locale);
	}

	/**
	 * Checks run in this order, so an object implementing several of these interfaces gets the
	 * first matching prefix.
	 */
	@Nullable
	private static String key(Object source) {
		if (source instanceof IBuiltInColumnAttribute) {
			return "attribute." + ((IBuiltInColumnAttribute) source).getName();
		} else if (source instanceof IViewType) {
			return "viewType." + ((IViewType) source).getName();
		} else if (source instanceof ITableType) {
			return "tableType." + ((ITableType) source).getName();
		} else if (source instanceof IAttributePrefix) {
			return "prefix." + ((IAttributePrefix) source).getName();
		} else if (source instanceof IBuiltInSection) {
			return "section." + ((IBuiltInSection) source).getName();
		} else if (source instanceof IBuiltInColumnSection) {
			return "columnSection." + ((IBuiltInColumnSection) source).getName();
		} else if (source instanceof IBuiltInLineageNode) {
			return "lineageNode." + ((IBuiltInLineageNode) source).getName();
		}
		return null;
	}
}
