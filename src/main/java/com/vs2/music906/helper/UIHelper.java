/*
 * Static helpers shared by the screens: stopping the service's player, moving between activities
 * with the no-motion transition, opening store and email intents, and picking and converting
 * times. Times are passed around as 24-hour HH:mm. The picker returns that form, and the two
 * converters switch between it and hh:mm a, returning the input unchanged if it does not parse.
 */
package com.vs2.music906.helper;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TimePicker;

import com.vs2.music906.R;
import com.vs2.music906.service.BackgroudService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class UIHelper {

    public interface TimeSelectionListener {
        void onTimeSelectionListener(String time);
    }

    public static void stopMusic(Context context) {
        // Only a playing player is stopped and released. A released player cannot be reused, so a
        // fresh one is created.
        if (BackgroudService.player != null && BackgroudService.player.isPlaying()) {
            BackgroudService.player.stop();
            BackgroudService.player.release();
            BackgroudService.initializePlayer();
        }
    }

    public static void fireIntent(Activity activity, boolean isBack) {
        // The transition override follows finish, so it applies to the closing screen.
        activity.finish();
        activity.overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
    }

    public static void fireIntent(Activity activity, Class<?> cls, boolean isForward) {
        fireIntent(activity, new Intent(activity, cls), isForward);
    }

    public static void fireIntent(Activity activity, Intent intent, boolean isForward) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
    }

    public static void rateApp(Context context) {
        String appPackageName = context.getPackageName();
        try {
            // The market scheme opens the Play Store app; if no app handles it, the web page is
            // opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public static void openContact(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:info@music-label.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "906 Music");
        context.startActivity(intent);
    }

    public static void showTimePicker(Activity activity, TimeSelectionListener listener) {
        Calendar now = Calendar.getInstance();
        showTimePicker(activity, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), listener);
    }

    public static void showTimePickerNext(String time, Activity activity, TimeSelectionListener listener) {
        // The picker needs 24-hour numbers, so 02:30 PM becomes 14:30 and is split into 14 and 30.
        // Text that does not split into two parts opens the picker at the current time.
        String[] split = changeTo24Format(time).split(":");
        if (split.length == 2) {
            showTimePicker(activity, Integer.valueOf(split[0]), Integer.valueOf(split[1]), listener);
        } else {
            showTimePicker(activity, listener);
        }
    }

    private static void showTimePicker(Activity activity, int hour, int minute, final TimeSelectionListener listener) {
        // false gives a 12-hour clock in the dialog, but the time is still reported in 24-hour
        // form.
        new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Zero padding gives a fixed HH:mm form, so 9 and 5 become 09:05.
                listener.onTimeSelectionListener(String.format(Locale.ENGLISH, "%02d:%02d", hourOfDay, minute));
            }
        }, hour, minute, false).show();
    }

    public static String changeTo12Format(String time) {
        return convert(time, "HH:mm", "hh:mm a");
    }

    public static String changeTo24Format(String time) {
        return convert(time, "hh:mm a", "HH:mm");
    }

    private static String convert(String time, String from, String to) {
        try {
            // For example, 14:30 parsed with HH:mm and formatted with hh:mm a gives 02:30 PM.
            return new SimpleDateFormat(to, Locale.ENGLISH).format(new SimpleDateFormat(from, Locale.ENGLISH).parse(time.trim()));
        } catch (ParseException e) {
            return time;
        }
    }
}
