/*
 * Holds a long text value fully loaded into memory as a String. The text is read from a JDBC Clob,
 * which is then freed, or taken directly from a String. Length, substrings, readers, equality and
 * hash all come from that in-memory content.
 */
package com.drarara.mdm.datahub.services.query.datamgr.impl;

import com.google.common.base.Preconditions;
import com.drarara.mdm.datahub.services.query.datamgr.ILongText;
import com.drarara.mdm.runtime.data.DataAccessResourceFailureException;

import java.io.Reader;
import java.io.StringReader;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Java Representation of a Long Text Data Value.
 */
public class LongText implements ILongText {

    private final int length;
    private final String content;

    LongText(Clob clob) {
        Preconditions.checkNotNull(clob);
        try {
            // checkSize fails with IllegalStateException for Clobs over Integer.MAX_VALUE
            // characters. An SQLException from reading or freeing becomes
            // DataAccessResourceFailureException, and free is skipped if the read fails.
            this.length = checkSize(clob);
            // handle special case for empty clob
            this.content = length == 0 ? "" : clob.getSubString(1L, length);
            clob.free();
        } catch (SQLException e) {
            throw new DataAccessResourceFailureException(e);
        }
    }

    LongText(String  value) {
        Preconditions.checkNotNull(value);
        this.length = value.length();
        this.content = value;
    }

    @Override
    public String getSubString(int maxLength) {
        return content.length() > maxLength ? content.substring(0, maxLength) : content;
    }


    @Override
    public String getAsString() {
        return content;
    }

    @Override
    public long length() {
        return length;
    }

    @Override
    public Reader getCharacterStream() {
        return new StringReader(content) ;
    }

    @Override
    public String toString() {
        return "LongText(" + length() +" char)";
    }

    @Override
    public int hashCode() {
        // The hash depends only on length, which equals checks first, so equal texts always share
        // a hash.
        return (int) length();
    }
    
    @Override
    public boolean equals(Object other) {
    	if (other == this) {
    		return true;
    	} else if (other instanceof LongText) {
    		LongText otherLongText = (LongText) other;
    		if ((this.length == otherLongText.length) 
    				&& this.content.equals(otherLongText.content)) {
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
        return content.length();
    }

    private int checkSize(Clob clob) throws SQLException {
        long lobLength = clob.length();
        Preconditions.checkState(lobLength <= Integer.MAX_VALUE, "Blob too heavy!");
        return (int) lobLength;
    }

}
