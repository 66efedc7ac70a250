/*
 * Empty event class: it has no fields, so only its type carries meaning.
 */
package com.app.tanyuan.event;

public class RestartLoadHomePageDataEvent {
}
