package com.melnodex.opreatv.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;

import com.keyboard.SoftKeyBoardListener;
import com.melnodex.opreatv.R;
import com.melnodex.opreatv.ui.widget.keyboard.SkbContainer;
import com.melnodex.opreatv.ui.widget.keyboard.SoftKey;
import com.melnodex.opreatv.ui.widget.loading.AVLoadingIndicatorView;
import com.melnodex.opreatv.ui.widget.loading.indicators.LineScaleIndicator;
import com.melnodex.opreatv.ui.widget.loading.indicators.PlayerLoadingIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeyboardAndLoadingTest {

    private final List<String> events = new ArrayList<>();

    private boolean press(SkbContainer keyboard, int keyCode) {
        return keyboard.handleKeyEvent(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void numberPadMovesWithTheDpadAndReportsClearDeleteAndBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkbContainer keyboard = new SkbContainer(activity, null);
        activity.setContentView(keyboard);
        keyboard.setSkbLayout(R.xml.sbd_number);
        keyboard.setOnSoftKeyBoardListener(new SoftKeyBoardListener() {
            @Override public void onKeyClick(SoftKey key) { events.add("click " + key.getKeyCode() + " " + key.getValue()); }
            @Override public void onDelete(SoftKey key) { events.add("delete"); }
            @Override public void onClose(SoftKey key) { events.add("close"); }
        });
        assertEquals("1", keyboard.getSelectKey().getValue());
        // Without focus the keys go on to the fragment.
        assertFalse(press(keyboard, KeyEvent.KEYCODE_DPAD_DOWN));

        keyboard.setFocusable(true);
        assertTrue(keyboard.requestFocus());
        press(keyboard, KeyEvent.KEYCODE_DPAD_DOWN);
        press(keyboard, KeyEvent.KEYCODE_DPAD_DOWN);
        press(keyboard, KeyEvent.KEYCODE_DPAD_DOWN);
        press(keyboard, KeyEvent.KEYCODE_ENTER);
        press(keyboard, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(keyboard, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(keyboard, KeyEvent.KEYCODE_DPAD_CENTER);
        // At the edge the key is not taken, so focus can leave the keyboard.
        assertFalse(press(keyboard, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertFalse(press(keyboard, KeyEvent.KEYCODE_DPAD_DOWN));
        press(keyboard, KeyEvent.KEYCODE_DPAD_UP);
        press(keyboard, KeyEvent.KEYCODE_ENTER);
        press(keyboard, KeyEvent.KEYCODE_DEL);
        press(keyboard, KeyEvent.KEYCODE_BACK);
        assertEquals("[click -1 清空, click -2 删除, click 57 9, delete, close]", events.toString());

        // Losing and regaining focus keeps the selected key, as the fragments do it.
        SoftKey selected = keyboard.getSelectKey();
        selected.setFocused(false);
        keyboard.setSelectKey(selected);
        assertTrue(keyboard.getSelectKey().isFocused());
        assertEquals("9", keyboard.getSelectKey().getValue());
    }

    @Test
    public void loadingViewResolvesABareIndicatorNameAndFallsBackToTheDefault() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AVLoadingIndicatorView named = new AVLoadingIndicatorView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.indicatorName, "PlayerLoadingIndicator").build());
        assertTrue(named.getIndicator() instanceof PlayerLoadingIndicator);
        assertTrue(named.getIndicator().isRunning());
        named.setVisibility(android.view.View.GONE);
        assertFalse(named.getIndicator().isRunning());

        AVLoadingIndicatorView unknown = new AVLoadingIndicatorView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.indicatorName, "NoSuchIndicator").build());
        assertTrue(unknown.getIndicator() instanceof LineScaleIndicator);
        assertTrue(unknown.getIndicator().isRunning());
    }
}
