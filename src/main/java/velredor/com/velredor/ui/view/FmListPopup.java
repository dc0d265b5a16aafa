/*
 * Builds a full-width popup from a layout with a cancel button, a count line and a RecyclerView.
 * The media are copied into a new list, which goes to ProgramAdapter together with the selected id
 * and the callback. The callback receives the tapped item.
 */
package velredor.com.velredor.ui.view;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velredor.com.velredor.R;
import velredor.com.velredor.adapter.ProgramAdapter;
import velredor.com.baselib.crypto.Consumer;

import com.velredor.android.baapi.bean.media.Media;

import java.util.ArrayList;
import java.util.List;

/**
 * The FM frequencies of the current FM source (or any other media) in one list; the current one is
 * highlighted and a tap hands the chosen one to the callback.
 */
public class FmListPopup extends PopupWindow {
    public FmListPopup(Context context, List<? extends Media> fms, String selectedMediaId, Consumer<Media> callback) {
        super(context);
        List<Media> items = new ArrayList<>();
        // A null list becomes an empty one, so the count shows 0 and the adapter gets an empty
        // list rather than null.
        if (fms != null) items.addAll(fms);
        View contentView = LayoutInflater.from(context).inflate(R.layout.pup_programs, null);
        setContentView(contentView);
        setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key and touch input while shown; the transparent background
        // leaves the layout's own look visible.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView.findViewById(R.id.cancle_tv).setOnClickListener(v -> dismiss());
        ((TextView) contentView.findViewById(R.id.num)).setText(context.getString(R.string.music_num_simple, items.size()));
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setAdapter(new ProgramAdapter(items, selectedMediaId, callback));
    }
}
