/*
 * Maps stepper instances and their levels to and from two repository tables with plain JDBC.
 * Writes go through instanceValues and levelValues, which turn each field into a column value, and
 * reads go through toInstance and toLevel, which undo that mapping. UUIDs pass through the
 * dialect's converter, as does the allow-other-publishers flag, and record ids, selections and
 * root actions are written as JSON text. Levels refer to their instance by O_STEPPER_INST and to
 * their sub-level by SUB_LEVEL, while the instance row points to its root level. A whole tree is
 * therefore loaded by following these ids from the root down.
 */
package com.drarara.mdm.dataui.domain.stepper.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.drarara.commons.sql.conversion.IDBConverter;
import com.drarara.commons.sql.helper.SimpleJdbcHelper;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.mdm.core.domain.ApplicationName;
import com.drarara.mdm.core.domain.DataAccessViewType;
import com.drarara.mdm.core.domain.DataLocationName;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.LoadId;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.dataui.domain.appmodel.authoring.MasterAuthoringConfig;
import com.drarara.mdm.dataui.domain.appmodel.boview.actions.AuthoredRecordType;
import com.drarara.mdm.dataui.domain.dataimport.ImportMode;
import com.drarara.mdm.dataui.domain.stepper.ParentRecordHandle;
import com.drarara.mdm.dataui.domain.stepper.StepperLevelStartMode;
import com.drarara.mdm.dataui.domain.stepper.StepperRootActionSet;
import com.drarara.mdm.dataui.domain.stepper.StepperStartMode;
import com.drarara.mdm.dataui.infra.json.datavalues.DataValuesModule;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Stores stepper instances in the repository: one MTA_STEPPER_INSTANCE row per instance and one
 * MTA_STEPPER_INSTANCE_LEVEL row per level. Record ids are kept as JSON written with the data UI's
 * {@link DataValuesModule}, so their value types read back as they were.
 */
public class JdbcStepperInstanceRepository implements DbStepperInstanceRepository {

	private static final String INSTANCE_TABLE = "MTA_STEPPER_INSTANCE";

	private static final String LEVEL_TABLE = "MTA_STEPPER_INSTANCE_LEVEL";

	/**
	 * Used for inserts through SimpleJdbcHelper, which take a map from column to value.
	 */
	private final DataSource repositoryDataSource;

	/**
	 * Used for updates, deletes and selects with named parameters; it is built with the custom
	 * exception translation.
	 */
	private final NamedParameterJdbcTemplate jdbcTemplate;

	/**
	 * Converts UUIDs to and from the column type that the repository's SQL dialect uses for them.
	 */
	private final IDBConverter<Object, UUID> uuidConverter;

	/**
	 * Converts the allow-other-publishers flag to and from the dialect's boolean column form.
	 */
	private final IDBConverter<Object, Boolean> booleanConverter;

	/**
	 * Registering DataValuesModule lets record ids round-trip with their value types; every JSON
	 * read and write here uses this mapper.
	 */
	private final ObjectMapper objectMapper = new ObjectMapper().registerModule(new DataValuesModule());

	/**
	 * @param repositoryDataSource datasource to access the repository.
	 */
	public JdbcStepperInstanceRepository(DataSource repositoryDataSource) {
		this.repositoryDataSource = checkNotNull(repositoryDataSource);
		this.jdbcTemplate = CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(repositoryDataSource);
		this.uuidConverter = DBMeta.getDialect(repositoryDataSource).uuidConverter();
		this.booleanConverter = DBMeta.getDialect(repositoryDataSource).booleanConverter();
	}

	@Override
	public void addLevel(DbStepperInstanceLevel level) {
		Map<String, Object> values = levelValues(level);
		// A level must already carry its id; unlike instances, no id is generated here.
		values.put("ID", uuid(level.id().orElseThrow(() -> new IllegalArgumentException("A level needs an id"))));
		SimpleJdbcHelper.insert(repositoryDataSource, LEVEL_TABLE, values);
	}

	@Override
	public void removeLevel(DbStepperInstanceLevel level) {
		// Deletes only this row; the rows of its sub-levels are not touched.
		jdbcTemplate.update("delete from MTA_STEPPER_INSTANCE_LEVEL where ID = :ID",
				Map.of("ID", uuid(level.id().orElseThrow(IllegalArgumentException::new))));
	}

