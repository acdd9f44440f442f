package com.google.android.vending.expansion.downloader;

import android.app.Activity;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.APKExpansionPolicy;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import java.util.ArrayList;
import java.util.List;

public class ObbDownLoadClient implements IDownLoadClient
{

  /** Please fill the salt number **/
  private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

  @Override
  public void getObbFileInfo(final Activity activity, String publicKey, String deviceId, final IDownLoadListener iDownLoadListener)
  {
    final APKExpansionPolicy mAPKExpansionPolicy = new APKExpansionPolicy(activity,
                                                                          new AESObfuscator(SALT,
                                                                                            activity.getPackageName(),
                                                                                            deviceId));
    // Clearing the stored policy first makes the counts and URLs read in allow come from this
    // check's response.
    mAPKExpansionPolicy.resetPolicy();
    LicenseChecker mChecker = new LicenseChecker(activity, mAPKExpansionPolicy, publicKey);

    mChecker.checkAccess(new LicenseCheckerCallback()
    {
      @Override
      public void allow(int reason)
      {
        final List<ObbFileInfo> obbFiles = new ArrayList<ObbFileInfo>();
        // Each index from 0 to count-1 yields one file's size, name and URL. With a count of 0 the
        // listener gets an empty list.
        int count = mAPKExpansionPolicy.getExpansionURLCount();
        for (int i = 0; i < count; i++) {
          ObbFileInfo obbFileInfo = new ObbFileInfo();
          obbFileInfo.setFileSize(mAPKExpansionPolicy.getExpansionFileSize(i));
          obbFileInfo.setFileName(mAPKExpansionPolicy.getExpansionFileName(i));
          obbFileInfo.setFileUrl(mAPKExpansionPolicy.getExpansionURL(i));
          obbFiles.add(obbFileInfo);
        }

        // License callbacks may arrive off the main thread, so every listener call is posted
        // through runOnUiThread.
        activity.runOnUiThread(new Runnable()
                               {
                                 @Override
                                 public void run()
                                 {
                                   iDownLoadListener.success(obbFiles);
                                 }
                               });
      }

      @Override
      public void dontAllow(final int reason)
      {
        activity.runOnUiThread(new Runnable()
                               {
                                 @Override
                                 public void run()
                                 {
                                   // Denials and application errors both go to failed, so the
                                   // listener gets either a denial reason or an error code, with
                                   // nothing to tell the two apart.
                                   iDownLoadListener.failed(reason);
                                 }
                               });
      }

      @Override
      public void applicationError(int errorCode)
      {
        // Copied into a final local so the anonymous Runnable can capture it, because the
        // parameter is not declared final.
        final int ec = errorCode;
        activity.runOnUiThread(new Runnable()
                               {
                                 @Override
                                 public void run()
                                 {
                                   iDownLoadListener.failed(ec);
                                 }
                               });
      }
    });
  }

}
