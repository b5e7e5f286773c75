/*
 * Checks sensor position swapping in ChangeIndexActivity. A long click starts a drag from the
 * first panel, and the started and drop events are then sent by hand. The test asserts that Save
 * becomes clickable, that saving finishes the screen and that the stored indices show positions 0
 * and 2 swapped.
 */
package syrovo.com.syrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;

import syrovo.com.syrovo.data.TPMSInfo;
import syrovo.com.syrovo.setting.ChangeIndexActivity;

/** Sensor positions: a drag from one tyre panel onto another swaps them, and Save stores them. */
@RunWith(RobolectricTestRunner.class)
public class ChangeIndexTest {

    /**
     * Only the action and the clip description are set, which is all the drag handling here is
     * given.
     */
    private static DragEvent drag(int action, ClipDescription clip) {
        return DragEventBuilder.newBuilder().setAction(action).setClipDescription(clip).build();
    }

    @Test
    public void dropSwapsTwoPositionsAndSaveStoresThem() throws Exception {
        Host.phone();
        ChangeIndexActivity screen = Host.launch(new Intent(Host.app(), ChangeIndexActivity.class));
        View save = screen.findViewById(R.id.btn_ok);
        // Save stays disabled until a drop changes the positions.
        assertFalse(save.isClickable());
        View from = screen.findViewById(R.id.layout1);
        assertTrue(from.performLongClick());
        // The clip label carries the dragged panel's tag, as the drag started by the long click
        // would.
        ClipDescription clip = new ClipDescription((CharSequence) from.getTag(),
                new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN});
        // The system first tells every view a drag started, then drops on the view under the finger.
        from.getRootView().dispatchDragEvent(drag(DragEvent.ACTION_DRAG_STARTED, clip));
        screen.findViewById(R.id.layout3).dispatchDragEvent(drag(DragEvent.ACTION_DROP, clip));
        assertTrue(save.isClickable());
        save.performClick();
        assertTrue(screen.isFinishing());
        // Reloading from preferences makes the assertions read what Save stored.
        TPMSInfo.loadInfo(Host.app());
        // Positions 0 and 2 now hold each other's sensors: 0 has 2 and 2 has 0, while 1 and 3 are
        // unchanged.
        assertEquals(2, TPMSInfo.getIndex(0));
        assertEquals(1, TPMSInfo.getIndex(1));
        assertEquals(0, TPMSInfo.getIndex(2));
        assertEquals(3, TPMSInfo.getIndex(3));
    }
}
