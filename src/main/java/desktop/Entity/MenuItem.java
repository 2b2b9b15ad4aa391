package desktop.Entity;

/**
 * One row of a context menu: its text and drawable id.
 */
public class MenuItem {

    public String label;

    public int icon;
}
