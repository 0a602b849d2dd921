/*
 * Contract for a designer module. It exposes its information, tree node, panel, menus and data
 * points, and it takes notifications of data point and designer settings changes. It holds
 * restrictions and global settings, each with a default supplied by the module, and fires module
 * events to the listeners it has registered. It saves itself to and loads itself from an XML
 * element through a configurer, and writes configuration files into a directory.
 */
package enode.common.interfac;

import enode.common.datapoint.AENodeDataPoint;
import enode.common.error.ENodeErrorMessage;
import enode.common.events.ENodeModuleEvent;
import enode.common.events.ENodeModuleEventListener;
import enode.common.treenode.ENodeTreeNode;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JPanel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface IENodeModule {

    ENodeModuleInformation getENodeModuleInformation();

    // TODO TREE 全部まとめて取ってくる方式と、個別に衝突を見つけていく方式、どっちがいいか
    void getAllPoints(ArrayList<ArrayList<String>> toAdd);

    ENodeTreeNode getTreeNode();

    void initialise();

    JPanel getPanel();

    ENodeModuleMenus getMenus();

    Collection<AENodeDataPoint> getDataPoints();

    void informDataPointChange(boolean upAndDown, ENodeModuleEvent moduleEvent);

    /**
     * The two flags are passed through with the platform information so the module can choose
     * which follow-up work to do.
     */
    void informENodeDesignerSettingsChanged(IENodeDesignerPlatformInformation eNodeDesignerPlatformInformation, boolean doSelectedTreeNodeCheckModule, boolean updateDataPointModels);

    IENodeModuleRestrictions getDefaultModuleRestrictions();

    void setModuleRestrictions(IENodeModuleRestrictions restrictions);

    /**
     * The boolean is passed on to the new panel; the restrictions object to show is given by the
     * caller.
     */
    JPanel getNewRestrictionsPanel(IENodeModuleRestrictions restrictions, boolean updateTextAsYouType);

    IENodeModuleGlobalSettings getDefaultModuleGlobalSettings();

    void setModuleGlobalSettings(IENodeModuleGlobalSettings globalSettings);

    boolean shouldRejectMultipleMappingsOfSingleDataPoint();

    void addENodeModuleEventListener(ENodeModuleEventListener listener);

    void removeENodeModuleEventListener(ENodeModuleEventListener listener);

    /**
     * Pairs with loadFromXMLElement; the same configurer is handed to both directions.
     */
    Element saveToXMLElement(Document doc, IENodeModuleConfigurer configurer);

    void loadFromXMLElement(Element ele, IENodeModuleConfigurer configurer);

    /**
     * Returns the error messages collected while writing into dir as a list.
     */
    ArrayList<ENodeErrorMessage> generateConfigurationFiles(File dir, IENodeDesignerPlatformInformation eNodeDesignerPlatformInformation);

    /**
     * Declared to throw Throwable, so callers must catch or propagate anything, including Errors.
     */
    void saveModuleSetting() throws Throwable;

    /**
     * プロジェクト新規作成時にローカルのipアドレスをいれる。
     */
    void updateIPInfomation();
}
