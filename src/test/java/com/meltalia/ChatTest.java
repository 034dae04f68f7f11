/*
 * End-to-end Robolectric tests of the app's chat screens against a local ApiServer that is started
 * fresh before each test and stopped after it. Each test first calls meet, which registers an
 * investor through the server's HTTP API, logs that investor into a second EMClient in this
 * process and registers a financier. Messages then pass both ways: peerSays sends from the
 * investor's client and say types into the chat screen. The assertions read ListView and
 * RecyclerView contents, row views, toasts and the intents each activity starts. meet must run
 * before openChat, peerSays or any use of investorIm and investorId, because only meet assigns
 * them.
 */
package com.meltalia;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.meltalia.utils.ZrTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * A new server per test, so the phone numbers and records of one test never meet those of
     * another.
     */
    private ApiServer server;
    /**
     * Built on the Robolectric application; the tests read the app's current session token and IM
     * id through it.
     */
    private ZrTools tools;
    /** The investor's own phone, a second IM device in this process. */
    private EMClient investorPhone;
    /**
     * Set by meet; openChat relies on investorId, and several tests compare investorIm against
     * intent extras.
     */
    private String investorIm;
    private int investorId;

    @Before
    public void setUp() throws Exception {
        // Starts before every test, so each test begins with an empty server.
        server = Phone.startServer();
        tools = new ZrTools(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stopped after every test, so the next setUp can start a fresh one.
        server.stop();
    }

    /** An investor with a profile, logged in on its own phone; then the app's financier with a project. */
    private void meet(String investorPhoneNumber, String financierPhoneNumber) {
        // The SMS code request comes first: doRegister sends the code that Phone.smsCode returns
        // for this number.
        Phone.post(server, "/api/user/getSmsCode", "loginId", investorPhoneNumber);
        // The registration's "content" object supplies the session token, IM id, IM password and
        // recordId used below.
        JsonObject reg = new JsonParser().parse(Phone.post(server, "/api/user/doRegister", "loginId", investorPhoneNumber,
                "plainPassword", "x", "smsCode", Phone.smsCode(investorPhoneNumber))).getAsJsonObject().getAsJsonObject("content");
        String token = reg.get("sessionToken").getAsString();
        investorIm = reg.get("easemobId").getAsString();
        Phone.post(server, "/api/user/setUserRole", "sessionToken", token, "roleId", "2");
        // The name and company set here are the ones the tests later expect on the card, the chat
        // title and the conversation row.
        Phone.post(server, "/api/investors/saveInfomation", "sessionToken", token, "name", "冯投资", "position", "2", "company", "冯氏资本");
        investorId = reg.get("recordId").getAsInt();
        // A separate client, not EMClient.getInstance(), so the investor's conversation and unread
        // counts stay apart from the app's own.
        investorPhone = new EMClient();
        investorPhone.login(investorIm, reg.get("easemobPwd").getAsString(), callback());
        Phone.register(financierPhoneNumber, "secret");
        // Saved with the app's current token rather than the investor's, so the project belongs to
        // whichever user the app holds after Phone.register.
        Phone.post(server, "/api/project/saveInfomation", "sessionToken", tools.get_now_sessionToken(), "name", "韩融资",
                "projectName", "宠物社交");
    }

    /**
     * Login success and progress are ignored; an error report is turned into an AssertionError
     * carrying the error text.
     */
    private static EMCallBack callback() {
        return new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
                throw new AssertionError(error);
            }

            public void onProgress(int progress, String status) {
            }
        };
    }

    /** The chat, opened as a user would: from the investor's details. */
    private ChatActivity openChat() {
        // The details screen loads the investor by recordId, and the click waits until the name
        // has arrived from the server.
        Activity details = Robolectric.buildActivity(InvestorDetailsActivity.class, new Intent().putExtra("recordId", investorId)).setup().get();
        Phone.waitFor(() -> Phone.text(details, R.id.investor_name_tv).equals("冯投资"));
        Phone.click(details, R.id.immediate_communication_layout);
        // The cast fails the test if the communication button started any screen other than the
        // chat.
        ChatActivity chat = (ChatActivity) Phone.next(details);
        Phone.waitFor(() -> Phone.text(chat, R.id.title).equals("冯投资"));
        return chat;
    }

    private static ListView list(Activity chat) {
        return (ListView) chat.findViewById(R.id.lv);
    }

    /**
     * Child 2 of the input menu is taken as the send button, so this helper depends on the menu's
     * child order.
     */
    private static void say(Activity chat, String text) {
        View menu = chat.findViewById(R.id.input_menu);
        Phone.find(EditText.class, menu).setText(text);
        Phone.tap(((Button) ((android.view.ViewGroup) menu).getChildAt(2)));
    }

    private void peerSays(String text) {
        // Addressed to the app's current IM id, so the message lands in the app's conversation
        // with investorIm.
        EMMessage m = EMMessage.createTxtSendMessage(text, tools.get_now_easemobId());
        investorPhone.chatManager().sendMessage(m);
    }

    @Test
    public void chatOpensWithThePeersCardAndHistoryButNotWithOneself() throws Exception {
        meet("13100000001", "13100000002");
        peerSays("您好，项目还在融资吗？");
        // Lets the message be delivered before the chat opens, so the chat has to find it in the
        // history.
        Phone.idle(0);
        ChatActivity chat = openChat();
        assertEquals("冯投资", Phone.text(chat, R.id.i_name_tv));
        assertEquals("冯氏资本", Phone.text(chat, R.id.i_mechanism_tv));
        assertEquals(2, list(chat).getAdapter().getCount()); // the card and the earlier message

        String token = tools.get_now_sessionToken();
        Phone.post(server, "/api/user/setUserRole", "sessionToken", token, "roleId", "2");
        Phone.post(server, "/api/investors/saveInfomation", "sessionToken", token, "name", "韩融资", "position", "1");
        tools.set_user_identity(2);
        // The greedy leading .* keeps only the last recordId in the response: from
        // ..."recordId":5,..."recordId":9... it yields 9.
        int mine = Integer.parseInt(Phone.get(server, "/api/project/list?&page=1").replaceAll(".*\"recordId\":(\\d+).*", "$1"));
        Activity own = Robolectric.buildActivity(ProjectDetailsActivity.class, new Intent().putExtra("projectId", mine)).setup().get();
        Phone.waitFor(() -> Phone.text(own, R.id.project_name_tv).equals("宠物社交"));
        // The financier, now acting as an investor, tries to chat from their own project.
        Phone.click(own, R.id.online_layout);
        assertEquals(own.getString(R.string.not_chat_with_myself), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSentTextShowsTellsTheServerOnceAndWaitsUnreadForThePeer() throws Exception {
        meet("13100010001", "13100010002");
        ChatActivity chat = openChat();
        say(chat, "我们做宠物社交");
        // Two rows means the card plus the sent text.
        Phone.waitFor(() -> list(chat).getAdapter().getCount() == 2);
        // Polls the profile until the server records that this pair has chatted.
        Phone.waitFor(() -> Phone.get(server, "/api/user/infomationDetail?sessionToken=" + tools.get_now_sessionToken()
                + "&easemobId=" + investorIm).contains("\"isChated\":1"));
        // Looked up on the investor's client by the app's IM id, so the count reflects what the
        // investor has not yet read.
        EMConversation theirs = investorPhone.chatManager().getConversation(tools.get_now_easemobId(), null, false);
        assertEquals(1, theirs.getUnreadMsgCount());
        assertEquals("我们做宠物社交", ((com.hyphenate.chat.EMTextMessageBody) theirs.getLastMessage().getBody()).getMessage());
    }

    @Test
    public void aVoiceMessageIsRecordedWhileHeldAndPlaysOnATap() throws Exception {
        meet("13100020001", "13100020002");
        ChatActivity chat = openChat();
        // Child 0 of the input menu is the press-to-speak control; the press begins at time t.
        View speak = ((android.view.ViewGroup) chat.findViewById(R.id.input_menu)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        speak.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.voice_recorder).getVisibility());
        // Advances the main looper clock by three seconds while the press is held, which gives the
        // expected length of 3.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The release reuses down time t, so the two events form one gesture.
        speak.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        Phone.waitFor(() -> list(chat).getAdapter().getCount() == 2);
        EMMessage voice = (EMMessage) ((com.meltalia.model.MessageModel) list(chat).getAdapter().getItem(1)).getMessage();
        assertEquals(3, ((EMVoiceMessageBody) voice.getBody()).getLength());

        // Registers a three-second clip for the recorded file, so the shadow player can open it
        // when the bubble is tapped.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((EMVoiceMessageBody) voice.getBody()).getLocalUrl()),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Scrolling to position 1 brings the voice row in as the last child on screen.
        list(chat).setSelection(1);
        Phone.idle(100);
        View row = list(chat).getChildAt(list(chat).getChildCount() - 1);
        assertEquals("3\"", Phone.text(row, R.id.tv_length));
        Phone.tap(row.findViewById(R.id.bubble));
        // A tap on the bubble dims the voice icon to half opacity; 0.01 is the allowed tolerance.
        assertEquals(0.5f, row.findViewById(R.id.iv_voice).getAlpha(), 0.01);
    }

    @Test
    public void peerMessagesAppearAtOnceAndReadAcksMarkMine() throws Exception {
        meet("13100030001", "13100030002");
        ChatActivity chat = openChat();
        say(chat, "在吗");
        Phone.waitFor(() -> list(chat).getAdapter().getCount() == 2);
        peerSays("在的");
        Phone.waitFor(() -> list(chat).getAdapter().getCount() == 3);
        Phone.idle(100);
        // Index count minus 1 is the newest row, so the list has scrolled to the end.
        assertEquals(list(chat).getCount() - 1, list(chat).getLastVisiblePosition()); // the newest message is in view
        EMConversation theirs = investorPhone.chatManager().getConversation(tools.get_now_easemobId(), null, false);
        // The first message on the investor's side is the one the app sent, so the read ack
        // targets the app's own message.
        EMMessage mine = theirs.getAllMessages().get(0);
        investorPhone.chatManager().ackMessageRead(mine.getFrom(), mine.getMsgId());
        Phone.idle(100);
        View sent = null;
        // The loop keeps the last on-screen row that has an ack view; the assertion assumes at
        // least one such row exists.
        for (int i = 0; i < list(chat).getChildCount(); i++) {
            if (list(chat).getChildAt(i).findViewById(R.id.iv_ack) != null) {
                sent = list(chat).getChildAt(i);
            }
        }
        assertEquals(View.VISIBLE, sent.findViewById(R.id.iv_ack).getVisibility());
        assertTrue(theirs.getLastMessage().isAcked()); // the app acks what it shows
    }

    @Test
    public void whatComesBeforeThePeersProfileWaitsForItAndAFailedProfileSaysSo() throws Exception {
        meet("13100060001", "13100060002");
        ChatActivity first = openChat();
        say(first, "在吗");
        Phone.waitFor(() -> list(first).getAdapter().getCount() == 2);
        first.finish();

        // Port 0 picks a free port; the socket listens but never answers, so the profile request
        // waits without a reply.
        java.net.ServerSocket silent = new java.net.ServerSocket(0); // takes the profile request, answers nothing yet
        // The API base property is pointed at the silent socket before the chat opens, which is
        // when the profile is requested.
        System.setProperty("meltalia.api.base", "http://127.0.0.1:" + silent.getLocalPort());
        Activity waiting = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", investorIm)
                .putExtra("chatType", EMMessage.ChatType.Chat)).setup().get();
        EMMessage mine = investorPhone.chatManager().getConversation(tools.get_now_easemobId(), null, false).getAllMessages().get(0);
        investorPhone.chatManager().ackMessageRead(mine.getFrom(), mine.getMsgId());
        peerSays("在的");
        Phone.idle(100);
        // Clears earlier toasts so only a toast raised after the socket closes can match.
        ShadowToast.reset();
        // Closing the socket ends the pending profile request with a failure, while the ack and
        // reply are already queued.
        silent.close();
        assertEquals(waiting.getString(R.string.request_failed), Phone.awaitToast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // Restoring the real base lets the reopened chat load normally.
        System.setProperty("meltalia.api.base", server.baseUrl());
        ChatActivity chat = openChat();
        // The ack and reply that arrived while the profile was pending are still in the history
        // after reopening.
        assertEquals(3, list(chat).getAdapter().getCount()); // the card, mine and the answer
    }

    @Test
    public void theCardAndThePeersAvatarOpenTheDetails() throws Exception {
        meet("13100040001", "13100040002");
        peerSays("你好");
        Phone.idle(0);
        ChatActivity chat = openChat();
        // Position 0 is the investor's card; clicking it must open their details with the matching
        // recordId.
        list(chat).performItemClick(null, 0, 0);
        Intent card = shadowOf(chat).getNextStartedActivity();
        assertEquals(InvestorDetailsActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(investorId, card.getIntExtra("recordId", 0));
        Phone.idle(100);
        // Child 1 is the peer's message row, whose avatar also opens the details.
        View received = list(chat).getChildAt(1);
        Phone.tap(received.findViewById(R.id.iv_userhead));
        assertEquals(investorId, shadowOf(chat).getNextStartedActivity().getIntExtra("recordId", 0));
    }

    @Test
    public void conversationsListPeersWithUnreadCountsOpenAndSwipeAway() throws Exception {
        meet("13100050001", "13100050002");
        peerSays("第一条");
        peerSays("第二条");
        Phone.idle(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.click(main, R.id.message_tab);
        android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) main.findViewById(R.id.conversation_rv);
        Phone.waitFor(() -> rows.getAdapter().getItemCount() == 1 && Phone.text(rows, R.id.name_tv).equals("冯投资"));
        Phone.idle(100);
        View row = rows.getChildAt(0);
        // The row title joins the company and the title shown for position "2", with a space
        // between them.
        assertEquals("冯氏资本 投资总监", Phone.text(row, R.id.title_tv));
        assertEquals("第二条", Phone.text(row, R.id.content_tv));
        // Both messages are unread, since the app never opened the chat.
        assertEquals("2", Phone.text(row, R.id.unread_msg_number));
        assertEquals(R.drawable.weidu_chat, Phone.drawable(row.findViewById(R.id.status_iv)));
        Phone.tap(row);
        assertEquals(investorIm, shadowOf(main).getNextStartedActivity().getStringExtra("userId"));

        long t = SystemClock.uptimeMillis();
        // A leftward drag of 200 pixels over 100 ms, from x 300 through 150 to 100, on one
        // horizontal line.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 10, 0));
        Phone.idle(300);
        // Child 1 of the row is the sliding content layer that covers the delete button.
        View content = ((android.view.ViewGroup) row).getChildAt(1);
        assertTrue(content.getTranslationX() < 0); // the delete button is uncovered
        Phone.tap(row.findViewById(R.id.btDelete));
        Phone.idle(300);
        assertEquals(0, rows.getAdapter().getItemCount());
        // Deleting also removes the conversation from the app's own client, not only from the
        // list.
        assertNull(EMClient.getInstance().chatManager().getConversation(investorIm, null, false));
    }
}
