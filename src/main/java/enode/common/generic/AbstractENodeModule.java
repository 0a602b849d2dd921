/*
 * Provides a default implementation of IENodeModule that concrete modules extend and that must
 * supply getDataPoints themselves. The constructor builds three shared objects: a fixed
 * module-information record, a tree node that refers back to this module, and an event handler
 * that listener registration goes through. When moduleToCopy is non-null, the panel, the menus,
 * the multiple-mapping rule and data-point change notices are taken from it. Otherwise each of
 * these falls back to its own default. The remaining hooks do nothing or return null until a
 * subclass overrides them.
 */
package enode.common.generic;

import enode.common.comport.IENodeCommunicationPort;
import enode.common.datapoint.AENodeDataPoint;
import enode.common.error.ENodeErrorMessage;
import enode.common.events.ENodeModuleEvent;
import enode.common.events.ENodeModuleEventHandler;
import enode.common.events.ENodeModuleEventListener;
import enode.common.interfac.ENodeModuleInformation;
import enode.common.interfac.ENodeModuleMenus;
import enode.common.interfac.IENodeDesignerPlatformInformation;
import enode.common.interfac.IENodeModule;
import enode.common.interfac.IENodeModuleConfigurer;
import enode.common.interfac.IENodeModuleGlobalSettings;
import enode.common.interfac.IENodeModuleRestrictions;
import enode.common.treenode.ENodeTreeNode;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public abstract class AbstractENodeModule implements IENodeModule
{
    //Module Information
    protected ENodeModuleInformation eNodeModuleInformation;
    
    //Tree Node
    protected ENodeTreeNode treeNode;
    
    //Module Event Handler
    protected ENodeModuleEventHandler eNodeModuleEventHandler;
    
    /**
     * May be null; every method that reads it checks for null first and falls back to a local
     * default.
     */
    protected IENodeModule moduleToCopy;
    
    /**
     * Constructor
     */
    public AbstractENodeModule(IENodeModule moduleToCopy)
    {
        this.moduleToCopy = moduleToCopy;
        
        //Populate the module info
        Image treeImage = null;
        String moduleName = " x ";
        int moduleVersion = 1;
        ArrayList<Class<? extends IENodeCommunicationPort>> validPortTypeParents = new ArrayList<>();
        boolean canRunOnDevice = false;
        ArrayList<String> validDeviceProcessorTypes = new ArrayList<>();
        boolean canActAsTimeSync = false;
        // The values passed are constants set just above, so every subclass gets the same
        // information unless it reassigns this protected field after super() returns.
        eNodeModuleInformation = ENodeModuleInformation.newADHApplicationInformation(moduleName, moduleVersion, treeImage, validPortTypeParents, canRunOnDevice, validDeviceProcessorTypes, canActAsTimeSync);
        
        //Tree Node
        treeNode = new ENodeTreeNode("", treeImage, this);
        // The node is given this module before any subclass constructor body has run.
        treeNode.setHasDeleteMenu(false);
        
        //Event handler
        eNodeModuleEventHandler = new ENodeModuleEventHandler();
    }
    
    /**
     * Leaves the caller's list untouched.
     */
    @Override
    public void getAllPoints(ArrayList<ArrayList<String>> points)
    {
        //Children should override this function
    }
    
    /**
     * @return E-Node Module Information object
     */
    @Override
    public ENodeModuleInformation getENodeModuleInformation()
    {
        return eNodeModuleInformation;
    }

    @Override
    public ENodeTreeNode getTreeNode()
    {
        return treeNode;
    }

    @Override
    public void initialise()
    {
        //Children should override this function
    }
    
    @Override
    public JPanel getPanel()
    {
        // Returns null when there is no module to copy, so callers get no panel.
        return moduleToCopy == null ? null : moduleToCopy.getPanel();
    }
    
    @Override
    public ENodeModuleMenus getMenus()
    {
        // Each call without a module to copy creates a new menus object, so repeated calls return
        // distinct instances.
        return moduleToCopy == null ? new ENodeModuleMenus() : moduleToCopy.getMenus();
    }

    @Override
    public abstract Collection<AENodeDataPoint> getDataPoints();

    @Override
    public void informDataPointChange(boolean accepted, ENodeModuleEvent event)
    {
        // With no module to copy, the notice is dropped.
        if (moduleToCopy != null)
            moduleToCopy.informDataPointChange(accepted, event);
    }

    @Override
    public void informENodeDesignerSettingsChanged(IENodeDesignerPlatformInformation edpSettings, boolean firstTime, boolean isLoadingProject)
    {
        //Children should override this function
    }

    @Override
    public IENodeModuleRestrictions getDefaultModuleRestrictions()
    {
        // Null means no default restrictions unless a subclass overrides this.
        return null;
    }

    @Override
    public void setModuleRestrictions(IENodeModuleRestrictions userRestrictions)
    {
        //Children should override this function
    }

    @Override
    public JPanel getNewRestrictionsPanel(IENodeModuleRestrictions userRestrictions, boolean isLoggedInUser)
    {
        return null;
    }
    
    @Override
    public IENodeModuleGlobalSettings getDefaultModuleGlobalSettings()
    {
        return null;
    }

    @Override
    public void setModuleGlobalSettings(IENodeModuleGlobalSettings globalSettings)
    {
        //Children should override this function
    }
    
    @Override
    public boolean shouldRejectMultipleMappingsOfSingleDataPoint()
    {
        // Defaults to true, so a single data point's multiple mappings are rejected unless the
        // copied module says otherwise.
        return moduleToCopy == null ? true : moduleToCopy.shouldRejectMultipleMappingsOfSingleDataPoint();
    }

    @Override
    public void addENodeModuleEventListener(ENodeModuleEventListener eventListener)
    {
        // Listeners are held by the handler created in the constructor; this class keeps no list
        // of its own.
        eNodeModuleEventHandler.addENodeModuleEventListener(eventListener);
    }

    @Override
    public void removeENodeModuleEventListener(ENodeModuleEventListener eventListener)
    {
        eNodeModuleEventHandler.removeENodeModuleEventListener(eventListener);
    }

    @Override
    public Element saveToXMLElement(Document document, IENodeModuleConfigurer eNodeModuleConfigurer)
    {
        // The element is created by the given document but not appended to it and carries no
        // content, and loadFromXMLElement ignores what it is given, so a save-and-load pair keeps
        // no module state.
        return document.createElement("element");
    }

    @Override
    public void loadFromXMLElement(Element element, IENodeModuleConfigurer eNodeModuleConfigurer)
    {
        //Children should override this function
    }
    
    @Override
    public ArrayList<ENodeErrorMessage> generateConfigurationFiles(File configurationDirectory, IENodeDesignerPlatformInformation edpSettings)
    {
        // Null rather than an empty list when no files are generated.
        return null;
    }
}
