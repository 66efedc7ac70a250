// Stand-in for EaseUI (com.hyphenate.easeui.event, the app's own addition): EventBus events about chats.
package com.hyphenate.easeui.event;

public class MessageEvent {
    /** Total unread one-to-one messages, posted when the conversation list loads. */
    public static class UnReadMsgEvent {
        private final int count;

        public UnReadMsgEvent(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }
    }

    public static class MemoChangeEvent {
        private final String userId;
        private final String memo;

        public MemoChangeEvent(String userId, String memo) {
            this.userId = userId;
            this.memo = memo;
        }

        public String getUserId() {
            return userId;
        }

        public String getMemo() {
            return memo;
        }
    }
}
