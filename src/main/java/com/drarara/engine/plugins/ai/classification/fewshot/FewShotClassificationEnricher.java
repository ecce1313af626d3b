/*
 * Loads labelled sample texts and uses a HuggingFace embedding model to classify one text column
 * per row against them. setUp must run first: it reads the parameters, loads the samples, and
 * builds a TextClassifier that embeds every sample once. Samples come from a JSON parameter if
 * present; otherwise from a table/column query or a custom SQL, run on a named or the target data
 * source. transform then scores each row's text, keeps the best label if its percentage reaches
 * the threshold, and emits the label and percentage.
 */
package com.drarara.engine.plugins.ai.classification.fewshot;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.drarara.commons.sql.spring.jdbc.CustomExceptionTranslatorSupport;
import com.drarara.engine.extensionpoint.DataRow;
import com.drarara.engine.extensionpoint.IDataRow;
import com.drarara.engine.extensionpoint.IRowTransformer;
import com.drarara.engine.extensionpoint.IRowTransformerSetupInfo;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.product.CoreServicesLocator;

import dev.langchain4j.model.huggingface.HuggingFaceEmbeddingModel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * FewShotClassificationEnricher classifies texts using the Few-Shot Learning technique.
 */
public class FewShotClassificationEnricher implements IRowTransformer {

    private static final Logger logger = LoggerFactory.getLogger(FewShotClassificationEnricher.class);

    private static final String DEFAULT_URL = "https://router.huggingface.co/hf-inference/";

    // List of parameters
    public static final String PARAM_API_KEY = "PARAM_API_KEY";
    public static final String PARAM_MODEL = "PARAM_MODEL";
    public static final String PARAM_BASE_URL = "PARAM_BASE_URL";
    public static final String PARAM_WAIT_FOR_MODEL = "PARAM_WAIT_FOR_MODEL";
    public static final String PARAM_MIN_SCORE_TO_CLASSIFY = "PARAM_MIN_SCORE_TO_CLASSIFY";
    public static final String PARAM_DATASOURCE = "PARAM_DATASOURCE";
    public static final String PARAM_SAMPLES = "PARAM_SAMPLES";
    public static final String PARAM_SAMPLES_TABLE = "PARAM_SAMPLES_TABLE";
    public static final String PARAM_SAMPLES_ID_COLUMN = "PARAM_SAMPLES_ID_COLUMN";
    public static final String PARAM_SAMPLES_LABEL_COLUMN = "PARAM_SAMPLES_LABEL_COLUMN";
    public static final String PARAM_SAMPLES_CUSTOM_SQL = "PARAM_SAMPLES_CUSTOM_SQL";
    public static final String PARAM_MAX_SAMPLES_PER_CLASS = "PARAM_MAX_SAMPLES_PER_CLASS";

    // Input value
    public static final String IN_INPUT_TEXT = "IN_INPUT_TEXT";

    // Output values
    public static final String OUT_MORE_PROBABLE_CLASS_ID = "OUT_MORE_PROBABLE_CLASS_ID";
    public static final String OUT_CLASSIFICATION_SCORE = "OUT_CLASSIFICATION_SCORE";


    private static final String MISSING_SAMPLES_ERROR = "No samples found for classification. Thus, no classification will be performed";
    private static final String CLASSIFICATION_SCORE_NOT_REACHED_ERROR = "The minimum classification score was not reached for any of the provided classes";
    private static final String CLASSIFICATION_SAMPLES_BLANK_ERROR = "Few-Shot Classification couldn't be done due to an empty description";

    private TextClassifier classifier;

    /**
     * Compared against percentages (0 to 100), not raw scores. With the default 0, any top label
     * passes.
     */
    private int minScoreToClassify = 0;

    /**
     * Only the generated table query uses this limit. JSON samples and custom SQL are not trimmed.
     */
    private int maxSamplesPerLabel = 20;

