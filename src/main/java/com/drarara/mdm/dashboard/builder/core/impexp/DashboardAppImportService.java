/*
 * Declares loading a dashboard app from a zip byte source or from a folder. Each takes an optional
 * application name and a comment, returns an ImportResult, and may throw
 * InvalidImportFormatException.
 */
package com.drarara.mdm.dashboard.builder.core.impexp;

import com.google.common.io.ByteSource;

import java.io.File;
import java.util.Optional;

public interface DashboardAppImportService {

  ImportResult importDashboardAppFromZip(ByteSource zipFile, Optional<String> applicationName, String comment)
      throws InvalidImportFormatException;

  ImportResult importDashboardAppFromFolder(File folder, Optional<String> applicationName, String comment)
      throws InvalidImportFormatException;

}
