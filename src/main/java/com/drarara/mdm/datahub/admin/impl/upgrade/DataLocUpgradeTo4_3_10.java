package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.commons.util.version.Version;

/**
 * The data location version 4.3.10, from which data locations hold the DL_BATCH table that
 * {@code DlBatchSynchronizer} keeps in sync. Its schema changes are not in this build (see
 * {@link UnavailableDataLocUpgradeScript}).
 */
public final class DataLocUpgradeTo4_3_10 extends UnavailableDataLocUpgradeScript {

	/** Data locations at this version or later take part in DL_BATCH synchronization. */
	public static final Version DL_BATCH_UPGRADE_VERSION = Version.parseVersion("4.3.10");

	public DataLocUpgradeTo4_3_10() {
		super("4.3.10");
	}
}
