package com.drarara.mdm.dataui.domain.dataexport;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.drarara.commons.util.annotations.ParametersAndReturnValuesAreNonnullByDefault;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageKey;
import com.drarara.mdm.dataui.domain.appmodel.i18n.MessageSource;
import com.drarara.mdm.dataui.i18n.Messages;
import com.drarara.mdm.runtime.model.dataaccess.DataAccessSelectExpression;
import com.drarara.mdm.runtime.model.dataaccess.ExpressionLabelHelper;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.labels.IRuntimeLabelProvider;

import java.util.Locale;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

/**
 * Export header helper class.
 *
 *
 */
@ParametersAndReturnValuesAreNonnullByDefault
public final class ExportHeaderProvider {

	/**
	 * These suffixes are appended to the column name in name-based headers. Label-based headers
	 * use the localized messages under the keys below instead.
	 */
	private static final String LABEL_SUFFIX = ".label";
	private static final String FOREIGN_GOLDEN_ID_SUFFIX = ".ForeignID";
	private static final String FOREIGN_PUBLISHER_ID_SUFFIX = ".PublisherID";
	private static final String FOREIGN_SOURCE_ID_SUFFIX = ".SourceID";

	private static final String KEY_LABEL_SUFFIX = "ExportHeaderProvider_LabelSuffix";
	private static final String KEY_FOREIGN_ID_LABEL_SUFFIX = "ExportHeaderProvider_ForeignIdLabelSuffix";
	private static final String KEY_FOREIGN_PUBLISHER_ID_LABEL_SUFFIX = "ExportHeaderProvider_ForeignPublisherIdLabelSuffix";
	private static final String KEY_FOREIGN_SOURCE_ID_LABEL_SUFFIX = "ExportHeaderProvider_ForeignSourceIdLabelSuffix";

	private final ExportHeaderFormat mode;
	private final Locale locale;
	private final MessageSource messageSource;
	private final IView view;
	private final IDataAccessParser dataAccessParser;
	private final IRuntimeLabelProvider labelProvider;
	/**
	 * Applied to every header built by the instance methods. It stays the identity until
	 * setTransformOutput is called.
	 */
	private UnaryOperator<String> transformOutput = UnaryOperator.identity();


	/**
	 * Creates a new export base header provider.
	 *
	 * @param mode the export header format
	 * @param locale the {@link Locale}
	 * @param messageSource the {@link MessageSource} to resolve attribute labels
	 * @param view the {@link IView} against which expressions are parsed
	 * @param dataAccessParser the parser for expressions
	 * @param labelProvider the provider for expression labels
	 */
	public ExportHeaderProvider(ExportHeaderFormat mode, Locale locale, MessageSource messageSource, IView view,
			IDataAccessParser dataAccessParser, IRuntimeLabelProvider labelProvider) {
		// All collaborators are required. A null fails here with NullPointerException rather than
		// at the first header call.
		this.mode = checkNotNull(mode);
		this.locale = checkNotNull(locale);
		this.messageSource = checkNotNull(messageSource);
		this.view = checkNotNull(view);
		this.dataAccessParser = checkNotNull(dataAccessParser);
		this.labelProvider = checkNotNull(labelProvider);
	}

	/**
	 * Creates a new export base header provider that uses the {@link Locale#ROOT} locale by default.
	 *
	 * @param mode the export header format
	 * @param messageSource the message source to resolve attribute labels
	 * @param view the {@link IView} against which expressions are parsed
	 * @param dataAccessParser the parser for expressions
	 * @param labelProvider the provider for expression labels
	 */
	public ExportHeaderProvider(ExportHeaderFormat mode, MessageSource messageSource, IView view,
			IDataAccessParser dataAccessParser, IRuntimeLabelProvider labelProvider) {
		this(mode, Locale.ROOT, messageSource, view, dataAccessParser, labelProvider);
	}

