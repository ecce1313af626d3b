package com.drarara.mdm.datahub.events

/**
 * Event to warn a change in the list of data locations
 */
class DataLocationListChangedEvent
