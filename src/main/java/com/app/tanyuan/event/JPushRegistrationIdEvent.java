package com.app.tanyuan.event;

/**
 * Describe: 注册的jpush Id
 */
public class JPushRegistrationIdEvent {
}
