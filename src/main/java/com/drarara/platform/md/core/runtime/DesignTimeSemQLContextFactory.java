/*
 * Contract for building a GenericDesignTimeSemQLContext from a design-time Model. It also takes an
 * optional Entity whose attribute mapping is wanted, and a monitor polled for cancellation.
 */
package com.drarara.platform.md.core.runtime;

import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.platform.md.core.runtime.generation.GenericDesignTimeSemQLContext;
import com.drarara.platform.md.domain.model.Entity;
import com.drarara.platform.md.domain.model.Model;

import java.util.Optional;

public interface DesignTimeSemQLContextFactory {
	GenericDesignTimeSemQLContext generateDesignTimeSemQLContext(Model pModel, Optional<Entity> pEntity, ISemProgressMonitor pMonitorForCancel);
}
