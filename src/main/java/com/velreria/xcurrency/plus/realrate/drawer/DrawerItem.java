/*
 * Holds one drawer row, fixed when it is built: a menu id (a DrawerMenuId ordinal in the code
 * shown), an icon resource and a title.
 */
package com.velreria.xcurrency.plus.realrate.drawer;

public class DrawerItem {

    private int iconRes;

    private String title;

    private int menuId;

    public DrawerItem(int menuId, int iconRes, String title) {
        this.menuId = menuId;
        this.iconRes = iconRes;
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getMenuId() {
        return menuId;
    }

    public String getTitle() {
        return title;
    }
}
