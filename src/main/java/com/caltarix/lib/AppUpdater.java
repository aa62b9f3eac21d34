/*
 * Offers an app update and, if the user confirms, downloads the APK on a background thread and
 * opens the system installer. `startUpdate` shows a prompt whose cancel behaviour depends on the
 * notice's update type. Confirming shows a progress dialog and starts `downloadTask`. The download
 * thread never touches views directly: it posts message 1 (progress), 2 (done) or 3 (failed) to
 * `handler`, which updates the bar, installs or reports the failure. The `cancelled` flag is
 * shared between the dialog click listeners and the download loop.
 */
package com.caltarix.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.caltarix.lib.model.NoticeResult;
import com.caltarix.lib.utils.MessageUtils;
import com.caltarix.lib.widget.dialog.StandardDialog;
import com.caltarix.lib.widget.dialog.UpdateDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AppUpdater {

    private int progress;
    private Thread downloadThread;
    private Context context;

    private UpdateDialog progressDialog;
    private ProgressBar progressBar;

    private String apkUrl;
    private boolean cancelled = false;

    public AppUpdater(Context context) {
        this.context = context;

    }
    public void startUpdate(final NoticeResult notice){
        showUpdateDialog(notice);
    }

    /**
     * The file is written to a fixed path that `installApk` reads back, so the two paths must stay
     * the same.
     */
    private Runnable downloadTask = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(apkUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                // The content length can be -1 when the server sends no length; the progress
                // calculation then reports 0.
                int length = conn.getContentLength();
                is = conn.getInputStream();
                File file = new File("/sdcard/updatedemo/");
                if (!file.exists()) {
                    file.mkdir();
                }
                String apkFile = "/sdcard/updatedemo/UpdateZDB.apk";
                fos = new FileOutputStream(new File(apkFile));
                int count = 0;
                byte[] buffer = new byte[1024];
                while (true) {
                    int numread = is.read(buffer);
                    // At end of stream `read` returns -1, and `Math.max` keeps that from lowering
                    // the byte count.
                    count += Math.max(numread, 0);
                    // 计算进度条的当前位置
                    progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
                    // 更新进度条
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = progress;
                    handler.sendMessage(msg);

                    // 下载完成
                    if (numread <= 0) {
                        Message msg1 = new Message();
                        msg1.what = 2;
                        handler.sendMessage(msg1);
                        break;
                    }
                    // 写入文件
                    fos.write(buffer, 0, numread);

                    //下载过程中 取消弹框点击事件
                    if (cancelled) {
                        break;
                    }

                }// 点击取消就停止下载.
                fos.close();
                is.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                // All three failures are handled the same way: message 3 closes the progress
                // dialog and shows a retry toast.
                handler.sendEmptyMessage(3);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendEmptyMessage(3);
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException ignored) {
                }
                try {
                    if (is != null) is.close();
                } catch (IOException ignored) {
                }
                if (conn != null) conn.disconnect();
            }

        }
    };

    /**
     * The no-argument `Handler` is tied to the looper of the thread that constructs this object,
     * which is where `progressBar` and the dialogs are updated.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 下载的最新的进度
                case 1:
                    progress = (int) msg.obj;
                    progressBar.setProgress(progress);
                    Log.e("更新状态 ",progress+"");

                    break;
                // 下载完成
                case 2:

                    installApk();
                    break;
                // 下载失败
                case 3:
                    progressDialog.dismiss();
                    MessageUtils.showToast("下载失败，请重试", Toast.LENGTH_LONG);
                    break;
            }
        }
    };

    private void showUpdateDialog(final NoticeResult notice) {
        progressDialog = new UpdateDialog(context);
        progressBar = progressDialog.getProgressBar();


        final StandardDialog dialog = new StandardDialog(context);
        dialog.setMainContent(notice.getData().getTitle());
        dialog.setViceContent(notice.getData().getDescription());
        dialog.setConfirmText("立即更新");

        // Type 3 removes the cancel button, and both type 3 and type 2 block dismissal by back
        // press or outside touch and keep the prompt open after confirming. Any other type keeps
        // the dialog's defaults.
        if (notice.getData().getUpdateType() == 3){
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setDismissOnConfirm(false);
            dialog.hideCancel();
        } else if (notice.getData().getUpdateType() == 2){
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setDismissOnConfirm(false);
        }
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadDialog(notice.getData().getUrl());
                MessageUtils.showToast("请勿退出 APP正在下载",Toast.LENGTH_LONG);

            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This sets the same flag the download loop checks, even if no download is running
                // yet.
                cancelled = true;
                Log.e("=======222======","=======222====="+notice.getData().getUpdateType());
                // For type 3 the host is finished, which requires the constructor's context to be
                // an `Activity`.
                if (notice.getData().getUpdateType() == 3){
                    ((Activity)context).finish();
                }


            }
        });
        dialog.show();

        progressDialog.setUpdateListener(new UpdateDialog.UpdateListener() {


        });

    }


    private void showDownloadDialog(String url) {
        progressDialog.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelled = true;
            }
        });
        // The progress dialog cannot be dismissed by back press or outside touch, so its click
        // listener is the only way to set the cancel flag from it.
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        startDownload(url);
    }

    private void startDownload(String url){
        // `apkUrl` is a field because `downloadTask` is a shared `Runnable` that reads the URL
        // when it runs.
        apkUrl = url;
        downloadThread = new Thread(downloadTask);
        Log.e("更新状态 ",progress+"222");
        downloadThread.start();
    }


    private void installApk() {

        File apkfile = new File("/sdcard/updatedemo/UpdateZDB.apk"
        );
        // If the file is missing, nothing is launched and no message is shown.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        context.startActivity(i);
    }
}
