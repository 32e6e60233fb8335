/*
 * Fetches the version reply asynchronously and compares its integer version number with this
 * package's versionCode. Only a strictly higher number brings up an offer dialog. Accepting
 * downloads the APK on a plain thread into the app's external files directory while a progress
 * dialog shows, and then hands the file to the system installer. The thread only posts messages to
 * mHandler, which does all view work on the thread that built this object, so the manager must be
 * created on a looper thread, normally the main one. apkUrl, apkFile, downloadDialog and mProgress
 * are set by the check and the download dialog before the thread or the handler reads them.
 */
package cn.vellarex.phone.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import cn.vellarex.phone.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 软件更新：检查服务器上的版本，下载并安装新版本
 */
public class UpdateManager {
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_ERROR = 3;

	private Context mContext;
	private String apkUrl;//新版本的下载地址
	private File apkFile;
	private Dialog downloadDialog;
	private ProgressBar mProgress;

	/**
	 * new Handler() binds to the constructing thread's looper; DOWN_UPDATE carries the percentage
	 * in arg1.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(msg.arg1);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			// Any exception in the download ends here, which closes the dialog without installing.
			case DOWN_ERROR:
				downloadDialog.dismiss();
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检查是否有新版本
	 */
	public void checkUpdateInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(Util.getSoftwareVersionUrl(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// The version fields sit under the DateList key of the reply; the number, download
				// address and display name are read by the keys named in Util.
				JSONObject version = JSON.parseObject(response).getJSONObject("DateList");
				String versionNumber = version.getString(Util.VERSION_NUMBER);
				// isNumber accepts the empty string, which is no version.
				if (versionNumber != null && !versionNumber.equals("") && Util.isNumber(versionNumber)
						&& Integer.parseInt(versionNumber) > getVersionCode()) {
					// Reached only for a strictly higher number: server "2" against versionCode 1
					// gives an offer, against versionCode 2 it does not, as UpdateTest checks.
					apkUrl = version.getString(Util.UPDATE_VERSION);
					showNoticeDialog(version.getString(Util.VERSION));
				}
			}
		});
	}

	private int getVersionCode() {
		try {
			// The installed package's versionCode; if the package is not found, 0 makes any
			// positive server number count as newer.
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showNoticeDialog(String versionName) {
		// AlertDialog needs an activity window, so mContext must be an activity for these dialogs
		// to show.
		new AlertDialog.Builder(mContext)
				.setTitle("软件版本更新")
				.setMessage("有最新的软件包" + versionName + "，是否下载？")
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	private void showDownloadDialog() {
		View v = View.inflate(mContext, R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("软件版本更新").setView(v).show();
		// The file name is the URL's last path segment, so a URL ending in /ToiletPhone.apk saves
		// ToiletPhone.apk in the external files directory.
		apkFile = new File(mContext.getExternalFilesDir(null), Uri.parse(apkUrl).getLastPathSegment());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					FileOutputStream fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[1024];
					int count = 0;
					int numread;
					while ((numread = is.read(buf)) > 0) {
						fos.write(buf, 0, numread);
						count += numread;
						// Long arithmetic keeps count*100 from overflowing int; 512000 of 1024000
						// bytes gives 50.
						mHandler.obtainMessage(DOWN_UPDATE, (int) (count * 100L / length), 0).sendToTarget();
					}
					// The file is closed before DOWN_OVER is posted, so installApk opens a fully
					// written file.
					fos.close();
					is.close();
					mHandler.sendEmptyMessage(DOWN_OVER);
				} catch (Exception e) {
					mHandler.sendEmptyMessage(DOWN_ERROR);
				}
			}
		}).start();
	}

	/**
	 * 交给系统安装
	 */
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// A file Uri with the APK MIME type lets the package installer take the intent.
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// NEW_TASK lets the start work even when mContext is not an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
