package com.drarara.platform.infra.data;

/**
 * The platform-wide preferences.
 */
public interface PreferenceStore {

    int getCSVExportMaxSize();

    int getExcelExportMaxSize();

    int getAutoCompleteMaxSize();

    /** Null when not set. */
    String getWelcomeHeaderLogoUrl();

    /** Null when not set. */
    String getFaviconUrl();

    /** The URL the platform is reached at, for links in notifications; null when not set. */
    String getServerBaseUrl();

    boolean isFirstLoginDialogEnabled();
}
