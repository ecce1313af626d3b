/*
 * Wraps YAML text without parsing it. The text accessor is package-private, so code outside the
 * package reads it through toString, and EMPTY is a shared instance built through valueOf.
 */
package com.drarara.mdm.dashboard.core;

import com.google.auto.value.AutoValue;

import jakarta.annotation.Nonnull;

@AutoValue
public abstract class YamlContent {
	
	public static final YamlContent EMPTY = YamlContent.valueOf("");
	
	public static YamlContent valueOf(@Nonnull String yaml) {
		return new AutoValue_YamlContent(yaml);
	}
	
	@Override
	public String toString() {
		return yaml();
	}
	
	@Nonnull
	abstract String yaml();
}
