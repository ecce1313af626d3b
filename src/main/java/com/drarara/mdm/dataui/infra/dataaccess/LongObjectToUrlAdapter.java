/*
 * Rewrites query select expressions and result rows so that large binary and long-text values come
 * back as resources instead of raw content. In URL mode (dataUrl false), rewriteSelectExpressions
 * replaces each BINARY expression by its length and each LONG_TEXT expression by a
 * length-and-preview string, and may append BatchID. rewriteDataRow then reads those rewritten
 * columns, removes them from the row, and stores a BlobResource or ClobResource built from the
 * length, a resource URL and a value hash under the original expression. In data-URL mode the
 * select list is left unchanged, and fetched values become inline data URLs for binaries or full
 * strings for text. Both phases resolve each expression's logical type the same way, so the row
 * phase can recompute the rewritten column keys.
 */
package com.drarara.mdm.dataui.infra.dataaccess;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.sql.meta.SQLDialectTemplates;
import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.datahub.dataaccess.AdaptableDataQueryService;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.datahub.dataaccess.DataMap;
import com.drarara.mdm.datahub.dataaccess.DataRow;
import com.drarara.mdm.datahub.dataaccess.DefaultDataTypeResolver;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;
import com.drarara.mdm.datahub.dataaccess.QueryContext;
import com.drarara.mdm.datahub.dataaccess.RecordID;
import com.drarara.mdm.datahub.infra.DataAccessModelProvider;
import com.drarara.mdm.datahub.infra.DataAccessParserProvider;
import com.drarara.mdm.datahub.services.query.datamgr.ILongBinary;
import com.drarara.mdm.datahub.services.query.datamgr.ILongText;
import com.drarara.mdm.datahub.services.query.datamgr.SqlObject;
import com.drarara.mdm.datahub.services.query.datamgr.impl.DataConversionUtil;
import com.drarara.mdm.dataui.domain.lob.BlobResource;
import com.drarara.mdm.dataui.domain.lob.ClobResource;
import com.drarara.mdm.dataui.domain.lob.DataUrlService;
import com.drarara.mdm.dataui.domain.lob.LargeObjectResourceUrlProvider;
import com.drarara.mdm.runtime.model.common.LogicalDataType;
import com.drarara.mdm.runtime.model.dataaccess.AttributeNames;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ParametersAndReturnValuesAreNonnullByDefault
public class LongObjectToUrlAdapter implements AdaptableDataQueryService.DataAdapter {

	private static final Logger logger = LoggerFactory.getLogger(LongObjectToUrlAdapter.class);

	/**
	 * Number of characters taken as the preview when an untyped long text value is read directly
	 * through getSubString.
	 */
	private static final int PREVIEW_LENGTH = 200;

	/**
	 * System property read by longObjectResourceServletUseHash, which treats it as true when
	 * unset.
	 */
	private static final String LONG_OBJECT_RESOURCE_SERVLET_USE_HASH_PROPERTY = "com.drarara.mdm.dataui.infra.dataaccess.impl.LongObjectResourceServlet.useHash"; //$NON-NLS-1$

	/**
	 * Replaces a binary expression by the dialect's length expression, so only the size is fetched
	 * and never the content.
	 */
	private static final BiFunction<String, SQLDialect, String> REWRITE_WITH_LENGTH = (selectExpression,
			dialect) -> dialect.resolveTemplatedRequest(SQLDialectTemplates.length(selectExpression));

	/**
	 * Produces one string column shaped as <length>;<preview>, joining the SEM_TO_CHAR of the
	 * length with the dialect's substring of the value (bounds 0 and 200). resolveObjects splits
	 * this string on its first ';'.
	 */
	private static final BiFunction<String, SQLDialect, String> REWRITE_WITH_LENGTH_AND_PREVIEW = (selectExpression,
			dialect) -> "SEM_TO_CHAR(" + dialect
					.resolveTemplatedRequest(
							SQLDialectTemplates.length(selectExpression)) + ") || ';' || " + dialect
									.resolveTemplatedRequest(SQLDialectTemplates.substr(selectExpression, "0", "200")); //$NON-NLS-1$

	private final DataAccessModelProvider dataAccessModelProvider;

	private final DataAccessParserProvider dataAccessParserProvider;

	private final LargeObjectResourceUrlProvider largeObjectResourceUrlProvider;

	private final DataUrlService dataUrlService;

	/**
	 * Selects data-URL mode when true; set once in the constructor and shared by both the select
	 * phase and the row phase.
	 */
	private final boolean dataUrl;

