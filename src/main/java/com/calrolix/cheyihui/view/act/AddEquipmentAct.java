/*
 * Screen with one text field and a button for adding a device by number; the button forwards to
 * AddEquipmentPresenter, which reads the input through getEquipmentNum and calls reload when it is
 * done.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.presenter.AddEquipmentPresenter;
import com.calrolix.cheyihui.view.TitleProvider;

/** 添加设备 */
public class AddEquipmentAct extends BaseActMotionFinish implements View.OnClickListener, TitleProvider {
    private EditText inputEdit;
    private Button addButton;
    private AddEquipmentPresenter presenter;

    @Override public void onRefresh(int what) {}

    @Override public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_add_equipment);
        presenter = new AddEquipmentPresenter(this, this);
    }

    @Override public void initListener() {
        showTitle(getString(R.string.str_add_equipment));
        inputEdit = (EditText) findViewById(R.id.et_equipment_num);
        addButton = (Button) findViewById(R.id.btn_add_equipment);
    }

    @Override public void loadData() {
        addButton.setOnClickListener(this);
    }

    /**
     * Whitespace is trimmed, so input made only of spaces reaches the presenter as an empty
     * string.
     */
    @Override public String getEquipmentNum() {
        return inputEdit.getText().toString().trim();
    }

    /**
     * Posted to the UI thread so the presenter can call it from a background thread; it returns
     * RESULT_OK to the starting activity and closes this screen.
     */
    @Override public void reload() {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                setResult(RESULT_OK, null);
                finish();
            }
        });
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_equipment:
                presenter.submitEquipment();
                break;
        }
    }
}
