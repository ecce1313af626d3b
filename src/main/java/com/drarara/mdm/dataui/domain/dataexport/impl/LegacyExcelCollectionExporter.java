/*
 * Builds an Excel table writer for the shared export loop, titled after the exported view and
 * carrying the user's name. Its cell value provider renders dates with the locale and the
 * profile's date and date-time patterns. The chosen Excel version decides which sheet features are
 * switched on.
 */
package com.drarara.mdm.dataui.domain.dataexport.impl;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.tableexp.ITableWriter;
import com.drarara.commons.util.tableexp.excel.ExcelTableWriter;
import com.drarara.mdm.platform.userprofile.ProfileData;
import com.drarara.mdm.platform.userprofile.UserProfile;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.io.OutputStream;
import java.util.Locale;

@ParametersAndReturnValuesAreNonnullByDefault
class LegacyExcelCollectionExporter extends LegacyCollectionExporter {

    LegacyExcelCollectionExporter(OutputStream stream, Locale locale, UserProfile profile, ExcelTableWriter.ExcelVersion version, IView view) {
        super(createWriter(stream, locale, profile, version, view));
    }

    private static ITableWriter createWriter(OutputStream os, Locale locale, UserProfile profile, ExcelTableWriter.ExcelVersion version, IView view) {

        ExcelTableWriter tableWriter = new DataRowExcelWriter(os, "Data Export from " + view.getViewName(), profile.getUserName());

        // Unlike the CSV path, missing profile data is tolerated here: both patterns become null
        // and are passed on as null.
        ProfileData profileData = profile.getProfileData();
        String datePattern = profileData != null ? profileData.getDateFormat() : null;
        String dateTimePattern = profileData != null ? profileData.getDateTimeFormat() : null;
        tableWriter.setCellValueProvider(new DataRowCellValueProvider(locale, datePattern, dateTimePattern));

        tableWriter.setExcelVersion(version);
        // Auto-filter and column auto-sizing are enabled only for XLSX. XLS gets neither, while
        // the frozen first row applies to both versions.
        tableWriter.setAutoFilter(version == ExcelTableWriter.ExcelVersion.XLSX);
        tableWriter.setAutoSize(version == ExcelTableWriter.ExcelVersion.XLSX);
        tableWriter.setAutoSizeWindow(0);
        tableWriter.setFreezeFirstRow(true);

        return tableWriter;
    }

}
