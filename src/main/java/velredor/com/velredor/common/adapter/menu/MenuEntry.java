package velredor.com.velredor.common.adapter.menu;

import velredor.com.velredor.ui.touchtext.MenuItem2;

/**
 * A menu entry (title, icon, action key) as the presenters build it for the menu grid.
 */
public class MenuEntry extends MenuItem2 {
    /**
     * Holds nothing of its own; the title, icon and action are passed unchanged to MenuItem2.
     */
    public MenuEntry(String title, int iconRes, String action) {
        super(title, iconRes, action);
    }
}
