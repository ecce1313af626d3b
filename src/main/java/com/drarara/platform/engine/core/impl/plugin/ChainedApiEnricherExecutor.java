/*
 * Runs an ordered chain of enrichers over a batch of rows so that outputs written by one enricher
 * can feed the inputs of later ones. Each enricher is either a row-transformer plugin or a REST
 * client. The add methods read each enricher's metadata and record its field types into two shared
 * global converters: inputs keyed by global input name, outputs keyed by binding. They reject
 * conflicting types and unmapped mandatory plugin fields, then append an ApiEnricherInfo to the
 * chain. transform builds rows keyed by select expression, runs each enricher in insertion order
 * on the rows whose condition matches, and writes results back into those rows.
 */
package com.drarara.platform.engine.core.impl.plugin;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.engine.extensionpoint.Field;
import com.drarara.engine.extensionpoint.FieldType;
import com.drarara.engine.extensionpoint.FieldTypeUtil;
import com.drarara.engine.extensionpoint.IRowTransformerMetadata;
import com.drarara.engine.extensionpoint.IllegalInputFieldException;
import com.drarara.engine.extensionpoint.IllegalOutputFieldException;
import com.drarara.engine.extensionpoint.IllegalParameterException;
import com.drarara.engine.extensionpoint.RowTransformerExecutor;
import com.drarara.engine.extensionpoint.RowTransformerRegistry;
import com.drarara.platform.infra.restclient.RestClientMetadata;
import com.drarara.platform.infra.restclient.RestClientServicesProvider;

import java.sql.Connection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.sql.DataSource;

public class ChainedApiEnricherExecutor implements ApiEnricherExecutor {

    private final DataSource targetDataSource;

    /**
     * Chain steps in the order the add methods were called; transform runs them in this order and
     * tearDown releases them in the same order.
     */
    private final List<ApiEnricherInfo> enricherInfos = new ArrayList<>();

    /**
     * Types of global inputs, keyed by global input name (a key of selectExpressionPerInput) or by
     * a condition expression; shared by every step, so two steps reading the same select
     * expression must agree on its type.
     */
    private final GlobalFieldConverter globalMappedInputFields;

    /**
     * Types of global outputs keyed by binding name; two steps bound to the same name must declare
     * the same type.
     */
    private final GlobalFieldConverter globalMappedOutputFields;

    /**
     * Global input name to the select expression whose value it carries; transform uses it to
     * re-key incoming rows by expression.
     */
    private final Map<String, String> selectExpressionPerInput;

    /**
     * For a select expression, every global input name bound to it, so an enricher input mapped to
     * that expression can register its type on all those names.
     */
    private final SetMultimap<String, String> inputsPerSelectExpression;

    private final DBType dbType;

    public ChainedApiEnricherExecutor(DataSource targetDataSource,
            Map<String, String> selectExpressionPerInput) {
        this.selectExpressionPerInput = selectExpressionPerInput;
        this.inputsPerSelectExpression = reverseMap(selectExpressionPerInput);
        this.targetDataSource = targetDataSource;
        // The database type is detected once here and handed to every REST converter and cache
        // executor, so their value conversions follow the target database.
        this.dbType = DBMeta.getDBType(targetDataSource);
        this.globalMappedInputFields = new GlobalFieldConverter(this.dbType);
        this.globalMappedOutputFields = new GlobalFieldConverter(this.dbType);
    }

    /**
     * Inverts the given map, grouping its keys by value.
     */
    private static <K, V> SetMultimap<V, K> reverseMap(Map<K, V> pOrigMap) {
        // Example: {a=X, b=X, c=Y} becomes X->{a,b}, Y->{c}; get on a value that never occurred
        // returns an empty set.
        SetMultimap<V, K> inputs = HashMultimap.create();
        for (Map.Entry<K, V> entry : pOrigMap.entrySet()) {
            inputs.put(entry.getValue(), entry.getKey());
        }
        return inputs;
    }

