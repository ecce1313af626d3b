update UM_${entity.getPhysicalName()} UM
set
    B_CONFIRMEDSDPK = ${entity.getPKAttribute().getPhysicalName()},
    B_CONFIRMATIONSTATUS = 'CONFIRMED'
where UM.B_LOADID = :V_LOADID
  and (UM.B_PUBID, UM.B_SOURCEID) in (
${selectMasterIds}
  )
