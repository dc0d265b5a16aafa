// Replacement for the lyrics view of me.wcy:lrcview (no longer served by a registry): parses LRC
// text ("[mm:ss.xx]line", several time tags per line allowed) and shows the line due at the time
// given to updateTime. Only the members the app calls.
package me.wcy.lrcview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LrcView extends TextView {
    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?]");

    private static final class Line implements Comparable<Line> {
        final long time;
        final String text;

        Line(long time, String text) {
            this.time = time;
            this.text = text;
        }

        @Override
        public int compareTo(Line o) {
            return Long.compare(time, o.time);
        }
    }

    private final List<Line> lines = new ArrayList<>();

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /** Replaces the lyrics with those in lrcText; null or text without time tags clears them. */
    public void loadLrc(String lrcText) {
        lines.clear();
        if (lrcText != null) {
            for (String raw : lrcText.split("\\r?\\n")) {
                Matcher m = TIME_TAG.matcher(raw);
                int end = 0;
                List<Long> times = new ArrayList<>();
                while (m.find() && m.start() == end) {
                    String frac = m.group(3) == null ? "0" : m.group(3);
                    long ms = (long) (Double.parseDouble("0." + frac) * 1000);
                    times.add(Long.parseLong(m.group(1)) * 60000 + Long.parseLong(m.group(2)) * 1000 + ms);
                    end = m.end();
                }
                String text = raw.substring(end).trim();
                for (long t : times) lines.add(new Line(t, text));
            }
            Collections.sort(lines);
        }
        setText(lines.isEmpty() ? "" : lines.get(0).text);
    }

    public boolean hasLrc() {
        return !lines.isEmpty();
    }

    /** Shows the last line whose time is at or before time (milliseconds). */
    public void updateTime(long time) {
        String text = "";
        for (Line line : lines) {
            if (line.time > time) break;
            text = line.text;
        }
        setText(text);
    }
}
