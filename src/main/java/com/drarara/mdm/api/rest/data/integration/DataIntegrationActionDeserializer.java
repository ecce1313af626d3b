/*
 * Turns the JSON body of a data-integration REST request into one DataIntegrationAction variant.
 * deserialize reads the body into a tree wrapped in JsonNodeWrapper, picks a variant from the
 * action property and hands the wrapper to a to* builder, which reads options and per-entity
 * record maps through smaller helper builders. Persist, mass-update and delete options all fall
 * back to RECORDS for responsePayload, and the mass-update per-entity options reuse the persist
 * per-entity parser before adding their own update fields. When strict mode is on, any property
 * the builders did not read fails the request once the payload has been built.
 */
package com.drarara.mdm.api.rest.data.integration;

import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableList;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableMap;
import static com.drarara.commons.util.collections.GuavaCollectors.toImmutableSet;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.api.domain.query.QueryExpressionSet.BaseExpressionSet;
import com.drarara.mdm.api.rest.data.commons.requests.Enrichers;
import com.drarara.mdm.api.rest.data.commons.requests.MatchRules;
import com.drarara.mdm.api.rest.data.commons.requests.Validation;
import com.drarara.mdm.api.rest.data.commons.requests.Validations;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.ActionType;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.Cancel;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.CreateLoad;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.CreateLoadAndSubmit;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.DeleteData;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.DeleteOptions;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.Kill;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.MassUpdateData;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.MassUpdateOptions;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.PersistData;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.PersistOptions;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.PersistOptions.EntityPersistOptions;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.PersistRecord;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.Resume;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.Submit;
import com.drarara.mdm.api.rest.data.integration.requests.DataIntegrationAction.Suspend;
import com.drarara.mdm.api.rest.data.integration.requests.PersistMode;
import com.drarara.mdm.api.rest.data.integration.requests.PersistResultType;
import com.drarara.mdm.api.rest.errors.RestApiBadRequestException;
import com.drarara.mdm.api.rest.errors.RestApiInvalidValueForProperty;
import com.drarara.mdm.api.rest.errors.RestApiMissingPropertyAtLeastOne;
import com.drarara.mdm.api.rest.errors.RestApiPropertyAtLeastOneNonEmpty;
import com.drarara.mdm.core.domain.EntityName;
import com.drarara.mdm.core.domain.IntegrationJobName;
import com.drarara.mdm.core.domain.ValidationId;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.platform.infra.config.SystemProps;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Jackson deserializer for DataIntegrationAction. Every builder is static and stateless, so one
 * instance can serve any number of requests.
 */
@ParametersAndReturnValuesAreNonnullByDefault
public class DataIntegrationActionDeserializer extends StdDeserializer<DataIntegrationAction> {

    /**
     * JSON property names read from the request body. ACTION is the top-level discriminator, and
     * the others are looked up either at the top level or inside the nested options and per-entity
     * objects, depending on which builder reads them.
     */
    private final static String ACTION = "action";
    private final static String PERSIST_RECORDS = "persistRecords";
    private final static String PERSIST_OPTIONS = "persistOptions";
    private final static String MASS_UPDATE_OPTIONS = "massUpdateOptions";
    private final static String DELETE_RECORDS = "deleteRecords";
    private final static String DELETE_OPTIONS = "deleteOptions";
    private final static String PROGRAM_NAME = "programName";
    private final static String JOB_NAME = "jobName";
    private final static String SUBMIT_AS = "submitAs";
    private final static String LOAD_DESCRIPTION = "loadDescription";
    private final static String OPTIONS_PER_ENTITY = "optionsPerEntity";
    private final static String DEFAULT_PUBLISHER_ID = "defaultPublisherId";
    private final static String MISSING_ID_BEHAVIOR = "missingIdBehavior";
    private final static String RESPONSE_PAYLOAD = "responsePayload";
    private final static String PERSIST_MODE = "persistMode";
    private final static String DELETE_TYPE = "deleteType";
    /**
     * Property inside deleteOptions. Its Java name differs from its JSON key "recordType".
     */
    private final static String DELETE_RECORD_TYPE = "recordType";
    private final static String ENRICHERS = "enrichers";
    private final static String VALIDATIONS = "validations";
    private final static String VALIDATION_NAME = "validationName";
    private final static String VALIDATION_TYPE = "validationType";
    private final static String QUERY_POTENTIAL_MATCHES = "queryPotentialMatches";
    private final static String QUERY_POTENTIAL_MATCHES_RULES = "queryPotentialMatchesRules";
    private final static String QUERY_POTENTIAL_MATCHES_HIGHEST_SCORE_ONLY = "queryPotentialMatchesHighestScoreOnly";
    private final static String QUERY_POTENTIAL_MATCHES_BASE_EXPRESSIONS = "queryPotentialMatchesBaseExpressions";
    private final static String QUERY_POTENTIAL_MATCHES_EXPRESSIONS = "queryPotentialMatchesExpressions";
    private final static String RESPONSE_PAYLOAD_RECORDS_BASE_EXPRESSIONS = "responsePayloadRecordsBaseExpressions";
    private final static String RESPONSE_PAYLOAD_RECORDS_EXPRESSIONS = "responsePayloadRecordsExpressions";
    /**
     * The three mass-update properties are read only inside a per-entity entry of
     * massUpdateOptions.optionsPerEntity.
     */
    private final static String MASS_UPDATE_CONDITION = "updateCondition";
    private final static String MASS_UPDATE_VALUES = "updateValues";
    private final static String MASS_UPDATE_EXPRESSIONS = "updateExpressions";

