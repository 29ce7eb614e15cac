package com.melsarel.child.entity;

/**
 * 报警通知（推送的报警通知消息）
 */
public class AlarmNotifyEntity {
}
