/*
 * Hosts three tabs in one container and switches between them by hiding and showing fragments
 * rather than replacing them. The message and "my" fragments are added once, hidden, in onCreate.
 * showHome then builds the home fragment from the stored identity, and it rebuilds that fragment
 * whenever a local ACTION_SWITCH_ROLE broadcast arrives. select keeps shownFragment, the title,
 * the search icon and the tab colours in step. The search icon opens investor or project search
 * according to homeRole.
 */
package com.meltalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.meltalia.fragment.ConversationFragment;
import com.meltalia.fragment.InvestorFragment;
import com.meltalia.fragment.MyFragment;
import com.meltalia.fragment.ProjectFragment;
import com.meltalia.utils.Constant;
import com.meltalia.utils.ZrTools;

/**
 * 主界面：首页列表（融资方看投资人，其他看项目）、消息和"我的"
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/** 账号在别处登录 */
	public boolean isConflict = false;
	/** 账号被移除 */
	private boolean isCurrentAccountRemoved = false;

	private ZrTools tools;
	private TextView title, home_tab, message_tab, my_tab;
	private View search_iv;
	private Fragment homeFragment, messageFragment, myFragment, shownFragment;
	/**
	 * Role the current home fragment was built for; also decides which search screen the search
	 * icon opens.
	 */
	private int homeRole;

	private BroadcastReceiver switchRoleReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The new home list is made visible only if the home tab was on screen; otherwise it
			// is added hidden and the current tab stays. An intent without "role" gives 0, which
			// means the project list.
			showHome(intent.getIntExtra("role", 0), shownFragment == homeFragment);
		}
	};

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		tools = new ZrTools(this);
		title = (TextView) findViewById(R.id.title);
		home_tab = (TextView) findViewById(R.id.home_tab);
		message_tab = (TextView) findViewById(R.id.message_tab);
		my_tab = (TextView) findViewById(R.id.my_tab);
		search_iv = findViewById(R.id.search_iv);
		findViewById(R.id.back).setVisibility(View.GONE);
		home_tab.setOnClickListener(this);
		message_tab.setOnClickListener(this);
		my_tab.setOnClickListener(this);
		search_iv.setOnClickListener(this);
		messageFragment = new ConversationFragment();
		myFragment = new MyFragment();
		// Both are added hidden up front, so later tab switches need only hide and show calls.
		getSupportFragmentManager().beginTransaction().add(R.id.main_content, messageFragment).hide(messageFragment)
				.add(R.id.main_content, myFragment).hide(myFragment).commit();
		// On this first call shownFragment is still null, so select skips its hide/show
		// transaction; the home fragment is visible because showHome adds it without hiding it.
		showHome(tools.get_user_identity(), true);
		LocalBroadcastManager.getInstance(this).registerReceiver(switchRoleReceiver,
				new IntentFilter(Constant.ACTION_SWITCH_ROLE));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(switchRoleReceiver);
		super.onDestroy();
	}

	/**
	 * 按身份换首页列表：身份1看投资人，其他看项目
	 */
	private void showHome(int role, boolean select) {
		homeRole = role;
		// The old home fragment is removed in the same transaction that adds its replacement, so
		// the container never holds two home lists.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (homeFragment != null) {
			ft.remove(homeFragment);
		}
		// Example: role 1 gives InvestorFragment and the tab text investor_status; 0, 2 or any
		// other value gives ProjectFragment and project_text.
		homeFragment = role == 1 ? new InvestorFragment() : new ProjectFragment();
		ft.add(R.id.main_content, homeFragment);
		if (!select) {
			ft.hide(homeFragment);
		}
		ft.commit();
		home_tab.setText(role == 1 ? R.string.investor_status : R.string.project_text);
		if (select) {
			select(homeFragment);
		}
	}

	private void select(Fragment fragment) {
		// The swap runs only when a different fragment is on screen and still added; reselecting
		// the current tab, or the first call with nothing shown, only refreshes the title, icon
		// and colours.
		if (shownFragment != null && shownFragment != fragment && shownFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().hide(shownFragment).show(fragment).commit();
		}
		shownFragment = fragment;
		// Any fragment that is neither home nor message is treated as the "my" tab.
		TextView tab = fragment == homeFragment ? home_tab : fragment == messageFragment ? message_tab : my_tab;
		title.setText(tab.getText());
		search_iv.setVisibility(fragment == homeFragment ? View.VISIBLE : View.GONE);
		for (TextView t : new TextView[]{home_tab, message_tab, my_tab}) {
			t.setTextColor(getResources().getColor(t == tab ? R.color.color_blue : R.color.gray));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.home_tab:
				select(homeFragment);
				break;
			case R.id.message_tab:
				select(messageFragment);
				break;
			case R.id.my_tab:
				select(myFragment);
				break;
			case R.id.search_iv:
				startActivity(new Intent(this, homeRole == 1 ? SearchInvestorActivity.class : SearchProjectActivity.class));
				break;
		}
	}
}
