/*
 * Collects the Swing menus a module contributes; addMenu returns its argument so a menu can be
 * built and registered in one expression.
 */
package enode.common.interfac;

import java.util.ArrayList;

import javax.swing.JMenu;

/**
 * Holds the menus added by a module.
 *
 */
public class ENodeModuleMenus {

    private final ArrayList<JMenu> menus = new ArrayList<>();

    public JMenu addMenu(JMenu jMenu) {
        menus.add(jMenu);
        return jMenu;
    }

    public ArrayList<JMenu> getMenus() {
        return menus;
    }
}
