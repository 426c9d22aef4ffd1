/*
 * Titles the base playback screen with the history-track string and loads the route only when
 * index 2 becomes current.
 */
package com.calrolix.cheyihui.view.act;

import com.calrolix.cheyihui.R;
import com.calrolix.ffb.desngooglemapjs.view.act.GoogleJSPlayBackBaseAct;

public class GoogleJSPlayBackAct extends GoogleJSPlayBackBaseAct {
	@Override
	public void initView() {
		super.initView();
		setTitle(getString(R.string.home_lishiguiji));
	}

	@Override
	public void onIndexChanged(int index) {
		if (index == 2) {
			loadRoute();
		}
	}
}
