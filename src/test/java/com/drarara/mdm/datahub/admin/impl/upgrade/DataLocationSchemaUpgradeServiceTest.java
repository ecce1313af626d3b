package com.drarara.mdm.datahub.admin.impl.upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarara.commons.util.version.Version;
import org.junit.jupiter.api.Test;

class DataLocationSchemaUpgradeServiceTest {

	/** The script chain passes its order check and ends at the newest script's version. */
	@Test
	void expectedVersionIsTheLastScriptOfAnOrderedChain() {
		assertEquals(Version.parseVersion("6.0.26"), DataLocationSchemaUpgradeService.getExpectedDataLocationVersion());
	}
}