    @Override
    public void setUp(IRowTransformerSetupInfo setupInfo) {
        // Falls back to the HuggingFace router endpoint when no base URL parameter is given.
        String baseUrl = setupInfo.containsParameter(PARAM_BASE_URL) ?
                setupInfo.getParameterAsString(PARAM_BASE_URL) :
                DEFAULT_URL
        ;
        HuggingFaceEmbeddingModel.HuggingFaceEmbeddingModelBuilder embeddingModelBuilder = HuggingFaceEmbeddingModel.builder()
            .baseUrl(baseUrl)
            .accessToken(setupInfo.getParameterAsString(PARAM_API_KEY))
            .modelId(setupInfo.getParameterAsString(PARAM_MODEL))
            .timeout(Duration.ofSeconds(60))
        ;

        // If this is left out, the builder keeps its own waitForModel default.
        if (setupInfo.containsParameter(PARAM_WAIT_FOR_MODEL)) {
            embeddingModelBuilder.waitForModel(setupInfo.getParameterAsBoolean(PARAM_WAIT_FOR_MODEL));
        }
        if (setupInfo.containsParameter(PARAM_MIN_SCORE_TO_CLASSIFY)) {
            this.minScoreToClassify = setupInfo.getParameterAsInteger(PARAM_MIN_SCORE_TO_CLASSIFY);
        }
        if (setupInfo.containsParameter(PARAM_MAX_SAMPLES_PER_CLASS)) {
            this.maxSamplesPerLabel = setupInfo.getParameterAsInteger(PARAM_MAX_SAMPLES_PER_CLASS);
        }

        // Runs after the overrides above, so the per-class limit from the parameters is already
        // set when the query is built.
        Map<Object, List<String>> samples = getSamples(setupInfo, maxSamplesPerLabel);
        // Each sample text is sent to the model once here, so setUp cost grows with the sample
        // count. With maxResults 1, classify returns at most the single best label. With ratio
        // 0.5, a label with mean 0.7 and max 0.9 scores 0.8.
        this.classifier = new TextClassifier(embeddingModelBuilder.build(), samples, 1, 0.5);
    }


    @Override
    public List<IDataRow> transform(List<IDataRow> dataRowsBatch) {
        // Throw RuntimeException when no samples is available to not perform mapping
        if (this.classifier == null || !this.classifier.hasSamples()) {
            // Also reached when transform is called before setUp, since classifier is still null
            // then.
            throw new RuntimeException(MISSING_SAMPLES_ERROR);
        }

        ArrayList<IDataRow> outputDataRowList = new ArrayList<>();

        // Output rows hold only the two output fields, not the input values.
        for (IDataRow inputRow : dataRowsBatch) {
            String toClassify = inputRow.getValueAsString(IN_INPUT_TEXT);
                /**
                 * Build output values.
                 * In case there is no class that met the score criteria, throw an exception to cancel the row
                 */
                this.classifier.classify(toClassify) // returns sorted values by default
                .stream()
                .filter(topResult -> topResult.getPercentageScore() >= minScoreToClassify)
                .findFirst().ifPresentOrElse(topResult -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put(OUT_MORE_PROBABLE_CLASS_ID, topResult.label());
                    // Stored as a percentage, for example a score of 0.83 becomes 83.0.
                    map.put(OUT_CLASSIFICATION_SCORE, topResult.getPercentageScore());

                    outputDataRowList.add(new DataRow(map));
                }, () -> {
                    // This exception leaves the loop, so the whole batch fails and no list is
                    // returned. Rows already classified are dropped with it.
                    throw new RuntimeException(CLASSIFICATION_SCORE_NOT_REACHED_ERROR);
                });

        }

