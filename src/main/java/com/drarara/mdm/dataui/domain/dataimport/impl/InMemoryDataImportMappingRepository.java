/*
 * Stores import mappings in memory, keyed by name. Each name holds both a named-type and an
 * ordered-type mapping, so either view can be read back. Creating a name stores the given mapping
 * under its own type and an empty mapping of the other type, and both carry that name. Updating
 * replaces only the half whose type matches the given mapping. All methods work on one
 * LinkedHashMap, so listings follow the order in which names were first created. The context
 * argument is checked for null but not otherwise used, so every context shares a single set of
 * names.
 */
package com.drarara.mdm.dataui.domain.dataimport.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMappingContext;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMappingRepository;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@ParametersAndReturnValuesAreNonnullByDefault
public class InMemoryDataImportMappingRepository implements DataImportMappingRepository {

	/**
	 * Maps each name to its pair of mappings. LinkedHashMap keeps insertion order, and putting an
	 * existing key again during an update keeps that key's original position. The capacity of 10
	 * is only an initial size.
	 */
	private final Map<String, MappingPair> inMemoryMappings;

	public InMemoryDataImportMappingRepository() {
		super();
		this.inMemoryMappings = new LinkedHashMap<>(10);
	}

	@Override
	public void createMapping(final DataImportMappingContext context, final String name,
			final DataImportMapping mapping) {

		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(name);
		Preconditions.checkNotNull(mapping);

		// A duplicate name is rejected before anything is stored, so createMapping never
		// overwrites an existing pair.
		if (inMemoryMappings.get(name) != null) {
			throw new DataImportMappingAlreadyExistsException("A mapping with name '" + name + "' already exists");
		}

		final DataImportMapping namedMapping;
		// Example: creating "m1" with an ORDERED mapping stores the empty named mapping renamed
		// "m1" in this branch, and the given mapping renamed "m1" in the ordered branch below.
		if (mapping.type() == DataImportMapping.Type.NAMED) {
			namedMapping = mapping.toBuilder().name(name).build();
		} else {
			namedMapping = DataImportMapping.EMPTY_NAMED_MAPPING.toBuilder().name(name).build();
		}

		final DataImportMapping orderedMapping;
		if (mapping.type() == DataImportMapping.Type.ORDERED) {
			orderedMapping = mapping.toBuilder().name(name).build();
		} else {
			orderedMapping = DataImportMapping.EMPTY_ORDERED_MAPPING.toBuilder().name(name).build();
		}

		// Stores both halves as one new pair under the name.
		mappingPair(name, namedMapping, orderedMapping);
	}

	@Override
	public void updateMapping(final DataImportMappingContext context, final String name, final DataImportMapping mapping) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(name);
		Preconditions.checkNotNull(mapping);

		// Throws DataImportMappingNotFoundException if the name was never created or has been
		// deleted, so an update can never create a name.
		final MappingPair pair = mappingPair(name);
		// The half that matches the given mapping's type takes the mapping as passed, and the
		// other half is kept from the existing pair.
		mappingPair(name, mapping.type() == DataImportMapping.Type.NAMED ? mapping : pair.named,
				mapping.type() == DataImportMapping.Type.ORDERED ? mapping : pair.ordered);
	}

	@Override
	public void createOrUpdateMapping(final DataImportMappingContext context, final String name,
			final DataImportMapping mapping) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public void deleteMapping(final DataImportMappingContext context, final String name) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(name);
		// Removing a name that is not present does nothing and throws nothing.
		inMemoryMappings.remove(name);
	}

	@Override
	public DataImportMapping readMapping(final DataImportMappingContext context, final DataImportMapping.Type type,
			final String name) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(type);
		Preconditions.checkNotNull(name);
		
		// An unknown name throws the not-found exception before the type is examined.
		final MappingPair pair = mappingPair(name);
		switch (type) {
		case NAMED:
			return pair.named;
		case ORDERED:
			return pair.ordered;
		default:
			throw new UnsupportedOperationException(type+": unsupported mapping type");
		}
	}

	@Override
	public List<DataImportMapping> listMappings(final DataImportMappingContext context,
			final DataImportMapping.Type type) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(type);

		// Each stored pair contributes exactly one mapping, in insertion order. Any type other
		// than NAMED selects the ordered half.
		return inMemoryMappings.values().stream()
				.map(pair -> type == DataImportMapping.Type.NAMED ? pair.named : pair.ordered)
				.collect(Collectors.toList());
	}

	@Override
	public long countMappingsForUser(final DataLocationName dataLocationName, final String userName) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public void deleteMappingsForUser(final DataLocationName dataLocationName, final String userName) {
		throw new UnsupportedOperationException("Not implemented");
	}

	@Override
	public Map<DataImportMappingContext, List<DataImportMapping>> listMappingsForUser(
			final DataLocationName dataLocationName, final String userName) {
		throw new UnsupportedOperationException("Not implemented");
	}

	/**
	 * Turns a missing name into DataImportMappingNotFoundException. updateMapping and readMapping
	 * both look names up through this method.
	 */
	private MappingPair mappingPair(final String name) {
		final MappingPair pair = inMemoryMappings.get(name);
		if (pair == null) {
			throw new DataImportMappingNotFoundException("No mapping with name '" + name + "'");
		}
		return pair;
	}

	/**
	 * Writes a new pair under the name and replaces any pair already stored there.
	 */
	private void mappingPair(final String name, final DataImportMapping namedMapping,
			final DataImportMapping orderedMapping) {
		inMemoryMappings.put(name, new MappingPair(namedMapping, orderedMapping));
	}

	/**
	 * Immutable holder of the two views of one name. The enclosing class reads its fields
	 * directly.
	 */
	private static final class MappingPair {
		private final DataImportMapping named;
		private final DataImportMapping ordered;

		private MappingPair(DataImportMapping named, DataImportMapping ordered) {
			super();
			this.named = named;
			this.ordered = ordered;
		}
	}
}
