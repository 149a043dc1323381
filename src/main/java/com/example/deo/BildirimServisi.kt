/*
 * Handles Firebase messaging callbacks. A refreshed token is forwarded to TokenYoneticisi, and
 * each incoming message is shown as a system notification. onMessageReceived takes the title and
 * body from the notification part and falls back to fixed texts. bildirimiGoster then registers a
 * high-importance channel, builds a tap intent that opens MainActivity in a fresh task, and posts
 * the notification.
 */
package com.example.deo

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class BildirimServisi : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        TokenYoneticisi.tokeniSunucuyaGonder(applicationContext, token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // Data-only messages have no notification part, so they show these default texts.
        val baslik = remoteMessage.notification?.title ?: "Yeni İlan"
        val mesaj = remoteMessage.notification?.body ?: "Yeni bir kayıt eklendi."

        bildirimiGoster(baslik, mesaj)
    }

    private fun bildirimiGoster(baslik: String, mesaj: String) {
        val kanalId = "deo_bildirimler"
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val kanal = NotificationChannel(
            kanalId,
            "DEO Bildirimleri",
            NotificationManager.IMPORTANCE_HIGH
        )
        // Registering an already existing channel id creates no duplicate, so calling this on
        // every message is harmless.
        notificationManager.createNotificationChannel(kanal)

        val intent = Intent(this, MainActivity::class.java).apply {
            // With NEW_TASK, CLEAR_TASK finishes any activities already in the task before
            // MainActivity starts.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are replaced. FLAG_IMMUTABLE is mandatory when targeting Android 12 and
        // later.
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val bildirim = NotificationCompat.Builder(this, kanalId)
            .setSmallIcon(android.R.drawable.ic_dialog_info)
            .setContentTitle(baslik)
            .setContentText(mesaj)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        // A time-based id keeps notifications from replacing one another. toInt keeps only the low
        // 32 bits of the millisecond count.
        notificationManager.notify(System.currentTimeMillis().toInt(), bildirim)
    }
}
