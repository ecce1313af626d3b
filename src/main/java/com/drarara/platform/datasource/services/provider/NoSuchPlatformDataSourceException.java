/*
 * Signals a requested name that no definition carries; the message prints the name in its string
 * form.
 */
package com.drarara.platform.datasource.services.provider;

import com.drarara.platform.datasource.core.PlatformDataSourceName;

public class NoSuchPlatformDataSourceException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NoSuchPlatformDataSourceException(PlatformDataSourceName name) {
		super("No platform data source named " + name);
	}
}