	public LongObjectToUrlAdapter(DataAccessModelProvider dataAccessModelProvider,
			DataAccessParserProvider dataAccessParserProvider,
			LargeObjectResourceUrlProvider largeObjectResourceUrlProvider, DataUrlService dataUrlService,
			boolean dataUrl) {
		this.dataAccessModelProvider = checkNotNull(dataAccessModelProvider);
		this.dataAccessParserProvider = checkNotNull(dataAccessParserProvider);
		this.largeObjectResourceUrlProvider = checkNotNull(largeObjectResourceUrlProvider);
		this.dataUrlService = checkNotNull(dataUrlService);
		this.dataUrl = dataUrl;
	}

	@Override
	public ExpressionSet rewriteSelectExpressions(DataAccessContext context, ExpressionSet selectExpressions,
			DefaultDataTypeResolver dataTypeResolver) {
		checkNotNull(context);
		checkNotNull(selectExpressions);

		// Data-URL mode needs the full values, so no expression is rewritten and BatchID is not
		// added.
		if (this.dataUrl) {
			return selectExpressions;
		}

		final IDataAccessModel dataModel = this.dataAccessModelProvider.getDataModel(context.getDloc());
		final DBType dbType = dataModel.getModel().getTargetDatabaseType();

		// LinkedHashSet keeps the caller's select order and collapses expressions that rewrite to
		// the same string.
		final Set<String> rewrittenExpressions = new LinkedHashSet<>();
		boolean mayCarryLongObject = false;
		for (String expression : selectExpressions) {
			final LogicalDataType logicalType = logicalDataType(context, expression, dataTypeResolver);
			// Untyped expressions count too, because their values may still arrive as ILongBinary
			// or ILongText and be turned into resources.
			mayCarryLongObject |= mayBeLongObject(logicalType);
			rewrittenExpressions.add(rewriteSelectExpression(expression, logicalType, dbType));
		}

		// BatchID is only worth fetching when hashing is on, since resolveObjects uses it as the
		// value hash in place of the length.
		if (mayCarryLongObject && longObjectResourceServletUseHash()) {
			addBatchIdIfAvailable(dataModel, context, rewrittenExpressions);
		}

		return ExpressionSet.from(rewrittenExpressions);
	}

	/**
	 * A null type means the type could not be resolved, so the value is treated as possibly large.
	 */
	private static boolean mayBeLongObject(@Nullable LogicalDataType logicalType) {
		return logicalType == null || logicalType == LogicalDataType.BINARY
				|| logicalType == LogicalDataType.LONG_TEXT;
	}

	private void addBatchIdIfAvailable(IDataAccessModel dataModel, DataAccessContext context,
			Set<String> expressions) {
		final IView view = dataModel.getView(context.getEntity(), context.getViewType());
		// The literal column name BatchID must match the key that resolveObjects reads from and
		// removes from the row.
		if (AttributeNames.hasBatchId(view)) {
			expressions.add("BatchID"); //$NON-NLS-1$
		}
	}

	@Override
	public DataRow rewriteDataRow(DataRow dataRow, ExpressionSet originalExpressions,
			DefaultDataTypeResolver dataTypeResolver) {
		checkNotNull(dataRow);
		checkNotNull(originalExpressions);
		checkNotNull(dataTypeResolver);

		return this.resolveObjects(dataRow, originalExpressions, dataTypeResolver);
	}

	/**
	 * Prefers the logical type the parser attaches to the expression and falls back to the
	 * resolver's default type. It can still return null, which callers treat as untyped.
	 */
	@Nullable
	private LogicalDataType logicalDataType(DataAccessContext context, String selectExpression,
			DefaultDataTypeResolver dataTypeResolver) {
		checkNotNull(context);
		checkNotNull(selectExpression);

		final DataAccessSelectExpression parsedExpression = this.parseExpression(context, selectExpression);
		final LogicalDataType logicalType = parsedExpression.getLogicalType();
		if (logicalType != null) {
			return logicalType;
		} else {
			return dataTypeResolver.getDefaultDataType(selectExpression);
		}
	}

	/**
	 * The strings returned here must equal the keys that resolveObjects recomputes with the same
	 * functions, or the length and preview columns would not be found.
	 */
	private String rewriteSelectExpression(String selectExpression, @Nullable LogicalDataType logicalType,
			DBType dbType) {
		checkNotNull(selectExpression);
		if (logicalType == null) {
			return selectExpression;
		}

		if (logicalType == LogicalDataType.BINARY) {
			return REWRITE_WITH_LENGTH.apply(selectExpression, dbType.getDialect());
		} else if (logicalType == LogicalDataType.LONG_TEXT) {
			return REWRITE_WITH_LENGTH_AND_PREVIEW.apply(selectExpression, dbType.getDialect());
		} else {
			return selectExpression;
		}
	}

