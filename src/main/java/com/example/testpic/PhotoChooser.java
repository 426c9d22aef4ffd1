package com.example.testpic;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.calrolix.cheyihui.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 从系统相册选一张图片：打开相册（ACTION_GET_CONTENT, image/*），选中的图片复制到应用缓存目录，
 * 路径加入 PictureStore.paths。回到 returnClass 界面（即调用的界面）后由它的照片格 refresh 读入。
 * 相册的结果由一个不显示的 Fragment 接收，所以调用的界面不必处理 onActivityResult。
 */
public class PhotoChooser {
    static final int REQUEST_PICK = 0x7e57;
    private static final String TAG = "com.example.testpic.PhotoChooser";

    /**
     * @param activity    发起选择的界面
     * @param parent      照片格
     * @param returnClass 选好后回到的界面，即 activity 的类
     */
    public PhotoChooser(Activity activity, View parent, Class<?> returnClass) {
        PictureSaver.init(activity);
        if (PictureStore.paths.size() >= PictureStore.max) {
            return;
        }
        FragmentManager manager = activity.getFragmentManager();
        PickFragment fragment = (PickFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PickFragment();
            manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        fragment.pick();
    }

    /**
     * 接收相册结果的 Fragment。
     */
    public static class PickFragment extends Fragment {

        void pick() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(intent, REQUEST_PICK);
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.testpic_no_gallery, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null
                    || data.getData() == null) {
                return;
            }
            try {
                String path = copy(data.getData());
                PictureStore.paths.add(path);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), R.string.testpic_pick_fail, Toast.LENGTH_SHORT).show();
            }
        }

        private String copy(Uri uri) throws IOException {
            if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
                return uri.getPath();
            }
            File dir = new File(getActivity().getCacheDir(), "testpic");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = new File(dir, "pick_" + System.currentTimeMillis() + ".jpg");
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            if (in == null) {
                throw new IOException("cannot read " + uri);
            }
            OutputStream out;
            try {
                out = new FileOutputStream(file);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            try {
                byte[] buffer = new byte[8 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            return file.getPath();
        }
    }
}
