package com.drarara.mdm.datahub.admin.model;

import com.fasterxml.jackson.annotation.JsonIdentityReference;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import javax.annotation.Nullable;

import lombok.Setter;

/**
 * <p>AppAction class.</p>
 *
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "_type")
@JsonSubTypes({
        // Jackson picks the concrete class from the "_type" property, matched against these names.
        // The names are stored in the JSON, so changing a string breaks reading documents already
        // written, while renaming a class leaves its name unchanged. An action subclass missing
        // from this list cannot be read back through this type.
        @JsonSubTypes.Type(value = BrowseBusinessViewAction.class, name = "BrowseBusinessViewAction"),
        @JsonSubTypes.Type(value = BrowseEntitiesFolderAction.class, name = "BrowseEntitiesFolderAction"),
        @JsonSubTypes.Type(value = CreateDataAppAction.class, name = "CreateDataAppAction"),
        @JsonSubTypes.Type(value = FolderAction.class, name = "FolderAction"),
        @JsonSubTypes.Type(value = GlobalSearchAction.class, name = "GlobalSearchAction"),
        @JsonSubTypes.Type(value = ImportDataAppAction.class, name = "ImportDataAppAction"),
        @JsonSubTypes.Type(value = MyTasksAction.class, name = "MyTasksAction"),
        @JsonSubTypes.Type(value = OpenDashboardAction.class, name = "OpenDashboardAction"),
        @JsonSubTypes.Type(value = OpenDocumentationAction.class, name = "OpenDocumentationAction"),
        @JsonSubTypes.Type(value = StartWorkflowAction.class, name = "StartWorkflowAction"),
        @JsonSubTypes.Type(value = UrlAction.class, name = "UrlAction"),
        @JsonSubTypes.Type(value = ViewProfileAction.class, name = "ViewProfileAction")
})
public abstract class AbstractAppAction extends ModelElement {
    /**
     * <p>Getter for the field <code>icon</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Nullable
    public String getIcon() {
        return icon;
    }

    /**
     * <p>Setter for the field <code>icon</code>.</p>
     *
     * @param icon a {@link java.lang.String} object.
     */
    @Setter
    protected String icon;

    /**
     * <p>Getter for the field <code>iconColor</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Nullable
    public String getIconColor() {
        return iconColor;
    }

    /**
     * <p>Setter for the field <code>iconColor</code>.</p>
     *
     * @param iconColor a {@link java.lang.String} object.
     */
    @Setter
    protected String iconColor;

    /**
     * <p>Getter for the field <code>image</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Nullable
    public String getImage() {
        return image;
    }

    /**
     * <p>Setter for the field <code>image</code>.</p>
     *
     * @param image a {@link java.lang.String} object.
     */
    @Setter
    protected String image;

    /**
     * <p>Getter for the field <code>imageAlign</code>.</p>
     *
     * @return a {@link com.drarara.mdm.datahub.admin.model.ImageAlign} object.
     */
    public ImageAlign getImageAlign() {
        // Defaults to MIDDLE_CENTER when the JSON leaves the property out, because the field
        // initializer is kept. Unlike the other image settings, this getter is not marked
        // nullable.
        return imageAlign;
    }

    /**
     * <p>Setter for the field <code>imageAlign</code>.</p>
     *
     * @param imageAlign a {@link com.drarara.mdm.datahub.admin.model.ImageAlign} object.
     */
    @Setter
    protected ImageAlign imageAlign = ImageAlign.MIDDLE_CENTER;

    /**
     * <p>Getter for the field <code>imageMode</code>.</p>
     *
     * @return a {@link com.drarara.mdm.datahub.admin.model.ImageMode} object.
     */
    public ImageMode getImageMode() {
        // Defaults to FIT when the JSON omits it, by the same field-initializer rule.
        return imageMode;
    }

    /**
     * <p>Setter for the field <code>imageMode</code>.</p>
     *
     * @param imageMode a {@link com.drarara.mdm.datahub.admin.model.ImageMode} object.
     */
    @Setter
    protected ImageMode imageMode = ImageMode.FIT;

    /**
     * <p>Getter for the field <code>labelColor</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Nullable
    public String getLabelColor() {
        return labelColor;
    }

    /**
     * <p>Setter for the field <code>labelColor</code>.</p>
     *
     * @param labelColor a {@link java.lang.String} object.
     */
    @Setter
    protected String labelColor;

    /**
     * <p>Getter for the field <code>posInFolder</code>.</p>
     *
     * @return a {@link java.lang.Integer} object.
     */
    @Nullable
    public Integer getPosInFolder() {
        // Boxed Integer, so null means no position was set, which is distinct from 0.
        return posInFolder;
    }

    /**
     * <p>Setter for the field <code>posInFolder</code>.</p>
     *
     * @param posInFolder a {@link java.lang.Integer} object.
     */
    @Setter
    protected Integer posInFolder;

    /**
     * <p>Getter for the field <code>requiredRole</code>.</p>
     *
     * @return a {@link java.lang.String} object.
     */
    @Nullable
    public String getRequiredRole() {
        return requiredRole;
    }

    /**
     * <p>Setter for the field <code>requiredRole</code>.</p>
     *
     * @param requiredRole a {@link java.lang.String} object.
     */
    @Setter
    protected String requiredRole;

    /**
     * <p>isUseCustomLabel.</p>
     *
     * @return a boolean.
     */
    public boolean isUseCustomLabel() {
        return useCustomLabel;
    }

    /**
     * <p>Setter for the field <code>useCustomLabel</code>.</p>
     *
     * @param useCustomLabel a boolean.
     */
    @Setter
    protected boolean useCustomLabel = false;

    /**
     * <p>Getter for the field <code>parentFolder</code>.</p>
     *
     * @return a {@link com.drarara.mdm.datahub.admin.model.FolderAction} object.
     */
    @JsonIdentityReference(alwaysAsId = true)
    @Nullable
    public FolderAction getParentFolder() {
        // Written as the folder's object id, not as a nested object. On reading, that id has to
        // match a FolderAction the mapper can resolve by identity.
        return parentFolder;
    }

    /**
     * <p>Setter for the field <code>parentFolder</code>.</p>
     *
     * @param parentFolder a {@link com.drarara.mdm.datahub.admin.model.FolderAction} object.
     */
    @Setter
    protected FolderAction parentFolder;
}
