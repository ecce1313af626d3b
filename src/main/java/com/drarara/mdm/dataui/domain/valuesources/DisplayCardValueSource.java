/*
 * Describes a display card as sixteen optional AtomicValueSource slots: a primary image with its
 * fallback, an avatar image, three texts and avatar display switches. Instances come only from the
 * builder. Its build checks that a primary image or a primary text is present, fills default
 * align, mode and source type for each image that is set, and interns the result unless the
 * useInterner property is false. getExpressions and stream each list every slot separately, so a
 * new slot has to be added to both lists to be counted.
 */
package com.drarara.mdm.dataui.domain.valuesources;

import com.google.auto.value.AutoValue;
import com.google.auto.value.extension.memoized.Memoized;
import com.google.common.collect.Interner;
import com.google.common.collect.Interners;
import com.drarara.commons.util.lang.SystemProperties;
import com.drarara.mdm.datahub.dataaccess.ExpressionSet;

import java.util.Objects;
import java.util.stream.Stream;

import javax.annotation.Nullable;

@AutoValue
public abstract class DisplayCardValueSource implements ValueSource {

    /**
     * Shared by every build call; equal cards resolve to one canonical instance while that
     * instance is referenced.
     */
    private static Interner<DisplayCardValueSource> interner = Interners.newWeakInterner();

    @AutoValue.Builder
    public abstract static class Builder {

        Builder() {
            // only for AutoValue.Builder
        }

        public abstract Builder primaryImage(@Nullable AtomicValueSource value);
        public abstract Builder primaryImageAlign(@Nullable AtomicValueSource value);
        public abstract Builder primaryImageMode(@Nullable AtomicValueSource value);
        public abstract Builder primaryImageSourceType(@Nullable AtomicValueSource value);
        public abstract Builder primaryImageFallback(@Nullable AtomicValueSource value);
        public abstract Builder primaryImageFallbackSourceType(@Nullable AtomicValueSource value);
        public abstract Builder avatarImage(@Nullable AtomicValueSource value);
        public abstract Builder avatarImageAlign(@Nullable AtomicValueSource value);
        public abstract Builder avatarImageMode(@Nullable AtomicValueSource value);
        public abstract Builder avatarImageSourceType(@Nullable AtomicValueSource value);
        public abstract Builder primaryText(@Nullable AtomicValueSource value);
        public abstract Builder secondaryText(@Nullable AtomicValueSource value);
        public abstract Builder supportingText(@Nullable AtomicValueSource value);
        public abstract Builder hideAvatarImage(@Nullable AtomicValueSource value);
        public abstract Builder forceAvatar(@Nullable AtomicValueSource value);
        public abstract Builder forceAvatarWhenTitlePresent(@Nullable AtomicValueSource value);


        /**
         * Builds without checks or defaults; build calls it once, then again after defaults are
         * applied.
         */
        abstract DisplayCardValueSource autoBuild();

        /**
         * Example: with only primaryImage set, the check passes and the first pass adds align
         * "center", mode "fit" and source type "url". The avatar pass is skipped, and the result
         * is interned. A builder with only primaryText gets no defaults, and one with neither
         * throws IllegalStateException.
         */
        public DisplayCardValueSource build() {
            DisplayCardValueSource vs = autoBuild();
            if( vs.getPrimaryImage()==null && vs.getPrimaryText()==null ) {
                throw new IllegalStateException("DisplayCardValueSource must at least define a primaryImage, or a primaryText");
            }
            if( vs.getPrimaryImage()!=null ) {
                // toBuilder copies every slot, so only the empty slots set below change, and a
                // value the caller gave is never replaced.
                Builder builder = vs.toBuilder();
                if( vs.getPrimaryImageAlign()==null) { builder.primaryImageAlign(DEFAULT_IMAGE_ALIGN); }
                if( vs.getPrimaryImageMode()==null) { builder.primaryImageMode(DEFAULT_IMAGE_MODE); }
                if( vs.getPrimaryImageSourceType()==null) { builder.primaryImageSourceType(DEFAULT_IMAGE_SOURCE_TYPE); }
                // The fallback gets a default source type only when a fallback image is set;
                // otherwise both stay null.
                if( vs.getPrimaryImageFallback()!=null && vs.getPrimaryImageFallbackSourceType()==null ) {
                    builder.primaryImageFallbackSourceType(DEFAULT_IMAGE_SOURCE_TYPE);
                }
                vs = builder.autoBuild();
            }
            // Starts from the card already completed by the primary pass, so both sets of defaults
            // survive.
            if( vs.getAvatarImage()!=null ) {
                Builder builder = vs.toBuilder();
                if( vs.getAvatarImageAlign()==null) { builder.avatarImageAlign(DEFAULT_IMAGE_ALIGN); }
                if( vs.getAvatarImageMode()==null) { builder.avatarImageMode(DEFAULT_IMAGE_MODE); }
                if( vs.getAvatarImageSourceType()==null) { builder.avatarImageSourceType(DEFAULT_IMAGE_SOURCE_TYPE); }
                vs = builder.autoBuild();
            }
            // Interning comes after defaults, so a card built with the default values given
            // explicitly and one left to receive them end up as the same instance.
            return SystemProperties.booleanProp("com.drarara.mdm.mdm.dataui.domain.valuesources.DisplayCardValueSource.useInterner", true) ? interner.intern(vs) : vs;
        }

    }

