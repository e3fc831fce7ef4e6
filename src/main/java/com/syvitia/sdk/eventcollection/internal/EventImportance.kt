package com.syvitia.sdk.eventcollection.internal

/**
 * 事件重要性
 */
enum class EventImportance(val value: Int) {
	/**
	 * 未定义
	 */
	UNDEFINED(0),
	/**
	 * 基础
	 */
	BASIC(1 shl 0),
	/**
	 * 重要
	 */
	IMPORTANT(1 shl 2),
	/**
	 * 关键
	 */
	CRUCIAL(1 shl 0 or (1 shl 1) or (1 shl 2))
}
