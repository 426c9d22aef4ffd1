/*
 * Shop franchise application form. The user picks a shop type from a popup, enters a phone number
 * and shop name, chooses a location on another screen and adds a facade photo. The presenter reads
 * these values through the getters and submits them when onRefresh runs. Photos are kept in the
 * static PictureStore, which the grid adapter shows. The grid is refreshed when the user returns
 * to this screen, and PictureStore is cleared when the screen is destroyed.
 */
package com.calrolix.cheyihui.view.act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.JoinInPresenter;
import com.calrolix.cheyihui.view.LocationView;
import com.calrolix.ffb.desnutilslib.util.LogUtil;
import com.example.testpic.PhotoActivity;
import com.example.testpic.PhotoAdapter;
import com.example.testpic.PhotoChooser;
import com.example.testpic.PictureSaver;
import com.example.testpic.PictureStore;

import java.util.ArrayList;
import java.util.List;

public class JoinInAct extends BaseActMotionFinish implements LocationView, View.OnClickListener {
	private RelativeLayout userTypeLayout;// 请选择您的身份
	private RelativeLayout shopLocationLayout;// 商铺所在地选择
	private TextView userTypeView;// 用户身份
	private EditText phoneEdit;// 用户电话号码
	private EditText shopNameEdit;// 商铺名称
	private TextView shopLocationView;// 商铺所在地
	private GridView photoGrid;// 照片相关
	private PhotoAdapter photoAdapter;
	private JoinInPresenter presenter;

	@Override
	public String getFranchiseeType() {
		// Compares the shown type with the three type strings and returns "0", "1" or "2" for the
		// first, second and third; any other text, such as before a choice, gives an empty string.
		String franchiseeType = "";
		if(userTypeView.getText().toString().trim().equals(getString(R.string.str_fours_shop))){
			franchiseeType="0";
		}else if(userTypeView.getText().toString().trim().equals(getString(R.string.str_auto_beauty_shop))){
			franchiseeType="1";
		}else if(userTypeView.getText().toString().trim().equals(getString(R.string.str_auto_repair_shop))){
			franchiseeType="2";
		}
		return franchiseeType;
	}

	@Override
	public void onRefresh(int type) {
		presenter.submit();
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		addBottomLayout(R.layout.act_join_in);
		presenter = new JoinInPresenter(this, this);
	}

	@Override
	// 商铺申请界面的初始化和点击事件
	public void initListener() {
		getBackButton();
		showTitle(getString(R.string.title_join_in));
		getCarNumButton().setText(getString(R.string.home_queding));
		userTypeLayout = (RelativeLayout) findViewById(R.id.rl_user_type);
		shopLocationLayout = (RelativeLayout) findViewById(R.id.rl_shop_location);
		userTypeView = (TextView) findViewById(R.id.tv_user_type);
		shopLocationView = (TextView) findViewById(R.id.tv_shop_location);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		shopNameEdit = (EditText) findViewById(R.id.et_shop_name);
		photoGrid = (GridView) findViewById(R.id.noScrollgridview);

		// 网格视图
		photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		photoAdapter = new PhotoAdapter(this);
		// A single column, so the photos are stacked vertically.
		photoGrid.setNumColumns(1);
		photoAdapter.refresh();
		// 设置照片适配器
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
				// When photos exist, a tap opens the viewer at that position; when there are none,
				// it opens the photo chooser.
				if (PictureStore.pictures.size() > 0) {
					Intent intent = new Intent(JoinInAct.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				} else {
					new PhotoChooser(JoinInAct.this, photoGrid, JoinInAct.class);
				}

			}
		});
	}

	/**
	 * Filled in by onActivityResult; the coordinates stay 0 until a location is chosen.
	 */
	private String destination;// 目的地
	private double destLat;// 目的地坐标
	private double destLng;// 目的地坐标

	@Override
	public void loadData() {
		userTypeLayout.setOnClickListener(this);// 请选择您的身份单击事件
		shopLocationLayout.setOnClickListener(this);// 商铺所在地选择单击事件
	}

	@Override
	public String getShopName() {
		return shopNameEdit.getText().toString().trim();
	}

	@Override
	public String getShopAddress() {
		return shopLocationView.getText().toString().trim();
	}

	@Override
	public double getLatitude() {
		return destLat;
	}

	@Override
	public double getLongitude() {
		return destLng;
	}

	@Override
	public String getFacadePic() {
		// Builds one name per stored path: the file name without its extension, prefixed by
		// PictureSaver.directory and ending in .JPEG, so a/b/shop.png becomes directory +
		// shop.JPEG. Only the first name is returned, or an empty string when there are no photos.
		List<String> goodsImgUrl = new ArrayList<String>();
		String temp = "";
		for (int i = 0; i < PictureStore.picturePaths.size(); i++) {
			temp = PictureStore.picturePaths.get(i).substring(PictureStore.picturePaths.get(i).lastIndexOf("/") + 1,
					PictureStore.picturePaths.get(i).lastIndexOf("."));
			goodsImgUrl.add(PictureSaver.directory + temp + ".JPEG");
		}
		String imgUrl = "";
	    imgUrl = goodsImgUrl.size() == 0 ? "" : goodsImgUrl.get(0).toString();
		return imgUrl;
	}

	// 接收商铺位置选择结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 100 is the request code used in onClick to open ChooseShopLocAct; a cancelled pick
		// leaves the fields unchanged.
		if (requestCode == 100 && resultCode == RESULT_OK) {
			destination = data.getStringExtra("destination");
			shopLocationView.setText(destination);
			// These fixed coordinates are used if the result lacks them.
			destLat = data.getDoubleExtra("lat", 22.53705);
			destLng = data.getDoubleExtra("lng", 114.08284);
			LogUtil.debug("destination", "   destination" + destination + "   latDes" + destLat + "    lngDes" + destLng);
		}
	}

	@Override
	public void save() {
		// Leaves the screen through onBackClick.
		onBackClick();
	}

	@Override
	public void setUserType(String userType) {
		userTypeView.setText(userType);
	}

	@Override
	public void onClick(View v) {
		if (v == userTypeLayout) {
			// The presenter shows the type popup anchored on this row; setUserType puts a chosen
			// type into the view.
			presenter.showPopup(userTypeLayout);
		} else if (v == shopLocationLayout) {
			Intent intent = new Intent();
			intent.setClass(this, ChooseShopLocAct.class);
			startActivityForResult(intent, 100);
		}
	}

	@Override
	protected void onDestroy() {
		// PictureStore is static, so clearing it keeps these photos out of the next form.
		PictureStore.clear();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		// Refreshes the grid on return from the photo viewer or chooser, so changes to
		// PictureStore appear.
		photoAdapter.refresh();
		super.onRestart();
	}

	@Override
	public String getPhone() {
		return phoneEdit.getText().toString().trim();
	}
}