	/**
	 * Sets {@link UnaryOperator<String>} to transform generated header (format the name of the column for instance)
	 * @param transformOutput a function transforming the produced header name
	 */
	public void setTransformOutput(UnaryOperator<String> transformOutput) {
		// A null operator is not rejected here; it makes the next instance header call throw
		// NullPointerException.
		this.transformOutput = transformOutput;
	}

	/**
	 * Returns the exported header format
	 * @return the export header {@link ExportHeaderFormat}
	 */
	public ExportHeaderFormat getMode() {
		return mode;
	}

	/**
	 * Returns the header provider {@link Locale}.
	 * @return the header provider {@link Locale}
	 */
	public Locale getLocale() { return locale; }

	/**
	 * Concatenates {@code name} and {@code label} with '-' as a separator.
	 */
	private static String nameAndLabel(String name, String label) {
		// For name "Status" and label "Order Status", this gives "Status - Order Status".
		return String.format("%s - %s", name, label);
	}

	/**
	 * Creates a {@link String} header for the specified mode.
	 * @param mode the {@link ExportHeaderFormat} export mode
	 * @param nameCreator the column header name creator
	 * @param labelCreator the column header label creator
	 * @param outputTransformer the output transformer
	 * @return a {@link String} header
	 */
	private static String createHeaderByMode(ExportHeaderFormat mode, Supplier<String> nameCreator, Supplier<String> labelCreator, UnaryOperator<String> outputTransformer) {
		// The suppliers are evaluated lazily. COLUMN_NAME never resolves messages or parses
		// expressions, and COLUMN_LABEL never builds the name. A failing label lookup or parse
		// therefore surfaces only in the label modes.
		final String header;
		switch (mode) {
			case COLUMN_NAME:
				header = nameCreator.get();
				break;
			case COLUMN_LABEL:
				header = labelCreator.get();
				break;
			case COLUMN_NAME_AND_LABEL:
				header = nameAndLabel(nameCreator.get(), labelCreator.get());
				break;
			default:
				throw new IncompatibleClassChangeError();
		}
		// The transformer sees the full combined header, not the name and the label separately.
		return outputTransformer.apply(header);
	}

	/**
	 * Returns column header suffix for the foreign id attribute of a Reference AR.
	 *
	 * @param exportHeaderFormat the export header format
	 * @param locale the {@link Locale}
	 * @return the header suffix.
	 */
	static public String getReferenceForeignIdSuffix(ExportHeaderFormat exportHeaderFormat, Locale locale) {
		// Uses the identity transform. The instance overload applies transformOutput once to the
		// result, so the transform is never applied twice.
		return createHeaderByMode(
				exportHeaderFormat,
				() -> FOREIGN_GOLDEN_ID_SUFFIX,
				() -> Messages.getString(KEY_FOREIGN_ID_LABEL_SUFFIX, locale),
				UnaryOperator.identity());
	}

	/**
	 * Returns column header suffix for the foreign id attribute of a Reference AR.
	 * @return the header suffix.
	 */
	public String getReferenceForeignIdSuffix() {
		var suffix = getReferenceForeignIdSuffix(this.mode, this.locale);
		return transformOutput.apply(suffix);
	}

	/**
	 * Returns column header suffix for the foreign publisher id attribute of a Reference AR.
	 *
	 * @param exportHeaderFormat the export header format
	 * @param locale the {@link Locale}
	 * @return the foreign publisher Id suffix
	 */
	static public String getReferenceForeignPublisherIdSuffix(ExportHeaderFormat exportHeaderFormat, Locale locale) {
		return createHeaderByMode(
				exportHeaderFormat,
				() -> FOREIGN_PUBLISHER_ID_SUFFIX,
				() -> Messages.getString(KEY_FOREIGN_PUBLISHER_ID_LABEL_SUFFIX, locale),
				UnaryOperator.identity());
	}

