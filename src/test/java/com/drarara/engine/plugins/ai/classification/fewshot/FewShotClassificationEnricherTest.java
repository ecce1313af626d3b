/*
 * Runs the few-shot classification plug-in in a standalone engine job over a three-row table and
 * checks the class and score written back. Setup creates the test database and starts the Hugging
 * Face inference stub on a free port. It then registers a platform data source named SAMPLES_DS on
 * the same database, from which the plug-in reads its labelled samples. Teardown undoes these
 * steps in reverse order.
 */
package com.drarara.engine.plugins.ai.classification.fewshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.engine.plugins.PluginJobSupport;
import com.drarara.platform.datasource.core.PlatformDataSource;
import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourcePoolConfig;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.datasource.services.provider.DefaultPlatformDataSourceProvider;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.secrets.DefaultSecretsManagementService;
import com.drarara.platform.secrets.MaybeSecret;
import com.drarara.stubs.huggingface.HuggingFaceInferenceStub;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Few-shot classification in an engine job: samples from a table of a named platform data source,
 * embeddings from the Hugging Face stand-in.
 */
class FewShotClassificationEnricherTest {

	private static final String PLUGIN_ID = "com.drarara.engine.plugins.ai.classification.fewshot";

	private PluginJobSupport db;
	private HuggingFaceInferenceStub huggingFace;

	@BeforeEach
	void setUp() throws Exception {
		db = new PluginJobSupport("plugins_fewshot_test");
		// Port 0 lets the stub take a free port, and its getBaseUrl is passed to the plug-in.
		huggingFace = HuggingFaceInferenceStub.start(0);
		// The data source reuses the job database's URL with user postgres and is registered only
		// for the enricher and validator plug-in usage.
		final PlatformDataSource samples = new PlatformDataSource(new PlatformDataSourceName("SAMPLES_DS"), null,
				Set.of(PlatformDataSourceUsage.ENRICHER_VALIDATOR_PLUGIN),
				new PlatformDataSourcePoolConfig(null, new MaybeSecret.NonSecret(db.getDataSource().getUrl()),
						new MaybeSecret.NonSecret("postgres"), null, 30_000, 600_000, 0, 1_800_000, null, 1, 2, null,
						5_000, Map.of()),
				List.of(), null, null);
		// The provider is installed on the global CoreServicesLocator, which is why tearDown sets
		// it back to null.
		CoreServicesLocator.instance().setPlatformDataSourceProvider(
				new DefaultPlatformDataSourceProvider(() -> List.of(samples), new DefaultSecretsManagementService("k")));
	}

	@AfterEach
	void tearDown() throws Exception {
		CoreServicesLocator.instance().setPlatformDataSourceProvider(null);
		huggingFace.stop();
		db.close();
	}

	@Test
	void labelsRowsWithTheClosestSamplesAndCancelsRowsBelowTheMinimumScore() throws Exception {
		// Two samples per class: CLASS_ID is the class the plug-in returns, DESCRIPTION the text
		// compared with each input.
		db.update("create table FS_SAMPLES (CLASS_ID varchar(20), DESCRIPTION varchar(200), B_UPDDATE timestamp)");
		db.update("insert into FS_SAMPLES values"
				+ " ('FINANCE', 'invoice payment overdue', now()), ('FINANCE', 'bank transfer refund for the invoice', now()),"
				+ " ('SPORT', 'football match final score', now()), ('SPORT', 'tennis match won in three sets', now())");
		db.update("create table FS_INPUT (ID int primary key, TEXT varchar(200), CLASS_ID varchar(20), SCORE float8)");
		// Row 3 shares no words with any sample, so it is the row expected to stay unclassified.
		db.update("insert into FS_INPUT (ID, TEXT) values (1, 'reminder: invoice payment overdue'),"
				+ " (2, 'the football match ended with a late score'), (3, 'zebra xylophone quartz')");

		// With a minimum score of 60, a best match scoring lower is cancelled and CLASS_ID and
		// SCORE stay null. TEXT feeds the plug-in input IN_INPUT_TEXT, and the output statement
		// binds the two outputs by name plus :ID.
		final IJobLog log = db.runRowTransformer(PLUGIN_ID, Map.of(
				"PARAM_API_KEY", "hf_test", "PARAM_MODEL", "sentence-transformers/all-MiniLM-L6-v2",
				"PARAM_BASE_URL", huggingFace.getBaseUrl(), "PARAM_DATASOURCE", "SAMPLES_DS",
				"PARAM_SAMPLES_TABLE", "FS_SAMPLES", "PARAM_SAMPLES_ID_COLUMN", "CLASS_ID",
				"PARAM_SAMPLES_LABEL_COLUMN", "DESCRIPTION", "PARAM_MIN_SCORE_TO_CLASSIFY", "60"),
				"select ID as \"ID\", TEXT as \"TEXT\" from FS_INPUT order by ID",
				Map.of("TEXT", Set.of("IN_INPUT_TEXT")),
				"update FS_INPUT set CLASS_ID = :OUT_MORE_PROBABLE_CLASS_ID, SCORE = :OUT_CLASSIFICATION_SCORE where ID = :ID");

		// Any status but ERROR passes, and the log message is shown on failure.
		assertTrue(log.getStatus() != ExecutionLogStatus.ERROR, log.getMessage());
		// coalesce makes the unclassified row appear as null in the expected list.
		assertEquals(List.of("1 FINANCE", "2 SPORT", "3 null"),
				db.rows("select ID || ' ' || coalesce(CLASS_ID, 'null') from FS_INPUT order by ID"));
		// Every score written must lie between the minimum of 60 and 100, both included.
		for (String score : db.rows("select SCORE from FS_INPUT where SCORE is not null")) {
			assertTrue(Double.parseDouble(score) >= 60 && Double.parseDouble(score) <= 100, score);
		}
	}
}
