/*
 * Mutable, single-use accumulator that keeps statements in the order they are added, optionally
 * skipping one through addIf. buildPlan copies the current list into an immutable plan, so
 * statements added afterwards do not change plans already built.
 */
package com.drarara.mdm.datahub.admin.impl.upgrade.plan;

import com.drarara.mdm.datahub.admin.impl.upgrade.plan.DataLocationUpgradePlan.UpgradeStatement;

import java.util.ArrayList;
import java.util.List;

public class DataLocationUpgradePlanBuilder {
	private final List<UpgradeStatement> statements = new ArrayList<>();

	public DataLocationUpgradePlan buildPlan() {
		return DataLocationUpgradePlan.create(statements);
	}

	public void add(UpgradeStatement statement) {
		this.statements.add(statement);
	}

	public void ddl(String ddl) {
		add(UpgradeStatement.ddl(ddl));
	}

	public void dml(String dml) {
		add(UpgradeStatement.dml(dml));
	}

	public void addAll(List<UpgradeStatement> statements) {
		this.statements.addAll(statements);
	}

	public void addIf(boolean condition, UpgradeStatement statement) {
		if (condition) {
			this.statements.add(statement);
		}
	}
}
