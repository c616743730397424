/*
 * A singleton shows dialogs, and a Builder configures each one. Set the cancel, dim and animation
 * options first; create then builds the dialog from a ProgressWindowHolder's view and remembers
 * it. insertPop calls show on that dialog, and closeWindow on the same Builder dismisses it.
 */
package com.game.m.pop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;

import com.game.m.pop.holder.ProgressWindowHolder;

/**
 * Pop-up windows over the current activity. A Builder makes one from a holder's view;
 * insertPop shows it and the Builder's closeWindow closes it.
 */
public class PopWindowUtil {
    private static final PopWindowUtil INSTANCE = new PopWindowUtil();

    public static PopWindowUtil getInstance() {
        return INSTANCE;
    }

    public void insertPop(PopWindow popWindow) {
        popWindow.show();
    }

    public static class PopWindow extends Dialog {
        /**
         * Package-private, so dialogs come only from Builder.create.
         */
        PopWindow(Context context) {
            super(context);
        }
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable = true;
        private boolean cover;
        private boolean hasOpenAnim = true;
        private PopWindow popWindow;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** A dimmed cover behind the window. */
        public Builder setCover(boolean cover) {
            this.cover = cover;
            return this;
        }

        public Builder setHasOpenAnim(boolean hasOpenAnim) {
            this.hasOpenAnim = hasOpenAnim;
            return this;
        }

        /**
         * Each call replaces the remembered dialog without dismissing the previous one, so
         * closeWindow reaches only the latest dialog.
         */
        public PopWindow create(ProgressWindowHolder holder) {
            popWindow = new PopWindow(context);
            // Must come before setContentView, because Android rejects feature requests once
            // content is set.
            popWindow.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popWindow.setContentView(holder.getView());
            popWindow.setCancelable(cancelable);
            Window window = popWindow.getWindow();
            // A transparent window background leaves only the holder's view visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (cover) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(0.5f);
            } else {
                // Clearing the flag removes any dimming the dialog theme would otherwise apply.
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            if (!hasOpenAnim) {
                // An animation resource of 0 turns off the window's open and close animation.
                window.setWindowAnimations(0);
            }
            return popWindow;
        }

        public void closeWindow() {
            // The null check and the reset make a second call, or a call before create, do
            // nothing.
            if (popWindow != null) {
                popWindow.dismiss();
                popWindow = null;
            }
        }
    }
}
