/*
 * Classifies the text of each input row against candidate class labels by posting it to a remote
 * zero-shot classification endpoint, then outputs the matching class id and percentage score.
 * setUp must run first: it builds the shared WebClient, reads the option flags and minimum score,
 * and loads id-to-label candidates from a JSON parameter or a SQL query, split into batches of at
 * most ten. For each row, transform sends one request per batch, merges all results, keeps the
 * highest score at or above the threshold and maps its label back to an id. tearDown closes the
 * client.
 */
package com.drarara.engine.plugins.ai.classification.zeroshot;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.jakarta.rs.json.JacksonJsonProvider;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.commons.util.http.HttpUtil;
import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.product.CoreServicesLocator;

import jakarta.ws.rs.core.MediaType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.sql.DataSource;

import org.apache.cxf.ext.logging.LoggingFeature;
import org.apache.cxf.jaxrs.client.WebClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionTemplate;

public class ZeroShotClassificationEnricher implements IRowTransformer // enricher plugin
{
    private static final Logger logger = LoggerFactory.getLogger(ZeroShotClassificationEnricher.class);
    /**
     * Setup parameter keys. Only the base URL, API key and model are read without a presence
     * check; the others are optional, with defaults given by the fields below, and the
     * class-source keys are read in getRawCandidates.
     */
    public static final String PARAM_DEPLOYMENT = "PARAM_DEPLOYMENT";
    public static final String PARAM_API_KEY = "PARAM_API_KEY";
    public static final String PARAM_MODEL = "PARAM_MODEL";
    public static final String PARAM_BASE_URL = "PARAM_BASE_URL";
    public static final String PARAM_MULTI_LABEL = "PARAM_MULTI_LABEL";
    public static final String PARAM_USE_CACHE = "PARAM_USE_CACHE";
    public static final String PARAM_WAIT_FOR_MODEL = "PARAM_WAIT_FOR_MODEL";
    public static final String PARAM_MIN_SCORE_TO_CLASSIFY = "PARAM_MIN_SCORE_TO_CLASSIFY";
    public static final String PARAM_CLASSES = "PARAM_CLASSES";
    public static final String PARAM_DATASOURCE = "PARAM_DATASOURCE";
    public static final String PARAM_CLASSES_TABLE = "PARAM_CLASSES_TABLE";
    public static final String PARAM_CLASSES_ID_COLUMN = "PARAM_CLASSES_ID_COLUMN";
    public static final String PARAM_CLASSES_LABEL_COLUMN = "PARAM_CLASSES_LABEL_COLUMN";
    public static final String PARAM_CLASSES_CUSTOM_SQL = "PARAM_CLASSES_CUSTOM_SQL";
    /**
     * Row field names: IN_INPUT_TEXT is read from each input row, and the two OUT_ keys are the
     * only fields an output row can hold.
     */
    public static final String IN_INPUT_TEXT = "IN_INPUT_TEXT";
    public static final String OUT_MORE_PROBABLE_CLASS_ID = "OUT_MORE_PROBABLE_CLASS_ID";
    public static final String OUT_CLASSIFICATION_SCORE = "OUT_CLASSIFICATION_SCORE";
    private WebClient client;
    /**
     * Batches built in setUp, each a map from class id to label with at most ten entries; ids come
     * from JSON keys or from the first query column.
     */
    private List<Map<Object,String>> candidateClassesList;
    private Deployment deployment = Deployment.HUGGING_FACE;
    private boolean multiLabel = false;
    private boolean useCache = true;
    private boolean waitForModel  = false;
    /**
     * Threshold on the 0 to 100 percentage scale, compared with getPercentageScore; for example,
     * 60 rejects a score of 0.55 (55.0).
     */
    private int minScoreToClassify = 0;

