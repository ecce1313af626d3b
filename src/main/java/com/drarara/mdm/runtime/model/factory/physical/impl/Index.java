package com.drarara.mdm.runtime.model.factory.physical.impl;

import com.google.auto.value.AutoValue;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.stream.Stream;

import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;

/**
 * A non-unique index of a table being built; its columns are in index order.
 */
@AutoValue
abstract class Index {

	abstract String indexName();

	abstract boolean unique();

	abstract ImmutableList<IndexColumn> indexColumns();

	static Index createIndex(String indexName, IndexColumn... indexColumns) {
		return new AutoValue_Index(indexName, false, ImmutableList.copyOf(indexColumns));
	}

	/**
	 * Index on the given columns, all ascending.
	 */
	static Index createIndex(String indexName, List<String> columnNames) {
		return new AutoValue_Index(indexName, false,
				columnNames.stream().map(IndexColumn::ascending).collect(toImmutableList()));
	}

	static Index createIndex(String indexName, String... columnNames) {
		return createIndex(indexName, Stream.of(columnNames).collect(toImmutableList()));
	}
}