	/**
	 * Works on a mutable copy of the row's map and handles each original expression in turn: it
	 * converts typed SqlObject values, then replaces long values according to the type and the
	 * mode, and finally builds a new row.
	 */
	private DataRow resolveObjects(DataRow row, ExpressionSet originalExpressions,
			DefaultDataTypeResolver dataTypeResolver) {
		checkNotNull(row);
		checkNotNull(originalExpressions);
		checkNotNull(dataTypeResolver);

		final QueryContext queryContext = row.context();
		// The record ID is required because every resource URL is built from it.
		final RecordID recordID = checkNotNull(row.recordID());
		final Map<String, Object> map = new HashMap<>(row.dataMap().asMap());

		final IDataAccessModel dataModel = dataAccessModelProvider.getDataModel(queryContext.getDloc());
		final DBType dbType = dataModel.getModel().getTargetDatabaseType();

		// Keep BatchID in the row if it was requested; otherwise drop the one only added for hashing
		final Object batchId;
		if (originalExpressions.asSet().contains("BatchID")) { //$NON-NLS-1$
			batchId = map.get("BatchID"); //$NON-NLS-1$
		} else {
			batchId = map.remove("BatchID"); //$NON-NLS-1$
		}
		// This text serves as the value hash for every resource in the row; when it is null,
		// valueHash falls back to each value's own length.
		final String batchIdHash = batchId != null ? batchId.toString() : null;

		originalExpressions.forEach(originalExpression -> {

			// get the type of the original expression
			final LogicalDataType logicalType = logicalDataType(row.context().getDataAccessContext(), originalExpression,
					dataTypeResolver);

			Object valueForExpression = map.get(originalExpression);

			// Physical SqlObject values of typed expressions are converted to their logical form
			// before the branches below inspect them.
			if (valueForExpression instanceof SqlObject && logicalType != null) {
				valueForExpression = DataConversionUtil.dbToLogical(((SqlObject) valueForExpression).getPhysicalValue(),
						logicalType, dbType);

				map.put(originalExpression, valueForExpression);
			}

			if (logicalType == null) {
				// untyped expression: handle long object values directly
				if (valueForExpression instanceof ILongBinary) {
					final ILongBinary longBinary = (ILongBinary) valueForExpression;

					if (this.dataUrl) {
						map.put(originalExpression, this.blobResource(longBinary));
					} else {
						// Untyped text values are handled like typed ones but read directly from
						// the object: length() supplies the size and the first PREVIEW_LENGTH
						// characters supply the preview.
						final String valueHash = valueHash(batchIdHash, longBinary.length());
						final BlobResource resource = this.blobResource(queryContext, originalExpression, recordID,
								longBinary.length(), valueHash);
						map.put(originalExpression, resource);
					}

				} else if (valueForExpression instanceof ILongText) {
					final ILongText longText = (ILongText) valueForExpression;

					if (this.dataUrl) {
						map.put(originalExpression, longText.getAsString());
					} else {
						final String valueHash = valueHash(batchIdHash, longText.length());
						final ClobResource resource = this.clobResource(queryContext, originalExpression, recordID,
								longText.length(), longText.getSubString(PREVIEW_LENGTH), valueHash);
						map.put(originalExpression, resource);
					}

				}

			} else if (logicalType == LogicalDataType.BINARY) {

				// Null values are left as they are; any other value that is not an ILongBinary
				// fails checkState with an IllegalStateException.
				if (dataUrl) {
					final Object binaryObject = map.get(originalExpression);
					if (binaryObject != null) {
						checkState(binaryObject instanceof ILongBinary, //
								"Expecting a value of type ILongBinary for expression %s", originalExpression); //$NON-NLS-1$
						final BlobResource resource = this.blobResource((ILongBinary) binaryObject);

						map.put(originalExpression, resource);
					}

				} else {

					// Recomputes the same key that the select phase sent. Removing it keeps the
					// raw length column out of the returned row, and a null length marks a null
					// binary, so the original expression maps to null.
					final String rewrittenExpression = REWRITE_WITH_LENGTH.apply(originalExpression,
							dbType.getDialect());
					Object binarySize = map.remove(rewrittenExpression);

					if (binarySize == null) {
						map.put(originalExpression, null);
					} else {
						checkState(binarySize instanceof Number, //
								"Expecting a value of type Number for expression %s", rewrittenExpression); //$NON-NLS-1$
						// Any numeric type the driver returns is accepted and widened to long.
						final long length = ((Number) binarySize).longValue();
						final String valueHash = valueHash(batchIdHash, length);
						final BlobResource resource = this.blobResource(queryContext, originalExpression, recordID,
								length, valueHash);
						map.put(originalExpression, resource);
					}
				}

			} else if (logicalType == LogicalDataType.LONG_TEXT) {
				// The full text replaces the ILongText, so callers receive a plain String.
				if (dataUrl) {
					final Object longTextObject = map.get(originalExpression);
					if (longTextObject != null) {
						checkState(longTextObject instanceof ILongText, //
								"Expecting a value of type ILongText for expression %s", originalExpression); //$NON-NLS-1$

						map.put(originalExpression, ((ILongText) longTextObject).getAsString());
					}
				} else {
					final String rewrittenExpression = REWRITE_WITH_LENGTH_AND_PREVIEW.apply(originalExpression,
							dbType.getDialect());
					// The combined column may be a String or an ILongText, and both are reduced to
					// one string below.
					final Object lobPartAsObj = map.remove(rewrittenExpression);
					checkState(lobPartAsObj == null || lobPartAsObj instanceof String || lobPartAsObj instanceof ILongText, //
							"Expecting a value of type String or ILongText for expression %s", rewrittenExpression); //$NON-NLS-1$

					final String strValue = lobPartAsObj instanceof ILongText ? ((ILongText) lobPartAsObj).getAsString()
							: (String) lobPartAsObj;
					// A null result or a bare ";" is read as a null text value.
					if (strValue == null || ";".equals(strValue)) { //$NON-NLS-1$
						map.put(originalExpression, null);
					} else {
						// The limit of 2 splits only at the first ';', so semicolons inside the
						// preview survive: "12;a;b" gives length 12 and preview "a;b".
						final String[] sizeAndValue = strValue.split(";", 2); //$NON-NLS-1$
						checkState(sizeAndValue.length == 2, //
								"Unexpected value (%s) for expression %s (expected <length>;<preview>)", strValue, //$NON-NLS-1$
								rewrittenExpression);

						// Long.parseLong throws NumberFormatException if the part before ';' is
						// not a plain integer.
						final long length = Long.parseLong(sizeAndValue[0]);
						final String valueHash = valueHash(batchIdHash, length);
						final ClobResource resource = this.clobResource(queryContext, originalExpression, recordID,
								length, sizeAndValue[1], valueHash);

						map.put(originalExpression, resource);
					}
				}
			}
		});

		// Rebuilds the row with the original context and record ID around the rewritten map.
		return DataRow.builder().context(queryContext).recordID(recordID).dataMap(DataMap.create(map)).build();
	}

