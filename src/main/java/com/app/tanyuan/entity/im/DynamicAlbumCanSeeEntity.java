package com.app.tanyuan.entity.im;

import com.app.tanyuan.base.BaseEntity;

/**
 * Reply of im/set_disable_see_dynamic_album; only code and message are read.
 */
public class DynamicAlbumCanSeeEntity extends BaseEntity {
}
