/*
 * Exercises studio booking: the options screen, the booking form with its calendar and time
 * pickers, the second form that sends a booking to the backend, and the map button. Helpers drive
 * the form as a user would, tapping calendar views found by content description and confirming
 * time pickers, then read the outcome from the latest toast or the started intent. A valid form
 * passes a Studio object to StudioBook2Activity, whose booking is then looked for in the backend's
 * bookings.json. The last test calls UIHelper's 12- and 24-hour conversions directly.
 */
package com.vs2.music906;

import static com.vs2.music906.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vs2.music906.helper.UIHelper;
import com.vs2.music906.model.Studio;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class StudioTest {
    /**
     * Booking form, rebuilt before each test.
     */
    private Activity book;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        book = Robolectric.buildActivity(StudioBookActivity.class).setup().get();
    }

    /**
     * Clicks the first view whose content description contains the text; views.get(0) throws
     * IndexOutOfBoundsException when none matches.
     */
    private void tap(View root, String description) {
        ArrayList<View> views = new ArrayList<>();
        root.findViewsWithText(views, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        views.get(0).performClick();
    }

    /** Opens the calendar dialog, moves by months and taps the day. */
    private void pickDay(int months, int day) {
        // months is signed: a negative value taps the left arrow and a positive one the right,
        // once per month, before the day is tapped by its day_N description.
        book.findViewById(R.id.dateTxt).performClick();
        View calendar = ShadowDialog.getLatestDialog().findViewById(R.id.robotoCalendarPicker);
        for (int i = 0; i < Math.abs(months); i++) tap(calendar, months < 0 ? "left_button" : "right_button");
        tap(calendar, "day_" + day);
    }

    private void pickTime(int id, int hour, int minute) {
        book.findViewById(id).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker's hour and minute, and the positive button passes them to the
        // form's time field.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns the latest toast, which is how the form reports a failed check.
     */
    private String add() {
        book.findViewById(R.id.add).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fills in the email and a contact number, then books; the activity is returned so callers can
     * await its finishing or read field errors.
     */
    private Activity book2(Intent intent, String email) {
        Activity activity = Robolectric.buildActivity(StudioBook2Activity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.editEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.editContact)).setText("0123456789");
        activity.findViewById(R.id.btnBook).performClick();
        return activity;
    }

    @Test
    public void optionsScreenOpensBooking() {
        Activity op = Robolectric.buildActivity(StudioOpActivity.class).setup().get();
        op.findViewById(R.id.btnBookStudio).performClick();
        assertEquals(StudioBookActivity.class.getName(), shadowOf(op).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void photoZoomsInADialog() {
        book.findViewById(R.id.img2).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom.isShowing());
        assertNotNull(((ScaleImageView) zoom.findViewById(R.id.zoom_img)).getDrawable());
    }

    @Test
    public void pastDayIsRefused() {
        pickDay(-1, 15);
        assertEquals("Select valid date.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) book.findViewById(R.id.dateTxt)).getText().toString());
    }

    @Test
    public void addNeedsDateTimeAndFourHours() {
        assertEquals("Please select date.", add());
        pickDay(1, 9);
        assertEquals("Please select time interval.", add());
        pickTime(R.id.stime, 10, 0);
        pickTime(R.id.etime, 12, 0);
        assertEquals("12:00 PM", ((TextView) book.findViewById(R.id.etime)).getText().toString());
        assertEquals("Please select atleast 4hr time interval.", add());
        pickTime(R.id.stime, 10, 10);
        pickTime(R.id.etime, 14, 0);
        assertEquals("Please select atleast 4hr time interval.", add()); // 3 h 50 min
        // Setting only the start moves the end four hours on: 21:00 gives 01:00 AM. Add still
        // refuses it, because 01:00 falls before 21:00.
        pickTime(R.id.stime, 21, 0);
        assertEquals("01:00 AM", ((TextView) book.findViewById(R.id.etime)).getText().toString());
        assertEquals("Please select atleast 4hr time interval.", add()); // ends before it starts
        // No failed add starts the next screen.
        assertNull(shadowOf(book).getNextStartedActivity());
    }

    @Test
    public void validBookingIsStoredOnceOnly() throws Exception {
        // Two months ahead, on the 17th. A 10:00 start fills in the end as 14:00, shown as 02:00
        // PM, by itself, so add passes.
        pickDay(2, 17);
        pickTime(R.id.stime, 10, 0);
        assertEquals("02:00 PM", ((TextView) book.findViewById(R.id.etime)).getText().toString());
        add();
        Intent next = shadowOf(book).getNextStartedActivity();
        assertEquals(StudioBook2Activity.class.getName(), next.getComponent().getClassName());
        // The Studio extra carries both times in 24-hour form and a date ending in -17.
        Studio studio = (Studio) next.getSerializableExtra("studio");
        assertEquals("10:00", studio.getStime());
        assertEquals("14:00", studio.getEtime());
        assertTrue(studio.getDate().endsWith("-17"));

        // The first booking finishes the activity, shows the success toast and lands in
        // bookings.json. The same slot booked again under another email is refused with a toast,
        // and the activity stays open.
        Activity first = book2(next, "artist@906music.example");
        waitFor(first::isFinishing);
        assertEquals("Studio booked successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.stateFile("bookings.json").contains(studio.getDate()));

        Activity again = book2(next, "other@906music.example");
        waitFor(() -> "This time is already booked.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void emptyEmailIsRequired() throws Exception {
        // The Studio is built directly, so the second form is tested without the first. An empty
        // email gets Required and nothing is stored for that date.
        Intent intent = new Intent().putExtra("studio",
                new Studio("1", "2031-02-03", "10:00", "14:00", "emailid", "cno", "3", "2", "2031"));
        Activity activity = book2(intent, "");
        assertEquals("Required", ((EditText) activity.findViewById(R.id.editEmail)).getError().toString());
        assertFalse(TestSupport.stateFile("bookings.json").contains("2031-02-03"));
    }

    @Test
    public void mapOfflineShowsTheToast() {
        TestSupport.offline();
        book.findViewById(R.id.mapBtn).performClick();
        assertEquals("Check Internet Connection.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(book).getNextStartedActivity());
    }

    @Test
    public void mapAsksForLocationThenOpensTheMapsApp() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        book.findViewById(R.id.mapBtn).performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("GPS Network not available.", message.getText().toString());
        assertNull(shadowOf(book).getNextStartedActivity());

        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        book.findViewById(R.id.mapBtn).performClick();
        Intent map = shadowOf(book).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());

        Activity activity = Robolectric.buildActivity(MapActivity.class, map).setup().get();
        assertEquals("geo", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void timeRoundTripsBetween24And12Hours() {
        assertEquals("02:30 PM", UIHelper.changeTo12Format("14:30"));
        assertEquals("14:30", UIHelper.changeTo24Format("02:30 PM"));
    }
}
