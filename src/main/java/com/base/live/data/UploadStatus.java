package com.base.live.data;

/**
 * STATUS_UNKNOWN is UploadStatusTool's value until its first judgement.
 */
public enum UploadStatus {
	STATUS_OK, // 优
	STATUS_ASTABLE, // 一般
	STATUS_TERRIBLE, // 差
	STATUS_UNKNOWN,
}
