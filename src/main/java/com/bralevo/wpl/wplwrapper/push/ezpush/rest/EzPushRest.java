/*
 * Implements EzPush over REST calls and local notifications. The constructor fixes the device
 * identity, ANDROID_ID as hwid plus an app resource as applicationId, which every request carries.
 * Registration fetches the Firebase token on the io scheduler and then posts it; handleMessage
 * turns an incoming bundle into a system notification whose intent carries NOTIFICATION_* extras,
 * and notificationOpened reads the id back from that intent to report the open. updateUserTags
 * converts a map into the tag list body.
 */
package com.bralevo.wpl.wplwrapper.push.ezpush.rest;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.iid.FirebaseInstanceId;
import com.bralevo.wpl.wplwrapper.R;
import com.bralevo.wpl.wplwrapper.push.Push;
import com.bralevo.wpl.wplwrapper.push.ezpush.EzPush;
import com.bralevo.wpl.refactoring.util.Utils;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ua.pp.ihorzak.alog.ALog;

public final class EzPushRest implements EzPush {
    /**
     * Vibrates at once (0 ms delay) for 500 ms.
     */
    private static final long[] VIBRATE_PATTERN = new long[]{0, 500};
    /**
     * When a color is supplied, the LED blinks 1 s on and 3 s off.
     */
    private static final int LED_ON_MS = 1000;
    private static final int LED_OFF_MS = 3000;

    private final Context context;
    private final EzPushRestApi restApi;
    private final String hwid;
    private final String applicationId;

    @SuppressLint("HardwareIds")
    public EzPushRest(@NonNull Context context, @NonNull EzPushRestApi restApi) {
        this.context = context;
        this.restApi = restApi;
        // ANDROID_ID is read once here and reused as hwid in every request body.
        hwid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        applicationId = context.getResources().getString(R.string.ezpush_key);
    }

    @Override
    public Completable registerDevice(String userName) {
        return performDeviceRegistration(userName);
    }

    @Override
    public void handleMessage(@NonNull Bundle bundle) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        ApplicationInfo applicationInfo = context.getApplicationInfo();

        // The intent names an action and this package but no class, so the app activity that
        // handles PUSH_OPEN_ACTION is the one opened.
        Intent notificationIntent = new Intent();
        notificationIntent.setPackage(packageName);
        notificationIntent.setAction(Push.PUSH_OPEN_ACTION);
        // All original extras are copied first; then nid and message are added again under
        // NOTIFICATION_ID and NOTIFICATION_MESSAGE, and notificationOpened later reads the id from
        // there.
        notificationIntent.putExtras(bundle);
        notificationIntent.putExtra(EzPush.NOTIFICATION_ID, bundle.getString(EzPush.EXTRA_NID));

        String message = bundle.getString(EzPush.EXTRA_MESSAGE);
        notificationIntent.putExtra(EzPush.NOTIFICATION_MESSAGE, message);

        // An empty url is left out, so NOTIFICATION_URL is present only when there is a link.
        String url = bundle.getString(EzPush.EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            notificationIntent.putExtra(EzPush.NOTIFICATION_URL, url);
        }

        // Without a header, the app's label becomes the title.
        String title = bundle.getString(EzPush.EXTRA_HEADER);
        if (title == null) {
            title = resources.getString(applicationInfo.labelRes);
        }

