/*
 * Static helpers. hash computes an MD5 hex digest. showToast and showAlert post UI work to the
 * Activity's main thread, so they can be called from background or network callbacks. Alert button
 * and title text come from ResourceManager.
 */
package com.s.core.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.s.core.resource.ResourceManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要与提示工具
 */
public final class Digest {

    /**
     * UTF-8 文本的 MD5，小写十六进制
     */
    public static String hash(String text) {
        try {
            // UTF-8 makes the same text give the same digest on any device charset; a null text
            // throws NullPointerException here.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff makes the byte unsigned and %02x zero-pads, so byte -1 becomes
                // "ff" and 10 becomes "0a", and the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a required MessageDigest algorithm on Java platforms; the checked exception
            // is wrapped so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    public static void showToast(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 只有一个按钮的提示框
     */
    public static void showAlert(final Activity activity, final String message) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                // ResourceManager returns the key itself when a string is missing, so the title
                // shows "hint" rather than failing.
                dialog.setTitle(ResourceManager.getInstance().getString("hint"));
                dialog.setMessage(message);
                dialog.setPositiveButton(ResourceManager.getInstance().getString("got_it"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }
        });
    }
}
