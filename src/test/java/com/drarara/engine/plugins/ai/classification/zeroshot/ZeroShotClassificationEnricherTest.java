/*
 * Runs the zero-shot plug-in as a row transformer over three texts and checks the class and score
 * written back to each row. setUp gives each test a fresh PluginJobSupport database and a
 * HuggingFaceInferenceStub server on a free port. tearDown stops that server before it closes the
 * database. The job reads rows with the select, feeds the TEXT column to the plug-in's input and
 * writes the plug-in's outputs back through the named parameters of the update, keyed by :ID.
 */
package com.drarara.engine.plugins.ai.classification.zeroshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drarara.engine.plugins.PluginJobSupport;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;
import com.drarara.stubs.huggingface.HuggingFaceInferenceStub;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Zero-shot classification in an engine job: candidate classes from a table of the job's data
 * source, scores from the Hugging Face stand-in.
 */
class ZeroShotClassificationEnricherTest {

	private static final String PLUGIN_ID = "com.drarara.engine.plugins.ai.classification.zeroshot";

	private PluginJobSupport db;
	private HuggingFaceInferenceStub huggingFace;

	@BeforeEach
	void setUp() throws Exception {
		db = new PluginJobSupport("plugins_zeroshot_test");
		// Port 0 lets the server pick a free port; getBaseUrl then gives the address the plug-in
		// is pointed at.
		huggingFace = HuggingFaceInferenceStub.start(0);
	}

	@AfterEach
	void tearDown() throws Exception {
		huggingFace.stop();
		db.close();
	}

	@Test
	void labelsRowsWithTheBestCandidateAndCancelsRowsBelowTheMinimumScore() throws Exception {
		db.update("create table ZS_CLASSES (ID varchar(20), LABEL varchar(100))");
		db.update("insert into ZS_CLASSES values ('BILLING', 'billing invoice'), ('SPORT', 'sports match'),"
				+ " ('WEATHER', 'weather forecast')");
		db.update("create table ZS_INPUT (ID int primary key, TEXT varchar(200), CLASS_ID varchar(20), SCORE float8)");
		db.update("insert into ZS_INPUT (ID, TEXT) values (1, 'your invoice for billing period march'),"
				+ " (2, 'storm warning in the weather forecast'), (3, 'zebra xylophone quartz')");

		// The minimum score of 50 is on the same 0 to 100 scale that the loop below checks, so the
		// third text, which fits no candidate well, is expected to stay unclassified.
		final IJobLog log = db.runRowTransformer(PLUGIN_ID, Map.of(
				"PARAM_API_KEY", "hf_test", "PARAM_MODEL", "facebook/bart-large-mnli",
				"PARAM_BASE_URL", huggingFace.getBaseUrl() + "models", "PARAM_CLASSES_TABLE", "ZS_CLASSES",
				"PARAM_CLASSES_ID_COLUMN", "ID", "PARAM_CLASSES_LABEL_COLUMN", "LABEL",
				"PARAM_MIN_SCORE_TO_CLASSIFY", "50"),
				"select ID as \"ID\", TEXT as \"TEXT\" from ZS_INPUT order by ID",
				Map.of("TEXT", Set.of("IN_INPUT_TEXT")),
				"update ZS_INPUT set CLASS_ID = :OUT_MORE_PROBABLE_CLASS_ID, SCORE = :OUT_CLASSIFICATION_SCORE where ID = :ID");

		// Only an ERROR status fails this check; a run that ends with any other status passes.
		assertTrue(log.getStatus() != ExecutionLogStatus.ERROR, log.getMessage());
		assertEquals(List.of("1 BILLING", "2 WEATHER", "3 null"),
				db.rows("select ID || ' ' || coalesce(CLASS_ID, 'null') from ZS_INPUT order by ID"));
		// Filtering on non-null scores keeps unclassified rows out of the parse, so the range
		// check covers only the rows that got a score.
		for (String score : db.rows("select SCORE from ZS_INPUT where SCORE is not null")) {
			assertTrue(Double.parseDouble(score) >= 50 && Double.parseDouble(score) <= 100, score);
		}
	}
}
