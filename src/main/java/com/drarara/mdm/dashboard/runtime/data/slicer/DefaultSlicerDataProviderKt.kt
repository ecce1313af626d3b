package com.drarara.mdm.dashboard.runtime.data.slicer
