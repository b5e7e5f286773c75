/*
 * Lets the user reorder four numbered slots by dragging one onto another, then saves the new order
 * through TPMSInfo. onCreate makes each of the four layouts both a drag source (long click) and a
 * drop target. It then loads TPMSInfo and shows each stored zero-based index as a one-based
 * number. A long click records the source TextView in the shared textView field and starts a drag
 * whose clip label carries that slot's number. The drop handler swaps that number with the
 * target's, and only after a drop can OK parse the four labels back into indexes and save them.
 */
package syrovo.com.syrovo.setting;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipDescription;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syrovo.com.syrovo.R;
import syrovo.com.syrovo.activity.BaseActivity;
import syrovo.com.syrovo.data.TPMSInfo;

public class ChangeIndexActivity extends BaseActivity {
    private static final String TAG = "ChangeIndexActivity";
    private RelativeLayout layout1,layout2,layout3,layout4;
    /**
     * Source TextView of the drag in progress, set by LongClickListener and read by DragListener
     * on drop, so a drop depends on a preceding long click on one of the four layouts.
     */
    private TextView textView;
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // findViewById on a view also checks the view itself, so this matches when v carries
            // the btn_back id.
            if (v == v.findViewById(R.id.btn_back)) {
                ChangeIndexActivity.this.finish();
            } else if (v == v.findViewById(R.id.btn_ok)) {
                // Reachable only after a drop has made btn_ok clickable.
                savedata();
                ChangeIndexActivity.this.finish();
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeindex);
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout1.setOnLongClickListener(new LongClickListener());
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        layout2.setOnLongClickListener(new LongClickListener());
        layout3 = (RelativeLayout) findViewById(R.id.layout3);
        layout3.setOnLongClickListener(new LongClickListener());
        layout4 = (RelativeLayout) findViewById(R.id.layout4);
        layout4.setOnLongClickListener(new LongClickListener());
        layout1.setOnDragListener( new DragListener());
        layout2.setOnDragListener( new DragListener());
        layout3.setOnDragListener( new DragListener());
        layout4.setOnDragListener( new DragListener());
        // Must run before initview, which reads the indexes loaded here.
        TPMSInfo.loadInfo(getContext());
        initview();
    }
    /**
     * Labels show each stored index plus one, e.g. a getIndex(0) of 2 displays "3" in text1;
     * savedata subtracts the one again.
     */
    private void initview(){
        findViewById(R.id.btn_ok).setOnClickListener(this.onClickListener);
        // setOnClickListener makes a view clickable, so disabling has to come after it;
        // DragListener re-enables it on a drop.
        findViewById(R.id.btn_ok).setClickable(false);
        findViewById(R.id.btn_back).setOnClickListener(this.onClickListener);
        ((TextView)(findViewById(R.id.text1))).setText(String.valueOf(TPMSInfo.getIndex(0)+1));
        ((TextView)(findViewById(R.id.text2))).setText(String.valueOf(TPMSInfo.getIndex(1)+1));
        ((TextView)(findViewById(R.id.text3))).setText(String.valueOf(TPMSInfo.getIndex(2)+1));
        ((TextView)(findViewById(R.id.text4))).setText(String.valueOf(TPMSInfo.getIndex(3)+1));

    }
    private void savedata(){
        // Reverses initview's +1, so a label of "3" becomes index 2. Array position i always comes
        // from text(i+1), so the slot position, not the label value, decides which entry each
        // number fills.
        int[] index = {Integer.parseInt(((TextView)(findViewById(R.id.text1))).getText().toString())-1,
                       Integer.parseInt(((TextView)(findViewById(R.id.text2))).getText().toString())-1,
                       Integer.parseInt(((TextView)(findViewById(R.id.text3))).getText().toString())-1,
                       Integer.parseInt(((TextView)(findViewById(R.id.text4))).getText().toString())-1};
        TPMSInfo.setIndex(getContext(),index);
    }
    /** DragListener Class */
    class DragListener implements View.OnDragListener {
        /**
         * Loaded once per listener instance; onCreate gives each of the four layouts its own
         * DragListener.
         */
        Drawable normalShape  = getResources().getDrawable(R.mipmap.btn_tpms_normal);
        Drawable targetShape  = getResources().getDrawable(R.mipmap.btn_tpms_pressed);
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                // Returning true here, as the method does for every action, keeps this view
                // receiving the later events of the same drag.
                case DragEvent.ACTION_DRAG_STARTED:
                    Log.d("DragClickListener", "ACTION_DRAG_STARTED");
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    // Highlights the layout while the drag is over it; EXITED and ENDED restore
                    // the normal drawable.
                    v.setBackground(targetShape);
                    Log.d("DragClickListener", "ACTION_DRAG_ENTERED");
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    v.setBackground(normalShape);
                    Log.d("DragClickListener", "ACTION_DRAG_EXITED");
                    break;
                case DragEvent.ACTION_DROP:
                    Log.d("DragClickListener", "ACTION_DROP");
                    //handle the dragged view being dropped over a target view
                    if(v == findViewById(R.id.layout1)){
                        String index = ((TextView) findViewById(R.id.text1)).getText().toString();
                        ((TextView) findViewById(R.id.text1)).setText(event.getClipDescription().getLabel());
                        textView.setText(index);
                    }else if(v == findViewById(R.id.layout2)){
                        String index = ((TextView) findViewById(R.id.text2)).getText().toString();
                        ((TextView) findViewById(R.id.text2)).setText(event.getClipDescription().getLabel());
                        textView.setText(index);
                    }else if(v == findViewById(R.id.layout3)){
                        String index = ((TextView) findViewById(R.id.text3)	).getText().toString();
                        ((TextView) findViewById(R.id.text3)).setText(event.getClipDescription().getLabel());
                        textView.setText(index);
                    }else if(v == findViewById(R.id.layout4)){
                        String index = ((TextView) findViewById(R.id.text4)).getText().toString();
                        ((TextView) findViewById(R.id.text4)).setText(event.getClipDescription().getLabel());
                        textView.setText(index);
                    }
                    ((ImageButton) findViewById(R.id.btn_ok)).setImageResource(R.mipmap.btn_save_active);
                    findViewById(R.id.btn_ok).setClickable(true);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // Every layout that accepted DRAG_STARTED receives ENDED, so each resets its
                    // background whether or not it was the drop target.
                    v.setBackground(normalShape);
                    Log.d("DragClickListener", "ACTION_DRAG_ENDED");
                default:
                    break;
            }
            return true;
        }
    }
    /** LongClickListener Class */
    private final class LongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            // Picks the TextView of the pressed layout and stores its current label as the
            // layout's tag, which becomes both the clip item and the clip label read on drop.
            switch (view.getId()) {
            case R.id.layout1: {
                textView = (TextView) findViewById(R.id.text1);
                layout1.setTag(textView.getText().toString());
                break;
            }
            case R.id.layout2: {
                textView = (TextView) findViewById(R.id.text2);
                layout2.setTag(textView.getText().toString());
                break;
            }
            case R.id.layout3: {
                textView = (TextView) findViewById(R.id.text3);
                layout3.setTag(textView.getText().toString());
                break;
            }
            case R.id.layout4: {
                textView = (TextView) findViewById(R.id.text4);
                layout4.setTag(textView.getText().toString());
                break;
            }

        }
            // The tag was set to a String just above, so this cast holds for the four layouts that
            // carry this listener.
            final ClipData.Item item = new ClipData.Item((CharSequence)view.getTag());
            String[] mimeTypes = {ClipDescription.MIMETYPE_TEXT_PLAIN};
            ClipData data = new ClipData(view.getTag().toString(),mimeTypes,item);
            View.DragShadowBuilder dragShadowBuilder = new  View.DragShadowBuilder(view);
            // The view is passed as local state, but the drop handler finds the source through the
            // textView field instead.
            view.startDrag(data, dragShadowBuilder, view, 0);
            return true;
        }
    }
}
