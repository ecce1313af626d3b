/*
 * Runs the text tokens plug-in over five address rows and checks the replaced string and the
 * matched tokens written back to each row. setUp creates and fills TT_ADDRESS before each test,
 * including a one-token row and a null row. normalise binds ADDR to the plug-in's text input and
 * writes both outputs back by ID. One test takes its replacements from a dictionary table, the
 * other from regular expressions given as JSON.
 */
package com.drarara.engine.plugins.convergence.texttokens;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.engine.plugins.PluginJobSupport;
import com.drarara.platform.engine.domain.ExecutionLogStatus;
import com.drarara.platform.engine.domain.IJobLog;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Text tokens normalisation in an engine job, with a dictionary table of the job's data source.
 */
class TextTokensEnricherTest {

	private static final String PLUGIN_ID = "com.drarara.engine.plugins.convergence.texttokens";

	private PluginJobSupport db;

	@BeforeEach
	void setUp() throws Exception {
		db = new PluginJobSupport("plugins_texttokens_test");
		db.update("create table TT_ADDRESS (ID int primary key, ADDR varchar(200), NORMALIZED varchar(200),"
				+ " MATCHED varchar(200))");
		db.update("insert into TT_ADDRESS (ID, ADDR) values (1, '12 MAIN ST'), (2, 'THE OLD MILL RD'),"
				+ " (3, 'FIFTH AVE APT 4'), (4, 'THE'), (5, null)");
	}

	@AfterEach
	void tearDown() throws Exception {
		db.close();
	}

	private IJobLog normalise(Map<String, String> params) throws Exception {
		return db.runRowTransformer(PLUGIN_ID, params, "select ID as \"ID\", ADDR as \"ADDR\" from TT_ADDRESS order by ID",
				Map.of("ADDR", Set.of("IN_TEXT_VALUE")),
				"update TT_ADDRESS set NORMALIZED = :OUT_REPLACED_STRING, MATCHED = :OUT_MATCHED_TOKEN where ID = :ID");
	}

	@Test
	void normalisesRowsWithADictionaryTable() throws Exception {
		db.update("create table TT_DICT (TOKEN varchar(20), REPLACEMENT varchar(20))");
		// A null replacement removes the token, so THE is dropped from row 2, which becomes OLD
		// MILL ROAD with THE and RD both matched and joined by the comma separator.
		db.update("insert into TT_DICT values ('ST', 'STREET'), ('RD', 'ROAD'), ('AVE', 'AVENUE'), ('THE', null)");

		final IJobLog log = normalise(Map.of("PARAM_PATTERNS_TABLE_NAME", "TT_DICT", "PARAM_PATTERNS_FROM_COLUMN",
				"TOKEN", "PARAM_PATTERNS_TO_COLUMN", "REPLACEMENT", "PARAM_MT_JOIN_SEPARATOR", ","));

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		// Row 4 holds only THE, and the expected value keeps it unchanged while still reporting
		// the match; the null row 5 gives null in both columns.
		assertEquals(List.of("1|12 MAIN STREET|ST", "2|OLD MILL ROAD|THE,RD", "3|FIFTH AVENUE APT 4|AVE", "4|THE|THE",
				"5|null|null"),
				db.rows("select ID || '|' || coalesce(NORMALIZED, 'null') || '|' || coalesce(MATCHED, 'null')"
						+ " from TT_ADDRESS order by ID"));
	}

	@Test
	void regexEntriesReplaceWithGroupsAndSortedOutput() throws Exception {
		// With sorting on and at most one matched token reported, row 1 turns 12 MAIN ST into #12
		// MAIN ST. (the # sorts before letters) and reports 12, the first token matched, as it was
		// before replacement.
		final IJobLog log = normalise(Map.of("PARAM_PATTERNS_JSON",
				"[{\"from\": \"([0-9]+)\", \"to\": \"#$1\"}, {\"from\": \"(ST|RD)\", \"to\": \"$1.\"}]",
				"PARAM_MATCH_AND_REPLACE_USING", "REGEX", "PARAM_RS_SORT_REPLACED_TOKENS", "true",
				"PARAM_MT_MAX_TOKENS", "1"));

		assertEquals(ExecutionLogStatus.DONE, log.getStatus(), log.getMessage());
		// Row 3 works the same way: FIFTH AVE APT 4 becomes FIFTH AVE APT #4, sorted to #4 APT AVE
		// FIFTH, with 4 reported; only rows 1 to 3 are checked.
		assertEquals(List.of("1|#12 MAIN ST.|12", "2|MILL OLD RD. THE|RD", "3|#4 APT AVE FIFTH|4"),
				db.rows("select ID || '|' || NORMALIZED || '|' || MATCHED from TT_ADDRESS where ID <= 3 order by ID"));
	}
}