    /**
     * Converts textual parameters to the types the plugin declares for them, then delegates to
     * addRowTransformerInChain; any conversion failure is rethrown as IllegalParameterException
     * naming the parameter, its declared type and the raw text.
     */
    public void addRowTransformerInChainWithStringParam(Map<String, String> parameters,
            String rowTransformerID, Map<String, String> selectExpressionPerLocalInput,
            Map<String, String> bindingsPerOutput,
            SetMultimap<String, String> selectExpressionsPerOutput,
            String matchedConditionExpression, Optional<String> cacheTableName,
            Integer cacheValidity, Integer batchUpdateSize, Connection cacheConnection) {

            // Name-to-type lookup built from the plugin's declared parameter list, used to type
            // each supplied string.
            Map<String, FieldType> paramsType = new HashMap<>();
            IRowTransformerMetadata metadata =
                    RowTransformerRegistry.getRowTransformerMetadata(rowTransformerID, null);
            for (Field field : metadata.getParameterList().getFields()) {
                paramsType.put(field.getName(), field.getType());
            }
            Map<String, Object> typedParameters = new HashMap<>();
            for (Map.Entry<String, String> parameter : parameters.entrySet()) {
                try {
                    typedParameters.put(parameter.getKey(),
                            FieldTypeUtil.convertParameter(parameter.getValue(),
                                    paramsType.get(parameter.getKey())));
                } catch (Exception e) {
                    throw new IllegalParameterException(parameter.getKey(),
                            paramsType.get(parameter.getKey()), parameter.getValue());
                }
            }
            this.addRowTransformerInChain(typedParameters, rowTransformerID,
                    selectExpressionPerLocalInput, bindingsPerOutput, selectExpressionsPerOutput,
                    matchedConditionExpression, cacheTableName, cacheValidity, batchUpdateSize,
                    cacheConnection);

    }

