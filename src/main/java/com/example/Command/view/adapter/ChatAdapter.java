/*
 * Adapter for a chat list of MultimediaRecord items kept in their natural sort order, with
 * incoming items on left rows and the user's own items on right rows. Voice items, info type "0",
 * are files under the app's external files dir in rec. A missing file is downloaded, after which
 * its duration is read, written to the DAO and shown in the row. One MediaPlayer plays one clip at
 * a time, and playingRecord and playingView mark the current clip. release frees the player.
 */
package com.example.Command.view.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.callback.NetCallback;
import com.calrolix.timepicker.util.DateFormatter;
import com.example.Command.R;
import com.example.Command.db.dao.MultimediaDao;
import com.example.Command.entity.MultimediaRecord;
import com.example.Command.net.request.FileDownloader;
import com.example.Command.util.UserManager;
import com.sqlite.core.dao.DaoFactory;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

    private static final String TAG = ChatAdapter.class.getSimpleName();
    /**
     * One player is shared by all rows, so starting a clip first stops any other.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private Context context;
    private List<MultimediaRecord> records;
    private LayoutInflater inflater;
    /**
     * Last clip started; stopPlaying does not clear it, so it stays set after playback ends.
     */
    MultimediaRecord playingRecord;
    View playingView;
    private MultimediaDao recordDao;
    private AnimationDrawable animation;


    public ChatAdapter(Context context) {
        this.context = context;
        this.records = new ArrayList<MultimediaRecord>();
        this.inflater = LayoutInflater.from(context);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Without a user with a non-empty userId, recordDao stays null. The DAO is keyed by userId
        // followed by macId, like MultimediaPresenter's.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.userId)) {
            String macId = userInfo.macId;
            recordDao = DaoFactory.getInstance(context).getDao
                    (MultimediaDao.class, MultimediaRecord.class, userInfo.userId
                            + macId);
        }
    }

    /**
     * Stopping before starting restarts the frame animation from its first frame when the same
     * view is animated again.
     */
    private void startAnimation(View v) {
        v.setBackgroundResource(R.drawable.playing_rec_voice);
        animation = (AnimationDrawable) v.getBackground();
        animation.stop();
        animation.start();
    }

    /**
     * 播放录音
     */
    private void playRecord(MultimediaRecord record, View v) {
        // A missing file is downloaded instead of played, so the user must tap again once it
        // arrives. A tap while any clip plays stops that clip. If the tapped clip is the one
        // playing, it stays stopped; otherwise the tapped clip starts.
        String content = record.getContent();
        String path = "";
        try {
            path = getRecordPath(context.getApplicationContext(), "/rec/" + content);
            if (!new File(path).exists()) {
                loadRecord(record);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                stopPlaying();
                if (playingRecord != null && playingRecord.getId().equals
                        (record.getId()))
                    return;
            }
            // reset clears the previous source, and prepare runs synchronously before start.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            record.setPlaying(true);
            startAnimation(v);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopPlaying();
                }
            });
            playingRecord = record;
            playingView = v;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The duration metadata is in milliseconds and is rounded up to whole seconds: 2300 ms gives
     * ceil(2.3) = 3, shown as 3''. updateRecord receives the updated clone and the still unchanged
     * original.
     */
    private void loadTimeLength(final MultimediaRecord record, String path) {
        final MultimediaRecord dbRecord = (MultimediaRecord) record.clone();

        if (dbRecord != null) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(path);
            String mmsc = mmr.extractMetadata(MediaMetadataRetriever
                    .METADATA_KEY_DURATION);
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Nothing is stored or shown when the file has no duration metadata.
            if (!TextUtils.isEmpty(mmsc)) {
                final String seconds = "" + (int) Math.ceil(Double.parseDouble(mmsc) / 1000.0);
                dbRecord.setTimeLen(seconds + "''");
                recordDao.updateRecord(dbRecord, record);

                record.setTimeLen(seconds + "''");
                // Posting to the main looper makes the TextView update run on the UI thread,
                // whatever thread called this method.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TextView view = (TextView) record.getObject();
                        record.setTimeLen(seconds + "''");
                        if(view != null)
                        view.setText(seconds + "''");
                    }
                });
            }
        }
    }

    /**
     * Needs animation, playingRecord and playingView from an earlier start in playRecord. The row
     * background goes back to the idle incoming style.
     */
    private void stopPlaying() {
        animation.stop();
        playingRecord.setPlaying(false);
        playingView.setBackgroundResource(R.drawable.chatfrom_bg3);
    }

    public String getRecordPath(Context context, String fileName) {
        // Example: "/rec/a.amr" is appended after the external files dir and a separator; File
        // treats the doubled separator as one.
        return context.getExternalFilesDir(null).getAbsolutePath() + File.separator + fileName;
    }

    /**
     * 刷新录音播放状态
     */
    public void refreshPlayingState() {
        // Marks as playing only the record whose id equals playingRecord's id. It does not redraw
        // the list by itself.
        if (records != null && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                MultimediaRecord item = records.get(i);
                if (playingRecord != null && playingRecord.getId().equals(item
                        .getId())) {
                    records.get(i).setPlaying(true);
                } else {
                    records.get(i).setPlaying(false);
                }
            }
        }
    }

    public void addRecord(MultimediaRecord item) {
        // Appends without sorting, unlike setRecords and addRecords.
        records.add(item);
        notifyDataSetChanged();
    }

    public void setRecords(List<MultimediaRecord> records) {
        // Copies into the adapter's own list, so later changes to the caller's list are not seen.
        this.records.clear();
        this.records.addAll(records);
        Collections.sort(this.records);
        notifyDataSetChanged();
    }

    public void release() {
        // The player is stopped if it is playing at this moment, and then released.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    /**
     * Does nothing when the content name is empty. An existing local file only triggers a duration
     * read, and only when timeLen is empty. Otherwise the file is requested by name with the
     * URL-encoded add time, and on success the saved path goes to loadTimeLength. Failures are
     * ignored.
     */
    public void loadRecord(final MultimediaRecord record) {
        String content = record.getContent();
        DateFormatter df = DateFormatter.getInstance();
        String dateTime = df.formatMillis(record.getAddtime(), "yyyy-MM-dd " +
                "HH:mm:ss");
        if (!TextUtils.isEmpty(content)) {
            try {
                String path = getRecordPath(context.getApplicationContext(), "/rec/" + content);
                if (new File(path).exists()) {
                    if (TextUtils.isEmpty(record.getTimeLen()))
                        loadTimeLength(record, path);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String dateParam = "";
            try {
                dateParam = URLEncoder.encode(dateTime, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The request is skipped if the date could not be encoded.
            if (!TextUtils.isEmpty(dateParam)) {
                String url = "/GetDateServices.asmx/GetDate?method=DownVoice&FileName=" +
                        content + "&Addtime=" + dateParam;
                FileDownloader downloader = new FileDownloader(context
                        .getApplicationContext(), url, true, "/rec/", content, new NetCallback() {
                    @Override
                    public void onFailure(NetworkReasonEnums networkReasonEnums, String s) {

                    }

                    @Override
                    public void onSuccess(Object object) {
                        super.onSuccess(object);
                        String path = (String) object;
                        loadTimeLength(record, path);
                    }

                    @Override
                    public void onSuccessList(List list) {

                    }
                });

            }
        }
    }

    public void addRecords(List<MultimediaRecord> chats) {
        records.addAll(chats);
        Collections.sort(records);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * 0 for incoming rows and 1 for the user's rows, matching the two row layouts, so a recycled
     * view always has the right layout.
     */
    @Override
    public int getItemViewType(int position) {
        MultimediaRecord record = records.get(position);

        return !record.isUser() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        final MultimediaRecord record = records.get(position);
        boolean left = !record.isUser();


        if (convertView == null) {
            if (left) {
                convertView = inflater.inflate(R.layout.chatting_item_msg_text_left, null);
            } else {
                convertView = inflater.inflate(R.layout.chatting_item_msg_text_right, null);
            }
            viewHolder = new ViewHolder();
            viewHolder.sendTimeView = (TextView) convertView.findViewById(R.id.tv_sendtime);
            viewHolder.userNameView = (TextView) convertView.findViewById(R.id.tv_username);
            viewHolder.contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.isLeft = left;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Stored so that a later duration load updates this row. loadRecord runs on every bind of a
        // voice clip.
        record.setObject(viewHolder.contentView);
        if (record.getInfoType().equals("0"))
            loadRecord(record);

        DateFormatter dateFormatter = DateFormatter.getInstance();
        viewHolder.sendTimeView.setText(dateFormatter.formatMillis(record.getAddtime(),
                "yyyy-MM-dd HH:mm:ss"));
        // An item can stay flagged as playing after its clip ends, because refreshPlayingState
        // goes by playingRecord. Checking the player keeps a finished clip from animating.
        if (left) {
            if (!record.isPlaying()) {
                viewHolder.contentView.setBackgroundResource(R.drawable.chatfrom_bg3);
            } else {
                if (mediaPlayer.isPlaying())
                    startAnimation(viewHolder.contentView);
                else
                    viewHolder.contentView.setBackgroundResource(R.drawable.chatfrom_bg3);
            }
        } else
            viewHolder.contentView.setBackgroundResource(R.drawable.chatto_bg);

        if (record.getInfoType().equals("0")) {
            viewHolder.contentView.setText(record.getTimeLen());
        } else {
            // Text content is tried as a string resource name, so a stored key shows as localized
            // text, and an unknown name shows the raw content.
            try {
                int resId = context.getResources().getIdentifier(record.getContent(), "string", context.getPackageName());
                if (resId == 0) {
                    viewHolder.contentView.setText(record.getContent());
                } else
                    viewHolder.contentView.setText(context.getString(resId));
            } catch (Exception e) {
                e.printStackTrace();
                viewHolder.contentView.setText(record.getContent());
            }
            viewHolder.timeView.setText("");
        }
        // Only voice items react to taps, and refreshPlayingState then updates the flags of every
        // item.
        viewHolder.contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (record.getInfoType().equals("0")) {
                    playRecord(record, v);
                    refreshPlayingState();
                }
            }
        });
        return convertView;
    }

    /**
     * Cached row views; isLeft records which layout the row was inflated with.
     */
    static class ViewHolder {
        public TextView sendTimeView;
        public TextView userNameView;
        public TextView contentView;
        public TextView timeView;
        public boolean isLeft = true;
    }

}
