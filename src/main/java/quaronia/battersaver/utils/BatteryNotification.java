/*
 * Builds the app's two notifications. showNotification adds the BatteryCalc estimate to the
 * resource time and mode value from MyPrefferences, stores the total, then reads it back to split
 * into hours and minutes. Every piece of text is drawn to a bitmap by buildImageBitmap in an asset
 * font and placed in a custom RemoteViews layout under an ongoing notification with id 100.
 * showBatteryAlertNotification posts a dismissible alert with id 300, and removeNotification
 * cancels id 100.
 */
package quaronia.battersaver.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import quaronia.battersaver.R;
import quaronia.battersaver.activity.MainActivity;
import quaronia.battersaver.activity.SplashActivity;
import quaronia.battersaver.pref.MyPrefferences;

import java.text.DecimalFormat;

public class BatteryNotification {

    Context context;
    /**
     * nm serves the ongoing notification and nm2 the alert. Each is fetched again on every call
     * rather than reused.
     */
    NotificationManager nm, nm2;

    public BatteryNotification(Context context) {
        this.context = context;

    }

    public void showNotification(int level) {

        int batteryRemainingTime=new BatteryCalc(context).getBatteryRemainingTime(level);
        // Total minutes equal the resource time plus the mode value plus the level-based estimate.
        // A fresh MyPrefferences is built for each read.
        int finalTime= new MyPrefferences(context).getResourceTime()+new MyPrefferences(context).getModeValue()+batteryRemainingTime;
        new MyPrefferences(context).setBatteryRemainingTime(finalTime);
        Log.e("2",""+new MyPrefferences(context).getBatteryRemainingTime());
        // Hours and minutes come from the value read back from preferences, not from finalTime.
        // For example, 707 stored minutes give hour 11 and minute 47.
        long hour=(long)Math.floor(new MyPrefferences(context).getBatteryRemainingTime()/60);
        long minute= new MyPrefferences(context).getBatteryRemainingTime()%60;


        // Tapping the ongoing notification opens SplashActivity in a fresh task, clearing whatever
        // task the app already had.
        Intent i = new Intent(context, SplashActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);


        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this intent and
        // updates its extras on each call.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.notification_layout);

        remoteViews.setImageViewResource(R.id.notificationIcon,
                R.mipmap.ic_launcher);

        // The "00" pattern pads to two digits, so 5 minutes shows as "05".
        DecimalFormat decimalFormat=new DecimalFormat("00");
        remoteViews.setImageViewBitmap(R.id.notificationTitle,
                buildImageBitmap("REMAINING BATTERY ","nlabel.ttf",15,Color.WHITE));
        remoteViews.setImageViewBitmap(R.id.hour,
                buildImageBitmap(decimalFormat.format(hour),"nlabel.ttf",20,Color.WHITE));
        remoteViews.setImageViewBitmap(R.id.hLabel,
                buildImageBitmap(" h ","nvalue.ttf",12,Color.WHITE));
        remoteViews.setImageViewBitmap(R.id.minute,
                buildImageBitmap(decimalFormat.format(minute),"nlabel.ttf",20,Color.WHITE));
        remoteViews.setImageViewBitmap(R.id.mLabel,
                buildImageBitmap(" m ","nvalue.ttf",12,Color.WHITE));
        remoteViews.setImageViewBitmap(R.id.batteryTimeLabel,
                buildImageBitmap("BATTERY","nlabel.ttf",15,Color.WHITE));
        remoteViews.setImageViewBitmap(R.id.NotificationValue,
                buildImageBitmap(level+" % ","nlabel.ttf",20,Color.WHITE));

        // The status-bar icon is looked up by name, one drawable per level; for example, level 45
        // asks for battery_level_45. getIdentifier returns 0 when no resource has that name.
        String value = "battery_level_" + level;
        int resourceId = context.getResources().getIdentifier(
                value, "mipmap", context.getPackageName());
        Notification n = new NotificationCompat.Builder(context)
                .setSmallIcon(resourceId).setAutoCancel(false).setOngoing(true).setContentIntent(pendingIntent).setShowWhen(false)
                .build();
        // The custom layout is attached after build, replacing the default content view the
        // builder produced.
        n.contentView = remoteViews;

        n.defaults |= Notification.DEFAULT_LIGHTS;
        n.defaults |= Notification.DEFAULT_VIBRATE;
        n.defaults |= Notification.DEFAULT_SOUND;
        // With FLAG_ONLY_ALERT_ONCE, the default light, vibration and sound play only when id 100
        // is first posted. Later updates on each level change replace it silently.
        n.flags |= Notification.FLAG_ONLY_ALERT_ONCE;

        nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 100 makes every call update the same notification instead of stacking new
        // ones.
        nm.notify(100, n);

    }
    /**
     * The cast truncates toward zero, so 15 dp at density 1.5 becomes 22.5 and then 22 px.
     */
    public int convertDiptoPix(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float fpixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, metrics);
        return (int)fpixels;
    }

    public void removeNotification(){
        nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(100);
    }

    public void showBatteryAlertNotification(int level){


        // Tapping an alert opens MainActivity in a fresh task.
        Intent i = new Intent(context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);


        PendingIntent pendingIntent = PendingIntent.getActivity(
                context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);

        Notification.Builder builder = new Notification.Builder(
                context);

        builder.setContentTitle("   "+context.getString(R.string.app_name));

        // Levels 100 and 10 get their own wording; every other level shows the number.
        if(level == 100){
            builder.setContentText("    Battery Charging is Complete : ");
        }
        else if (level == 10){
            builder.setContentText("   Low Battery Level");
        }
        else
        {
            builder.setContentText("   Battery Level is: "+ level);
        }

        // Unlike the ongoing notification, alerts clear when tapped.
        builder.setAutoCancel(true);
        builder.setShowWhen(true);
        builder.setLargeIcon(icon);
        builder.setSmallIcon(R.mipmap.ic_launcher);

        builder.setContentIntent(pendingIntent);

        nm2 = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 300 means a new alert replaces any earlier alert still shown.
        nm2.notify(300, builder.build());

    }

    /**
     * Renders one line of text in an asset font into a bitmap sized to fit it, so image views in
     * RemoteViews can show custom typefaces. The size is in dp and is converted to pixels for the
     * text, padding and height.
     */
    public Bitmap buildImageBitmap(String title,String font,int size, int colour){

        Typeface font1 = Typeface.createFromAsset(context.getAssets(), font);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTypeface(font1);
        paint.setColor(colour);
        paint.setTextSize(convertDiptoPix(context,size));

        int paddingLeft=0,paddingRight=0;

        // Padding is one ninth of the pixel text size on each side; for example, 20 dp at density
        // 2 is 40 px, giving 4 px per side.
        paddingLeft = convertDiptoPix(context,size)/9;
        paddingRight= convertDiptoPix(context,size)/9;
        int bmpWidth = (int) (paint.measureText(title) + (paddingLeft + paddingRight));

        int bmpHeight = convertDiptoPix(context,size);

        // The height is the pixel size divided by 0.75, a third taller, which leaves room below
        // the baseline; for example, 40 px gives 53 px.
        Bitmap bitmap = Bitmap.createBitmap(bmpWidth, (int) (bmpHeight / 0.75), Bitmap.Config.ARGB_4444);


        Canvas tempCanvas = new Canvas(bitmap);
        // The baseline sits at y equal to the pixel size, so glyph bodies fill the top 40 px and
        // descenders use the extra height.
        tempCanvas.drawText(title,paddingLeft,convertDiptoPix(context,size),paint);

        return bitmap;
    }





}
