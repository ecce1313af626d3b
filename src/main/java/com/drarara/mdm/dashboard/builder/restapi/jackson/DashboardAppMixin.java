/*
 * Jackson mix-in whose JsonIgnore keeps getLatestRevisionId out of serialized DashboardApp output
 * once registered for that type.
 */
package com.drarara.mdm.dashboard.builder.restapi.jackson;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.drarara.mdm.dashboard.builder.core.DashboardApp;
import com.drarara.mdm.dashboard.core.RevisionId;

public abstract class DashboardAppMixin extends DashboardApp {

	@JsonIgnore
	@Override
	public abstract RevisionId getLatestRevisionId();
}
