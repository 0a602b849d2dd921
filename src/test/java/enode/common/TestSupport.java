/*
 * Supplies small working implementations of the module, device, configurer and data-point
 * identifier interfaces, plus XML and Swing helpers, so the comport tests can build project trees
 * and round-trip port settings. A Device is a Module whose module information is replaced by
 * device information, which lets tests hang ports under it in an ENodeTreeNode tree rooted at a
 * project node. Most Module and Configurer methods return fixed values or do nothing. Configurer's
 * loading flag is the one value it supplies that a test can vary. idSecurityObject reuses whatever
 * object ENodeDataPoint already has registered, so any number of tests can ask for it.
 */
package enode.common;

import enode.common.comport.IENodeCommunicationPort;
import enode.common.datapoint.AENodeDataPoint;
import enode.common.datapoint.ENodeDataPoint;
import enode.common.datapoint.IENodeDataPointIdentifier;
import enode.common.generic.AbstractENodeModule;
import enode.common.interfac.ENodeDeviceProcessorType;
import enode.common.interfac.ENodeModuleInformation;
import enode.common.interfac.IENodeDeviceModule;
import enode.common.interfac.IENodeModule;
import enode.common.interfac.IENodeModuleConfigurer;
import enode.common.treenode.ENodeTreeNode;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The caller-side parts that the tests hand in, as a host application and its modules would.
 */
public final class TestSupport {

    /**
     * Only static helpers and nested classes live here, so the class is never instantiated.
     */
    private TestSupport() {
    }

    /** An application module; its name is its menu name and so its tree node's base name. */
    public static class Module extends AbstractENodeModule {
        /**
         * getDataPoints returns this list itself, so points a test adds after construction are
         * seen by the code that asks the module.
         */
        public final ArrayList<AENodeDataPoint> dataPoints = new ArrayList<>();
        /**
         * Each inner list is one row of strings, and getAllPoints hands these rows to the caller.
         */
        public final ArrayList<ArrayList<String>> pointRows = new ArrayList<>();
        /**
         * Starts true. Tests set it to false when one data point may be mapped more than once.
         */
        public boolean rejectMultipleMappings = true;

        public Module(String name) {
            super(null);
            // The module information is assigned before the tree node is created, because the node
            // is built with this module as its owner and an empty text, and per the class comment
            // its base name comes from the module's name.
            eNodeModuleInformation = ENodeModuleInformation.newADHApplicationInformation(name, 1, null, new ArrayList<>(), false, new ArrayList<>(), false);
            treeNode = new ENodeTreeNode("", null, this);
        }

        @Override
        public Collection<AENodeDataPoint> getDataPoints() {
            return dataPoints;
        }

        @Override
        public void getAllPoints(ArrayList<ArrayList<String>> points) {
            // This appends and does not clear the caller's list, so any rows already in points
            // stay ahead of these.
            points.addAll(pointRows);
        }

        @Override
        public boolean shouldRejectMultipleMappingsOfSingleDataPoint() {
            return rejectMultipleMappings;
        }

        @Override
        public void saveModuleSetting() {
        }

        @Override
        public void updateIPInfomation() {
        }
    }

    public static class Device extends Module implements IENodeDeviceModule {
        public Device(String name) {
            super(name);
            // Replaces the application information set by Module's constructor with device
            // information that offers every processor type name.
            eNodeModuleInformation = ENodeModuleInformation.newDeviceInformation(name, 1, null, ENodeDeviceProcessorType.getAllNames());
            // A fresh node is created after the replacement, so the device's node is made once the
            // device information is in place. The node from Module's constructor is dropped.
            treeNode = new ENodeTreeNode("", null, this);
        }

        @Override
        public boolean getWillAcceptADHModule(IENodeModule newADHModule, ENodeTreeNode parentNode) {
            // Accepts any module under any parent, so attaching protocol modules in tests is never
            // refused.
            return true;
        }

        @Override
        public void informModuleAddedOrRemoved(IENodeModule eNodeSubModule, ENodeTreeNode enodeTreeNode, boolean willRemove) {
        }
    }

