/*
 * Levels a caller attaches to an event, each with an integer value.
 */
package com.syvitia.sdk.eventcollection.bean

/**
 * 记录事件时的等级
 *
 */
enum class IGGEventEscalation(val value: Int) {
	NONE(0),
	LEVEL_1(1),
	LEVEL_2(2)
}
