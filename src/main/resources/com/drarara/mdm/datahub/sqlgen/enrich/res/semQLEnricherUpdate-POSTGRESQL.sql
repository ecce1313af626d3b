update ${tableName} T
set
${updateColumns}
from (
${subQuery}
) S
where
  ${condition}
