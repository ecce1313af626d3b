package com.drarara.mdm.dataui.domain.dataimport.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.collections.MapBuilder;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.datahub.infra.DataLocationDataSourceProvider;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMapping.Type;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMappingContext;
import com.drarara.mdm.dataui.domain.dataimport.DataImportMappingRepository;
import com.drarara.mdm.dataui.infra.json.UncheckedObjectMapper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.springframework.dao.DuplicateKeyException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.JdbcUpdateAffectedIncorrectNumberOfRowsException;
import org.springframework.jdbc.core.RowMapper;

/**
 * {@link DataImportMappingRepository} implementation backed by a relational
 * table.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DbDataImportMappingRepository implements DataImportMappingRepository {

	/**
	 * The number of {@link DataImportMapping DataImportMappings} per
	 * {@link DataImportMappingContext DataImportMappingContext}.
	 * 
	 * @see Type
	 */
	private static final int NB_OF_MAPPING_TYPES = Type.values().length;

	/** The {@link DataLocationDataSourceProvider} used by this object. */
	private final DataLocationDataSourceProvider dataLocationDataSourceProvider;

	/** The mapping de/serializer of this object. */
	private final UncheckedObjectMapper objectMapper;

	/**
	 * Constructor.
	 * 
	 * @param dataLocationDataSourceProvider the
	 *                                       {@link DataLocationDataSourceProvider}
	 *                                       used to access the data source
	 */
	public DbDataImportMappingRepository(
			DataLocationDataSourceProvider dataLocationDataSourceProvider) {
		this.dataLocationDataSourceProvider = checkNotNull(dataLocationDataSourceProvider);
		// Reads and writes must use this same mapper so that stored JSON can be read back.
		objectMapper = new DataImportObjectMapperProvider().getObjectMapper();
	}

	@Override
	public void createMapping(DataImportMappingContext context, String name,
			DataImportMapping mapping) {
		checkNotNull(context);
		checkNotNull(name);
		checkNotNull(mapping);

		// Both a named and an ordered field mapping must be saved
		final DataImportMapping namedMapping =
				(mapping.type() == Type.NAMED) ?
										mapping.toBuilder().name(name).build()
												: DataImportMapping.EMPTY_NAMED_MAPPING.toBuilder()
														.name(name).build();
		final DataImportMapping orderedMapping =
				(mapping.type() == Type.ORDERED) ?
												mapping.toBuilder().name(name).build()
														: DataImportMapping.EMPTY_ORDERED_MAPPING
																.toBuilder().name(name).build();

		// Both columns are always written, so every row holds one definition per Type and later
		// reads never find one missing; the unused side is an empty mapping carrying the same
		// name.
		final DataSource dataSource = dataSource(context.dlocName());
		try {

			SimpleJdbcHelper.insert(dataSource, Name.DL_IMPORT_MAPPING, new MapBuilder()
					.put(Name.USER_NAME, context.userName())
					.put(Name.APPLICATION_NAME, context.appName().nameString())
					.put(Name.STEPPER_NAME, context.stepperName())
					.put(Name.COLLECTION_STEP_NAME, context.collectionStepName())
					.put(Name.AUTHORED_RECORD_TYPE, context.authoredRecordType().name())
					.put(Name.MAPPING_NAME, name)
					.put(Name.MAPPING_NAMED_DEFINITION, objectMapper.writeToJson(namedMapping))
					.put(Name.MAPPING_ORDERED_DEFINITION, objectMapper.writeToJson(orderedMapping))
					.build());

		} catch (final DuplicateKeyException ignored) {
			// The insert's duplicate-key failure becomes this domain exception. No check is made
			// beforehand, so the database decides whether a name is taken.
			throw new DataImportMappingAlreadyExistsException(
					"A mapping with name '" + name + "' already exists");
		}
	}

	@Override
	public void updateMapping(DataImportMappingContext context, String name,
			DataImportMapping mapping) {
		checkNotNull(context);
		checkNotNull(name);
		checkNotNull(mapping);

		final DataSource dataSource = dataSource(context.dlocName());
		try {

			// Only the column of the mapping's type is rewritten, and the other definition stays
			// as stored. The mapping is serialized as given; its name is not set to name here,
			// unlike createMapping.
			SimpleJdbcHelper.updateSingle(dataSource, Name.DL_IMPORT_MAPPING, where(context, name),
					new MapBuilder()
							.put(mappingTypeColumnName(mapping.type()),
									objectMapper.writeToJson(mapping))
							.build());

		} catch (final JdbcUpdateAffectedIncorrectNumberOfRowsException ignored) {
			// updateSingle reports any affected-row count other than the expected one this way,
			// which covers the case where no row matches the context and name.
			throw new DataImportMappingNotFoundException("No mapping with name '" + name + "'");
		}
	}

	@Override
	public void createOrUpdateMapping(DataImportMappingContext context, String name,
			DataImportMapping mapping) {
		checkNotNull(context);
		checkNotNull(name);
		checkNotNull(mapping);
		final DataSource dataSource = dataSource(context.dlocName());

		// The empty counterpart below is only the value for a newly inserted row, so that a new
		// row, like one from createMapping, has both definitions.
		if (mapping.type() == Type.NAMED) {
			final DataImportMapping orderedMapping =
					DataImportMapping.EMPTY_ORDERED_MAPPING.toBuilder().name(name).build();

			// We keep any existing ordered mapping against the context.
			SimpleJdbcHelper.upsert(dataSource, Name.DL_IMPORT_MAPPING, where(context, name),
					ImmutableMap.of(Name.MAPPING_NAMED_DEFINITION,
							objectMapper.writeToJson(mapping)),
					ImmutableMap.of(Name.MAPPING_ORDERED_DEFINITION,
							objectMapper.writeToJson(orderedMapping)));
		} else {
			final DataImportMapping namedMapping =
					DataImportMapping.EMPTY_NAMED_MAPPING.toBuilder().name(name).build();

			// We keep any existing named mapping against the context.
			SimpleJdbcHelper.upsert(dataSource, Name.DL_IMPORT_MAPPING, where(context, name),
					ImmutableMap.of(Name.MAPPING_ORDERED_DEFINITION,
							objectMapper.writeToJson(mapping)),
					ImmutableMap.of(Name.MAPPING_NAMED_DEFINITION,
							objectMapper.writeToJson(namedMapping)));
		}
	}

	@Override
	public void deleteMapping(DataImportMappingContext context, String name) {
		checkNotNull(context);
		checkNotNull(name);

		final DataSource dataSource = dataSource(context.dlocName());
		SimpleJdbcHelper.delete(dataSource, Name.DL_IMPORT_MAPPING, where(context, name));
	}

	@Override
	public DataImportMapping readMapping(DataImportMappingContext context, Type type, String name) {
		checkNotNull(context);
		checkNotNull(type);
		checkNotNull(name);

		final MappingPair mappingPair = mappingPair(context, name);
		switch (type) {
			case NAMED:
				return mappingPair.named;
			case ORDERED:
				return mappingPair.ordered;
			default:
				// Reached only if Type gains a value with no column; the pair holds only the named
				// and ordered definitions.
				throw new UnsupportedOperationException(type + ": unsupported mapping type");
		}
	}

	@Override
	public List<DataImportMapping> listMappings(DataImportMappingContext context, Type type) {
		checkNotNull(context);
		checkNotNull(type);

		final DataSource dataSource = dataSource(context.dlocName());
		return SimpleJdbcHelper
				.selectAll(dataSource, Name.DL_IMPORT_MAPPING, where(context),
						rowMapper(context.dlocName()))
				.stream()
				.map(pair -> type == Type.NAMED ? pair.named : pair.ordered)
				.collect(Collectors.toList());
	}

	/**
	 * Counts the mappings for the specified user.
	 * 
	 * @param userName the user name
	 * 
	 * @return the number of mappings
	 */
	@Override
	public long countMappingsForUser(DataLocationName dataLocationName, String userName) {
		checkNotNull(dataLocationName);
		final DataSource dataSource = dataSource(dataLocationName);
		// Each row stores one mapping per Type, so the row count is scaled. With two Type values,
		// 3 rows count as 6 mappings.
		return SimpleJdbcHelper.selectCount(dataSource, Name.DL_IMPORT_MAPPING,
				whereUserName(userName)) * NB_OF_MAPPING_TYPES;
	}

	/**
	 * Deletes the mappings for the specified user.
	 * 
	 * @param userName the user name
	 */
	@Override
	public void deleteMappingsForUser(DataLocationName dataLocationName, String userName) {
		checkNotNull(dataLocationName);
		checkNotNull(userName);
		final DataSource dataSource = dataSource(dataLocationName);
		SimpleJdbcHelper.delete(dataSource, Name.DL_IMPORT_MAPPING, whereUserName(userName));
	}

	/**
	 * Lists the mappings for the specified user.
	 * 
	 * @param userName the user name
	 * 
	 * @return the mappings of each {@link DataImportMappingContext}
	 */
	@Override
	public Map<DataImportMappingContext, List<DataImportMapping>> listMappingsForUser(
			DataLocationName dataLocationName, String userName) {
		checkNotNull(dataLocationName);
		checkNotNull(userName);

		final DataSource dataSource = dataSource(dataLocationName);
		final List<MappingPair> mappingPairs =
				SimpleJdbcHelper.selectAll(dataSource, Name.DL_IMPORT_MAPPING,
						whereUserName(userName), rowMapper(dataLocationName));

		final Map<DataImportMappingContext, List<DataImportMapping>> mappings = new HashMap<>();
		for (final MappingPair mappingPair : mappingPairs) {
			// getOrDefault does not store its default, so the list is put back below; this also
			// covers the first row of a context.
			final List<DataImportMapping> list =
					mappings.getOrDefault(mappingPair.context, new LinkedList<>());
			// Each row adds two entries, named then ordered, so a context with 3 rows gets a list
			// of 6.
			list.add(mappingPair.named);
			list.add(mappingPair.ordered);
			mappings.put(mappingPair.context, list);
		}
		// Replacing the value of an existing key is not a structural change to a HashMap, so
		// iterating keySet while doing so does not throw.
		for (final DataImportMappingContext context : mappings.keySet()) {
			mappings.put(context, ImmutableList.copyOf(mappings.get(context)));
		}
		return ImmutableMap.copyOf(mappings);
	}

	// ============
	// Impl.
	// ============

	/**
	 * Returns the database column name of the specified mapping type.
	 * 
	 * @param mappingType the mapping type
	 * 
	 * @return the corresponding database column name
	 */
	private static String mappingTypeColumnName(Type mappingType) {
		// Every Type value must map to a column here, or updateMapping fails with this exception
		// for that type.
		switch (mappingType) {
			case NAMED:
				return Name.MAPPING_NAMED_DEFINITION;
			case ORDERED:
				return Name.MAPPING_ORDERED_DEFINITION;
			default:
				throw new UnsupportedOperationException(mappingType + ": unsupported mapping type");
		}
	}

	private MappingPair mappingPair(DataImportMappingContext context, String name) {
		try {

			return SimpleJdbcHelper.select(dataSource(context.dlocName()),
					Name.DL_IMPORT_MAPPING, where(context, name),
					rowMapper(context.dlocName()));

		} catch (final IncorrectResultSizeDataAccessException ignored) {
			// Raised both when no row matches and when more than one does, since select expects
			// exactly one row.
			throw new DataImportMappingNotFoundException("No mapping with name '" + name + "'");
		}
	}

	/**
	 * {@link Map} of values to identify a unique {@link DataImportMappingContext}.
	 * 
	 * @param context the {@link DataImportMappingContext}
	 * 
	 * @return a {@link Map} of values to identify the specified
	 *         {@link DataImportMappingContext}
	 */
	private static Map<String, Object> where(DataImportMappingContext context) {
		// The five context columns must stay the same as those written by createMapping, or
		// contexts would no longer match their rows.
		return new MapBuilder()
				.put(Name.USER_NAME, context.userName())
				.put(Name.APPLICATION_NAME, context.appName().nameString())
				.put(Name.STEPPER_NAME, context.stepperName())
				.put(Name.COLLECTION_STEP_NAME, context.collectionStepName())
				.put(Name.AUTHORED_RECORD_TYPE, context.authoredRecordType().name())
				.build();
	}

	/**
	 * {@link Map} of values to identify a unique {@link DataImportMapping}.
	 * 
	 * @param context     the {@link DataImportMappingContext} to which the
	 *                    {@link DataImportMapping} belongs
	 * @param mappingName the {@link DataImportMapping} name
	 * 
	 * @return a {@link Map} of values to identify the specified
	 *         {@link DataImportMapping}
	 */
	private static Map<String, Object> where(DataImportMappingContext context, String mappingName) {
		// The context columns plus the mapping name identify a single row; readMapping and
		// updateMapping rely on at most one row matching.
		return new MapBuilder()
				.put(Name.USER_NAME, context.userName())
				.put(Name.APPLICATION_NAME, context.appName().nameString())
				.put(Name.STEPPER_NAME, context.stepperName())
				.put(Name.COLLECTION_STEP_NAME, context.collectionStepName())
				.put(Name.AUTHORED_RECORD_TYPE, context.authoredRecordType().name())
				.put(Name.MAPPING_NAME, mappingName)
				.build();
	}

	/**
	 * {@link Map} of values to identify a user's
	 * {@link DataImportMappingContext DataImportMappingContexts} and associated
	 * {@link DataImportMapping DataImportMappings}.
	 * 
	 * @param userName the user name
	 * 
	 * @return a {@link Map} of values to identify a user's
	 *         {@link DataImportMappingContext DataImportMappingContexts} and
	 *         associated {@link DataImportMapping DataImportMappings}
	 */
	private static Map<String, Object> whereUserName(String userName) {
		return new MapBuilder()
				.put(Name.USER_NAME, userName)
				.build();
	}

	/**
	 * @return the {@link DataSource} of the specified data location
	 */
	private DataSource dataSource(DataLocationName dataLocationName) {
		return dataLocationDataSourceProvider.getDataSource(dataLocationName);
	}

	private RowMapper<MappingPair> rowMapper(DataLocationName dataLocationName) {
		// The data location is not read from the row; the one passed in is used, since the rows
		// were selected from its data source.
		return (rs, rowNum) -> new MappingPair(
				DataImportMappingContext.builder()
						.userName(rs.getString(Name.USER_NAME))
						.dlocName(dataLocationName)
						.appName(ApplicationName.valueOf(rs.getString(Name.APPLICATION_NAME)))
						.stepperName(rs.getString(Name.STEPPER_NAME))
						.collectionStepName(rs.getString(Name.COLLECTION_STEP_NAME))
						.authoredRecordType(AuthoredRecordType.valueOf(rs.getString(Name.AUTHORED_RECORD_TYPE)))
						.build(),
				objectMapper.readFromJson(rs.getString(Name.MAPPING_NAMED_DEFINITION),
						DataImportMapping.class),
				objectMapper.readFromJson(rs.getString(Name.MAPPING_ORDERED_DEFINITION),
						DataImportMapping.class));
	}

	// ============
	// Nested Types
	// ============

	/**
	 * List of database names used by this object.
	 */
	abstract static class Name {
		/**
		 * These strings are used verbatim as table and column names in the SQL built by
		 * SimpleJdbcHelper and must match the schema.
		 */
		static final String DL_IMPORT_MAPPING = "DL_IMPORT_MAPPING";
		static final String USER_NAME = "USER_NAME";
		static final String APPLICATION_NAME = "APPLICATION_NAME";
		static final String STEPPER_NAME = "STEPPER_NAME";
		static final String COLLECTION_STEP_NAME = "COLLECTION_STEP_NAME";
		static final String AUTHORED_RECORD_TYPE = "AUTHORED_RECORD_TYPE";
		static final String MAPPING_NAME = "MAPPING_NAME";
		static final String MAPPING_NAMED_DEFINITION = "MAPPING_NAMED_DEFINITION";
		static final String MAPPING_ORDERED_DEFINITION = "MAPPING_ORDERED_DEFINITION";
	}

	/**
	 * Utility class that matches a {@link DataImportMappingContext} to a (named,
	 * ordered) mapping pair.
	 */
	private static final class MappingPair {
		/**
		 * One table row: its context plus the named and ordered definitions, both non-null once
		 * read by the row mapper.
		 */
		private final DataImportMappingContext context;
		private final DataImportMapping named, ordered;

		private MappingPair(DataImportMappingContext context, DataImportMapping named,
				DataImportMapping ordered) {
			this.context = context;
			this.named = named;
			this.ordered = ordered;
		}
	}
}