	@Override
	public void updateLevel(DbStepperInstanceLevel level) {
		Map<String, Object> values = levelValues(level);
		values.put("ID", uuid(level.id().orElseThrow(IllegalArgumentException::new)));
		// Every column except ID is rewritten from the level's current state, so there is no
		// partial update.
		jdbcTemplate.update("update MTA_STEPPER_INSTANCE_LEVEL set O_STEPPER_INST = :O_STEPPER_INST, START_MODE = :START_MODE, "
				+ "CURRENT_STEP = :CURRENT_STEP, CURRENT_RECORD_ID = :CURRENT_RECORD_ID, CURRENT_SELECTION = :CURRENT_SELECTION, "
				+ "SUB_LEVEL = :SUB_LEVEL where ID = :ID", values);
	}

	@Override
	public Optional<DbStepperInstanceLevel> loadRootLevel(DbStepperInstance stepperInstance) {
		// Empty when the instance has no root level id, or when no row matches it.
		return stepperInstance.rootLevelId().flatMap(id -> loadLevel(stepperInstance, id));
	}

	@Override
	public Optional<DbStepperInstanceLevel> loadSubLevel(DbStepperInstance stepperInstance, DbStepperInstanceLevel level) {
		// Follows the level's SUB_LEVEL link; empty at the deepest level.
		return level.subLevelId().flatMap(id -> loadLevel(stepperInstance, id));
	}

	@Override
	public DbStepperInstance persistStepperInstance(DbStepperInstance stepperInstance) {
		Map<String, Object> values = instanceValues(stepperInstance);
		// An instance with an id is updated in place, and CREDATE keeps its first written value.
		if (stepperInstance.id().isPresent()) {
			values.put("ID", uuid(stepperInstance.id().get()));
			jdbcTemplate.update("update MTA_STEPPER_INSTANCE set DATALOC_NAME = :DATALOC_NAME, APP_NAME = :APP_NAME, LOAD_ID = :LOAD_ID, "
					+ "START_MODE = :START_MODE, AUTHORED_RECORD_TYPE = :AUTHORED_RECORD_TYPE, MA_DEFAULT_PUBLISHER = :MA_DEFAULT_PUBLISHER, "
					+ "MA_ALLOW_OTHER_PUB = :MA_ALLOW_OTHER_PUB, ROOT_LEVEL = :ROOT_LEVEL, ROOT_ACTIONS = :ROOT_ACTIONS, "
					+ "PARENT_RECORD_ID = :PARENT_RECORD_ID, PARENT_DLOC = :PARENT_DLOC, PARENT_VIEW_TYPE = :PARENT_VIEW_TYPE, "
					+ "PARENT_ENTITY = :PARENT_ENTITY, PARENT_REF_EXPR = :PARENT_REF_EXPR where ID = :ID", values);
			return stepperInstance;
		}
		// A new instance gets a random UUID and a creation date, and the returned copy carries the
		// id. The caller must keep that copy, since persisting the id-less original again inserts
		// a second row.
		UUID id = UUID.randomUUID();
		values.put("ID", uuid(id));
		values.put("CREDATE", new Date());
		SimpleJdbcHelper.insert(repositoryDataSource, INSTANCE_TABLE, values);
		return stepperInstance.toBuilder().id(id).build();
	}

