package com.obdator.engine;

enum ScanMode {
	ASYNC_SCAN, 
	APPINFO_SCAN,
	SYNC_SCAN,
	SYNC_FSS,
	SYNC_IS,
	SYNC_ES;
}
