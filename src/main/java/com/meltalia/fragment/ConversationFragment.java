/*
 * Shows the chat conversation list, newest first, with each partner's profile fetched from the
 * backend. loadConversations runs on every resume and whenever the fragment is unhidden. It
 * collects the SDK's conversations that have a last message, sorts them by that message's time,
 * and, if a session token exists, posts all their ids in one request. showConversations then pairs
 * each conversation with its profile, or with an empty one if none came back. The list is shared
 * with the adapter and refilled in place.
 */
package com.meltalia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.meltalia.ChatActivity;
import com.meltalia.R;
import com.meltalia.adapter.ConversationAdapter2;
import com.meltalia.model.Conversation;
import com.meltalia.model.FromUserInfo;
import com.meltalia.utils.Constants;
import com.meltalia.utils.JsonTools;
import com.meltalia.utils.ZrTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 会话列表：环信会话加上对方的基本信息，最新的在前
 */
public class ConversationFragment extends Fragment {
    private ZrTools tools;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place and never
     * reassigned for the adapter to see updates.
     */
    private ArrayList<Conversation> conversations = new ArrayList<>();
    private ConversationAdapter2 adapter;
    private View not_conversation_view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.conversation_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tools = new ZrTools(getActivity());
        not_conversation_view = getView().findViewById(R.id.not_conversation_view);
        RecyclerView conversation_rv = (RecyclerView) getView().findViewById(R.id.conversation_rv);
        conversation_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ConversationAdapter2(getActivity(), conversations);
        adapter.setOnItemClickListener(new ConversationAdapter2.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", conversations.get(position).getEmConversation().conversationId());
                startActivity(intent);
            }
        });
        conversation_rv.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadConversations();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadConversations();
        }
    }

    /**
     * 读取会话，再向后台批量获取聊天对象的基本信息
     */
    private void loadConversations() {
        final List<EMConversation> list = new ArrayList<>();
        // With no logged-in chat user the list stays empty, and the empty view is shown.
        if (EMClient.getInstance().getCurrentUser() != null) {
            for (EMConversation c : EMClient.getInstance().chatManager().getAllConversations().values()) {
                // Conversations without a last message are dropped, which also keeps the
                // comparator below from calling getMsgTime on null.
                if (c.getLastMessage() != null) {
                    list.add(c);
                }
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation a, EMConversation b) {
                // Comparing b before a sorts newest first: a message at time 2000 comes before one
                // at 1000.
                return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
            }
        });
        // With an empty list or an empty session token no request is made, and the conversations
        // are shown with blank profiles.
        if (list.isEmpty() || "".equals(tools.get_now_sessionToken())) {
            showConversations(list, new HashMap<String, FromUserInfo>());
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (EMConversation c : list) {
            // Builds a comma-separated id list such as "u1,u2,u3", with no leading comma.
            ids.append(ids.length() == 0 ? "" : ",").append(c.conversationId());
        }
        HttpParams params = new HttpParams();
        params.put("sessionToken", tools.get_now_sessionToken());
        params.put("easemobIds", ids.toString());
        // The request is tagged with this fragment, and NO_CACHE makes each load go to the
        // network.
        OkGo.post(Constants.GETCHATLISTBASEINFO)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.NO_CACHE)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Map<String, FromUserInfo> infos = new HashMap<>();
                        // Profiles are parsed only when the status success is 1. Otherwise, or on
                        // a JSON error partway through, the list is still shown with whatever
                        // profiles were parsed so far, possibly none.
                        if (JsonTools.getStatus("status", s).getSuccess() == 1) {
                            try {
                                JSONArray content = new JSONObject(s).getJSONArray("content");
                                for (int i = 0; i < content.length(); i++) {
                                    FromUserInfo info = new Gson().fromJson(content.get(i).toString(), FromUserInfo.class);
                                    // Keyed by chat id so each conversation finds its own profile;
                                    // if an id repeats, the later entry wins.
                                    infos.put(info.getEasemobId(), info);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        showConversations(list, infos);
                    }
                });
    }

    private void showConversations(List<EMConversation> list, Map<String, FromUserInfo> infos) {
        // The reply may arrive after the view has been destroyed; in that case nothing is touched.
        if (getView() == null) {
            return;
        }
        conversations.clear();
        for (EMConversation c : list) {
            FromUserInfo info = infos.get(c.conversationId());
            // An empty FromUserInfo is used when the backend sent no profile for this id, so the
            // adapter never receives null.
            conversations.add(new Conversation(c, info == null ? new FromUserInfo() : info));
        }
        adapter.notifyDataSetChanged();
        not_conversation_view.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
