package com.drarara.platform.infra.data;

/**
 * The platform-wide preferences.
 */
public interface PreferenceStore {

    int getCSVExportMaxSize();

    int getExcelExportMaxSize();

    int getAutoCompleteMaxSize();

    /** Empty when not set: no logo. */
    String getWelcomeHeaderLogoUrl();

    /** Empty when not set: no icon. */
    String getFaviconUrl();

    /** The URL the platform is reached at, for links in notifications; null when not set. */
    String getServerBaseUrl();

    boolean isFirstLoginDialogEnabled();
}
