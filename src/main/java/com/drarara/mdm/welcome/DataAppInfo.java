/*
 * Declares a data application entry as an AutoValue type with four required strings and a required
 * availability flag; builder() returns a fresh builder whose build() throws IllegalStateException
 * unless all five, including the flag, were set.
 */
package com.drarara.mdm.welcome;

import com.google.auto.value.AutoValue;

@AutoValue
abstract public class DataAppInfo {
	@AutoValue.Builder
	abstract public static class Builder  {
		abstract public DataAppInfo.Builder applicationLabel(String applicationLabel);

		abstract public DataAppInfo.Builder applicationImageUrl(String applicationImageUrl);
		
		abstract public DataAppInfo.Builder dataLocName(String dataLocName);

		abstract public DataAppInfo.Builder applicationName(String applicationName);

		abstract public DataAppInfo.Builder available(boolean available);

		abstract public DataAppInfo build();
	}

	abstract public String getApplicationLabel();

	abstract public String getApplicationImageUrl();

	abstract public String getDataLocName();

	abstract public String getApplicationName();

	abstract public boolean isAvailable();

	public static DataAppInfo.Builder builder() {
		return new AutoValue_DataAppInfo.Builder();
	}
}
