/*
 * Reads list-of-values entries from the first sheet of an .xls or .xlsx workbook and applies them
 * to an LOVType. validateInput must run first: it parses each row into a TemporaryValues keyed by
 * code, which getValueCount and importValues then read. importValues compares the parsed codes
 * with the type's current values, updating matches, removing or keeping the rest and adding new
 * codes, and reports the codes of each outcome in ImportStatistics. In simulate mode it fills the
 * same code sets without changing the type.
 */
package com.drarara.platform.md.util.lovimport;

import com.google.common.base.Strings;
import com.drarara.platform.md.domain.model.LOVType;
import com.drarara.platform.md.domain.model.LOVValue;
import com.drarara.platform.md.i18n.Messages;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class LOVValuesImporter {

	private LOVType mType;

	private String mFileName;

	private InputStream mInputStream;

	/**
	 * Null until validateInput runs; each run replaces it with freshly parsed rows.
	 */
	private TemporaryValues mValues;

	/**
	 * The constructor sets this to true, so the sheet's first row is treated as a header and
	 * skipped.
	 */
	private boolean mIgnoreFirstLine;

	private Locale mLocale;

	/**
	 * Creates an importer reading LOV values from the given spreadsheet stream.
	 * 
	 * @param pType
	 * @param pFileName
	 * @param pInputStream
	 * @param pLocale
	 */
	public LOVValuesImporter(final LOVType pType, final String pFileName, final InputStream pInputStream,
			final Locale pLocale) {
		this.mType = pType;
		this.mFileName = pFileName;
		this.mInputStream = pInputStream;
		this.mIgnoreFirstLine = true;
		this.mLocale = pLocale;
	}

	public void validateInput() {
		// loadWorkBook closes the stream once the workbook is read, so the same stream cannot be
		// parsed again.
		final Workbook workBook = this.loadWorkBook(this.mInputStream, this.mFileName);
		final Sheet sheet = workBook.getSheetAt(0);

		this.mValues = new TemporaryValues(this.mLocale);

		// Parse Worksheet
		int startingIndex = sheet.getFirstRowNum();
		if (this.mIgnoreFirstLine) {
			startingIndex++;
		}

		final FormulaEvaluator evaluator = workBook.getCreationHelper().createFormulaEvaluator();
		final DataFormatter dataFormatter = new DataFormatter();

		// The last row number is inclusive; rows never written come back null and are skipped, so
		// gaps in the sheet are allowed.
		for (int i = startingIndex; i <= sheet.getLastRowNum(); i++) {
			final Row row = sheet.getRow(i);
			if (row == null) {
				continue;
			}
			// Columns are code, label, image URL and description; only the code is trimmed, so " A
			// " and "A" are the same code and a second row with either makes addValue throw.
			final String code = this.getCellContentAsString(row.getCell(0), dataFormatter, evaluator).trim();
			final String label = this.getCellContentAsString(row.getCell(1), dataFormatter, evaluator);
			final String imageUrl = this.getCellContentAsString(row.getCell(2), dataFormatter, evaluator);
			final Cell descCell = row.getCell(3);
			String description = null;

			// A missing description cell leaves the description null, while missing label or image
			// cells still go through the formatter.
			if (descCell != null) {
				description = this.getCellContentAsString(descCell, dataFormatter, evaluator);
			}

			this.mValues.addValue(code, label, imageUrl, description);
		}
	}

	private String getCellContentAsString(final Cell pCell, final DataFormatter pFormatter,
			final FormulaEvaluator formulaEvaluator) {

		final boolean useFormatter = true;

		if (useFormatter) {
			return pFormatter.formatCellValue(pCell, formulaEvaluator);
		}

		switch (pCell.getCellType()) {
		case NUMERIC:
			return Double.valueOf(pCell.getNumericCellValue()).toString();
		case STRING:
			return pCell.getStringCellValue();
		case FORMULA:
			return this.getFormulaCellAsString(pCell, formulaEvaluator);
		case BLANK:
			return null;
		case BOOLEAN:
			return Boolean.valueOf(pCell.getBooleanCellValue()).toString();
		default:
			return pCell.getStringCellValue();
		}
	}

	private String getFormulaCellAsString(final Cell pCell, final FormulaEvaluator pEvaluator) {
		final CellValue cellValue = pEvaluator.evaluate(pCell);

		switch (cellValue.getCellType()) {
		case NUMERIC:
			return Double.valueOf(cellValue.getNumberValue()).toString();
		case STRING:
			return pCell.getStringCellValue();
		case BLANK:
			return null;
		case BOOLEAN:
			return Boolean.valueOf(cellValue.getBooleanValue()).toString();
		default:
			return pCell.getStringCellValue();
		}
	}

	public int getValueCount() {
		return this.mValues.getCodes().size();
	}

	/**
	 * pMerge keeps existing values the file lacks instead of removing them; pSimulate only fills
	 * the code sets. Example: the type holds A and B, the file holds A and C; A is updated, C
	 * created, and B removed, or left untouched when merging.
	 */
	public ImportStatistics importValues(final boolean pMerge, final boolean pSimulate) {
		final Set<String> createdObjectCodes = new HashSet<>();
		final Set<String> removedObjectCodes = new HashSet<>();
		final Set<String> untouchedObjectCodes = new HashSet<>();
		final Set<String> ignoredSourceObjectCodes = new HashSet<>();
		final Set<String> updatedObjectCodes = new HashSet<>();

		// Iterating over a separate list keeps the loop independent of removeLOVValue changing the
		// type's values.
		final List<LOVValue> values = new ArrayList<>(this.mType.getLOVValues());
		for (final LOVValue lovValue : values) {
			final TemporaryLOVValue value = this.mValues.getValue(lovValue.getCode());
			if (value != null) {
				// A matched code counts as updated even if nothing differs, and the file's label,
				// image URL and description overwrite the existing ones.
				updatedObjectCodes.add(lovValue.getCode());
				if (!pSimulate) {
					lovValue.setLabel(value.getLabel());
					lovValue.setImageUrl(value.getImageUrl());
					lovValue.setDescription(value.getDescription());
				}

			} else {
				if (!pMerge) {
					removedObjectCodes.add(lovValue.getCode());
					if (!pSimulate) {
						this.mType.removeLOVValue(lovValue);
					}
				} else {
					untouchedObjectCodes.add(lovValue.getCode());
				}
			}
		}
		// New codes are the parsed codes not matched above, minus any with an empty code or empty
		// label; those rows appear in no returned set. Copying the key set first leaves the parsed
		// values intact.
		Set<String> importCodes = new HashSet<>(this.mValues.getCodes());
		importCodes.removeAll(updatedObjectCodes);
		importCodes = importCodes.stream().filter(importCode -> {
			return !Strings.isNullOrEmpty(importCode)
					&& !Strings.isNullOrEmpty(this.mValues.getValue(importCode).getLabel());
		}).collect(Collectors.toSet());
		for (final String code : importCodes) {
			createdObjectCodes.add(code);
			if (!pSimulate) {
				final TemporaryLOVValue value = this.mValues.getValue(code);
				// addLOVValue takes only code, label and image URL, so the description is set
				// afterwards.
				final LOVValue lovv = this.mType.addLOVValue(code, value.getLabel(), value.getImageUrl());
				lovv.setDescription(value.getDescription());
			}
		}
		return new ImportStatistics(createdObjectCodes, updatedObjectCodes, removedObjectCodes, untouchedObjectCodes,
				ignoredSourceObjectCodes);
	}

	private Workbook loadWorkBook(final InputStream pInputStream, final String pFileName) {
		try {
			// The suffix check is case-sensitive, so a name ending in .XLSX is rejected with a
			// localized error; read failures are rethrown wrapped in a RuntimeException.
			if (pFileName.endsWith(".xls")) {
				final Workbook wb = new HSSFWorkbook(new POIFSFileSystem(pInputStream));
				pInputStream.close();
				return wb;
			} else if (pFileName.endsWith(".xlsx")) {
				final Workbook wb = new XSSFWorkbook(pInputStream);
				pInputStream.close();
				return wb;
			} else {

				throw new RuntimeException(
						Messages.getString("LOVValuesImporter_InvalidExcelFile", this.mLocale, pFileName));
			}
		} catch (final IOException e) {

			throw new RuntimeException(Messages.getString("LOVValuesImporter_LoadContentError", this.mLocale), e);
		}
	}
}
