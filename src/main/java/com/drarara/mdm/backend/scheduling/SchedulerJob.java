/*
 * Holds the settings of one job for PlatformScheduler: the job class, an optional name, a group, a
 * cron expression, a repeat interval, parameters, and extra properties keyed by class. Each with
 * method sets one value and returns the same object for chaining, and each has method reports
 * whether that value was set.
 */
package com.drarara.mdm.backend.scheduling;

import com.google.common.base.Preconditions;

import java.util.HashMap;
import java.util.Map;

public class SchedulerJob<T> {
	private final Class<T> jobClass;
	private String name = null;
	private String group = null;
	/**
	 * -1 means unset; hasDelayInSeconds is true only above zero.
	 */
	private long everySeconds = -1;
	private String cronExpression = null;
	private Map<String, Object> params = null;
	/**
	 * Keys are Class objects. registerProperty ties each value to its key's type and getProperty
	 * casts it back, for example a Trigger stored under Trigger.class.
	 */
	private final Map jobProp = new HashMap();
	
	public SchedulerJob(final Class<T> jobClass) {
		this.jobClass = Preconditions.checkNotNull(jobClass);
		// The group defaults to the class name, so unnamed jobs of one class share a group that
		// deleteJobs and hasJobs handle together.
		this.group = jobClass.getName();
	}
	
	public static <T> SchedulerJob<T> create(final Class<T> jobClass) {
		return new SchedulerJob<T>(jobClass);
	}
	
	public boolean hasName() {
		if (name != null) {
			return true;
		}
		return false;
	}
	
	public SchedulerJob<T> withName(final String name) {
		this.name = name;
		return this;
	}
	
	public SchedulerJob<T> withGroup(final String group) {
		this.group = group;
		return this;
	}
	
	public boolean hasCronExpression() {
		if (cronExpression != null) {
			return true;
		}
		return false;
	}
	
	public SchedulerJob<T> withCronExpression(final String expression) {
		this.cronExpression = expression;
		return this;
	}
	
	public boolean hasDelayInSeconds() {
		if (everySeconds > 0) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * Stored as the value getEverySeconds returns, which QuartzSchedulerImpl uses as the repeat
	 * interval.
	 */
	public SchedulerJob<T> withDelayInSeconds(final long delay) {
		this.everySeconds = delay;
		return this;
	}
	
	public boolean hasParams() {
		if (params != null) {
			return true;
		}
		return false;
	}
	
	public SchedulerJob<T> withParams(final Map<String, Object> params) {
		this.params = params;
		return this;
	}
	
	public Class<T> getJobClass() {
		return jobClass;
	}
	
	public String getName() {
		return name;
	}
	
	public String getGroup() {
		return group;
	}
	
	public long getEverySeconds() {
		return everySeconds;
	}
	
	public String getCronExpression() {
		return cronExpression;
	}
	
	public Map<String, Object> getParams() {
		return params;
	}
	
	public boolean hasProperty(final Class<?> propClass) {
		return jobProp.containsKey(propClass);
	}
	
	public <P> P getProperty(final Class<P> propClass) {
		return (P) jobProp.get(propClass);
	}
	
	public <P extends Object> SchedulerJob<T> registerProperty(final Class<P> propClass, final P prop) {
		jobProp.put(propClass, prop);
		return this;
	}
	
	
}
