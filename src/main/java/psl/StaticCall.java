/*
 * Gathers static helpers that read device and app details, drive rewarded video ads, share text
 * and images to other apps, and copy an image into external storage. Every helper reaches the
 * platform through the shared static fields Status.CONTEXT, Status.ACTIVITY and Status.HANDLER, so
 * those must be set before any call. The AdMob path starts with InitAdMob, which requests the
 * first ad once the SDK reports it is ready. The loaded ad sits in one static field, is shown
 * once, and is then cleared and reloaded. A granted reward is reported back through the native
 * AdVideoStatusCpp method.
 */
package psl;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.os.StatFs;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 静的な定数、関数
 */
public class StaticCall {


    /**
     * Density is the display scale factor, for example 2.0 on a screen where one
     * density-independent pixel spans two physical pixels.
     */
    public static float GetDensity() {
        return Status.CONTEXT.getResources().getDisplayMetrics().density;
    }

    /**
     * Returns a new random (type 4) UUID on each call, in the 36-character hyphenated form.
     */
    public static String GetUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Returns the API level as a decimal string, for example "24" on Android 7.0.
     */
    public static String GetBuildSDK()
    {
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    /**
     * Builds one comma-separated key=value string with the keys pemo_name, pemo_lang, pemo_os,
     * pemo_hard and pemo_ver, in that order. If the package lookup throws NameNotFoundException,
     * version stays empty and the string ends with "pemo_ver=".
     */
    public static String GetAppInfo()
    {
        String version = "";
        try {
            PackageInfo packageInfo = Status.CONTEXT.getPackageManager().getPackageInfo(Status.CONTEXT.getPackageName(), PackageManager.GET_META_DATA);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignore) {}
        //name
        StringBuilder info = new StringBuilder("pemo_name=" + Status.CONTEXT.getPackageName());
        //言語
        info.append(",pemo_lang=" + Locale.getDefault().getLanguage());
        //OSバージョン
        info.append(",pemo_os=" + android.os.Build.VERSION.RELEASE);
        //Hardware
        info.append(",pemo_hard=" + android.os.Build.MODEL);
        //アプリのバージョン
        info.append(",pemo_ver=" + version);
        return info.toString();
    }

    public static void openBrowser(final String url)
    {
        // If no installed app handles ACTION_VIEW for this URI, startActivity throws
        // ActivityNotFoundException to the caller.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Status.ACTIVITY.startActivity(intent);
    }


    public static void NendInterstitialOpen() {
        Status.HANDLER.post(new Runnable() {
            @Override
            public void run() {
            }
        });
    }




    //AdMob
    private static RewardedAd rewardedAd;
    /**
     * The SDK is initialized from a runnable posted to Status.HANDLER, and the first LoadAdMob is
     * chained from the completion listener, so no ad request is made before initialization
     * finishes.
     */
    public static void InitAdMob() {
        Status.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                MobileAds.initialize(Status.ACTIVITY, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Log.e("Admob", "onInitializationComplete");
                        LoadAdMob();
                    }
                });
            }
        });
    }

    /**
     * Each call starts an asynchronous load whose result lands in the static rewardedAd field,
     * which holds at most one ad. A failed load sets the field to null, so IsAdMobInterstitialOpen
     * reports false until a later load succeeds.
     */
    public static void LoadAdMob() {
        Status.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();

                RewardedAd.load(Status.ACTIVITY, "ca-app-pub-0000000000000000/0000000000",
                        adRequest, new RewardedAdLoadCallback() {
                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                Log.d("Admob", loadAdError.toString());
                                rewardedAd = null;
                            }

                            @Override
                            public void onAdLoaded(RewardedAd ad) {
                                rewardedAd = ad;
                                Log.d("Admob", "Ad was loaded.");
                            }
                        });
            }
        });
    }

    /**
     * True only while a loaded ad is held and not yet shown. AdMobInterstitialOpen calls methods
     * on rewardedAd directly, so callers check this first.
     */
    public static boolean IsAdMobInterstitialOpen() {
        return (rewardedAd != null);
    }

    /**
     * Shows the held ad from a runnable posted to Status.HANDLER. The content callback is set
     * before show so that dismiss and show-failure events reach it.
     */
    public static void AdMobInterstitialOpen() {
        Status.HANDLER.post(new Runnable() {
            @Override
            public void run() {

                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        Log.d("Admob", "Ad was clicked.");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        // Set the ad reference to null so you don't show the ad a second time.
                        Log.d("Admob", "Ad dismissed fullscreen content.");
                        // Clearing before reloading keeps IsAdMobInterstitialOpen false until the
                        // new load reaches onAdLoaded, so the same ad is not offered twice.
                        rewardedAd = null;
                        LoadAdMob();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        Log.e("Admob", "Ad failed to show fullscreen content.");
                        // A show failure takes the same path as a dismissal: drop the ad and
                        // request a new one.
                        rewardedAd = null;
                        LoadAdMob();
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        Log.d("Admob", "Ad recorded an impression.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.d("Admob", "Ad showed fullscreen content.");
                    }
                });
                rewardedAd.show(Status.ACTIVITY, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Handle the reward.
                        Log.d("Admob", "The user earned the reward.");
                        int rewardAmount = rewardItem.getAmount();
                        // An amount of 0 or less counts as a skip. A reward amount of 1 reports
                        // "AdEnd" with isSkip false, while 0 reports it with true.
                        boolean skip = (rewardAmount < 1);
                        AdVideoStatusCpp("AdEnd", skip);

                        // The ad is cleared as soon as the reward arrives, so
                        // IsAdMobInterstitialOpen turns false before the ad is dismissed.
                        rewardedAd = null;
                        LoadAdMob();
                    }
                });

            }
        });
    }


    //Unity
    public static boolean isUnityAdsReady = false;
    /**
     * The listener handed to each UnityAds.show call. Whatever is stored here when
     * UnityInterstitialOpen's runnable runs receives that show's events.
     */
    public static IUnityAdsShowListener showListener;

    /**
     * Returns the current value of the public isUnityAdsReady flag.
     */
    public static boolean IsUnityInterstitialOpen() {
        return isUnityAdsReady;
    }

    public static void UnityInterstitialOpen() {
        Status.HANDLER.post(new Runnable() {
            @Override
            public void run() {
                // Shows the placement "rewardedVideo" with default options, from a runnable posted
                // to Status.HANDLER.
                UnityAds.show(Status.ACTIVITY, "rewardedVideo", new UnityAdsShowOptions(), showListener);
            }
        });
    }



    //SNS
    public static void shareWith(String pkg, String text, String filePath) {
        // Builds one ACTION_SEND image/png intent for each app whose lowercased package name
        // contains pkg. Only the package name is lowercased, so pkg must be lowercase to match
        // anything. If no app matches, nothing is started.
        Context context = Status.CONTEXT;
        List<Intent> intents = new ArrayList<>();
        List<ResolveInfo> list = context.getPackageManager().
            queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("image/png"), 0);

        for (ResolveInfo resolveInfo : list) {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png");
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName.toLowerCase().contains(pkg)) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // The authority is the app's package name plus ".fileprovider" and must match the
                // provider declared for this app. getUriForFile throws IllegalArgumentException
                // for a file outside that provider's configured paths.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath)));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setPackage(resolveInfo.activityInfo.packageName);
                intents.add(intent);
            }
        }
        if (!intents.isEmpty()) {
            // The first match becomes the chooser's main intent and the rest go in
            // EXTRA_INITIAL_INTENTS. With three matches, the chooser gets one main entry and two
            // extra ones.
            Intent target = Intent.createChooser(intents.remove(0), "SNS");
            target.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
            context.startActivity(target);
        }
    }


    /**
     * Matches by substring, not exact name: pkg "abc" matches both "com.abc.app" and "com.xabcx".
     * Only apps that accept ACTION_SEND with image/png are counted, so an installed app that
     * cannot receive images gives false.
     */
    public static boolean isAppInstall(String pkg)
    {
        Context context = Status.CONTEXT;
        List<ResolveInfo> list = context.getPackageManager().
            queryIntentActivities(new Intent(Intent.ACTION_SEND).setType("image/png"), 0);

        for (ResolveInfo resolveInfo : list) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName.toLowerCase().contains(pkg)) {
                return true;
            }
        }
        return false;
    }


    public static void openTwitter(String text, String filePath) {

        // On API 24 and later the path becomes empty. new File("") does not exist, so only the
        // text is sent, with type text/plain.
        filePath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ? "" : filePath;

        Context context = Status.CONTEXT;
        Intent intent = new Intent(Intent.ACTION_SEND);
        File f = new File(filePath);
        if (f.exists()) {
            // For "shot.PNG" the last dot is at index 4, giving "png". A name with no dot gives an
            // empty extension.
            int splitIndex = f.getName().lastIndexOf('.');
            String extension
                = splitIndex < 0 ? "" : f.getName().substring(splitIndex + 1).toLowerCase();

            intent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
        }
        else {
            intent.setType("text/plain");
        }

        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage("com.twitter.android");

        // The intent starts only when isAppInstall finds the hard-coded package among image/png
        // share targets; otherwise the method returns without doing anything.
        if(isAppInstall(intent.getPackage())) {
            context.startActivity(intent);
        }
    }

    /**
     * Unlike openTwitter, the file path is used on every API level and shared through the
     * FileProvider with a read grant. The text is attached only when no file exists at the path.
     */
    public static void openFacebook(String text, String filePath) {
        Context context = Status.CONTEXT;
        Intent intent = new Intent(Intent.ACTION_SEND);
        File f = new File(filePath);
        if (f.exists()) {
            int splitIndex = f.getName().lastIndexOf('.');
            String extension
                = splitIndex < 0 ? "" : f.getName().substring(splitIndex + 1).toLowerCase();

            intent.setType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", f));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.setPackage("com.facebook.katana");
        if(isAppInstall(intent.getPackage())) {
            context.startActivity(intent);
        }
    }






    /**
     * Returns the saved path, or an empty string when permission is missing, storage is not
     * mounted, fewer than 20 free blocks remain, or the copy fails.
     */
    public static String saveImage(String original) {

        // checkPermission may fire an asynchronous permission request and return false. The first
        // call on a device without the grant returns "" even if the user grants access afterwards.
        if(! checkPermission())
        {
            return "";
        }

        // SDカードが使用できるかチェック
        String state = Environment.getExternalStorageState();
        if (! state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return "";
        }

        // sdカードの空きセクタカウント数の取得
        String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        StatFs sfs = new StatFs(sdPath);
        //ブロックの個数取得
        int freeBlocks = sfs.getAvailableBlocks();
        // Free space is counted in file-system blocks, not bytes. With 4096-byte blocks, 20 blocks
        // is 80 KiB.
        if (freeBlocks < 20) {
            return "";
        }
        // ファイル名生成
        SimpleDateFormat    sdf         = new SimpleDateFormat("yyyyMMdd-kkmmss");
        // The pattern "kk" gives hours 1 to 24, so a save shortly after midnight carries hour 24.
        // Names have one-second resolution.
        String              dateStr     = sdf.format(new Date()) + ".jpg";
        // Copies go into a TrainStation folder directly under the external storage root.
        String              saveName    = Environment.getExternalStorageDirectory().getPath()+ File.separator + "TrainStation"+File.separator+ dateStr;
        File                newFile     = new File(saveName);
        File                oldFile     = new File(original);

        // フォルダがなければ作っておく
        if (! newFile.getParentFile().exists()) {
            // mkdir creates only the last directory level. That is enough here because the parent
            // of TrainStation is the storage root, which was just checked as mounted.
            newFile.getParentFile().mkdir();
        }

        // ファイル書き込み
        try {
            // Any exception from the copy is printed and turned into an empty-string result.
            copyFile(oldFile, newFile);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

        // ギャラリーに画像ファイルを追加
        String[] paths = new String[1];
        paths[0] = saveName;
        String[] mimeTypes = new String[1];
        mimeTypes[0] = "image/png";
        // The scan registers the new file with the media store. Its completion listener does
        // nothing, and the path is returned without waiting for the scan to finish.
        MediaScannerConnection.scanFile(Status.CONTEXT, paths, mimeTypes,
        new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
            }
        });
        return saveName;
    }


    /**
     * Copies bytes in 1024-byte chunks until read returns -1, and the output file is created or
     * truncated. If opening the output throws, the finally block still closes the input.
     */
    public static void copyFile(File src, File create) throws Exception {

        FileInputStream fis = new FileInputStream(src);

        FileOutputStream fos = null;

        try {

            fos = new FileOutputStream(create);

            byte[] buf = new byte[1024];

            int i = 0;

            while ((i = fis.read(buf)) != -1) {

                fos.write(buf, 0, i);

            }

        } finally {

            if (fis != null)

                fis.close();

            if (fos != null)

                fos.close();

        }

    }


    /**
     * Below API 23, permissions are granted at install time, so the check is skipped and true is
     * returned.
     */
    public static boolean checkPermission() {
        // 23 Marshmallow未満はtrueを返す
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // パーミッションが許可されていたらtrue、許可されていなければfalse
        if (Status.ACTIVITY.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // The request is asynchronous. Its answer arrives in the activity's
        // onRequestPermissionsResult with request code 1000, not in this call.
        requestStoragePermission();
        return false;
    }

    private static void requestStoragePermission() {
        Status.ACTIVITY.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
    }


    /**
     * Implemented in a loaded native library. Calling it before that library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void AdVideoStatusCpp(String status, boolean isSkip);


    public static void logCustomEvent(long point, long level, long stage, int difficulty) {
    }
}
