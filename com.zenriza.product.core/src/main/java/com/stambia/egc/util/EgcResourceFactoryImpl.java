package com.stambia.egc.util;

import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

/**
 * Creates the XMI resources of engine configuration (.egc) files.
 */
public class EgcResourceFactoryImpl extends XMIResourceFactoryImpl {
}
