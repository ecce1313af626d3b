/*
 * Holds a binary large object value fully loaded into memory as a byte array. It is built either
 * from a JDBC Blob, whose bytes are read out before the Blob is freed, or from a byte array stored
 * as given. Length, stream, equality and hash all come from those in-memory bytes, and each stream
 * call wraps the same array.
 */
package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.services.query.datamgr.ILongBinary;
import com.drarara.mdm.runtime.data.DataAccessResourceFailureException;
import com.drarara.platform.runtime.i18n.Messages;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Java Representation of a Binary large object Data Value.
 */
public class LongBinary implements ILongBinary {

    private final static byte[] EMPTY_CONTENT = new byte[0];

    private final int length;
    private final byte[] content;

    LongBinary(Blob blob) {
        try {
            // checkSize fails with IllegalStateException for Blobs over Integer.MAX_VALUE bytes,
            // since the content must fit one Java array. An SQLException from reading or freeing
            // becomes DataAccessResourceFailureException.
            this.length = checkSize(blob);
            // handle special case for empty blob
            this.content = length == 0 ? EMPTY_CONTENT : blob.getBytes(1L, length);
            // free runs only after the bytes are read; if reading throws, free is skipped.
            blob.free();
        } catch (SQLException e) {
            throw new DataAccessResourceFailureException(e);
        }
    }

    /**
     * The array is stored without copying, so later changes to it show in this value and in
     * getBytes.
     */
    LongBinary(byte[] bytea) {
        this.content = bytea;
        this.length = bytea.length;
    }

    @Override
    public long length() {
        return length;
    }

    @Override
    public byte[] getBytes() {
        return content;
    }

    @Override
    public InputStream getBinaryStream() {
        return new ByteArrayInputStream(getBytes());
    }

    @Override
    public String toString() {
        return "Binary(" + length() + " bytes)";
    }

    /**
     * Hashing by length alone stays consistent with equals, which requires equal lengths; all
     * values of one size share a hash.
     */
    @Override
    public int hashCode() {
        return (int) length();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof LongBinary) {
            LongBinary otherLongBinary = (LongBinary) other;
            if (this.length == otherLongBinary.length
                    && Arrays.equals(this.content, otherLongBinary.content)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int getLoadedLength() {
        return content.length;
    }

    /**
     * Formats a size through the message key LongBinary_Text for the given locale.
     */
    public static String toString(Long length, Locale pLocale) {
        return Messages.getString("LongBinary_Text", pLocale, length);
    }

    private int checkSize(Blob blob) throws SQLException {
        long lobLength = blob.length();
        Preconditions.checkState(lobLength <= Integer.MAX_VALUE, "Blob too heavy!");
        return (int) lobLength;
    }


}
