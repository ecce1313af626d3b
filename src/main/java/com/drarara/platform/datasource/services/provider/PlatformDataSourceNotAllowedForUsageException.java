/*
 * Raised when a definition exists but its allowed usages lack the requested one; the message names
 * both, e.g. "Platform data source reports is not allowed for usage DASHBOARD".
 */
package com.drarara.platform.datasource.services.provider;

import com.drarara.platform.datasource.core.PlatformDataSourceName;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;

public class PlatformDataSourceNotAllowedForUsageException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public PlatformDataSourceNotAllowedForUsageException(PlatformDataSourceName name, PlatformDataSourceUsage usage) {
		super("Platform data source " + name + " is not allowed for usage " + usage);
	}
}
