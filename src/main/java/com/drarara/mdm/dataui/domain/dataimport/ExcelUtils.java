/*
 * Opens Excel content with Apache POI, choosing the older binary reader for XLS and the OOXML
 * reader for XLSX, and lists sheet names. Both methods wrap read failures in RuntimeException.
 */
package com.drarara.mdm.dataui.domain.dataimport;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

@ParametersAndReturnValuesAreNonnullByDefault
public abstract class ExcelUtils {

	public enum ExcelVersion {
		XLS, XLSX
	}

	/**
	 * Collects sheet names in index order; try-with-resources closes the workbook even when
	 * reading a name fails.
	 */
	public static List<String> sheets(final InputStream inputStream, final ExcelVersion excelVersion) {
		final List<String> res = new LinkedList<>();
		try (final Workbook wb = workbook(inputStream, excelVersion)) {
			for (int sheetIndex = 0; sheetIndex < wb.getNumberOfSheets(); sheetIndex++) {
				res.add(wb.getSheetAt(sheetIndex).getSheetName());
			}
		} catch (final IOException ex) {
			throw new RuntimeException("Unable do read input stream as an Excel " + excelVersion + " document", ex);
		}
		return res;
	}

	/**
	 * Creates an Excel workbook from the given contents.
	 */
	public static Workbook workbook(final InputStream inputStream, final ExcelVersion excelVersion) {
		// The caller owns the returned workbook and must close it, as sheets does; the IOException
		// stays attached as the cause.
		try {
			switch (excelVersion) {
				case XLS:
					return new HSSFWorkbook(new POIFSFileSystem(inputStream));
				case XLSX:
					 return new XSSFWorkbook(inputStream);
				default:
					throw new IllegalArgumentException(excelVersion + ": unexpected Excel version");
			}
		} catch (final IOException ex) {
			throw new RuntimeException("Unable do read input stream as an Excel " + excelVersion + " document", ex);
		}
	}
}
