/*
 * Robolectric tests that load this package's resources the way a consuming app would: by R field,
 * by name through getIdentifier, through ApplicationInfo, and by inflating RemoteViews, layouts,
 * menus and animations. Every test shares one application Context and its Resources, and byName
 * turns a name built from parts into an id. Many checks pass simply by not throwing, because a get
 * call on a missing id throws. Explicit asserts cover values that must be non-empty, positive or
 * equal. The tests are independent and need no call order.
 */
package com.weltevio.widget.ezweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RemoteViews;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reads this package's resources through R, the way the host weather app and Android read them. */
@RunWith(RobolectricTestRunner.class)
public class PluginResourcesTest {
    /**
     * Passed to getIdentifier and RemoteViews; if it differs from the package that owns R, every
     * name lookup returns 0.
     */
    private static final String PACKAGE = "com.weltevio.widget.ezweather";
    /**
     * Each id must be a TextView in widget_cw_type1, or the cast during read-back fails.
     */
    private static final int[] WIDGET_TEXTS = {R.id.clock1, R.id.clock2, R.id.clock3, R.id.clock4, R.id.clock5,
            R.id.temp1, R.id.temp2, R.id.temp3, R.id.temp4, R.id.address, R.id.date, R.id.weekday, R.id.high,
            R.id.low, R.id.condition};
    /**
     * Each id must be an ImageView in widget_cw_type1, for the same reason.
     */
    private static final int[] WIDGET_IMAGES = {R.id.todayimage, R.id.widget_bg_1, R.id.widget_bg_2};

    private final Context context = RuntimeEnvironment.getApplication();
    private final Resources resources = context.getResources();

    /**
     * Returns 0 when no entry has this name and type; the background count loop stops on that 0,
     * and get calls on it throw.
     */
    private int byName(String name, String type) {
        return resources.getIdentifier(name, type, PACKAGE);
    }

