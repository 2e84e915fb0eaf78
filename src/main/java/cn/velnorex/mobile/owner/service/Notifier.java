/*
 * Posts a status-bar notification for each incoming message; tapping it opens the alarm detail
 * screen. For three alarm phrases it also speaks the message aloud through TTSUtil. One shared
 * instance, created on first request, holds the context and NotificationManager used for every
 * notification.
 */
package cn.velnorex.mobile.owner.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.tts.TTSUtil;
import cn.velnorex.mobile.owner.activity.ActivityAlarmDetail;

import java.util.Random;

public class Notifier {  
      
    private static final String LOGTAG = "Notifier";  
    /**
     * Seeded from the clock and used for both the PendingIntent request code and the notification
     * id, so each call most likely gets its own notification and intent instead of replacing an
     * earlier one.
     */
    private static final Random random = new Random(System.currentTimeMillis());  
    private Context context;  
    private NotificationManager notificationManager;  
    private static Notifier instance;  
   
    public Notifier(Context context) {  
        this.context = context;  
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
    }  
   
    /**
     * The first caller's context is kept; context arguments on later calls are ignored once the
     * instance exists.
     */
    public static synchronized Notifier getInstance(Context context) {  
        if (instance == null)  
        	instance = new Notifier(context);  
        return instance;  
    }  
      
    /**
     * tipType is accepted but not read here; only title and message shape the notification.
     */
    public void notifyNewMsg( String tipType, String title, String message) {  
        Log.d(LOGTAG, "notify()...");   
          
        Log.i(LOGTAG, message);   
           
        // 创建一个Notification  
        Notification notification = new Notification();  
           
        // 设置显示在手机最上边的状态栏的图标  
        notification.icon = R.drawable.ic_launcher;  
           
    	// Plain assignment first resets any defaults before lights, sound and vibration are OR-ed
    	// in; these bits are only carried over into the builder below.
    	notification.defaults = Notification.DEFAULT_LIGHTS;

    	notification.defaults |= Notification.DEFAULT_SOUND;  //设置是否允许声音提醒  
        notification.defaults |= Notification.DEFAULT_VIBRATE; //设置是否允许震动提醒  
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // auto cancel the notification  


        // 设置notification的时间戳与通知事件换发生的时间相同  
        notification.when = System.currentTimeMillis();  
  
        // 设置notification在状态栏中显示的内容  
        notification.tickerText = message;  
          
            // The "warn_level" extra is always "0"; the "isClear" extra is added only for the
            // spoken alarms below.
            Intent intent = new Intent(context, ActivityAlarmDetail.class);  
            intent.putExtra("warn_level", "0");  
            //FLAG_ACTIVITY_CLEAR_TOP ：打开Activity时，将task中位于此intent对应的activity之前的所有其他activity干掉 
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
            //有报警喊话  
            if ((message.contains("非法点火")) || (message.contains("电瓶电压低")) || (message.contains("电瓶拆除"))) {  
            	intent.putExtra("isClear", "1");  
            	TTSUtil.getInstance(context).play(message);  
            }
               
            // A random request code makes each PendingIntent distinct, so FLAG_UPDATE_CURRENT
            // cannot overwrite the extras of another notification still on screen.
            PendingIntent contentIntent = PendingIntent.getActivity(  
               context, random.nextInt(), intent , PendingIntent.FLAG_UPDATE_CURRENT);  
           
        // 完成设置,将Notification的实例传递给NotificationManager  
         notification = new Notification.Builder(context).setSmallIcon(notification.icon).setDefaults(notification.defaults).setAutoCancel(true).setWhen(notification.when).setTicker(message).setContentTitle(title).setContentText(message).setContentIntent(contentIntent).build();  
           
         //使用NotificationManager来创建提示  
         notificationManager.notify(random.nextInt(), notification);  
    }  
}
