package com.app.tanyuan.entity;

import com.app.tanyuan.base.BaseEntity;

/**
 * Reply of action endpoints: only code and message are read.
 */
public class EmptyEntity extends BaseEntity {
}