    @Test
    public void everyIdOfRResolvesToAResourceOfItsTypeAndName() throws Exception {
        // Totals the fields of all nested R classes, so adding or removing any resource means
        // changing the expected 444.
        int count = 0;
        // Each nested class of R stands for one resource type, so a field in R.drawable must map
        // back to type name "drawable" and to its own field name.
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // The fields are static, so a null receiver suffices.
                int id = field.getInt(null);
                assertEquals(field.getName(), type.getSimpleName(), resources.getResourceTypeName(id));
                assertEquals(field.getName(), resources.getResourceEntryName(id));
                count++;
            }
        }
        assertEquals(444, count);
    }

    @Test
    public void hostReadsIdentityAndFlags() throws Exception {
        // Reading each bool is the check itself: an id without a boolean value throws.
        for (Field field : R.bool.class.getFields()) {
            resources.getBoolean(field.getInt(null));
        }
        assertTrue(resources.getBoolean(R.bool.isOurPlugin));
        assertFalse("the host's purchase check stays in force", resources.getBoolean(R.bool.isFree));
        for (int id : new int[] {R.string.pluginName, R.string.productId, R.string.widget_theme,
                R.string.widget_version_name, R.string.app_version}) {
            assertFalse(resources.getResourceEntryName(id), resources.getString(id).isEmpty());
        }
        // The manifest's application label, icon and theme must point at exactly these resources.
        ApplicationInfo application = context.getApplicationInfo();
        assertEquals(R.string.appname, application.labelRes);
        assertEquals(R.drawable.icon, application.icon);
        assertEquals(R.style.AppTheme, application.theme);
    }

    @Test
    public void hostStylesEachTextOfEachWidgetKind() {
        // Maps each text style prefix to how many numbered texts it has; the entry with 5 yields
        // names from clockweather_42_theme1_clocktext_text1_textcolor to ..._text5_offset.
        Map<String, Integer> texts = Map.of("clockweather_42_theme1_clocktext_text", 5,
                "clockweather_42_theme1_temptext_text", 4, "clockweather_41_theme1_temptext_text", 4,
                "forecastweather_42_theme1_temptext_text", 4);
        texts.forEach((kind, count) -> {
            for (int n = 1; n <= count; n++) {
                String text = kind + n + "_";
                // A zero alpha would make the text fully transparent; the shadow values only need
                // to exist.
                assertNotEquals(text, 0, Color.alpha(resources.getColor(byName(text + "textcolor", "color"), null)));
                resources.getColor(byName(text + "shadowcolor", "color"), null);
                resources.getDimension(byName(text + "shadowradius", "dimen"));
                assertTrue(text, resources.getInteger(byName(text + "textsize", "integer")) > 0);
                for (String value : new String[] {"shadowdx", "shadowdy", "shadowheight", "offset"}) {
                    resources.getInteger(byName(text + value, "integer"));
                }
            }
        });
        // Every string named with a _ttf suffix holds a font family name, which must be non-empty
        // and accepted by Typeface.create.
        for (Field field : R.string.class.getFields()) {
            if (field.getName().endsWith("_ttf")) {
                String family = resources.getString(byName(field.getName(), "string"));
                assertFalse(field.getName(), family.isEmpty());
                assertNotNull(Typeface.create(family, Typeface.NORMAL));
            }
        }
    }

    @Test
    public void hostLoadsEveryBackgroundAndIcon() throws Exception {
        // bg_id_count drives the loop, so with a count of 3, bg_2015_1 through bg_2015_3 must each
        // load.
        for (int n = 1; n <= resources.getInteger(R.integer.bg_id_count); n++) {
            assertNotNull(resources.getDrawable(byName("bg_2015_" + n, "drawable"), null));
        }
        // Every drawable, backgrounds included, must load through the context.
        for (Field field : R.drawable.class.getFields()) {
            assertNotNull(field.getName(), context.getDrawable(field.getInt(null)));
        }
    }

    @Test
    public void backgroundCountsMatchTheBackgroundsThatExist() {
        int backgrounds = 0;
        // Counts up from bg_2015_1 until the first missing name, so a numbering gap stops it
        // early: with _1, _2 and _4, the count is 2.
        while (byName("bg_2015_" + (backgrounds + 1), "drawable") != 0) {
            backgrounds++;
        }
        // Both declared counts must equal the number found.
        assertEquals(backgrounds, resources.getInteger(R.integer.bg_id_count));
        assertEquals(backgrounds, resources.getInteger(R.integer.backgroundCount));
    }

    @Test
    public void hostFillsTheWidgetThroughRemoteViews() {
        // apply inflates the layout as a launcher would; the FrameLayout only acts as the parent.
        View widget = new RemoteViews(PACKAGE, R.layout.widget_cw_type1).apply(context, new FrameLayout(context));
        // A second RemoteViews holds only the actions, and reapply replays them onto the already
        // inflated view, which must come from the same layout id.
        RemoteViews update = new RemoteViews(PACKAGE, R.layout.widget_cw_type1);
        for (int id : WIDGET_TEXTS) {
            // Putting the id in the text makes each string distinct, so a swapped id fails the
            // read-back.
            update.setTextViewText(id, "text " + id);
        }
        for (int id : WIDGET_IMAGES) {
            update.setImageViewResource(id, R.drawable.grey);
        }
        update.reapply(context, widget);
        for (int id : WIDGET_TEXTS) {
            assertEquals("text " + id, ((TextView) widget.findViewById(id)).getText().toString());
        }
        for (int id : WIDGET_IMAGES) {
            // Passes only if the grey resource loads as a ColorDrawable.
            assertTrue(((ImageView) widget.findViewById(id)).getDrawable() instanceof ColorDrawable);
        }
    }

    @Test
    public void widgetLayoutUsesOnlyViewsThatRemoteViewsInflates() {
        // Inflated with no parent, so the walk starts at the layout's own root.
        assertRemoteViewClasses(LayoutInflater.from(context).inflate(R.layout.widget_cw_type1, null));
    }

    /**
     * Walks the tree depth first, root included; each view class must carry the RemoteView
     * annotation, which RemoteViews checks before inflating a class.
     */
    private static void assertRemoteViewClasses(View view) {
        assertTrue(view.getClass().getName(), view.getClass().isAnnotationPresent(RemoteViews.RemoteView.class));
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                assertRemoteViewClasses(group.getChildAt(i));
            }
        }
    }

    @Test
    public void screensMenuAndAnimationsLoadUnderAppTheme() {
        // Layouts and menus may read theme attributes, so they are inflated through a wrapper
        // carrying AppTheme.
        Context themed = new ContextThemeWrapper(context, R.style.AppTheme);
        Map<Integer, int[]> screens = Map.of(
                R.layout.activity_main, new int[] {R.id.titleLayout, R.id.notInstalledWeatherLayout,
                        R.id.scrollView, R.id.main_interface_describe, R.id.download, R.id.installedWeatherLayout},
                R.layout.dialog, new int[] {R.id.title, R.id.description, R.id.positiveLayout, R.id.positive,
                        R.id.negativeLayout, R.id.negative},
                R.layout.is_download_weather_dialog, new int[] {R.id.title, R.id.description, R.id.positive,
                        R.id.negative},
                R.layout.widget_guidance, new int[] {R.id.guidanceLayout, R.id.widget_theme1},
                R.layout.today_image_refresh_layout, new int[] {R.id.widget_refresh_button_layout,
                        R.id.todayimage, R.id.widget_refresh_state_layout});
        screens.forEach((layout, ids) -> {
            // Passing false means the FrameLayout only supplies layout params, and the returned
            // view is the layout's root.
            View screen = LayoutInflater.from(themed).inflate(layout, new FrameLayout(themed), false);
            for (int id : ids) {
                assertNotNull(resources.getResourceEntryName(id), screen.findViewById(id));
            }
        });

        // The PopupMenu only supplies an empty Menu to inflate into.
        Menu menu = new PopupMenu(themed, new View(themed)).getMenu();
        new MenuInflater(themed).inflate(R.menu.main, menu);
        // The main menu must hold exactly three items.
        assertEquals(3, menu.size());
        assertFalse(menu.findItem(R.id.contact_us).getTitle().toString().isEmpty());
        assertEquals(resources.getString(R.string.hideIcon), menu.findItem(R.id.hideIconBtn).getTitle().toString());
        assertEquals(resources.getString(R.string.action_settings),
                menu.findItem(R.id.action_settings).getTitle().toString());

        // Each anim resource must parse as the kind of object it is loaded as: animation, layout
        // animation or interpolator.
        for (int anim : new int[] {R.anim.fade_in, R.anim.rotate, R.anim.refresh_layout_animation}) {
            assertNotNull(AnimationUtils.loadAnimation(themed, anim));
        }
        assertNotNull(AnimationUtils.loadLayoutAnimation(themed, R.anim.layout_animation_fadein).getAnimation());
        assertNotNull(AnimationUtils.loadInterpolator(themed, R.anim.decelerate_interpolator));
    }
}
