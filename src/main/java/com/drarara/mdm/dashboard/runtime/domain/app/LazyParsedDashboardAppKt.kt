package com.drarara.mdm.dashboard.runtime.domain.app
