/*
 * Carries the matched phone-book reply: data wraps a list of contacts, and each contact pairs a
 * mobile number with a user id, avatar, IM account, memo name and an int status. The classes only
 * store and return values, so any meaning of status and any matching logic lie with their callers.
 */
package com.app.tanyuan.entity.im;

import com.app.tanyuan.base.BaseEntity;

import java.util.List;

/**
 * Phone-book contacts matched against registered users (im/mobile_contact).
 */
public class MobileContactEntity extends BaseEntity {

    private DataBean data;

    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {

        /**
         * Null until set, and this class never replaces an absent list with an empty one, so
         * callers that iterate it must check for null first.
         */
        private List<ContactListBean> contactList;

        public List<ContactListBean> getContactList() { return contactList; }
        public void setContactList(List<ContactListBean> contactList) { this.contactList = contactList; }

        public static class ContactListBean {

            private String userId;
            private String faceImg;
            private String imaccount;
            private String memoName;
            private String mobile;
            /**
             * Plain int that defaults to 0; this class defines no allowed values and checks none.
             */
            private int status;

            public String getUserId() { return userId; }
            public void setUserId(String userId) { this.userId = userId; }
            public String getFaceImg() { return faceImg; }
            public void setFaceImg(String faceImg) { this.faceImg = faceImg; }
            public String getImaccount() { return imaccount; }
            public void setImaccount(String imaccount) { this.imaccount = imaccount; }
            public String getMemoName() { return memoName; }
            public void setMemoName(String memoName) { this.memoName = memoName; }
            public String getMobile() { return mobile; }
            public void setMobile(String mobile) { this.mobile = mobile; }
            public int getStatus() { return status; }
            public void setStatus(int status) { this.status = status; }
        }
    }
}
