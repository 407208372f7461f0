/*
 * Offers an app update described by a GoatUpdateApp passed in the arguments under "GoatUpdate",
 * downloads the package with FileDownloader when the button is tapped, and then opens the system
 * installer on it. initView reads the update info and decides whether the back button is hidden
 * before super.initView runs; initData prepares the downloader and the target directory that
 * onClick uses. The download listener drives the progress bar and, on completion, stores the file
 * path and sets isDownloadFinished, so the next tap installs instead of downloading again.
 * onDestroy pauses any task that was started.
 */
package com.nortevan.sdk.ui.fgts.notice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.nortevan.base.phone.Device;
import com.nortevan.base.reflection.Resource;
import com.nortevan.base.utils.Utils;
import com.nortevan.sdk.bean.GoatUpdateApp;
import com.nortevan.sdk.lib.moos.HorizontalProgressView;
import com.nortevan.sdk.ui.fgts.BasicFgt;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.IOException;

/**
 * 更新最新版本
 */

public class UpdateAppFgt extends BasicFgt {

    private static final String TAG = "downloadApp";

    private TextView mTvUpdateApp;
    private TextView mBtnUpdateApp;
    private HorizontalProgressView mHorizontalProgressView;

    @Override
    public int getLayoutId() {
        return Resource.getLayout(getActivity(), "goat_view_update_app");
    }

    /**
     * Returned by hideLeftButton; it starts false and is set only in initView, true only when the
     * installed version is below the forced-update version.
     */
    private boolean isHideLeftButton = false;

    @Override
    public boolean hideLeftButton() {
        return isHideLeftButton;
    }

    private GoatUpdateApp updateApp;

    /**
     * 下载状态(true 已完成下载，变更安装按钮)
     **/
    private boolean isDownloadFinished = false;

    @Override
    protected void initView() {
        mTvUpdateApp = findViewById(Resource.getId(getActivity(), "tv_goat_update_app"), TextView.class);
        mBtnUpdateApp = findViewById(Resource.getId(getActivity(), "btn_goat_update_app"), TextView.class);
        mHorizontalProgressView = findViewById(Resource.getId(getActivity(), "pv_goat_progressView_horizontal"), HorizontalProgressView.class);
        mTvUpdateApp.setMovementMethod(ScrollingMovementMethod.getInstance());

        setOnClickListener(mBtnUpdateApp);

        if (getArguments() != null) {
            updateApp = (GoatUpdateApp) getArguments().getSerializable("GoatUpdate");
            if (updateApp != null) {
                // Example: local 5 with force 6 hides the back button; local 6 with force 6 and
                // update 7 shows it; local 7 matches neither branch and the flag keeps its default
                // of false.
                int localVersionCode = Device.getVersionCode(activity);
                if (localVersionCode < updateApp.getForceUpdateVersion()) {
                    //需要强制更新
                    isHideLeftButton = true;
                } else if (localVersionCode < updateApp.getUpdateVersion()) {
                    //不用强制需要更新
                    isHideLeftButton = false;
                }
                // The message view was given ScrollingMovementMethod above, so long update notes
                // scroll inside the TextView.
                mTvUpdateApp.setText(updateApp.getUpdateMsg());
            }
        }
        super.initView();
    }

    @Override
    public void initData() {
        super.initData();
        // Must run before the first download tap, since onClick passes downloadPath straight to
        // the task.
        downloadPath = Utils.getFilePath(getActivity(), "download");
        FileDownloader.setup(getActivity());
    }

    /**
     * 下载路径
     **/
    private String downloadPath;
    private String installApkPath;