	/**
	 * Returns column header suffix for the foreign publisher id attribute of a Reference AR.
	 * @return the foreign publisher Id suffix
	 */
	public String getReferenceForeignPublisherIdSuffix() {
		var suffix = getReferenceForeignPublisherIdSuffix(this.mode, this.locale);
		return transformOutput.apply(suffix);
	}

	/**
	 * Returns column header suffix for the foreign source id attribute of a Reference AR.
	 *
	 * @param exportHeaderFormat the export header format
	 * @param locale the {@link Locale}
	 * @return the foreign source Id suffix
	 */
	static public String getReferenceForeignSourceIdSuffix(ExportHeaderFormat exportHeaderFormat, Locale locale) {
		return createHeaderByMode(
				exportHeaderFormat,
				() -> FOREIGN_SOURCE_ID_SUFFIX,
				() -> Messages.getString(KEY_FOREIGN_SOURCE_ID_LABEL_SUFFIX, locale),
				UnaryOperator.identity());
	}

	/**
	 * Returns column header suffix for the foreign source id attribute of a Reference AR.
	 * @return the foreign source Id suffix
	 */
	public String getReferenceForeignSourceIdSuffix() {
		var suffix = getReferenceForeignSourceIdSuffix(this.mode, this.locale);
		return transformOutput.apply(suffix);
	}
	
	/**
	 * Returns simple attribute header.
	 *
	 * @param columnName      view attribute name
	 * @param columnHeaderKey view attribute header message key
	 * @return attribute column header
	 */
	public String getSimpleAttributeHeader(String columnName, MessageKey columnHeaderKey) {
		checkNotNull(columnName);
		checkNotNull(columnHeaderKey);


		// The label is resolved with this provider's locale, not the JVM default locale.
		return createHeaderByMode(this.mode, () -> columnName, () -> label(columnHeaderKey), transformOutput);
	}

	/**
	 * Returns LOV code header for a simple LOV column attribute.
	 *
	 * @param columnName      column attribute name.
	 * @param columnHeaderKey view attribute message key.
	 * @return LOV code header
	 */
	public String getLOVCodeHeader(String columnName, MessageKey columnHeaderKey) {
		// The LOV code column uses the same header as a simple attribute: the plain column name
		// and label.
		return getSimpleAttributeHeader(columnName, columnHeaderKey);
	}

	/**
	 * Returns LOV label header for a simple LOV column attribute.
	 *
	 * @param columnName      column attribute name.
	 * @param columnHeaderKey view attribute message key.
	 * @return LOV label header
	 */
	public String getLOVLabelHeader(String columnName, MessageKey columnHeaderKey) {
		checkNotNull(columnName);
		checkNotNull(columnHeaderKey);

		// In name mode, column "Status" gives "Status.label". In label mode the localized suffix
		// is appended directly to the label, and no separator is added here.
		return createHeaderByMode(
				this.mode,
				() -> columnName + LABEL_SUFFIX,
				() ->  label(columnHeaderKey) + Messages.getString(KEY_LABEL_SUFFIX, this.locale),
				transformOutput);
	}

	/**
	 * Returns Reference foreign display name header for a reference column attribute.
	 *
	 * @param columnName      column attribute name.
	 * @param columnHeaderKey view attribute message key
	 * @return Reference foreign display name header
	 */
	public String getReferenceForeignDisplayNameHeader(String columnName, MessageKey columnHeaderKey) {
		// The display name column reuses the plain attribute header. Only the ID columns get
		// suffixes.
		return getSimpleAttributeHeader(columnName, columnHeaderKey);
	}

