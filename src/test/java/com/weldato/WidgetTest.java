/*
 * Tests both home-screen widget providers and their configure screens through Robolectric's
 * AppWidgetManager shadow. A widget is created, its configure activity opens with the widget id,
 * and a good configuration must finish with RESULT_OK and that id. The rendered widget views are
 * then compared with values worked out from ProfileItem and ManageActivities. Updates and
 * deletions arrive as broadcasts, and a deletion must clear the profile name stored for the
 * widget.
 */
package com.weldato;

import static com.weldato.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldato.components.ActivityItem;
import com.weldato.components.ProfileItem;
import com.weldato.core.ManageActivities;
import com.weldato.services.ConnectWorker;
import com.weldato.services.PrefsWorker;
import com.weldato.widget.WidgetActivity;
import com.weldato.widget.WidgetCompactActivity;
import com.weldato.widget.WidgetCompactSettings;
import com.weldato.widget.WidgetSettings;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private static AppWidgetManager widgets() {
        return AppWidgetManager.getInstance(ctx());
    }

    /** The home screen adds a widget and opens its configure screen with the widget's id. */
    private static <T extends Activity> T configure(Class<T> screen, int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup runs the activity through create, start and resume, so the form is ready for
        // clicks.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void assertConfigured(Activity settings, int widgetId) {
        // Flushes posted work so finishing and the result are in place before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Defaults to -1 so a result without the id extra fails the comparison.
        assertEquals(widgetId, shadowOf(settings).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    private static int icon(View widget, int id) {
        // Returns the resource id the ImageView's drawable was created from, which is what the
        // layout or the provider set.
        return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void fullWidgetShowsThePickedProfileAndItsOpenActivities() {
        PrefsWorker.storeXMLProfiles(ctx(), ConnectWorker.getInitProfiles(ctx(), "631180800000"));
        PrefsWorker.setPrefBoolean(ctx(), 22, false);
        // The widget is created with the full layout before its configure screen is opened.
        int id = shadowOf(widgets()).createWidget(WidgetActivity.class, R.layout.component_widget);
        WidgetSettings settings = configure(WidgetSettings.class, id);
        ListView list = (ListView) settings.findViewById(R.id.profilesWidgetList);
        // The configure list offers all five stored profiles; tapping the first picks it for this
        // widget.
        assertEquals(5, list.getAdapter().getCount());
        ProfileItem picked = (ProfileItem) list.getAdapter().getItem(0);
        list.performItemClick(null, 0, 0);
        assertConfigured(settings, id);

        View widget = shadowOf(widgets()).getViewFor(id);
        // The expected values are worked out for the current moment, the same moment at which the
        // widget was rendered.
        picked.setCurrentDate(DateTime.now());
        picked.refreshData();
        assertEquals(picked.getProfileName(), ((TextView) widget.findViewById(R.id.profileName)).getText().toString());
        assertEquals(String.valueOf(picked.getFullBalance()), ((TextView) widget.findViewById(R.id.profileStatus)).getText().toString());
        assertEquals(picked.geteIcon(), icon(widget, R.id.emotIcon));
        assertEquals(picked.getWrIcon(), icon(widget, R.id.riskIcon));
        ArrayList<ActivityItem> now = ManageActivities.composeCurrentActivities(picked.getBirthDate(), DateTime.now());
        int[] slots = {R.id.firstIcon, R.id.secondIcon, R.id.thirdIcon, R.id.forthIcon, R.id.fifthIcon, R.id.sixthIcon};
        for (int i = 0; i < 6; i++) {
            // A slot shows the activity's widget icon only when that activity is current. Slot
            // index 1 is always expected to be empty.
            int expected = now.get(i).getCurrentFlag() != 0 && i != 1 ? now.get(i).getActivityWidgetIcon() : R.drawable.empty;
            assertEquals("slot " + i, expected, icon(widget, slots[i]));
        }

        // Replaces the widget's stored data, and the update broadcast must redraw the widget from
        // it, showing "Later".
        PrefsWorker.storeWidgetData(ctx(), "Later", 631180800000L, id);
        Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id});
        shadowOf(widgets()).getAppWidgetProviderFor(id).onReceive(ctx(), update);
        assertEquals("Later", ((TextView) shadowOf(widgets()).getViewFor(id).findViewById(R.id.profileName)).getText().toString());

        // A fresh provider instance must clear the widget's stored name using only the broadcast
        // and the stored preferences.
        new WidgetActivity().onReceive(ctx(), deleted(id));
        assertEquals("", PrefsWorker.getWidgetProfileName(ctx(), id));
    }

    @Test
    public void fullWidgetFromTheFormWhenTheStoredProfilesAreEmpty() {
        // Empty as read back from the preferences file after a log-out, not the literal "".
        PrefsWorker.storeXMLProfiles(ctx(), new String(""));
        int id = shadowOf(widgets()).createWidget(WidgetActivity.class, R.layout.component_widget);
        WidgetSettings settings = configure(WidgetSettings.class, id);
        settings.findViewById(R.id.save_but).performClick();
        // With no stored profiles, the form needs a name; saving without one keeps it open.
        assertFalse(settings.isFinishing());
        ((EditText) settings.findViewById(R.id.profileName)).setText("Solo");
        settings.findViewById(R.id.save_but).performClick();
        assertConfigured(settings, id);
        assertEquals("Solo", ((TextView) shadowOf(widgets()).getViewFor(id).findViewById(R.id.profileName)).getText().toString());
    }

    /** The home screen removes a widget: a new provider instance gets this broadcast. */
    private static Intent deleted(int widgetId) {
        return new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
    }

    @Test
    public void compactWidgetFromTheFormWhenNoProfilesAreStored() {
        int id = shadowOf(widgets()).createWidget(WidgetCompactActivity.class, R.layout.component_widget_compact);
        WidgetCompactSettings settings = configure(WidgetCompactSettings.class, id);
        settings.findViewById(R.id.save_but).performClick();
        // Both an untouched name and one typed back to empty keep the compact form open.
        assertFalse(settings.isFinishing());
        ((EditText) settings.findViewById(R.id.profileName)).setText("");
        settings.findViewById(R.id.save_but).performClick();
        assertFalse(settings.isFinishing());
        ((EditText) settings.findViewById(R.id.profileName)).setText("Solo");
        settings.findViewById(R.id.save_but).performClick();
        assertConfigured(settings, id);
        assertEquals("Solo", PrefsWorker.getWidgetProfileName(ctx(), id));

        // Expected values come from a profile with the default date, the birth date the expected
        // values assume for a profile named only in the form.
        ProfileItem solo = new ProfileItem("widget", "Solo", String.valueOf(GlobalVars.getDefaultDate().getMillis()), "", false);
        View widget = shadowOf(widgets()).getViewFor(id);
        assertEquals(String.valueOf(solo.getFullBalance()), ((TextView) widget.findViewById(R.id.balance)).getText().toString());
        assertEquals(solo.geteIcon(), icon(widget, R.id.emotIcon));
        // The risk pad is hidden exactly when the risk icon would be empty.
        assertEquals(solo.getrIcon() == R.drawable.empty ? View.GONE : View.VISIBLE,
                widget.findViewById(R.id.risk_pad).getVisibility());

        new WidgetCompactActivity().onReceive(ctx(), deleted(id));
        assertEquals("", PrefsWorker.getWidgetProfileName(ctx(), id));
    }
}
