/*
 * Share screen that shows a QR image and offers a button to share the app. The QR image and share
 * link come from the latest-version info held by AppVersionUtils. The image is loaded only when
 * both values are present. The button shares the app name followed by a fixed text.
 */
package com.calrolix.cheyihui.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calrolix.cheyihui.R;
import com.calrolix.cheyihui.util.AppPreferences;
import com.example.ZhongxingLib.entity.IsLastAppVersion;
import com.example.ZhongxingLib.utils.AppVersionUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.l;

public class OneKeyShareAct extends BaseActMotionFinish implements View.OnClickListener {
    private Button shareButton;
    private ImageView qrImage;

    @Override
    public void onRefresh(int refresh) {

    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        addBottomLayout(R.layout.act_one_key_share);
    }

    @Override
    public void initListener() {
        getBackButton();
        showTitle(getString(R.string.main_yijianfenx));
        qrImage = (ImageView) findViewById(R.id.img_er_wei_ma);
        shareButton = (Button) findViewById(R.id.btn_one_key);

        IsLastAppVersion lastVersion = AppVersionUtils.getLastVersion(this);
        // Both the share link and the QR address must be non-empty by AppPreferences.isEmpty;
        // otherwise the image view stays as the layout sets it.
        if (!AppPreferences.isEmpty(lastVersion.getShareLink()) && !AppPreferences.isEmpty(lastVersion.getShareQcode())) {
            Picasso.with(this).load(lastVersion.getShareQcode()).into(qrImage);
            new l(this).d();
        }
    }

    @Override
    public void loadData() {
        // Attached in loadData, after initListener has found the button.
        shareButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == shareButton) {
            // The shared text is the app name directly followed by the fx_isxiazailab string, with
            // false and null passed as they are.
            AppPreferences.shareAppLink(this, false, null, getResources().getString(R.string.app_name)
                    + getResources().getString(R.string.fx_isxiazailab));
        }
    }
}
