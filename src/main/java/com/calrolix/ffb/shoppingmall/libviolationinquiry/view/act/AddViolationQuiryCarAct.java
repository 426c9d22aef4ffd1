/*
 * Screen where the user enters a car's city, plate, engine and VIN numbers, backed by
 * AddViolationPresenter. Tapping the city field hides any keyboard and loads the cities; they come
 * back through showCities and open a two-level province and city picker. Tapping the plate field
 * opens a random keyboard, and submit hands validation and saving to the presenter. The chosen
 * province is held in selectedCity and read back through getCityCode, and a successful save closes
 * the screen.
 */
package com.calrolix.ffb.shoppingmall.libviolationinquiry.view.act;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.calrolix.ffb.loopview.view.loopview.BaseContent;
import com.calrolix.ffb.loopview.view.pickerview.PickerView;
import com.calrolix.ffb.shoppingmall.BaseAct;
import com.calrolix.ffb.shoppingmall.R;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.entity.RegisterCities;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.presenter.AddViolationPresenter;
import com.calrolix.ffb.shoppingmall.libviolationinquiry.view.AddCarView;

import java.util.ArrayList;
import java.util.List;

public class AddViolationQuiryCarAct extends BaseAct implements View.OnClickListener, AddCarView {

    private EditText cityInput;
    private EditText plateInput;
    private EditText engineInput;
    private EditText vinInput;
    private Button submitButton;
    /**
     * A new one is created on each plate-field tap. It is kept so that a later city tap can hide
     * it.
     */
    private com.calrolix.ffb.randomkeyboard.RandomKeyboard keyboard;
    private AddViolationPresenter presenter;
    /**
     * Set only by the picker. It stays null until a choice is made, and while null getCityCode
     * returns an empty string.
     */
    private RegisterCities selectedCity;

    /**
     * The varargs are the picker's levels in order: first the provinces, then a list of city lists
     * aligned with them by index.
     */
    private void showCityPicker(final List... citys) {
        PickerView shopCityPicker = com.calrolix.ffb.loopview.util.PickerHelper.createPicker(this, 0, new com.calrolix.ffb.loopview.util.PickerHelper.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(BaseContent option1Item, BaseContent option2Item, BaseContent option3Item) {
                // Only the province is kept for the city code. The city picked in the second level
                // appears only in the text field, as "province-city".
                RegisterCities province = (RegisterCities) option1Item;
                selectedCity = province;
                RegisterCities.Citys city = (RegisterCities.Citys) option2Item;
                cityInput.setText(province.getProvince() + "-" + city.getCity_name());
            }
        }, citys);

        // The window is dimmed to half alpha while the picker is open. The dismiss listener
        // restores full alpha however the picker closes.
        setWindowAlpha(0.5f);
        shopCityPicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shopCityPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });
    }

    @Override
    public String getPlateNumber() {
        return plateInput.getText().toString().trim();
    }

    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    @Override
    public void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        setContentLayout(R.layout.act_add_violation_quiry_car);
    }

    /**
     * Turns the server list into picker data. Each province and each of its cities gets a display
     * name, and both take the province's index as id; with two provinces, every city of the second
     * one gets id "1". The rebuilt city lists are set back on each province, so the two levels
     * line up by position.
     */
    @Override
    public void showCities(List<RegisterCities> cities) {
        int citySize = cities.size();
        List<RegisterCities> province = new ArrayList<>();
        List<List<RegisterCities.Citys>> citysList = new ArrayList<>();
        if (citySize > 0) {
            for (int i = 0; i < citySize; i++) {
                RegisterCities city = cities.get(i);
                // getCitys must return a list here. An empty list just gives that province an
                // empty second level.
                List<RegisterCities.Citys> temp = city.getCitys();
                int cityItemSize = temp.size();
                List<RegisterCities.Citys> citysItem = new ArrayList<>();
                if (cityItemSize > 0) {
                    for (int j = 0; j < cityItemSize; j++) {
                        RegisterCities.Citys tempCity = temp.get(j);
                        tempCity.name = tempCity.getCity_name();
                        tempCity.id = i + "";
                        citysItem.add(tempCity);
                    }
                }
                citysList.add(citysItem);
                city.name = city.getProvince();
                city.id = i + "";
                city.setCitys(citysItem);
                province.add(city);
            }
        }
        showCityPicker(province, citysList);
    }

    @Override
    public String getEngineNumber() {
        return engineInput.getText().toString().trim();
    }

    @Override
    public String getVinNumber() {
        return vinInput.getText().toString().trim();
    }

    @Override
    public String getCityCode() {
        // Returns the province code of the chosen entry. Before any choice it returns "", which
        // the presenter's empty check turns into the choose-city prompt.
        return selectedCity == null ? "" : selectedCity.getProvince_code();
    }

    @Override
    public void onAddClick(int facilityId) {

    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.vq_registration_information));
        cityInput = (EditText) findViewById(R.id.let_register_city);
        plateInput = (EditText) findViewById(R.id.let_plate_no);
        engineInput = (EditText) findViewById(R.id.let_engine_no);
        vinInput = (EditText) findViewById(R.id.let_vin_no);
        submitButton = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        presenter = new AddViolationPresenter(getContext(), this);

        cityInput.setOnClickListener(this);
        plateInput.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == cityInput) {
            // Forcing the soft input and then hiding it at once leaves no system keyboard showing
            // over the picker.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(cityInput, InputMethodManager.SHOW_FORCED);
            imm.hideSoftInputFromWindow(cityInput.getWindowToken(), 0);
            if (keyboard != null) {
                keyboard.hide();
            }
            // Cities are fetched afresh on each tap; no list is kept between taps.
            presenter.loadCities();
        } else if (v == plateInput) {
            keyboard = new com.calrolix.ffb.randomkeyboard.RandomKeyboard(getContext(), plateInput);
            keyboard.show();
        } else if (v == submitButton) {
            presenter.register();
        }
    }

    @Override
    public void onRegisterSuccess() {
        goBack();
    }
}