    /** Answers only whether a project is loading, which is all that ports and settings ask. */
    public static class Configurer implements IENodeModuleConfigurer {
        /**
         * The only state here, fixed at construction and returned by getIsLoadingProject.
         */
        private final boolean loadingProject;

        public Configurer(boolean loadingProject) {
            this.loadingProject = loadingProject;
        }

        @Override
        public boolean getIsLoadingProject() {
            return loadingProject;
        }

        /**
         * All of the XML save and load callbacks return null and do nothing with their arguments.
         */
        @Override
        public Element saveDataPoint(AENodeDataPoint saveData, Document document, Element ele) {
            return null;
        }

        @Override
        public AENodeDataPoint loadDataPointSkeleton(Element listItem, IENodeModule module) {
            return null;
        }

        @Override
        public Element saveTreeNode(ENodeTreeNode node, Document document) {
            return null;
        }

        @Override
        public ENodeTreeNode loadTreeNode(Element ele, ENodeTreeNode parentTreeNode, Class<? extends IENodeCommunicationPort>... legalCommTypes) {
            return null;
        }

        @Override
        public Element saveChildren(ENodeTreeNode node, Document document, Element ele) {
            return null;
        }

        @Override
        public ArrayList<ENodeTreeNode> loadChildren(Element ele, ENodeTreeNode parentTreeNode, Class<? extends IENodeCommunicationPort>... legalCommTypes) {
            return null;
        }
    }

    /**
     * Identifies a data point by device ID, object class and object number. Only the object number
     * and the mapping object number can change after construction.
     */
    public static class Id implements IENodeDataPointIdentifier {
        private final int deviceID;
        private final int objectClass;
        private int objectNumber;
        private int mappingObjectNumber;

        public Id(int deviceID, int objectClass, int objectNumber) {
            this.deviceID = deviceID;
            this.objectClass = objectClass;
            this.objectNumber = objectNumber;
        }

        @Override
        public int getDeviceID() {
            return deviceID;
        }

        @Override
        public int getObjectClass() {
            return objectClass;
        }

        @Override
        public int getObjectNumber() {
            return objectNumber;
        }

        @Override
        public void setObjectNumber(int objectNumber) {
            this.objectNumber = objectNumber;
        }

        @Override
        public String asUniqueString() {
            // Joins the three parts with colons, so Id(5, 2, 7) gives "5:2:7". The mapping object
            // number is not included, so two ids that differ only in that number give the same
            // string.
            return deviceID + ":" + objectClass + ":" + objectNumber;
        }

        @Override
        public int getMappingObjectNumber() {
            return mappingObjectNumber;
        }

        @Override
        public void setMappingObjectNumber(int mappingObjectNumber) {
            this.mappingObjectNumber = mappingObjectNumber;
        }
    }

    /** The object that lets the "database" set point IDs; it can be registered once per JVM. */
    public static synchronized Object idSecurityObject() {
        // Reads the registered object first and registers a new Object only when none exists,
        // returning what setSetIdSecurityObject returns. Because the method is synchronized, two
        // threads cannot both see null here and register twice.
        Object registered = ENodeDataPoint.getSetIdSecurityObject();
        return registered != null ? registered : ENodeDataPoint.setSetIdSecurityObject(new Object());
    }

    /** A new document whose root element is returned. */
    public static Element newRootElement(String tagName) {
        try {
            // newDocument gives an empty DOM. appendChild returns the node it appended, which is
            // the new element, hence the cast. The checked parser exception is wrapped in
            // IllegalStateException so callers need no throws clause.
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            return (Element) document.appendChild(document.createElement(tagName));
        } catch (ParserConfigurationException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** Every component of the given type inside the container, depth first. */
    public static <T> ArrayList<T> findAll(Container container, Class<T> type) {
        ArrayList<T> found = new ArrayList<>();
        // Each component is checked before the method descends into it, so a matching container
        // comes before its matching children. A container that matches is both added and searched.
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(findAll((Container) component, type));
            }
        }
        return found;
    }
}
