/*
 * Stores data imports in memory under random UUIDs. Each import is an immutable
 * PersistedDataImport that holds the uploaded content, filename and format, the entity info, the
 * settings, and one named and one ordered mapping. createImport must be called first, because it
 * assigns the id and starts both mappings empty. Every other method except deleteImport looks the
 * id up and throws DataImportNotFoundException if it is absent. Updates never change a stored
 * record in place: they copy it through toBuilder, change the relevant fields and put the copy
 * back under the same id. The context argument is only checked for null.
 */
package com.drarara.mdm.dataui.domain.dataimport.impl;

import com.google.common.base.Preconditions;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.dataimport.DataImport;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContent;
import com.drarara.mdm.dataui.domain.dataimport.DataImportContext;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping;
import com.drarara.mdm.dataui.domain.dataimport.DataImportRepository;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

@ParametersAndReturnValuesAreNonnullByDefault
public class InMemoryDataImportRepository implements DataImportRepository {

	/**
	 * Keyed by the id that createImport generates; any id not issued by it is never found.
	 */
	private final Map<UUID, PersistedDataImport> inMemoryImports;

	public InMemoryDataImportRepository() {
		super();
		inMemoryImports = new LinkedHashMap<>(10);
	}

	@Override
	public UUID createImport(final DataImportContext context, final DataImportContent dataImportContent,
			final DataImport.Settings settings, final DataImport.EntityInfo entityInfo) {

		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(dataImportContent);
		Preconditions.checkNotNull(settings);
		Preconditions.checkNotNull(entityInfo);

		// The id comes from UUID.randomUUID, so callers cannot choose it. Both mappings start as
		// the empty constants, so the mapping getters work before any mapping has been set.
		final PersistedDataImport persistedDataImport = PersistedDataImport.builder().importId(UUID.randomUUID())
				.content(dataImportContent.content()).filename(dataImportContent.filename())
				.format(dataImportContent.format()).entityInfo(entityInfo).settings(settings)
				.namedMapping(DataImportMapping.EMPTY_NAMED_MAPPING)
				.orderedMapping(DataImportMapping.EMPTY_ORDERED_MAPPING).build();

		dbDataImport(persistedDataImport.importId(), persistedDataImport);

		return persistedDataImport.importId();
	}

	@Override
	public void updateImport(final DataImportContext context, final UUID uuid,
			final DataImportContent dataImportContent) throws DataImportNotFoundException {

		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(uuid);
		Preconditions.checkNotNull(dataImportContent);

		final PersistedDataImport dataImport = dbDataImport(uuid);

		// Only content, filename and format change here. Entity info, settings and both mappings
		// are carried over from the stored record.
		final PersistedDataImport updatedDataImport = dataImport.toBuilder().content(dataImportContent.content())
				.filename(dataImportContent.filename()).format(dataImportContent.format()).build();

		dbDataImport(uuid, updatedDataImport);
	}

	@Override
	public DataImportContent getImportContent(final DataImportContext context, final UUID uuid)
			throws DataImportNotFoundException {

		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(uuid);

		final PersistedDataImport dataImport = dbDataImport(uuid);
		// Builds a new DataImportContent from the three stored fields rather than returning the
		// object the caller supplied.
		return DataImportContent.builder().format(dataImport.format()).content(dataImport.content())
				.filename(dataImport.filename()).build();
	}

	@Override
	public DataImport.EntityInfo getEntityInfo(final DataImportContext context, final UUID uuid)
			throws DataImportNotFoundException {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(uuid);

		return dbDataImport(uuid).entityInfo();
	}

	@Override
	public DataImport.Settings getSettings(final DataImportContext context, final UUID uuid)
			throws DataImportNotFoundException {
		
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(uuid);

		return dbDataImport(uuid).settings();
	}

	@Override
	public void updateSettings(final DataImportContext context, final UUID uuid, final DataImport.Settings settings)
			throws DataImportNotFoundException {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(uuid);
		Preconditions.checkNotNull(settings);

		final PersistedDataImport dataImport = dbDataImport(uuid);
		// Replaces only the settings and keeps every other stored field.
		dbDataImport(uuid, dataImport.toBuilder().settings(settings).build());
	}

	@Override
	public DataImportMapping getNamedMapping(final DataImportContext context, final UUID uuid)
			throws DataImportNotFoundException {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(uuid);

		return dbDataImport(uuid).namedMapping();
	}

	@Override
	public DataImportMapping getOrderedMapping(final DataImportContext context, final UUID uuid)
			throws DataImportNotFoundException {

		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(uuid);

		return dbDataImport(uuid).orderedMapping();
	}

	@Override
	public void updateMapping(final DataImportContext context, final UUID uuid, final DataImportMapping mapping)
			throws DataImportNotFoundException {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(uuid);
		Preconditions.checkNotNull(mapping);

		PersistedDataImport persistedDataImport = dbDataImport(uuid);

		// The mapping's own type decides which slot it fills. For example, an ORDERED mapping
		// replaces orderedMapping and leaves namedMapping as it was. Any other type throws
		// UnsupportedOperationException before anything is written back.
		switch (mapping.type()) {
		case NAMED:
			persistedDataImport = persistedDataImport.toBuilder().namedMapping(mapping).build();
			break;
		case ORDERED:
			persistedDataImport = persistedDataImport.toBuilder().orderedMapping(mapping).build();
			break;
		default:
			throw new UnsupportedOperationException(mapping.type()+": unsupported mapping type");
		}
		
		// Writes the copy back under the same id, replacing the previous record.
		dbDataImport(uuid, persistedDataImport);
	}

	@Override
	public void deleteImport(final DataImportContext context, final UUID uuid) {
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(uuid);

		// Removing an unknown id does nothing and throws nothing.
		inMemoryImports.remove(uuid);
	}

	/**
	 * Turns a missing id into DataImportNotFoundException. Every reader and updater goes through
	 * this lookup.
	 */
	private PersistedDataImport dbDataImport(final UUID uuid) {
		final PersistedDataImport dataImport = inMemoryImports.get(uuid);
		if (dataImport == null) {
			throw new DataImportNotFoundException("No data import found for id '" + uuid + "'");
		}
		return dataImport;
	}

	/**
	 * Replaces any record already stored under the id.
	 */
	private void dbDataImport(final UUID uuid, PersistedDataImport dataImport) {
		inMemoryImports.put(uuid, dataImport);
	}
}
