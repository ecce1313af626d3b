package com.drarara.mdm.dashboard.core.restapi;

import jakarta.ws.rs.core.MediaType;

/**
 * Media types of the data exports that JAX-RS does not define.
 */
public final class MoreMediaType {

  public static final String TEXT_CSV = "text/csv";
  public static final MediaType TEXT_CSV_TYPE = MediaType.valueOf(TEXT_CSV);

  public static final String APPLICATION_MS_EXCEL = "application/vnd.ms-excel";
  public static final MediaType APPLICATION_MS_EXCEL_TYPE = MediaType.valueOf(APPLICATION_MS_EXCEL);

  private MoreMediaType() {
  }
}
