package com.drarara.mdm.dataui.domain.appmodel.impl;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.auto.value.AutoValue;
import com.drarara.mdm.datahub.dataaccess.DataAccessContext;
import com.drarara.mdm.dataui.domain.dataaccess.DataModelService;
import com.drarara.mdm.dataui.domain.valuesources.AtomicValueSource;
import com.drarara.mdm.dataui.domain.valuesources.DisplayCardValueSource;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessModel;
import com.drarara.mdm.runtime.model.dataaccess.IDataAccessParser;
import com.drarara.mdm.runtime.model.dataaccess.IView;
import com.drarara.mdm.runtime.model.logical.DisplayCard;
import com.drarara.mdm.runtime.model.logical.ImageSourceType;
import com.drarara.mdm.runtime.model.logical.PropertyValueInterpreter;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

/**
 * Turns a display card of the logical model into the value source the data UI evaluates for a
 * record in a data access context: SemQL texts and images become typed expression value sources,
 * literal images and the image layout settings become string literals. Results are cached per card
 * and context.
 */
public class DisplayCardValueSourceFactory {

	@AutoValue
	abstract static class CacheKey {

		public abstract DisplayCard getDisplayCard();

		public abstract DataAccessContext getDataAccessContext();
	}

	private final DataModelService dataModelService;
	private final IDataAccessParser expressionParser;

	private final Map<CacheKey, DisplayCardValueSource> cache = new ConcurrentHashMap<>();

	public DisplayCardValueSourceFactory(final DataModelService dataModelService, final IDataAccessModel dataAccessModel,
			final IDataAccessParser expressionParser) {
		this.dataModelService = checkNotNull(dataModelService);
		this.expressionParser = expressionParser;
	}

	/**
	 * Rewrites every SemQL part of the card so that it reads the record through the prefix path.
	 */
	public DisplayCardValueSource prefixDisplayCardValueSource(final DisplayCardValueSource source, final IView view, final String prefix) {
		return source.toBuilder()
				.primaryText(prefix(source.getPrimaryText(), view, prefix))
				.secondaryText(prefix(source.getSecondaryText(), view, prefix))
				.supportingText(prefix(source.getSupportingText(), view, prefix))
				.primaryImage(prefix(source.getPrimaryImage(), view, prefix))
				.primaryImageFallback(prefix(source.getPrimaryImageFallback(), view, prefix))
				.avatarImage(prefix(source.getAvatarImage(), view, prefix))
				.build();
	}

	/**
	 * The secondary text starts with the record's id in the context's view, so records of
	 * different views (golden, master, suggestion) tell apart: "id - secondary text", or the id
	 * alone when the card has no secondary text.
	 */
	public DisplayCardValueSource prefixSecondaryTextWithViewId(final DisplayCardValueSource source, final DataAccessContext context) {
		final String idText = dataModelService.forExpression().getToCharExpression(
				dataModelService.forExpression().getIdExpression(context), false, context);
		final AtomicValueSource secondary = source.getSecondaryText();
		final String expression = secondary == null ? idText
				: idText + " || ' - ' || " + (secondary.isSemQLExpression() ? "(" + secondary.getValue() + ")"
						: "'" + String.valueOf(secondary.getValue()).replace("'", "''") + "'");
		return source.toBuilder()
				.secondaryText(dataModelService.forValueSource().getAtomicValueSource(expression, context))
				.build();
	}

	@Nullable
	private AtomicValueSource prefix(@Nullable final AtomicValueSource valueSource, final IView view, final String prefix) {
		return SemQLPrefixer.prefixValueSource(expressionParser, view, valueSource, prefix);
	}

	public DisplayCardValueSource createDisplayCardValueSource(final DisplayCard displayCard, final DataAccessContext context) {
		return cache.computeIfAbsent(new AutoValue_DisplayCardValueSourceFactory_CacheKey(displayCard, context),
				key -> create(key.getDisplayCard(), key.getDataAccessContext()));
	}

	private DisplayCardValueSource create(final DisplayCard card, final DataAccessContext context) {
		return DisplayCardValueSource.builder()
				.primaryText(expression(card.getPrimaryTextExpression(), context))
				.secondaryText(expression(card.getSecondaryTextExpression(), context))
				.supportingText(expression(card.getSupportingTextExpression(), context))
				.primaryImage(image(card.getPrimaryImageValue(), card.getPrimaryImageValueInterpreter(), context))
				.primaryImageAlign(card.getPrimaryImageAlign() == null ? null : AtomicValueSource.fromStringLiteral(card.getPrimaryImageAlign().toRuntimeEnumString()))
				.primaryImageMode(card.getPrimaryImageMode() == null ? null : AtomicValueSource.fromStringLiteral(card.getPrimaryImageMode().toRuntimeEnumString()))
				.primaryImageSourceType(sourceType(card.getPrimaryImageSourceType()))
				.primaryImageFallback(image(card.getPrimaryImageFallbackValue(), card.getPrimaryImageFallbackValueInterpreter(), context))
				.primaryImageFallbackSourceType(sourceType(card.getPrimaryImageFallbackSourceType()))
				.avatarImage(image(card.getAvatarImageValue(), card.getAvatarImageValueInterpreter(), context))
				.avatarImageAlign(card.getAvatarImageAlign() == null ? null : AtomicValueSource.fromStringLiteral(card.getAvatarImageAlign().toRuntimeEnumString()))
				.avatarImageMode(card.getAvatarImageMode() == null ? null : AtomicValueSource.fromStringLiteral(card.getAvatarImageMode().toRuntimeEnumString()))
				.avatarImageSourceType(sourceType(card.getAvatarImageSourceType()))
				.build();
	}

	@Nullable
	private AtomicValueSource expression(@Nullable final String expression, final DataAccessContext context) {
		return expression == null ? null : dataModelService.forValueSource().getAtomicValueSource(expression, context);
	}

	/**
	 * A SemQL image is evaluated on the record; any other value (a URL or content) is taken as is.
	 */
	@Nullable
	private AtomicValueSource image(@Nullable final String value, @Nullable final PropertyValueInterpreter interpreter,
			final DataAccessContext context) {
		if (value == null) {
			return null;
		}
		return interpreter == PropertyValueInterpreter.SEMQL ? expression(value, context) : AtomicValueSource.fromStringLiteral(value);
	}

	@Nullable
	private static AtomicValueSource sourceType(@Nullable final ImageSourceType sourceType) {
		return sourceType == null ? null : AtomicValueSource.fromStringLiteral(sourceType.name().toLowerCase(Locale.ROOT));
	}
}
