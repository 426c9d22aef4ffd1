/*
 * Runs the base tracking screen's setup, then titles it with the track string.
 */
package com.calrolix.cheyihui.view.act;

import com.calrolix.cheyihui.R;
import com.calrolix.ffb.desngooglemapjs.view.act.GoogleJSTrackBaseAct;

public class GoogleJSTrackAct extends GoogleJSTrackBaseAct {
	@Override
	public void initView() {
		super.initView();
		setTitle(getString(R.string.str_track));
	}
}
