/*
 * Defines the home-screen menu entries as enum constants, each bundling an icon resource, a label
 * resource, a numeric id (dec), a sort position and visibility flags. getMainMenus copies the
 * constants into fresh MainMenu objects, filters them by the stored OBD flag, the hidden flag,
 * user-type permissions, language and test accounts, then sorts them by position for display.
 * gotoUi takes a tapped MainMenu and opens the matching screen or dialog chosen by its dec id.
 * Before acting it requires a current car that is neither expired nor disabled, except for dec 5
 * and dec 17. Expired cars lead to the recharge dialogs, kept in static fields so that only one of
 * each is visible at a time, and their buttons can log the user out.
 */
package com.calrolix.cheyihui.enums;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calrolix.cheyihui.MyApplication;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.entity.MainMenu;
import com.calrolix.cheyihui.view.act.AlarmCenterAct;
import com.calrolix.cheyihui.view.act.BannerDetailAct;
import com.calrolix.cheyihui.view.act.CarTreeListAct;
import com.calrolix.cheyihui.view.act.DefenceCtrlAct;
import com.calrolix.cheyihui.view.act.DefenceSettingAct;
import com.calrolix.cheyihui.view.act.GoogleJSDefenceSettingAct;
import com.calrolix.cheyihui.view.act.GoogleJSTrackAct;
import com.calrolix.cheyihui.view.act.LimitLineAct;
import com.calrolix.cheyihui.view.act.LoginAct;
import com.calrolix.cheyihui.view.act.MsgCenterAct;
import com.calrolix.cheyihui.view.act.NearbyMsgAct;
import com.calrolix.cheyihui.view.act.OneKeyTestAct;
import com.calrolix.cheyihui.view.act.PicturesAct;
import com.calrolix.cheyihui.view.act.PlayBackAct;
import com.calrolix.cheyihui.view.act.RouteManagerAct;
import com.calrolix.cheyihui.view.act.SettingAct;
import com.calrolix.cheyihui.view.act.ShoppingMallAct;
import com.calrolix.cheyihui.view.act.TirePressureAct;
import com.calrolix.cheyihui.view.act.TrackFragAct;
import com.calrolix.cheyihui.view.act.VideosAct;
import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.basemapdesn.utils.MapSettings;
import com.calrolix.ffb.desngooglemapjs.view.act.PlayBackGoogleJsAty;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnutilslib.util.ConfirmDialog;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.view.act.ViolationQuiryAct;
import com.example.Command.view.act.MyActivity;
import com.example.DXSocketLib.SocketManager;
import com.example.ZhongxingLib.entity.CarInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public enum MainMenuEnum {
    /**
     * Argument order is icon, label, dec, position, isMome, isHidden, isOBD, remark. dec and
     * position differ for some entries: ZHILINGXIAFA has dec 11 but position 5, so getMainMenus
     * sorts it fifth while gotoUi still dispatches it as 11.
     */
    CHELIANGWEIZHI(R.drawable.car_locatin, R.string.home_cheliangweizhi, 1, 1, 0,
            0, 2,"车辆位置"),
    LISHIGUIJI(R.drawable.trace, R.string.home_lishiguiji, 2, 2, 0, 0, 0,"历史轨迹"),
    SHEFANGKONGZHI(R.drawable.she_fang, R.string.home_shefangkongzhi, 3, 3, 0,
            0, 2,"设防控制"),
    BOAJINGZHONGXIN(R.drawable.bao_jing_zhong_xin, R.string.home_baojingliebiao,
            4, 4, 0, 0, 2,"报警中心"),
    ZHOUBIANXINXI(R.drawable.zhou_bian, R.string.home_zhoubianxinxi, 5, 11, 0, 1,
            2,"周边信息"),
    XINXIZHONGXI(R.drawable.msg_center, R.string.home_xinxizhongxin, 6, 12, 0, 1,
            2,"信息中心"),
    XINGCHENGGUANLI(R.drawable.xing_cheng_manager, R.string.home_xingchengguanli,
            7, 7, 0, 0, 1,"行程管理"),
    YIJIANJIANCE(R.drawable.yi_jian_jianche, R.string.home_yijianjiance, 8, 8, 0,
            0, 1,"一键检测"),
    XIANGCE(R.drawable.main_photo, R.string.home_pictures, 9, 9, 0, 0, 2,"相册"),
    SHIPIN(R.drawable.main_video, R.string.home_videos, 10, 10, 0, 0, 2,"视频"),
    ZHILINGXIAFA(R.drawable.im_send_cmd, R.string.str_instruction_issued, 11, 5, 0, 0,
            2,"指令下发"),
    DIANZIWEILAN(R.drawable.ser, R.string.str_defence, 12, 6, 0, 0, 2,"电子围栏"),
    XIANXING(R.drawable.ic_limit_line, R.string.main_cheliangxianxing, 13, 13, 0, 1,
            0,"车辆限行"),
    XIANSU(R.drawable.ic_speed_limit, R.string.main_cheliangxiansu, 14, 14, 0, 1,
            0,"车辆限速"),
    FREERECHARGE(R.drawable.fu_wu_fei_xu_qi, R.string.str_free_recharge, 15, 15, 0,
            1, 2,"续费充值"),
    TIREPRESSURE(R.drawable.im_tire_pressure,R.string.str_tire_pressure,16, 16, 0, 0, 2,"胎压监测"),
    CREDITCARD(R.drawable.im_card, R.string.financial_service, 17, 17, 0, 0, 2,"金融服务"),
    SHOPPINGMALL(R.drawable.im_card, R.string.tab_shopping_mall, 18, 18, 0, 1, 2,"商城"),
    VIOLATIONQUIRY(R.mipmap.im_violation_quiry, R.string.vq_violation_quiry, 19, 19, 0, 1, 2,"违章查询"),
    SETTINGS(R.drawable.im_settings,R.string.str_setting,20, 20, 0, 0, 2,"设置");

    /**
     * Drawable or mipmap resource id of the entry's icon; getName returns it under key 1.
     */
    private int ic;
    /**
     * String resource id of the entry's label; getName returns it under key 2.
     */
    private int resString;
    /**
     * Id that getMainMenus filters on and gotoUi dispatches on; the twenty constants use the
     * distinct values 1 to 20.
     */
    private int dec;
    /**
     * Copied into MainMenu.isMome; every constant sets it to 0.
     */
    private int isMome;
    /**
     * Chinese label text, copied into MainMenu.remarts.
     */
    private String remarts;
    /**
     * Sort key: getMainMenus orders the visible entries by this value in ascending order.
     */
    private int position;
    /**
     * Only entries with 0 reach the list built by getMainMenus; a value of 1 drops the entry
     * before any other check, as for ZHOUBIANXINXI and SHOPPINGMALL.
     */
    private int isHidden;
    /**
     * Values used are 0, 1 and 2. With a current OBD flag of 0, XINGCHENGGUANLI (1) is dropped,
     * while LISHIGUIJI (0) and CHELIANGWEIZHI (2) stay.
     */
    private int isOBD;// 2表示始终显示，其他值需与当前OBD标识相同才显示

    private MainMenuEnum(int ic, int resString, int dec, int position,
                         int isMome, int isHidden, int isOBD, String remarts) {
        this.ic = ic;
        this.resString = resString;
        this.dec = dec;
        this.isMome = isMome;
        this.remarts = remarts;
        this.position = position;
        this.isHidden = isHidden;
        this.isOBD = isOBD;
    }

    /**
     * Marks the logout in preferences, disables the preferences instance, calls
     * switchSensor(true), disconnects the socket, starts LoginAct with CLEAR_TOP and
     * isChanged=true, resets CarTreeListAct, then finishes the caller. The context must be an
     * Activity, or the final cast throws ClassCastException.
     */
    private static void logout(Context context) {
        Intent intent1 = new Intent(context, LoginAct.class);
        MyApplication.getInstance().switchSensor(true);
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent1.putExtra("isChanged", true);
        AppPreferences.saveLogout(context, true);
        AppPreferences.peekInstance().setEnabled(false);
        SocketManager.getInstance().disconnect(context);
        context.startActivity(intent1);
        CarTreeListAct.resetState();
        ((Activity) context).finish();
    }

    /**
     * Builds a new list on each call, holding only the entries that pass every filter, sorted by
     * position. userTypeConfig must be non-null, because its Photo, Video and Pressure fields are
     * read for entries that pass the OBD and hidden checks.
     */
    public static List<MainMenu> getMainMenus(Context context, BMUserTypeConfig userTypeConfig) {
        List<MainMenu> menus = new ArrayList<MainMenu>();
        MainMenuEnum[] mmes = MainMenuEnum.values();
        // AppPreferences.getOBDDevice must return a decimal integer string, otherwise parseInt
        // throws NumberFormatException and no menu is built.
        int curOBD = Integer.parseInt(AppPreferences.getOBDDevice(context));
        // May be null; in that case the test-account filter below is skipped and dec 5 and dec 17
        // are kept.
        User user = LoginSession.getLastLoginUser(context);
        for (int i = 0; i < mmes.length; i++) {
            MainMenu mainMenu = new MainMenu();
            mainMenu.dec = mmes[i].getDec();
            mainMenu.position = mmes[i].getPosition();
            mainMenu.isMome = mmes[i].getIsMome();
            mainMenu.isHidden = mmes[i].getIsHidden();
            mainMenu.remarts = mmes[i].getRemarts();
            mainMenu.isOBD = mmes[i].getIsOBD();
            // Keeps an entry whose isOBD equals curOBD or equals 2. For example, with curOBD 1,
            // YIJIANJIANCE (1) passes and XIANXING (0) fails.
            if (curOBD == mmes[i].getIsOBD() || mmes[i].getIsOBD() == 2) {// 当前为obd时，只添加显示obd的菜单选项
                if (mainMenu.isHidden == 0) {
                    // For each of these three permission flags, only 0 removes the entry; any
                    // other value keeps it.
                    if (mainMenu.dec == 9 && userTypeConfig.Photo == 0) {// 相册不显示
                        continue;
                    }
                    if (mainMenu.dec == 10 && userTypeConfig.Video == 0) {// 视频不显示
                        continue;
                    }
                    if (mainMenu.dec == 16 && userTypeConfig.Pressure == 0) {//胎压监测不显示
                        continue;
                    }
                    // getLocationInfo must not return null here, because equals is called on the
                    // result.
                    String language = AppPreferences.getLocationInfo(context);
                    // When the stored location info is exactly "en", the nearby-information entry
                    // (dec 5) is removed.
                    if (language.equals("en") && mainMenu.dec == 5) {
                        continue;
                    }
                    if (user != null) {
                        String userName = user.getUserName();
                        if (!TextUtils.isEmpty(userName)) {
                            // An account named either the test_count string or "apptest" loses dec
                            // 5 and dec 17, the two entries that gotoUi opens without any car
                            // check.
                            if (userName.equals(context
                                    .getString(R.string.test_count))
                                    || userName.equals("apptest")) {
                                if (mainMenu.dec == 5
                                        || mainMenu.dec == 17) {
                                    continue;
                                }
                            }
                        }
                    }
                    menus.add(mainMenu);
                }
            }

        }
        // Sorts ascending by position. Collections.sort is stable, so entries with equal positions
        // keep enum order. Example: BOAJINGZHONGXIN (4), ZHILINGXIAFA (5), DIANZIWEILAN (6),
        // XINGCHENGGUANLI (7) end up in that order even though they are declared in a different
        // order.
        Collections.sort(menus, new Comparator<MainMenu>() {
            @Override
            public int compare(MainMenu lhs, MainMenu rhs) {
                // Explicit comparisons give the sign without subtracting the two positions, so no
                // int overflow can occur for any position values.
                if (lhs.position > rhs.position) {
                    return 1;
                } else if (lhs.position == rhs.position) {
                    return 0;
                } else {
                    return -1;
                }
            }

        });
        return menus;
    }

    /**
     * Returns a map in which key 1 holds the icon resource and key 2 the label resource of the
     * constant whose dec equals key; both stay -1 when nothing matches. Example: getName(9) gives
     * {1: main_photo, 2: home_pictures}, while getName(99) gives {1: -1, 2: -1}.
     */
    public static HashMap<Integer, Integer> getName(int key) {
        HashMap<Integer, Integer> results = new HashMap<Integer, Integer>();
        results.put(1, -1);
        results.put(2, -1);
        MainMenuEnum[] mmes = MainMenuEnum.values();
        // The loop does not stop at the first match, so if setDec ever gives two constants the
        // same dec, the later one in enum order wins.
        for (MainMenuEnum mme : mmes) {
            if (mme.getDec() == key) {
                results.put(1, mme.getIc());
                results.put(2, mme.getResString());
            }
        }
        return results;
    }

    // 消息通知弹出框
    private static ConfirmDialog rechargeDialog;
    /**
     * Both dialogs are static and shared across calls. Each button handler sets its field back to
     * null after dismissing, so the next call builds a fresh dialog with the new caller's context.
     */
    private static ConfirmDialog noPayDialog;

    /**
     * Dispatches on mainMenu.dec, not on the enum constant. dec 5 and dec 17 return before any car
     * lookup, so they work even with no current device.
     */
    public static void gotoUi(final Context context, MainMenu mainMenu) {
        if (mainMenu.dec == 5) {// 周边信息
            Intent intent = new Intent(context, NearbyMsgAct.class);
            context.startActivity(intent);
            return;
        } else if (mainMenu.dec == 17) {
            // Appending the current time in milliseconds makes the URL differ on every open.
            String url = "https://api.example/bankCard/card.html?unuseful="
                    + System.currentTimeMillis();
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(context, BannerDetailAct.class);
                intent.putExtra("url", url);
                context.startActivity(intent);
            }
            return;
        }
        // Every remaining action needs a current car. Without one, a str_no_device toast is shown
        // and nothing opens.
        final CarInfo carInfo = com.example.ZhongxingLib.utils.CarInfoUtils.getCurrentCarInfo(context);
        if (carInfo == null) {
            Toast.makeText(context, context.getString(R.string.str_no_device), Toast.LENGTH_LONG).show();
            return;
        }
        if (carInfo != null) {
            // For an expired car the action is never performed. If logged in and the context is an
            // Activity, the recharge dialog is posted to the UI thread. If logged in but the
            // context is not an Activity, nothing is shown. If not logged in, a str_expired toast
            // appears.
            if (carInfo.isExpire()) {
                if (AppConstants.isLoggedIn) {
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Because isLoggedIn was true when this was posted,
                                // showIsRechargeDialog normally takes its full-dialog branch. This
                                // path is reached only with an Activity context, which the logout
                                // button requires.
                                showIsRechargeDialog(context);
                            }
                        });


                    }
                } else {
                    Toast.makeText(context, context.getString(R.string.str_expired),
                            Toast.LENGTH_LONG).show();
                }
                return;
            }
            // A disabled car blocks every car-dependent entry with a str_cur_weiqiyong toast.
            if (!carInfo.isEnable()) {
                Toast.makeText(context, context.getString(R.string.str_cur_weiqiyong), Toast.LENGTH_LONG).show();
                return;
            }
        }
        // dec 1 and dec 2 each pick one of two activities, depending on whether
        // MapSettings.currentMapType equals MapSettings.googleMapType.
        if (mainMenu.dec == 1) {
            Intent intent = MapSettings.currentMapType.equals(MapSettings.googleMapType) ? new Intent(context, GoogleJSTrackAct.class)
                    : new Intent(context, TrackFragAct.class);
            context.startActivity(intent);
        } else if (mainMenu.dec == 2) {
            Intent intent = MapSettings.currentMapType.equals(MapSettings.googleMapType) ? new Intent(context, PlayBackGoogleJsAty.class) :
                    new Intent(context, PlayBackAct.class);
            context.startActivity(intent);
        } else if (mainMenu.dec == 3) {
            Intent intent = new Intent(context, DefenceCtrlAct.class);
            context.startActivity(intent);
        } else if (mainMenu.dec == 4) {
            Intent intent = new Intent(context, AlarmCenterAct.class);
            context.startActivity(intent);
        } else if (mainMenu.dec == 6) {
            Intent intent = new Intent(context, MsgCenterAct.class);
            context.startActivity(intent);
        } else if (mainMenu.dec == 7) {
            Intent intent = new Intent(context, RouteManagerAct.class);
            context.startActivity(intent);
        } else if (mainMenu.dec == 8) {
            Intent intent = new Intent(context, OneKeyTestAct.class);
            context.startActivity(intent);
        } else if (mainMenu.dec == 9) {
            Intent intent = new Intent(context, PicturesAct.class);
            context.startActivity(intent);
        } else if (mainMenu.dec == 10) {
            Intent intent = new Intent(context, VideosAct.class);
            context.startActivity(intent);
        } else if (mainMenu.dec == 11) {
            // Initialises PluginManager, then fills a UserInfo from the last login user and the
            // current car and stores it in the static PluginManager.userInfo before MyActivity
            // starts. With no saved user, nothing opens.
            com.calrolix.dynamicload.internal.PluginManager.init(context);
            User user = LoginSession.getLastLoginUser(context);
            if (null != user) {
                UserInfo info = new UserInfo(user.getServiceUrl(),
                        user.getUserName(), user.getPsw(),
                        carInfo.getSim_id(), user.getMds());
                info.userId = user.getUserId();
                info.carUserName = carInfo.getUser_name();
                info.productType = carInfo.getProduct_type();

                com.calrolix.dynamicload.internal.PluginManager.userInfo = info;
                Intent intent = new Intent(context, MyActivity.class);
                context.startActivity(intent);
            }
        } else if (mainMenu.dec == 12) {
            AppPreferences.getLocationInfo(context);
            // The macId from getUserValue is passed, as extra "macId", only to the googleMapType
            // fence screen.
            String macId = AppPreferences.getUserValue(context);
            Intent intent;
            if (MapSettings.currentMapType.equals(MapSettings.googleMapType)) {
                intent = new Intent(context, GoogleJSDefenceSettingAct.class);
                intent.putExtra("macId", macId);
            } else {
                intent = new Intent(context, DefenceSettingAct.class);
            }
            context.startActivity(intent);
        } else if (mainMenu.dec == 13) {
            // dec 13 and dec 14 open dialogs through LimitLineAct's static helpers instead of
            // starting an activity.
            LimitLineAct.showModeDialog(context);
        } else if (mainMenu.dec == 14) {
            LimitLineAct.showInputDialog(false, context);
        } else if (mainMenu.dec == 15) {
            AppPreferences.peekInstance().openRecharge(context);
        } else if (mainMenu.dec == 16){
            Intent intent = new Intent(context, TirePressureAct.class);
            context.startActivity(intent);
        }
        else if (mainMenu.dec == 18) {
            // Saves the last login user and the current car into AppPreferences before
            // ShoppingMallAct is started.
            User user = LoginSession.getLastLoginUser(context);
            AppPreferences.peekInstance().saveShoppingUser(context, user);
            AppPreferences.peekInstance().openShoppingCar(context, carInfo);
            context.startActivity(new Intent(context, ShoppingMallAct.class));
        }else if (mainMenu.dec == 19) {
            Intent intent = new Intent(context, ViolationQuiryAct.class);
            context.startActivity(intent);
        }else if (mainMenu.dec == 20) {
            //设置
            Intent intent = new Intent(context, SettingAct.class);
            context.startActivity(intent);
        }

    }

    /**
     * When not logged in, this delegates to the no-pay dialog. Otherwise the positive button opens
     * recharge, the middle button (ENTERPRISE users only) opens the car list, and the negative
     * button logs out. Each handler dismisses the dialog and clears rechargeDialog.
     */
    public static void showIsRechargeDialog(final Context context) {
        if (!AppConstants.isLoggedIn){
            showIsRechargeNoPayDialog(context);
        }else {

            // A new dialog is built only when none exists or the existing one is hidden, so a
            // visible dialog is never replaced. The isShowing check that follows then skips
            // configuring it again, and calling twice while it is visible leaves a single dialog.
            if (rechargeDialog == null || !rechargeDialog.isShowing()) {
                rechargeDialog = new ConfirmDialog(context, context.getString(R.string.xn_tishi), context.getString(R.string.str_server_recharge_content));
            }
            if (!rechargeDialog.isShowing()) {
                rechargeDialog.show();
                rechargeDialog.setPositiveButton(context.getString(R.string.home_queding),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppPreferences.peekInstance().openRecharge(context);
                                rechargeDialog.dismiss();
                                rechargeDialog = null;
                            }
                        });
                // AppConstants.userType must be non-null here; only the exact value "ENTERPRISE"
                // adds the car-list button.
                if (AppConstants.userType.equals("ENTERPRISE")) {
                    rechargeDialog.setMiddleButton(context.getString(R.string.str_car_list),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //跳转到设备列表
                                    Intent intent = new Intent(context, CarTreeListAct.class);
                                    context.startActivity(intent);
                                    rechargeDialog.dismiss();
                                    rechargeDialog = null;
                                }
                            });
                }
                rechargeDialog.setNegativeButton(context.getString(R.string.main_tuichudenglu),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // logout casts the context to Activity, so this button needs the
                                // Activity that opened the dialog.
                                MainMenuEnum.logout(context);
                                rechargeDialog.dismiss();
                                rechargeDialog = null;
                            }
                        });
            }
        }
    }

    /**
     * Follows the same reuse rule as showIsRechargeDialog. The negative button is hidden, so the
     * only action offered is logout, through the positive button labelled main_tuichudenglu.
     */
    public static void showIsRechargeNoPayDialog(final Context context) {
        if (noPayDialog == null || !noPayDialog.isShowing()) {
            noPayDialog = new ConfirmDialog(context, context.getString(R.string.str_service_is_expired), context.getString(R.string.str_service_expired_tips));
        }
        if (noPayDialog != null && !noPayDialog.isShowing()) {
            noPayDialog.show();
            noPayDialog.hideNegativeButton();
            noPayDialog.setPositiveButton(context.getString(R.string.main_tuichudenglu),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MainMenuEnum.logout(context);
                            noPayDialog.dismiss();
                            noPayDialog = null;
                        }
                    });
        }
    }

    public int getDec() {
        return dec;
    }

    public int getIc() {
        return ic;
    }

    public int getIsHidden() {
        return isHidden;
    }

    public int getIsMome() {
        return isMome;
    }

    public int getIsOBD() {
        return isOBD;
    }

    public int getPosition() {
        return position;
    }

    public String getRemarts() {
        return remarts;
    }

    public int getResString() {
        return resString;
    }

    /**
     * The setters change the shared enum constant for the whole process, so later getMainMenus and
     * getName calls see the new values.
     */
    public void setDec(int dec) {
        this.dec = dec;
    }

    public void setIc(int ic) {
        this.ic = ic;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    public void setIsMome(int isMome) {
        this.isMome = isMome;
    }

    public void setIsOBD(int isOBD) {
        this.isOBD = isOBD;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRemarts(String remarts) {
        this.remarts = remarts;
    }

    public void setResString(int resString) {
        this.resString = resString;
    }

}
