/*
 * Configures how a record is shown as a card: three image slots and three text expressions, plus a
 * description and a flag that marks the card as the default. The avatar and primary images each
 * carry a source type, value, value interpreter, alignment and fit mode. The primary image's
 * fallback carries only a source type, value and interpreter. Every enum setting starts non-null
 * (URL sources, LITERAL interpreters, MIDDLE_CENTER alignment, FIT mode), while all value and text
 * strings start null.
 */
package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.validation.constraints.NotNull;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class DisplayCard extends ModelElementBase
{
    /**
     * With these defaults, setting only avatarImageValue completes the avatar settings: a URL
     * source, LITERAL interpreter, MIDDLE_CENTER alignment and FIT mode.
     */
    protected ImageAlign avatarImageAlign = ImageAlign.MIDDLE_CENTER;
    protected ImageMode avatarImageMode = ImageMode.FIT;
    protected ImageSourceType avatarImageSourceType = ImageSourceType.URL;
    protected String avatarImageValue;
    protected PropertyValueInterpreter avatarImageValueInterpreter = PropertyValueInterpreter.LITERAL;
    protected boolean defaultValue = false;
    protected String description;
    protected ImageAlign primaryImageAlign = ImageAlign.MIDDLE_CENTER;
    /**
     * Fallback settings for the primary image. This class declares no alignment or mode for the
     * fallback.
     */
    protected ImageSourceType primaryImageFallbackSourceType = ImageSourceType.URL;
    protected String primaryImageFallbackValue;
    protected PropertyValueInterpreter primaryImageFallbackValueInterpreter = PropertyValueInterpreter.LITERAL;
    protected ImageMode primaryImageMode = ImageMode.FIT;
    protected ImageSourceType primaryImageSourceType = ImageSourceType.URL;
    protected String primaryImageValue;
    protected PropertyValueInterpreter primaryImageValueInterpreter = PropertyValueInterpreter.LITERAL;
    /**
     * The text expressions are stored as given; nothing here parses or checks them.
     */
    protected String primaryTextExpression;
    protected String secondaryTextExpression;
    protected String supportingTextExpression;

    public ImageAlign getAvatarImageAlign()
    {
        return avatarImageAlign;
    }
    public void setAvatarImageAlign( ImageAlign avatarImageAlign)
    {
        this.avatarImageAlign = avatarImageAlign;
    }

    public ImageMode getAvatarImageMode()
    {
        return avatarImageMode;
    }
    public void setAvatarImageMode( ImageMode avatarImageMode)
    {
        this.avatarImageMode = avatarImageMode;
    }

    public ImageSourceType getAvatarImageSourceType()
    {
        return avatarImageSourceType;
    }
    public void setAvatarImageSourceType( ImageSourceType avatarImageSourceType)
    {
        this.avatarImageSourceType = avatarImageSourceType;
    }

    @Nullable
    public String getAvatarImageValue()
    {
        return avatarImageValue;
    }
    public void setAvatarImageValue( String avatarImageValue)
    {
        this.avatarImageValue = avatarImageValue;
    }

    @NotNull
    public PropertyValueInterpreter getAvatarImageValueInterpreter()
    {
        return avatarImageValueInterpreter;
    }
    public void setAvatarImageValueInterpreter( @Nonnull PropertyValueInterpreter avatarImageValueInterpreter)
    {
        this.avatarImageValueInterpreter = avatarImageValueInterpreter;
    }

    /**
     * Jackson applies this rename to the whole property, so setDefaultValue also reads the JSON
     * field default rather than defaultValue.
     */
    @JsonProperty("default")
    public boolean isDefaultValue()
    {
        return defaultValue;
    }
    public void setDefaultValue( boolean defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    @Nullable
    public String getDescription()
    {
        return description;
    }
    public void setDescription( String description)
    {
        this.description = description;
    }

    public ImageAlign getPrimaryImageAlign()
    {
        return primaryImageAlign;
    }
    public void setPrimaryImageAlign( ImageAlign primaryImageAlign)
    {
        this.primaryImageAlign = primaryImageAlign;
    }

    public ImageSourceType getPrimaryImageFallbackSourceType()
    {
        return primaryImageFallbackSourceType;
    }
    public void setPrimaryImageFallbackSourceType( ImageSourceType primaryImageFallbackSourceType)
    {
        this.primaryImageFallbackSourceType = primaryImageFallbackSourceType;
    }

    @Nullable
    public String getPrimaryImageFallbackValue()
    {
        return primaryImageFallbackValue;
    }
    public void setPrimaryImageFallbackValue( String primaryImageFallbackValue)
    {
        this.primaryImageFallbackValue = primaryImageFallbackValue;
    }

    /**
     * The fallback interpreter is validated the same way as the main image's interpreter and also
     * defaults to LITERAL.
     */
    @NotNull
    public PropertyValueInterpreter getPrimaryImageFallbackValueInterpreter()
    {
        return primaryImageFallbackValueInterpreter;
    }
    public void setPrimaryImageFallbackValueInterpreter( @Nonnull PropertyValueInterpreter primaryImageFallbackValueInterpreter)
    {
        this.primaryImageFallbackValueInterpreter = primaryImageFallbackValueInterpreter;
    }

    public ImageMode getPrimaryImageMode()
    {
        return primaryImageMode;
    }
    public void setPrimaryImageMode( ImageMode primaryImageMode)
    {
        this.primaryImageMode = primaryImageMode;
    }

    public ImageSourceType getPrimaryImageSourceType()
    {
        return primaryImageSourceType;
    }
    public void setPrimaryImageSourceType( ImageSourceType primaryImageSourceType)
    {
        this.primaryImageSourceType = primaryImageSourceType;
    }

    /**
     * Null leaves the primary image value unset. The fallback fields are stored separately, and
     * nothing in this class reads them in its place.
     */
    @Nullable
    public String getPrimaryImageValue()
    {
        return primaryImageValue;
    }
    public void setPrimaryImageValue( String primaryImageValue)
    {
        this.primaryImageValue = primaryImageValue;
    }

    @NotNull
    public PropertyValueInterpreter getPrimaryImageValueInterpreter()
    {
        return primaryImageValueInterpreter;
    }
    public void setPrimaryImageValueInterpreter( @Nonnull PropertyValueInterpreter primaryImageValueInterpreter)
    {
        this.primaryImageValueInterpreter = primaryImageValueInterpreter;
    }

    @Nullable
    public String getPrimaryTextExpression()
    {
        return primaryTextExpression;
    }
    public void setPrimaryTextExpression( String primaryTextExpression)
    {
        this.primaryTextExpression = primaryTextExpression;
    }

    @Nullable
    public String getSecondaryTextExpression()
    {
        return secondaryTextExpression;
    }
    public void setSecondaryTextExpression( String secondaryTextExpression)
    {
        this.secondaryTextExpression = secondaryTextExpression;
    }

    @Nullable
    public String getSupportingTextExpression()
    {
        return supportingTextExpression;
    }
    public void setSupportingTextExpression( String supportingTextExpression)
    {
        this.supportingTextExpression = supportingTextExpression;
    }
}
