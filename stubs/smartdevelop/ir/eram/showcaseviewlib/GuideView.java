package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Replacement for the showcase guide library (the library is not served): a dimmed overlay over
 * the activity with a text box beside the target view; a touch outside the box dismisses it and
 * then the listener runs.
 */
public class GuideView extends FrameLayout {

    public enum DismissType {outside}

    public interface GuideListener {
        void onDismiss(View view);
    }

    private final View targetView;
    private final TextView message;
    private final GuideListener listener;

    private GuideView(Context context, Builder builder) {
        super(context);
        targetView = builder.targetView;
        listener = builder.listener;
        setBackgroundColor(Color.argb(170, 0, 0, 0));
        message = new TextView(context);
        message.setText(builder.contentText);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
        message.setTextColor(Color.BLACK);
        message.setBackgroundColor(Color.WHITE);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        message.setPadding(padding, padding, padding, padding);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds the overlay to the activity's window, with the text box beside the target view.
     */
    public void show() {
        Context context = getContext();
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The box sits below the target, or above it when the target is low on the screen. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (targetView != null) {
            int[] location = new int[2];
            targetView.getLocationInWindow(location);
            int below = location[1] + targetView.getHeight();
            message.setY(below + message.getHeight() <= getHeight() ? below : location[1] - message.getHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Rect box = new Rect();
            message.getHitRect(box);
            if (!box.contains((int) event.getX(), (int) event.getY())) {
                ((ViewGroup) getParent()).removeView(this);
                if (listener != null) {
                    listener.onDismiss(targetView);
                }
            }
        }
        return true;
    }

    public static class Builder {
        private final Context context;
        private View targetView;
        private String contentText;
        private int contentTextSize = 14;
        private GuideListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTargetView(View view) {
            targetView = view;
            return this;
        }

        public Builder setContentText(String text) {
            contentText = text;
            return this;
        }

        public Builder setContentTextSize(int size) {
            contentTextSize = size;
            return this;
        }

        /**
         * The callers set no title, so there is no title line to size.
         */
        public Builder setTitleTextSize(int size) {
            return this;
        }

        /**
         * Outside is the only kind the callers use, and the overlay always dismisses that way.
         */
        public Builder setDismissType(DismissType type) {
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(context, this);
        }
    }
}
