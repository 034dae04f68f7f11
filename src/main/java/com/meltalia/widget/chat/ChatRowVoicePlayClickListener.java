/*
 * Toggles playback of a voice message's local file when its bubble is tapped. The player and the
 * id of the playing message are static, so a single voice plays at a time across every listener.
 * Tapping the bubble that is playing stops it. Tapping another bubble stops the current voice and
 * starts the new one. Each start or stop dims or restores this row's icon and refreshes the
 * adapter.
 */
package com.meltalia.widget.chat;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

/**
 * 点击语音气泡：播放或停止这条语音
 */
public class ChatRowVoicePlayClickListener implements View.OnClickListener {
	/**
	 * Shared by all instances; it is null whenever nothing is playing.
	 */
	private static MediaPlayer player;
	private static String playingMsgId;

	private EMMessage message;
	private ImageView voiceIcon;
	private ImageView unreadDot;
	private BaseAdapter adapter;

	public ChatRowVoicePlayClickListener(EMMessage message, ImageView voiceIcon, ImageView unreadDot,
			BaseAdapter adapter, Activity activity) {
		this.message = message;
		this.voiceIcon = voiceIcon;
		this.unreadDot = unreadDot;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// The check must come before stop(), which clears playingMsgId. When nothing is playing,
		// equals(null) is false, so the tap starts playback.
		boolean wasPlaying = message.getMsgId().equals(playingMsgId);
		stop();
		if (!wasPlaying) {
			play();
		}
	}

	private void play() {
		EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
		player = new MediaPlayer();
		try {
			player.setDataSource(body.getLocalUrl());
			player.prepare();
		} catch (Exception e) {
			// A file that cannot be set or prepared is released and dropped. playingMsgId stays
			// null because stop() already cleared it.
			player.release();
			player = null;
			return;
		}
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// When playback ends naturally, the same stop path clears the shared state and
				// restores the icon.
				stop();
			}
		});
		playingMsgId = message.getMsgId();
		player.start();
		voiceIcon.setAlpha(0.5f);
		// Only received messages hide their unread marker once played, and only when the row has
		// one.
		if (message.direct() == EMMessage.Direct.RECEIVE && unreadDot != null) {
			unreadDot.setVisibility(View.INVISIBLE);
		}
	}

	private void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		playingMsgId = null;
		voiceIcon.setAlpha(1f);
		adapter.notifyDataSetChanged();
	}
}