    /**
     * Registers a row-transformer plugin as the next chain step. Only inputs present both in the
     * plugin metadata and in selectExpressionPerLocalInput are mapped, and likewise only outputs
     * listed in selectExpressionsPerOutput; names the plugin does not declare are ignored. Global
     * types are registered before the mandatory-field checks, so a call that throws on a missing
     * mandatory field leaves those registrations in place.
     */
    public void addRowTransformerInChain(Map<String, Object> parameters, String rowTransformerID,
            Map<String, String> selectExpressionPerLocalInput,
            Map<String, String> bindingsPerOutput,
            SetMultimap<String, String> selectExpressionsPerOutput,
            String matchedConditionExpression, Optional<String> cacheTableName,
            Integer cacheValidity, Integer batchUpdateSize, Connection cacheConnection) {
        // isConditionMatched reads this expression's value as an Integer flag, so it is typed
        // INTEGER in the global input converter.
        if (matchedConditionExpression != null) {
            this.globalMappedInputFields.javaPluginConverter.mappedField
                    .put(matchedConditionExpression, FieldType.INTEGER);
        }
        IRowTransformerMetadata metadata =
                RowTransformerRegistry.getRowTransformerMetadata(rowTransformerID, null);
        Set<String> mappedInputs = selectExpressionPerLocalInput.keySet();

        // Local input types for this step only, keyed by the plugin's own input names.
        final JavaPluginFieldConverter fieldsPerInput = new JavaPluginFieldConverter();
        for (Field field : metadata.getInputFieldList().getFields()) {
            if (mappedInputs.contains(field.getName())) {
                fieldsPerInput.mappedField.put(field.getName(), field.getType());
            }
        }

        Set<String> mappedOutputs = selectExpressionsPerOutput.keySet();
        final JavaPluginFieldConverter fieldsPerOutput = new JavaPluginFieldConverter();
        for (Field field : metadata.getOutputFieldList().getFields()) {
            if (mappedOutputs.contains(field.getName())) {
                fieldsPerOutput.mappedField.put(field.getName(), field.getType());
            }
        }

        Set<String> mandatoryInputNames = metadata.getInputFieldList().getMandatoryFieldNames();
        Set<String> mandatoryOutputNames = metadata.getOutputFieldList().getMandatoryFieldNames();

        // The executor is told which inputs and outputs are mapped; its setUp runs last, after
        // every check below has passed.
        RowTransformerExecutor executor = new RowTransformerExecutor(rowTransformerID,
                targetDataSource, mappedInputs, mappedOutputs);

        for (Map.Entry<String, FieldType> entry : fieldsPerInput.mappedField.entrySet()) {
            String selectExpression = selectExpressionPerLocalInput.get(entry.getKey());

            // Every global input bound to the same select expression takes this plugin input's
            // type. Example: if global inputs a and b both map to CUST.ID and plugin input id is
            // mapped to CUST.ID as INTEGER, both a and b become INTEGER; a later step mapping
            // CUST.ID as STRING makes put return INTEGER and the call throws.
            Set<String> globalInputs = this.inputsPerSelectExpression.get(selectExpression);
            if (globalInputs != null) {
                for (String globalInput : globalInputs) {
                    FieldType existingFieldType = this.globalMappedInputFields.javaPluginConverter.mappedField
                            .put(globalInput, entry.getValue());
                    if (existingFieldType != null && !existingFieldType.equals(entry.getValue())) {
                        throw new IllegalInputFieldException(globalInput, rowTransformerID,
                                selectExpression);
                    }
                }
            }
        }

        // Outputs are typed under their binding name; two steps writing the same binding with
        // different types are rejected the same way as inputs.
        for (Map.Entry<String, FieldType> entry : fieldsPerOutput.mappedField.entrySet()) {
            String binding = bindingsPerOutput.get(entry.getKey());
            FieldType existingFieldType = this.globalMappedOutputFields.javaPluginConverter.mappedField
                    .put(binding, entry.getValue());
            if (existingFieldType != null && !existingFieldType.equals(entry.getValue())) {
                throw new IllegalOutputFieldException(entry.getKey(), rowTransformerID, binding);
            }
        }

        // A mandatory field counts as mapped only if the caller supplied a mapping for it and the
        // metadata declares it.
        for (String mandatoryInput : mandatoryInputNames) {
            if (!fieldsPerInput.isMapped(mandatoryInput)) {
                throw new IllegalInputFieldException(mandatoryInput);
            }
        }

        for (String mandatoryOutput : mandatoryOutputNames) {
            if (!fieldsPerOutput.isMapped(mandatoryOutput)) {
                throw new IllegalOutputFieldException(mandatoryOutput);
            }
        }

        // The wrapper turns off the executor's type enforcement for each batch.
        JavaPluginExecutor jpe = new ChainedJavaPluginExecutor(executor);


        ApiEnricherExecutor realExec;
        // With a cache table, calls go through ApiEnricherCacheExecutor. That executor reads
        // results with the output types gathered above and receives batchUpdateSize. Expired
        // entries are purged once here, when the step is added.
        if (cacheTableName.isPresent()) {
            ApiEnricherCacheExecutor ce = new ApiEnricherCacheExecutor(cacheTableName.get(),
                    cacheValidity, cacheConnection, this.dbType, jpe,
                    new JavaPluginOutputReader(fieldsPerOutput.mappedField), batchUpdateSize);
            ce.clearExpiredCacheEntries();
            realExec = ce;
        } else {
            realExec = jpe;
        }
        this.enricherInfos.add(new ApiEnricherInfo(fieldsPerInput, fieldsPerOutput, realExec,
                bindingsPerOutput, selectExpressionsPerOutput, selectExpressionPerLocalInput,
                matchedConditionExpression));
        // setUp runs only after the entry is appended, so if it throws, the step stays in the
        // chain.
        executor.setUp(parameters);
    }

