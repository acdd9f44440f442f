/*
 * Holds handlers that the game calls by name with a Properties argument and that return a String,
 * to show an exit prompt, end the process, relaunch the app or answer an emulator check. Every
 * handler except the emulator check reaches the app through OPMMainActivity.getInstance(), so that
 * call must return the live activity before any of them is used. None of the four reads its
 * Properties argument, and all but checkIsRunningInEmulator return null.
 */
package com.brimemex.yiquan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import java.util.Properties;

public class OPMSDKInterface
{
    public static final String TAG = "OPMSDKInterface";

    public String ShowGameExitView(Properties prop)
    {
        // Dialogs must be built on the main thread, so the work is posted with runOnUiThread and
        // this method returns null at once without waiting for the user's choice.
        OPMMainActivity.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                final AlertDialog dialog = new AlertDialog.Builder(OPMMainActivity.getInstance()).create();
                dialog.setMessage("是否退出游戏?");
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, "退出", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Log.d(TAG, "BUTTON_POSITIVE onClick exit");
                        // Finishes the activity, then stops the JVM with System.exit and, should
                        // that return, kills the process by its own pid.
                        OPMMainActivity.getInstance().finish();
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        return null;
    }

    public String KillProcess(Properties prop)
    {
        // Uses the same shutdown order as the exit dialog, but at once and with no prompt.
        OPMMainActivity.getInstance().finish();
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
        return null;
    }

    public String RestartEngine(Properties prop)
    {
        // Gets the launch intent of this same package, and NEW_TASK with CLEAR_TASK starts it in a
        // fresh task that replaces the old one before the current process is killed.
        Intent launchIntent = OPMMainActivity.getInstance().getPackageManager().getLaunchIntentForPackage(OPMMainActivity.getInstance().getPackageName());
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        OPMMainActivity.getInstance().startActivity(launchIntent);
        OPMMainActivity.getInstance().finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        return null;
    }

    public String checkIsRunningInEmulator(Properties prop)
    {
        // Always answers the string "false", whatever the device.
        return "false";
    }
}
