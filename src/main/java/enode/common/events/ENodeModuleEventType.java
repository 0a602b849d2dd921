/*
 * Purpose tags for module events. DATA_POINT_ADD, DATA_POINT_REMOVE and
 * ADD_DATA_POINT_MAPPING_REQUEST are fixed by the data point event constructors. The other types
 * are chosen by whoever creates a base event.
 */
package enode.common.events;

/**
 * ENode Module Event types to determine the purpose of the event.
 */
public enum ENodeModuleEventType {

    LOGIN,
    LOG_EVENT,
    TREE_NODE_POPUP_MENU_REQUEST,
    TREE_NODE_SELECTED,
    TREE_NODE_UNSELECTED,
    TREE_NODE_DELETED,
    TREE_NODE_PARENT_CHANGED,
    TREE_NODE_LOCATION_CHANGED,
    TREE_NODE_LOCATION_TEXT_CHANGED,
    FOCUS_REQUEST,
    TREE_UPDATE,
    TREE_REPAINT_ICONS,
    TREE_AUTO_NAME,
    EXPAND_TREE_NODE,
    PANEL_UPDATE,
    DATA_POINT_ADD,
    DATA_POINT_REMOVE,
    CUSTOM_MODULE_EVENT,
    DELETE_REQUEST,
    ADD_DATA_POINT_MAPPING_REQUEST,
    PRP_ADD_CHILD,
    PRP_REMOVE_CHILD   
}
