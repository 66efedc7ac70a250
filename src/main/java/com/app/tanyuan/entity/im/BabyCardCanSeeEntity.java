package com.app.tanyuan.entity.im;

import com.app.tanyuan.base.BaseEntity;

/**
 * Reply of im/set_disable_see_baby_card; only code and message are read.
 */
public class BabyCardCanSeeEntity extends BaseEntity {
}
