/*
 * A chat settings screen that inflates its layout in onCreateView and sets the inherited title
 * view's text in initFindView.
 */
package com.meltalia;

import android.os.Bundle;
import android.view.View;

import com.meltalia.ui.BaseActivity;

public class ChatAboutSettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.chat_about_setting_activity);
    }

    @Override
    protected void initFindView() {
        title.setText(R.string.chat_about_setting);
    }

    @Override
    public void onClick(View view) {

    }
}
