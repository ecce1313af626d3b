package com.drarara.mdm.datahub.admin.impl.upgrade;

import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlanBuilder;
import com.drarara.mdm.runtime.model.logical.IModel;
import com.drarara.platform.repository.domain.repository.DataLocation;

import javax.sql.DataSource;

public class RestartableDataLocUpgradeContext extends DataLocUpgradeContext {

	public RestartableDataLocUpgradeContext(final DataLocation dataLocation, final DataSource dataLocationDataSource,
			final IModel logicalModel) {
		super(dataLocation, dataLocationDataSource, logicalModel);
	}

	/**
	 * A new, empty builder on each call, into which a script collects the statements of its plan.
	 */
	public DataLocationUpgradePlanBuilder planBuilder() {
		return new DataLocationUpgradePlanBuilder();
	}
}
