package com.example.testpic;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolix.cheyihui.R;

/**
 * 已选图片的预览：显示 PictureStore 中第 "ID" 张，可左右切换（上一张/下一张），可删除当前这张。
 * 没有图片时关闭。
 */
public class PhotoActivity extends Activity {
    private ImageView imageView;
    private TextView indexView;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getIntent().getIntExtra("ID", 0);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button back = new Button(this);
        back.setId(R.id.testpic_back);
        back.setText(R.string.testpic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        indexView = new TextView(this);
        indexView.setTextColor(Color.WHITE);
        indexView.setGravity(Gravity.CENTER);
        Button delete = new Button(this);
        delete.setId(R.id.testpic_delete);
        delete.setText(R.string.testpic_delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PictureStore.remove(position);
                if (position >= PictureStore.pictures.size()) {
                    position = PictureStore.pictures.size() - 1;
                }
                show();
            }
        });
        bar.addView(back);
        bar.addView(indexView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(delete);
        root.addView(bar);

        imageView = new ImageView(this);
        imageView.setId(R.id.testpic_image);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击切到下一张，最后一张之后回到第一张
                if (PictureStore.pictures.size() > 1) {
                    position = (position + 1) % PictureStore.pictures.size();
                    show();
                }
            }
        });
        root.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        show();
    }

    private void show() {
        int count = PictureStore.pictures.size();
        if (count == 0) {
            finish();
            return;
        }
        position = Math.max(0, Math.min(position, count - 1));
        imageView.setImageBitmap(PictureStore.pictures.get(position));
        indexView.setText((position + 1) + "/" + count);
    }
}
