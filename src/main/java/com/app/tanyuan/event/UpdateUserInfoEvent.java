package com.app.tanyuan.event;

/**
 * Describe: 更新用户信息
 */
public class UpdateUserInfoEvent {
}
