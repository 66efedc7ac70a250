/*
 * Response wrapper whose data holds a single organisation record, typed as the principal-info bean
 * nested in BaseDataEntity instead of a type of its own.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;

/**
 * Own organisation info (my/organization_info).
 */
public class OrganizationInfoEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * Reuses BaseDataEntity's nested type, so any change there changes this field's shape too;
         * null until set.
         */
        private BaseDataEntity.DataBean.PrincipalInfoBean organizationInfo;

        public BaseDataEntity.DataBean.PrincipalInfoBean getOrganizationInfo() { return organizationInfo; }
        public void setOrganizationInfo(BaseDataEntity.DataBean.PrincipalInfoBean organizationInfo) { this.organizationInfo = organizationInfo; }
    }
}
