/*
 * Hosts four tabs (car info, live track, playback and settings) in one container and switches the
 * fragment shown in R.id.fl_root when a radio button in R.id.rg_root is checked. Each tab change
 * also sets the screen title and reconfigures the title-bar button. Taps on that button come back
 * through onRefresh and are forwarded to the fragment of the current tab. The starting tab comes
 * from the "chooseFlag" intent extra read in initView, and initListener depends on the fragments
 * that initView creates.
 */
package com.calrolix.cheyihui.view.act;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.view.fragment.InfoFrag;
import com.calrolix.cheyihui.view.fragment.PlayBackFrag;
import com.calrolix.cheyihui.view.fragment.SettingFrag;
import com.calrolix.cheyihui.view.fragment.TrackFrag;

public class CarLocAct extends BaseAct {

  private Fragment infoFrag,trackFrag,playBackFrag,settingFrag;

  private RadioButton infoRadio,trackRadio,playbackRadio,settingRadio;

  private RadioGroup tabGroup;

  /**
   * Each branch sets the title, configures the title button and shows the tab's fragment. The null
   * checks only matter if a fragment was never created, since initView builds all four up front.
   * The second argument to initRefreshButton matches the positions onRefresh handles: 0 info, 1
   * track, 2 playback.
   */
  RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
      if (checkedId==R.id.rb_info) {
        showTitle(getString(R.string.str_info));
        titleButton=initRefreshButton(0, 0);
        titleButton.setText("");
        titleButton.setBackgroundResource(R.drawable.icon_setoil);
        if (infoFrag==null) {
          infoFrag=new InfoFrag();
        }
        switchFragment(R.id.fl_root, infoFrag);
      } else if (checkedId==R.id.rb_track) {
        showTitle(getString(R.string.str_track));
        titleButton=initRefreshButton(0, 1);
        titleButton.setBackgroundResource(R.drawable.refresh_time);
        if (trackFrag==null) {
          trackFrag=new TrackFrag();
        }
        switchFragment(R.id.fl_root, trackFrag);
      } else if (checkedId==R.id.rb_playback) {
        showTitle(getString(R.string.str_playback));
        initRefreshButton(0, 2).setBackgroundResource(R.drawable.time_history);
        if (playBackFrag==null) {
          playBackFrag=new PlayBackFrag();
        }
        switchFragment(R.id.fl_root, playBackFrag);
      } else if (checkedId==R.id.rb_setting) {
        showTitle(getString(R.string.str_setting));
        initRefreshButton(8, 3);
        if (settingFrag==null) {
          settingFrag=new SettingFrag();
        }
        switchFragment(R.id.fl_root, settingFrag);
      }
    }
  };

  /**
   * Position 0 opens ModifyCarInfoAct with the info fragment's user info under "getCarInfo".
   * Position 1 recenters the track map and 2 reloads playback data; 3 and any other value do
   * nothing. The casts rely on the fields holding the fragment types created in initView.
   */
  @Override
  public void onRefresh(int position) {
    if (position==0) {
      Intent intent=new Intent();
      intent.putExtra("getCarInfo", ((InfoFrag) infoFrag).getUserInfo());
      startActivityWithExtras(CarLocAct.this, ModifyCarInfoAct.class, intent);
    } else if (position==1) {
      ((TrackFrag) trackFrag).centerOnLatestMarker();
    } else if (position==2) {
      ((PlayBackFrag) playBackFrag).refreshData();
    }
  }

  /**
   * Assigned only when the info or track tab is chosen; setTitleText writes through whichever
   * button was stored last.
   */
  private Button titleButton;

  private int selectedTab=0;

  public void setTitleText(String text) {
    titleButton.setText(text);
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    addBottomLayout(R.layout.act_root_info);

    // Values 0 to 3 pick the starting tab; any other value leaves no tab checked and no fragment
    // shown.
    selectedTab=getIntent().getIntExtra("chooseFlag", 0);
    infoFrag=new InfoFrag();
    trackFrag=new TrackFrag();
    playBackFrag=new PlayBackFrag();
    settingFrag=new SettingFrag();
  }

  @Override
  public void initListener() {
    getBackButton();

    tabGroup=(RadioGroup) findViewById(R.id.rg_root);
    // The listener is attached before the radios are checked below, so setChecked also fires
    // onCheckedChanged, which sets the title and the title button.
    tabGroup.setOnCheckedChangeListener(checkedListener);

    infoRadio=(RadioButton) findViewById(R.id.rb_info);
    trackRadio=(RadioButton) findViewById(R.id.rb_track);
    playbackRadio=(RadioButton) findViewById(R.id.rb_playback);
    settingRadio=(RadioButton) findViewById(R.id.rb_setting);

    if (selectedTab==0) {
      switchFragment(R.id.fl_root, infoFrag);
      infoRadio.setChecked(true);
    } else if (selectedTab==1) {
      switchFragment(R.id.fl_root, trackFrag);
      trackRadio.setChecked(true);
    } else if (selectedTab==2) {
      switchFragment(R.id.fl_root, playBackFrag);
      playbackRadio.setChecked(true);
    } else if (selectedTab==3) {
      switchFragment(R.id.fl_root, settingFrag);
      settingRadio.setChecked(true);
    }
  }

  @Override
  public void loadData() {
  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
