/*
 * Builds two-state drawables that change image while a view is pressed, and applies one to an
 * ImageView from two drawable resource IDs.
 */
package velredor.com.baselib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

public class StateDrawableUtil {

    /**
     * Builds a drawable that shows pressedDrawable while pressed and normalDrawable otherwise.
     */
    public static Drawable createPressedDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the pressed entry must come
        // before the empty set, which matches every state.
        states.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        states.addState(new int[]{}, normalDrawable);
        return states;
    }

    public static void setPressedBackground(ImageView imageView, @DrawableRes int normalDrawableRes, @DrawableRes int pressedDrawableRes) {
        Context context = imageView.getContext();
        Drawable d = createPressedDrawable(context.getResources().getDrawable(normalDrawableRes), context.getResources().getDrawable(pressedDrawableRes));
        // The result becomes the image drawable, not the view background.
        imageView.setImageDrawable(d);
    }


}
