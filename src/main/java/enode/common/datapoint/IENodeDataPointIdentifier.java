package enode.common.datapoint;

/**
 * A Data Point identifier which is used for determining uniqueness between data
 * points.
 */
public interface IENodeDataPointIdentifier {

    /**
     * Method for obtaining Device ID part of a data point identifier.
     *
     * @return Device ID.
     */
    int getDeviceID();

    /**
     * Method for obtaining data point class part of a data point identifier.
     *
     * @return Object class part of a data point identifier.
     */
    int getObjectClass();

    /**
     * Method for obtaining the data point object number part of a data point
     * identifier.
     *
     * @return Object number part of a data point identifier.
     */
    int getObjectNumber();

    /**
     * Enabler for the object label of an identifier to change.
     *
     * @param objectNumber Object number to change identifier to.
     */
    void setObjectNumber(int objectNumber);

    /**
     * ENodeDataPointReference saves this string as its referID attribute and returns it through
     * loadMappedID. It must identify one point and read back as the same text.
     */
    String asUniqueString();

    /**
     * Method for obtaining Mapping Object Number part of a data point
     * identifier.
     *
     * @return Mapping Object Number.
     */
    int getMappingObjectNumber();

    /**
     * Enabler for the mapping object label of an identifier to change.
     *
     * @param mappingObjectNumber Mapping Object Number to change identifier to.
     */
    void setMappingObjectNumber(int mappingObjectNumber);
}