    private BaseDownloadTask baseDownloadTask;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Resource.getId(getActivity(), "btn_goat_update_app")) {
            //升级
            if (isDownloadFinished) {
                //直接安装应用
                installApk(getActivity(), installApkPath);
            } else {
                if (updateApp != null) {
                    Log.d(TAG, "downloadPath=" + downloadPath);
                    Log.d(TAG, "downloadUrl=" + updateApp.getDownloadUrl());
                    // Each tap before completion builds and starts a new task and overwrites
                    // baseDownloadTask. setPath with true makes downloadPath a directory, and the
                    // file name inside it comes from the download.
                    baseDownloadTask = FileDownloader.getImpl().create(updateApp.getDownloadUrl())
                            .setPath(downloadPath, true)
                            .setListener(new FileDownloadListener() {
                                @Override
                                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                    Log.d(TAG, "pending：soFarBytes=" + soFarBytes + "，totalBytes=" + totalBytes);
                                }

                                @Override
                                protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                                    Log.d(TAG, "connected：soFarBytes=" + soFarBytes + "，totalBytes=" + totalBytes);
                                }

                                @Override
                                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                    Log.d(TAG, "progress：soFarBytes=" + soFarBytes + "，totalBytes=" + totalBytes);
                                    // The float cast avoids integer division; e.g. 2,500,000 of
                                    // 10,000,000 bytes gives 0.25 * 100 = 25.
                                    mHorizontalProgressView.setProgress((soFarBytes / (float) totalBytes) * 100F);
                                }

                                @Override
                                protected void blockComplete(BaseDownloadTask task) {
                                    Log.d(TAG, "blockComplete");
                                }

                                @Override
                                protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                                    Log.d(TAG, "retry：soFarBytes=" + soFarBytes + "，retryingTimes=" + retryingTimes);
                                }

                                @Override
                                protected void completed(BaseDownloadTask task) {
                                    Log.d(TAG, "completed");
                                    // Read by onClick, so the button switches from downloading to
                                    // installing.
                                    isDownloadFinished = true;
                                    mHorizontalProgressView.setProgress(100F);
                                    mBtnUpdateApp.setText("安装应用");
                                    // Because the path was set as a directory, the full file path
                                    // is the directory plus the file name chosen for this task.
                                    installApkPath = task.getPath() + File.separator + task.getFilename();
                                    installApk(activity, installApkPath);
                                }

                                @Override
                                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                    Log.d(TAG, "paused：soFarBytes=" + soFarBytes + "，totalBytes=" + totalBytes);
                                }

                                @Override
                                protected void error(BaseDownloadTask task, Throwable e) {
                                    // Stays empty when the listener gets no throwable, so the log
                                    // line still prints.
                                    String errorMsg = "";
                                    if (e != null) {
                                        errorMsg = e.getMessage();
                                    }
                                    Log.d(TAG, "error：errorMsg=" + errorMsg);
                                    // Only a toast is shown; isDownloadFinished stays false, so
                                    // tapping the button again starts a fresh download.
                                    Toast.makeText(activity, "下载失败，网络异常或服务器异常", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                protected void warn(BaseDownloadTask task) {
                                    Log.d(TAG, "warn");
                                }

                            });
                    baseDownloadTask.start();
                }
            }


        } else if (id == Resource.getId(getActivity(), "btn_header_back")) {
            // The header back button, shown unless a forced update hid it, just pops this screen.
            popFragmentFromStack();
        }
    }

    /**
     * 安装apk
     */
    private void installApk(Activity context, String apkPath) {
        File file = new File(apkPath);
        ProcessBuilder processBuilder;
        // Runs chmod 644 in a separate process so the package file is readable to others; the
        // process is not waited on, and a start failure is only printed.
        String[] cmds = {"chmod", "644", file.toString()};
        processBuilder = new ProcessBuilder(cmds);
        try {
            processBuilder.start();
        } catch (IOException ie) {
            ie.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.N) {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        } else {
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            context.grantUriPermission(context.getPackageName(), contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }
        // FLAG_ACTIVITY_NEW_TASK was set above, so the installer opens as its own task.
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Null when no download was ever started; otherwise the current task is paused when the
        // screen goes away.
        if (baseDownloadTask != null) {
            //退出页面，暂停下载
            baseDownloadTask.pause();
        }
        super.onDestroy();
    }
}
