/*
 * Wraps one video pane: a gray-bordered RelativeLayout holding the frame ImageView, a centered
 * status text, a red recording label and an audio icon, all built in the constructor, plus the
 * PlayerCore that draws into that ImageView. The player exists only after SetStreamParserType, so
 * that call must come before Prepare, Play, Reconnect, the audio and state queries, and the
 * snapshot and recording methods. Prepare stores the connection fields and hands them to the
 * player. Play(int) fixes the channel that Play() and Reconnect reuse, and firstLogin polls the
 * player to learn the channel count. Position and size live only in the layout params, whose
 * margins the getters read back.
 */
package com.BravoZo.entity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BravoZo.R;
import com.BravoZo.utils.Config;
import com.BravoZo.utils.LocalFile;
import com.BravoZo.utils.Utility;
import com.Player.Core.PlayerCore;

public class VideoCanvas {

    private RelativeLayout rlBackground;
    public ImageView imgVideo;
    private Context context;
    public TextView tvState;
    public TextView tvisRecordingStatus;// 是否在录像
    public ImageView imgAudio;// 音频状态
    public PlayerCore player;
    /**
     * Stays -1 until Play(int) receives a non-negative channel; Play() and Reconnect refuse to
     * play while it is -1, and setVideo builds its file prefix from it.
     */
    private int channel = -1;
    /**
     * Set by Prepare and returned by getHasPrepare, while isPrepared asks the player instead.
     */
    public boolean hasPrepare = false;
    /**
     * Reset to 0 by Prepare and raised by one on each Reconnect, whatever that reconnect achieves.
     */
    private int ReconnectCount = 0;
    public static final int MAX_RECONNECT_COUNT = 100;

    public int tag;
    private boolean isFullScreen = false; // 全屏

    private boolean isAutoPlay = false; // 自动播放

    public int MediaStreamType; // 流类型    

    public String Name;

    public String Address;

    public int Port;

    public int StreamParserType;// 流解析库类型        

    public int Channel;

    public String UserName;

    public String Password;

    public boolean IsOpenSound = false; // Window is open sound

    public boolean isIsOpenSound() {
        return IsOpenSound;
    }

    public void setIsOpenSound(boolean isOpenSound) {
        IsOpenSound = isOpenSound;
    }

