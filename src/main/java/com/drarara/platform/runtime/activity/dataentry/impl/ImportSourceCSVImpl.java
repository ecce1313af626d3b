/*
 * Reads one CSV file as an import source and turns cell text into typed values through a
 * replaceable string converter. createPreview and computeNbRows each open their own stream and
 * close it before returning. getValue instead keeps one long-lived reader and stream that move
 * forward row by row until close or resetReader drops them. Field separator and encoding must be
 * set before a reader is opened, since csvConfig and the reader constructor read them only at that
 * moment.
 */
package com.drarara.platform.runtime.activity.dataentry.impl;

import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.commons.util.io.IOUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.util.tableexp.csv.CSVConfig;
import com.drarara.commons.util.tableexp.csv.CSVReader;
import com.drarara.commons.util.tableexp.csv.MalformedCSVException;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.platform.runtime.activity.dataentry.CorruptedImportSourceException;
import com.drarara.platform.runtime.activity.dataentry.IImportPreview;
import com.drarara.platform.runtime.activity.dataentry.IImportSource;
import com.drarara.platform.runtime.activity.dataentry.IImportStringConverter;
import com.drarara.platform.runtime.activity.dataentry.ImportValueConversionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportSourceCSVImpl implements IImportSource {
	private File mFile;
	/**
	 * Set to 0 in the constructor and never changed here, so getSizeExceeded always reports 0.
	 */
	private long mSizeExceeded = 0;

	private CSVReader mCsvReader;
	private FileInputStream mFileStream;
	/**
	 * Index of the row held in mCurrentRow; -1 means nothing has been read yet from the current
	 * reader.
	 */
	private int mCurrentRowIndex;
	private String[] mCurrentRow;

	private String mFieldSeparator;
	private String mFileEncoding;
	private IImportStringConverter mStringConverter = new DefaultImportStringConverter();

	private static final Logger LOGGER = LoggerFactory.getLogger(ImportSourceCSVImpl.class);

	public ImportSourceCSVImpl(File pFile) {
		mFile = pFile;
		mSizeExceeded = 0;

		resetReader();
	}

	/**
	 * Drops the sequential reader state so the next getValue reopens the file from its first row;
	 * used at construction and by close.
	 */
	private void resetReader() {
		mCsvReader = null;
		mCurrentRow = null;

		if (mFileStream != null) {
			IOUtil.closeQuietly(mFileStream);
			mFileStream = null;
		}
		mCurrentRowIndex = -1;
	}

	@Override
	public SourceFileType getSourceFileType() {
		return SourceFileType.CSV;
	}

	@Override
	public List<String> getSourceNames() {
		// The list holds at most the file's own name, since a CSV source has a single table.
		List<String> returnList = new ArrayList<>();

		String name = mFile.getName();
		if (name != null) {
			returnList.add(name);
		}

		return returnList;
	}

	@Override
	public void selectSourceName(String pSourceName) {
		// File name already provided
	}

	@Override
	public IImportPreview createPreview(long pNbRows) throws CorruptedImportSourceException {
		CSVReader previewCsvReader = null;
		FileInputStream fileStream = null;

		try {
			// A separate stream is opened so that building a preview does not move the sequential
			// reader used by getValue.
			fileStream = new FileInputStream(mFile);
			previewCsvReader = new CSVReader(fileStream, mFileEncoding, csvConfig());

			String[] firstRow = previewCsvReader.readRow();
			// The first row fixes the number of columns of the preview.
			int nbCols = firstRow.length;
			ImportPreviewCSVImpl preview = new ImportPreviewCSVImpl(nbCols);
			preview.addRow(firstRow, 0);
			// Rows are numbered from 0, so with pNbRows = 5 the loop adds rows 1 to 4, five rows
			// in all, stopping earlier when the file runs out; pNbRows of 0 or 1 still yields the
			// first row.
			for (int rowIndex = 1; rowIndex < pNbRows && previewCsvReader.hasNext(); rowIndex++) {
				String[] row = previewCsvReader.readRow();
				preview.addRow(row, rowIndex);
			}
			fileStream.close();
			return preview;

		} catch (FileNotFoundException e) {
			throw new CorruptedImportSourceException(e);
		} catch (IOException e) {
			throw new CorruptedImportSourceException(e);
		} catch (MalformedCSVException e) {
			throw new CorruptedImportSourceException(e);
		} finally {
			// On the exception paths the close above is skipped, so the stream is closed here.
			if (fileStream != null) {
				IOUtil.closeQuietly(fileStream);
			}
		}
	}

	@Override
	public long computeNbRows() throws CorruptedImportSourceException {
		FileInputStream fileStream = null;
		try {
			fileStream = new FileInputStream(mFile);
			CSVReader csvReader = new CSVReader(fileStream, mFileEncoding, csvConfig());
			// Counting runs over its own stream, independent of the reader used by getValue.
			long nbRows = csvReader.computeNbRows();
			fileStream.close();
			return nbRows;
		} catch (FileNotFoundException e) {
			// The logged text is the underlying cause when there is one, otherwise the exception
			// itself.
			LOGGER.error(String.valueOf(e.getCause() != null ? e.getCause() : e));
			throw new CorruptedImportSourceException(e);
		} catch (IOException e) {
			LOGGER.error(String.valueOf(e.getCause() != null ? e.getCause() : e));
			throw new CorruptedImportSourceException(e);
		} catch (MalformedCSVException e) {
			LOGGER.error(ExceptionUtil.getFriendlyMessage(e, Locale.getDefault()));
			throw new CorruptedImportSourceException(e);
		} finally {
			if (fileStream != null) {
				IOUtil.closeQuietly(fileStream);
			}
		}
	}

	/**
	 * Only the field separator is configured, and a fresh config is built each time a reader is
	 * created.
	 */
	private CSVConfig csvConfig() {
		return new CSVConfig.Builder() //
				.fieldSeparator(mFieldSeparator) //
				.build();
	}

	@Override
	public Object getValue(int pRowIndex, Integer pColIndex, LogicalDataType pLogicalDataType)
			throws ImportValueConversionException, CorruptedImportSourceException {

		try {
			// The reader is opened lazily on the first call after construction or close.
			if (mCsvReader == null) {
				try {
					mFileStream = new FileInputStream(mFile);
					mCsvReader = new CSVReader(mFileStream, mFileEncoding, csvConfig());
					mCurrentRowIndex = -1;
				} catch (FileNotFoundException e) {
					throw new CorruptedImportSourceException(e);
				}
			}

			// Rows can only be read forward: asking for a row before the current one fails, and
			// the caller must close to start again from row 0.
			if (mCurrentRowIndex > pRowIndex) {
				throw new IllegalArgumentException("ImportSourceCSV supports only reading rows forward");
			}

			if (mCurrentRowIndex < pRowIndex) {
				// Advances one row per step; from index -1 a request for row 2 reads three rows
				// and leaves mCurrentRowIndex at 2, while asking for the same row again reads
				// nothing and reuses mCurrentRow.
				while (mCurrentRowIndex < pRowIndex) {
					if (!mCsvReader.hasNext()) {
						throw new IllegalArgumentException("There is no row with index " + pRowIndex);
					}
					mCurrentRow = mCsvReader.readRow();
					mCurrentRowIndex++;
				}
			}

			// pColIndex is unboxed and used as a 0-based index into the current row.
			String stringValue = mCurrentRow[pColIndex.intValue()];
			return mStringConverter.convertFromString(stringValue, pLogicalDataType);
		} catch (MalformedCSVException e) {
			throw new CorruptedImportSourceException(e);
		}
	}

	@Override
	public void setImportStringConverter(IImportStringConverter pStringConverter) {
		Assert.assertArgumentNotNull(pStringConverter, "stringConverter"); //$NON-NLS-1$
		mStringConverter = pStringConverter;
	}

	@Override
	public long getSizeExceeded() {
		return mSizeExceeded;
	}

	@Override
	public void setFieldSeparator(String pFieldSeparator) {
		mFieldSeparator = pFieldSeparator;
	}

	@Override
	public void setFileEncoding(String pFileEncoding) {
		mFileEncoding = pFileEncoding;
	}

	@Override
	public void close() {
		resetReader();
	}

	@Override
	public boolean isRowEmpty(int pRowIndex) {
		// CSV rows are never reported as empty
		return false;
	}
}
