package enode.common.interfac;

/**
 * This type defines whether an ENodeModuleInformation file was created to deal
 * with devices or ADH applications.
 *
 */
public enum ENodeModuleType {
    /**
     * A module dealing with a device.
     */
    DEVICE,
    DEVICE_HIDE,
    /**
     * A module dealing with an ADH application.
     */
    ADH_APPLICATION,
    ADH_HIDE
}
