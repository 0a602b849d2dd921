/*
 * Declares what the designer platform gives modules: project directory, save file, locale, and
 * settings looked up for a given module.
 */
package enode.common.interfac;

import java.io.File;
import java.util.Locale;

/**
 * 一部情報を提供するためのインターフェースです。
 *
 */
public interface IENodeDesignerPlatformInformation {

    File getDefaultProjectDirectory();

    File getProjectSaveFile();

    Locale getLocale();

    ENodeDeviceSettings getENodeDeviceSettings(IENodeModule pointOfView);

    ENodeInformationADHApplication getENodeInformationADHApplication(IENodeModule pointOfView);
}