    public VideoCanvas(int width, int height, Context context, boolean isScreenScale) {
        this.context = context;
        rlBackground = new RelativeLayout(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // Negative right and bottom margins of twice the size, such as -640 for a width of 320,
        // let the pane keep its width and height when setPosition moves it toward or past the
        // parent's right or bottom edge; setSize and setPosition keep the same rule.
        params.rightMargin = -2 * width;
        params.bottomMargin = -2 * height;
        rlBackground.setLayoutParams(params);
        rlBackground.setBackgroundColor(Color.GRAY);
        // The one-pixel padding lets the gray background show as a border around the video;
        // setHightLight recolors it and setFullScreen removes it.
        rlBackground.setPadding(1, 1, 1, 1);

        imgVideo = new ImageView(context);
        // FIT_CENTER keeps the frame's aspect ratio with black bars from the image background,
        // FIT_XY stretches it to fill; setScreenScale switches the same way later.
        if (isScreenScale) {
            imgVideo.setScaleType(ScaleType.FIT_CENTER);
        } else {
            imgVideo.setScaleType(ScaleType.FIT_XY);
        }
        imgVideo.setBackgroundColor(Color.BLACK);
        imgVideo.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        tvState = new TextView(context);
        tvState.setTextColor(context.getResources().getColor(R.color.white));
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params2.addRule(RelativeLayout.CENTER_IN_PARENT);

        tvState.setText(context.getString(R.string.ready));
        tvState.setLayoutParams(params2);

        tvisRecordingStatus = new TextView(context);
        tvisRecordingStatus.setTextColor(context.getResources().getColor(R.color.red));
        RelativeLayout.LayoutParams paramsRecording = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramsRecording.addRule(RelativeLayout.ALIGN_TOP);
        paramsRecording.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvisRecordingStatus.setPadding(0, 2, 7, 0);
        tvisRecordingStatus.setText("●REC");
        tvisRecordingStatus.setTextSize(18);
        tvisRecordingStatus.setLayoutParams(paramsRecording);
        // The recording label starts hidden with GONE until setRecordingState(true).
        setRecordingState(false);

        imgAudio = new ImageView(context);
        RelativeLayout.LayoutParams paramsAudio = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        paramsAudio.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsAudio.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgAudio.setPadding(0, 0, 7, 2);
        imgAudio.setImageResource(R.drawable.play_audio);
        imgAudio.setLayoutParams(paramsAudio);
        // The audio icon likewise starts hidden; getAudioState reads back this visibility.
        setAudioState(false);

        // Added in this order, so the status text, recording label and audio icon are drawn above
        // the video image.
        rlBackground.addView(imgVideo);
        rlBackground.addView(tvState);
        rlBackground.addView(tvisRecordingStatus);
        rlBackground.addView(imgAudio);
    }

    public void setScreenScale(boolean isScreenScale) {
        if (isScreenScale) {
            imgVideo.setScaleType(ScaleType.FIT_CENTER);
        } else {
            imgVideo.setScaleType(ScaleType.FIT_XY);
        }
    }

    public void SetStreamParserType(int streamParserType) {
        this.StreamParserType = streamParserType;
        // Creates a new PlayerCore on every call, so call it before Prepare, which feeds the new
        // player its connection parameters.
        player = new PlayerCore(context, streamParserType);
    }

    public void Prepare(String name, String address, int port, String username, String psw, int type, boolean isRealTime) {
        Name = name;
        Address = address;
        Port = port;
        UserName = username;
        Password = psw;
        MediaStreamType = type;

        player.InitParam(address, port, username, psw, type);
        // Each new Prepare starts the reconnect count from zero.
        hasPrepare = true;
        ReconnectCount = 0;
    }

    /**
     * Only switches the player's audio; the icon shown by setAudioState is controlled separately.
     */
    public void setIsAudio(boolean isAudio) {
        if (isAudio) {
            player.OpenAudio();
        } else {
            player.CloseAudio();
        }
    }

    public boolean isPlayed() {
        // State code 1 is the one Snap and Video require before acting.
        return player.GetPlayerState() == 1;
    }

    public boolean getHasPrepare() {
        return hasPrepare;
    }

    public int getState() {
        return player.GetPlayerState();
    }

    public boolean isPrepared() {
        // Looks at the player's myAdrress field rather than hasPrepare, so it reports whatever
        // address the player itself holds.
        return (!TextUtils.isEmpty(player.myAdrress));
    }

    public void Play(int channel) {
        // A negative channel only prints to standard output; the stored channel and playback stay
        // as they were.
        if (channel < 0) {
            System.out.println("通道号不能小于0");
        } else {
            this.channel = channel;
            player.Play(this.channel, imgVideo);
        }
    }

    public void Play() {
        // Replays the channel stored by the last valid Play(int); before any such call the channel
        // is -1 and nothing plays.
        if (channel < 0) {
            System.out.println("通道号不能小于0");
        } else {
            player.Play(this.channel, imgVideo);
        }
    }

    public void Reconnect() {
        // Stops before replaying the same channel into the same ImageView; the count rises even if
        // the new play fails.
        player.Stop();
        System.out.println("---->执行停止后状态为：" + player.GetPlayerState());
        this.Play();
        ReconnectCount++;
        System.out.println("---->执行播放后状态为：" + player.GetPlayerState());
    }

    public int getReconnectCount() {
        return ReconnectCount;
    }

    public int getChannel() {
        return channel;
    }

    public void Stop() throws Exception {
        player.Stop();
    }

    public void release() throws Exception {
        player.StopandRelease();
    }

    public RelativeLayout getView() {
        return rlBackground;
    }

    public void setPosition(int x, int y) {
        // The cast relies on the RelativeLayout.LayoutParams set in the constructor; params of
        // another type would make this and the getters below throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams();
        params.leftMargin = x;
        params.topMargin = y;
        // setMargins rewrites all four margins, re-deriving the negative right and bottom ones
        // from the current size; for example x=100, y=50 on a 320x240 pane gives margins 100, 50,
        // -640, -480.
        params.setMargins(x, y, params.width * -2, params.height * -2);
        rlBackground.setLayoutParams(params);
    }

    public int getLeft() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams();
        // Returns the stored margin, not a measured screen position, so it reflects setPosition
        // even before layout runs.
        return params.leftMargin;
    }