    /**
     * REST-client counterpart of addRowTransformerInChain. Types come from the client's request
     * and response data types instead of plugin fields, and type conflicts raise
     * IllegalStateException. There is no mandatory-field check and no setUp call.
     */
    public void addRestClientInChain(RestClientServicesProvider restClientProvider,
            String clientName, Map<String, String> selectExpressionPerLocalInput,
            Map<String, String> bindingsPerOutput,
            SetMultimap<String, String> selectExpressionsPerOutput,
            String matchedConditionExpression, Optional<String> cacheTableName,
            Integer cacheValidity, Integer batchUpdateSize, Connection cacheConnection) {
        RestClientMetadata metadata = restClientProvider.getRestClientMetadata(clientName);
        if (matchedConditionExpression != null) {
            // The condition flag gets the REST NUMBER type here, matching the INTEGER type it gets
            // for plugins.
            this.globalMappedInputFields.restClientConverter.mappedField
                    .put(matchedConditionExpression, RestClientMetadata.DataType.NUMBER);
        }
        Set<String> mappedInputs = selectExpressionPerLocalInput.keySet();
        final RestClientFieldConverter fieldsPerInput = new RestClientFieldConverter(this.dbType);
        for (String field : metadata.getRequestInputs()) {
            if (mappedInputs.contains(field)) {
                RestClientMetadata.DataType dt = metadata.getRequestInputDataType(field);
                fieldsPerInput.mappedField.put(field, dt);
                String selectExpression = selectExpressionPerLocalInput.get(field);
                // As for plugins, the input's type is recorded on every global input bound to the
                // same select expression, and a differing earlier type throws.
                Set<String> globalInputs = this.inputsPerSelectExpression.get(selectExpression);
                if (globalInputs != null) {
                    for (String globalInput : globalInputs) {
                        RestClientMetadata.DataType existingFieldType =
                                this.globalMappedInputFields.restClientConverter.mappedField
                                        .put(globalInput, dt);
                        if (existingFieldType != null && !existingFieldType.equals(dt)) {
                            throw new IllegalStateException(MessageFormat.format(
                                    "Inconsistency found for Input {0} datatype, in REST client {1}, "
                                            + "bound to select expression {2}",
                                    field, clientName, selectExpression));
                        }
                    }
                }
            }
        }

        Set<String> mappedOutputs = selectExpressionsPerOutput.keySet();
        final RestClientFieldConverter fieldsPerOutput = new RestClientFieldConverter(this.dbType);
        for (String field : metadata.getResponseOutputs()) {
            if (mappedOutputs.contains(field)) {
                RestClientMetadata.DataType dt = metadata.getResponseOutputDataType(field);
                fieldsPerOutput.mappedField.put(field, dt);
                // Outputs are typed under their binding, so two clients writing the same binding
                // must agree on its data type.
                String binding = bindingsPerOutput.get(field);
                RestClientMetadata.DataType existingFieldType = this.globalMappedOutputFields.restClientConverter.mappedField
                        .put(binding, dt);
                if (existingFieldType != null && !existingFieldType.equals(dt)) {
                    throw new IllegalStateException(MessageFormat.format(
                            "Inconsistency found for Output {0} datatype, in REST client {1}, "
                                    + "bound to global output {2}",
                            field, clientName, binding));
                }
            }
        }

        // The executor pairs the client's invoker with its metadata and the database type, which
        // its conversions depend on.
        RestClientExecutor rce = new RestClientExecutor(
                restClientProvider.getRestClientInvoker(clientName),
                restClientProvider.getRestClientMetadata(clientName), this.dbType);

        ApiEnricherExecutor realExec;
        if (cacheTableName.isPresent()) {
            ApiEnricherCacheExecutor ce = new ApiEnricherCacheExecutor(cacheTableName.get(),
                    cacheValidity, cacheConnection, this.dbType, rce,
                    new RestClientOutputReader(fieldsPerOutput.mappedField), batchUpdateSize);
            // Expired cache entries are purged once, when the step is added.
            ce.clearExpiredCacheEntries();
            realExec = ce;
        } else {
            realExec = rce;
        }
        this.enricherInfos.add(new ApiEnricherInfo(fieldsPerInput, fieldsPerOutput, realExec,
                bindingsPerOutput, selectExpressionsPerOutput, selectExpressionPerLocalInput,
                matchedConditionExpression));
    }

    @Override
    public Object convertDatabaseValueToFieldValue(String name, Object dbValue) {
        return this.globalMappedInputFields.convertToFieldValue(name, dbValue);
    }

    @Override
    public Object convertFieldValueToDatabaseValue(String name, Map<String, Object> dataRow) {
        return this.globalMappedOutputFields.convertToDatabaseValue(name, dataRow.get(name));
    }