    public static Builder builder() {
        return new $AutoValue_DisplayCardValueSource.Builder();
    }

    /**
     * Copies all slots into a new builder; build uses it to add defaults without losing values
     * already set.
     */
    public abstract Builder toBuilder();

    protected DisplayCardValueSource() {
        // nothing
    }

    /**
     * Merges the expression sets of all sixteen slots through withSet. An empty slot adds the
     * empty set from toExpressionSet, and a literal slot adds none of its own.
     */
    @Override
    public ExpressionSet getExpressions() {
        return ExpressionSet.from(toExpressionSet(getAvatarImage())
                .withSet(toExpressionSet(getAvatarImageAlign()))
                .withSet(toExpressionSet(getAvatarImageMode()))
                .withSet(toExpressionSet(getAvatarImageSourceType()))
                .withSet(toExpressionSet(getPrimaryImage()))
                .withSet(toExpressionSet(getPrimaryImageAlign()))
                .withSet(toExpressionSet(getPrimaryImageFallback()))
                .withSet(toExpressionSet(getPrimaryImageFallbackSourceType()))
                .withSet(toExpressionSet(getPrimaryImageMode()))
                .withSet(toExpressionSet(getPrimaryImageSourceType()))
                .withSet(toExpressionSet(getPrimaryText()))
                .withSet(toExpressionSet(getSecondaryText()))
                .withSet(toExpressionSet(getSupportingText()))
                .withSet(toExpressionSet(getHideAvatarImage()))
                .withSet(toExpressionSet(getForceAvatar()))
                .withSet(toExpressionSet(getForceAvatarWhenTitlePresent()))
        );
    }

    /**
     * Turns an absent slot into an empty set so the chain in getExpressions never dereferences
     * null.
     */
    private ExpressionSet toExpressionSet(@Nullable AtomicValueSource vs) {
        if( vs==null ) {
            return ExpressionSet.from();
        }
        return vs.getExpressions();
    }

    @Nullable public abstract AtomicValueSource getPrimaryImage();
    @Nullable public abstract AtomicValueSource getPrimaryImageAlign();
    @Nullable public abstract AtomicValueSource getPrimaryImageMode();
    @Nullable public abstract AtomicValueSource getPrimaryImageSourceType();
    @Nullable public abstract AtomicValueSource getPrimaryImageFallback();
    @Nullable public abstract AtomicValueSource getPrimaryImageFallbackSourceType();
    @Nullable public abstract AtomicValueSource getAvatarImage();
    @Nullable public abstract AtomicValueSource getAvatarImageAlign();
    @Nullable public abstract AtomicValueSource getAvatarImageMode();
    @Nullable public abstract AtomicValueSource getAvatarImageSourceType();
    @Nullable public abstract AtomicValueSource getSecondaryText();
    @Nullable public abstract AtomicValueSource getSupportingText();
    @Nullable public abstract AtomicValueSource getHideAvatarImage();
    @Nullable public abstract AtomicValueSource getForceAvatar();
    @Nullable public abstract AtomicValueSource getForceAvatarWhenTitlePresent();

    @Nullable public abstract AtomicValueSource getPrimaryText();

    /**
     * Same slot order as getExpressions with nulls dropped; after build the stream holds between
     * one and sixteen sources.
     */
    public Stream<AtomicValueSource> stream() {
        return Stream.of(getAvatarImage(),
                getAvatarImageAlign(),
                getAvatarImageMode(),
                getAvatarImageSourceType(),
                getPrimaryImage(),
                getPrimaryImageAlign(),
                getPrimaryImageFallback(),
                getPrimaryImageFallbackSourceType(),
                getPrimaryImageMode(),
                getPrimaryImageSourceType(),
                getPrimaryText(),
                getSecondaryText(),
                getSupportingText(),
                getHideAvatarImage(),
                getForceAvatar(),
                getForceAvatarWhenTitlePresent()
        ).filter(Objects::nonNull);
    }

    /**
     * Defaults applied by build; as string literals their descriptor lengths are 3, 6 and 3, and
     * they are interned like any other literal.
     */
    public static final AtomicValueSource DEFAULT_IMAGE_MODE = AtomicValueSource.fromStringLiteral("fit");
    public static final AtomicValueSource DEFAULT_IMAGE_ALIGN = AtomicValueSource.fromStringLiteral("center");
    public static final AtomicValueSource DEFAULT_IMAGE_SOURCE_TYPE = AtomicValueSource.fromStringLiteral("url");

    /**
     * Computed once per card and cached; the interner hashes every newly built card.
     */
    @Memoized
    @Override
    public abstract int hashCode();
}
