/*
 * For each reference and each table of the referencing class, counts the rows whose foreign key
 * columns are all set yet match no row in any table of the target class. Each such pair gets one
 * count query: a not-null test on every foreign key column, plus one not-exists subquery per
 * target table joining its ID columns to the foreign keys. A reference is skipped when
 * isCheckingReference rejects it or when its target class has no table.
 */
package com.drarara.commons.mda.persistence;

import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.persistence.metadata.ModelMapper;
import com.drarara.commons.mda.persistence.metadata.PropDefMapping;
import com.drarara.commons.mda.persistence.metadata.RefDefMapping;

import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Finds the rows of a domain's tables whose references point at no row.
 */
public class MDAConsistencyChecker {

	private final JdbcTemplate mJdbc;
	private final IMDADomainMetadata mMetadata;

	public MDAConsistencyChecker(DataSource pDataSource, IMDADomainMetadata pMetadata) {
		mJdbc = new JdbcTemplate(pDataSource);
		mMetadata = pMetadata;
	}

	/** @return true for the references to check; all by default. */
	protected boolean isCheckingReference(RefDef pRefDef) {
		return true;
	}

	/** @return one line per reference with dangling rows: table, reference and row count. */
	public List<String> check() {
		ModelMapper mapper = mMetadata.getModelMapper();
		List<String> problems = new ArrayList<>();
		for (RefDef refDef : mMetadata.getMetaModel().getRefDefs()) {
			if (!isCheckingReference(refDef) || mapper.getTableNames(refDef.getToClass()).isEmpty()) {
				continue;
			}
			for (String table : mapper.getTableNames(refDef.getFromClass())) {
				Class<?> sample = mapper.getClassesOfTable(table).stream().filter(refDef.getFromClass()::isAssignableFrom)
						.findFirst().orElseThrow();
				RefDefMapping refMapping = mapper.getRefDefMapping(sample, refDef);
				StringBuilder notNull = new StringBuilder();
				StringBuilder exists = new StringBuilder();
				for (String targetTable : mapper.getTableNames(refDef.getToClass())) {
					StringBuilder join = new StringBuilder();
					for (PropDefMapping fk : refMapping.getPropDefMappings()) {
						PropDef idProp = fk.getPropDef();
						// ID column names of the target table are taken from the first class it
						// holds.
						Class<?> targetSample = mapper.getClassesOfTable(targetTable).get(0);
						join.append(join.length() == 0 ? "" : " and ").append("t.")
								.append(mapper.getPropDefMapping(targetSample, idProp).getRepoColumnName())
								.append(" = f.").append(fk.getRepoColumnName());
					}
					// One not-exists per target table, so a row is counted only when none of the
					// target tables holds its key.
					exists.append(" and not exists (select 1 from ").append(targetTable).append(" t where ").append(join).append(')');
				}
				for (PropDefMapping fk : refMapping.getPropDefMappings()) {
					// A row with any null foreign key column is not counted.
					notNull.append(notNull.length() == 0 ? "" : " and ").append("f.").append(fk.getRepoColumnName()).append(" is not null");
				}
				// With one key column x and one target table B the query reads: select count(*)
				// from A f where f.x is not null and not exists (select 1 from B t where t.id =
				// f.x).
				Long count = mJdbc.queryForObject("select count(*) from " + table + " f where " + notNull + exists, Long.class);
				if (count != null && count > 0) {
					// One line per table and reference: the table, the reference name and the
					// count, separated by spaces.
					problems.add(table + " " + refDef.getRefName() + " " + count);
				}
			}
		}
		return problems;
	}
}
