package com.drarara.mdm.datahub.admin.model.workflow;

/**
 * The limits default to 0 and are stored without checks. The unit of the size limit is not defined
 * here. attachmentMimeTypes is a single String, not a list.
 */
public class GeneralProperties {
    protected int attachmentMaxFileCount;
    /**
     * An int holds at most 2147483647, so values past that cannot be stored.
     */
    protected int attachmentMaxFileSize;
    protected String attachmentMimeTypes;

    /**
     * Get attachmentMaxFileCount.
     *
     * @return attachmentMaxFileCount as int
     */
    public int getAttachmentMaxFileCount() {
        return attachmentMaxFileCount;
    }

    /**
     * Get attachmentMaxFileSize.
     *
     * @return attachmentMaxFileSize as int
     */
    public int getAttachmentMaxFileSize() {
        return attachmentMaxFileSize;
    }

    /**
     * Get attachmentMimeTypes.
     *
     * @return attachmentMimeTypes as String
     */
    public String getAttachmentMimeTypes() {
        return attachmentMimeTypes;
    }

    /**
     * Set attachmentMaxFileCount.
     *
     * @param attachmentMaxFileCount
     *        the attachmentMaxFileCount to set
     */
    public void setAttachmentMaxFileCount(final int attachmentMaxFileCount) {
        this.attachmentMaxFileCount = attachmentMaxFileCount;
    }

    /**
     * Set attachmentMaxFileSize.
     *
     * @param attachmentMaxFileSize
     *        the attachmentMaxFileSize to set
     */
    public void setAttachmentMaxFileSize(final int attachmentMaxFileSize) {
        this.attachmentMaxFileSize = attachmentMaxFileSize;
    }

    /**
     * Set attachmentMimeTypes.
     *
     * @param attachmentMimeTypes
     *        the attachmentMimeTypes to set
     */
    public void setAttachmentMimeTypes(final String attachmentMimeTypes) {
        this.attachmentMimeTypes = attachmentMimeTypes;
    }

}
