/*
 * Plays the video whose URL arrives in the "video" extra, and rewards watching. Once the player is
 * prepared, playback starts and a 15 s countdown fills the circular bar; when it finishes, 10
 * coins go both to the "reward_coins" value in SettingsStore and to the AppUtils points, and the
 * stored video count goes up by one. The save icon waits 1.5 s and then downloads the same URL
 * with OkDownload into a folder named by AppConstants.appTitle on external storage, showing
 * progress and recording a completed file in VideoDbHelper. Back, pause and destroy all pause
 * playback, and back and destroy also cancel the countdown.
 */
package com.torvavel.task.fullscreen.work.home;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.github.clans.fab.FloatingActionButton;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.liulishuo.okdownload.DownloadTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Playvideo extends AppCompatActivity {

    VideoView videoView;

    private FloatingActionButton fab;

    /**
     * Parsed from the "video" extra; it is both the playback source and the download URL.
     */
    Uri vdUri;
    /**
     * Holds a minute-precision timestamp followed by a literal ".txt"; the download appends
     * "VID.mp4" to it. Two saves within the same minute therefore use the same file name.
     */
    String filename;

    private CircleProgressBar circleProgressBar;
    ImageView iv_saveing;
    CountDownTimer mCountDownTimer;
    /**
     * Counts the reward countdown's callbacks; it starts at 0 when the activity is created.
     */
    int ticks=0;

    KProgressHUD progressDialog;

    String videoId;

    /**
     * Records finished downloads, keyed by videoId.
     */
    private VideoDbHelper historyStore;
    private TextView downloadingTxt;
    private RelativeLayout downloadLayout;
    ProgressBar progressBar;
    /**
     * Holds the "reward_coins" tally, which is kept apart from the AppUtils points.
     */
    SettingsStore coinStore;

    /**
     * Called from onPrepared, so the countdown only runs once playback can start.
     */
    private void startCountdown() {
        circleProgressBar.setProgress(0);
        // Runs 15 s with a 1 s tick. Each tick raises ticks and sets the progress to ticks * 100 / 15;
        // at ticks = 3 that is 20. onFinish forces the bar to 100 in case the last tick is skipped.
        mCountDownTimer = new CountDownTimer(15000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                ticks++;
                circleProgressBar.setProgress(ticks * 100 / 15);

            }

            @Override
            public void onFinish() {
                ticks++;
                circleProgressBar.setProgress(100);

                // Swapping the icon marks the reward as earned.
                fab.setImageResource(R.drawable.iconcoin_true);
                fab.setPadding(15,15,15,15);
                Toast.makeText(Playvideo.this, "You get 10 coins.", Toast.LENGTH_SHORT).show();

                // A read-then-write increment: for example, a tally of 40 becomes 50.
                int coins = coinStore.getInt("reward_coins", 0);

                coinStore.putInt("reward_coins", coins + 10);

                AppUtils.addPoints(10);
                // The count is stored as a string, parsed, raised and stored back, so "4" becomes
                // "5".
                AppUtils.putStringPref("videoCount",String.valueOf(Integer.parseInt(AppUtils.getVideoCount())+1));




                // The ad loader gets a null intent here, while the home screen passes the next
                // screen's intent.
                new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdLoader(Playvideo.this,null);


            }
        };
        mCountDownTimer.start();
    }


    @Override
    public void onBackPressed() {
        // Cancelling before the 15 s are up means onFinish never runs, so no coins are granted.
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();

        }
        super.onBackPressed();
        videoView.pause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_playvideo);

        LinearLayout adView = findViewById(R.id.ad_view);
        new com.torvavel.task.fullscreen.work.home.LandScape_Video.ads.AdBannerLoader(Playvideo.this, adView);



        circleProgressBar = findViewById(R.id.mProgreesbar);
        fab = findViewById(R.id.mflotbtn);


        Bundle bundle = getIntent().getExtras();


        coinStore = new SettingsStore(this);
        historyStore = new VideoDbHelper(this);
        // The bundle and its "video" extra must be present: the extra is parsed as the URI here
        // and also read as videoId below.
        String videoUrl = bundle.getString("video");
        filename = (new SimpleDateFormat("yyyyMMddHHmm'.txt'")).format(new Date());

        // The URL string doubles as the id under which a download is recorded.
        videoId = getIntent().getStringExtra("video");



        videoView=findViewById(R.id.videoview);
        iv_saveing = findViewById(R.id.iv_Save);

        progressDialog = new KProgressHUD(this);


        KProgressHUD kProgressHUD = KProgressHUD.create(this);
        kProgressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
        kProgressHUD.setCancellable(false);
        kProgressHUD.setAnimationSpeed(2);
        kProgressHUD.setDimAmount(0.5f);

        vdUri = Uri.parse(videoUrl);
        videoView.setVideoURI(vdUri);
        videoView.requestFocus();
        // Playback and the countdown start only after the media is prepared, so buffering time
        // does not count toward the reward.
        videoView.setOnPreparedListener(new com.devbrackets.android.exomedia.listener.OnPreparedListener() {
            @Override
            public void onPrepared() {
                videoView.start();
                startCountdown();
            }
        });


        iv_saveing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // After 1.5 s, onFinish starts the download whether or not the video is already
                // recorded as downloaded.
                new CountDownTimer(1500, 1000) {

                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {


                        if(historyStore.isVideoDownloaded(String.valueOf(videoId))){
                            startDownload(1);
                            progressDialog.dismiss();
                        }else{
                            startDownload(1);
                            progressDialog.dismiss();
                        }



                    }

                }.start();
            }
        });



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.pause();
        // A countdown still running would grant the coins after the screen is gone.
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();

    }


    /**
     * Without the storage permission this only asks for it; onRequestPermissionsResult calls it
     * again once the user grants it.
     */
    private void startDownload(int position) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
            {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                return;
            }
        }
        // Creates the appTitle folder at the external storage root; the download builder below
        // targets the same path.
        File dir = new File(Environment.getExternalStorageDirectory(),
                AppConstants.appTitle);
        dir.mkdirs();
        if (!dir.exists()) {
            dir.mkdirs();
        }


        // The progress views are looked up on each call. The layout becomes visible here and is
        // hidden again in taskEnd.
        downloadLayout = findViewById(R.id.rlout_download_progress_play);
        downloadingTxt = findViewById(R.id.txt_download_status_play);
        downloadLayout.setVisibility(View.VISIBLE);
        progressBar = findViewById(R.id.download_progressbar_play);


        final DownloadTask.Builder builder = new DownloadTask.Builder(String.valueOf(vdUri), new File(String.valueOf(Environment.getExternalStorageDirectory())+"/"+AppConstants.appTitle));
        builder.setFilename(filename+"VID.mp4");
        // Limits progress callbacks to at most one every 16 ms.
        builder.setMinIntervalMillisCallbackProcess(16);
        // With false, a file that already finished downloading is fetched again instead of being
        // skipped.
        builder.setPassIfAlreadyCompleted(false);

        builder.build().enqueue(new com.liulishuo.okdownload.core.listener.DownloadListener4WithSpeed() {
            // totalLength is the readable size text and totalOffsetLength the size in bytes. Both
            // are set in infoReady and then used by progress.
            private String totalLength;
            private long totalOffsetLength;

            @Override
            public void taskStart(DownloadTask task) {
            }

            @Override
            public void connectEnd(DownloadTask task, int blockIndex, int responseCode, Map<String, List<String>> responseHeaderFields) {
            }

            @Override
            public void infoReady(DownloadTask task, com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info, boolean fromBreakPoint, com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend.Listener4SpeedModel model) {

                // The total is formatted once here with 1000-based units and reused in every
                // progress update.
                this.totalOffsetLength = info.getTotalLength();
                this.totalLength = com.liulishuo.okdownload.core.Util.humanReadableBytes(this.totalOffsetLength, true);
                // Starts the bar at whatever offset was already downloaded.
                ProgressHelper.updateProgress(progressBar, info.getTotalOffset(), this.totalOffsetLength);
            }

            @Override
            public void progress(DownloadTask task, long currentOffset, com.liulishuo.okdownload.SpeedCalculator speed) {
                String currentOffsetLength = com.liulishuo.okdownload.core.Util.humanReadableBytes(currentOffset, true);
                // Shows "downloaded/total" as readable sizes.
                downloadingTxt.setText(currentOffsetLength + "/" + this.totalLength);
                ProgressHelper.updateProgress(progressBar, currentOffset, this.totalOffsetLength);
            }

            @Override
            public void taskEnd(DownloadTask task, com.liulishuo.okdownload.core.cause.EndCause cause, Exception realCause, com.liulishuo.okdownload.SpeedCalculator speed) {
                // A download that ended without completing is neither recorded nor reported as done.
                if (cause != com.liulishuo.okdownload.core.cause.EndCause.COMPLETED) {
                    downloadLayout.setVisibility(View.GONE);
                    Toast.makeText(getApplicationContext(),
                            "Download Failed", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The row is added only after a completed download, storing videoId with the
                // source URL.
                historyStore.insertVideo(String.valueOf(videoId), vdUri.toString());
                downloadLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(),
                        "Download Complete", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset, com.liulishuo.okdownload.SpeedCalculator blockSpeed) {
            }

            @Override
            public void blockEnd(DownloadTask task, int blockIndex, com.liulishuo.okdownload.core.breakpoint.BlockInfo blockInfo, com.liulishuo.okdownload.SpeedCalculator blockSpeed) {
            }

            @Override
            public void connectStart(DownloadTask task, int blockIndex, Map<String, List<String>> requestHeaderFields) {
            }
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 1 comes from startDownload, which held the download back until storage is granted.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startDownload(1);
        }
    }

}
