package com.drarara.mdm.runtime.model.factory.physical.impl;

import com.google.auto.value.AutoValue;

/**
 * A column of an index being built, with its sort direction.
 */
@AutoValue
abstract class IndexColumn {

	abstract String columnName();

	abstract boolean descending();

	static IndexColumn ascending(String columnName) {
		return new AutoValue_IndexColumn(columnName, false);
	}

	static IndexColumn descending(String columnName) {
		return new AutoValue_IndexColumn(columnName, true);
	}
}