    /**
     * StdDeserializer needs the handled type, which Jackson uses when it reports errors and
     * resolves types.
     */
    public DataIntegrationActionDeserializer() {
        super(DataIntegrationAction.class);
    }

    @Override
    public DataIntegrationAction deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        // The whole subtree is read into a tree before anything else, so the builders can look
        // properties up by name in any order and check isSet or isArray before reading.
        final JsonNodeWrapper node = new JsonNodeWrapper(parser.readValueAsTree());
        // If action is left out, the CREATE_LOAD name is used as the fallback, so a bare body
        // creates a load.
        final String action = node.asText(ACTION, ActionType.CREATE_LOAD.name());
        final DataIntegrationAction actionPayload;
        // Each comparison is an exact string match against the enum constant name, so "submit" in
        // lower case is not recognised and reaches the final else.
        if (ActionType.SUBMIT.name().equals(action)) {
            actionPayload = toSubmit(node);
        } else if (ActionType.CANCEL.name().equals(action)) {
            // CANCEL, SUSPEND, RESUME and KILL carry no data and map to shared singletons. None of
            // the body's other properties are read for them.
            actionPayload = Cancel.INSTANCE;
        } else if (ActionType.SUSPEND.name().equals(action)) {
            actionPayload = Suspend.INSTANCE;
        } else if (ActionType.RESUME.name().equals(action)) {
            actionPayload = Resume.INSTANCE;
        } else if (ActionType.KILL.name().equals(action)) {
            actionPayload = Kill.INSTANCE;
        } else if (ActionType.PERSIST_DATA.name().equals(action)) {
            actionPayload = toPersist(node);
        } else if (ActionType.MASS_UPDATE_DATA.name().equals(action)) {
            actionPayload = toMassUpdate(node);
        } else if (ActionType.DELETE_DATA.name().equals(action)) {
            actionPayload = toDelete(node);
        } else if (ActionType.CREATE_LOAD.name().equals(action)) {
            actionPayload = toCreateLoad(node);
        } else if (ActionType.CREATE_LOAD_AND_SUBMIT.name().equals(action)) {
            actionPayload = toCreateLoadAndSubmitData(node);
        } else {
            // Any action value that matches none of the branches is rejected, and the error lists
            // every ActionType value as a permitted choice.
            throw new RestApiInvalidValueForProperty(ACTION, action, ActionType.values());
        }
        // This check runs only after the payload is built, because the to* builders read the
        // properties; reading them first is what keeps them out of the unconsumed list.
        if (SystemProps.getBooleanValue(SystemProps.Prop.USE_STRICT_MODE_FOR_LOAD_REST_API)) {
            // Report unrecognized properties (see
            // {@link JsonNodeWrapper#getUnconsumedPropertiesRecursively()})
            final List<String> unconsumedProperties = node.getUnconsumedPropertiesRecursively();
            if (!unconsumedProperties.isEmpty()) {
                // The message lists the unconsumed property paths as returned by the wrapper, so a
                // client can see which keys were not recognised.
                throw new RestApiBadRequestException("Unrecognized properties: " + unconsumedProperties);
            }
        }
        return actionPayload;
    }

    private static Submit toSubmit(JsonNodeWrapper node) {
        // The job name goes through IntegrationJobName.valueOf. submitAs is optional and becomes
        // null when it is absent.
        return new Submit(IntegrationJobName.valueOf(node.asText(JOB_NAME)), node.asText(SUBMIT_AS, null));
    }

    /**
     * persistRecords is a JSON object keyed by entity name. Each value is an array of records, and
     * each key becomes an EntityName in the resulting map.
     */
    private static PersistData toPersist(JsonNodeWrapper node) {
        return new PersistData(
                toPersistOptions(node.value(PERSIST_OPTIONS)),
                node.value(PERSIST_RECORDS).keySetStream().collect(toImmutableMap(
                        EntityName::valueOf,
                        key -> toPersistRecords(node.value(PERSIST_RECORDS).value(key)))));
    }

    private static MassUpdateData toMassUpdate(final JsonNodeWrapper node) {
        // Mass update carries only options. Its records are chosen by each entity's
        // updateCondition, not listed in the body.
        return new MassUpdateData(toMassUpdateOptions(node.value(MASS_UPDATE_OPTIONS)));
    }

    /**
     * Delete mirrors persist: deleteRecords is an object from entity name to an array of record
     * identifiers, and deleteOptions supplies the shared options.
     */
    private static DeleteData toDelete(final JsonNodeWrapper node) {
        return new DeleteData(
                toDeleteOptions(node.value(DELETE_OPTIONS)),
                node.value(DELETE_RECORDS).keySetStream().collect(toImmutableMap(
                        EntityName::valueOf,
                        key -> toDeleteRecords(node.value(DELETE_RECORDS).value(key)))));
    }

    /**
     * CREATE_LOAD reads only programName and loadDescription. Any other property in the body is
     * left unread.
     */
    private static CreateLoad toCreateLoad(final JsonNodeWrapper node) {
        return new CreateLoad(
                node.asText(PROGRAM_NAME),
                node.asText(LOAD_DESCRIPTION));
    }

    private static CreateLoadAndSubmit toCreateLoadAndSubmitData(final JsonNodeWrapper node) {

        // At least one of deleteRecords and persistRecords must be present. If neither is present
        // the request fails before any parsing, and the error names both properties.
        if (!node.isSet(DELETE_RECORDS) && !node.isSet(PERSIST_RECORDS)) {
            throw new RestApiMissingPropertyAtLeastOne(DELETE_RECORDS, PERSIST_RECORDS);
        }

        // Delete and persist parts stay null unless their records property is set. Their options
        // objects are read only alongside the records, so deleteOptions without deleteRecords is
        // never read here.
        DeleteOptions deleteOptions = null;
        @Nullable ImmutableMap<EntityName, ImmutableList<RecordID>> deleteRecords = null;

        // Example: a body with only persistRecords leaves deleteOptions and deleteRecords null.
        // The body then yields a CreateLoadAndSubmit with the persist part filled and the delete
        // part null.
        if (node.isSet(DELETE_RECORDS)) {
            deleteOptions = toDeleteOptions(node.value(DELETE_OPTIONS));
            deleteRecords = node.value(DELETE_RECORDS).keySetStream().collect(toImmutableMap(
                    EntityName::valueOf,
                    key -> toDeleteRecords(node.value(DELETE_RECORDS).value(key))));
        }

        PersistOptions persistOptions = null;
        @Nullable ImmutableMap<EntityName, ImmutableList<PersistRecord>> persistRecords = null;

        if (node.isSet(PERSIST_RECORDS)) {
            persistOptions = toPersistOptions(node.value(PERSIST_OPTIONS));
            persistRecords = node.value(PERSIST_RECORDS).keySetStream().collect(toImmutableMap(
                    EntityName::valueOf,
                    key -> toPersistRecords(node.value(PERSIST_RECORDS).value(key))));
        }

        // The load fields and the submit fields are both taken from the same top level. jobName
        // goes through IntegrationJobName.valueOf, and submitAs becomes null when it is absent.
        return new CreateLoadAndSubmit(
                node.asText(PROGRAM_NAME),
                node.asText(LOAD_DESCRIPTION),
                IntegrationJobName.valueOf(node.asText(JOB_NAME)),
                node.asText(SUBMIT_AS, null),
                persistOptions,
                persistRecords,
                deleteOptions,
                deleteRecords);
    }

    /**
     * responsePayload falls back to RECORDS, and defaultPublisherId to null. optionsPerEntity maps
     * each entity name to its own per-entity options, built by
     * toPersistOptionsEntityPersistOptions. missingIdBehavior and persistMode are read through the
     * one-argument asEnumValue, which supplies no default.
     */
    private static PersistOptions toPersistOptions(JsonNodeWrapper node) {
        return new PersistOptions(
                node.asEnumValue(RESPONSE_PAYLOAD, PersistResultType.class, PersistResultType.RECORDS),
                node.asText(DEFAULT_PUBLISHER_ID, null),
                node.value(OPTIONS_PER_ENTITY).keySetStream().collect(toImmutableMap(
                        EntityName::valueOf,
                        key -> toPersistOptionsEntityPersistOptions(node.value(OPTIONS_PER_ENTITY).value(key)))),
                node.asEnumValue(MISSING_ID_BEHAVIOR, PersistOptions.MissingIdBehavior.class),
                node.asEnumValue(PERSIST_MODE, PersistMode.class));
    }

    /**
     * Uses the same responsePayload fallback and persistMode handling as persist options. The
     * per-entity entries also carry update values and expressions, so each one goes through the
     * mass-update parser.
     */
    private static MassUpdateOptions toMassUpdateOptions(JsonNodeWrapper node) {
        return new MassUpdateOptions(
                node.asEnumValue(RESPONSE_PAYLOAD, PersistResultType.class, PersistResultType.RECORDS),
                node.asEnumValue(PERSIST_MODE, PersistMode.class),
                node.value(OPTIONS_PER_ENTITY).keySetStream().collect(toImmutableMap(
                        EntityName::valueOf,
                        key -> toMassUpdateOptionsEntityPersistOptions(node.value(OPTIONS_PER_ENTITY).value(key)))));
    }

    private static DeleteOptions toDeleteOptions(JsonNodeWrapper node) {
        return new DeleteOptions(
                node.asEnumValue(RESPONSE_PAYLOAD, PersistResultType.class, PersistResultType.RECORDS),
                node.asEnumValue(DELETE_TYPE, DeleteOptions.DeleteType.class),
                node.isSet(DELETE_RECORD_TYPE)
                        ? node.asEnumValue(DELETE_RECORD_TYPE, DeleteOptions.RecordType.class)
                        : DeleteOptions.RecordType.GOLDEN);
    }

    /**
     * Builds one entity's options. Every property here is optional and has a default, so an empty
     * object yields no enrichers, no validations, no match rules, highest-score-only true and
     * USER_ATTRS base expressions.
     */
    private static EntityPersistOptions toPersistOptionsEntityPersistOptions(JsonNodeWrapper node) {

        Enrichers enrichers = Enrichers.NONE;
        if (node.isSet(ENRICHERS)) {
            // enrichers accepts two shapes. An array of names becomes an explicit set; for
            // example, ["x","y","x"] gives the set {x, y}, since copying into ImmutableSet drops
            // duplicates. Any other value is read as the name of an Enrichers.Group.
            if (node.isArray(ENRICHERS)) {
                enrichers = new Enrichers.FromSet(ImmutableSet.copyOf(node.value(ENRICHERS).asTexts()));
            } else {
                enrichers = Enrichers.fromGroup(node.asEnumValue(ENRICHERS, Enrichers.Group.class));
            }
        }

        Validations validations = Validations.NONE;
        if (node.isSet(VALIDATIONS)) {
            // A validations array holds objects, each with a validationType, parsed as
            // ValidationId.ConstraintType, and a validationName. Any other value is read as the
            // name of a Validations.Group.
            if (node.isArray(VALIDATIONS)) {
                validations = new Validations.FromSet(node.value(VALIDATIONS).asValueStream()
                        .map(n -> new Validation(
                                n.asEnumValue(VALIDATION_TYPE, ValidationId.ConstraintType.class),
                                n.asText(VALIDATION_NAME)))
                        .collect(toImmutableSet()));
            } else {
                validations = Validations
                        .fromGroup(node.asEnumValue(VALIDATIONS, Validations.Group.class));
            }
        }

        // The older boolean queryPotentialMatches and the newer rules property exclude each other.
        // The request fails when both are present, even if the boolean is false.
        if (node.isSet(QUERY_POTENTIAL_MATCHES) && node.isSet(QUERY_POTENTIAL_MATCHES_RULES)) {
            throw new RestApiBadRequestException(
                    QUERY_POTENTIAL_MATCHES + " and " + QUERY_POTENTIAL_MATCHES_RULES
                            + " must not be set simultaneously (note that " + QUERY_POTENTIAL_MATCHES
                            + " is deprecated)");
        }

        // A boxed Boolean is used so that "not given" stays null and is not confused with false.
        Boolean queryPotentialMatches = null;
        if (node.isSet(QUERY_POTENTIAL_MATCHES)) {
            queryPotentialMatches = node.asBoolean(QUERY_POTENTIAL_MATCHES);
        }

        MatchRules matchRules = MatchRules.NONE;
        if (node.isSet(QUERY_POTENTIAL_MATCHES_RULES)) {
            // Rules accept the same two shapes as enrichers: an array of rule names, or the name
            // of a MatchRules.Group.
            if (node.isArray(QUERY_POTENTIAL_MATCHES_RULES)) {
                matchRules = new MatchRules.FromSet(ImmutableSet.copyOf(node.value(QUERY_POTENTIAL_MATCHES_RULES).asTexts()));
            } else {
                matchRules = MatchRules.fromGroup(node.asEnumValue(QUERY_POTENTIAL_MATCHES_RULES, MatchRules.Group.class));
            }
        }

        // When the property is absent, only the highest-scoring potential matches are requested by
        // default.
        boolean queryPotentialMatchesHighestScoreOnly = true;
        if (node.isSet(QUERY_POTENTIAL_MATCHES_HIGHEST_SCORE_ONLY)) {
            queryPotentialMatchesHighestScoreOnly = node.asBoolean(QUERY_POTENTIAL_MATCHES_HIGHEST_SCORE_ONLY);
        }
        
        BaseExpressionSet queryPotentialMatchesBaseExpressions = BaseExpressionSet.USER_ATTRS;
        if (node.isSet(QUERY_POTENTIAL_MATCHES_BASE_EXPRESSIONS)) {
            queryPotentialMatchesBaseExpressions = node.asEnumValue(QUERY_POTENTIAL_MATCHES_BASE_EXPRESSIONS, BaseExpressionSet.class);
        }
        
        ImmutableMap<String, String> queryPotentialMatchesExpressions = ImmutableMap.of();
        if (node.isSet(QUERY_POTENTIAL_MATCHES_EXPRESSIONS)) {
            // The expressions object is copied into an immutable map of name to expression text.
            // asMap is called with false here, while record and update-value parsing call it with
            // true.
            queryPotentialMatchesExpressions = ImmutableMap.copyOf(node.value(QUERY_POTENTIAL_MATCHES_EXPRESSIONS).asMap(false));
        }        

        BaseExpressionSet responsePayloadRecordsBaseExpressions = BaseExpressionSet.USER_ATTRS;
        if (node.isSet(RESPONSE_PAYLOAD_RECORDS_BASE_EXPRESSIONS)) {
            responsePayloadRecordsBaseExpressions = node.asEnumValue(RESPONSE_PAYLOAD_RECORDS_BASE_EXPRESSIONS, BaseExpressionSet.class);
        }
        
        ImmutableMap<String, String> responsePayloadRecordsExpressions = ImmutableMap.of();
        if (node.isSet(RESPONSE_PAYLOAD_RECORDS_EXPRESSIONS)) {
            responsePayloadRecordsExpressions = ImmutableMap.copyOf(node.value(RESPONSE_PAYLOAD_RECORDS_EXPRESSIONS).asMap(false));
        }	        
        
        // The argument order must match the EntityPersistOptions constructor. The mass-update
        // parser reads these fields back through getters, in the same order.
        return new EntityPersistOptions(
                enrichers,
                validations,
                queryPotentialMatches,
                matchRules,
                queryPotentialMatchesHighestScoreOnly,
                queryPotentialMatchesBaseExpressions,
                queryPotentialMatchesExpressions,
                responsePayloadRecordsBaseExpressions,
                responsePayloadRecordsExpressions
                );
    }

    private static MassUpdateOptions.EntityPersistOptions toMassUpdateOptionsEntityPersistOptions(
            JsonNodeWrapper node) {
        // Parses the shared per-entity fields first, so every persist rule applies unchanged here
        // as well, including the enrichers and validations shapes and the exclusion between
        // queryPotentialMatches and rules.
        final EntityPersistOptions entityPersistOptions = toPersistOptionsEntityPersistOptions(node);
        // Both update maps stay null when their property is absent. That lets the checks below
        // tell an absent property apart from a supplied map.
        ImmutableMap<String, String> updateValues = null;
        if (node.isSet(MASS_UPDATE_VALUES)) {
            updateValues = ImmutableMap.copyOf(node.value(MASS_UPDATE_VALUES).asMap(true));
        }
        ImmutableMap<String, String> updateExpressions = null;
        if (node.isSet(MASS_UPDATE_EXPRESSIONS)) {
            updateExpressions = ImmutableMap.copyOf(node.value(MASS_UPDATE_EXPRESSIONS).asMap(false));
        }
        final MassUpdateOptions.EntityPersistOptions persistOptions =
                new MassUpdateOptions.EntityPersistOptions(
                        node.asText(MASS_UPDATE_CONDITION),
                        updateValues,
                        updateExpressions,
                        entityPersistOptions.getEnrichers(),
                        entityPersistOptions.getValidations(),
                        entityPersistOptions.getQueryPotentialMatches(),
                        entityPersistOptions.getQueryPotentialMatchesRules(),
                        entityPersistOptions.getQueryPotentialMatchesHighestScoreOnly(),
                        entityPersistOptions.getQueryPotentialMatchesBaseExpressions(),
                        entityPersistOptions.getQueryPotentialMatchesExpressions(),
                        entityPersistOptions.getResponsePayloadRecordsBaseExpressions(),
                        entityPersistOptions.getResponsePayloadRecordsExpressions()
                        );
        // An absent property and an empty object count the same here. For example, updateValues {}
        // with no updateExpressions fails, and the error names both properties.
        if (nullOrEmpty(persistOptions.getUpdateValues()) && nullOrEmpty(persistOptions.getUpdateExpressions())) {
            throw new RestApiPropertyAtLeastOneNonEmpty(MASS_UPDATE_VALUES, MASS_UPDATE_EXPRESSIONS);
        }
        // Check the same attribute is not provided both in updateValues and updateExpressions
        if (persistOptions.getUpdateValues() != null && persistOptions.getUpdateExpressions() != null) {
            // The key set is copied into a HashSet before retainAll, so the intersection does not
            // touch the immutable map's keys.
            final Set<String> commonKeys = new HashSet<>(persistOptions.getUpdateValues().keySet());
            commonKeys.retainAll(persistOptions.getUpdateExpressions().keySet());
            if (!commonKeys.isEmpty()) {
                // Example: updateValues {a, b} and updateExpressions {b} leave commonKeys {b}. The
                // request then fails with "Attribute names present in both updateValues and
                // updateExpressions: b".
                throw new RestApiBadRequestException(
                        "Attribute names present in both "
                                + MASS_UPDATE_VALUES + " and " + MASS_UPDATE_EXPRESSIONS
                                + ": " + String.join(", ", commonKeys));
            }
        }

        return persistOptions;
    }

    private static ImmutableList<PersistRecord> toPersistRecords(JsonNodeWrapper json) {
        // Each array element is turned into a map with asMap(true) and then into a PersistRecord
        // by fromMap. Element order is kept in the list.
        return json.asValueStream()
                .map(node -> PersistRecord.fromMap(node.asMap(true)))
                .collect(toImmutableList());
    }

    private static ImmutableList<RecordID> toDeleteRecords(JsonNodeWrapper json) {
        // Each element of the array is a map of identifying fields, read with asMap(false), from
        // which RecordID.create builds the identifier to delete. Order is kept.
        return json.asValueStream()
                .map(node -> RecordID.create(node.asMap(false)))
                .collect(toImmutableList());
    }

    /**
     * Treats a map that was never supplied (null) the same as an empty one, which is what the
     * at-least-one update check relies on.
     */
    private static boolean nullOrEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

}
