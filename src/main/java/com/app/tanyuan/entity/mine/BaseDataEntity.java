/*
 * Carries one reply whose data can hold three role blocks side by side: parentInfo, principalInfo
 * and teacherInfo. Each block is a separate nested holder, and nothing here ensures that only one
 * is filled, so callers pick the block that fits the current user and must expect the others to be
 * null. The parent block nests a list of BabyInfo, the principal block holds organisation-related
 * fields, and the teacher block holds only profile text. None of the classes contain logic beyond
 * getters and setters.
 */
package com.app.tanyuan.entity.mine;

import com.app.tanyuan.base.BaseEntity;
import com.app.tanyuan.entity.BabyInfo;

import java.util.List;

/**
 * Saved profile data of a parent, teacher or principal (user/basic_data).
 */
public class BaseDataEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    /**
     * All three references default to null, so a reply that sends only one role leaves the other
     * two null.
     */
    public static class DataBean {

        private ParentInfoBean parentInfo;
        private PrincipalInfoBean principalInfo;
        private TeacherInfoBean teacherInfo;

        public ParentInfoBean getParentInfo() { return parentInfo; }
        public void setParentInfo(ParentInfoBean parentInfo) { this.parentInfo = parentInfo; }
        public PrincipalInfoBean getPrincipalInfo() { return principalInfo; }
        public void setPrincipalInfo(PrincipalInfoBean principalInfo) { this.principalInfo = principalInfo; }
        public TeacherInfoBean getTeacherInfo() { return teacherInfo; }
        public void setTeacherInfo(TeacherInfoBean teacherInfo) { this.teacherInfo = teacherInfo; }

        /**
         * Parent block: avatar, nickname, an int identity code and the babies tied to this parent.
         */
        public static class ParentInfoBean {

            private String faceImg;
            private String nick;
            /**
             * Int code that defaults to 0; this class defines no allowed values.
             */
            private int parentsIdentity;
            /**
             * Null when absent, which is a different state from an empty list.
             */
            private List<BabyInfo> babyList;

            public String getFaceImg() { return faceImg; }
            public void setFaceImg(String faceImg) { this.faceImg = faceImg; }
            public String getNick() { return nick; }
            public void setNick(String nick) { this.nick = nick; }
            public int getParentsIdentity() { return parentsIdentity; }
            public void setParentsIdentity(int parentsIdentity) { this.parentsIdentity = parentsIdentity; }
            public List<BabyInfo> getBabyList() { return babyList; }
            public void setBabyList(List<BabyInfo> babyList) { this.babyList = babyList; }
        }

        /**
         * Principal block, with the most fields: an audit status, a tip text, organisation type
         * and nature codes, location, names, contacts, introduction, avatar and label.
         */
        public static class PrincipalInfoBean {

            /**
             * auditStatus, organizationType and nature are ints that default to 0, so an unsent
             * value reads as 0 rather than as missing.
             */
            private int auditStatus;
            private String topTips;
            /**
             * This flag is kept as a String, unlike the int codes beside it, so callers compare
             * its text.
             */
            private String isClientadd;
            private int organizationType;
            private int nature;
            private String areaName;
            private String address;
            private String licenseRecordName;
            /**
             * signName sits beside licenseRecordName as a second name field; both are free text
             * with no checks.
             */
            private String signName;
            private String contact;
            private String phone;
            private String introduction;
            private String faceImg;
            /**
             * Label is a single String here; splitting it into several labels is up to the caller.
             */
            private String label;

            public int getAuditStatus() { return auditStatus; }
            public void setAuditStatus(int auditStatus) { this.auditStatus = auditStatus; }
            public String getTopTips() { return topTips; }
            public void setTopTips(String topTips) { this.topTips = topTips; }
            public String getIsClientadd() { return isClientadd; }
            public void setIsClientadd(String isClientadd) { this.isClientadd = isClientadd; }
            public int getOrganizationType() { return organizationType; }
            public void setOrganizationType(int organizationType) { this.organizationType = organizationType; }
            public int getNature() { return nature; }
            public void setNature(int nature) { this.nature = nature; }
            public String getAreaName() { return areaName; }
            public void setAreaName(String areaName) { this.areaName = areaName; }
            public String getAddress() { return address; }
            public void setAddress(String address) { this.address = address; }
            public String getLicenseRecordName() { return licenseRecordName; }
            public void setLicenseRecordName(String licenseRecordName) { this.licenseRecordName = licenseRecordName; }
            public String getSignName() { return signName; }
            public void setSignName(String signName) { this.signName = signName; }
            public String getContact() { return contact; }
            public void setContact(String contact) { this.contact = contact; }
            public String getPhone() { return phone; }
            public void setPhone(String phone) { this.phone = phone; }
            public String getIntroduction() { return introduction; }
            public void setIntroduction(String introduction) { this.introduction = introduction; }
            public String getFaceImg() { return faceImg; }
            public void setFaceImg(String faceImg) { this.faceImg = faceImg; }
            public String getLabel() { return label; }
            public void setLabel(String label) { this.label = label; }
        }

        /**
         * Teacher block: only avatar, nickname, introduction and label, with no codes or lists.
         */
        public static class TeacherInfoBean {

            private String faceImg;
            private String nick;
            private String introduction;
            private String label;

            public String getFaceImg() { return faceImg; }
            public void setFaceImg(String faceImg) { this.faceImg = faceImg; }
            public String getNick() { return nick; }
            public void setNick(String nick) { this.nick = nick; }
            public String getIntroduction() { return introduction; }
            public void setIntroduction(String introduction) { this.introduction = introduction; }
            public String getLabel() { return label; }
            public void setLabel(String label) { this.label = label; }
        }
    }
}