    /**
     * Joins items with commas and no spaces, e.g. [a, b] gives "a,b"; an empty collection gives an
     * empty string.
     */
    String toString(Collection<String> col) {
        StringBuilder builder = new StringBuilder();
        for (String item : col) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(item);
        }
        return builder.toString();
    }

    /**
     * Builds a fresh map per input row, so the caller's maps are not modified. Global input values
     * move from their input name to their select expression key, because steps look inputs up by
     * expression; output values keep their binding name. Example: with {cust=CUST.ID} and binding
     * score, {cust=7, score=null} becomes {CUST.ID=7, score=null}.
     */
    private List<Map<String, Object>> createGlobalInputDataRowList(
            List<Map<String, Object>> origDataRows) {
        List<Map<String, Object>> globInputDataRowList = new ArrayList<>();
        for (Map<String, Object> iDataRow : origDataRows) {
            Map<String, Object> wrappedDataRow = new HashMap<>();
            globInputDataRowList.add(wrappedDataRow);
            for (String input : this.globalMappedInputFields.getFields()) {
                wrappedDataRow.put(this.selectExpressionPerInput.get(input),
                        iDataRow.get(input));
            }
            for (String output : this.globalMappedOutputFields.getFields()) {
                wrappedDataRow.put(output, iDataRow.get(output));
            }
        }
        return globInputDataRowList;
    }

    @Override
    public List<Map<String, Object>> transform(List<Map<String, Object>> dataRowsBatch)
            throws ApiInvocationException {
        // The rows returned are these rebuilt rows, keyed by select expression and binding rather
        // than by the original input names.
        List<Map<String, Object>> globInputDataRowList = createGlobalInputDataRowList(dataRowsBatch);
        for (ApiEnricherInfo rtInfo : this.enricherInfos) {

            // Only rows whose condition matches reach this step; the others keep whatever values
            // they already hold.
            List<LocalDataRowInChain> locInputDataRow = new ArrayList<>();
            for (Map<String, Object> iDataRow : globInputDataRowList) {
                if (rtInfo.isConditionMatched(iDataRow)) {
                    locInputDataRow.add(LocalDataRowInChain.create(iDataRow, rtInfo));
                }
            }

            // Lists.transform gives a lazy view of each local row rather than a copy.
            final List<Map<String, Object>> localResult = rtInfo.apiExecutor.transform(
                    Lists.transform(locInputDataRow, row -> row.localDataRow));
            // Results are paired with inputs by position, so the executor must return rows in
            // input order and no more than it received; otherwise get(i) throws or a result lands
            // on the wrong global row. Results are written back before the next step runs, so
            // later steps see earlier outputs.
            for (int i = 0; i < localResult.size(); i++) {
                final Map<String, Object> localResultDataRow = localResult.get(i);
                final LocalDataRowInChain localDataRowInChain = locInputDataRow.get(i);
                localDataRowInChain.copyResultInGlobalDataRow(localResultDataRow);
            }
        }
        return globInputDataRowList;
    }

    @Override
    public void tearDown() {
        for (ApiEnricherInfo rowTransformerInfo : this.enricherInfos) {
            rowTransformerInfo.apiExecutor.tearDown();
        }
    }

    /**
     * Common view of a name-to-type mapping, used to convert values between database and field
     * form and to check a value against its type.
     */
    private interface FieldConverter {

        public Object convertToFieldValue(String name, Object databaseValue);

        public Object convertToDatabaseValue(String name, Object fieldValue);

        public boolean isMapped(String name);

        public Set<String> getFields();

        public void checkValidity(String name, Object value);
    }

    /**
     * Plugin field names mapped to FieldType; every conversion and type check is delegated to
     * FieldTypeUtil.
     */
    private static class JavaPluginFieldConverter implements FieldConverter {

        private final Map<String, FieldType> mappedField = new HashMap<>();

        @Override
        public boolean isMapped(String name) {
            return this.mappedField.containsKey(name);
        }

        @Override
        public Object convertToFieldValue(String name, Object databaseValue) {
            return FieldTypeUtil.dbToField(name, databaseValue, this.mappedField.get(name));
        }

        @Override
        public Object convertToDatabaseValue(String name, Object fieldValue) {
            return FieldTypeUtil.fieldToDb(fieldValue, this.mappedField.get(name));
        }

        @Override
        public Set<String> getFields() {
            return this.mappedField.keySet();
        }

        @Override
        public void checkValidity(String name, Object value) {
            // Rejects a value FieldTypeUtil finds invalid for the field's type, naming the value,
            // its class and the expected type.
            FieldType type = this.mappedField.get(name);
            if (!FieldTypeUtil.checkTypeIsValid(value, type)) {
                throw new IllegalStateException(
                        MessageFormat.format("Unexpected Value {0} for Field {1} (Class {2} for "
                                + "FieldType {3})", value, name, value.getClass().getName(), type));
            }
        }

    }

    /**
     * Same contract for REST fields, using RestClientMetadata.DataType and RestClientExecutor's
     * conversions, which also take the database type.
     */
    private static class RestClientFieldConverter implements FieldConverter {

        private final Map<String, RestClientMetadata.DataType> mappedField = new HashMap<>();

        private final DBType dbType;

        public RestClientFieldConverter(DBType dbType) {
            this.dbType = dbType;
        }

        @Override
        public Object convertToFieldValue(String name, Object databaseValue) {
            return RestClientExecutor.dbToField(name, databaseValue, this.mappedField.get(name),
                    this.dbType);
        }

        @Override
        public Object convertToDatabaseValue(String name, Object fieldValue) {
            return RestClientExecutor.fieldToDb(fieldValue, this.mappedField.get(name), this.dbType);
        }

        @Override
        public boolean isMapped(String name) {
            return this.mappedField.containsKey(name);
        }

        @Override
        public Set<String> getFields() {
            return this.mappedField.keySet();
        }

        @Override
        public void checkValidity(String name, Object value) {
            RestClientMetadata.DataType type = this.mappedField.get(name);
            if (!RestClientExecutor.checkTypeIsValid(value, type)) {
                throw new IllegalStateException(
                        MessageFormat.format("Unexpected Value {0} for Field {1} (Class {2} for "
                                + "DataType {3})", value, name, value.getClass().getName(), type));
            }
        }

    }

    /**
     * Combines the plugin and REST mappings for one side of the whole chain, inputs or outputs;
     * the add methods fill the two inner maps directly.
     */
    private static class GlobalFieldConverter implements FieldConverter {

        private final JavaPluginFieldConverter javaPluginConverter =
                new JavaPluginFieldConverter();

        private final RestClientFieldConverter restClientConverter;

        public GlobalFieldConverter(DBType dbType) {
            this.restClientConverter = new RestClientFieldConverter(dbType);
        }

        @Override
        public boolean isMapped(String name) {
            // A name is mapped if either inner mapping knows it.
            if (!this.restClientConverter.isMapped(name) && !this.javaPluginConverter.isMapped(name)) {
                return false;
            } else {
                return true;
            }
        }

        @Override
        public Object convertToFieldValue(String name, Object databaseValue) {
            // A name present in both mappings is converted as a REST type; the plugin converter is
            // the fallback, including for names in neither.
            if (this.restClientConverter.isMapped(name)) {
                return this.restClientConverter.convertToFieldValue(name, databaseValue);
            } else {
                return this.javaPluginConverter.convertToFieldValue(name, databaseValue);
            }
        }

        @Override
        public Object convertToDatabaseValue(String name, Object fieldValue) {
            if (this.restClientConverter.isMapped(name)) {
                return this.restClientConverter.convertToDatabaseValue(name, fieldValue);
            } else {
                return this.javaPluginConverter.convertToDatabaseValue(name, fieldValue);
            }
        }

        @Override
        public Set<String> getFields() {
            // Sets.union returns a live view, so names added to either mapping later are included
            // without rebuilding.
            return Sets.union(this.restClientConverter.getFields(),
                    this.javaPluginConverter.getFields());
        }

        @Override
        public void checkValidity(String name, Object value) {
            this.restClientConverter.checkValidity(name, value);
            this.javaPluginConverter.checkValidity(name, value);
        }
    }

    /**
     * One chain step: its local converters, the executor that runs it, and the mappings between
     * its local field names and keys in the global row.
     */
    private static class ApiEnricherInfo {

        private final FieldConverter mappedInputFields;

        private final FieldConverter mappedOutputFields;

        private final ApiEnricherExecutor apiExecutor;

        /**
         * Local output name to the binding it is written under in the global row.
         */
        private final Map<String, String> bindingPerOutput;

        /**
         * Local output name to the select expressions it also fills, so later steps can read it as
         * input.
         */
        private final SetMultimap<String, String> expressionsPerOutput;

        /**
         * Local input name to the select expression read from the global row.
         */
        private final Map<String, String> expressionPerLocalInput;

        private final String matchedConditionExpression;

        public ApiEnricherInfo(FieldConverter mappedInputFields,
                FieldConverter mappedOutputFields, ApiEnricherExecutor apiExecutor,
                Map<String, String> bindingPerOutput,
                SetMultimap<String, String> expressionsPerOutput,
                Map<String, String> expressionPerLocalInput,
                String matchedConditionExpression) {
            super();
            this.mappedInputFields = mappedInputFields;
            this.mappedOutputFields = mappedOutputFields;
            this.apiExecutor = apiExecutor;
            this.bindingPerOutput = bindingPerOutput;
            this.expressionsPerOutput = expressionsPerOutput;
            this.expressionPerLocalInput = expressionPerLocalInput;
            this.matchedConditionExpression = matchedConditionExpression;
        }

        /**
         * With no condition expression every row matches; otherwise a row matches only when its
         * condition value equals 1, so 0 or any other integer skips this step for that row.
         */
        public boolean isConditionMatched(Map<String, Object> dataRow) {
            if (this.matchedConditionExpression != null) {
                if ((Integer) dataRow.get(this.matchedConditionExpression) == 1) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        }
    }

    /**
     * Pairs a global row with the local row built from it for one step, so the step's result can
     * be written back to that global row.
     */
    private static class LocalDataRowInChain {

        private final Map<String, Object> globalDataRow;

        private final ApiEnricherInfo rtInfo;

        private final Map<String, Object> localDataRow;

        public LocalDataRowInChain(Map<String, Object> globalDataRow, ApiEnricherInfo rtInfo) {
            this.globalDataRow = globalDataRow;
            this.rtInfo = rtInfo;
            this.localDataRow = new HashMap<>();
        }

        /**
         * Example: with local input id mapped to CUST.ID, the global row {CUST.ID=42} yields the
         * local row {id=42}. Each value is type-checked first, and an invalid one throws
         * IllegalStateException.
         */
        public static LocalDataRowInChain create(Map<String, Object> globalDataRow,
                ApiEnricherInfo rtInfo) {

            final LocalDataRowInChain localDatarow =
                    new LocalDataRowInChain(globalDataRow, rtInfo);
            for (String field : rtInfo.mappedInputFields.getFields()) {
                final Object value =
                        globalDataRow.get(rtInfo.expressionPerLocalInput.get(field));
                rtInfo.mappedInputFields.checkValidity(field, value);
                localDatarow.localDataRow.put(field, value);
            }
            return localDatarow;
        }

        /**
         * For each mapped output present in the result, checks its type, then writes it under its
         * binding and under every select expression mapped to that output. Outputs missing from
         * the result leave the global row untouched.
         */
        public void copyResultInGlobalDataRow(Map<String, Object> localResultDataRow) {

            for (String field : this.rtInfo.mappedOutputFields
                    .getFields()) {
                if (localResultDataRow.containsKey(field)) {
                    Object resultValue = localResultDataRow.get(field);
                    this.rtInfo.mappedOutputFields.checkValidity(field, resultValue);
                    String binding = this.rtInfo.bindingPerOutput.get(field);
                    this.globalDataRow.put(binding, resultValue);
                    Collection<String> selectExpressions =
                            this.rtInfo.expressionsPerOutput.get(field);
                    if (selectExpressions != null) {
                        for (String expression : selectExpressions) {
                            this.globalDataRow.put(expression, resultValue);
                        }
                    }
                }

            }
        }

    }

}