	/**
	 * Returns Reference foreign ID header for a reference column attribute.
	 *
	 * @param columnName      column attribute name.
	 * @param columnHeaderKey view attribute message key.
	 * @return Reference foreign ID header
	 */
	public String getReferenceForeignIdHeader(String columnName, MessageKey columnHeaderKey) {
		checkNotNull(columnName);
		checkNotNull(columnHeaderKey);

		// Column "Customer" gives "Customer.ForeignID" in name mode. The publisher and source ID
		// headers below follow the same pattern with their own suffixes.
		return createHeaderByMode(
				this.mode,
				() -> columnName + FOREIGN_GOLDEN_ID_SUFFIX,
				() ->  label(columnHeaderKey) + Messages.getString(KEY_FOREIGN_ID_LABEL_SUFFIX, this.locale),
				transformOutput);
	}

	/**
	 * Returns Reference foreign publisher ID header for a reference column attribute.
	 *
	 * @param columnName      the column name.
	 * @param columnHeaderKey the message key
	 * @return Reference foreign publisher ID header
	 */
	public String getReferenceForeignPublisherIdHeader(String columnName, MessageKey columnHeaderKey) {
		checkNotNull(columnName);
		checkNotNull(columnHeaderKey);

		return createHeaderByMode(
				this.mode,
				() -> columnName + FOREIGN_PUBLISHER_ID_SUFFIX,
				() ->  label(columnHeaderKey) + Messages.getString(KEY_FOREIGN_PUBLISHER_ID_LABEL_SUFFIX, this.locale),
				transformOutput);
	}

	/**
	 * Returns Reference foreign source ID header for a reference column attribute.
	 *
	 * @param columnName      the column name.
	 * @param columnHeaderKey the message key
	 * @return Reference foreign source ID header
	 */
	public String getReferenceForeignSourceIdHeader(String columnName, MessageKey columnHeaderKey) {
		checkNotNull(columnName);
		checkNotNull(columnHeaderKey);

		return createHeaderByMode(
				this.mode,
				() -> columnName + FOREIGN_SOURCE_ID_SUFFIX,
				() ->  label(columnHeaderKey) + Messages.getString(KEY_FOREIGN_SOURCE_ID_LABEL_SUFFIX, this.locale),
				transformOutput);
	}


	/**
	 * Returns complex attribute header.
	 *
	 * @param childExpression the complex attribute expression.
	 * @param columnHeaderKey the message key.
	 * @return the header of the column attribute.
	 */
	public String getComplexAttributeHeader(String childExpression, MessageKey columnHeaderKey) {
		checkNotNull(childExpression);
		checkNotNull(columnHeaderKey);

		 // In name mode the header is the raw child expression, which is never parsed. In label
		 // mode the expression is parsed and its label is shown in parentheses, e.g. "Address
		 // (City)".
		 return createHeaderByMode(
			 this.mode,
			 () -> childExpression,
			 () ->  label(columnHeaderKey) + " (" + labelFromExpression(childExpression) + ")",
			 transformOutput);
	}

	/**
	 * Returns attribute/expression label.
	 *
	 * @param expression the expression
	 * @return name label
	 */
	private String labelFromExpression(String expression) {
		// Whitespace around the resolved label is trimmed so it sits directly inside the
		// parentheses.
		return ExpressionLabelHelper.getLabel(
				this.labelProvider,
				this.locale,
				parseExpression(expression).getParsingResult()
		).trim();
	}

	/**
	 * Returns label for the specified {@link MessageKey}.
	 *
	 * @param messageKey the message key
	 * @return the label
	 */
	private String label(MessageKey messageKey) {
		return messageSource.getMessage(messageKey, this.locale);
	}

	/**
	 * Parses the specified expression using the provided {@link IDataAccessParser}.
	 *
	 * @param expression the expression to parse
	 * @return the expression object model
	 */
	private DataAccessSelectExpression parseExpression(String expression) {
		DataAccessSelectExpression parsedExpression = this.dataAccessParser.parseSelectExpression(this.view, expression);
		// An expression that does not parse against the view throws IllegalStateException naming
		// that expression, so no header is built from a result with errors.
		checkState(!parsedExpression.getParsingResult().hasErrors(), "Unable to parse expression '%s'", expression);
		return parsedExpression;
	}

}
