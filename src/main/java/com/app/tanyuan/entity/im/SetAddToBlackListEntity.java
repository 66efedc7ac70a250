package com.app.tanyuan.entity.im;

import com.app.tanyuan.base.BaseEntity;

/**
 * Reply of im/set_blacklist; only code and message are read.
 */
public class SetAddToBlackListEntity extends BaseEntity {
}