        int soundId = bundle.containsKey(EzPush.EXTRA_SOUND)
                ? resources.getIdentifier("raw/" + bundle.get(EzPush.EXTRA_SOUND), null, packageName)
                : 0;
        Uri customSound = soundId != 0
                ? Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                packageName + '/' + soundId)
                : null;
        // A custom icon is fetched through Utils.loadBitmap; when it is absent or the load yields
        // null, the application icon resource is decoded instead.
        String iconUrl = bundle.getString(EzPush.EXTRA_ICON);
        Bitmap largeIcon = bundle.containsKey(EzPush.EXTRA_ICON) && iconUrl != null
                ? Utils.loadBitmap(iconUrl)
                : null;
        Bitmap largeBitmap = largeIcon != null
                ? largeIcon
                : BitmapFactory.decodeResource(resources, applicationInfo.icon);
        // 0 means no LED; an unparsable color string makes Color.parseColor throw, which also
        // leaves 0.
        int ledColor = 0;
        if (bundle.containsKey(EzPush.EXTRA_LED)) {
            try {
                ledColor = Color.parseColor(bundle.getString(EzPush.EXTRA_LED));
            } catch (IllegalArgumentException ignored) {
                // Color will not be set
                ledColor = 0;
            }
        }

        // The request code comes from the intent's hashCode, and FLAG_ONE_SHOT lets the
        // PendingIntent be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                notificationIntent.hashCode(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                .setBigContentTitle(title)
                .bigText(message);
        // The message shows both as the collapsed line and, via BigTextStyle, when expanded;
        // setAutoCancel removes the notification when it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setLargeIcon(largeBitmap)
                .setSound(customSound != null ? customSound :
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setStyle(bigTextStyle)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        if (ledColor != 0) {
            builder.setLights(ledColor, LED_ON_MS, LED_OFF_MS);
        }
        // Only the key's presence matters, so any value, even "false", turns vibration on.
        if (bundle.containsKey(EzPush.EXTRA_VIBRATION)) {
            builder.setVibrate(VIBRATE_PATTERN);
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification without a channel is not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every message; creating one with an existing id does not
            // add a second channel.
            String channelId = context.getString(R.string.channel_id);
            notificationManager.createNotificationChannel(new NotificationChannel(
                    channelId, context.getString(R.string.casino), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId(channelId);
        }
        Notification notification = builder.build();
        if (notificationManager != null) {
            // The id comes from the notification's hashCode rather than one fixed value, so
            // messages are not all posted under the same id.
            notificationManager.notify(notification.hashCode(), notification);
        }
    }

    @Override
    public void notificationOpened(@NonNull Intent intent) {
        // Intents with a missing or empty NOTIFICATION_ID are not reported.
        String notificationId = intent.getStringExtra(EzPush.NOTIFICATION_ID);
        if (!TextUtils.isEmpty(notificationId)) {
            // The result is only logged and never returned to the caller.
            restApi.notificationOpened(new EzPushNotificationOpenedRequest(hwid, applicationId, notificationId))
                    .subscribe(() -> ALog.i("Opened notification was reported successfully."),
                            e -> ALog.e(e, "Opened notification reporting has failed."));
        }
    }

    @Override
    public Completable updateUserTags(@NonNull Map<String, String> tags) {
        // Example: a map {"level" -> "3"} becomes one EzPushUserTag with key "level" and value
        // "3"; list order follows the map's iteration order.
        List<EzPushUserTag> userTagList = new ArrayList<>(tags.size());
        for (Map.Entry<String, String> tagEntry : tags.entrySet()) {
            userTagList.add(new EzPushUserTag(tagEntry.getKey(), tagEntry.getValue()));
        }
        // Retrofit's Completable sends nothing until subscribed, which lets PushImpl chain it
        // after registration with andThen.
        return restApi.updateUserTags(new EzPushUpdateUserTagsRequest(hwid, applicationId, userTagList));
    }

    private Completable performDeviceRegistration(String userName) {
        // The token lookup runs on io; if no token is available the Single fails, so the
        // registration request is never sent.
        return requestCloudServiceToken()
                .subscribeOn(Schedulers.io())
                .flatMapCompletable(pushToken -> sendDeviceRegistrationRequest(pushToken, userName));
    }

    private Single<String> requestCloudServiceToken() {
        return Single.fromCallable(() -> {
            String registrationId = null;
            // Without Google Play Services the token stays null, which the following flatMap turns
            // into an error.
            if (GoogleApiAvailability.getInstance().
                    isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                registrationId = FirebaseInstanceId.getInstance().getToken();
            } else {
                ALog.e("Cannot register device: Google Play Services are not available.");
            }
            return registrationId;
        })
                .flatMap(registrationId -> TextUtils.isEmpty(registrationId) ?
                        Single.error(new Throwable("Registration id is not available")) :
                        Single.just(registrationId))
                .subscribeOn(Schedulers.io());
    }

    private Completable sendDeviceRegistrationRequest(@NonNull String pushToken, String userName) {
        // The language is the default locale's code, for example "en", read at the moment the
        // request is built.
        return restApi.registerDevice(new EzPushRegisterDeviceRequest(hwid, applicationId, pushToken,
                Locale.getDefault().getLanguage(), userName, EzPush.ANDROID_PLATFORM));
    }
}
