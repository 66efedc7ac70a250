// Stand-in for EaseUI (com.hyphenate.easeui.ui, with the app's own edits): the list of one-to-one conversations that
// hold messages, newest first. Its layout is the app's ease_fragment_conversation_list (list id "list"); without it the
// list is built in code. Each load posts MessageEvent.UnReadMsgEvent with the total unread count.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.event.MessageEvent;
import com.hyphenate.easeui.widget.EaseConversationList;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.hyphenate.easeui.utils.EaseCommonUtils.viewId;

public class EaseConversationListFragment extends Fragment {
    protected List<EMConversation> conversationList = new ArrayList<>();
    protected EaseConversationList conversationListView;
    protected boolean hidden;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context c = inflater.getContext();
        int layout = c.getResources().getIdentifier("ease_fragment_conversation_list", "layout", c.getPackageName());
        if (layout != 0) return inflater.inflate(layout, container, false);
        EaseConversationList list = new EaseConversationList(c);
        list.setId(viewId(c, "list"));
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setUpView();
    }

    protected void initView() {
        View root = getView();
        View v = root instanceof EaseConversationList ? root : root.findViewById(viewId(requireContext(), "list"));
        if (v instanceof EaseConversationList) conversationListView = (EaseConversationList) v;
    }

    protected void setUpView() {
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        conversationListView.init(conversationList);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) refresh();
    }

    public void refresh() {
        if (conversationListView == null) return;
        conversationList.clear();
        conversationList.addAll(loadConversationList());
        conversationListView.refresh();
    }

    /** One-to-one conversations with messages, newest last message first; posts their unread total. */
    protected List<EMConversation> loadConversationList() {
        List<EMConversation> list = new ArrayList<>();
        int unread = 0;
        for (EMConversation c : EMClient.getInstance().chatManager().getConversationsByType(EMConversation.EMConversationType.Chat)) {
            if (c.getLastMessage() != null) {
                list.add(c);
                unread += c.getUnreadMsgCount();
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        EventBus.getDefault().post(new MessageEvent.UnReadMsgEvent(unread));
        return list;
    }
}
