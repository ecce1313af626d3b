package com.drarara.mdm.dashboard.runtime.restapi
