/*
 * Runs the base fence-setting screen's setup, then sets its mode to 0.
 */
package com.calrolix.cheyihui.view.act;

import com.calrolix.ffb.desngooglemapjs.view.act.GoogleJSDefenceSettingBaseAct;

public class GoogleJSDefenceSettingAct extends GoogleJSDefenceSettingBaseAct {

	@Override
	public void initView() {
		super.initView();
		setMode(0);
	}
}
