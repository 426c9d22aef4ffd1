/*
 * Runs the home screen: an auto-advancing banner carousel, a draggable 3-column by 3-row menu grid
 * with page dots, and car summary cards for maintenance score, fuel use, annual inspection and
 * insurance. initView prepares image loading and inflates the layout. initListener binds views and
 * the grid only when a session user with a login type exists. loadData then creates the
 * presenters, builds the banner, and wires the two buttons. The presenters report back through
 * showCarInfo, showHome, showBanners and showUserTypeConfigs. Banner code shares
 * AppPreferences.banners, bmConfigMap picks the grid menus, and message 10 on messageHandler
 * drives the carousel while the screen is resumed.
 */
package com.calrolix.cheyihui.view.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.cheyihui.BaseAct;
import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.BannerPresenter;
import com.calrolix.cheyihui.presenter.CarDevicePresenter;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.entity.MainMenu;
import com.calrolix.cheyihui.enums.MainMenuEnum;
import com.calrolix.cheyihui.view.adapter.BannerPagerAdapter;
import com.calrolix.cheyihui.view.adapter.MainMenuAdapter;
import com.calrolix.cheyihui.view.DismissListener;
import com.calrolix.cheyihui.view.CarView;
import com.calrolix.cheyihui.view.BannerView;
import com.calrolix.cheyihui.view.view.DraggableGridViewPager;
import com.calrolix.ffb.baseacitylib.ActivityStack;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnutilslib.util.ConfirmDialog;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Banner;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.utils.AppUtils;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.example.ZhongxingLib.utils.SessionUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 主页面
 */
public class MainMenuAct extends BaseAct implements DismissListener, CarView, BannerView {
    private RelativeLayout middleLayout;
    private RelativeLayout carStateLayout;
    private RelativeLayout noObdLayout;
    private RelativeLayout powerLayout;
    private TextView carStateText;
    private RelativeLayout middleCardLayout;
    private LinearLayout leftLayout;
    private Button keepFitButton;
    private TextView keepFitText;
    private TextView oilUseText;
    private TextView oilUseStationText;
    private TextView oilCText;
    private TextView oilCostText;
    private TextView annualText;
    private TextView insuranceText;
    private TextView obdPowerText;
    private TextView obdTotalRouteText;
    private Button setOilPriceButton;

    private DraggableGridViewPager gridPager;
    private MainMenuAdapter gridAdapter;

    private ViewPager bannerPager;
    private LinearLayout indicatorLayout;

    private LinearLayout rootLayout2;
    private RelativeLayout bannerContainer;
    private ViewPager bannerPagerMain;
    private LinearLayout indicatorBar;

    private ViewGroup pageDotsGroup;
    /**
     * One dot per menu-grid page. updatePageDots rebuilds it only when the grid has more than one
     * page, so otherwise it keeps its earlier value or stays null.
     */
    private TextView[] pageDots;
    private TextView pageDot;

    private List<View> bannerViews;
    BannerPagerAdapter bannerAdapter;

    private BannerPresenter homeDataPresenter;
    private CarDevicePresenter oilPricePresenter;
    /**
     * Starts as the eight-empty-string placeholder built in loadData and is replaced by each
     * showHome call. The oil-price dialog reads its current price from here.
     */
    private HomeData homeData;

    private CarInfo carInfo;
    /**
     * Last price parsed from the oil-price dialog. It is passed to the presenter before home data
     * is reloaded.
     */
    private double oilPrice;
    private ConfirmDialog rechargeTipDialog, expiredTipDialog;
    public ActivityStack baseHelper;