    public int getTop() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams();
        return params.topMargin;
    }

    public int getWidth() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams();
        return params.width;
    }

    public int getHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams();
        return params.height;
    }

    public void setSize(int width, int height) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlBackground.getLayoutParams();
        params.width = width;
        params.height = height;
        // Keeps the negative twice-the-size margin rule of the constructor and setPosition for the
        // new size.
        params.rightMargin = -2 * params.width;
        params.bottomMargin = -2 * params.height;
        rlBackground.setLayoutParams(params);

    }

    public void setVisibility(int visible) {
        rlBackground.setVisibility(visible);
        // The video image gets the same visibility as the container, so both agree when the pane
        // is shown again.
        imgVideo.setVisibility(visible);
    }

    public void setHightLight(boolean isHightLight) {
        if (isHightLight) {
            rlBackground.setBackgroundColor(Color.BLUE);
        } else {
            rlBackground.setBackgroundColor(Color.GRAY);
        }
    }

    public void setText(String str) {
        tvState.setText(str);
    }

    public void setText(int id) {
        tvState.setText(id);
    }

    public void setTextVisible(int visible) {
        tvState.setVisibility(visible);
    }

    public boolean isEnable() {
        // Depends only on the container visibility set by setVisibility; INVISIBLE and GONE both
        // count as disabled.
        return rlBackground.getVisibility() == View.VISIBLE;
    }

    public void setFullScreen(boolean isFullScreen) {
        // Full screen drops the one-pixel padding, so the gray or blue border disappears;
        // IsFullScreen returns the stored flag.
        this.isFullScreen = isFullScreen;
        if (isFullScreen) {
            rlBackground.setPadding(0, 0, 0, 0);
        } else {
            rlBackground.setPadding(1, 1, 1, 1);
        }
    }

    public boolean IsFullScreen() {
        return this.isFullScreen;
    }

    public void setAutoPlay(boolean auto) {
        this.isAutoPlay = auto;
    }

    public boolean IsAutoPlay() {
        return this.isAutoPlay;
    }

    public void setRecordingState(boolean isShow) {
        if (isShow) {
            tvisRecordingStatus.setVisibility(View.VISIBLE);
        } else {
            tvisRecordingStatus.setVisibility(View.GONE);
        }

    }

    public void setAudioState(boolean isShow) {
        if (isShow) {
            imgAudio.setVisibility(View.VISIBLE);
        } else {
            imgAudio.setVisibility(View.GONE);
        }
    }

    public boolean getAudioState() {
        // Derived from the icon's visibility, so it reports what setAudioState last showed, not
        // what the player is doing.
        return imgAudio.getVisibility() == View.VISIBLE;
    }

    /**
     * 首次登陆
     *
     * @return 最大通道数，失败时为 -1
     */
    public int firstLogin() {
        // Stays -1 on timeout, on an interrupted sleep, or on any state that ends polling without
        // a channel count.
        int maxChannel = -1;
        try {
            // Login starts the attempt; the loop then samples player and login state once per
            // second.
            player.Login();
            int loop = 0;
            while (true) {
                Thread.sleep(1000L);
                loop += 1;
                int state = player.GetPlayerState();
                int loginstate = player.GetLoginState();
                Log.i("state", "state:" + state + "state1:" + loginstate);
                // Any player state other than -1, -2, -8, 1, 3 or 5 while the login state is not
                // 10 keeps polling, for up to 40 passes of about a second each; on the 40th pass
                // the loop falls through and returns -1.
                if ((state != -1) && (state != -2) && (state != -8) && (state != 1) && (state != 3)
                        && (state != 5) && (loginstate != 10)) {
                    if (loop < 40) {
                        continue;
                    }
                } else if ((player.GetPlayerState() == 5) || (player.GetPlayerState() == 1)
                        || (player.GetLoginState() == 10))
                {
                    maxChannel = player.GetMaxChannel();
                }
                // Every pass that does not continue ends here; the states are read again, and only
                // player state 5 or 1 or login state 10 fetches the max channel, so states -1, -2,
                // -8 and 3 return -1 without more waiting.
                return maxChannel;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return maxChannel;
    }

    public void Snap() throws Exception {
        // Checks run in order: storage, playing state, then target directory; each failure shows a
        // toast and returns before the player is asked for a picture.
        if (!Utility.isSDCardAvaible()) {
            Toast.makeText(context, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
            return;
        }

        if ((this.player == null) || (!isPlayed())) {
            Toast.makeText(context, R.string.only_play_snap, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!LocalFile.CreateDirectory(Config.IMAGE_DIR)) {
            Toast.makeText(context, R.string.snap_fail, Toast.LENGTH_SHORT).show();
        } else {
            // Only sets the player's snap flag; the toast names the fixed IMAGE_DIR, not
            // UserImageDir from Config.
            setSnap(true);
            Toast.makeText(context, getString(R.string.image_save_in) + Config.IMAGE_DIR, Toast.LENGTH_SHORT).show();
        }
    }

    public void setSnap(boolean isSnap) throws Exception {
        player.SetSnapPicture(isSnap);
    }

    public void Video() throws Exception {
        // Same guard sequence as Snap, but the directory checked is VIDEO_DIR.
        if (!Utility.isSDCardAvaible()) {
            Toast.makeText(context, R.string.sdcard_unavaible, Toast.LENGTH_SHORT).show();
            return;
        }

        if ((this.player == null) || (!isPlayed())) {
            Toast.makeText(context, R.string.only_play_snap, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!LocalFile.CreateDirectory(Config.VIDEO_DIR)) {
            Toast.makeText(context, getString(R.string.snap_fail) + Config.VIDEO_DIR, Toast.LENGTH_SHORT).show();
        } else {
            // setVideo toggles recording, so calling Video twice starts and then stops it.
            setVideo();

        }
    }

    String getString(int res) {
        return context.getString(res);
    }

    public void setVideo() throws Exception {
        String callMessage = "";
        // Pads the one-based channel to two digits: channel 0 gives 01, 8 gives 09, 9 gives 10,
        // and a channel still at -1 gives 00.
        if (channel < 9) {
            callMessage = String.valueOf(0) + (channel + 1);
        } else {
            callMessage = String.valueOf(channel + 1);
        }
        // For example a Name of Door on channel 2 gives Door_03_, the prefix passed to the player
        // in both branches.
        String msg = Name + "_" + callMessage + "_";
        // If the player is already recording, recording stops and a toast reports VIDEO_DIR;
        // otherwise recording starts with no toast.
        if (player.GetIsSnapVideo()) {
            player.SetSnapVideo(false, msg);
            Toast.makeText(context, getString(R.string.video_save_in) + Config.VIDEO_DIR, Toast.LENGTH_SHORT).show();
        } else {
            player.SetSnapVideo(true, msg);
        }
    }
}
