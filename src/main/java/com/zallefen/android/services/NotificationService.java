/*
 * Turns incoming Firebase data messages into system notifications that open MainActivity, and
 * because it extends InstanceIdService it also registers new push tokens. onMessageReceived reads
 * title, text and group from the data map, and both texts default to the app name. The group picks
 * the channel; an invitation group takes a separate path that adds the list id, name and owner as
 * extras. Both paths post under the same notification id, so each new notification replaces the
 * one shown before.
 */
package com.zallefen.android.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zallefen.android.R;
import com.zallefen.android.ui.MainActivity;

public class NotificationService extends InstanceIdService {
    /**
     * Set at the start of each onMessageReceived, before either show method uses it.
     */
    private NotificationManager notificationManager;

    public NotificationService() {
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        String title = getString(R.string.app_name);
        String message = title;
        // This is the default channel; on Android 8 and later a notification is shown only on a
        // channel that was created with this id.
        String channel = "Custom";
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        String listId = "";
        String listName = "";
        String owner = "";
        String group = "";

        // Only the data payload is read. An empty data map still posts a notification on channel
        // Custom, with the app name as both title and text and no group extra.
        int msgSize = remoteMessage.getData().size();
        if (msgSize > 0)
        {
            // This is the payload of a notification of an incoming message
            if (remoteMessage.getData().containsKey("title"))
                title = remoteMessage.getData().get("title").toString();
            if (remoteMessage.getData().containsKey("text"))
                message = remoteMessage.getData().get("text").toString();
            if (remoteMessage.getData().containsKey("group"))
            {
                group = remoteMessage.getData().get("group").toString();
                // Any other group keeps channel Custom but is still passed on as the group extra.
                // Group weather with text Rain posts Rain on channel Weather and opens
                // MainActivity with group=weather.
                if (group.equals("weather"))
                    channel = "Weather";
                if (group.equals("beacon"))
                    channel = "Beacon";
                if (group.equals("invitation"))
                {
                    if (remoteMessage.getData().containsKey("listId"))
                        listId = remoteMessage.getData().get("listId").toString();
                    if (remoteMessage.getData().containsKey("listName"))
                        listName = remoteMessage.getData().get("listName").toString();
                    if (remoteMessage.getData().containsKey("listOwner"))
                        owner = remoteMessage.getData().get("listOwner").toString();
                    showInvitationNotification(title, message, listId, listName, owner);
                }
            }
        }

        // Invitations were already posted inside the data branch above; without this check, a
        // second general notification would replace the invitation.
        if (!group.equals("invitation"))
            showNotification(title, message, channel, group);
    }
    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    private void showNotification(String title, String text, String channel, String group)
    {
        try
        {
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channel);

            notificationBuilder.setSmallIcon(R.drawable.ic_logo_notification_black_96px)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSound(defaultSoundUri)
                    .setAutoCancel(true);

            Intent intentOpenMainActivity = new Intent(this, MainActivity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity, which receives the
            // intent through onNewIntent instead of a new instance being created.
            intentOpenMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            //add optional extras
            if (!TextUtils.isEmpty(group))
                intentOpenMainActivity.putExtra("group", group);

            // Request code 0 and the same target make every notification share one PendingIntent.
            // FLAG_UPDATE_CURRENT replaces its extras, so tapping any notification still on screen
            // delivers the latest message's extras.
            PendingIntent pending = PendingIntent.getActivity(this, 0, intentOpenMainActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pending);
            notificationManager.notify(1/* ID of notification */, notificationBuilder.build());

        }catch (Exception e)
        {
            // Any exception while building or posting is only logged, so a malformed message does
            // not crash the messaging service.
            Log.e("IDM", "Exception in showNotification: "+e.getMessage());
        }
    }

    private void showInvitationNotification(String title, String text, String listId, String listName, String owner)
    {
        try
        {
            final String CHANNEL = "Custom";
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL);

            notificationBuilder.setSmallIcon(R.drawable.ic_logo_notification_black_96px)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setSound(defaultSoundUri)
                    .setAutoCancel(true);

            Intent intentOpenMainActivity = new Intent(this, MainActivity.class);
            intentOpenMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            //add reference to List for opening in Tripplaner
            intentOpenMainActivity.putExtra("group", "invitation");
            // Keys missing from the message arrive here as empty strings, so MainActivity gets
            // empty extras rather than absent ones.
            intentOpenMainActivity.putExtra("listId", listId);
            intentOpenMainActivity.putExtra("listName", listName);
            intentOpenMainActivity.putExtra("listOwner", owner);

            PendingIntent pending = PendingIntent.getActivity(this, 0, intentOpenMainActivity, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pending);
            notificationManager.notify(1/* ID of notification */, notificationBuilder.build());

        }catch (Exception e)
        {
            Log.e("IDM", "Exception in showNotification: "+e.getMessage());
        }
    }
}