        return outputDataRowList;
    }

    @Override
    public void tearDown() {
    }

    /**
     * Builds the query from names by plain concatenation. For table T, id CAT, text TXT and limit
     * 20, it keeps the 20 newest rows per CAT value by b_upddate where TXT is not null. CAT
     * becomes column ID and TXT becomes column LABEL.
     */
    private static String buildQuery(final String table, final String id, final String description, int maxSamplesPerLabel) {
        return "Select ID, LABEL FROM "
        + "(SELECT " + id + " as ID, " + description + " as LABEL, ROW_NUMBER() OVER (PARTITION BY " + id + " ORDER BY b_upddate DESC) AS n"
        + " FROM " + table + "  where " + description + " IS NOT null"
        + " ) x "
        + "WHERE n <= " +maxSamplesPerLabel
        ;
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, List<String>> getSamples(final IRowTransformerSetupInfo setupInfo, int maxSamplesPerLabel) {

        //from PARAM_SAMPLES or a database query
        Map<Object, List<String>> samples;
        // An inline JSON sample map takes priority over every database option.
        if (setupInfo.containsParameter(PARAM_SAMPLES)) {

            // Deserialize samples to a Map
            ObjectMapper objectMapper = new ObjectMapper();
            String rawSamples = setupInfo.getParameterAsString(PARAM_SAMPLES);
            try {
                // Expects a JSON object that maps each label to an array of sample texts, such as
                // {"spam":["buy now"]}.
                samples = objectMapper.readValue(
                    rawSamples,
                    new TypeReference<Map<Object, List<String>>>() {}
                );
            } catch (JsonProcessingException e) {
                // A malformed JSON value makes setUp fail with an unchecked exception.
                throw new RuntimeException(e);
            }

        } else {
            DataSource dataSource;
            
            if (setupInfo.containsParameter(PARAM_DATASOURCE)) {
                // Use PARAM_DATASOURCE if defined
                String dataSourceName = setupInfo.getParameterAsString(PARAM_DATASOURCE);
                // The named data source is resolved through the platform provider, with the
                // enricher/validator plugin usage.
                dataSource = CoreServicesLocator.instance().getPlatformDataSourceProvider().getDataSource(
                        PlatformDataSourceUsage.ENRICHER_VALIDATOR_PLUGIN,
                        new PlatformDataSourceName(dataSourceName));
            } else {
                // Default to target data source
                dataSource = setupInfo.getTargetDataSource();
            }

            String samplesQuery;

            // All three table parameters must be present for this branch. If any is missing, it
            // falls through to custom SQL.
            if(setupInfo.containsParameter(PARAM_SAMPLES_TABLE) 
            && setupInfo.containsParameter(PARAM_SAMPLES_ID_COLUMN)
            && setupInfo.containsParameter(PARAM_SAMPLES_LABEL_COLUMN)) {
                samplesQuery = buildQuery(
                    setupInfo.getParameterAsString(PARAM_SAMPLES_TABLE),
                    setupInfo.getParameterAsString(PARAM_SAMPLES_ID_COLUMN),
                    setupInfo.getParameterAsString(PARAM_SAMPLES_LABEL_COLUMN),
                    maxSamplesPerLabel
                );
            } else if (setupInfo.containsParameter(PARAM_SAMPLES_CUSTOM_SQL)) {
                // A custom query must return the class id in column 1 and the sample text in
                // column 2, because getSamplesFromDatabase reads the columns by position.
                samplesQuery = setupInfo.getParameterAsString(PARAM_SAMPLES_CUSTOM_SQL);
            }
            else {
                throw new RuntimeException("Either " + PARAM_SAMPLES + " or ("+ PARAM_SAMPLES_TABLE + " and "+ PARAM_SAMPLES_ID_COLUMN + " and " + PARAM_SAMPLES_LABEL_COLUMN+") or "+PARAM_SAMPLES_CUSTOM_SQL+" must be defined");
            }
            
            samples = getSamplesFromDatabase(dataSource, samplesQuery);
        }

                
        return samples;
    }

    private static Map<Object, List<String>> getSamplesFromDatabase(DataSource dataSource, String samplesQuery){
        logger.debug("Getting Samples query: {}", samplesQuery);
         // The query runs inside a transaction template. requireNonNull turns a null result from
         // execute into an immediate failure.
         return Objects.requireNonNull(
        new TransactionTemplate(new DataSourceTransactionManager(dataSource))
        .execute(status -> 
            CustomExceptionTranslatorSupport.namedParameterJdbcTemplate(dataSource)
                .query(
                    samplesQuery,
                    (rs, rowNum) -> {
                        // One null or blank text aborts the whole load, not just that row.
                        if (rs.getString(2) == null || rs.getString(2).isBlank()) {
                            throw new RuntimeException(CLASSIFICATION_SAMPLES_BLANK_ERROR);
                        } else {
                            // Each row becomes a one-entry map. These maps are flattened and
                            // grouped by key, so repeated ids collect their texts in query order,
                            // for example two rows with id 3 give 3 → [text1, text2].
                            return Map.of(rs.getObject(1), rs.getString(2));
                        }
                    }
                )
            .stream()
            .flatMap(it -> it.entrySet().stream())
            .toList()
        )
           
        )
        .stream()
        .collect(Collectors.groupingBy(Map.Entry::getKey, Collectors.mapping(Map.Entry::getValue , Collectors.toList())));
    }
}