	/**
	 * Used only in data-URL mode; the whole binary is handed to dataUrlService to be inlined.
	 */
	private BlobResource blobResource(ILongBinary longBinary) {
		return this.dataUrlService.getBinaryAsDataUrl(longBinary);
	}

	/**
	 * Links to the value rather than embedding it; the URL is keyed by query context, original
	 * expression, record ID and value hash.
	 */
	private BlobResource blobResource(QueryContext context, String expression, RecordID recordID, long length,
			String valueHash) {
		return BlobResource.create(length,
				this.largeObjectResourceUrlProvider.getResourceUrl(context, expression, recordID, valueHash));
	}

	private ClobResource clobResource(QueryContext context, String expression, RecordID recordID, long length,
			String preview, String valueHash) {
		return ClobResource.create(length,
				this.largeObjectResourceUrlProvider.getResourceUrl(context, expression, recordID, valueHash), preview);
	}

	/**
	 * Returns the batch ID when present and otherwise the length as text: batch "42" gives "42",
	 * while no batch and length 1024 gives "1024".
	 */
	private static String valueHash(@Nullable String batchIdHash, long length) {
		return batchIdHash != null ? batchIdHash : Long.toString(length);
	}

	/**
	 * Public and static so the setting can be read without an adapter; here it decides whether
	 * BatchID is appended to the select list.
	 */
	public static boolean longObjectResourceServletUseHash() {
		return SystemProperties.booleanProp(LONG_OBJECT_RESOURCE_SERVLET_USE_HASH_PROPERTY, true);
	}

	/**
	 * Parses the expression against the context entity's view. It runs once per expression in both
	 * phases, and each call looks up the parser and the model again.
	 */
	private DataAccessSelectExpression parseExpression(DataAccessContext context, String expression) {
		final IDataAccessParser parser = this.dataAccessParserProvider.getDataAccessParser(context.getDloc());
		final IDataAccessModel dataModel = this.dataAccessModelProvider.getDataModel(context.getDloc());
		final IView view = dataModel.getView(context.getEntity(), context.getViewType());
		return parser.parseSelectExpression(view, expression);
	}

}
