/*
 * Stand-in for EaseUI (com.hyphenate.easeui), the IM SDK's UI kit, which no registry here serves: only what
 * the app calls, over the IM stand-in (com.hyphenate.chat.EMClient).
 */
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hyphenate.easeui.domain.EaseEmojicon;

import java.util.List;

/** The chat's input bar: a text field, a send button and a press-to-talk button. */
public class EaseChatInputMenu extends LinearLayout {
    public interface ChatInputMenuListener {
        void onSendMessage(String content);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);

        void onBigExpressionClicked(EaseEmojicon emojicon);
    }

    private final EditText editText;
    private final Button sendButton;
    private final Button speakButton;
    private ChatInputMenuListener listener;

    public EaseChatInputMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        speakButton = new Button(context);
        speakButton.setText("按住说话");
        editText = new EditText(context);
        sendButton = new Button(context);
        sendButton.setText("发送");
        addView(speakButton);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(sendButton);
    }

    /** The stand-in has no emoji panels: the groups are not used. */
    public void init(List<?> emojiconGroupList) {
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                if (listener != null && content.trim().length() > 0) {
                    editText.setText("");
                    listener.onSendMessage(content);
                }
            }
        });
        speakButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }
        });
    }

    public void setChatInputMenuListener(ChatInputMenuListener listener) {
        this.listener = listener;
    }

    /** The stand-in has no extend menu: nothing to hide. */
    public void hideExtendMenuContainer() {
    }
}
