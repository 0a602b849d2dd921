/*
 * Collects popup menu components, each tagged with the object that produced it, and flattens them
 * into one list grouped by producer. addMenu appends pairs in order and removeMenus drops every
 * pair of one producer. getMenus puts each producer's items where that producer's first pair sits,
 * optionally after a disabled label, with a separator between groups. The used flag on each pair
 * is reset at the start of every getMenus call.
 */
package enode.common.interfac;

import enode.common.comport.IENodeCommunicationPort;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JSeparator;

/**
 * Tree Menu Items
 */
public class ENodePopupMenuItems {

    /**
     * Insertion order decides both the order of the groups and the order of items within a group.
     */
    ArrayList<MenuPair> menus = new ArrayList<>();

    public void addMenu(final Component menuItem, final Object producedBy) {
        menus.add(new MenuPair(menuItem, producedBy));
    }

    public void removeMenus(final Object producedBy) {
        // Walks backward so removing index i does not shift the entries still to be visited.
        for (int i = menus.size() - 1; i >= 0; i--) {
            final MenuPair menuPair = menus.get(i);
            // Objects.equals lets a null producer match the pairs that were added with a null
            // producer.
            if (Objects.equals(producedBy, menuPair.getProducedBy())) {
                menus.remove(i);
            }
        }
    }

    public ArrayList<Component> getMenus(boolean showProducedBy) {
        ArrayList<Component> menuItems = new ArrayList<>();

        // Clears marks left by an earlier call so every pair can lead or join a group again.
        for (MenuPair menuPair : menus) {
            menuPair.used = false;
        }

        // Example: pairs A1, B1, A2 give [A1, A2, separator, B1]. A's pass marks A1 and A2, so A2
        // is skipped as a leader, and B1 starts the second group.
        for (MenuPair groupPair : menus) {
            if (!groupPair.used) {

                ArrayList<Component> menuItemsThisSet = new ArrayList<>();

                if (showProducedBy) {
                    JLabel label = new JLabel(" -- " + groupPair.producedByString() + " --");
                    label.setEnabled(false);
                    menuItemsThisSet.add(label);
                }
                for (MenuPair memberPair : menus) {
                    if (Objects.equals(groupPair.producedBy, memberPair.producedBy)) {

                        menuItemsThisSet.add(memberPair.menuItem);

                        memberPair.used = true;
                    }
                }

                // Adds a separator only when an earlier group exists, so the list never starts
                // with one.
                if (menuItems.size() > 0) {
                    menuItems.add(new JSeparator());
                }

                menuItems.addAll(menuItemsThisSet);
            }
        }

        return menuItems;
    }

    public void clear() {
        menus.clear();
    }

    /**
     * Menu Pair
     */
    private static class MenuPair {

        private Component menuItem;
        private Object producedBy;
        boolean used;

        public MenuPair(Component menuItem, Object producedBy) {
            this.menuItem = menuItem;
            this.producedBy = producedBy;
            used = false;
        }

        /**
         * get Menu Item
         */
        public Object getMenuItem() {
            return menuItem;
        }

        /**
         * get Produced By
         */
        public Object getProducedBy() {
            return producedBy;
        }

        /**
         * Label text: a module or communication port gives its tree node text, null gives an empty
         * string, and anything else gives toString.
         */
        public String producedByString() {
            final String out;
            if (producedBy == null) {
                out = "";
            } else if (producedBy instanceof IENodeModule) {
                out = ((IENodeModule) producedBy).getTreeNode().getText();
            } else if (producedBy instanceof IENodeCommunicationPort) {
                out = ((IENodeCommunicationPort) producedBy).getTreeNode().getText();
            } else {
                out = producedBy.toString();
            }
            return out;
        }
    }
}