    /**
     * banner自动滚动
     */
    private Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    messageHandler.removeMessages(10);
                    if (AppPreferences.banners.size() < 1) {
                        return;
                    }
                    bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                    //用这种方式实现轮播图片的自动滚动
                    messageHandler.sendEmptyMessageDelayed(10, 3000);
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < AppPreferences.banners.size(); i++) {
                ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);
                // Pager positions are virtual and far above the banner count, so the modulo maps
                // them to a real index. With 3 banners, position 301 gives 301 % 3 = 1, which
                // highlights the second indicator. pager_n marks the selected dot and page_p the
                // others, matching initBannerDots.
                if (position % AppPreferences.banners.size() == i) {
                    imageView.setImageResource(R.drawable.pager_n);
                } else {
                    imageView.setImageResource(R.drawable.page_p);
                }
            }

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Selects the dot at position and clears every other dot. position must be below
     * pageDots.length, which holds one entry per grid page.
     */
    private void highlightPage(int position) {
        for (int i = 0; i < pageDots.length; i++) {
            pageDots[position].setBackgroundResource(R.drawable.radio_sel);
            if (position != i) {
                pageDots[i].setBackgroundResource(R.drawable.radio);
            }
        }
    }

    /**
     * Shared by the oil-price button and the keep-fit button; the clicked view decides the branch.
     */
    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        AlertDialog.Builder builder;

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            if (v == setOilPriceButton) {
                builder = new AlertDialog.Builder(MainMenuAct.this, AlertDialog.THEME_HOLO_LIGHT);
                View inflatedView = LayoutInflater.from(MainMenuAct.this).inflate(R.layout.dilog_set_oil_price, null);
                builder.setView(inflatedView);

                final EditText oilPriceEdit = (EditText) inflatedView.findViewById(R.id.et_oil_price);
                builder.setPositiveButton(R.string.home_queding, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Empty input, or text that is no number such as ".", is ignored and the
                        // stored price stays unchanged.
                        String s = oilPriceEdit.getText().toString();
                        if (!TextUtils.isEmpty(s)) {
                            try {
                                oilPrice = Double.valueOf(s);
                            } catch (NumberFormatException e) {
                                return;
                            }
                            // Hands the new price to the presenter and reloads home data, so
                            // showHome redraws the fuel-cost figures with it.
                            oilPricePresenter.setOilPrice(oilPrice);
                            oilPricePresenter.loadHomeData();
                        }
                    }
                });
                builder.setNegativeButton(R.string.home_quxiao, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                builder.create();
                // Clearing and then appending pre-fills the field with the price from the latest
                // home data, so confirming without edits sends that same value back.
                oilPriceEdit.getText().clear();
                oilPriceEdit.append(homeData.oilPrice + "");
                builder.show();
            } else if (v == keepFitButton) {
                Intent intent = new Intent(MainMenuAct.this, CarKeepFitAct.class);
                MainMenuAct.this.startActivity(intent);
            }
        }
    };

    /**
     * Needs indicatorLayout, the banner adapter and bannerViews ready before refreshBanners runs.
     * That is why the adapter is attached here before the first refresh.
     */
    private void initViews() {
        indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
        bannerPager = (ViewPager) findViewById(R.id.viewPager_main);
        bannerViews = new ArrayList<View>();
        bannerAdapter = new BannerPagerAdapter(getActivityContext());
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setPageMargin(30);
        // Starting at a large index such as 300 lets the user swipe left from the start as well as
        // right.
        bannerPager.setCurrentItem(300);
        bannerPager.setOnPageChangeListener(pageChangeListener);
        refreshBanners();
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Builds one CENTER_CROP ImageView per entry in AppPreferences.banners. Images load
     * asynchronously through imageLoader, so initImageOptions must have run first. The list goes
     * to the adapter, the dots are rebuilt to match the count, and the pager returns to item 300.
     * An empty banner list leaves the adapter with no views and no dots.
     */
    private void refreshBanners() {
        //banner中的图片
        bannerViews.clear();
        for (int i = 0; i < AppPreferences.banners.size(); i++) {
            Banner banner = AppPreferences.banners.get(i);
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//让图片填充整个ImageView
            imageLoader.displayImage(banner.getImgUrl(), imageView, displayOptions, imageLoadingListener);
            bannerViews.add(imageView);
        }
        //往适配器中添加数据
        bannerAdapter.setViews(bannerViews);
        initBannerDots();
        //设置一个比较大的值，以便实现可以左右滑动
        bannerPager.setCurrentItem(300);
    }

    /**
     * Removes the old dots and adds one 18-by-18 dot per grid page, with the first selected. With
     * one page or none, the group stays empty.
     */
    private void updatePageDots() {
        pageDotsGroup.removeAllViews();
        if (gridPager.getPageCount() > 1) {
            pageDots = new TextView[gridPager.getPageCount()];
            for (int i = 0; i < gridPager.getPageCount(); i++) {
                pageDot = new TextView(this);
                pageDot.setLayoutParams(new ViewGroup.LayoutParams(18, 18));
                pageDots[i] = pageDot;
                if (i == 0) {
                    pageDots[i].setBackgroundResource(R.drawable.radio_sel);
                } else {
                    pageDots[i].setBackgroundResource(R.drawable.radio);
                }
                pageDotsGroup.setPadding(0, 0, 0, 0);
                pageDotsGroup.addView(pageDots[i]);
            }
        }
    }

    /**
     * 初始化banner的dot
     */
    private void initBannerDots() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
        params.rightMargin = 15;
        indicatorLayout.removeAllViews();
        for (int i = 0; i < AppPreferences.banners.size(); i++) {
            ImageView imageView = new ImageView(this);
            if (i == 0) {
                imageView.setImageResource(R.drawable.pager_n);

            } else {
                imageView.setImageResource(R.drawable.page_p);

            }
            imageView.setLayoutParams(params);
            indicatorLayout.addView(imageView);
        }
    }


    @Override
    public void onRefresh(int sceneType) {
        startActivityWithExtras(this, CarTreeListAct.class, null);
    }

    @Override
    public void showCarInfo(CarInfo carInfo) {
        AppPreferences.peekInstance().openShoppingCar(baseContext, carInfo);
        this.carInfo = carInfo;

        // Logged-in enterprise users get the recharge dialog; others get the no-pay variant.
        if (AppConstants.userType.equals("ENTERPRISE") && carInfo.isExpire()) {
            //服务到期，分登录和未登录
            if (AppConstants.isLoggedIn) {
                showRechargeDialog(carInfo.getSim_id());
            } else {
                showNoPayRechargeDialog();
            }
        }
        showTitle(carInfo.getUser_name());
        CarInfoUtils.handleCarInfo(this, carInfo);
        AppPreferences.saveUserValue(this, carInfo.getSim_id());
        // Menus are switched only after showUserTypeConfigs has filled bmConfigMap and the car's
        // product type has an entry. Otherwise the default menus from initListener stay.
        if (bmConfigMap.size() != 0) {
            if (bmConfigMap.get(carInfo.getProduct_type()) != null) {
                // Motion state "0" shows the offline notice; any other value hides it.
                if (carInfo.getMotionState().equals("0")) {
                    carStateLayout.setVisibility(View.VISIBLE);
                    carStateText.setText(getResources().getString(R.string.device_outLine));
                } else {
                    carStateLayout.setVisibility(View.GONE);

                }
                BMUserTypeConfig bmUserTypeConfig = bmConfigMap.get(carInfo.getProduct_type());
                // Stores whether the product type is an OBD device as the string form of the
                // config flag.
                AppPreferences.saveOBDDevice(MainMenuAct.this, bmUserTypeConfig.isOBDDevice + "");
                gridAdapter.loadMenus(bmUserTypeConfig);
                // The new menu set can change the page count, so the dots are rebuilt right after
                // loading it.
                updatePageDots();
                LogUtil.d("carInfo", "   carInfo:" + carInfo);

            }
        }
    }

    @Override
    public void showCars(List cars) {

    }

    @Override
    public void showHome(HomeData homeData) {
        this.homeData = homeData;
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                keepFitButton.setText(homeData.fraction + getString(R.string.str_score1));
                // The pattern always prints two decimals, so an average fuel value of "8.5" shows
                // as 8.50.
                DecimalFormat df = new DecimalFormat("0.00");
                oilUseStationText.setText(getString(R.string.home_xichecishu) + df.format(Double.valueOf(homeData.avgFuel)) + getString(R.string.str_liter));
                oilCostText.setText(getString(R.string.home_dalacishu) + df.format(Double.valueOf(homeData.hundredKilometersPrice)) + getString(R.string.str_yuan));

                AppPreferences.saveOilPrice(MainMenuAct.this, homeData.oilPrice);

                final String annualTimestamp = homeData.annualExpiredTime;
                final String insuranceTimestamp = homeData.insuranceExpiredTime;


                // An empty value or "-10000" shows the not-set text. A leading minus means
                // overdue, and the minus is stripped, so "-12" fills the overdue text with 12. Any
                // other value fills the remaining-time text, so "30" shows 30. A lone "-" is
                // passed through unchanged.
                if (!TextUtils.isEmpty(annualTimestamp)) {
                    if(annualTimestamp.equals("-10000")){
                        annualText.setText(MainMenuAct.this.getString(R.string.cent_no_set));
                    }else{
                        //未到期，已过期
                        if (annualTimestamp.startsWith("-")) {
                            if (annualTimestamp.length() > 1) {
                                String start = annualTimestamp.substring(1, annualTimestamp.length());
                                annualText.setText(String.format(getString(R.string.cent_is_overdue), start));
                            } else {
                                annualText.setText(String.format(getString(R.string.cent_is_overdue), annualTimestamp));
                            }
                        } else {
                            annualText.setText(String.format(getString(R.string.cent_time_remaining), annualTimestamp));
                        }
                    }

                } else {
                    annualText.setText(MainMenuAct.this.getString(R.string.cent_no_set));
                }


                // Insurance expiry follows the same rules as the annual inspection above.
                if (!TextUtils.isEmpty(insuranceTimestamp)) {
                    if(insuranceTimestamp.equals("-10000")){
                        insuranceText.setText(MainMenuAct.this.getString(R.string.cent_no_set));
                    }else{
                        //未到期，已过期
                        if (insuranceTimestamp.startsWith("-")) {
                            if (insuranceTimestamp.length() > 1) {
                                String start = insuranceTimestamp.substring(1, insuranceTimestamp.length());
                                insuranceText.setText(String.format(getString(R.string.cent_is_overdue), start));
                            } else {
                                insuranceText.setText(String.format(getString(R.string.cent_is_overdue), insuranceTimestamp));
                            }
                        } else {
                            insuranceText.setText(String.format(getString(R.string.cent_time_remaining), insuranceTimestamp));
                        }
                    }

                } else {
                    insuranceText.setText(MainMenuAct.this.getString(R.string.cent_no_set));
                }

                if (AppConstants.userType.equals("USER")) {
                    // The millisecond difference is divided down to whole days, and integer
                    // division truncates. A gap of 129,600,000 ms (1.5 days) gives 1 day. USER
                    // accounts with 0 or fewer days left get a recharge prompt, which depends on
                    // whether they are logged in.
                    Long dayP = ((Long.valueOf(homeData.expirationTime) - Long.valueOf(homeData.serviceTime)) / 1000 / 60 / 60 / 24);
                    if (dayP <= 0) {
                        if (AppConstants.isLoggedIn) {
                            showRechargeDialog(carInfo.getSim_id());
                        } else {
                            showNoPayRechargeDialog();
                        }
                    }
                }
            }
        });
        LogUtil.d("onGetHomeData", " homeData:" + homeData);
    }

    public void showNoPayRechargeDialog() {
        MainMenuEnum.showIsRechargeNoPayDialog(MainMenuAct.this);
    }


    public void showRechargeDialog(String carId) {

        MainMenuEnum.showIsRechargeDialog(MainMenuAct.this);
    }

    @Override
    public void showBanners(List<Banner> banners) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                refreshBanners();
            }
        });
    }

    @Override
    public void showMessage(String msg) {
        showTitle(msg);
    }

    public ImageLoader imageLoader;
    public DisplayImageOptions displayOptions;
    public ImageLoadingListener imageLoadingListener = new FadeInImageListener();

    /**
     * The placeholder image covers loading, empty URIs and failures. Images are cached in memory
     * only and start loading after a 100 ms delay. RGB_565 uses 2 bytes per pixel instead of 4 for
     * ARGB_8888.
     */
    public void initImageOptions() {
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()

                .showImageOnLoading(R.drawable.bg_photos_my)
                .showImageForEmptyUri(R.drawable.bg_photos_my)
                .showImageOnFail(R.drawable.bg_photos_my)

                .cacheInMemory(true)

                .delayBeforeLoading(100).cacheOnDisk(false).considerExifParams(true)

                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new RoundedBitmapDisplayer(0)).build();

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initImageOptions();
        baseHelper = ActivityStack.getInstance();
        baseHelper.pushActivity(this);
        addBottomLayout(R.layout.act_main_menu);
    }

    /**
     * Fades an image in over 500 ms only the first time its URI finishes loading; later loads of
     * the same URI appear without animation. The URI list is synchronized so concurrent callbacks
     * can share it.
     */
    private class FadeInImageListener extends SimpleImageLoadingListener {

        public final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !loadedUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    loadedUrls.add(imageUri);
                }
            }
        }
    }


    /**
     * Maps a car's product type to its menu config. It stays empty until showUserTypeConfigs fills
     * it, and showCarInfo switches menus only when it is non-empty.
     */
    HashMap<String, BMUserTypeConfig> bmConfigMap = new HashMap<String, BMUserTypeConfig>();

    @Override
    public void showUserTypeConfigs(List userTypeConfigs) {
        if (userTypeConfigs != null) {
            if (userTypeConfigs.size() > 0) {
                HashMap<String, BMUserTypeConfig> bmconfig = (HashMap<String, BMUserTypeConfig>) userTypeConfigs.get(0);
                bmConfigMap.clear();
                bmConfigMap.putAll(bmconfig);
            }
        }
    }

    @Override
    public void initListener() {


        User user = SessionUtils.getUser(this);
        if (user != null && !TextUtils.isEmpty(user.getLoginType())) {
            AppPreferences.peekInstance().saveShoppingUser(baseContext, user);

            Button back = getBackButton();
            back.setText("首页");
            back.setCompoundDrawables(null, null, null, null);
            ImageView saveButton = getSaveButton();

            saveButton.setImageResource(R.drawable.im_car_list);
            rootLayout2 = (LinearLayout) findViewById(R.id.rootView);
            bannerContainer = (RelativeLayout) findViewById(R.id.container_viewPager);
            bannerPagerMain = (ViewPager) findViewById(R.id.viewPager_main);
            indicatorBar = (LinearLayout) findViewById(R.id.indicator);
            carStateLayout = (RelativeLayout) findViewById(R.id.view_car_state);
            middleLayout = (RelativeLayout) findViewById(R.id.rl_middle);
            noObdLayout = (RelativeLayout) findViewById(R.id.rl_middle_noobd);
            powerLayout = (RelativeLayout) findViewById(R.id.rl_middle_power);
            carStateText = (TextView) findViewById(R.id.tv_car_state);
            middleCardLayout = (RelativeLayout) findViewById(R.id.rl_middle);
            leftLayout = (LinearLayout) findViewById(R.id.ll_left);
            keepFitButton = (Button) findViewById(R.id.btn_car_keepfit);
            keepFitText = (TextView) findViewById(R.id.tv_car_keep_fit);
            oilUseText = (TextView) findViewById(R.id.tv_oil_use);
            oilUseStationText = (TextView) findViewById(R.id.tv_oil_use_station);
            oilCText = (TextView) findViewById(R.id.tv_oil_c);
            oilCostText = (TextView) findViewById(R.id.tv_oil_cost);
            annualText = (TextView) findViewById(R.id.tv_annual);
            insuranceText = (TextView) findViewById(R.id.tv_insurance);
            obdPowerText = (TextView) findViewById(R.id.tv_obd_power);
            obdTotalRouteText = (TextView) findViewById(R.id.tv_obd_total_route);
            setOilPriceButton = (Button) findViewById(R.id.btn_set_oilPrice);


            gridAdapter = new MainMenuAdapter(this);
            gridPager = (DraggableGridViewPager) findViewById(R.id.draggable_grid_view_pager);

            gridPager.setAdapter(gridAdapter);
            gridPager.setColCount(3);
            gridPager.setRowCount(3);

            pageDotsGroup = (ViewGroup) findViewById(R.id.viewGroup);
            LogUtil.d("getPageCount()", "" + gridPager.getPageCount());

            // Loads the default menu set. It stays until showCarInfo finds a config for the car's
            // product type.
            gridAdapter.loadMenus();
            updatePageDots();
            rechargeTipDialog = new ConfirmDialog(this, this.getString(R.string.str_server_recharge_title), this.getString(R.string.str_server_charge_content));
            expiredTipDialog = new ConfirmDialog(this, getString(R.string.str_service_is_expired), getString(R.string.str_service_expired_tips));

            // A tapped cell is resolved to its menu entry, and MainMenuEnum opens the matching
            // screen.
            gridPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MainMenu menu = gridAdapter.getMenu(position);
                    MainMenuEnum.gotoUi(MainMenuAct.this, menu);

                }
            });

            // Only page selection matters here: it moves the highlighted dot.
            gridPager.setOnPageChangeListener(new DraggableGridViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    highlightPage(position);

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

            });
        }

    }

    @Override
    public void loadData() {

        homeData = new HomeData("", "", "", "", "", "", "", "");
        homeDataPresenter = new BannerPresenter(this, this);
        initViews();
        oilPricePresenter = new CarDevicePresenter(this, this, this);
        if (AppConstants.userType.equals("USER")) {
            this.getCarNumButton().setVisibility(View.GONE);
        }

        setOilPriceButton.setOnClickListener(clickListener2);
        keepFitButton.setOnClickListener(clickListener2);
    }


    @Override
    protected void onDestroy() {
        messageHandler.removeMessages(10);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        messageHandler.removeMessages(10);

    }

    @Override
    protected void onResume() {
        // Rebuilds the dots and repeats the recharge prompt for an expired car when logged in. It
        // then resets the presenter's countdown, starts the banner chain with its first tick 3000
        // ms later, and calls AppUtils.update with false.
        super.onResume();
        updatePageDots();

        if (AppConstants.isLoggedIn) {
            if (carInfo != null && carInfo.isExpire()) {
                showRechargeDialog(carInfo.getSim_id());
            }
        }

        oilPricePresenter.resetCountdown();
        messageHandler.sendEmptyMessageDelayed(10, 3000);
        AppUtils.update(this.getActivityContext(), false);
    }


    @Override
    protected void onStop() {
        super.onStop();
        messageHandler.removeMessages(10);
    }
}
