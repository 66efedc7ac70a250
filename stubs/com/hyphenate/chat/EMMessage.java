// Stand-in for the Easemob IM SDK (com.hyphenate.chat): a chat message held in memory (no native store, no server).
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD }

    public enum Direct { SEND, RECEIVE }

    public enum ChatType { Chat, GroupChat, ChatRoom }

    private static final AtomicLong SEQ = new AtomicLong();

    private final String msgId;
    private final Type type;
    private final EMMessageBody body;
    private final Map<String, Object> attributes;
    private Direct direct = Direct.SEND;
    private ChatType chatType = ChatType.Chat;
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    boolean unread;

    private EMMessage(String msgId, Type type, EMMessageBody body, Map<String, Object> attributes) {
        this.msgId = msgId;
        this.type = type;
        this.body = body;
        this.attributes = attributes;
    }

    private static EMMessage send(Type type, EMMessageBody body, String to) {
        // Ids count up from 1 in each process, so they repeat after a restart; the SDK gives each
        // message a unique id.
        EMMessage m = new EMMessage(String.valueOf(SEQ.incrementAndGet()), type, body, new HashMap<String, Object>());
        m.from = EMClient.getInstance().getCurrentUser();
        m.to = to;
        return m;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return send(Type.TXT, new EMTextMessageBody(content), username);
    }

    /** The path (or address) is kept as given; there is no upload. */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        // sendOriginalImage is ignored and the file is not checked here; in the SDK, false has the
        // picture compressed before sending, and a missing file gives null.
        return send(Type.IMAGE, new EMImageMessageBody(filePath), username);
    }

    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String username) {
        // No file check is made here; the SDK returns null when the voice file does not exist.
        return send(Type.VOICE, new EMVoiceMessageBody(filePath, timeLength), username);
    }

    /** The copy the other side keeps: same id, content and attributes, received and unread. */
    EMMessage received() {
        EMMessage m = new EMMessage(msgId, type, body, new HashMap<>(attributes));
        m.direct = Direct.RECEIVE;
        m.chatType = chatType;
        m.from = from;
        m.to = to;
        m.msgTime = msgTime;
        m.unread = true;
        return m;
    }

    public String getMsgId() {
        return msgId;
    }

    public Type getType() {
        return type;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Direct direct() {
        return direct;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The other party: the receiver when the logged-in user sent it, else the sender. */
    public String getUserName() {
        return from != null && from.equals(EMClient.getInstance().getCurrentUser()) ? to : from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, boolean value) {
        attributes.put(key, value);
    }

    public String getStringAttribute(String key) throws HyphenateException {
        if (!(attributes.containsKey(key) && (attributes.get(key) == null || attributes.get(key) instanceof String))) {
            throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + key + " not found");
        }
        return (String) attributes.get(key);
    }

    public String getStringAttribute(String key, String defaultValue) {
        Object v = attributes.get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    public int getIntAttribute(String key) throws HyphenateException {
        Object v = attributes.get(key);
        if (!(v instanceof Integer)) throw new HyphenateException(EMError.GENERAL_ERROR, "attribute " + key + " not found");
        return (Integer) v;
    }

    public int getIntAttribute(String key, int defaultValue) {
        Object v = attributes.get(key);
        return v instanceof Integer ? (Integer) v : defaultValue;
    }

    public boolean getBooleanAttribute(String key, boolean defaultValue) {
        Object v = attributes.get(key);
        return v instanceof Boolean ? (Boolean) v : defaultValue;
    }
}
