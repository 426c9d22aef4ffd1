/*
 * Lets the user pick a vehicle from a two-part screen: a tree of customer accounts on top and,
 * below it, an expandable list of the selected account's cars. That list can be filtered by online
 * state, sorted, searched by text and resized by dragging a handle. Tree clicks store the
 * selection in static fields and ask DevicePresenter2 for child accounts and the device list. The
 * presenter answers through showFirstList, which appends nodes to the tree, and showSecondList,
 * which hands devices to the main thread through dataHandler. Because the tree state is static, it
 * outlives the activity and is rebuilt only when selectedPosition is 0. Choosing an enabled,
 * unexpired car saves it, broadcasts the switch and leaves the screen.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.DevicePresenter2;
import com.calrolix.cheyihui.view.DualListView;
import com.calrolix.cheyihui.view.adapter.CarListAdapter;
import com.calrolix.cheyihui.view.adapter.TreeNodeAdapter;
import com.calrolix.cheyihui.view.view.ClearEditText;
import com.calrolix.cheyihui.view.view.Panel;
import com.calrolix.cheyihui.util.AppConstants;
import com.calrolix.cheyihui.util.AppPreferences;
import com.calrolix.cheyihui.entity.CarInfoConverter;
import com.calrolix.cheyihui.callback.ResultDispatcher;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnutilslib.util.ConfirmDialog;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.calrolix.ffb.desnutilslib.util.ToastUtil;
import com.example.ZhongxingLib.entity.Bean;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.DeviceListByCustomId;
import com.example.ZhongxingLib.tree.TreeAdapter;
import com.example.ZhongxingLib.tree.TreeNode;
import com.example.ZhongxingLib.utils.CarInfoUtils;
import com.example.ZhongxingLib.utils.PinyinHelper;
import com.example.ZhongxingLib.utils.SessionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CarTreeListAct extends BaseActMotionFinish implements View.OnClickListener, DualListView, Panel.PanelListener {

  /**
   * Flat list of tree nodes given to treeAdapter; showFirstList appends to it, so nodes accumulate
   * until resetState replaces it.
   */
  public static List<Bean> carBeans = new ArrayList<>();

  private TreeNodeAdapter treeAdapter;
  public static TreeNode selectedCar = null;
  /**
   * Maps the id of each node whose children were fetched to its parent id, which onNodeClick
   * checks before fetching children again.
   */
  public static HashMap<String, String> userStates = new HashMap<>();
  public static int selectedPosition = 0;
  private DevicePresenter2 carPresenter;
  private User currentUser = null;

  private View panelView;

  private ConfirmDialog rechargeDialog;

  /**
   * Assigns new collections instead of clearing the old ones, so any object still referencing the
   * old list or map keeps the old contents.
   */
  public static void resetState() {
    carBeans = new ArrayList<>();
    selectedCar = null;
    userStates = new HashMap<>();
    selectedPosition = 0;
  }

  private List<DeviceListByCustomId> deviceList;
  private ImageView pullImage;
  private ExpandableListView selectCarList;
  private RadioButton nameSortRadio, allRadio;
  private RadioGroup onOffGroup, sortGroup;
  private CarListAdapter expandAdapter;
  /**
   * The no-argument Handler binds to the looper of the thread that builds the activity, so
   * handleMessage runs there; showSecondList uses it to move presenter results onto that thread.
   * Checking the all radio resets the on/off filter before the adapter gets the new devices.
   */
  private Handler dataHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      List<DeviceListByCustomId> devices = (List<DeviceListByCustomId>) msg.obj;
      deviceList.clear();
      deviceList.addAll(devices);
      allRadio.setChecked(true);
      expandAdapter.setDevices(devices);
    }
  };

  /**
   * On/off codes passed to the adapter are -1 for all, 1 for online and 0 for offline; the sort
   * group passes the key "username" or "speed". Both groups share this listener and are told apart
   * by reference.
   */
  RadioGroup.OnCheckedChangeListener filterListener = new RadioGroup.OnCheckedChangeListener() {
    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (group==onOffGroup) {
            if (checkedId==R.id.rb_all) {
              expandAdapter.applyFilter(-1);
            } else if (checkedId==R.id.rb_on) {
              expandAdapter.applyFilter(1);
            } else if (checkedId==R.id.rb_off) {
              expandAdapter.applyFilter(0);
            }
          } else if (group==sortGroup) {
            if (checkedId==R.id.rb_name_sorting) {
              expandAdapter.sortBy("username");
            } else if (checkedId==R.id.rb_speed_sorting) {
              expandAdapter.sortBy("speed");
            }
          }
        }
      });
    }
  };

  // The title button opens the add-equipment screen
  @Override
  public void onRefresh(int position) {
    startActivityForResult(new Intent(this, AddEquipmentAct.class), 0);
  }

  @Override
  public void onPanelOpen(Panel panel) {

  }

  @Override
  public void onPanelClose(Panel panel) {

  }

  private PinyinHelper pinyinHelper;
  private ClearEditText filterEdit;

  /**
   * Drag handler for the pull handle; it always returns true, consuming the gesture so it keeps
   * receiving the move events after the down event.
   */
  private View.OnTouchListener touchListener = new View.OnTouchListener() {
    int downX, downY;
    float downY1;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      //event.getRawX();获取的是相对于屏幕左上角的坐标
      //event.getX();获取的是控件内部相对左上角的坐标
      int action = event.getAction();
      DisplayMetrics dm = getResources().getDisplayMetrics();
      int maxX = dm.widthPixels;
      int maxY = dm.heightPixels;
      int panelMaxHeight = panelView.getHeight();
      int x, y, l, t, r, b;
      switch (action) {
        case MotionEvent.ACTION_DOWN:
          //记录初始坐标
          downX = (int) event.getRawX();
          downY = (int) event.getRawY();
          downY1 = event.getY();
          break;
        case MotionEvent.ACTION_MOVE:
          //移动距离
          x = (int) event.getRawX();
          y = (int) event.getRawY();
          // Deltas are measured from the previous event, because downX and downY are overwritten
          // at the end of each move.
          int dx = x - downX;
          int dy = y - downY;
          l = v.getLeft() + dx;
          b = v.getBottom() + dy;
          r = v.getRight() + dx;
          t = v.getTop() + dy;
          //检测是否超出边际
          if (l < 0) {
            l = 0;
            r = l + v.getWidth();
          }
          if (t < 0) {
            t = 0;
            b = t + v.getHeight();
          }
          if (r > maxX) {
            r = maxX;
            l = r - v.getWidth();
          }
          if (b > maxY) {
            b = maxY;
            t = b - v.getHeight();
          }

          // Only vertical motion within the handle since the down event triggers a resize.
          if (Math.abs(event.getY() - downY1) > 0.001) {
            LinearLayout selectCar = (LinearLayout) findViewById(R.id.ll_sel_car);
            LinearLayout.LayoutParams panelParams = (LinearLayout.LayoutParams) selectCar.getLayoutParams();
            // Resize the car list panel to follow the pull handle
            int onOffHeight = onOffGroup.getHeight();
            int pullImageHeight = v.getHeight();
            int panelHeight = 0;
            // The panel spans from the last touch point to the screen bottom, capped by the full
            // layout height, minus the filter bar and the handle. Example: screen 1920 high, touch
            // at 1200, layout 1000, bars 100 and 40: 720 is below 1000, so height = 720 - 100 - 40
            // = 580. A touch at 1900 gives 20 - 140, which is clamped to 0.
            if ((maxY - downY) > panelMaxHeight) {
              panelHeight = panelMaxHeight - onOffHeight - pullImageHeight;
            } else {
              panelHeight = maxY - downY - onOffHeight - pullImageHeight;
            }
            if (panelHeight < 0) {
              panelHeight = 0;
            }
            panelParams.height = panelHeight;

            selectCar.setLayoutParams(panelParams);
            selectCar.postInvalidate();
          }
          downX = (int) event.getRawX();
          downY = (int) event.getRawY();

          break;
        case MotionEvent.ACTION_UP:
          break;
      }
      return true;
    }
  };

  @Override
  public void onClick(View v) {

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is Activity.RESULT_OK, so the list reloads only when the add-equipment screen reports
    // success and a user is logged in.
    if (requestCode==0 && resultCode==-1) {
      if (currentUser != null) {
        carPresenter.loadDeviceList(false);
      }
    }
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    panelView = addBottomLayout(R.layout.act_car_tree_list);
    deviceList = new ArrayList<>();

    carPresenter = new DevicePresenter2(this, this);
    currentUser = SessionUtils.getUser(CarTreeListAct.this);

    // A non-zero selectedPosition means a node was chosen on an earlier visit, so the static tree
    // is kept. Otherwise it is rebuilt with the logged-in user as the single root, with parent id
    // "0" and level 0.
    if (currentUser != null && selectedPosition==0) {
      resetState();
      selectedCar = new TreeNode(currentUser.getUserId(), "0", currentUser.getUserName(), 0, "0");

      carBeans.add(new Bean(currentUser.getUserId(), "0", currentUser.getUserName(), 0, "0"));
    }
  }

  @Override
  public void initListener() {
    getBackButton();
    showTitle(getString(R.string.str_car_list));
    getCarNumButton().setText(R.string.str_add_equipment);

    pullImage = (ImageView) findViewById(R.id.iv_pull);
    pullImage.setOnTouchListener(touchListener);

    treeListView = (ListView) findViewById(R.id.id_tree);
    pinyinHelper = PinyinHelper.getInstance();
    try {
      treeAdapter = new TreeNodeAdapter<>(treeListView, CarTreeListAct.this, carBeans, 10);
      //添加展开、合并监听事件
      treeAdapter.setOnNodeClickListener(new TreeAdapter.OnNodeClickListener() {
        @Override
        public void onNodeClick(TreeNode node, int position) {
          // Stores the selection in the static fields, highlights it, persists the node id and
          // reloads the device list for that node.
          selectedCar = node;
          selectedPosition = position;
          treeAdapter.setSelectedPosition(position);
          treeAdapter.notifyDataSetInvalidated();
          AppPreferences.saveId(CarTreeListAct.this, node.getId());
          if (currentUser != null) {
            carPresenter.loadDeviceList(false);
          }

          // Level-0 leaves have nothing to expand. Other nodes fetch their children only when the
          // node is now expanded and not yet recorded in userStates.
          if (!node.isLeaf() || node.getLevel() != 0) {
            boolean isExpand = node.isExpanded();

            boolean notContainsAll = true;

            // A node counts as loaded when its id is a key and its parent id appears as any value
            // in the map.
            if (userStates.containsKey(node.getId()) && userStates.containsValue(node.getParentId())) {

              notContainsAll = false;
            }
            // Load the children of an expanded node that were not fetched yet
            if (isExpand && notContainsAll) {
              carPresenter.loadInfo(node.getId());
            }
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Restores the scroll position and highlight from the static selection, so a returning visit
    // shows the previous choice.
    treeListView.setAdapter(treeAdapter);
    treeListView.setSelection(selectedPosition);
    treeAdapter.setSelectedPosition(selectedPosition);

    selectCarList = (ExpandableListView) findViewById(R.id.listView_select_car);

    rechargeDialog = new ConfirmDialog(this, getString(R.string.str_server_charge_title), getString(R.string.str_server_recharge_content));

    onOffGroup = (RadioGroup) findViewById(R.id.rg_onoff);
    allRadio = (RadioButton) findViewById(R.id.rb_all);
    onOffGroup.setOnCheckedChangeListener(filterListener);

    sortGroup = (RadioGroup) findViewById(R.id.rg_name_sorting);
    nameSortRadio = (RadioButton) findViewById(R.id.rb_name_sorting);
    sortGroup.setOnCheckedChangeListener(filterListener);

    expandAdapter = new CarListAdapter(this, panelView);
    selectCarList.setAdapter(expandAdapter);
    selectCarList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
      @Override
      public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // Nothing happens until the adapter holds device data. An expired car shows a toast when
        // AppConstants.isLoggedIn is false and otherwise shows the recharge dialog if it is not
        // already open. A disabled car shows a toast.
        if (expandAdapter.getDevice() != null) {
          CarInfo carInfo = (CarInfo) expandAdapter.getChild(groupPosition, childPosition);
          AppPreferences.peekInstance().openShoppingCar(baseContext, carInfo);
          if (carInfo.isExpire()) {
            if (!AppConstants.isLoggedIn) {
              ToastUtil.show(CarTreeListAct.this, getString(R.string.str_expired));
            } else {
              if (!rechargeDialog.isShowing()) {
                showExpiredDialog(carInfo.getSim_id());
              }
            }
          } else {
            // An enabled car is saved, posted to ResultDispatcher and stored by SIM id. It is then
            // announced by two broadcasts, one with the marker data and one with
            // switchVehicleNotification and the CarInfo, before the screen closes.
            if (carInfo.isEnable()) {
              CarInfoUtils.saveCarInfo(CarTreeListAct.this, carInfo);
              ResultDispatcher resultDispatcher = ResultDispatcher.getInstance(getActivityContext());
              List<CarInfo> list = new ArrayList<CarInfo>();
              list.add(carInfo);
              resultDispatcher.postResults(list);

              AppPreferences.saveUserValue(CarTreeListAct.this, carInfo.getSim_id());

              expandAdapter.notifyDataSetChanged();

              MarkerDataEntity markerDataEntity = CarInfoConverter.toMarkerData(carInfo);

              Intent intent = new Intent("markerDataEntity");
              intent.putExtra("markerDataEntity", markerDataEntity);
              sendBroadcast(intent);

              sendBroadcast(new Intent("com.calrolix.action.Notification").putExtra("notification", "switchVehicleNotification").putExtra("carInfo", (Parcelable) carInfo));

              onBackClick();

            } else {
              ToastUtil.show(CarTreeListAct.this, getString(R.string.str_isNotEnabled));
            }
          }

        }
        return false;
      }
    });

    filterEdit = (ClearEditText) findViewById(R.id.filter_edit);
    filterEdit.clearFocus();
    filterEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        filterCars(arg0.toString());
      }

      @Override
      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }

      @Override
      public void afterTextChanged(Editable arg0) {
      }
    });
    // The first visit also fetches the root's children; later visits only reload devices, since
    // the tree nodes are still in carBeans.
    if (currentUser != null) {
      if (selectedPosition==0) {
        carPresenter.loadInfo(currentUser.getUserId());
        carPresenter.loadDeviceList(false);
      } else {

        carPresenter.loadDeviceList(false);
      }
    }
  }

  /**
   * Uses only the first device group and copies it into a new object, so the stored group keeps
   * its full car list and clearing the search can restore it. An empty string shows the copy
   * unchanged. Otherwise a car stays when its user name contains the text or its pinyin starts
   * with it; for example "12" keeps "A123".
   */
  private void filterCars(String searchString) {
    if (deviceList != null && deviceList.size() > 0) {
      List<DeviceListByCustomId> device1 = new ArrayList<>();
      DeviceListByCustomId devices = deviceList.get(0);
      // This local shadows the deviceList field, so from here on the name refers to the copy.
      DeviceListByCustomId deviceList = new DeviceListByCustomId();
      deviceList.setGroups(devices.getGroups());
      deviceList.setKey(devices.getKey());
      deviceList.setRecords(devices.getRecords());
      deviceList.setCarInfos(devices.getCarInfos());

      if (TextUtils.isEmpty(searchString)) {
        device1.clear();
        device1.add(deviceList);
      } else {
        device1.clear();
        DeviceListByCustomId.Key parentId = deviceList.getKey();
        List<CarInfo> carInfos = deviceList.getCarInfos();
        List<CarInfo> filterCarInfos = new ArrayList<>();
        // Match by name or by the pinyin prefix of the name
        for (CarInfo carInfo : carInfos) {
          String car = carInfo.getUser_name();
          if (car.indexOf(searchString.toString()) != -1 || pinyinHelper.getPinyin(car).startsWith(searchString.toString())) {
            filterCarInfos.add(carInfo);
          }
        }
        deviceList.setCarInfos(filterCarInfos);
        device1.add(deviceList);
      }
      expandAdapter.setDevices(device1);
    }
  }

  @Override
  public void loadData() {

  }

  private ListView treeListView;

  @Override
  public void showSecondList(List<?> devices) {
    LogUtil.d("======", "" + devices);
    // Null or empty results are dropped, leaving the current list in place.
    if (devices == null || devices.size() == 0) {
      return;
    }

    Message msg = new Message();
    msg.obj = devices;
    dataHandler.sendMessage(msg);
  }

  public void showExpiredDialog(String vno) {
    rechargeDialog.show();
    // The buttons are set after show(); confirming opens recharge, finishes this activity and
    // dismisses the dialog.
    rechargeDialog.setPositiveButton(getString(R.string.str_ok), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AppPreferences.peekInstance().openRecharge(CarTreeListAct.this);

        finish();
        rechargeDialog.dismiss();
      }
    });
    rechargeDialog.setNegativeButton(getString(R.string.str_cancel), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        rechargeDialog.dismiss();
      }
    });

  }

  @Override
  public void showFirstList(final List<?> devices) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (devices == null || devices.size() == 0) {
          return;
        }

        // Records the node whose children just arrived, so onNodeClick won't fetch them again.
        // With no selection, it records the user as a root whose parent id is "0".
        if (selectedCar == null && currentUser != null) {
          userStates.put(currentUser.getUserId(), "0");
        } else {
          userStates.put(selectedCar.getId(), selectedCar.getParentId());
        }
        // New nodes are appended rather than replacing old ones, and the whole list is handed back
        // to the adapter.
        carBeans.addAll((List<? extends Bean>) devices);
        treeAdapter.setData(carBeans, 10);
      }
    });
  }
}
