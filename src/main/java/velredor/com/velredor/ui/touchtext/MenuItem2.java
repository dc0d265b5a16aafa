package velredor.com.velredor.ui.touchtext;

/**
 * One entry of a menu grid: its title, its icon and the action key its click hands on.
 */
public class MenuItem2 {
    private final String title;
    private final int iconRes;
    /**
     * All three are fixed at construction; iconRes is a resource id.
     */
    private final String action;

    public MenuItem2(String title, int iconRes, String action) {
        this.title = title;
        this.iconRes = iconRes;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getAction() {
        return action;
    }
}