	@Override
	public DbStepperInstance loadStepperInstance(UUID id) {
		List<DbStepperInstance> found = jdbcTemplate.query("select * from MTA_STEPPER_INSTANCE where ID = :ID",
				Map.of("ID", uuid(id)), (rs, rowNum) -> toInstance(rs));
		// Returns null, not an exception, when no row has this id.
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public void removeStepperInstance(DbStepperInstance stepperInstance) {
		Map<String, Object> params = Map.of("ID", uuid(stepperInstance.id().orElseThrow(IllegalArgumentException::new)));
		// Level rows go first, so no level row is left pointing at a removed instance.
		jdbcTemplate.update("delete from MTA_STEPPER_INSTANCE_LEVEL where O_STEPPER_INST = :ID", params);
		jdbcTemplate.update("delete from MTA_STEPPER_INSTANCE where ID = :ID", params);
	}

	private Optional<DbStepperInstanceLevel> loadLevel(DbStepperInstance stepperInstance, UUID levelId) {
		Map<String, Object> params = new HashMap<>();
		params.put("ID", uuid(levelId));
		// Matching the owner as well as the id means a level id that belongs to another instance
		// loads nothing.
		params.put("O_STEPPER_INST", uuid(stepperInstance.id().orElseThrow(IllegalArgumentException::new)));
		return jdbcTemplate.query("select * from MTA_STEPPER_INSTANCE_LEVEL where ID = :ID and O_STEPPER_INST = :O_STEPPER_INST",
				params, (rs, rowNum) -> toLevel(rs)).stream().findFirst();
	}

	private Map<String, Object> levelValues(DbStepperInstanceLevel level) {
		// The callers add ID, so the same map serves both insert and update.
		Map<String, Object> values = new LinkedHashMap<>();
		values.put("O_STEPPER_INST", uuid(level.stepperId()));
		values.put("START_MODE", level.startMode().name());
		values.put("CURRENT_STEP", level.currentStep());
		// An absent record id is stored as SQL null, while the selection is always written as
		// JSON.
		values.put("CURRENT_RECORD_ID", level.currentRecordId().map(this::toJson).orElse(null));
		values.put("CURRENT_SELECTION", toJson(level.currentStepSelection()));
		// SUB_LEVEL is null at the deepest level.
		values.put("SUB_LEVEL", level.subLevelId().map(this::uuid).orElse(null));
		return values;
	}

	private DbStepperInstanceLevel toLevel(ResultSet rs) throws SQLException {
		DbStepperInstanceLevel.Builder builder = DbStepperInstanceLevel.builder()
				.id(uuidFromDB(rs.getObject("ID")))
				.stepperId(uuidFromDB(rs.getObject("O_STEPPER_INST")))
				.startMode(StepperLevelStartMode.valueOf(rs.getString("START_MODE")))
				.currentStep(rs.getString("CURRENT_STEP"))
				.currentStepSelection(fromJson(rs.getString("CURRENT_SELECTION"), new TypeReference<List<RecordID>>() {
				}))
				.subLevelId(Optional.ofNullable(rs.getObject("SUB_LEVEL")).map(this::uuidFromDB));
		String recordId = rs.getString("CURRENT_RECORD_ID");
		// A null column leaves the record id unset on the builder, matching how levelValues writes
		// an absent id.
		if (recordId != null) {
			builder.currentRecordId(fromJson(recordId, new TypeReference<RecordID>() {
			}));
		}
		return builder.build();
	}

	private Map<String, Object> instanceValues(DbStepperInstance instance) {
		Map<String, Object> values = new LinkedHashMap<>();
		values.put("DATALOC_NAME", instance.dataLocationName().nameString());
		values.put("APP_NAME", instance.applicationName().nameString());
		// The load id is written as the decimal text of its long value and read back with getLong;
		// for example, 42 is stored as "42".
		values.put("LOAD_ID", String.valueOf(instance.loadId().longValue()));
		values.put("START_MODE", instance.startMode().name());
		values.put("AUTHORED_RECORD_TYPE", instance.authoredRecordType().name());
		// Both master authoring columns are null when the instance has no master authoring config.
		values.put("MA_DEFAULT_PUBLISHER", instance.masterAuthoringConfig().flatMap(MasterAuthoringConfig::defaultPublisher).orElse(null));
		values.put("MA_ALLOW_OTHER_PUB", instance.masterAuthoringConfig()
				.map(config -> booleanConverter.convertToDB(config.allowOtherPublishers())).orElse(null));
		values.put("ROOT_LEVEL", instance.rootLevelId().map(this::uuid).orElse(null));
		// Root actions are stored as the JSON object that rootActionsToMap builds.
		values.put("ROOT_ACTIONS", instance.rootActions().map(JdbcStepperInstanceRepository::rootActionsToMap).map(this::toJson).orElse(null));
		Optional<ParentRecordHandle> parent = instance.parentRecord();
		// All five parent columns are null when there is no parent handle. With one, they hold its
		// record id as JSON, the data location, view type and entity names of its context, and the
		// one-to-many expression.
		values.put("PARENT_RECORD_ID", parent.map(handle -> toJson(handle.getRecordId())).orElse(null));
		values.put("PARENT_DLOC", parent.map(handle -> handle.getDataAccessContext().getDloc().nameString()).orElse(null));
		values.put("PARENT_VIEW_TYPE", parent.map(handle -> handle.getDataAccessContext().getViewType().name()).orElse(null));
		values.put("PARENT_ENTITY", parent.map(handle -> handle.getDataAccessContext().getEntity().nameString()).orElse(null));
		values.put("PARENT_REF_EXPR", parent.map(ParentRecordHandle::getOneToManyRefExpression).orElse(null));
		return values;
	}

	private DbStepperInstance toInstance(ResultSet rs) throws SQLException {
		Object allowOtherPublishers = rs.getObject("MA_ALLOW_OTHER_PUB");
		// The config is rebuilt only when MA_ALLOW_OTHER_PUB is set; a default publisher alone
		// does not bring it back.
		Optional<MasterAuthoringConfig> masterAuthoringConfig = allowOtherPublishers == null ? Optional.empty()
				: Optional.of(MasterAuthoringConfig.create(Optional.ofNullable(rs.getString("MA_DEFAULT_PUBLISHER")),
						booleanConverter.convertFromDB(allowOtherPublishers, Boolean.class)));
		String rootActions = rs.getString("ROOT_ACTIONS");
		String parentRecordId = rs.getString("PARENT_RECORD_ID");
		// A non-null PARENT_RECORD_ID marks a stored parent, and the other parent columns are then
		// read into its context.
		Optional<ParentRecordHandle> parent = parentRecordId == null ? Optional.empty()
				: Optional.of(ParentRecordHandle.builder()
						.recordId(fromJson(parentRecordId, new TypeReference<RecordID>() {
						}))
						.dataAccessContext(DataAccessContext.getContext(DataLocationName.valueOf(rs.getString("PARENT_DLOC")),
								EntityName.valueOf(rs.getString("PARENT_ENTITY")),
								DataAccessViewType.valueOf(rs.getString("PARENT_VIEW_TYPE"))))
						.oneToManyRefExpression(rs.getString("PARENT_REF_EXPR"))
						.build());
		return DbStepperInstance.builder()
				.id(uuidFromDB(rs.getObject("ID")))
				.dataLocationName(DataLocationName.valueOf(rs.getString("DATALOC_NAME")))
				.applicationName(ApplicationName.valueOf(rs.getString("APP_NAME")))
				.loadId(LoadId.valueOf(rs.getLong("LOAD_ID")))
				.startMode(StepperStartMode.valueOf(rs.getString("START_MODE")))
				.authoredRecordType(AuthoredRecordType.valueOf(rs.getString("AUTHORED_RECORD_TYPE")))
				.masterAuthoringConfig(masterAuthoringConfig)
				.rootLevelId(Optional.ofNullable(rs.getObject("ROOT_LEVEL")).map(this::uuidFromDB))
				.rootActions(rootActions == null ? Optional.empty()
						: Optional.of(rootActionsFromMap(fromJson(rootActions, new TypeReference<Map<String, Object>>() {
						}))))
				.parentRecord(parent)
				.build();
	}

	private static Map<String, Object> rootActionsToMap(StepperRootActionSet actions) {
		Map<String, Object> map = new LinkedHashMap<>();
		// These keys are the contract with rootActionsFromMap; renaming a key in one without the
		// other breaks the reading of stored rows.
		map.put("create", actions.enableRootCreate());
		map.put("edit", actions.enableRootEdit());
		map.put("remove", actions.enableRootRemove());
		map.put("copy", actions.enableRootCopy());
		map.put("massUpdate", actions.enableRootMassUpdate());
		map.put("import", actions.enableRootImport());
		// The import mode is stored by its enum name and restored with ImportMode.valueOf.
		map.put("importMode", actions.rootImportMode().name());
		map.put("export", actions.enableRootExport());
		map.put("delete", actions.enableRootDelete());
		return map;
	}

	private static StepperRootActionSet rootActionsFromMap(Map<String, Object> map) {
		return StepperRootActionSet.builder()
				.enableRootCreate((Boolean) map.get("create"))
				.enableRootEdit((Boolean) map.get("edit"))
				.enableRootRemove((Boolean) map.get("remove"))
				.enableRootCopy((Boolean) map.get("copy"))
				.enableRootMassUpdate((Boolean) map.get("massUpdate"))
				.enableRootImport((Boolean) map.get("import"))
				.rootImportMode(ImportMode.valueOf((String) map.get("importMode")))
				.enableRootExport((Boolean) map.get("export"))
				.enableRootDelete((Boolean) map.get("delete"))
				.build();
	}

	private Object uuid(UUID uuid) {
		return uuidConverter.convertToDB(uuid);
	}

	private UUID uuidFromDB(Object value) {
		return uuidConverter.convertFromDB(value, UUID.class);
	}

	private String toJson(Object value) {
		try {
			return objectMapper.writeValueAsString(value);
		} catch (JsonProcessingException e) {
			// Wraps Jackson's checked exception in an unchecked one, so the mapping lambdas that
			// call this need no throws clause.
			throw new IllegalStateException("Unable to write " + value + " as JSON", e);
		}
	}

	/**
	 * The TypeReference keeps the generic type, so a stored selection reads back as a List of
	 * RecordID rather than as raw maps.
	 */
	private <T> T fromJson(String json, TypeReference<T> type) {
		try {
			return objectMapper.readValue(json, type);
		} catch (JsonProcessingException e) {
			throw new IllegalStateException("Unable to read stored stepper state " + json, e);
		}
	}
}
