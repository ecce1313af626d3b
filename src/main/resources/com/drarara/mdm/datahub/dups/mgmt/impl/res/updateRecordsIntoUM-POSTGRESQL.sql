update UM_${entity.getPhysicalName()} UM
set
${updateColumns}
where UM.B_LOADID = :V_LOADID
  and (UM.B_PUBID, UM.B_SOURCEID) in (
${selectMasterIds}
  )
