/*
 * Stand-in for the ycupdatelib library (not served by any registry here): an update dialog that
 * shows the change log and, on its button, downloads the URL's file into the app's files under
 * UpdateUtils.APP_UPDATE_DOWN_APK_PATH as <apkName>.apk. A forced update can't be dismissed.
 */
package com.ycbjie.ycupdatelib;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateFragment extends DialogFragment {

    public TextView tvLog;
    public TextView tvState;
    public File apkFile;

    /**
     * In this stub the packageName argument is ignored, and a finished download is only reported
     * in tvState and never installed, unlike the library, which uses the package name to open the
     * downloaded file in the installer.
     */
    public static void showFragment(FragmentActivity activity, boolean isForceUpdate, String url, String apkName,
                                    String changeLog, String packageName) {
        UpdateFragment fragment = new UpdateFragment();
        Bundle args = new Bundle();
        args.putBoolean("force", isForceUpdate);
        args.putString("url", url);
        args.putString("apk_name", apkName);
        args.putString("change_log", changeLog);
        fragment.setArguments(args);
        fragment.setCancelable(!isForceUpdate);
        fragment.show(activity.getSupportFragmentManager(), "update");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        apkFile = new File(new File(requireContext().getFilesDir(), UpdateUtils.APP_UPDATE_DOWN_APK_PATH),
                args.getString("apk_name") + ".apk");
        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(48, 24, 48, 0);
        tvLog = new TextView(requireContext());
        tvLog.setText(args.getString("change_log"));
        tvState = new TextView(requireContext());
        content.addView(tvLog);
        content.addView(tvState);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle("发现新版本")
                .setView(content)
                .setPositiveButton("立即更新", null);
        if (!args.getBoolean("force")) {
            builder.setNegativeButton("以后再说", null);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(!args.getBoolean("force"));
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(v -> download(args.getString("url"))));
        return dialog;
    }

    private void download(String url) {
        tvState.setText("正在下载…");
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String state;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                apkFile.getParentFile().mkdirs();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apkFile)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                state = "下载完成";
            } catch (Exception e) {
                state = "下载失败";
            }
            String done = state;
            main.post(() -> tvState.setText(done));
        }).start();
    }
}