    @Override
    public void setUp(IRowTransformerSetupInfo setupInfo) {
        // Requests and responses are JSON, and the API key is sent as a bearer token on every call
        // made through this client.
        this.client = WebClient.create(setupInfo.getParameterAsString(PARAM_BASE_URL),
                        Collections.singletonList(new JacksonJsonProvider()), Collections.singletonList(new LoggingFeature()), null).
                accept(MediaType.APPLICATION_JSON_TYPE).
                type(MediaType.APPLICATION_JSON_TYPE).
                authorization("Bearer " + setupInfo.getParameterAsString(PARAM_API_KEY));
        if(setupInfo.containsParameter(PARAM_DEPLOYMENT))
        {
            // valueOf is case-sensitive and throws IllegalArgumentException for any name that is
            // not a Deployment constant.
            this.deployment = Deployment.valueOf(setupInfo.getParameterAsString(PARAM_DEPLOYMENT));
        }
        // Hugging Face selects the model by appending it to the URL path, while Azure ML selects
        // it through the deployment header.
        switch (this.deployment)
        {
            case HUGGING_FACE: this.client.path(setupInfo.getParameterAsString(PARAM_MODEL));
                break;
            case AZURE_ML: this.client.header("azureml-model-deployment", setupInfo.getParameterAsString(PARAM_MODEL));
                break;
            default: throw new IllegalArgumentException("Deployment" + this.deployment + " not supported, allowed values are: " + Arrays.toString(Deployment.values()));

        }
        HttpUtil.getClientConfiguration(this.client);
        if(setupInfo.containsParameter(PARAM_MULTI_LABEL))
        {
            this.multiLabel = setupInfo.getParameterAsBoolean(PARAM_MULTI_LABEL);
        }
        if(setupInfo.containsParameter(PARAM_USE_CACHE))
        {
            this.useCache = setupInfo.getParameterAsBoolean(PARAM_USE_CACHE);
        }
        if(setupInfo.containsParameter(PARAM_WAIT_FOR_MODEL))
        {
            this.waitForModel = setupInfo.getParameterAsBoolean(PARAM_WAIT_FOR_MODEL);
        }
        if(setupInfo.containsParameter(PARAM_MIN_SCORE_TO_CLASSIFY))
        {
            this.minScoreToClassify = setupInfo.getParameterAsInteger(PARAM_MIN_SCORE_TO_CLASSIFY);
        }
        // Example: 23 candidates give index groups 0-9, 10-19 and 20-22, that is batches of 10, 10
        // and 3; toMap throws IllegalStateException if the same id appears twice within one batch.
        List<Map.Entry<Object,String>> rawCandidates = getRawCandidates(setupInfo);
        //Split the candidate classes into batches of at most 10 labels, one request being sent per batch.
        //Each batch is a map from class id to label; the batches are collected into a list for iteration in the transform method.
        candidateClassesList = new ArrayList<>(IntStream.range(0, rawCandidates.size())
                .boxed()
                .collect(Collectors.groupingBy(i -> i/10, Collectors.mapping(rawCandidates::get, Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue))))
                .values());

    }

    /**
     * Reads the inline JSON parameter if present, otherwise queries a database. JSON parse errors
     * are rethrown as unchecked exceptions, so setUp fails.
     */
    private static List<Map.Entry<Object, String>> getRawCandidates(IRowTransformerSetupInfo setupInfo) {
        List<Map.Entry<Object, String>> rawCandidates;
        if(setupInfo.containsParameter(PARAM_CLASSES))
        {
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                // Expects a JSON object whose keys become ids, read as strings, and whose values
                // become labels, for example {"1":"sports","2":"politics"}.
                Map<Object, String> candidateClasses = objectMapper.readValue(setupInfo.getParameterAsString(PARAM_CLASSES),
                        new TypeReference<>() {
                });
                rawCandidates = candidateClasses.entrySet().stream().toList();
            } catch (JsonProcessingException e) {
                throw new RuntimeException(e);
            }
        }
        else
        {
            DataSource dataSource;
            // A named platform data source takes precedence; otherwise the transformer's target
            // data source is used.
            if(setupInfo.containsParameter(PARAM_DATASOURCE))
            {
                String dataSourceName = setupInfo.getParameterAsString(PARAM_DATASOURCE);
                dataSource = CoreServicesLocator.instance().getPlatformDataSourceProvider().
                        getDataSource(PlatformDataSourceUsage.ENRICHER_VALIDATOR_PLUGIN,new PlatformDataSourceName(dataSourceName));
            }
            else
            {
                dataSource = setupInfo.getTargetDataSource();
            }
            String candidateClassesQuery;
            // Table mode needs all three parameters and wins over custom SQL; if any of the three
            // is missing, custom SQL is used, and with neither the setup fails.
            if(setupInfo.containsParameter(PARAM_CLASSES_TABLE)
                    && setupInfo.containsParameter(PARAM_CLASSES_ID_COLUMN)
                    && setupInfo.containsParameter(PARAM_CLASSES_LABEL_COLUMN))
            {
                candidateClassesQuery = "select " + setupInfo.getParameterAsString(PARAM_CLASSES_ID_COLUMN) + ", " +
                        setupInfo.getParameterAsString(PARAM_CLASSES_LABEL_COLUMN) +
                        " from " + setupInfo.getParameterAsString(PARAM_CLASSES_TABLE);
            }
            else if(setupInfo.containsParameter(PARAM_CLASSES_CUSTOM_SQL))
            {
                candidateClassesQuery = setupInfo.getParameterAsString(PARAM_CLASSES_CUSTOM_SQL);
            }
            else
            {
                throw new RuntimeException("Either " + PARAM_CLASSES + " or (" + PARAM_CLASSES_TABLE +
                        " and " + PARAM_CLASSES_ID_COLUMN + " and " + PARAM_CLASSES_LABEL_COLUMN +
                        ") or " + PARAM_CLASSES_CUSTOM_SQL + " must be defined");
            }

            logger.debug("Candidate classes query: {}",candidateClassesQuery);
            // The query runs inside a transaction. Each row's first column is the id and its
            // second the label, so a custom query must return them in that order, and a null id or
            // label makes Map.of throw NullPointerException.
            rawCandidates = Objects.requireNonNull(new TransactionTemplate(new DataSourceTransactionManager(dataSource))
                    .execute((TransactionStatus status) -> CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
                    .query(candidateClassesQuery, (rs, rowNum) -> Map.of(rs.getObject(1), rs.getString(2)))
                    .stream()
                    .flatMap(it -> it.entrySet().stream())
                    .toList()));

        }
        return rawCandidates;
    }

    @Override
    public List<IDataRow> transform(List<IDataRow> dataRowsBatch) {
        // Checked on every call: no loaded candidates fails the whole batch, while a single class
        // only logs a warning.
        if (candidateClassesList.isEmpty()) {
            throw new RuntimeException("No classes found for classification. Thus, no classification will be performed");
        } else {
            if (candidateClassesList.size() == 1 && candidateClassesList.get(0).size() < 2) {
                logger.warn("At least two classes are needed for classification. Only one is found");
            }
        }

        ArrayList<IDataRow> outputDataRowList = new ArrayList<>();
        for (IDataRow inputRow : dataRowsBatch) {
            List<ClassificationResult> responses = new ArrayList<>();

            // One request map is reused for all batches of this row; only the parameters entry is
            // replaced on each pass.
            Map<String, Object> globalRequest = new HashMap<>();
            globalRequest.put("inputs", inputRow.getValueAsString(IN_INPUT_TEXT));
            globalRequest.put("options", Map.of(
                    "wait_for_model", waitForModel,
                    "use_cache", useCache)
            );

            for (Map<Object, String> candidateClasses : candidateClassesList) {
                // Only labels are sent; ids are recovered later by matching the returned label
                // text.
                globalRequest.put("parameters", Map.of("candidate_labels", candidateClasses.values(),
                        "multi_label", multiLabel));

                // Expects a JSON array of label and score objects; ClassificationResult ignores
                // any extra fields.
                List<ClassificationResult> results = (List<ClassificationResult>) client.postAndGetCollection(globalRequest, ClassificationResult.class);
                logger.debug("Response: {}", results);
                responses.addAll(results);
            }

            // Results from all batches are compared by raw score. Example: with threshold 50 and
            // scores 0.30, 0.62 and 0.58, the 0.30 result is dropped and 0.62 wins, so the output
            // score is 62.0.
            responses.stream()
                    .filter(it -> (it.getPercentageScore() >= minScoreToClassify))
                    .max(Comparator.comparing(ClassificationResult::score))
                    .ifPresentOrElse(topResult -> {
                                Map<String, Object> map = new HashMap<>();
                                map.put(OUT_CLASSIFICATION_SCORE, topResult.getPercentageScore());
                                // Takes the first entry whose label equals the winning label, so
                                // duplicate labels resolve in batch order; if none matches, the
                                // row carries only the score.
                                candidateClassesList.stream().flatMap(it -> it.entrySet().stream())
                                        .filter(entry -> topResult.label().equals(entry.getValue()))
                                        .map(Map.Entry::getKey)
                                        .findFirst().ifPresent(id -> map.put(OUT_MORE_PROBABLE_CLASS_ID, id));
                                // The output row is built fresh and does not carry over the input
                                // row's fields.
                                outputDataRowList.add(new DataRow(map));
                            }, () -> {
                                // One row with no result at or above the threshold aborts the
                                // whole batch instead of skipping that row.
                                throw new RuntimeException("The minimum classification score was not reached for any of the provided classes");
                            }
                    );
        }
        return outputDataRowList;
    }

    @Override
    public void tearDown() {
        // Releases the client created in setUp, so the instance cannot transform again afterwards.
        client.close();
    }

    /**
     * Decides in setUp whether the model name goes into the URL path or into a request header.
     */
    private enum Deployment {
        HUGGING_FACE,
        AZURE_ML;
    }
}
