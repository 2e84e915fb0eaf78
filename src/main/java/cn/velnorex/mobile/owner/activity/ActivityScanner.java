/*
 * Opens the default camera, shows its preview, and feeds each preview frame as a Y800 greyscale
 * image to a ZBar `ImageScanner`. When a code is decoded, its text goes back to the caller as the
 * "Code" extra with `RESULT_OK`. Autofocus is repeated by posting a new focus request one second
 * after each focus callback, for as long as `previewing` is true. The camera is released in
 * onPause and reopened with a fresh preview view in onResume. `previewing` is the shared flag that
 * stops both frame handling and refocusing. Pressing back also returns `RESULT_OK`, but with an
 * empty code, so callers tell a cancel apart by the empty string.
 */
package cn.velnorex.mobile.owner.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.widget.CameraPreview;

import java.io.IOException;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

/**
 * 二维码扫描
 *
 */
@SuppressWarnings("deprecation")
public class ActivityScanner extends Activity
{
    private final String TAG = "ActivityScanner";
    
    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler autoFocusHandler;
    private MediaPlayer mediaPlayer;
    /**
     * Cleared in onCreate when the ringer is not in normal mode and never set back to true; it
     * controls only the sound, not the vibration.
     */
    private boolean playBeep = true;
    /**
     * Applied to both channels in initBeepSound.
     */
    private static final float BEEP_VOLUME = 0.10f;
    private static final long VIBRATE_DURATION = 200L;
    ImageScanner scanner;
    
    /**
     * True while frames and focus retries should continue; cleared on release and once a code is
     * decoded.
     */
    private boolean previewing = true;
    
    static
    {
        // Runs once, when the class is first initialized, before onCreate creates the scanner.
        System.loadLibrary("iconv");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_scanner);
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        autoFocusHandler = new Handler();
        mCamera = getCameraInstance();
        // Without a camera, the screen shows a toast and closes; the return keeps the rest of
        // onCreate from using the null camera.
        if (mCamera == null)
        {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        
        /* Instance barcode scanner */
        scanner = new ImageScanner();
        // Sets scan density 3 on both axes for symbol type 0.
        scanner.setConfig(0, Config.X_DENSITY, 3);
        scanner.setConfig(0, Config.Y_DENSITY, 3);
        
        mPreview = new CameraPreview(ActivityScanner.this, mCamera,
                previewCb, autoFocusCB);
        FrameLayout preview = (FrameLayout)findViewById(R.id.cameraPreview);
        preview.addView(mPreview);
        mCamera.setPreviewCallback(previewCb);
        mCamera.startPreview();
        previewing = true;
        // This first focus call starts the loop: each `autoFocusCB` callback posts `doAutoFocus`
        // one second later.
        mCamera.autoFocus(autoFocusCB);
        AudioManager audioService = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
             // In silent or vibrate mode, the beep is skipped, but `playBeepSoundAndVibrate` still
             // vibrates.
             if(audioService.getRingerMode()!=AudioManager.RINGER_MODE_NORMAL){ 
            playBeep = false;
        }
        
        initBeepSound();
        
        initScanLine();
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        // Releasing sets `mCamera` to null, which is what onResume checks to decide whether to
        // reopen.
        releaseCamera();
    }
    
