create or replace function GET_NEW_LOADID(p_data_location_name varchar, p_program_name varchar, p_load_description varchar, p_username varchar)
returns numeric as $body$
declare
  v_dloc uuid;
  v_loadid numeric;
begin
  select UUID into v_dloc from MTA_DATA_LOCATION where NAME = p_data_location_name;
  if v_dloc is null then
    raise exception 'No data location named %', p_data_location_name;
  end if;
  select nextval('SEQ_LOADID') into v_loadid;
  insert into MTA_INTEG_LOAD (UUID, REVISION, CREDATE, CREATOR, CLASSNAME, LOADID, O_DATALOCATION, STATUS, PROGNAME, DESCRIPTION)
  values (gen_random_uuid(), nextval('SEQ_REVISION'), current_timestamp, p_username, 'IntegrationLoad', v_loadid, v_dloc, 'RUNNING', p_program_name, p_load_description);
  return v_loadid;
end
$body$ language plpgsql
