/*
 * Fixed sample strings used as OpenAPI examples for UUID, date, timestamp and binary values by the
 * provider.
 */
@file:JvmName("OpenApiMetadataProviderKt")

package com.drarara.mdm.api.rest.doc.openapi

const val SAMPLE_UUID = "15b3cb1d-3e8a-4155-aadf-d351a35109ad"
const val SAMPLE_DATE = "2018-01-05"
const val SAMPLE_TIMESTAMP = "2018-01-05T14:41:26.693Z"
const val SAMPLE_BINARY = "iVBORw0KGgoAAAANSUhEUgAAAdAAAAHQCAYAAAARXTsAAAAABGdBTUEAALEQa0zv0AAAACBjSFJNAAC..."