    /**
     * 重新打开onPause时释放的相机
     */
    @Override
    public void onResume()
    {
        super.onResume();
        // On a first start, onCreate has already opened the camera, so this block runs only after
        // onPause released it.
        if (mCamera == null)
        {
            mCamera = getCameraInstance();
            if (mCamera == null)
            {
                Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            FrameLayout preview = (FrameLayout)findViewById(R.id.cameraPreview);
            // The old preview view still refers to the released camera, so it is replaced with one
            // built on the new camera.
            preview.removeView(mPreview);
            mPreview = new CameraPreview(ActivityScanner.this, mCamera,
                    previewCb, autoFocusCB);
            preview.addView(mPreview);
            mCamera.setPreviewCallback(previewCb);
            mCamera.startPreview();
            previewing = true;
            mCamera.autoFocus(autoFocusCB);
        }
    }
    
    /**
     * A safe way to get an instance of the Camera object.
     */
    public static Camera getCameraInstance()
    {
        Camera c = null;
        try
        {
            // `Camera.open` throws when the camera is busy or missing. The exception is swallowed
            // and null is returned; both callers close the screen on null.
            c = Camera.open();
        }
        catch (Exception e)
        {
            
        }
        return c;
    }
    
    private void releaseCamera()
    {
        if (mCamera != null)
        {
            // The flag is cleared before release so a pending `doAutoFocus` skips the now-null
            // camera; the frame callback is cleared before the camera is released.
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }
    
    private Runnable doAutoFocus = new Runnable()
    {
        public void run()
        {
            // After release or a decode, this scheduled run does nothing, and since no focus
            // callback follows, the loop ends.
            if (previewing)
            mCamera.autoFocus(autoFocusCB);
        }
    };
    
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback()
    {
        public void onPreviewFrame(byte[] data, Camera camera)
        {
            // The preview size is read on every frame to describe the buffer. Y800 reads the first
            // width × height bytes as greyscale, which matches the luminance plane at the start of
            // a preview frame.
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);
            
            // `scanImage` returns the number of symbols found, so any nonzero value means at least
            // one code was read.
            int result = scanner.scanImage(barcode);
            
            if (result != 0)
            {
                // Callbacks and preview stop first, so no further frames are decoded while the
                // result is returned.
                previewing = false;
                mCamera.setPreviewCallback(null);
                mCamera.stopPreview();
                
                SymbolSet syms = scanner.getResults();
                playBeepSoundAndVibrate();
                // Each symbol sets the result and calls finish, so when a frame holds several
                // codes, the last one's data is returned.
                for (Symbol sym : syms)
                {
                    Intent intent = new Intent();
                    intent.putExtra("Code", sym.getData());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    };
    
    // Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback()
    {
        public void onAutoFocus(boolean success, Camera camera)
        {
            // Focus is requested again 1000 ms after each attempt, whether or not it succeeded.
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };
    
    /**
     * 初始化声音
     */
    private void initBeepSound()
    {
        // The player is built only once, and only when the beep is enabled.
        if (playBeep && mediaPlayer == null)
        {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
            try
            {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            }
            catch (IOException e)
            {
                // On a load error, the player is dropped, so later scans vibrate without sound.
                mediaPlayer = null;
            }
        }
    }
    
    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
    {
        public void onCompletion(MediaPlayer mediaPlayer)
        {
            // Rewinds so the next `start()` plays the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };
    
    /**
     * 播放提示音并振动
     */
    private void playBeepSoundAndVibrate()
    {
        if (playBeep && mediaPlayer != null)
        {
            mediaPlayer.start();
        }
        Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        // Vibrates for 200 ms on every decode, whatever the ringer mode.
        vibrator.vibrate(VIBRATE_DURATION);
    }
    
    /**
     * 点击返回
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed()
    {
        Log.i(TAG, "点击了返回键");
        Intent intent = new Intent();
        // An empty code with `RESULT_OK` marks a cancel rather than a scan.
        intent.putExtra("Code", "");
        setResult(RESULT_OK, intent);
        finish();
    }
    
    /**
     * 初始化
     */
    private void initScanLine()
    {
        Handler handler = new Handler();
        // Waits 500 ms so both image views have been laid out; before layout, their heights read
        // as 0.
        handler.postDelayed(new Runnable()
        {
            public void run()
            {
                ImageView iv_scan = (ImageView)findViewById(R.id.iv_scan);
                ImageView iv_scan_line = (ImageView)findViewById(R.id.iv_scan_line);
                // The line slides down by the frame height minus its own height (e.g. 600 − 20 =
                // 580 px) over 3000 ms, restarting from the top each time, forever.
                TranslateAnimation animation = new TranslateAnimation(0, 0, 0,
                        iv_scan.getHeight() - iv_scan_line.getHeight());
                animation.setFillAfter(false);
                animation.setDuration(3000);
                animation.setRepeatCount(Animation.INFINITE);
                iv_scan_line.startAnimation(animation);
                Log.i(TAG,Thread.currentThread().getName() + " 正在扫描...");
            }
        }, 500);
    }
    
}
