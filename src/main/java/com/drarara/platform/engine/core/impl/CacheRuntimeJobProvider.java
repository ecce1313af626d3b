package com.drarara.platform.engine.core.impl;

import com.drarara.platform.engine.core.IRuntimeJob;
import com.drarara.platform.engine.core.IRuntimeJobProvider;
import com.drarara.platform.engine.domain.IJobDefinition;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Basic implementation caching the runtime jobs produced by a delegate provider,
 * keyed by job definition UUID.
 */
public class CacheRuntimeJobProvider implements IRuntimeJobProvider
{

	private final IRuntimeJobProvider provider;
	
	private final Map<UUID, IRuntimeJob> cache;

	/**
	 * Constructor of the class.
	 * @param pProvider the provider used when a job is not cached yet
	 */
	public CacheRuntimeJobProvider(IRuntimeJobProvider pProvider)
	{
		super();
		this.provider = pProvider;
		this.cache = new ConcurrentHashMap<UUID, IRuntimeJob>();
	}

	@Override
	public IRuntimeJob getRuntimeJob(IJobDefinition pDefinition)
	{
		// A miss calls the delegate. Concurrent misses for one UUID can each call it, and the
		// later put replaces the earlier entry. ConcurrentHashMap rejects a null job with a
		// NullPointerException. Entries are never removed.
		IRuntimeJob job = cache.get(pDefinition.getJobDefUUID()); 
		if (job == null)
		{
			job = provider.getRuntimeJob(pDefinition);
			cache.put(pDefinition.getJobDefUUID(), job);
		}
		return job;
	}

	
}
