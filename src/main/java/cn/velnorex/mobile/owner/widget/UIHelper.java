/*
 * Offers sharing of a title and link through a list dialog whose three rows route to
 * SinaWeiboHelper, QQWeiboHelper, or a screenshot handed to the system share chooser. The third
 * row captures the screen into a fixed file and passes it to showShareMore. showShareMore bundles
 * that file with an image copied out of raw resources into one ACTION_SEND_MULTIPLE intent. Both
 * methods are static and keep no state of their own.
 */
package cn.velnorex.mobile.owner.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import cn.velnorex.emma.R;
import cn.velnorex.mobile.owner.activity.ActivityHome;
import cn.velnorex.mobile.owner.util.UtilFile;
import cn.velnorex.mobile.weibo.common.AccessInfo;
import cn.velnorex.mobile.weibo.common.AppConfig;
import cn.velnorex.mobile.weibo.common.QQWeiboHelper;
import cn.velnorex.mobile.weibo.common.SinaWeiboHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * 界面帮助类
 */
public class UIHelper {

	/**
	 * 分享框
	 * 
	 * @param context
	 * @param title  标题
	 * @param url	 分享链接
	 * @param imgPath  图片路径
	*/
	public static void showShareDialog(final Activity context, final String title, final String url,final String imgPath) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.btn_star);
		builder.setTitle(context.getString(R.string.share));
		// which is the row position in app_share_items, so reordering that array changes which
		// case each row runs.
		builder.setItems(R.array.app_share_items,
				new android.content.DialogInterface.OnClickListener() {
                    // These fields are set once when the listener is created with the dialog, not
                    // on each click, so access info stored after the dialog opens is not seen
                    // until it is built again.
                    AppConfig cfgHelper = AppConfig.getAppConfig(context);
                    AccessInfo access   = cfgHelper.getAccessInfo();
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0: 
							// For title "News" and url "u" the message is "News u".
							String shareMessage = title + " "+url;
							if(SinaWeiboHelper.isWeiboNull())
							{
								SinaWeiboHelper.initWeibo();
							}
							// With stored access info, the share runs on a ShareThread behind a
							// cancelable spinner held in the static
							// SinaWeiboHelper.progressDialog. Without it, the message goes to the
							// authorize flow instead.
							if(access != null)
							{
								SinaWeiboHelper.progressDialog = new ProgressDialog(context);
								SinaWeiboHelper.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								SinaWeiboHelper.progressDialog.setMessage(context.getString(R.string.sharing));
								SinaWeiboHelper.progressDialog.setCancelable(true);
								SinaWeiboHelper.progressDialog.show();
								ShareThread shareThread = new ShareThread(this, context, shareMessage);
					            shareThread.start();
							}
					        else
					        {  
					        	SinaWeiboHelper.authorize(context, shareMessage);
					        }
							break;
							
						case 1:
							QQWeiboHelper.shareToQQ(context, title, url);
							break;

						case 2:
	 
							String tmpPath = Environment.getExternalStorageDirectory().getAbsolutePath() 
										  + "/heiche/heiche_share.png";
							
							File screenFile = new File(tmpPath);
							
							// The cast requires the calling activity to be an ActivityHome,
							// otherwise a ClassCastException is thrown.
							ScreenShot.shoot((ActivityHome)context , screenFile);
							
							// The file is passed even if capturing failed, because showShareMore
							// checks that it exists before attaching it.
							showShareMore(context, screenFile);
							
							break;
						}
					}
				});
		builder.create().show();
	} 
	
	/**
	 * 更多功能分享，直接调用系统提供的分享机制 
	 * @param context
	 * @param screenFile    分享图片-屏幕截图文件
	 */
	
	public static void showShareMore(final Activity context,final File screenFile) 
	{
		//分享使用ACTION_SEND_MULTIPLE 同时分享图片和文字
        Intent intent= new Intent(Intent.ACTION_SEND_MULTIPLE);  
     
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        
        // Copies a raw resource to external storage and yields its path, which becomes the second
        // image.
        String imgPath = UtilFile.copyFileFromRawToSDCard(context, 0);
        
        File codeImgPath = new File(imgPath);

        // Each image is attached only if it exists as a regular file, so the list may hold zero,
        // one or two entries. The MIME type is set only when at least one image is added.
        if (screenFile != null && screenFile.exists() && screenFile.isFile()) 
        {
        	intent.setType("image/*");  
        	imageUris.add(Uri.fromFile(screenFile));
		}
        if (codeImgPath != null && codeImgPath.exists() && codeImgPath.isFile()) 
        {
        	intent.setType("image/*");  
        	imageUris.add(Uri.fromFile(codeImgPath));
		}
        
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);  
        
        //设置分享内容的主题  
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享：");  
            
        //设置分享内容  
        intent.putExtra(Intent.EXTRA_TEXT,"安行无忧APP下载地址：http://download.example/downapp.html");  
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "请选择"));  
	}
}
